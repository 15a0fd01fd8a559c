/*
 * Records what each player is sent and prints it through the Server.
 */
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Stand-in of an online player: the permissions it joined with and the inventory open for it.
 * What it gets is printed as "[NAME] text" and kept in messages.
 */
public class Player implements CommandSender {
    public final List<String> messages = new ArrayList<>();
    private final Server server;
    private final String name;
    private final Set<String> permissions = new HashSet<>();
    private Inventory openInventory;

    public Player(Server server, String name, String... permissions) {
        this.server = server;
        this.name = name;
        for (String permission : permissions) {
            this.permissions.add(permission.toLowerCase());
        }
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
        server.show(name, message);
    }

    @Override
    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return name;
    }

    /**
     * Derived from the name alone, as an offline-mode server does, so a rejoin keeps it.
     */
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Only join permissions count, ignoring operator status and plugin.yml defaults.
     */
    @Override
    public boolean hasPermission(String permission) {
        return permissions.contains(permission.toLowerCase());
    }

    /** Opens the inventory (closing any other) and prints its title and filled slots. */
    public void openInventory(Inventory inventory) {
        if (openInventory != null) {
            closeInventory();
        }
        openInventory = inventory;
        server.show(name, "opens inventory \"" + inventory.getTitle() + "\"");
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item != null) {
                server.show(name, "  slot " + slot + ": " + item.getType() + " \"" + item.getItemMeta().getDisplayName() + "\"");
            }
        }
    }

    public void closeInventory() {
        if (openInventory != null) {
            server.show(name, "closes inventory \"" + openInventory.getTitle() + "\"");
            openInventory = null;
        }
    }

    public Inventory getOpenInventory() {
        return openInventory;
    }
}
