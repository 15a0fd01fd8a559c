/*
 * Carries the chat-clearing actions behind the plugin's commands and menus: filling message
 * placeholders, building the main and reason inventory menus, dispatching OPEN: and REASON: action
 * strings, scheduling the repeating auto-clear task and tracking per-player cooldowns. Cooldowns
 * live in one concurrent map of end times in epoch seconds, which hasCooldown prunes as it reads.
 * handleCommand sends OPEN: values to the menu builders and REASON: values to a broadcast that
 * stores the reason and then fills placeholders through replacePlaceholders. A block of private
 * static reflection helpers resolves members through ChatConfig and ParameterTypes.
 */
package me.vellatix.clearchat.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import me.vellatix.clearchat.ClearChat;
import me.vellatix.clearchat.config.ChatConfig;
import me.vellatix.clearchat.task.AutoClearTask;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

@SuppressWarnings("deprecation")
public final class ClearChatManager 
{
	public ClearChat plugin;

	/**
	 * Maps a player's UUID to the epoch second (as int) at which their cooldown ends; setCooldown
	 * writes entries and hasCooldown deletes them once that second is reached.
	 */
	public ConcurrentHashMap<UUID,Integer> cooldowns;

	/**
	 * Text for the {REASON} placeholder; replacePlaceholders passes it through
	 * ChatColor.stripColor before inserting it.
	 */
	public String reason;


	public int reloadCountdown;

	public int reloadTaskId;


	/**
	 * Text for the {TARGET_NAME} placeholder, inserted unchanged.
	 */
	public String targetName;

    /**
     * Starts with no cooldowns and the literal word "null" for reason and target name, so those
     * placeholders print that word until something assigns them.
     */
    public ClearChatManager(ClearChat plugin)
    {
    	cooldowns = new ConcurrentHashMap<UUID,Integer>();
    	reason = "null";
    	reloadCountdown = 0;
    	reloadTaskId = 0;
    	targetName = "null";
    	this.plugin = plugin;
    }

    /**
     * Each token is replaced only when present, so a string without tokens comes back as it was;
     * the date pattern comes from settings and is applied to the current time on every call.
     */
    public final String replacePlaceholders(CommandSender sender, String s)
    {
    	SimpleDateFormat dateFormat = new SimpleDateFormat(plugin.settings.dataFormat);
    	Date date = new Date();
    	
		// A sender whose name is exactly "CONSOLE" is shown as the configured console name
		// instead.
		if(s.contains("{PLAYER_NAME}")) s = s.replace("{PLAYER_NAME}", String.valueOf(sender.getName().equals("CONSOLE") ? plugin.messages.consoleName : sender.getName()));
		
		// The cast requires the sender to be a Player whenever the string holds {PLAYER_NICK}; a
		// console sender reaching this line throws ClassCastException.
		if(s.contains("{PLAYER_NICK}")) s = s.replace("{PLAYER_NICK}", ((Player)sender).getDisplayName());
		
		if(s.contains("{TODAY_IS}")) s = s.replace("{TODAY_IS}", dateFormat.format(date));
		
		if(s.contains("{COOLDOWN}")) 
		{
			Player player = (Player)sender;
			// Remaining seconds are end minus now: an end of 1030 read at second 1010 gives 20;
			// with no active cooldown the value is 0. This line also casts the sender to Player.
			int cooldown = !hasCooldown(player) ? 0 : cooldowns.get(player.getUniqueId()) - (int) (System.currentTimeMillis() / 1000);
			s = s.replace("{COOLDOWN}", String.valueOf(cooldown));
		}
		
		if(s.contains("{TARGET_NAME}")) s = s.replace("{TARGET_NAME}", targetName);
    
		if(s.contains("{REASON}")) s = s.replace("{REASON}", ChatColor.stripColor(reason));

	    return s;
    
    }
    
    /**
     * Builds a single item whose damage value is shortData, with the name translated from '&'
     * codes; the lore is set as given, so its lines must already carry § codes.
     */
    private static ItemStack createItem(final Material material, final int shortData, final String name, final List<String> lore) 
    {
    	ItemStack item = new ItemStack(material,1,(short)shortData); ItemMeta meta = item.getItemMeta();
    	meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', name));
    	meta.setLore(lore);
    	item.setItemMeta(meta);
    	return item;
    }
    
