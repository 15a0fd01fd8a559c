package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Stand-in of Bukkit's ItemStack: a material and its meta (amount and data value are not kept).
 */
public class ItemStack {
    private final Material type;
    private ItemMeta meta;

    public ItemStack(Material type, int amount, short durability) {
        this.type = type;
    }

    public Material getType() {
        return type;
    }

    /** A copy of the meta; setItemMeta stores the changes. */
    public ItemMeta getItemMeta() {
        return meta == null ? new ItemMeta() : meta.clone();
    }

    public boolean hasItemMeta() {
        return meta != null;
    }

    public void setItemMeta(ItemMeta meta) {
        this.meta = meta.clone();
    }
}
