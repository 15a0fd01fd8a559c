package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in of Bukkit's FileConfiguration: a configuration tree that can be saved to a file as YAML,
 * through SnakeYAML.
 */
public class FileConfiguration extends ConfigurationSection {
    private boolean copyDefaults;

    /** Stand-in of Bukkit's configuration options: only whether defaults are copied in. */
    public final class Options {
        public Options copyDefaults(boolean value) {
            copyDefaults = value;
            return this;
        }
    }

    protected FileConfiguration(Map<String, Object> values) {
        super(values);
    }

    public Options options() {
        return new Options();
    }

    /** Writes the values, with the defaults' missing paths copied in when options() asks for it. */
    public void save(File file) throws IOException {
        if (copyDefaults && defaults != null) {
            for (String path : defaults.getKeys(true)) {
                if (!(defaults.get(path) instanceof Map) && find(path) == null) {
                    set(path, defaults.get(path));
                }
            }
        }
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        Files.writeString(file.toPath(), new Yaml(options).dump(values), StandardCharsets.UTF_8);
    }

    @SuppressWarnings("unchecked")
    private void set(String path, Object value) {
        Map<String, Object> section = values;
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1; i++) {
            section = (Map<String, Object>) section.computeIfAbsent(keys[i], key -> new LinkedHashMap<String, Object>());
        }
        section.put(keys[keys.length - 1], value);
    }
}
