/*
 * Holds one server-wide set of HUD layout values (scale, left and top) in static fields, stores
 * them as JSON in config/directiongps/hud.json under the server's directory, and sends them to
 * clients as HudSettingsSyncPacket. Every public accessor first calls loadIfNeeded, which reloads
 * only when the resolved path differs from the last one loaded. So the first call for a server
 * reads the file or writes defaults. Mutators clamp, save at once and pass IOException to the
 * caller. Synchronized methods guard the shared statics, and readers get an immutable Snapshot.
 */
package com.pelvivex.gps.server;

import com.pelvivex.gps.network.DirectionNetwork;
import com.pelvivex.gps.network.HudSettingsSyncPacket;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.fml.network.PacketDistributor;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class HudSettings {
    public static final float DEFAULT_SCALE = 0.52F;
    public static final int DEFAULT_LEFT = 8;
    public static final int DEFAULT_TOP = 42;
    public static final float MIN_SCALE = 0.45F;
    public static final float MAX_SCALE = 1.15F;

    private static final Logger LOGGER = LogManager.getLogger();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Path of the file currently loaded. It is null until the first load, so the first
     * loadIfNeeded call always reads.
     */
    private static Path file;
    private static float scale = DEFAULT_SCALE;
    private static int left = DEFAULT_LEFT;
    private static int top = DEFAULT_TOP;

    private HudSettings() {
    }

    /**
     * Copies the fields into a Snapshot while holding the lock, so left, top and scale all come
     * from the same state.
     */
    public static synchronized Snapshot get(MinecraftServer server) {
        loadIfNeeded(server);
        return snapshot();
    }

    public static synchronized void setScale(MinecraftServer server, float value) throws IOException {
        loadIfNeeded(server);
        scale = clamp(value, MIN_SCALE, MAX_SCALE);
        save();
    }

    public static synchronized void adjustScale(MinecraftServer server, float delta) throws IOException {
        loadIfNeeded(server);
        // Example: a scale of 1.10 plus a delta of 0.10 gives 1.20, which is clamped to MAX_SCALE
        // 1.15. A negative delta stops at MIN_SCALE 0.45.
        scale = clamp(scale + delta, MIN_SCALE, MAX_SCALE);
        save();
    }

    public static synchronized void setPosition(MinecraftServer server, int newLeft, int newTop) throws IOException {
        loadIfNeeded(server);
        // Each coordinate is clamped on its own to 0..2000, so (-5, 2500) is stored as (0, 2000).
        left = clamp(newLeft, 0, 2000);
        top = clamp(newTop, 0, 2000);
        save();
    }

    public static synchronized void reset(MinecraftServer server) throws IOException {
        loadIfNeeded(server);
        scale = DEFAULT_SCALE;
        left = DEFAULT_LEFT;
        top = DEFAULT_TOP;
        save();
    }

    /**
     * Unlike loadIfNeeded, this rereads even when the path has not changed. Defaults are restored
     * first, so any key missing from the file ends up at its default.
     */
    public static synchronized void reload(MinecraftServer server) throws IOException {
        file = getFile(server);
        scale = DEFAULT_SCALE;
        left = DEFAULT_LEFT;
        top = DEFAULT_TOP;
        readFile();
        // A default file is written only when the file is still missing. A failure there is logged
        // rather than thrown, and the in-memory defaults stay in use.
        if (!Files.exists(file)) {
            try {
                save();
            } catch (IOException exception) {
                LOGGER.error("Could not create default Direction GPS HUD settings at {}", file, exception);
            }
        }
    }

    /**
     * This method is not synchronized itself. Its values are consistent because get returns a
     * Snapshot taken under the lock.
     */
    public static void sync(ServerPlayerEntity player) {
        Snapshot snapshot = get(player.func_184102_h());
        DirectionNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new HudSettingsSyncPacket(snapshot.left, snapshot.top, snapshot.scale));
    }

    public static void syncAll(MinecraftServer server) {
        Snapshot snapshot = get(server);
        // One packet instance is built and sent to every player in the server's player list.
        HudSettingsSyncPacket packet = new HudSettingsSyncPacket(snapshot.left, snapshot.top, snapshot.scale);
        for (ServerPlayerEntity player : server.func_184103_al().func_181057_v()) {
            DirectionNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
        }
    }

    private static void loadIfNeeded(MinecraftServer server) {
        Path requestedFile = getFile(server);
        if (requestedFile.equals(file)) {
            return;
        }

        file = requestedFile;
        scale = DEFAULT_SCALE;
        left = DEFAULT_LEFT;
        top = DEFAULT_TOP;
        readFile();
        if (!Files.exists(file)) {
            try {
                save();
            } catch (IOException exception) {
                LOGGER.error("Could not create default Direction GPS HUD settings at {}", file, exception);
            }
        }
    }

    private static Path getFile(MinecraftServer server) {
        return server.func_71238_n().toPath()
                .resolve("config")
                .resolve("directiongps")
                .resolve("hud.json");
    }

    private static void readFile() {
        // A missing file, or a path that is a directory, leaves the current values as they are.
        if (!Files.isRegularFile(file)) {
            return;
        }

        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            JsonObject root = new JsonParser().parse(reader).getAsJsonObject();
            if (root.has("scale")) {
                scale = clamp(root.get("scale").getAsFloat(), MIN_SCALE, MAX_SCALE);
            }
            if (root.has("left")) {
                left = clamp(root.get("left").getAsInt(), 0, 2000);
            }
            if (root.has("top")) {
                top = clamp(root.get("top").getAsInt(), 0, 2000);
            }
        } catch (Exception exception) {
            // Any failure, such as malformed JSON or a root that is not an object, is logged.
            // Values read before the failure stay assigned, and the rest keep their earlier
            // values.
            LOGGER.error("Could not load Direction GPS HUD settings from {}", file, exception);
        }
    }

    private static void save() throws IOException {
        Files.createDirectories(file.getParent());
        JsonObject root = new JsonObject();
        root.addProperty("scale", scale);
        root.addProperty("left", left);
        root.addProperty("top", top);
        // The data goes to hud.json.tmp in the same directory first, so the real file is replaced
        // in one move instead of being written in place.
        Path temporary = file.resolveSibling(file.getFileName().toString() + ".tmp");
        try (Writer writer = Files.newBufferedWriter(temporary, StandardCharsets.UTF_8)) {
            GSON.toJson(root, writer);
        }
        try {
            Files.move(temporary, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException atomicMoveUnsupported) {
            Files.move(temporary, file, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private static Snapshot snapshot() {
        return new Snapshot(left, top, scale);
    }

    private static float clamp(float value, float min, float max) {
        // Returns min for values below the range and max for values above it. For example,
        // clamp(0.3, 0.45, 1.15) gives 0.45.
        return Math.max(min, Math.min(max, value));
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    public static final class Snapshot {
        public final int left;
        public final int top;
        public final float scale;

        private Snapshot(int left, int top, float scale) {
            this.left = left;
            this.top = top;
            this.scale = scale;
        }
    }
}
