// Stand-in for the server's API.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

import org.bukkit.Server;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private record Handler(JavaPlugin plugin, Object listener, Method method) {
    }

    private final Set<JavaPlugin> enabled = new HashSet<>();
    private final List<Handler> handlers = new ArrayList<>();

    public void enablePlugin(JavaPlugin plugin) {
        if (enabled.add(plugin)) {
            Server.LOG.info("[" + plugin.getDescription().getName() + "] Enabling v" + plugin.getDescription().getVersion());
            plugin.onEnable();
        }
    }

    /**
     * Unlike Bukkit, disabling does not cancel the plug-in's scheduled tasks.
     */
    public void disablePlugin(JavaPlugin plugin) {
        if (enabled.contains(plugin)) {
            Server.LOG.info("[" + plugin.getDescription().getName() + "] Disabling");
            plugin.onDisable();
            enabled.remove(plugin);
            handlers.removeIf(handler -> handler.plugin == plugin);
        }
    }

    public boolean isPluginEnabled(JavaPlugin plugin) { return enabled.contains(plugin); }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method method : listener.getClass().getDeclaredMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) {
                method.setAccessible(true);
                handlers.add(new Handler(plugin, listener, method));
            }
        }
    }

    public void callEvent(Object event) {
        for (Handler handler : List.copyOf(handlers)) {
            if (handler.method.getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method.invoke(handler.listener, event);
                } catch (ReflectiveOperationException e) {
                    Server.LOG.log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName(), e.getCause());
                }
            }
        }
    }
}
