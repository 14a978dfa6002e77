// Stand-in for the server's API.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
    private final Map<String, Object> keys;

    /**
     * Loads the YAML without the checks Bukkit's constructor makes on name, version and main.
     */
    public PluginDescriptionFile(InputStream pluginYml) { keys = new Yaml().load(pluginYml); }

    public String getName() { return keys.get("name").toString(); }

    public String getVersion() { return keys.get("version").toString(); }

    public String getMain() { return keys.get("main").toString(); }

    @SuppressWarnings("unchecked")
    public Map<String, Map<String, Object>> getCommands() {
        return (Map<String, Map<String, Object>>) keys.getOrDefault("commands", Map.of());
    }
}
