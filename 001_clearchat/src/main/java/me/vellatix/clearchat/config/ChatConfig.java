/*
 * Holds the plugin's chat settings as public fields with built-in initial values, and loadConfig
 * replaces them with values read from the two files that plugin.config holds. It also offers
 * static reflection helpers that find a constructor, method or field by name and argument types,
 * then create, invoke, read or write through it. The overloads that take a class name and a
 * PackageResolver first load the class through the resolver, then hand off to the Class-based
 * version. Matching passes both the requested and the declared parameter types through
 * ParameterTypes.toPrimitive and then compares them with ParameterTypes.matches.
 */
package me.vellatix.clearchat.config;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import me.vellatix.clearchat.ClearChat;
import me.vellatix.clearchat.util.ParameterTypes;
import me.vellatix.clearchat.util.PackageResolver;

import org.bukkit.configuration.file.FileConfiguration;

public final class ChatConfig {
	/**
	 * Gives loadConfig its route to plugin.config, so only an instance built with the public
	 * constructor can load.
	 */
	private ClearChat plugin;

	public ChatConfig(ClearChat cc) {
		plugin = cc;
	}

	/**
	 * These initial values apply only to an instance whose loadConfig has not yet run.
	 */
	public boolean prefixEnabled = true;
	public String dataFormat = "MM/dd/yy HH:mm:ss";

	public boolean autoClearMessage = true;
	public int autoClearLines = 100;
	public int autoClearInterval = 300;
	public boolean useAutoClear = true;

	public boolean joinclearenabled = true;
	public int joinclearlines = 100;
	public boolean joinmsgenabled = true;

	public boolean useChatDisable = false;
	public boolean chatdisablebypassenabled = true;

	public boolean chatcooldownenabled = true;
	public int chatCooldownInterval = 3;
	public boolean chatcooldownbypassenabled = true;
	public boolean chatcooldownmessage = true;

	public boolean allMessage = true;
	public int allLines = 100;

	public boolean reasonMessage = true;
	public boolean invalidReasonEnabled = true;
	public String invalidReasonAction = "OPEN:REASON";
	public int reasonLines = 100;

	public boolean selfMessage = true;
	public int selfLines = 100;

	public boolean playerMessage = true;
	public boolean playerTarget = true;
	public int playerLines = 100;

	/**
	 * Starts as a row count, but after loadConfig it holds a slot count, as worked at the Rows
	 * read below.
	 */
	public int reasonMenuRows = 3;
	public String reasonMenuName = "&7ClearChat Reason";

	public String reasonItem = "386";
	public int reasonItemData = 0;
	public boolean guiautoclose = true;
	public String reasonItemsColorName = "&c";

