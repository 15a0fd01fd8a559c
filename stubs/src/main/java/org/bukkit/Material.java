package org.bukkit;

/**
 * Stand-in of Bukkit's Material: the items that the plug-ins' menus name, with their numeric ids.
 */
public enum Material {
    WOOL(35), PAPER(339), BED(355), BOOK_AND_QUILL(386), WRITTEN_BOOK(387), EMPTY_MAP(395);

    private final int id;

    Material(int id) {
        this.id = id;
    }

    /** Finds a material by its numeric id or by its name (any case, spaces for underscores). */
    public static Material matchMaterial(String name) {
        String key = name.trim().toUpperCase().replaceAll("\\s+", "_");
        for (Material material : values()) {
            if (material.name().equals(key) || String.valueOf(material.id).equals(key)) {
                return material;
            }
        }
        return null;
    }
}
