/*
 * Bukkit plugin entry point that, on enable, keeps a static self reference, logs its version,
 * wires the ClearChat command and a listener to separate CommandsClearChat instances, and writes
 * the default config. If enabled in config, it starts a repeating task that pushes blank lines to
 * every online player and then sends configured message lines.
 */
package me.vellatix;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class ClearChat extends JavaPlugin{

public static ClearChat plugin;

    public void onEnable() {
        plugin = this;
        Bukkit.getConsoleSender().sendMessage("§cClearChat §ethis now enabled §7- §eVersion Using:§b " + this.getDescription().getVersion());
        this.getCommand("ClearChat").setExecutor(new CommandsClearChat(this));
        this.getServer().getPluginManager().registerEvents(new CommandsClearChat(this), this);
        getConfig().options().copyDefaults(true);
        saveDefaultConfig();
        // Checked after saveDefaultConfig, so the default value applies when the key is absent.
        if (getConfig().getBoolean("ClearChat.AutoClear")==true){
            AutoClearStart();
        }
        
    }
    
    public void AutoClearStart(){
        // Interval is read once, in seconds, and converted at 20 ticks per second: 300 gives a
        // 6000-tick period. The first run has delay 0, so it fires immediately.
        new BukkitRunnable(){
            @Override
            public void run(){
                for (Player allplayers : Bukkit.getOnlinePlayers() ){
                    // Line count is re-read from config on each loop check, so a reloaded value
                    // applies on the next run.
                    for (int i = 0; i < getConfig().getInt("ClearChatAuto.Lines"); i++){
                        allplayers.sendMessage("");
                    }
                }   if (getConfig().getBoolean("ClearChatAuto.MessageEnable")==true){
                    for (Player allplayers : Bukkit.getOnlinePlayers() ){
                        for (String Auto : getConfig().getStringList("ClearChatAuto.Message")) {
                            allplayers.sendMessage(color(Auto));
                        }
                    }
                }
            }
        }.runTaskTimer(this, 0, 20 * getConfig().getInt("ClearChatAuto.Interval"));
    }
    
    
    /**
     * Turns '&' colour codes into Bukkit colour codes, so "&cHi" shows as red "Hi".
     */
    public static String color(String s){
        return ChatColor.translateAlternateColorCodes('&', s);
    }
}
