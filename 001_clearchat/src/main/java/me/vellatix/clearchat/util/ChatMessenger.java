/*
 * Sends chat text to a single sender, to every online player, to the console or as a server
 * broadcast, turning '&' colour codes into Minecraft colours first; the instance methods also add
 * usage formatting and an optional prefix taken from the plugin's settings and messages. It also
 * holds private reflection helpers that look up constructors, methods and fields by name and
 * parameter types, and several of them pass the work on to ChatConfig. The instance methods use
 * the ClearChat passed to the public constructor, so plugin.settings and plugin.messages must be
 * non-null before sendPrefixed or getPrefix run.
 */
package me.vellatix.clearchat.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import me.vellatix.clearchat.ClearChat;
import me.vellatix.clearchat.config.ChatConfig;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Utils
 * 
 */
public final class ChatMessenger
{
    /**
     * Set only by the public constructor and left null by the private one; sendUsage, sendPrefixed
     * and getPrefix all read through it.
     */
    ClearChat plugin;
    private ChatMessenger()
    {

    }
    
    /**
     * @param clazz
     * @param parameterTypes
     * @return A constructor that was defined in clazz
     * @throws NoSuchMethodException
     *             thrown if the desired constructor couldn't be found in clazz
     */
    private static Constructor<?> findConstructor(final Class<?> clazz, final Class<?>... parameterTypes)
            throws NoSuchMethodException
    {
        // The requested types and each candidate's types both pass through
        // ParameterTypes.toPrimitive, so the comparison is made on the converted forms only.
        final Class<?>[] primitiveTypes = ParameterTypes.toPrimitive(parameterTypes);
        // getConstructors returns public constructors only, and the first match wins.
        for (final Constructor<?> co : clazz.getConstructors())
        {
            if (!ParameterTypes.matches(ParameterTypes.toPrimitive(co.getParameterTypes()), primitiveTypes))
            {
                continue;
            }
            return co;
        }
        // Reached when no public constructor matches, which includes a class that has none.
        throw new NoSuchMethodException("There is no such constructor in this class with the specified parameter types");
    }
    
    private static Constructor<?> findConstructor(final String className, final PackageResolver packageType,
            final Class<?>... parameterTypes) throws NoSuchMethodException, ClassNotFoundException
    {
        // The class is loaded through packageType, so a missing class gives ClassNotFoundException
        // before any constructor lookup.
        return ChatConfig.getConstructor(packageType.loadClass(className), parameterTypes);
    }
    
    private static Object newInstance(final Class<?> clazz, final Object... arguments) throws InstantiationException,
            IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException
    {
        // Parameter types come from the runtime types of the arguments, so a null argument depends
        // on how ParameterTypes.typesOf treats it.
        return ChatConfig.getConstructor(clazz, ParameterTypes.typesOf(arguments)).newInstance(arguments);
    }
    
    private static Object newInstance(final String className, final PackageResolver packageType,
            final Object... arguments) throws InstantiationException, IllegalAccessException,
            IllegalArgumentException, InvocationTargetException, NoSuchMethodException, ClassNotFoundException
    {
        return ChatConfig.getConstructor(packageType.loadClass(className), ParameterTypes.typesOf(arguments)).newInstance(
                arguments);
    }
    
    /**
     * @param clazz
     * @param methodName
     * @param parameterTypes
     * @return A method that was defined in clazz
     * @throws NoSuchMethodException
     *             thrown if the desired method couldn't be found in clazz
     */
    private static Method findMethod(final Class<?> clazz, final String methodName, Class<?>... parameterTypes)
            throws NoSuchMethodException
    {
        // Reassigns the varargs array so the loop below compares against the converted types.
        parameterTypes = ParameterTypes.toPrimitive(parameterTypes);
        // getMethods includes inherited public methods; the name is checked first, which skips the
        // type comparison for most candidates.
        for (final Method method : clazz.getMethods())
        {
            if (!method.getName().equals(methodName))
            {
                continue;
            }
            
            if (!ParameterTypes.matches(ParameterTypes.toPrimitive(method.getParameterTypes()), parameterTypes))
            {
                continue;
            }
            return method;
        }
        throw new NoSuchMethodException(
                "There is no such method in this class with the specified name and parameter types");
    }
    
