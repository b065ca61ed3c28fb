/*
 * Stores named waypoints in three groups and keeps all of them in one JSON file,
 * config/directiongps/waypoints.json under the server's directory. The groups are global
 * waypoints, each player's own waypoints, and waypoints assigned to a player. One shared instance
 * serves every caller. Each public method is synchronized and first calls loadIfNeeded, which
 * rereads the file only when the resolved path changes. It then reads the in-memory maps, or
 * changes them and rewrites the whole file. Names match ignoring case through key, while each
 * Waypoint keeps its original spelling for display and sorting.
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
    private static final WaypointRepository INSTANCE = new WaypointRepository();

    /**
     * Keyed by the lowercased name. LinkedHashMap keeps insertion order, which is also the order
     * written to the file.
     */
    private final Map<String, Waypoint> global = new LinkedHashMap<>();
    /**
     * Outer keys are player UUIDs. Loading skips empty groups and removals drop an inner map once
     * it empties, so every stored inner map holds at least one waypoint.
     */
    private final Map<UUID, Map<String, Waypoint>> personal = new LinkedHashMap<>();
    /**
     * Same shape as personal, and saved under "assigned" in the file. Lookups and listings check
     * it after the player's own waypoints.
     */
    private final Map<UUID, Map<String, Waypoint>> assigned = new LinkedHashMap<>();
    private Path file;

    private WaypointRepository() {
    }

    public static WaypointRepository get() {
        return INSTANCE;
    }

    /**
     * A player's own waypoint wins over an assigned one whose name matches ignoring case. The
     * assigned map is checked only when no own waypoint is found, and null is returned when
     * neither has the name.
     */
    public synchronized Waypoint getPlayer(MinecraftServer server, UUID playerId, String name) {
        loadIfNeeded(server);
        Map<String, Waypoint> own = personal.get(playerId);
        Waypoint waypoint = own != null ? own.get(key(name)) : null;
        if (waypoint != null) {
            return waypoint;
        }
        Map<String, Waypoint> received = assigned.get(playerId);
        return received != null ? received.get(key(name)) : null;
    }

    public synchronized Waypoint getGlobal(MinecraftServer server, String name) {
        loadIfNeeded(server);
        return global.get(key(name));
    }

    /**
     * Counts only the player's own waypoints, not the assigned ones.
     */
    public synchronized int getPlayerCount(MinecraftServer server, UUID playerId) {
        loadIfNeeded(server);
        Map<String, Waypoint> playerWaypoints = personal.get(playerId);
        return playerWaypoints == null ? 0 : playerWaypoints.size();
    }

    public synchronized void savePlayer(MinecraftServer server, UUID playerId, Waypoint waypoint) throws IOException {
        loadIfNeeded(server);
        // Saving a name that matches an existing one ignoring case replaces it. For example,
        // saving "Home" after "home" leaves one entry, shown as "Home". Every save rewrites the
        // whole file.
        personal.computeIfAbsent(playerId, id -> new LinkedHashMap<>()).put(key(waypoint.name), waypoint);
        save();
    }

    public synchronized void saveAssigned(MinecraftServer server, UUID playerId, Waypoint waypoint) throws IOException {
        loadIfNeeded(server);
        assigned.computeIfAbsent(playerId, id -> new LinkedHashMap<>()).put(key(waypoint.name), waypoint);
        save();
    }

    public synchronized void saveGlobal(MinecraftServer server, Waypoint waypoint) throws IOException {
        loadIfNeeded(server);
        global.put(key(waypoint.name), waypoint);
        save();
    }

    /**
     * Tries the player's own waypoints first and stops there on success, so a name in both groups
     * needs two calls to remove both. Returns false without writing the file when neither group
     * held the name.
     */
    public synchronized boolean removePlayer(MinecraftServer server, UUID playerId, String name) throws IOException {
        loadIfNeeded(server);
        Map<String, Waypoint> playerWaypoints = personal.get(playerId);
        if (playerWaypoints != null && playerWaypoints.remove(key(name)) != null) {
            if (playerWaypoints.isEmpty()) {
                personal.remove(playerId);
            }
            save();
            return true;
        }
        playerWaypoints = assigned.get(playerId);
        if (playerWaypoints == null || playerWaypoints.remove(key(name)) == null) {
            return false;
        }
        if (playerWaypoints.isEmpty()) {
            assigned.remove(playerId);
        }
        save();
        return true;
    }

    public synchronized List<String> getPlayerNames(MinecraftServer server, UUID playerId) {
        loadIfNeeded(server);
        Map<String, Waypoint> playerWaypoints = personal.get(playerId);
        // Own names come first and then assigned names, each group sorted separately. A name in
        // both groups appears twice.
        List<String> names = new ArrayList<>(sortedNames(playerWaypoints));
        names.addAll(sortedNames(assigned.get(playerId)));
        return names;
    }

    public synchronized List<String> getGlobalNames(MinecraftServer server) {
        loadIfNeeded(server);
        return sortedNames(global);
    }

    public synchronized List<Waypoint> getGlobalWaypoints(MinecraftServer server) {
        loadIfNeeded(server);
        List<Waypoint> result = new ArrayList<>(global.values());
        // Sorts by display name ignoring case, so "alpha" comes before "Beta".
        result.sort((first, second) -> String.CASE_INSENSITIVE_ORDER.compare(first.name, second.name));
        return result;
    }

    public synchronized List<Waypoint> getPlayerWaypoints(MinecraftServer server, UUID playerId) {
        loadIfNeeded(server);
        Map<String, Waypoint> playerWaypoints = personal.get(playerId);
        Map<String, Waypoint> received = assigned.get(playerId);
        // Returns an immutable empty list when the player has nothing in either group. Otherwise
        // it returns a new list with both groups sorted together.
        if ((playerWaypoints == null || playerWaypoints.isEmpty()) && (received == null || received.isEmpty())) {
            return Collections.emptyList();
        }

        List<Waypoint> result = new ArrayList<>();
        if (playerWaypoints != null) {
            result.addAll(playerWaypoints.values());
        }
        if (received != null) {
            result.addAll(received.values());
        }
        result.sort((first, second) -> String.CASE_INSENSITIVE_ORDER.compare(first.name, second.name));
        return result;
    }

    public synchronized List<String> getAvailableNames(MinecraftServer server, UUID playerId) {
        loadIfNeeded(server);
        // The case-insensitive TreeSet merges duplicates across own, assigned and global
        // waypoints. add keeps the first spelling it sees, so an own "Home" hides a global "HOME".
        // The result is sorted ignoring case.
        Set<String> names = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        Map<String, Waypoint> own = personal.get(playerId);
        if (own != null) {
            for (Waypoint waypoint : own.values()) {
                names.add(waypoint.name);
            }
        }
        Map<String, Waypoint> received = assigned.get(playerId);
        if (received != null) {
            for (Waypoint waypoint : received.values()) {
                names.add(waypoint.name);
            }
        }
        for (Waypoint waypoint : global.values()) {
            names.add(waypoint.name);
        }
        return new ArrayList<>(names);
    }

    private void loadIfNeeded(MinecraftServer server) {
        // Comparing with the last loaded path makes the first call (file still null), and any
        // later change of server directory, load afresh. All other calls reuse what is in memory.
        Path requestedFile = server.func_71238_n().toPath().resolve("config").resolve("directiongps").resolve("waypoints.json");
        if (requestedFile.equals(file)) {
            return;
        }
        file = requestedFile;
        // The maps are cleared before reading. So a missing file, a root that is not an object, or
        // a failed parse leaves the repository empty instead of holding an earlier server's data.
        global.clear();
        personal.clear();
        assigned.clear();
        if (!Files.isRegularFile(file)) {
            return;
        }

        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            JsonElement rootElement = new JsonParser().parse(reader);
            if (!rootElement.isJsonObject()) {
                return;
            }
            JsonObject root = rootElement.getAsJsonObject();
            readWaypoints(root.get("global"), global);

            JsonElement playersElement = root.get("players");
            if (playersElement != null && playersElement.isJsonObject()) {
                for (Map.Entry<String, JsonElement> entry : playersElement.getAsJsonObject().entrySet()) {
                    // A player whose value is not a JSON object is skipped. A key that is not a
                    // valid UUID makes UUID.fromString throw IllegalArgumentException, which skips
                    // only that player with a warning.
                    if (!entry.getValue().isJsonObject()) {
                        continue;
                    }
                    try {
                        UUID playerId = UUID.fromString(entry.getKey());
                        Map<String, Waypoint> playerWaypoints = new LinkedHashMap<>();
                        readWaypoints(entry.getValue(), playerWaypoints);
                        // A player whose entries were all invalid is not added, so stored inner
                        // maps are never empty.
                        if (!playerWaypoints.isEmpty()) {
                            personal.put(playerId, playerWaypoints);
                        }
                    } catch (IllegalArgumentException ignored) {
                        LOGGER.warn("Ignoring invalid player UUID in GPS waypoint storage: {}", entry.getKey());
                    }
                }
            }

            JsonElement assignedElement = root.get("assigned");
            if (assignedElement != null && assignedElement.isJsonObject()) {
                // Unlike the players section, this loop does not check for an object;
                // readWaypoints itself ignores values that are not objects.
                for (Map.Entry<String, JsonElement> entry : assignedElement.getAsJsonObject().entrySet()) {
                    try {
                        UUID playerId = UUID.fromString(entry.getKey());
                        Map<String, Waypoint> waypoints = new LinkedHashMap<>();
                        readWaypoints(entry.getValue(), waypoints);
                        if (!waypoints.isEmpty()) {
                            assigned.put(playerId, waypoints);
                        }
                    } catch (IllegalArgumentException ignored) {
                        LOGGER.warn("Ignoring invalid assigned GPS player UUID: {}", entry.getKey());
                    }
                }
            }
        } catch (Exception exception) {
            // Any other failure while reading, such as malformed JSON, discards everything loaded
            // so far so no half-read state remains. The error is logged, not thrown. Forgetting the
            // path rereads the file on the next call and keeps save() from writing the empty maps
            // over the stored waypoints.
            global.clear();
            personal.clear();
            assigned.clear();
            LOGGER.error("Could not load GPS waypoint storage from {}", file, exception);
            file = null;
        }
    }

    private void readWaypoints(JsonElement element, Map<String, Waypoint> destination) {
        if (element == null || !element.isJsonObject()) {
            return;
        }
        for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
            if (!entry.getValue().isJsonObject()) {
                continue;
            }
            try {
                JsonObject value = entry.getValue().getAsJsonObject();
                // The stored "name" property comes first and the JSON key is only a fallback.
                // Either way the map key is computed again from the name, so two entries that
                // differ only in case collapse into the later one.
                String name = value.has("name") ? value.get("name").getAsString() : entry.getKey();
                // A missing dimension or coordinate makes get return null and the chained call
                // throw. That skips only this entry, with a warning.
                String dimension = value.get("dimension").getAsString();
                double x = value.get("x").getAsDouble();
                double y = value.get("y").getAsDouble();
                double z = value.get("z").getAsDouble();
                destination.put(key(name), new Waypoint(name, dimension, x, y, z));
            } catch (RuntimeException exception) {
                LOGGER.warn("Ignoring invalid GPS destination '{}' in {}", entry.getKey(), file);
            }
        }
    }

    private void save() throws IOException {
        if (file == null) {
            throw new IOException("GPS waypoint storage could not be loaded, so it is not overwritten");
        }
        Files.createDirectories(file.getParent());
        JsonObject root = new JsonObject();
        // Every save writes all three sections, even when empty, so the file always has "global",
        // "players" and "assigned".
        root.add("global", writeWaypoints(global));

        JsonObject players = new JsonObject();
        for (Map.Entry<UUID, Map<String, Waypoint>> entry : personal.entrySet()) {
            players.add(entry.getKey().toString(), writeWaypoints(entry.getValue()));
        }
        root.add("players", players);

        JsonObject assignedRoot = new JsonObject();
        for (Map.Entry<UUID, Map<String, Waypoint>> entry : assigned.entrySet()) {
            assignedRoot.add(entry.getKey().toString(), writeWaypoints(entry.getValue()));
        }
        root.add("assigned", assignedRoot);

        // The JSON is written to waypoints.json.tmp first. It then replaces the real file with an
        // atomic move, or with a plain replacing move if the atomic one throws. An error from that
        // second move reaches the caller.
        Path temporaryFile = file.resolveSibling(file.getFileName().toString() + ".tmp");
        try (Writer writer = Files.newBufferedWriter(temporaryFile, StandardCharsets.UTF_8)) {
            GSON.toJson(root, writer);
        }
        try {
            Files.move(temporaryFile, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException atomicMoveUnsupported) {
            Files.move(temporaryFile, file, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private JsonObject writeWaypoints(Map<String, Waypoint> entries) {
        JsonObject result = new JsonObject();
        for (Waypoint waypoint : entries.values()) {
            JsonObject value = new JsonObject();
            value.addProperty("name", waypoint.name);
            value.addProperty("dimension", waypoint.dimension);
            value.addProperty("x", waypoint.x);
            value.addProperty("y", waypoint.y);
            value.addProperty("z", waypoint.z);
            // Each entry is keyed by its lowercased name. readWaypoints uses this key only when
            // "name" is missing.
            result.add(key(waypoint.name), value);
        }
        return result;
    }

    private List<String> sortedNames(Map<String, Waypoint> entries) {
        // Returns an immutable empty list for null or empty input. Otherwise it returns a new list
        // sorted ignoring case, with names that differ only in case merged.
        if (entries == null || entries.isEmpty()) {
            return Collections.emptyList();
        }
        Set<String> names = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        for (Waypoint waypoint : entries.values()) {
            names.add(waypoint.name);
        }
        return new ArrayList<>(names);
    }

    private static String key(String name) {
        return name.toLowerCase(Locale.ROOT);
    }
}