	/**
	 * Overwrites every field from the two files held by plugin.config, so both files must be
	 * loaded first. Keys under Reason_Items and ReasonMenu come from inventoryConfig and all others
	 * from config. With Bukkit's getters, a missing key gives false, 0 or null rather than
	 * keeping the initial value, unless the file has its own defaults.
	 */
	public final void loadConfig() {
		// Both configurations are fetched once, so every getter below reads whatever was last
		// loaded into plugin.config.
		FileConfiguration config = plugin.config.config;
		FileConfiguration items = plugin.config.inventoryConfig;
		reasonItemsColorName = items.getString("Reason_Items.Color_Name");
		guiautoclose = items.getBoolean("Reason_Items.Close_Click");
		reasonItemData = items.getInt("Reason_Items.Data");
		reasonItem = items.getString("Reason_Items.Item");
		// Stores Rows times 9, so the field ends up holding inventory slots rather than rows: Rows
		// 3 gives 27, Rows 6 gives 54, and a missing key gives 0.
		reasonMenuRows = items.getInt("ReasonMenu.Settings.Rows") * 9;
		reasonMenuName = items.getString("ReasonMenu.Settings.Name");
		invalidReasonAction = config.getString("Reason.Invalid.Action");
		invalidReasonEnabled = config.getBoolean("Reason.Invalid.Enable");
		reasonMessage = config.getBoolean("Reason.Message.Enable");
		reasonLines = config.getInt("Reason.Lines");
		selfMessage = config.getBoolean("Self.Message.Enable");
		selfLines = config.getInt("Self.Lines");
		playerMessage = config.getBoolean("Player.Message.Enable");
		playerTarget = config.getBoolean("Player.Target.Enable");
		playerLines = config.getInt("Player.Lines");
		allLines = config.getInt("All.Lines");
		allMessage = config.getBoolean("All.Message.Enable");
		chatcooldownmessage = config.getBoolean("ChatCooldown.Message.Enable");
		chatCooldownInterval = config.getInt("ChatCooldown.Interval");
		chatcooldownbypassenabled = config.getBoolean("ChatCooldown.Use_bypass");
		chatcooldownenabled = config.getBoolean("Settings.Use_ChatCooldown");
		autoClearMessage = config.getBoolean("AutoClear.Message.Enable");
		autoClearLines = config.getInt("AutoClear.Lines");
		autoClearInterval = config.getInt("AutoClear.Interval");
		useAutoClear = config.getBoolean("Settings.Use_AutoClear");
		joinmsgenabled = config.getBoolean("JoinClear.Message.Enable");
		joinclearlines = config.getInt("JoinClear.Lines");
		joinclearenabled = config.getBoolean("Settings.Use_JoinClear");
		autoClearInterval = config.getInt("AutoClear.Interval");
		useChatDisable = config.getBoolean("Settings.Use_ChatDisable");
		chatdisablebypassenabled = config.getBoolean("ChatDisable.Use_bypass");
		config.getBoolean("ChatDisable.Message.Enable");
		dataFormat = config.getString("DataFormat");
		prefixEnabled = config.getBoolean("Prefix.Enable");
	}
	private boolean chatLocked;

	/**
	 * Leaves plugin null, so loadConfig cannot run on an instance made this way.
	 */
	private ChatConfig() {

	}