    private static Method findMethod(final String className, final PackageResolver packageType,
            final String methodName, final Class<?>... parameterTypes) throws NoSuchMethodException,
            ClassNotFoundException
    {
        return ChatConfig.getMethod(packageType.loadClass(className), methodName, parameterTypes);
    }
    
    private static Object invokeMethod(final Object instance, final String methodName, final Object... arguments)
            throws IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException
    {
        // The lookup uses the instance's runtime class, so a null instance throws
        // NullPointerException here.
        return ChatConfig.getMethod(instance.getClass(), methodName, ParameterTypes.typesOf(arguments)).invoke(instance,
                arguments);
    }
    
    private static Object invokeMethod(final Object instance, final Class<?> clazz, final String methodName,
            final Object... arguments) throws IllegalAccessException, IllegalArgumentException,
            InvocationTargetException, NoSuchMethodException
    {
        // The caller names the class, so a null instance works only when the method found is
        // static.
        return ChatConfig.getMethod(clazz, methodName, ParameterTypes.typesOf(arguments)).invoke(instance, arguments);
    }
    
    private static Object invokeMethod(final Object instance, final String className,
            final PackageResolver packageType, final String methodName, final Object... arguments)
            throws IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException,
            ClassNotFoundException
    {
        return ChatConfig.getMethod(packageType.loadClass(className), methodName, ParameterTypes.typesOf(arguments))
                .invoke(instance, arguments);
    }
    
    private static Field findField(final Class<?> clazz, final boolean declared, final String name)
            throws NoSuchFieldException, SecurityException
    {
        // With declared true, any access level is found but only on clazz itself; with false, only
        // public fields are found, inherited ones included.
        final Field field = declared ? clazz.getDeclaredField(name) : clazz.getField(name);
        // Lets private fields be read and written through the returned Field; the call can throw
        // SecurityException.
        field.setAccessible(true);
        return field;
    }
    
    private static Field findField(final String className, final PackageResolver packageType, final boolean declared,
            final String name) throws NoSuchFieldException, SecurityException, ClassNotFoundException
    {
        return ChatConfig.getField(packageType.loadClass(className), declared, name);
    }
    
    private static Object getFieldValue(final Object instance, final Class<?> clazz, final boolean declared,
            final String name) throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException,
            SecurityException
    {
        return ChatConfig.getField(clazz, declared, name).get(instance);
    }
    
    private static Object getFieldValue(final Object instance, final String className,
            final PackageResolver packageType, final boolean declared, final String name)
            throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException, SecurityException,
            ClassNotFoundException
    {
        return ChatConfig.getFieldValue(instance, packageType.loadClass(className), declared, name);
    }
    
    private static Object getFieldValue(final Object instance, final boolean declared, final String name)
            throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException, SecurityException
    {
        // Uses the runtime class of instance, so a field declared only on a superclass is missed
        // when declared is true.
        return ChatConfig.getFieldValue(instance, instance.getClass(), declared, name);
    }
    
    private static void setFieldValue(final Object instance, final Class<?> clazz, final boolean declared,
            final String name, final Object value) throws IllegalArgumentException, IllegalAccessException,
            NoSuchFieldException, SecurityException
    {
        ChatConfig.getField(clazz, declared, name).set(instance, value);
    }
    
    private static void setFieldValue(final Object instance, final String className,
            final PackageResolver packageType, final boolean declared, final String name, final Object value)
            throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException, SecurityException,
            ClassNotFoundException
    {
        ChatConfig.setFieldValue(instance, packageType.loadClass(className), declared, name, value);
    }
    
    private static void setFieldValue(final Object instance, final boolean declared, final String name,
            final Object value) throws IllegalArgumentException, IllegalAccessException, NoSuchFieldException,
            SecurityException
    {
        ChatConfig.setFieldValue(instance, instance.getClass(), declared, name, value);
    }
    
