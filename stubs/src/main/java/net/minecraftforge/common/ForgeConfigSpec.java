/*
 * Stand-in for the host (Forge 36): a mod's config values with their defaults and ranges, read
 * from a TOML file. Only what such a file needs here is read: [section] headers, key = number
 * lines and # comments. A missing key, or a value that is not a number of the right kind or lies
 * outside its range, keeps the default.
 */
package net.minecraftforge.common;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ForgeConfigSpec {
    private static final Logger LOGGER = LogManager.getLogger();
    private final List<ConfigValue<?>> values;

    private ForgeConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
    }

    public void load(Path file) throws IOException {
        Map<String, String> entries = new HashMap<String, String>();
        String section = "";
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            int comment = line.indexOf('#');
            String text = (comment < 0 ? line : line.substring(0, comment)).trim();
            int equals = text.indexOf('=');
            if (text.startsWith("[") && text.endsWith("]")) {
                section = text.substring(1, text.length() - 1).trim() + ".";
            } else if (equals > 0) {
                entries.put(section + text.substring(0, equals).trim(), text.substring(equals + 1).trim());
            }
        }
        for (ConfigValue<?> value : values) {
            String raw = entries.get(value.path);
            if (raw != null && !value.set(raw)) {
                LOGGER.warn("Config value {} = {} in {} is invalid; keeping {}", value.path, raw, file, value.defaultValue);
            }
        }
    }

    public static class Builder {
        private final List<String> path = new ArrayList<String>();
        private final List<ConfigValue<?>> values = new ArrayList<ConfigValue<?>>();

        public Builder push(String name) {
            path.add(name);
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        /** Comments are written to the file by Forge; the stand-in never writes one. */
        public Builder comment(String comment) {
            return this;
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            IntValue value = new IntValue(key(name), defaultValue, min, max);
            values.add(value);
            return value;
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            DoubleValue value = new DoubleValue(key(name), defaultValue, min, max);
            values.add(value);
            return value;
        }

        public ForgeConfigSpec build() {
            return new ForgeConfigSpec(new ArrayList<ConfigValue<?>>(values));
        }

        private String key(String name) {
            return path.isEmpty() ? name : String.join(".", path) + "." + name;
        }
    }

    /** A number read within [min, max]; NaN compares above every number, so it is refused. */
    public static class ConfigValue<T extends Comparable<T>> {
        final String path;
        final T defaultValue;
        private final T min;
        private final T max;
        private final Function<String, T> parser;
        private T value;

        ConfigValue(String path, T defaultValue, T min, T max, Function<String, T> parser) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.min = min;
            this.max = max;
            this.parser = parser;
            this.value = defaultValue;
        }

        public T get() {
            return value;
        }

        /** Takes the raw TOML value when it is valid; false leaves the current value. */
        boolean set(String raw) {
            try {
                T parsed = parser.apply(raw);
                if (parsed.compareTo(min) < 0 || parsed.compareTo(max) > 0) {
                    return false;
                }
                value = parsed;
                return true;
            } catch (NumberFormatException notANumber) {
                return false;
            }
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String path, int defaultValue, int min, int max) {
            super(path, defaultValue, min, max, Integer::valueOf);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(String path, double defaultValue, double min, double max) {
            super(path, defaultValue, min, max, Double::valueOf);
        }
    }
}
