/*
 * Drives two chest menus, told apart by their colorized inventory titles: a main menu titled
 * &7ClearChat and a reason menu titled by settings.reasonMenuName. Every click inside either menu
 * is cancelled so items cannot be moved, and the main menu acts only on left clicks on named
 * items. The main menu dispatches on the item's colorized name to a self clear, a broadcast clear,
 * opening the reason menu, a config reload, a timed plugin restart, an info printout or closing.
 * The reason menu broadcasts a clear for the picked reason. Every action is refused with a wait
 * message while the restart task in actions.reloadTaskId is queued.
 */
package me.vellatix.clearchat.listener;

import me.vellatix.clearchat.ClearChat;
import me.vellatix.clearchat.d.MessageTarget;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class MenuListener implements Listener {
  private ClearChat plugin;
  
  public MenuListener(ClearChat plugin){
    this.plugin = plugin;
  }
  
  @EventHandler
  public void onMainMenuClick(final InventoryClickEvent event){
    final Player player = (Player)event.getWhoClicked();
    if (!event.getInventory().getTitle().equals(this.plugin.messenger.colorize("&7ClearChat"))) {
      return;
    }
    // The click is cancelled before any other check, so even clicks on empty slots or unnamed
    // items cannot take or place items in the menu.
    event.setCancelled(true);
    if (event.getCurrentItem() == null) {
      return;
    }
    ItemStack item = event.getCurrentItem();
    if ((!item.hasItemMeta()) || (!item.getItemMeta().hasDisplayName())) {
      return;
    }
    // The name checks are separate ifs, but the names all differ, so at most one branch runs per
    // click.
    if ((item.getItemMeta().getDisplayName().equals(this.plugin.messenger.colorize("&aSelf"))) && 
      (event.isLeftClick())) {
      if ((!player.hasPermission("ClearChat.Self")) & (!player.hasPermission("ClearChat.*"))) {
        this.plugin.messenger.sendPrefixed(player, this.plugin.messages.noPermission);
        player.closeInventory();
        return;
      }
      if (Bukkit.getScheduler().isQueued(this.plugin.actions.reloadTaskId)) {
        this.plugin.messenger.sendPrefixed(player, "&cPlease wait for clearchat this being disabled");
        player.closeInventory();
        return;
      }
      // Sends selfLines empty lines to the clicker only, pushing their earlier chat out of view;
      // nobody else's chat changes.
      for (int i = 0; i < this.plugin.settings.selfLines; i++) {
        this.plugin.messenger.sendTo(player, "", MessageTarget.PRIVATE);
      }
      if (!this.plugin.settings.selfMessage) {
        return;
      }
      for (String msg : this.plugin.messages.selfMessages){
        msg = this.plugin.actions.replacePlaceholders(player, msg);
        
        this.plugin.messenger.sendTo(player, msg, MessageTarget.PRIVATE);
      }
      player.closeInventory();
    }
    if ((item.getItemMeta().getDisplayName().equals(this.plugin.messenger.colorize("&aAll"))) && 
      (event.isLeftClick())) {
      if ((!player.hasPermission("ClearChat.All")) & (!player.hasPermission("ClearChat.*"))) {
        this.plugin.messenger.sendPrefixed(player, this.plugin.messages.noPermission);
        player.closeInventory();
        return;
      }
      if (Bukkit.getScheduler().isQueued(this.plugin.actions.reloadTaskId)) {
        this.plugin.messenger.sendPrefixed(player, "&cPlease wait for clearchat this being disabled");
        player.closeInventory();
        return;
      }
      // Broadcasts to the PLAYERS target, so everyone's chat is cleared. The placeholders below
      // are filled from the clicker, so all recipients see the clicker's values.
      for (int i = 0; i < this.plugin.settings.allLines; i++) {
        this.plugin.messenger.broadcast("", MessageTarget.PLAYERS);
      }
      if (!this.plugin.settings.allMessage) {
        return;
      }
      for (String msg : this.plugin.messages.allMessages){
        msg = this.plugin.actions.replacePlaceholders(player, msg);
        
        this.plugin.messenger.broadcast(msg, MessageTarget.PLAYERS);
      }
      player.closeInventory();
    }
    if ((item.getItemMeta().getDisplayName().equals(this.plugin.messenger.colorize("&aReason"))) && 
      (event.isLeftClick())){
      // No permission check happens here; ClearChat.Reason is checked in the reason menu when a
      // reason is picked.
      if (Bukkit.getScheduler().isQueued(this.plugin.actions.reloadTaskId)) {
        this.plugin.messenger.sendPrefixed(player, "&cPlease wait for clearchat this being disabled");
        player.closeInventory();
        return;
      }
      this.plugin.actions.openReasonMenu(player);
    }
    if ((item.getItemMeta().getDisplayName().equals(this.plugin.messenger.colorize("&aReload"))) && 
      (event.isLeftClick())){
      // Lacking permission returns without closing the menu, unlike the Self and All branches.
      if ((!player.hasPermission("ClearChat.Reload")) & (!player.hasPermission("ClearChat.*"))) {
        this.plugin.messenger.sendPrefixed(player, this.plugin.messages.noPermission);
        return;
      }
      if (Bukkit.getScheduler().isQueued(this.plugin.actions.reloadTaskId)) {
        this.plugin.messenger.sendPrefixed(player, "&cPlease wait for clearchat this being disabled");
        player.closeInventory();
        return;
      }
      if ((!player.hasPermission("ClearChat.Reload")) & (!player.hasPermission("ClearChat.*"))) {
        this.plugin.messenger.sendPrefixed(player, this.plugin.messages.noPermission);
        player.closeInventory();
        return;
      }
      // Runs at once on the main thread during the click, unlike the delayed restart below.
      this.plugin.reloadConfig();
      this.plugin.messenger.sendPrefixed(player, this.plugin.messages.configReload);
      
      player.closeInventory();
    }
    if ((item.getItemMeta().getDisplayName().equals(this.plugin.messenger.colorize("&aPlugin ForceReload"))) && 
      (event.isLeftClick())){
      if ((!player.hasPermission("ClearChat.Reload")) & (!player.hasPermission("ClearChat.*"))) {
        this.plugin.messenger.sendPrefixed(player, this.plugin.messages.noPermission);
        return;
      }
      if (Bukkit.getScheduler().isQueued(this.plugin.actions.reloadTaskId)) {
        this.plugin.messenger.sendPrefixed(player, "&cPlease wait for clearchat this being disabled");
        player.closeInventory();
        return;
      }
      this.plugin.messenger.sendPrefixed(player, "&eClearChat now this &cdisabled...");
      player.closeInventory();
      
      // Counts down once per second, then reloads the config and restarts the plugin
      this.plugin.actions.reloadCountdown = 8;
      // The counter starts at 8, and the task runs at once and then every 20 ticks. Runs 1 and 2
      // see 8 and 7 and stay silent; run 3 sees 6, run 4 sees 5, run 7 sees 2 and run 8 sees 1.
      // The restart therefore happens about seven seconds after the click, one second after the
      // enabled message. Storing the task id here is what makes every isQueued guard refuse
      // actions until the task is cancelled.
      this.plugin.actions.reloadTaskId = Bukkit.getScheduler().scheduleSyncRepeatingTask(this.plugin, new Runnable(){
        @Override
        public void run(){
          if (MenuListener.this.plugin.actions.reloadCountdown == 6) {
            MenuListener.this.plugin.messenger.sendPrefixed(player, "&eClearChat now this &cdisabled");
          } else if (MenuListener.this.plugin.actions.reloadCountdown == 5) {
            MenuListener.this.plugin.messenger.sendPrefixed(player, "&eClearChat now this &6loaded...");
          } else if (MenuListener.this.plugin.actions.reloadCountdown == 2) {
            MenuListener.this.plugin.messenger.sendPrefixed(player, "&eClearChat now this &aenabled");
          } else if (MenuListener.this.plugin.actions.reloadCountdown == 1) {
            // The task is cancelled first so it cannot run again. The decrement below still runs
            // once on this final pass, leaving the counter at 0.
            Bukkit.getScheduler().cancelTask(MenuListener.this.plugin.actions.reloadTaskId);
            
            MenuListener.this.plugin.reloadConfig();
            
            // When disabling a plugin, Bukkit cancels its scheduled tasks and unregisters its
            // listeners, before enablePlugin starts it again.
            MenuListener.this.plugin.getServer().getPluginManager().disablePlugin(MenuListener.this.plugin);
            MenuListener.this.plugin.getServer().getPluginManager().enablePlugin(MenuListener.this.plugin);
          }
          MenuListener.this.plugin.actions.reloadCountdown--;
        }
      }, 0L, 20L);
    }
    if ((item.getItemMeta().getDisplayName().equals(this.plugin.messenger.colorize("&aPlugin ClearChat"))) && 
      (event.isLeftClick())){
      if (Bukkit.getScheduler().isQueued(this.plugin.actions.reloadTaskId)) {
        this.plugin.messenger.sendPrefixed(player, "&cPlease wait for clearchat this being disabled");
        player.closeInventory();
        return;
      }
      // Prints the plugin's name, version, website and author fields in a dashed frame, each line
      // colorized.
      this.plugin.messenger.sendColored(player, "&a-------------------------------------");
      this.plugin.messenger.sendColored(player, "&f&l              " + this.plugin.pluginName);
      this.plugin.messenger.sendColored(player, "&eVersion of plugin: &a" + this.plugin.version);
      this.plugin.messenger.sendColored(player, "&eWebsite: &7" + this.plugin.website);
      this.plugin.messenger.sendColored(player, "&eAuthor: &7" + this.plugin.author);
      this.plugin.messenger.sendColored(player, "");
      this.plugin.messenger.sendColored(player, "&a-------------------------------------");
      
      player.closeInventory();
    }
    // Close Menu only closes the menu; while a restart is pending it also shows the wait message.
    if ((item.getItemMeta().getDisplayName().equals(this.plugin.messenger.colorize("&cClose Menu"))) && 
      (event.isLeftClick())){
      if (Bukkit.getScheduler().isQueued(this.plugin.actions.reloadTaskId)) {
        this.plugin.messenger.sendPrefixed(player, "&cPlease wait for clearchat this being disabled");
        player.closeInventory();
        return;
      }
      player.closeInventory();
    }
  }
  
  @EventHandler
  public void onReasonMenuClick(InventoryClickEvent event){
    Player player = (Player)event.getWhoClicked();
    if (!event.getInventory().getTitle().equals(this.plugin.messenger.colorize(this.plugin.settings.reasonMenuName))) {
      return;
    }
    event.setCancelled(true);
    if (event.getCurrentItem() == null) {
      return;
    }
    ItemStack item = event.getCurrentItem();
    if ((!item.hasItemMeta()) || (!item.getItemMeta().hasDisplayName())) {
      return;
    }
    // Only direct children of ReasonMenu.Reasons are keys, since getKeys(false) is used. An item
    // matches when its name equals the colorized reasonColorName plus the key: with &c and the key
    // Spam, the item must be named colorize("&cSpam").
    for (String key : this.plugin.fileManager.getInventoryConfig().getConfigurationSection("ReasonMenu.Reasons").getKeys(false)) {
      if (item.getItemMeta().getDisplayName().equals(this.plugin.messenger.colorize(this.plugin.settings.reasonColorName + key))){
        this.plugin.actions.reason = this.plugin.fileManager.getInventoryConfig().getString("ReasonMenu.Reasons." + key + ".Reason");
        if ((!player.hasPermission("ClearChat.Reason")) & (!player.hasPermission("ClearChat.*"))) {
          this.plugin.messenger.sendPrefixed(player, this.plugin.messages.noPermission);
          return;
        }
        if (Bukkit.getScheduler().isQueued(this.plugin.actions.reloadTaskId)) {
          this.plugin.messenger.sendPrefixed(player, "&cPlease wait for clearchat this being disabled");
          player.closeInventory();
          return;
        }
        // reasonCloseClick decides whether the menu closes on a pick; with it off, the menu stays
        // open for another choice.
        if (this.plugin.settings.reasonCloseClick) {
          player.closeInventory();
        }
        // The clear and the reason messages go to every player, with placeholders filled from the
        // clicker.
        for (int x = 0; x < this.plugin.settings.reasonLines; x++) {
          this.plugin.messenger.broadcast("", MessageTarget.PLAYERS);
        }
        if (!this.plugin.settings.reasonMessage) {
          return;
        }
        for (String msg : this.plugin.messages.reasonMessages){
          msg = this.plugin.actions.replacePlaceholders(player, msg);
          
          this.plugin.messenger.broadcast(msg, MessageTarget.PLAYERS);
        }
      } 
    }
  }
}
