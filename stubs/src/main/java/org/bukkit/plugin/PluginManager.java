package org.bukkit.plugin;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in of Bukkit's PluginManager: loads a plug-in from its jar or classes folder, enables and
 * disables it, and hands events to the @EventHandler methods of its listeners.
 */
public class PluginManager {
    private final Server server;
    private final File pluginFolder;
    private final List<Handler> handlers = new ArrayList<>();

    private record Handler(Plugin plugin, Listener listener, Method method, EventPriority priority) { }

    public PluginManager(Server server, File pluginFolder) {
        this.server = server;
        this.pluginFolder = pluginFolder;
    }

    /** Reads plugin.yml, builds the main class and registers the commands under names and aliases. */
    @SuppressWarnings("unchecked")
    public JavaPlugin loadPlugin(File file) throws IOException, ReflectiveOperationException {
        // Any file or folder URL is accepted here, while Bukkit's loader takes only jar files.
        URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader());
        URL yml = loader.findResource("plugin.yml");
        if (yml == null) {
            throw new IOException(file + " holds no plugin.yml");
        }
        PluginDescriptionFile description;
        try (InputStream in = yml.openStream()) {
            description = new PluginDescriptionFile((Map<String, Object>) new Yaml().load(in));
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(server, description, new File(pluginFolder, description.getName()), loader);
        // Commands are registered at load and never removed, while Bukkit registers them when the
        // plug-in is enabled.
        for (Map.Entry<String, Map<String, Object>> entry : description.getCommands().entrySet()) {
            Map<String, Object> spec = entry.getValue() == null ? Map.of() : entry.getValue();
            PluginCommand command = new PluginCommand(entry.getKey(), String.valueOf(spec.getOrDefault("usage", "")), plugin);
            server.registerCommand(entry.getKey(), command);
            Object aliases = spec.getOrDefault("aliases", List.of());
            for (Object alias : aliases instanceof List ? (List<Object>) aliases : List.of(aliases)) {
                server.registerCommand(String.valueOf(alias), command);
            }
        }
        return plugin;
    }

    public void enablePlugin(Plugin plugin) {
        JavaPlugin javaPlugin = (JavaPlugin) plugin;
        if (!javaPlugin.isEnabled()) {
            javaPlugin.setEnabled(true);
            javaPlugin.onEnable();
        }
    }

    /** Calls onDisable, then drops the plug-in's listeners and cancels its tasks. */
    public void disablePlugin(Plugin plugin) {
        JavaPlugin javaPlugin = (JavaPlugin) plugin;
        if (javaPlugin.isEnabled()) {
            javaPlugin.onDisable();
            javaPlugin.setEnabled(false);
            handlers.removeIf(handler -> handler.plugin() == plugin);
            server.getScheduler().cancelTasks(plugin);
        }
    }

    /** Registers every method of the listener marked @EventHandler that takes one event. */
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only declared methods are scanned, so inherited handlers are missed, while Bukkit also
        // scans public inherited ones.
        for (Method method : listener.getClass().getDeclaredMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null && method.getParameterCount() == 1
                    && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                method.setAccessible(true);
                // Only priority is read from the annotation, while Bukkit also skips handlers
                // marked ignoreCancelled when the event is cancelled.
                handlers.add(new Handler(plugin, listener, method, annotation.priority()));
            }
        }
    }

    /** Hands the event to each handler that takes its type, lowest priority first. */
    public void callEvent(Event event) {
        List<Handler> called = new ArrayList<>(handlers);
        called.sort(Comparator.comparing(Handler::priority));
        for (Handler handler : called) {
            if (handler.method().getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method().invoke(handler.listener(), event);
                } catch (InvocationTargetException e) {
                    // Failures print to standard output, while Bukkit logs them at SEVERE.
                    System.out.println("Could not pass " + event.getClass().getSimpleName() + " to "
                            + handler.listener().getClass().getName());
                    e.getCause().printStackTrace(System.out);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
