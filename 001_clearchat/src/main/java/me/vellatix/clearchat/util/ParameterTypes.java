package me.vellatix.clearchat.util;

import java.util.Arrays;
import java.util.Map;

/**
 * Parameter type arrays for the reflection helpers, which compare wrapper and primitive types as
 * one.
 */
public final class ParameterTypes {

    private static final Map<Class<?>, Class<?>> PRIMITIVES = Map.of(Boolean.class, boolean.class,
            Byte.class, byte.class, Character.class, char.class, Short.class, short.class,
            Integer.class, int.class, Long.class, long.class, Float.class, float.class,
            Double.class, double.class);

    private ParameterTypes() { }

    /**
     * Each wrapper class (Integer, Boolean, ...) becomes its primitive type; other classes stay.
     */
    public static Class<?>[] toPrimitive(Class<?>[] classes) {
        Class<?>[] types = new Class<?>[classes == null ? 0 : classes.length];
        for (int i = 0; i < types.length; i++) {
            types[i] = PRIMITIVES.getOrDefault(classes[i], classes[i]);
        }
        return types;
    }

    /**
     * True when both arrays have the same length and the same class at each index.
     */
    public static boolean matches(Class<?>[] first, Class<?>[] second) {
        return Arrays.equals(first, second);
    }

    /**
     * The runtime class of each argument.
     */
    public static Class<?>[] typesOf(Object[] arguments) {
        Class<?>[] types = new Class<?>[arguments == null ? 0 : arguments.length];
        for (int i = 0; i < types.length; i++) {
            types[i] = arguments[i].getClass();
        }
        return types;
    }
}
