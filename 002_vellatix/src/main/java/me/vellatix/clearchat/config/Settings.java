/*
 * Carries the switches, line counts, intervals and reason-menu layout that the listeners read on
 * every event. The constructor installs built-in defaults, so the fields can be used before any
 * file is read. load() replaces every one of them, taking the Reason_Items and ReasonMenu keys
 * from the inventory configuration and all other keys from the main configuration. Listeners read
 * these fields at the moment they act, so the values a load() call stores are seen by the next
 * chat, join or click that reads them.
 */
package me.vellatix.clearchat.config;

import me.vellatix.clearchat.ClearChat;

import org.bukkit.configuration.file.FileConfiguration;

public class Settings {
  private ClearChat plugin;
  
  public boolean prefixEnabled;
  
  public String dateFormat;
  
  public boolean autoClearEnabled;
  
  public int autoClearLines;
  
  public int autoClearInterval;
  
  public boolean autoClearMessage;
  
  public boolean joinClearEnabled;
  
  public int joinClearLines;
  
  public boolean joinClearMessage;
  
  public boolean chatDisableEnabled;
  
  public boolean chatDisableBypass;
  
  public boolean chatDisableMessage;
  
  public boolean chatCooldownEnabled;
  
  public int chatCooldownInterval;
  
  public boolean chatCooldownBypass;
  
  public boolean chatCooldownMessage;
  
  public boolean allMessage;
  
  public int allLines;
  
  public boolean reasonMessage;

  public boolean reasonInvalidEnabled;

  public String reasonInvalidAction;

  public int reasonLines;
  
  public boolean selfMessage;

  public int selfLines;

  public boolean playerMessage;

  public boolean playerTargetEnabled;

  public int playerLines;

  /**
   * Holds the raw default 3 until load() runs; after that it is a slot count, so Rows: 3 in the
   * inventory configuration becomes 27.
   */
  public int reasonMenuRows;

  public String reasonMenuName;

  public String reasonItemMaterial;

  public int reasonItemData;

  public boolean reasonCloseClick;

  public String reasonColorName;

  
  public Settings(ClearChat plugin){
    this.prefixEnabled = true;
    this.dateFormat = "MM/dd/yy HH:mm:ss";
    this.autoClearLines = 100;
    this.autoClearInterval = 300;
    this.autoClearMessage = true;
    this.autoClearEnabled = true;
    this.joinClearEnabled = true;
    this.joinClearLines = 100;
    this.joinClearMessage = true;
    this.chatDisableEnabled = false;
    this.chatDisableBypass = true;
    this.chatDisableMessage = true;
    this.chatCooldownEnabled = true;
    this.chatCooldownInterval = 3;
    this.chatCooldownBypass = true;
    this.chatCooldownMessage = true;
    this.allMessage = true;
    this.allLines = 100;
    this.reasonMessage = true;
    this.reasonLines = 100;
    this.reasonInvalidEnabled = true;
    this.reasonInvalidAction = "OPEN:REASON";
    this.selfMessage = true;
    this.selfLines = 100;
    this.playerMessage = true;
    this.playerTargetEnabled = true;
    this.playerLines = 100;
    this.reasonMenuRows = 3;
    this.reasonMenuName = "&7ClearChat Reason";
    this.reasonItemMaterial = "386";
    this.reasonItemData = 0;
    this.reasonCloseClick = true;
    this.reasonColorName = "&c";
    
    this.plugin = plugin;
  }
  
  /**
   * Uses the plain Bukkit getters, so a missing key gives false, 0 or null unless the
   * configuration supplies defaults. For example, an absent JoinClear.Lines makes the join handler
   * send no blank lines, and a missing Settings.Use_ChatDisable leaves chat enabled.
   */
  public void load(){
    FileConfiguration configuration = this.plugin.fileManager.getConfig();
    FileConfiguration items = this.plugin.fileManager.getInventoryConfig(); 
    
    // The reason item's look and the menu size come from the inventory configuration.
    this.reasonColorName = items.getString("Reason_Items.Color_Name");
    this.reasonCloseClick = items.getBoolean("Reason_Items.Close_Click");
    this.reasonItemData = items.getInt("Reason_Items.Data");
    this.reasonItemMaterial = items.getString("Reason_Items.Item");
    // Rows are converted to the inventory slot count
    this.reasonMenuRows = (items.getInt("ReasonMenu.Settings.Rows") * 9);
    this.reasonMenuName = items.getString("ReasonMenu.Settings.Name");
    // From here on, every key comes from the main configuration.
    reasonInvalidAction = configuration.getString("Reason.Invalid.Action");
    reasonInvalidEnabled = configuration.getBoolean("Reason.Invalid.Enable");
    
    this.reasonMessage = configuration.getBoolean("Reason.Message.Enable");
    this.reasonLines = configuration.getInt("Reason.Lines");
    this.selfMessage = configuration.getBoolean("Self.Message.Enable");
    this.selfLines = configuration.getInt("Self.Lines");
    this.playerMessage = configuration.getBoolean("Player.Message.Enable");
    this.playerTargetEnabled = configuration.getBoolean("Player.Target.Enable");
    this.playerLines = configuration.getInt("Player.Lines");
    this.allLines = configuration.getInt("All.Lines");
    this.allMessage = configuration.getBoolean("All.Message.Enable");
    this.chatCooldownMessage = configuration.getBoolean("ChatCooldown.Message.Enable");
    // getInt truncates a fractional value, so Interval: 2.5 in the file becomes 2.
    this.chatCooldownInterval = configuration.getInt("ChatCooldown.Interval");
    this.chatCooldownBypass = configuration.getBoolean("ChatCooldown.Use_bypass");
    // The Use_* switches under Settings turn whole features on or off, separately from the
    // Message.Enable flags that gate each feature's follow-up texts in the listeners.
    this.chatCooldownEnabled = configuration.getBoolean("Settings.Use_ChatCooldown");
    this.autoClearMessage = configuration.getBoolean("AutoClear.Message.Enable");
    // Each Lines value counts the empty messages a clear sends; the default 100 means 100 blank
    // chat lines.
    this.autoClearLines = configuration.getInt("AutoClear.Lines");
    this.autoClearInterval = configuration.getInt("AutoClear.Interval");
    this.autoClearEnabled = configuration.getBoolean("Settings.Use_AutoClear");
    this.joinClearMessage = configuration.getBoolean("JoinClear.Message.Enable");
    this.joinClearLines = configuration.getInt("JoinClear.Lines");
    this.joinClearEnabled = configuration.getBoolean("Settings.Use_JoinClear");
    this.autoClearInterval = configuration.getInt("AutoClear.Interval");
    this.chatDisableEnabled = configuration.getBoolean("Settings.Use_ChatDisable");
    this.chatDisableBypass = configuration.getBoolean("ChatDisable.Use_bypass");
    this.chatDisableMessage = configuration.getBoolean("ChatDisable.Message.Enable");
    this.dateFormat = configuration.getString("DataFormat");
    this.prefixEnabled = configuration.getBoolean("Prefix.Enable");
  }
}
