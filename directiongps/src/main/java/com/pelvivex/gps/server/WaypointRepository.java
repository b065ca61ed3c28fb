/*
 * Keeps a server-wide store of named waypoints in three groups: global ones, each player's own,
 * and ones assigned to a player. All three are keyed by the lower-cased name, so lookups ignore
 * case. Every public method is synchronized on the single shared instance and first calls
 * loadIfNeeded, which refills the maps from a JSON file under the server directory whenever that
 * path differs from the last one loaded. Each save or remove changes one map and then rewrites the
 * whole file through a temporary file that is moved over the old one.
 */
package com.pelvivex.gps.server;

import com.pelvivex.gps.Waypoint;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class WaypointRepository {
    private static final Logger LOGGER = LogManager.getLogger();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * The private constructor leaves get() as the only way in, so every caller shares these maps
     * and this instance's lock.
     */
    private static final WaypointRepository INSTANCE = new WaypointRepository();

    /**
     * Global waypoints by lower-cased name; LinkedHashMap keeps insertion order, which is the
     * order save() writes them out.
     */
    private final Map<String, Waypoint> global = new LinkedHashMap<String, Waypoint>();
    /**
     * Each player's own waypoints, written under "players"; a player's entry is dropped once it
     * becomes empty, and loading skips players with no readable waypoints.
     */
    private final Map<UUID, Map<String, Waypoint>> personal = new LinkedHashMap<UUID, Map<String, Waypoint>>();
    /**
     * Waypoints given to a player, written under "assigned"; they are kept apart from personal
     * ones, so getPlayerCount counts only the player's own.
     */
    private final Map<UUID, Map<String, Waypoint>> assigned = new LinkedHashMap<UUID, Map<String, Waypoint>>();
    /**
     * Path the maps were last loaded from; it is null until the first call, so the first call
     * always loads.
     */
    private Path file;

    private WaypointRepository() {
    }

    public static WaypointRepository get() {
        return INSTANCE;
    }

    /**
     * Personal waypoints win over assigned ones: if both maps hold "Home", the personal one is
     * returned and the assigned one is never reached.
     */
    public synchronized Waypoint getPlayer(MinecraftServer server, UUID player, String name) {
        loadIfNeeded(server);
        Map<String, Waypoint> own = this.personal.get(player);
        Waypoint value = own == null ? null : own.get(key(name));
        if (value != null) {
            return value;
        }
        Map<String, Waypoint> received = this.assigned.get(player);
        return received == null ? null : received.get(key(name));
    }

    public synchronized Waypoint getGlobal(MinecraftServer server, String name) {
        loadIfNeeded(server);
        return this.global.get(key(name));
    }

    public synchronized int getPlayerCount(MinecraftServer server, UUID player) {
        loadIfNeeded(server);
        Map<String, Waypoint> waypoints = this.personal.get(player);
        return waypoints == null ? 0 : waypoints.size();
    }

    public synchronized void savePlayer(MinecraftServer server, UUID player, Waypoint waypoint) throws IOException {
        loadIfNeeded(server);
        // Storing under key(waypoint.name) replaces any waypoint whose name differs only in case,
        // so saving "home" overwrites "Home".
        this.personal.computeIfAbsent(player, ignored -> new LinkedHashMap<String, Waypoint>())
                .put(key(waypoint.name), waypoint);
        // If save() throws, the new waypoint stays in memory even though the file was not updated.
        save();
    }

    public synchronized void saveAssigned(MinecraftServer server, UUID player, Waypoint waypoint) throws IOException {
        loadIfNeeded(server);
        this.assigned.computeIfAbsent(player, ignored -> new LinkedHashMap<String, Waypoint>())
                .put(key(waypoint.name), waypoint);
        save();
    }

    public synchronized void saveGlobal(MinecraftServer server, Waypoint waypoint) throws IOException {
        loadIfNeeded(server);
        this.global.put(key(waypoint.name), waypoint);
        save();
    }

    public synchronized boolean removePlayer(MinecraftServer server, UUID player, String name) throws IOException {
        loadIfNeeded(server);
        Map<String, Waypoint> own = this.personal.get(player);
        // A personal match returns before the assigned map is checked, so when a name is in both
        // maps only the personal one is removed.
        if (own != null && own.remove(key(name)) != null) {
            // An emptied map is removed so that save() writes no empty object for the player.
            if (own.isEmpty()) {
                this.personal.remove(player);
            }
            save();
            return true;
        }
        Map<String, Waypoint> received = this.assigned.get(player);
        if (received != null && received.remove(key(name)) != null) {
            if (received.isEmpty()) {
                this.assigned.remove(player);
            }
            save();
            return true;
        }
        return false;
    }

    public synchronized List<String> getPlayerNames(MinecraftServer server, UUID player) {
        loadIfNeeded(server);
        Map<String, Waypoint> own = this.personal.get(player);
        // Personal names come first and are sorted on their own; assigned names follow in a
        // separately sorted block.
        List<String> names = new ArrayList<String>(sortedNames(own));
        names.addAll(sortedNames(this.assigned.get(player)));
        return names;
    }

    public synchronized List<String> getGlobalNames(MinecraftServer server) {
        loadIfNeeded(server);
        return sortedNames(this.global);
    }

    public synchronized List<Waypoint> getGlobalWaypoints(MinecraftServer server) {
        loadIfNeeded(server);
        List<Waypoint> values = new ArrayList<Waypoint>(this.global.values());
        // Sorting by display name ignoring case gives, for example, "alpha", "Beta", "gamma"
        // rather than putting upper case first.
        values.sort((left, right) -> String.CASE_INSENSITIVE_ORDER.compare(left.name, right.name));
        return values;
    }

    public synchronized List<Waypoint> getPlayerWaypoints(MinecraftServer server, UUID player) {
        loadIfNeeded(server);
        Map<String, Waypoint> own = this.personal.get(player);
        Map<String, Waypoint> received = this.assigned.get(player);
        // With nothing to return this gives the shared immutable empty list; otherwise the caller
        // gets a new mutable list.
        if ((own == null || own.isEmpty()) && (received == null || received.isEmpty())) {
            return Collections.emptyList();
        }
        List<Waypoint> values = new ArrayList<Waypoint>();
        if (own != null) {
            values.addAll(own.values());
        }
        if (received != null) {
            values.addAll(received.values());
        }
        values.sort((left, right) -> String.CASE_INSENSITIVE_ORDER.compare(left.name, right.name));
        return values;
    }

    public synchronized List<String> getAvailableNames(MinecraftServer server, UUID player) {
        loadIfNeeded(server);
        // A case-insensitive TreeSet keeps the first spelling added, so a personal "Home" hides an
        // assigned or global "HOME". Only one of them appears.
        Set<String> names = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
        Map<String, Waypoint> own = this.personal.get(player);
        if (own != null) {
            for (Waypoint waypoint : own.values()) {
                names.add(waypoint.name);
            }
        }
        Map<String, Waypoint> received = this.assigned.get(player);
        if (received != null) {
            for (Waypoint waypoint : received.values()) {
                names.add(waypoint.name);
            }
        }
        for (Waypoint waypoint : this.global.values()) {
            names.add(waypoint.name);
        }
        return new ArrayList<String>(names);
    }

    // Reloads the storage whenever the server's storage file differs from the loaded one.
    private void loadIfNeeded(MinecraftServer server) {
        // The path is recomputed on every call, so a server with a different directory triggers a
        // fresh load.
        Path requestedFile = server.func_71238_n().toPath()
                .resolve("config").resolve("directiongps").resolve("waypoints.json");
        if (requestedFile.equals(this.file)) {
            return;
        }
        // The path is recorded before reading, so a missing file is not looked for again until the
        // path changes; an unreadable one is read again on the next call. Clearing the maps keeps
        // nothing from the previous file.
        this.file = requestedFile;
        this.global.clear();
        this.personal.clear();
        this.assigned.clear();
        // A missing file leaves all maps empty; the first save creates it.
        if (!Files.isRegularFile(this.file)) {
            return;
        }
        try (Reader reader = Files.newBufferedReader(this.file, StandardCharsets.UTF_8)) {
            JsonElement parsed = new JsonParser().parse(reader);
            // A root that is an array or a primitive yields empty maps without an error.
            if (!parsed.isJsonObject()) {
                return;
            }
            JsonObject root = parsed.getAsJsonObject();
            readWaypoints(root.get("global"), this.global);
            JsonElement players = root.get("players");
            if (players != null && players.isJsonObject()) {
                for (Map.Entry<String, JsonElement> entry : players.getAsJsonObject().entrySet()) {
                    if (!entry.getValue().isJsonObject()) {
                        continue;
                    }
                    // UUID.fromString throws IllegalArgumentException on a bad key, and the catch
                    // skips only that player.
                    try {
                        UUID playerId = UUID.fromString(entry.getKey());
                        Map<String, Waypoint> waypoints = new LinkedHashMap<String, Waypoint>();
                        readWaypoints(entry.getValue(), waypoints);
                        if (!waypoints.isEmpty()) {
                            this.personal.put(playerId, waypoints);
                        }
                    } catch (IllegalArgumentException ignored) {
                        LOGGER.warn("Ignoring invalid player UUID in GPS waypoint storage: {}", entry.getKey());
                    }
                }
            }
            JsonElement received = root.get("assigned");
            if (received != null && received.isJsonObject()) {
                for (Map.Entry<String, JsonElement> entry : received.getAsJsonObject().entrySet()) {
                    // Entries that are not objects need no check here, because readWaypoints
                    // ignores them and the empty map is not stored.
                    try {
                        UUID playerId = UUID.fromString(entry.getKey());
                        Map<String, Waypoint> waypoints = new LinkedHashMap<String, Waypoint>();
                        readWaypoints(entry.getValue(), waypoints);
                        if (!waypoints.isEmpty()) {
                            this.assigned.put(playerId, waypoints);
                        }
                    } catch (IllegalArgumentException ignored) {
                        LOGGER.warn("Ignoring invalid assigned GPS player UUID: {}", entry.getKey());
                    }
                }
            }
        } catch (Exception exception) {
            // Any other failure, such as malformed JSON or an I/O error, empties all three maps,
            // so a partly read file is never used. Forgetting the path keeps save() from writing
            // the empty maps over the stored waypoints.
            this.global.clear();
            this.personal.clear();
            this.assigned.clear();
            LOGGER.error("Could not load GPS waypoint storage from {}", this.file, exception);
            this.file = null;
        }
    }

    private void readWaypoints(JsonElement rawValues, Map<String, Waypoint> destination) {
        if (rawValues == null || !rawValues.isJsonObject()) {
            return;
        }
        for (Map.Entry<String, JsonElement> entry : rawValues.getAsJsonObject().entrySet()) {
            if (!entry.getValue().isJsonObject()) {
                continue;
            }
            try {
                JsonObject object = entry.getValue().getAsJsonObject();
                // The stored "name" is preferred over the JSON key. Because the entry is re-keyed
                // by key(name), two entries that differ only in case collapse into the later one.
                String name = object.has("name") ? object.get("name").getAsString() : entry.getKey();
                // A missing field makes get return null and getAsString throw; a field of the
                // wrong type throws as well. The catch below skips just that entry.
                String dimension = object.get("dimension").getAsString();
                double x = object.get("x").getAsDouble();
                double y = object.get("y").getAsDouble();
                double z = object.get("z").getAsDouble();
                destination.put(key(name), new Waypoint(name, dimension, x, y, z));
            } catch (RuntimeException exception) {
                LOGGER.warn("Ignoring invalid GPS destination '{}' in {}", entry.getKey(), this.file);
            }
        }
    }

    private void save() throws IOException {
        if (this.file == null) {
            throw new IOException("GPS waypoint storage could not be loaded, so it is not overwritten");
        }
        // Creates the config/directiongps folders on the first save. The whole store is serialized
        // each time, not only the changed map.
        Files.createDirectories(this.file.getParent());
        JsonObject root = new JsonObject();
        root.add("global", writeWaypoints(this.global));
        JsonObject players = new JsonObject();
        for (Map.Entry<UUID, Map<String, Waypoint>> entry : this.personal.entrySet()) {
            players.add(entry.getKey().toString(), writeWaypoints(entry.getValue()));
        }
        root.add("players", players);
        JsonObject assignedRoot = new JsonObject();
        for (Map.Entry<UUID, Map<String, Waypoint>> entry : this.assigned.entrySet()) {
            assignedRoot.add(entry.getKey().toString(), writeWaypoints(entry.getValue()));
        }
        root.add("assigned", assignedRoot);
        // Writing to waypoints.json.tmp first means the real file is replaced only after the new
        // content is fully written and closed.
        Path temporary = this.file.resolveSibling(this.file.getFileName().toString() + ".tmp");
        try (Writer writer = Files.newBufferedWriter(temporary, StandardCharsets.UTF_8)) {
            GSON.toJson(root, writer);
        }
        try {
            Files.move(temporary, this.file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException atomicUnsupported) {
            // Fall back to a plain move where the file system cannot move atomically.
            Files.move(temporary, this.file, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private JsonObject writeWaypoints(Map<String, Waypoint> values) {
        JsonObject object = new JsonObject();
        for (Waypoint waypoint : values.values()) {
            JsonObject value = new JsonObject();
            value.addProperty("name", waypoint.name);
            value.addProperty("dimension", waypoint.dimension);
            value.addProperty("x", waypoint.x);
            value.addProperty("y", waypoint.y);
            value.addProperty("z", waypoint.z);
            // Keys are written lower-cased; readWaypoints recovers the display spelling from the
            // "name" property.
            object.add(key(waypoint.name), value);
        }
        return object;
    }

    private List<String> sortedNames(Map<String, Waypoint> values) {
        if (values == null || values.isEmpty()) {
            return Collections.emptyList();
        }
        // Names equal ignoring case collapse here too, keeping the first spelling met in the map's
        // insertion order.
        Set<String> names = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
        for (Waypoint waypoint : values.values()) {
            names.add(waypoint.name);
        }
        return new ArrayList<String>(names);
    }

    /**
     * Locale.ROOT keeps the keys independent of the default locale; under a Turkish locale, for
     * instance, "I" still becomes "i".
     */
    private static String key(String name) {
        return name.toLowerCase(Locale.ROOT);
    }
}
