/*
 * Holds the plugin's message texts as public fields, and loadMessages fills them from the files
 * that plugin.config holds. It also carries private static reflection helpers for finding
 * constructors, methods and fields by name and argument types and for creating, invoking, reading
 * or writing through them. The overloads that take a class name load it through a PackageResolver
 * and then call ChatConfig's public static lookups, so both classes share one set of matching
 * rules. Those rules normalise types with ParameterTypes.toPrimitive and compare them with
 * ParameterTypes.matches.
 */
package me.vellatix.clearchat.config;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import me.vellatix.clearchat.ClearChat;
import me.vellatix.clearchat.util.ParameterTypes;
import me.vellatix.clearchat.util.PackageResolver;

import org.bukkit.configuration.file.FileConfiguration;

public final class MessageConfig {
	/**
	 * Gives loadMessages its route to plugin.config, so an instance built without it cannot load.
	 */
	private ClearChat plugin;

	public MessageConfig(ClearChat cc) {
		plugin = cc;
	}

	/**
	 * These string defaults hold only until loadMessages runs.
	 */
	public String prefix = "&7[&cClearChat&7]:";
	public String noPermissionMessage = "&cYou don't have permission.";
	public String configReloadMessage = "&aConfig reloaded";
	/**
	 * Every list starts as null, so code that reads one before loadMessages gets null rather than
	 * an empty list.
	 */
	public List<String> joinclearmessage = null;
	public List<String> autoClearMessages = null;
	public List<String> disablemessage = null;
	public List<String> cooldownmessage = null;
	public List<String> allMessages = null;
	public List<String> reasonMessages = null;
	public List<String> selfMessages = null;
	public List<String> playerMessages = null;
	public List<String> playerTargetMessages = null;
	public List<String> reasonLore = null;
	public String consoleName = "Console";

	/**
	 * Reads every text from config except the reason lore, which comes from inventoryConfig, so
	 * plugin.config must have both loaded. Bukkit's getStringList returns an empty list for a
	 * missing key, so the lists are non-null after loading. getString returns null for a missing
	 * key unless the file has defaults.
	 */
	public final void loadMessages() {
		// The main file supplies every text here except the lore list.
		FileConfiguration messages = plugin.config.config;
		FileConfiguration items = plugin.config.inventoryConfig;
		consoleName = messages.getString("ConsoleName");
		reasonLore = items.getStringList("Reason_Items.Lore");
		playerTargetMessages = messages.getStringList("Player.Target.Message");
		playerMessages = messages.getStringList("Player.Message.Message");
		selfMessages = messages.getStringList("Self.Message.Message");
		reasonMessages = messages.getStringList("Reason.Message.Message");
		allMessages = messages.getStringList("All.Message.Message");
		cooldownmessage = messages.getStringList("ChatCooldown.Message.Message");
		autoClearMessages = messages.getStringList("AutoClear.Message.Message");
		joinclearmessage = messages.getStringList("JoinClear.Message.Message");
		disablemessage = messages.getStringList("ChatDisable.Message.Message");
		prefix = messages.getString("Prefix.Prefix");
		noPermissionMessage = messages.getString("NoPermission");
		configReloadMessage = messages.getString("ConfigReload");
	}
	/**
	 * Leaves plugin null, so loadMessages cannot run on an instance made this way.
	 */
	private MessageConfig() {

	}

	/**
	 * Returns the first public constructor whose normalised parameter types match the normalised
	 * requested types. The order of Class.getConstructors decides between several matches, and no
	 * match throws NoSuchMethodException.
	 */
	private static Constructor<?> getConstructor(final Class<?> clazz, final Class<?>... parameterTypes)
            throws NoSuchMethodException
    {
        final Class[] primitiveTypes = ParameterTypes.toPrimitive(parameterTypes);
        Constructor[] constructors;
        final int length = (constructors = clazz.getConstructors()).length;
        int i = 0;
        while (i < length) {
            final Constructor<?> constructor;
            if (ParameterTypes.matches(ParameterTypes.toPrimitive((constructor = constructors[i]).getParameterTypes()), primitiveTypes)) {
                return constructor;
            }
            ++i;
        }
        throw new NoSuchMethodException(
                "There is no such constructor in this class with the specified parameter types");
    }