    public ChatMessenger(ClearChat plugin)
    {
        // Writes the version, name, author and website strings onto the plugin, so sendUsage later
        // prints this pluginName after the slash.
        plugin.version = "6.1.5";
        plugin.pluginName = "ClearChat";
        plugin.author = "ExampleAuthor";
        plugin.website = "http://plugin.example";
        this.plugin = plugin;
    }
    
    /**
     * A null scope makes the switch throw NullPointerException; a value not named here falls back
     * to the target alone, the same as PRIVATE.
     */
    public static void sendScoped(Player target, String message, MessageScope scope)
    {
        switch (scope)
        {
            case PRIVATE:
                target.sendMessage(colorize(message));
                break;
            case PLAYERS:
                // Only online players are reached, unlike the PUBLIC case.
                for (Player player : Bukkit.getServer().getOnlinePlayers())
                {
                    player.sendMessage(colorize(message));
                }
                break;
            case PUBLIC:
                // Bukkit.broadcastMessage reaches holders of the user broadcast permission, the
                // console included.
                Bukkit.broadcastMessage(colorize(message));
                break;
            default:
                target.sendMessage(colorize(message));
                break;
        }
    }
    
    /**
     * Without a target, PRIVATE and any other value fall to the default, which behaves like
     * PLAYERS.
     */
    public static void broadcastScoped(String message, MessageScope scope)
    {
        switch (scope)
        {
            case PLAYERS:
                for (Player player : Bukkit.getServer().getOnlinePlayers())
                {
                    player.sendMessage(colorize(message));
                }
                break;
            case PUBLIC:
                Bukkit.broadcastMessage(colorize(message));
                break;
            default:
                for (Player player : Bukkit.getServer().getOnlinePlayers())
                {
                    player.sendMessage(colorize(message));
                }
                break;
        }
    }
    
    public static void sendChat(CommandSender target, String message)
    {
        target.sendMessage(colorize(message));
    }
    
    /**
     * For command "clear", args "lines" and description "Clears chat", the sender gets
     * "&e/ClearChat clear &7[&clines&7]" and then "  &7- Clears chat", each colorized.
     */
    public final void sendUsage(final CommandSender sender, final String command, final String args,
            final String description)
    {
        sender.sendMessage(colorize("&e/" + plugin.pluginName + " " + command + " &7[&c" + args + "&7]"));
        sender.sendMessage(colorize("  &7- " + description));
    }
    
    /**
     * Same two lines as the four-argument overload, but without the bracketed argument part.
     */
    private void sendUsage(final CommandSender sender, final String command, final String description)
    {
        sender.sendMessage(colorize("&e/" + plugin.pluginName + " " + command));
        sender.sendMessage(colorize("  &7- " + description));
    }
    
    /**
     * The console sender gets the colorized text, and players see nothing.
     */
    private static void broadcastToConsole(String message)
    {
        Bukkit.getConsoleSender().sendMessage(colorize(message));
    }
    
    public final void sendPrefixed(CommandSender target, String message)
    {
        // When prefixEnabled is true, a prefix "&a[CC]" and message "done" become "&a[CC] done",
        // colorized as one string, so the prefix colour carries into the message unless the
        // message sets its own.
        target.sendMessage(colorize((plugin.settings.prefixEnabled ? plugin.messages.prefix + " " : "") + message));
    }
    
    private static String colorize(String message)
    {
        // Only '&' followed by a valid colour or format character is replaced, so "&e" becomes
        // yellow, while "& " and "&z" stay as typed.
        return ChatColor.translateAlternateColorCodes('&', message);
    }
    
    private String getPrefix()
    {
        // Builds the prefix and trailing space the same way sendPrefixed does inline, or returns
        // an empty string when prefixEnabled is false.
        return plugin.settings.prefixEnabled ? plugin.messages.prefix + " " : "";
    }
    
    private static String stripColors(String message)
    {
        // Removes section-sign colour codes, not raw '&' codes, so call it on text that colorize
        // has already converted.
        return ChatColor.stripColor(message);
    }
}