    private static ItemStack createSimpleItem(final Material material, final String name)
    {
    	ItemStack item = new ItemStack(material,1,(short)0); ItemMeta meta = item.getItemMeta();
    	meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', name));
    	item.setItemMeta(meta);
    	return item;
    }
    
    
	public static void openMainMenu(final Player player) 
	{
		// 36 slots make four rows of nine, indexed 0 to 35: the actions sit at 1, 3 and 5 in the
		// top row, and the reload buttons, close item and info book in the bottom row at 27, 28,
		// 31 and 35.
		final Inventory inv = Bukkit.createInventory(null, 36,ChatColor.translateAlternateColorCodes('&', "&7ClearChat"));

        inv.setItem(1, createItem(Material.PAPER, 0,"&aSelf", Arrays.asList("§8ClearChat Self","","§7Cleaned your personal chat","","§ePlayer: §7" + player.getName(),"","§a▶ Click left")));
        inv.setItem(3, createItem(Material.EMPTY_MAP, 0,"&aAll", Arrays.asList("§8ClearChat All","","§7Cleaned the chat of all","","§ePlayer: §7" + player.getName(),"","§a▶ Click left")));
        inv.setItem(5, createItem(Material.BOOK_AND_QUILL, 0,"&aReason", Arrays.asList("§8ClearChat Reason","","§7Cleaned the chat with a reason","","§ePlayer: §7" + player.getName(),"","§a▶ Click left")));
		// The data values 5 and 14 select two wool colours for the reload and force-reload
		// buttons.
		inv.setItem(27, createItem(Material.WOOL, 5,"&aReload", Arrays.asList("§8ClearChat Reload","","§7Reload config file","","§a▶ Click left")));
		inv.setItem(28, createItem(Material.WOOL, 14,"&aPlugin ForceReload", Arrays.asList("§8ClearChat ForceReload","","§7Plugin disable and enable!","","§a▶ Click left")));
        inv.setItem(35, createItem(Material.WRITTEN_BOOK, 0,"&aPlugin ClearChat", Arrays.asList("§8Thanks for download","","§eAuthor: §7SampleDev", "§eAll-Time Rating: §6✯✯✯✯✯")));
		
		ItemStack closeItem = new ItemStack(Material.BED, 1, (short) 0);
		ItemMeta closeMeta = closeItem.getItemMeta();
		closeMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', "&cClose Menu"));
		closeItem.setItemMeta(closeMeta);
		inv.setItem(31, closeItem);
		
		player.openInventory(inv);
	}
	
