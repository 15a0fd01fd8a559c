/*
 * Clears a player's chat shortly after joining when JoinClear is configured and enabled. A sync
 * task sends joinClearLines empty lines to that player alone and, if joinClearMessage is on,
 * follows them with the join clear messages filled with that player's placeholders.
 */
package me.vellatix.clearchat.listener;

import me.vellatix.clearchat.ClearChat;
import me.vellatix.clearchat.d.MessageTarget;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class JoinListener implements Listener {
  private ClearChat plugin;
  
  public JoinListener(ClearChat plugin){
    this.plugin = plugin;
  }
  
  @EventHandler(priority = EventPriority.MONITOR)
  public void onPlayerJoin(PlayerJoinEvent event){
    final Player player = event.getPlayer();
    if (this.plugin.fileManager.getConfig().getConfigurationSection("JoinClear") == null) {
      return;
    }
    if (!this.plugin.settings.joinClearEnabled) {
      return;
    }
    // The 10-tick delay is half a second at the nominal 20 ticks per second. The line count and
    // the message flag are read when the task runs, not at join time.
    Bukkit.getScheduler().scheduleSyncDelayedTask(this.plugin, new Runnable(){
      @Override
      public void run(){
        for (int i = 0; i < JoinListener.this.plugin.settings.joinClearLines; i++) {
          JoinListener.this.plugin.messenger.sendTo(player, "", MessageTarget.PRIVATE);
        }
        if (!JoinListener.this.plugin.settings.joinClearMessage) {
          return;
        }
        for (String msg : JoinListener.this.plugin.messages.joinClearMessages){
          msg = JoinListener.this.plugin.actions.replacePlaceholders(player, msg);
          
          JoinListener.this.plugin.messenger.sendTo(player, msg, MessageTarget.PRIVATE);
        }
      }
    }, 10L);
  }
}
