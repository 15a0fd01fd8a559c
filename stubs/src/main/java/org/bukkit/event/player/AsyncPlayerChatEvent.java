package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Stand-in of Bukkit's AsyncPlayerChatEvent: a player's chat message, which a listener may cancel.
 */
public class AsyncPlayerChatEvent extends PlayerEvent {
    private boolean cancelled;

    public AsyncPlayerChatEvent(Player player) {
        super(player);
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
