// Stand-in for the Bukkit API and the game server behind it, not the real thing: only what the plug-in and the example call.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    private final Map<String, Object> values;

    private FileConfiguration(Map<String, Object> values) {
        this.values = values == null ? new LinkedHashMap<>() : values;
    }

    /** Reads the YAML file, or gives an empty config where there is none. */
    public static FileConfiguration load(File file) {
        if (!file.exists()) {
            return new FileConfiguration(null);
        }
        try (Reader reader = new FileReader(file)) {
            return new FileConfiguration(new Yaml().load(reader));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void save(File file) {
        file.getParentFile().mkdirs();
        try (Writer writer = new FileWriter(file)) {
            new Yaml().dump(values, writer);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Keys are flat here; Bukkit splits a path on dots into nested sections.
     */
    public Object get(String path) {
        return values.get(path);
    }

    public int getInt(String path) {
        return values.get(path) instanceof Number ? ((Number) values.get(path)).intValue() : 0;
    }

    public List<?> getList(String path) {
        return values.get(path) instanceof List ? (List<?>) values.get(path) : null;
    }

    public String getString(String path) {
        return values.get(path) == null ? null : values.get(path).toString();
    }

    public void set(String path, Object value) {
        values.put(path, value);
    }
}