	/**
	 * Builds one item per key under ReasonMenu.Reasons in the inventory config, each placed at
	 * that reason's configured slot.
	 */
	public final void openReasonMenu(final Player player)
	{
		// The reasonMenuRows setting is passed straight in as the inventory size, which Bukkit
		// requires to be a multiple of 9.
		final Inventory inv = Bukkit.createInventory(null, plugin.settings.reasonMenuRows, ChatColor.translateAlternateColorCodes('&', plugin.settings.reasonMenuName));
		
		// The ReasonMenu.Reasons section must exist; getKeys(false) lists only its direct
		// children, one per reason.
		for(String key: plugin.config.inventoryConfig.getConfigurationSection("ReasonMenu.Reasons").getKeys(false))
		{
			// reasonItem must name a valid Material, because matchMaterial yields null for an
			// unknown name.
			ItemStack item = new ItemStack(Material.matchMaterial(plugin.settings.reasonItem), 1, (short) plugin.settings.reasonItemData); 
			ItemMeta meta = item.getItemMeta();
			// The key has '&' removed and colour stripped, then gets the configured colour prefix
			// before translation: a key "Spam" with prefix "&c" becomes "§cSpam".
			meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', plugin.settings.reasonItemsColorName + ChatColor.stripColor(key.replace("&",""))));
			
			List<String> lores = new ArrayList<String>();
			
			for(String s: plugin.messages.reasonLore)
			{
				// Each lore template receives that reason's Reason text with '&' removed, plus the
				// viewer's name and display name, and is then colour-translated.
				lores.add(ChatColor.translateAlternateColorCodes('&', s
			    .replace("{REASON}", plugin.config.inventoryConfig.getString("ReasonMenu.Reasons." + key + ".Reason").replace("&", ""))
			    .replace("{PLAYER_NAME}",player.getName())
			    .replace("{PLAYER_NICK}", player.getDisplayName())));
			}
			meta.setLore(lores);
	    	item.setItemMeta(meta);
	    	// Slot values in the file count from 1: Slot 1 lands in index 0, so each value must
	    	// fall between 1 and the inventory size.
	    	inv.setItem(plugin.config.inventoryConfig.getInt("ReasonMenu.Reasons." + key + ".Slot") -1, item);
		}
		
		player.openInventory(inv);
	}
	
	
	/**
	 * Runs an action string such as "OPEN: MAIN", "OPEN: REASON" or "REASON: text"; any other
	 * prefix ends in the usage message.
	 */
	public final void handleCommand(CommandSender sender, String value)
	{

	    if(value.startsWith("OPEN:") || value.startsWith("OPEN: "))
	    {
	    	// Stripping "OPEN: " before "OPEN:" accepts both spellings: "OPEN: MAIN" and
	    	// "OPEN:MAIN" both become "MAIN". replaceFirst reads a regex, and these literals hold
	    	// no metacharacters.
	    	value = value.replaceFirst("OPEN: ", "").replaceFirst("OPEN:", "");
	    	// Only the prefix is tested, so any target starting with MAIN opens the main menu.
	    	if(value.startsWith("MAIN"))
	    	{
	    		// Menus are inventories and need a player to open them; other senders get a
	    		// prefixed error instead.
	    		if(!(sender instanceof Player))
	    		{
	    			plugin.sender.sendPrefixed(sender, "&cYou must be in the game"); return;
	    		}
	    		openMainMenu((Player)sender); return;
	    	}
	    	
	    	else if(value.startsWith("REASON"))
	    	{
	    		if(!(sender instanceof Player))
	    		{
	    			plugin.sender.sendPrefixed(sender, "&cYou must be in the game"); return;
	    		}
	    		openReasonMenu((Player)sender); return;
	    	}
	    	// An OPEN: target that is neither MAIN nor REASON falls through to the usage message.
	    	plugin.sender.sendPrefixed(sender, "&cInvalid usage! Valid usage: /ClearChat Reason (reason)");
	    	
	    }else if(value.startsWith("REASON:") || value.startsWith("REASON: "))
	    {
	    	// Same two-step stripping: "REASON: Spam" and "REASON:Spam" both leave "Spam".
	    	value = value.replaceFirst("REASON: ", "").replaceFirst("REASON:", "");
	    	// Stored with its '&' codes on plugin.clearer, whose replacePlaceholders is called
	    	// below, so {REASON} in the broadcast shows this text.
	    	plugin.clearer.reason = value;
	    	value = value.replace("&", "");

	    	// Empty lines go to players only, pushing earlier chat out of view.
	    	for(int i = 0; i < plugin.settings.reasonLines; i++)
	    	{
	    		ChatMessenger.broadcastScoped("", MessageScope.PLAYERS);
	    	}
	    	
	    	// With reason messages turned off, the clear consists of the blank lines alone.
	    	if(!plugin.settings.reasonMessage) return;
	    	
	    	for(String s: plugin.messages.reasonMessages)
	    	{
	    		s = plugin.clearer.replacePlaceholders(sender, s);
	    		ChatMessenger.broadcastScoped(s, MessageScope.PLAYERS);
	    		// The broadcast is scoped to players, so a console or other non-player sender gets
	    		// its own copy of each line.
	    		if(!(sender instanceof Player)) ChatMessenger.sendChat(sender, s);
	    	}
	    }else
	    {
	    	plugin.sender.sendPrefixed(sender, "&cInvalid usage! Valid usage: /ClearChat Reason (reason)");
	    }
	}
	

	
	/**
	 * Delay and period are both in ticks at 20 per second: an interval of 60 gives 1200. Any
	 * existing task is cancelled first, so calling this again leaves one timer from here. The task
	 * runs off the main server thread.
	 */
	public final void restartAutoClear()
	{
		if(plugin.autoClearTask == null)
		{
			plugin.autoClearTask = Bukkit.getServer().getScheduler().runTaskTimerAsynchronously(plugin, new AutoClearTask(plugin), 20L * plugin.settings.autoClearInterval, 20L * plugin.settings.autoClearInterval);
		}else
		{
			plugin.autoClearTask.cancel(); plugin.autoClearTask = null;
			
			plugin.autoClearTask = Bukkit.getServer().getScheduler().runTaskTimerAsynchronously(plugin, new AutoClearTask(plugin), 20L * plugin.settings.autoClearInterval, 20L * plugin.settings.autoClearInterval);
		}
	}