    /**
     * Loads the class through the resolver and then uses ChatConfig's public lookup, so a missing
     * class raises ClassNotFoundException before any search.
     */
    private static Constructor<?> getConstructor(final String className, final PackageResolver packageType,
            final Class<?>... parameterTypes) throws NoSuchMethodException, ClassNotFoundException
    {
        return ChatConfig.getConstructor(packageType.loadClass(className), parameterTypes);
    }

    /**
     * The runtime types of the arguments pick the constructor, and an exception from the
     * constructor body arrives as InvocationTargetException.
     */
    private static Object newInstance(final Class<?> clazz, final Object... arguments)
            throws InstantiationException, IllegalAccessException, IllegalArgumentException,
            InvocationTargetException, NoSuchMethodException
    {
        return ChatConfig.getConstructor(clazz, ParameterTypes.typesOf(arguments)).newInstance(
                arguments);
    }

    private static Object newInstance(final String className, final PackageResolver packageType,
            final Object... arguments) throws InstantiationException, IllegalAccessException,
            IllegalArgumentException, InvocationTargetException, NoSuchMethodException,
            ClassNotFoundException
    {
        return ChatConfig.getConstructor(packageType.loadClass(className),
                ParameterTypes.typesOf(arguments)).newInstance(arguments);
    }

    /**
     * A method qualifies only when its name is equal and its normalised parameter types match.
     * Candidates are the public methods, inherited ones included, from Class.getMethods.
     */
    private static Method getMethod(final Class<?> clazz, final String methodName,
            final Class<?>... parameterTypes) throws NoSuchMethodException
    {
        final Class[] primitiveTypes = ParameterTypes.toPrimitive(parameterTypes);
        Method[] methods;
        final int length = (methods = clazz.getMethods()).length;
        int i = 0;
        while (i < length) {
            final Method method;
            if ((method = methods[i]).getName().equals(methodName)
                    && ParameterTypes.matches(ParameterTypes.toPrimitive(method.getParameterTypes()),
                            primitiveTypes))
            {
                return method;
            }
            ++i;
        }
        throw new NoSuchMethodException("There is no such method in this class with the specified name and parameter types");
    }

    /**
     * Resolves the class by name, then searches it with ChatConfig's public getMethod.
     */
    private static Method getMethod(final String className,
            final PackageResolver packageType, final String methodName,
            final Class<?>... parameterTypes) throws NoSuchMethodException,
            ClassNotFoundException
    {
        return ChatConfig.getMethod(packageType.loadClass(className), methodName,
                parameterTypes);
    }

    /**
     * Searches the instance's runtime class, so a null instance fails before lookup. A static
     * method found this way is invoked with the instance ignored.
     */
    private static Object invokeMethod(final Object instance,
            final String methodName, final Object... arguments)
            throws IllegalAccessException, IllegalArgumentException,
            InvocationTargetException, NoSuchMethodException
    {
        return ChatConfig.getMethod(instance.getClass(), methodName,
                ParameterTypes.typesOf(arguments)).invoke(instance, arguments);
    }

    /**
     * The caller picks the class to search, which lets a superclass or interface method be
     * reached. The instance can be null for a static method.
     */
    private static Object invokeMethodOfClass(final Object instance,
            final Class<?> clazz, final String methodName, final Object... arguments)
            throws IllegalAccessException, IllegalArgumentException,
            InvocationTargetException, NoSuchMethodException
    {
        return ChatConfig.getMethod(clazz, methodName,
                ParameterTypes.typesOf(arguments)).invoke(instance, arguments);
    }

