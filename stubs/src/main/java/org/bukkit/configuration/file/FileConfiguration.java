// Stand-in for the server's API.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.Yaml;

public abstract class FileConfiguration {
    private Map<?, ?> values = Map.of();

    public void load(File file) throws IOException, InvalidConfigurationException {
        try {
            Object top = new Yaml().load(Files.readString(file.toPath()));
            values = top == null ? Map.of() : (Map<?, ?>) top;
        } catch (RuntimeException e) {
            throw new InvalidConfigurationException(e);
        }
    }

    /**
     * Only top-level keys here; in Bukkit a dotted path reaches into sections.
     */
    public Object get(String path) { return values.get(path); }

    public boolean isString(String path) { return get(path) instanceof String; }

    public String getString(String path) { return getString(path, null); }

    public String getString(String path, String def) { return get(path) == null ? def : get(path).toString(); }

    public int getInt(String path) { return get(path) instanceof Number number ? number.intValue() : 0; }
}
