/*
 * Implements the /ClearChat command and two chat listeners for a Bukkit plugin, reading every
 * setting from the plugin config at the moment it is needed, so a reload takes effect at once. A
 * clear sends a configured number of blank lines to every online player or only to the sender,
 * then sends the configured message lines after placeholder replacement and ClearChat.color. The
 * chat listener limits how often each player can chat by using two maps that it shares with a
 * once-per-second timer, and both hold this object's lock while they use the maps. The join
 * listener clears a new player's chat one tick after the join event.
 */
package me.vellatix;

import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Acts as both CommandExecutor and Listener, and the cooldown state lives in this instance, so
 * only calls made on the same object share it.
 */
public class CommandsClearChat implements CommandExecutor,Listener{
    
    /**
     * Source of the config for every lookup and the owner given to the scheduler for timers.
     */
    private final ClearChat plugin;
    
    /**
     * Both maps are keyed by the same Player. An entry in cooldownTime means the player is on
     * cooldown, and cooldownTask holds the timer counting it down. The async chat handler and
     * the timer on the main thread both touch them, so each holds this object's lock.
     */
    HashMap<Player, Integer> cooldownTime;
    HashMap<Player, BukkitRunnable> cooldownTask;
    
    public CommandsClearChat(ClearChat plugin){
        this.plugin=plugin;
        cooldownTime=new HashMap<>();
        cooldownTask=new HashMap<>();
    }
    
    /**
     * Sends each line of ClearChatReason.Message to every online player, with {REASON}, {PLAYER},
     * {OnlinePlayers} and {MaxPlayers} filled in. When MessageEnable is false nothing is sent, but
     * the caller has already sent the blank lines.
     */
    public void Reason(Player p,String[] args){
        if(plugin.getConfig().getBoolean("ClearChatReason.MessageEnable")){
            StringBuilder str=new StringBuilder();
            // Starts at 1 because args[0] is the subcommand "r". Each word gets a trailing space,
            // so "/cc r spam here" gives "spam here ".
            for(int i=1;i<args.length;i++){
                str.append(args[i]+" ");
            }
            for(Player allplayers:Bukkit.getOnlinePlayers()){
                for(String Reason:plugin.getConfig().getStringList("ClearChatReason.Message"))
                allplayers.sendMessage(ClearChat.color(Reason.replace("{REASON}",str.toString())
                        .replace("{PLAYER}",p.getName())
                        .replace("{OnlinePlayers}",String.valueOf(Bukkit.getOnlinePlayers().length))
                        .replace("{MaxPlayers}",String.valueOf(Bukkit.getMaxPlayers()))));
            }
        }
    }
    
    /**
     * Like Reason but with no {REASON}; every online player gets the ClearChatAll.Message lines.
     */
    public void All(Player p){
        if(plugin.getConfig().getBoolean("ClearChatAll.MessageEnable")){
            for(Player allplayers:Bukkit.getOnlinePlayers()){
                for(String All:plugin.getConfig().getStringList("ClearChatAll.Message"))
                allplayers.sendMessage(ClearChat.color(All.replace("{PLAYER}",p.getName())
                        .replace("{OnlinePlayers}",String.valueOf(Bukkit.getOnlinePlayers().length))
                        .replace("{MaxPlayers}",String.valueOf(Bukkit.getMaxPlayers()))));
            }
        }
    }
    
    /**
     * Only the sender gets these lines, matching the self clear, which blanks only the sender's
     * chat.
     */
    public void Self(Player p){
        if(plugin.getConfig().getBoolean("ClearChatSelf.MessageEnable")){
            for(String Self:plugin.getConfig().getStringList("ClearChatSelf.Message"))
            p.sendMessage(ClearChat.color(Self.replace("{PLAYER}",p.getName())
                    .replace("{OnlinePlayers}",String.valueOf(Bukkit.getOnlinePlayers().length))
                    .replace("{MaxPlayers}",String.valueOf(Bukkit.getMaxPlayers()))));
        }
    }
    
    /**
     * Sent to the joining player after the join clear, and only when ClearChatJoin.MessageEnable
     * is true.
     */
    public void Join(Player p){
        if(plugin.getConfig().getBoolean("ClearChatJoin.MessageEnable")){
            for(String Join:plugin.getConfig().getStringList("ClearChatJoin.Message"))
                p.sendMessage(ClearChat.color(Join.replace("{PLAYER}",p.getName())
                        .replace("{OnlinePlayers}",String.valueOf(Bukkit.getOnlinePlayers().length))
                        .replace("{MaxPlayers}",String.valueOf(Bukkit.getMaxPlayers()))));
        }
    }
    
