/*
 * Holds the chat texts the plugin shows: the prefix, the permission and reload replies, the
 * console name, the message lists each clear, disable and cooldown feature sends, and the reason
 * item lore. The constructor fills the single strings with colour-coded defaults and leaves every
 * list null. load() then overwrites every field from the two configurations exposed by
 * plugin.fileManager. Listeners iterate the lists directly, so load() must have run before any of
 * them fires, or their for-each loops would throw NullPointerException.
 */
package me.vellatix.clearchat.config;

import java.util.List;

import me.vellatix.clearchat.ClearChat;

import org.bukkit.configuration.file.FileConfiguration;

public class Messages {
  private ClearChat plugin;
  
  public String prefix;
  
  public String noPermission;
  
  public String configReload;
  
  public List<String> joinClearMessages;
  
  public List<String> autoClearMessages;
  
  public List<String> chatDisableMessages;
  
  public List<String> chatCooldownMessages;
  
  public List<String> allMessages;
  
  public List<String> reasonMessages;
  
  public List<String> selfMessages;
  
  public List<String> playerMessages;
  
  public List<String> playerTargetMessages;
  
  public List<String> reasonItemLore;
  
  public String consoleName;

  
  public Messages(ClearChat plugin){
    this.prefix = "&7[&cClearChat&7]:";
    this.noPermission = "&cYou don't have permission.";
    this.configReload = "&aConfig reloaded";
    this.joinClearMessages = null;
    this.autoClearMessages = null;
    this.chatDisableMessages = null;
    this.chatCooldownMessages = null;
    this.allMessages = null;
    this.reasonMessages = null;
    this.selfMessages = null;
    this.playerMessages = null;
    this.playerTargetMessages = null;
    this.reasonItemLore = null;
    this.consoleName = "Console";
    
    this.plugin = plugin;
  }
  
  /**
   * The lore comes from the inventory configuration and everything else from the main one.
   * getStringList yields an empty list for a missing path, so an absent message block sends
   * nothing, while a missing single string can leave its field null.
   */
  public void load(){
    FileConfiguration configuration = this.plugin.fileManager.getConfig();
    FileConfiguration items = this.plugin.fileManager.getInventoryConfig();
    
    this.consoleName = configuration.getString("ConsoleName");
    this.reasonItemLore = items.getStringList("Reason_Items.Lore");
    this.playerTargetMessages = configuration.getStringList("Player.Target.Message");
    this.playerMessages = configuration.getStringList("Player.Message.Message");
    this.selfMessages = configuration.getStringList("Self.Message.Message");
    this.reasonMessages = configuration.getStringList("Reason.Message.Message");
    this.allMessages = configuration.getStringList("All.Message.Message");
    this.chatCooldownMessages = configuration.getStringList("ChatCooldown.Message.Message");
    this.autoClearMessages = configuration.getStringList("AutoClear.Message.Message");
    this.joinClearMessages = configuration.getStringList("JoinClear.Message.Message");
    this.chatDisableMessages = configuration.getStringList("ChatDisable.Message.Message");

    this.prefix = configuration.getString("Prefix.Prefix");
    this.noPermission = configuration.getString("NoPermission");
    this.configReload = configuration.getString("ConfigReload");
  }
}
