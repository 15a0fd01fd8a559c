/*
 * Filters player chat at LOW priority in two steps. A global chat switch cancels every message
 * from players without bypass. A cooldown cancels a player's messages while actions reports that
 * player on cooldown, and only an accepted message sets it. Each handler does nothing when its
 * config section is absent or its setting is off, and the cooldown handler also stands aside
 * whenever chat is disabled, so the two handlers never both act on one message. Rejected senders
 * get their feature's message list privately, with placeholders filled for them.
 */
package me.vellatix.clearchat.listener;

import me.vellatix.clearchat.ClearChat;
import me.vellatix.clearchat.d.MessageTarget;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class ChatListener implements Listener {
  private ClearChat plugin;
  
  public ChatListener(ClearChat plugin){
    this.plugin = plugin;
  }
  
  /**
   * Runs at LOW, as the cooldown handler does. Every non-bypassing sender is cancelled while the
   * feature is on.
   */
  @EventHandler(priority = EventPriority.LOW)
  public void onChatDisable(AsyncPlayerChatEvent event){
    final Player player = event.getPlayer();
    if (this.plugin.fileManager.getConfig().getConfigurationSection("ChatDisable") == null) {
      return;
    }
    if (!this.plugin.settings.chatDisableEnabled) {
      return;
    }
    // Bypass permissions only count while the bypass setting is on; with it off, even holders of
    // ClearChat.* are blocked.
    if ((this.plugin.settings.chatDisableBypass) && 
      ((player.hasPermission("ClearChat.ChatDisable.bypass")) || (player.hasPermission("ClearChat.*")))) {
      return;
    }
    event.setCancelled(true);
    for (String msg : this.plugin.messages.chatDisableMessages){
      msg = this.plugin.actions.replacePlaceholders(player, msg);
      
      this.plugin.messenger.sendTo(player, msg, MessageTarget.PRIVATE);
    }
  }
  
  @EventHandler(priority = EventPriority.LOW)
  public void onChatCooldown(AsyncPlayerChatEvent event){
    Player player = event.getPlayer();
    if (this.plugin.fileManager.getConfig().getConfigurationSection("ChatCooldown") == null) {
      return;
    }    
    if (this.plugin.settings.chatDisableEnabled) {
      return;
    }
    if (!this.plugin.settings.chatCooldownEnabled) {
      return;
    }
    if ((this.plugin.settings.chatCooldownBypass) && 
      ((player.hasPermission("ClearChat.ChatCooldown.bypass")) || (player.hasPermission("ClearChat.*")))) {
      return;
    }
    if (this.plugin.actions.isOnCooldown(player)){
      event.setCancelled(true);
      if (!this.plugin.settings.chatCooldownMessage) {
        return;
      }
      for (String msg : this.plugin.messages.chatCooldownMessages){
        msg = this.plugin.actions.replacePlaceholders(player, msg);
        
        this.plugin.messenger.sendTo(player, msg, MessageTarget.PRIVATE);
      }
      return;
    }
    // Only a message that passes starts a new cooldown, so rejected attempts do not extend the
    // wait.
    this.plugin.actions.setCooldown(player);
  }
}
