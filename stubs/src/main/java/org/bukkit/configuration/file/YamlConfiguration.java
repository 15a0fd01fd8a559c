/*
 * Builds configurations from SnakeYAML trees, with keys turned to text.
 */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in of Bukkit's YamlConfiguration: a YAML file read and written through SnakeYAML.
 */
public class YamlConfiguration extends FileConfiguration {
    private YamlConfiguration(Map<String, Object> values) {
        super(values);
    }

    /** Reads the file; a missing or unreadable file gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file) {
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return loadConfiguration(reader);
        } catch (IOException e) {
            Logger.getLogger("YamlConfiguration").severe("Cannot load " + file + ": " + e);
            return new YamlConfiguration(new LinkedHashMap<>());
        }
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        // Malformed YAML throws here, unlike Bukkit, which logs it and gives an empty
        // configuration.
        Object tree = new Yaml().load(reader);
        return new YamlConfiguration(tree instanceof Map ? withTextKeys((Map<?, ?>) tree) : new LinkedHashMap<>());
    }
}