    /**
     * {COOLDOWN} shows the seconds left in cooldownTime. It is only called after containsKey
     * succeeded under the lock, so the value is present. With Interval 3 and one timer run done,
     * it shows 2.
     */
    public void ChatCooldown(Player p){
        if(plugin.getConfig().getBoolean("ClearChatCooldown.WarningEnable")){
            for(String ChatCooldown:plugin.getConfig().getStringList("ClearChatCooldown.Warning"))
            p.sendMessage(ClearChat.color(ChatCooldown.replace("{PLAYER}",p.getName()).replace("{COOLDOWN}",
                    String.valueOf(cooldownTime.get(p)))
                    .replace("{OnlinePlayers}",String.valueOf(Bukkit.getOnlinePlayers().length))
                     .replace("{MaxPlayers}",String.valueOf(Bukkit.getMaxPlayers()))));
        }
    }
    
    @EventHandler
    public synchronized void ChatCooldownEvent(AsyncPlayerChatEvent e){
        if(plugin.getConfig().getBoolean("ClearChat.ChatCooldown")){
            // Setting false also clears a cancellation made by an earlier listener, so a player
            // with either permission always gets the message through.
            if(e.getPlayer().hasPermission("ClearChatChatCooldown.bypass") || (e.getPlayer().hasPermission("ClearChat.*"))){
                e.setCancelled(false);
            }else{
                // A player still on cooldown gets the warning, and the message is dropped.
                if(cooldownTime.containsKey(e.getPlayer())){
                    ChatCooldown(e.getPlayer());
                    e.setCancelled(true);
                }else{
                    // The first message passes and starts the cooldown. If Interval is missing,
                    // getInt returns 0.
                    cooldownTime.put(e.getPlayer(),plugin.getConfig().getInt("ClearChatCooldown.Interval"));
                    // counts the remaining cooldown down once per second
                    cooldownTask.put(e.getPlayer(),new BukkitRunnable(){
                        @Override
                        public void run(){
                            synchronized(CommandsClearChat.this){
                            // Each run takes one second off the stored value. When it reaches 0
                            // or less, both map entries are removed and the timer cancels itself,
                            // so the player can chat again. With Interval 3 the value goes 3, 2,
                            // 1, 0, and the cooldown lasts about three seconds; with Interval 0
                            // or none set, about one second.
                            cooldownTime.put(e.getPlayer(),cooldownTime.get(e.getPlayer())-1);
                            if(cooldownTime.get(e.getPlayer())<=0){
                                cooldownTime.remove(e.getPlayer());
                                cooldownTask.remove(e.getPlayer());
                                cancel();
                            }
                            }
                        }
                    }
                    );
                    // The first run comes 20 ticks after scheduling, then one every 20 ticks,
                    // about one second each at 20 ticks per second. The maps are filled before
                    // scheduling so the first run finds its entry.
                    cooldownTask.get(e.getPlayer()).runTaskTimer(this.plugin,20,20);
                }
            }
        }
    }
    
    @EventHandler
    public void JoinClearEvent(PlayerJoinEvent e){
        if(plugin.getConfig().getBoolean("ClearChat.JoinClear")){
            
            Bukkit.getScheduler().scheduleSyncDelayedTask(this.plugin,new Runnable(){
                @Override
                public void run(){
                    // The limit is read from ClearChat.plugin's config on every pass. If
                    // ClearChatJoin.Lines is 0 or missing, no blank lines are sent, but Join still
                    // runs.
                    for(int i=0;i<ClearChat.plugin.getConfig().getInt("ClearChatJoin.Lines");i++){
                    e.getPlayer().sendMessage("");
                }
                Join(e.getPlayer());
                }
            }
            ,1);
        }
    }
    