	/**
	 * Does nothing when no task is stored, and clears the handle so the next restart schedules a
	 * fresh timer.
	 */
	public final void stopAutoClear()
	{
		if(plugin.autoClearTask == null) return;
		
		plugin.autoClearTask.cancel(); plugin.autoClearTask = null;
	}
	
	private void setCooldown(Player player) 
	{
	    // End time is now plus the interval in seconds: now 1000 with interval 30 stores 1030,
	    // replacing any earlier entry.
	    int finish = (int) (System.currentTimeMillis() / 1000) + plugin.settings.chatCooldownInterval;
	    cooldowns.put(player.getUniqueId(), finish);
	}
	
	public final void removeCooldown(Player player) 
	{
	    if(cooldowns.containsKey(player.getUniqueId()))
	    {
	        cooldowns.remove(player.getUniqueId());
	    }
	}
	
	/**
	 * A cooldown is active only while its end is after the current second; an end of 1030 reads
	 * true at 1029, but at 1030 the entry is deleted and false is returned.
	 */
	public final boolean hasCooldown(Player player) 
	{
	    if(!cooldowns.containsKey(player.getUniqueId())) return false;
	    
	    if(cooldowns.get(player.getUniqueId()) <= (int) (System.currentTimeMillis() / 1000))
	    {
	        removeCooldown(player);
	        return false;
	    }else return true;
	}
	
	/**
	 * Same arithmetic as {COOLDOWN}; hasCooldown runs first, so an expired entry is removed and 0
	 * is returned.
	 */
	private int getCooldownRemaining(Player player) 
	{
	    if(!hasCooldown(player)) return 0;
	    else return cooldowns.get(player.getUniqueId()) - (int) (System.currentTimeMillis() / 1000);
	}
	
	/**
	 * Leaves plugin and the map unset; only code inside this class can call it.
	 */
	private ClearChatManager() { }
	
	// Reflection helpers: members are matched by their primitive-normalized parameter types
	private static Constructor<?> getConstructor(Class<?> clazz, Class<?>... parameterTypes) throws NoSuchMethodException
    {
      // Both the requested types and each candidate's types pass through
      // ParameterTypes.toPrimitive before ParameterTypes.matches; only public constructors are
      // searched, and the first match in getConstructors order is returned.
      Class<?>[] primitiveTypes = ParameterTypes.toPrimitive(parameterTypes);
      for ( Constructor<?> constructor : clazz.getConstructors()) {
        if (!ParameterTypes.matches(ParameterTypes.toPrimitive(constructor.getParameterTypes()), primitiveTypes)) continue; return constructor;
      }
      // Reached when no public constructor matches.
      throw new NoSuchMethodException("There is no such constructor in this class with the specified parameter types");
    }
	
	private static Constructor<?> getConstructorByName(String name, PackageResolver pack, Class<?>... parameterTypes) throws NoSuchMethodException, ClassNotFoundException
    {
      // The ByName variants load the class through PackageResolver and hand off to ChatConfig's
      // helper of the same name.
      return ChatConfig.getConstructor(pack.loadClass(name), parameterTypes);
    }

	private static Object newInstance(Class<?> clazz, Object... initArgs) throws InstantiationException, IllegalAccessException,
    	IllegalArgumentException, InvocationTargetException, NoSuchMethodException
    {
      // Parameter types are derived from the arguments themselves by ParameterTypes.typesOf.
      return ChatConfig.getConstructor(clazz, ParameterTypes.typesOf(initArgs)).newInstance(initArgs);
    }

	private static Object newInstanceByName( String name, PackageResolver pack, Object... initArgs) throws InstantiationException,
    	IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException, ClassNotFoundException
    {
      return ChatConfig.getConstructor(pack.loadClass(name), ParameterTypes.typesOf(initArgs)).newInstance(initArgs);
    }

	private static Method getMethod(Class<?> clazz, String name, Class<?>... parameterTypes) throws NoSuchMethodException
    {
      Class<?>[] primitiveTypes = ParameterTypes.toPrimitive(parameterTypes);
      // getMethods covers public methods, inherited ones included; the first with an equal name
      // and matching types wins.
      for ( Method method : clazz.getMethods()) {
        if ((method.getName().equals(name)) && ParameterTypes.matches(ParameterTypes.toPrimitive(method.getParameterTypes()), primitiveTypes)) {
          return method;
        }
      } throw new NoSuchMethodException("There is no such method in this class with the specified name and parameter types");
    }