    private static Object invokeMethodOfClass(final Object instance,
            final String className, final PackageResolver packageType,
            final String methodName, final Object... arguments)
            throws IllegalAccessException, IllegalArgumentException,
            InvocationTargetException, NoSuchMethodException, ClassNotFoundException
    {
        return ChatConfig.getMethod(packageType.loadClass(className), methodName,
                ParameterTypes.typesOf(arguments)).invoke(instance, arguments);
    }

    /**
     * forcedAccess chooses getDeclaredField, which covers any access level but only clazz's own
     * fields, over getField, which covers public fields including inherited ones. Access checks
     * are switched off in either case.
     */
    private static Field getField(final Class<?> clazz,
            final boolean forcedAccess, final String fieldName)
            throws NoSuchFieldException, SecurityException
    {
        Field field;
        (field = forcedAccess ? clazz.getDeclaredField(fieldName) : clazz
                .getField(fieldName)).setAccessible(true);
        return field;
    }

    private static Field getField(final String className,
            final PackageResolver packageType, final boolean forcedAccess,
            final String fieldName) throws NoSuchFieldException,
            SecurityException, ClassNotFoundException
    {
        return ChatConfig.getField(packageType.loadClass(className), forcedAccess, fieldName);
    }

    /**
     * Reads through ChatConfig's public getField. A primitive comes back boxed, and a static field
     * accepts a null instance.
     */
    private static Object getFieldValue(final Object instance,
            final Class<?> clazz, final boolean forcedAccess,
            final String fieldName) throws IllegalArgumentException,
            IllegalAccessException, NoSuchFieldException, SecurityException
    {
        return ChatConfig.getField(clazz, forcedAccess, fieldName).get(instance);
    }

    private static Object getFieldValue(final Object instance,
            final String className, final PackageResolver packageType,
            final boolean forcedAccess, final String fieldName)
            throws IllegalArgumentException, IllegalAccessException,
            NoSuchFieldException, SecurityException, ClassNotFoundException
    {
        return ChatConfig.getFieldValue(instance, packageType.loadClass(className), forcedAccess, fieldName);
    }

    /**
     * Uses the instance's runtime class. With forcedAccess, a field declared in a superclass is
     * not found and NoSuchFieldException is thrown.
     */
    private static Object getFieldValueOfInstance(final Object instance,
            final boolean forcedAccess, final String fieldName)
            throws IllegalArgumentException, IllegalAccessException,
            NoSuchFieldException, SecurityException
    {
        return ChatConfig.getFieldValue(instance, instance.getClass(), forcedAccess, fieldName);
    }

    /**
     * Field.set unboxes the value for a primitive field and throws IllegalArgumentException on a
     * type mismatch.
     */
    private static void setFieldValue(final Object instance,
            final Class<?> clazz, final boolean forcedAccess,
            final String fieldName, final Object value)
            throws IllegalArgumentException, IllegalAccessException,
            NoSuchFieldException, SecurityException
    {
        ChatConfig.getField(clazz, forcedAccess, fieldName).set(instance, value);
    }

    /**
     * Resolves the class by name first, then writes through ChatConfig's public setFieldValue.
     */
    private static void setFieldValue(final Object instance,
            final String className, final PackageResolver packageType,
            final boolean forcedAccess, final String fieldName,
            final Object value) throws IllegalArgumentException,
            IllegalAccessException, NoSuchFieldException, SecurityException,
            ClassNotFoundException
    {
        ChatConfig.setFieldValue(instance, packageType.loadClass(className), forcedAccess, fieldName, value);
    }

    /**
     * Writes to a field looked up on the instance's own runtime class, so a null instance fails at
     * getClass.
     */
    private static void setFieldValueOfInstance(final Object instance,
            final boolean forcedAccess, final String fieldName,
            final Object value) throws IllegalArgumentException,
            IllegalAccessException, NoSuchFieldException, SecurityException
    {
        ChatConfig.setFieldValue(instance, instance.getClass(), forcedAccess, fieldName, value);
    }
}