    @Override
    public boolean onCommand(CommandSender sender,Command cmd,String label,String[] args){
        // A non-player sender only sees the about block. Returning false makes Bukkit also print
        // the command's usage text.
        if(!(sender instanceof Player)){
            sender.sendMessage("§a-------------------------------");
            sender.sendMessage("§f§l            ClearChat");
            sender.sendMessage("§eVersion of plugin: §7"+plugin.getDescription().getVersion());
            sender.sendMessage("§eWebsite: §7http://author.example");
            sender.sendMessage("§eAuthor: §7ExampleAuthor");
            sender.sendMessage("");
            sender.sendMessage("§a-------------------------------");
            return false;
        }
        Player p=(Player)sender;
        // With no arguments, the help list goes to holders of ClearChat or ClearChat.*. Control
        // then falls through to the final return false.
        if(args.length<1){
            if(p.hasPermission("ClearChat")||(p.hasPermission("ClearChat.*"))){
                p.sendMessage("§a---------------------------");
                p.sendMessage("§f§l           Commands");
                p.sendMessage("§e/ClearChat r (Reason) - §7Removes the chat with a reason");
                p.sendMessage("§e/ClearChat all - §7delete all chat");
                p.sendMessage("§e/ClearChat self - §7delete only your chat");
                p.sendMessage("§e/ClearChat reload - §7Reload config file");
                p.sendMessage("§e/ClearChat about - §7Plugin info");
                p.sendMessage("");
                p.sendMessage("§a---------------------------");
            }else{
                p.sendMessage(ClearChat.color(plugin.getConfig().getString("NoPermission")));
                }
        }else{
            if(args[0].equalsIgnoreCase("r")){
                if(p.hasPermission("ClearChat.ClearChatr")||(p.hasPermission("ClearChat.*"))){
                    // "r" needs at least one word of reason. Without one, nothing is cleared and
                    // only the usage line is sent.
                    if(args.length==1){
                    p.sendMessage("§cUsage: /cc r (Reason)");
                    return true;
                    }else{
                        // Every online player gets ClearChatReason.Lines blank lines, and only
                        // then the reason message, so the message stays visible below the blank
                        // lines.
                        for(Player allplayers: Bukkit.getOnlinePlayers()){
                        for(int i=0;i<plugin.getConfig().getInt("ClearChatReason.Lines");i++){
                        allplayers.sendMessage("");
                        }
                        }
                        Reason(p,args);
                        return true;
                    }
                }else{
                    p.sendMessage(ClearChat.color(plugin.getConfig().getString("NoPermission")));
                    return true;
                } 
            }else{
                if(args[0].equalsIgnoreCase("all")){
                    if(p.hasPermission("ClearChat.all")||(p.hasPermission("ClearChat.*"))){
                        // Same blank-line clear for all players as "r", but the count comes from
                        // ClearChatAll.Lines.
                        for(Player allplayers:Bukkit.getOnlinePlayers()){
                            for(int i=0;i<plugin.getConfig().getInt("ClearChatAll.Lines");i++){
                            allplayers.sendMessage("");
                            }
                        }
                        All(p);
                        return true;
                    }else{
                        p.sendMessage(ClearChat.color(plugin.getConfig().getString("NoPermission")));
                        return true;
                    }
                }else{
                    if(args[0].equalsIgnoreCase("self")){
                        if(p.hasPermission("ClearChat.self")||(p.hasPermission("ClearChat.*"))){
                            // Only the sender's own chat is blanked.
                            for(int i=0;i<plugin.getConfig().getInt("ClearChatSelf.Lines");i++){
                            p.sendMessage("");
                        }
                        Self(p);
                            return true;
                        }else{
                        p.sendMessage(ClearChat.color(plugin.getConfig().getString("NoPermission")));
                        return true;
                    }
                    }else{
                        if(args[0].equalsIgnoreCase("reload")){
                            if(p.hasPermission("ClearChat.reload")||(p.hasPermission("ClearChat.*"))){
                                // Reloads the config from disk first, so the ConfigReload text on
                                // the next line comes from the new file.
                                plugin.reloadConfig();
                                p.sendMessage(ClearChat.color(plugin.getConfig().getString("ConfigReload")));
                                return true;
                            }else{
                               p.sendMessage(ClearChat.color(plugin.getConfig().getString("NoPermission")));
                                return true;
                            }
                            
                        }else{
                            if(args[0].equalsIgnoreCase("about")){
                                if(p.hasPermission("ClearChat.about")||(p.hasPermission("ClearChat.*"))){
                                    p.sendMessage("§a-------------------------------");
                                    p.sendMessage("§f§l            ClearChat");
                                    p.sendMessage("§eVersion of plugin: §7"+plugin.getDescription().getVersion());
                                    p.sendMessage("§eWebsite: §7http://author.example");
                                    p.sendMessage("§eAuthor: §7ExampleAuthor");
                                    p.sendMessage("");
                                    p.sendMessage("§a-------------------------------");
                                    return true;
                                }else{
                                    p.sendMessage(ClearChat.color(plugin.getConfig().getString("NoPermission")));
                                    return true;
                                }
                            }
                            }
                    }
                }
            }
        }
        // Reached with an unrecognised subcommand, or after the no-argument help. Only the first
        // case has arguments, and it answers "Invalid Arguments" or the no-permission text.
        if(args.length!=0){
            if(p.hasPermission("ClearChat")||(p.hasPermission("ClearChat.*"))){
                p.sendMessage("§cInvalid Arguments");
            return true;
            }else{
                p.sendMessage(ClearChat.color(plugin.getConfig().getString("NoPermission")));
            return true;
            }
        }
        // Only reached with no arguments, so Bukkit adds its usage text after the help or
        // no-permission message.
        return false;
    }
}
