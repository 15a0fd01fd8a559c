/*
 * Carries one click from Server.click to the listeners.
 */
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Stand-in of Bukkit's InventoryClickEvent: a left or right click on one slot of an open inventory.
 */
public class InventoryClickEvent extends Event {
    private final Player whoClicked;
    private final Inventory inventory;
    private final int slot;
    private final boolean leftClick;
    private boolean cancelled;

    public InventoryClickEvent(Player whoClicked, Inventory inventory, int slot, boolean leftClick) {
        this.whoClicked = whoClicked;
        this.inventory = inventory;
        this.slot = slot;
        this.leftClick = leftClick;
    }

    public Player getWhoClicked() {
        return whoClicked;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public ItemStack getCurrentItem() {
        return slot >= 0 && slot < inventory.getSize() ? inventory.getItem(slot) : null;
    }

    public boolean isLeftClick() {
        return leftClick;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Only a flag here, as no click moves items in this stub.
     */
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
