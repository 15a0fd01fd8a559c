/*
 * Wipes each online player's chat on a timer by sending a configured count of empty lines, then,
 * when enabled, the auto-clear messages with '&' colour codes translated; it does nothing while
 * the config has no AutoClear section.
 */
package me.vellatix.clearchat.task;

import me.vellatix.clearchat.ClearChat;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public final class AutoClearTask implements Runnable
{
	private ClearChat plugin;

	public AutoClearTask(final ClearChat plugin) 
	{
		this.plugin = plugin;
	}

	@Override
	public final void run() 
	{ 
		if(plugin.config.config.getConfigurationSection("AutoClear") == null)  return;
		
		for(Player player : Bukkit.getServer().getOnlinePlayers())
		{
			for(int i = 0; i < plugin.settings.autoClearLines;i++)
			{
				player.sendMessage("");
			}
			if(!plugin.settings.autoClearMessage)continue;
			
			for (final String msg: plugin.messages.autoClearMessages) 
			{
				player.sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
			}
		}
	}
}