	/**
	 * Scans only the public constructors that Class.getConstructors returns. It returns the first
	 * one whose normalised parameter types satisfy ParameterTypes.matches against the normalised
	 * requested types. If several match, the array order decides, and the JDK does not specify
	 * that order. No match throws NoSuchMethodException.
	 */
	public static Constructor<?> getConstructor(final Class<?> clazz, final Class<?>... parameterTypes)
            throws NoSuchMethodException
    {
        // Normalised once before the loop, so each candidate is compared against the same array.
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
     * The class is loaded through the resolver first, so a ClassNotFoundException comes from here
     * before any constructor is searched.
     */
    private static Constructor<?> getConstructor(final String className, final PackageResolver packageType,
            final Class<?>... parameterTypes) throws NoSuchMethodException, ClassNotFoundException
    {
        return getConstructor(packageType.loadClass(className), parameterTypes);
    }

    /**
     * The constructor is chosen by the runtime types of the arguments from ParameterTypes.typesOf,
     * not their static types. Any exception thrown inside the constructor surfaces wrapped in
     * InvocationTargetException.
     */
    private static Object newInstance(final Class<?> clazz, final Object... arguments)
            throws InstantiationException, IllegalAccessException, IllegalArgumentException,
            InvocationTargetException, NoSuchMethodException
    {
        return getConstructor(clazz, ParameterTypes.typesOf(arguments)).newInstance(
                arguments);
    }

    private static Object newInstance(final String className, final PackageResolver packageType,
            final Object... arguments) throws InstantiationException, IllegalAccessException,
            IllegalArgumentException, InvocationTargetException, NoSuchMethodException,
            ClassNotFoundException
    {
        return getConstructor(packageType.loadClass(className),
                ParameterTypes.typesOf(arguments)).newInstance(arguments);
    }

    /**
     * Searches the public methods, inherited ones included, that Class.getMethods returns. A hit
     * needs an exact name match and a parameter match. Overloads that share a name are told apart
     * only by ParameterTypes.matches, and the first hit in array order wins.
     */
    public static Method getMethod(final Class<?> clazz, final String methodName,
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

    private static Method getMethod(final String className,
            final PackageResolver packageType, final String methodName,
            final Class<?>... parameterTypes) throws NoSuchMethodException,
            ClassNotFoundException
    {
        return getMethod(packageType.loadClass(className), methodName,
                parameterTypes);
    }

    /**
     * The lookup runs on the instance's runtime class, so a null instance fails at getClass before
     * any search. If the found method is static, Method.invoke ignores the instance.
     */
    private static Object invokeMethod(final Object instance,
            final String methodName, final Object... arguments)
            throws IllegalAccessException, IllegalArgumentException,
            InvocationTargetException, NoSuchMethodException
    {
        return getMethod(instance.getClass(), methodName,
                ParameterTypes.typesOf(arguments)).invoke(instance, arguments);
    }

    /**
     * Searches a class the caller chooses instead of the runtime class, for example a superclass
     * or interface. The instance may be null when the method found is static.
     */
    private static Object invokeMethodOfClass(final Object instance,
            final Class<?> clazz, final String methodName, final Object... arguments)
            throws IllegalAccessException, IllegalArgumentException,
            InvocationTargetException, NoSuchMethodException
    {
        return getMethod(clazz, methodName,
                ParameterTypes.typesOf(arguments)).invoke(instance, arguments);
    }

    private static Object invokeMethodOfClass(final Object instance,
            final String className, final PackageResolver packageType,
            final String methodName, final Object... arguments)
            throws IllegalAccessException, IllegalArgumentException,
            InvocationTargetException, NoSuchMethodException, ClassNotFoundException
    {
        return getMethod(packageType.loadClass(className), methodName,
                ParameterTypes.typesOf(arguments)).invoke(instance, arguments);
    }

    /**
     * With forcedAccess, getDeclaredField finds a field of any access level, but only one declared
     * in clazz itself. Without it, getField finds public fields, inherited ones included.
     * setAccessible(true) runs in both cases, so later get and set calls skip Java access checks.
     */
    public static Field getField(final Class<?> clazz,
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
        return getField(packageType.loadClass(className), forcedAccess, fieldName);
    }

    /**
     * For a static field the instance may be null. A primitive value comes back boxed, for example
     * an int as Integer.
     */
    public static Object getFieldValue(final Object instance,
            final Class<?> clazz, final boolean forcedAccess,
            final String fieldName) throws IllegalArgumentException,
            IllegalAccessException, NoSuchFieldException, SecurityException
    {
        return getField(clazz, forcedAccess, fieldName).get(instance);
    }

    private static Object getFieldValue(final Object instance,
            final String className, final PackageResolver packageType,
            final boolean forcedAccess, final String fieldName)
            throws IllegalArgumentException, IllegalAccessException,
            NoSuchFieldException, SecurityException, ClassNotFoundException
    {
        return getFieldValue(instance, packageType.loadClass(className), forcedAccess, fieldName);
    }

    /**
     * With forcedAccess, only fields declared directly on the runtime class are reachable, not
     * those of its superclasses.
     */
    private static Object getFieldValueOfInstance(final Object instance,
            final boolean forcedAccess, final String fieldName)
            throws IllegalArgumentException, IllegalAccessException,
            NoSuchFieldException, SecurityException
    {
        return getFieldValue(instance, instance.getClass(), forcedAccess, fieldName);
    }

    /**
     * Field.set unboxes the value for a primitive field and throws IllegalArgumentException when
     * the type does not fit, for example a String into an int field.
     */
    public static void setFieldValue(final Object instance,
            final Class<?> clazz, final boolean forcedAccess,
            final String fieldName, final Object value)
            throws IllegalArgumentException, IllegalAccessException,
            NoSuchFieldException, SecurityException
    {
        getField(clazz, forcedAccess, fieldName).set(instance, value);
    }

    private static void setFieldValue(final Object instance,
            final String className, final PackageResolver packageType,
            final boolean forcedAccess, final String fieldName,
            final Object value) throws IllegalArgumentException,
            IllegalAccessException, NoSuchFieldException, SecurityException,
            ClassNotFoundException
    {
        setFieldValue(instance, packageType.loadClass(className), forcedAccess, fieldName, value);
    }

    /**
     * Targets the runtime class of the instance, so a null instance fails at getClass before any
     * lookup.
     */
    private static void setFieldValueOfInstance(final Object instance,
            final boolean forcedAccess, final String fieldName,
            final Object value) throws IllegalArgumentException,
            IllegalAccessException, NoSuchFieldException, SecurityException
    {
        setFieldValue(instance, instance.getClass(), forcedAccess, fieldName, value);
    }
}