	private static Method getMethodByName(String className, PackageResolver pack, String methodName, Class<?>... parameterTypes) throws NoSuchMethodException, ClassNotFoundException
    {
      return ChatConfig.getMethod(pack.loadClass(className), methodName, parameterTypes);
    }

	private static Object invokeMethod(Object instance, String name, Object... methodArgs ) throws IllegalAccessException,
    	IllegalArgumentException, InvocationTargetException, NoSuchMethodException
    {
      // Looks the method up on the instance's runtime class; invokeMethodOn lets the caller choose
      // the class.
      return ChatConfig.getMethod(instance.getClass(), name, ParameterTypes.typesOf(methodArgs)).invoke(instance, methodArgs);
    }

	private static Object invokeMethodOn(Object instance, Class<?> clazz, String name, Object... methodArgs) throws IllegalAccessException,
    	IllegalArgumentException, InvocationTargetException, NoSuchMethodException
    {
      return ChatConfig.getMethod(clazz, name, ParameterTypes.typesOf(methodArgs)).invoke(instance, methodArgs);
    }

	private static Object invokeMethodByName(Object instance, String className, PackageResolver pack, String methodName, Object... methodArgs) throws IllegalAccessException,
    	IllegalArgumentException, InvocationTargetException, NoSuchMethodException, ClassNotFoundException
    {
      return ChatConfig.getMethod(pack.loadClass(className), methodName, ParameterTypes.typesOf(methodArgs)).invoke(instance, methodArgs);
    }

	private static Field getField(Class<?> clazz, boolean declared, String fieldName) throws NoSuchFieldException, SecurityException
    {
      // declared true uses getDeclaredField, which searches only this class but at any access
      // level; false uses getField, public fields including inherited ones. setAccessible(true)
      // lets private fields be read and written.
      Field field = declared ? clazz.getDeclaredField(fieldName) : clazz.getField(fieldName); field.setAccessible(true);
      return field;
    }

	private static Field getFieldByName( String className, PackageResolver pack, boolean declared, String fieldName) throws NoSuchFieldException, SecurityException, ClassNotFoundException
    {
      return ChatConfig.getField(pack.loadClass(className), declared, fieldName);
    }

	private static Object getFieldValue( Object instance, Class<?> clazz, boolean declared, String fieldName) throws IllegalArgumentException,
    	IllegalAccessException, NoSuchFieldException, SecurityException
    {
      return ChatConfig.getField(clazz, declared, fieldName).get(instance);
    }

	private static Object getFieldValueByName( Object instance, String className, PackageResolver pack, boolean declared, String fieldName) throws IllegalArgumentException,
    	IllegalAccessException, NoSuchFieldException, SecurityException, ClassNotFoundException
    {
      return ChatConfig.getFieldValue(instance, pack.loadClass(className), declared, fieldName);
    }

	private static Object getFieldValueOf( Object instance, boolean declared, String fieldName) throws IllegalArgumentException,
    	IllegalAccessException, NoSuchFieldException, SecurityException
    {
      return ChatConfig.getFieldValue(instance, instance.getClass(), declared, fieldName);
    }

	private static void setFieldValue( Object instance, Class<?> clazz, boolean declared, String fieldName, Object newValue) throws IllegalArgumentException,
    	IllegalAccessException, NoSuchFieldException, SecurityException
    {
      ChatConfig.getField(clazz, declared, fieldName).set(instance, newValue);
    }

	private static void setFieldValueByName( Object instance, String className, PackageResolver pack, boolean declared, String fieldName, Object newValue) throws IllegalArgumentException,
    	IllegalAccessException, NoSuchFieldException, SecurityException, ClassNotFoundException
    {
      ChatConfig.setFieldValue(instance, pack.loadClass(className), declared, fieldName, newValue);
    }

	private static void setFieldValueOf( Object instance, boolean declared, String fieldName, Object newValue) throws IllegalArgumentException,
    	IllegalAccessException, NoSuchFieldException, SecurityException
    {
      ChatConfig.setFieldValue(instance, instance.getClass(), declared, fieldName, newValue);
    }
}
