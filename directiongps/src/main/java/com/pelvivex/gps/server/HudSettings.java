/*
 * Keeps one server-wide HUD position and scale in static fields, backed by
 * config/directiongps/hud.json under the directory the server returns from func_71238_n, and
 * pushes it to clients as HudSettingsSyncPacket. Every accessor first calls loadIfNeeded, which
 * restores defaults and rereads the file whenever the resolved path differs from the cached one.
 * Setters clamp the value, update the fields and save at once. sync and syncAll only read a
 * Snapshot and send it, so clients see a change only after one of them is called.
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

/** Synchronized Direction-only HUD layout that defaults to the top-left region. */
public final class HudSettings {
    public static final float DEFAULT_SCALE = 0.52F;
    public static final int DEFAULT_LEFT = 8;
    public static final int DEFAULT_TOP = 42;
    public static final float MIN_SCALE = 0.45F;
    public static final float MAX_SCALE = 1.15F;
    private static final Logger LOGGER = LogManager.getLogger();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * The path the fields were last loaded from. Setting it to null forces the next loadIfNeeded
     * to reload, which reload relies on.
     */
    private static Path file;
    private static float scale = DEFAULT_SCALE;
    private static int left = DEFAULT_LEFT;
    private static int top = DEFAULT_TOP;

    private HudSettings() {
    }

    public static synchronized Snapshot get(MinecraftServer server) {
        loadIfNeeded(server);
        return snapshot();
    }

    public static synchronized void setScale(MinecraftServer server, float value) throws IOException {
        loadIfNeeded(server);
        // Values outside 0.45 to 1.15 are pinned to the nearest bound, so 2.0 becomes 1.15.
        scale = clamp(value, MIN_SCALE, MAX_SCALE);
        save();
    }

    public static synchronized void adjustScale(MinecraftServer server, float delta) throws IOException {
        loadIfNeeded(server);
        // The change is relative to the current scale and is clamped after adding, so 1.10 plus
        // 0.1 gives 1.15, not 1.20.
        scale = clamp(scale + delta, MIN_SCALE, MAX_SCALE);
        save();
    }

    public static synchronized void setPosition(MinecraftServer server, int newLeft, int newTop) throws IOException {
        loadIfNeeded(server);
        // Offsets are limited to 0 through 2000, so a negative value becomes 0.
        left = clamp(newLeft, 0, 2000);
        top = clamp(newTop, 0, 2000);
        save();
    }

    public static synchronized void reset(MinecraftServer server) throws IOException {
        loadIfNeeded(server);
        scale = DEFAULT_SCALE; left = DEFAULT_LEFT; top = DEFAULT_TOP; save();
    }

    public static synchronized void reload(MinecraftServer server) throws IOException {
        // Clearing the cached path makes loadIfNeeded reset to defaults and reread the file, so
        // edits made outside the game take effect.
        file = null;
        loadIfNeeded(server);
    }

    /**
     * This method is not synchronized itself, but get takes the lock and returns a Snapshot, so
     * the packet is built from one consistent set of values.
     */
    public static void sync(ServerPlayerEntity player) {
        Snapshot settings = get(player.func_184102_h());
        DirectionNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new HudSettingsSyncPacket(settings.left, settings.top, settings.scale));
    }

    public static void syncAll(MinecraftServer server) {
        Snapshot settings = get(server);
        HudSettingsSyncPacket packet = new HudSettingsSyncPacket(settings.left, settings.top, settings.scale);
        // One packet instance is built once and sent to every listed player.
        for (ServerPlayerEntity player : server.func_184103_al().func_181057_v()) {
            DirectionNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
        }
    }

    private static void loadIfNeeded(MinecraftServer server) {
        Path requestedFile = getFile(server);
        if (requestedFile.equals(file)) return;
        file = requestedFile;
        // Defaults are restored before reading, so a key missing from the file keeps its default
        // instead of a value left over from an earlier path.
        scale = DEFAULT_SCALE; left = DEFAULT_LEFT; top = DEFAULT_TOP;
        readFile();
        // A missing file is written with the current values. If that write fails, the error is
        // only logged and the in-memory values stay in use.
        if (!Files.exists(file)) {
            try { save(); }
            catch (IOException exception) { LOGGER.error("Could not create default Direction GPS HUD settings at {}", file, exception); }
        }
    }

    private static Path getFile(MinecraftServer server) {
        return server.func_71238_n().toPath().resolve("config").resolve("directiongps").resolve("hud.json");
    }

    private static void readFile() {
        if (!Files.isRegularFile(file)) return;
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            JsonObject root = new JsonParser().parse(reader).getAsJsonObject();
            // Each key is optional and clamped to the same bounds the setters use. A parse error
            // is logged, and any values read before it are kept.
            if (root.has("scale")) scale = clamp(root.get("scale").getAsFloat(), MIN_SCALE, MAX_SCALE);
            if (root.has("left")) left = clamp(root.get("left").getAsInt(), 0, 2000);
            if (root.has("top")) top = clamp(root.get("top").getAsInt(), 0, 2000);
        } catch (Exception exception) {
            LOGGER.error("Could not load Direction GPS HUD settings from {}", file, exception);
        }
    }

    private static void save() throws IOException {
        Files.createDirectories(file.getParent());
        JsonObject root = new JsonObject();
        root.addProperty("scale", scale); root.addProperty("left", left); root.addProperty("top", top);
        // The data is written to hud.json.tmp and then moved over the real file, so an interrupted
        // write leaves the old file in place. If the atomic move is refused, a plain replacing
        // move is used instead.
        Path temporary = file.resolveSibling(file.getFileName().toString() + ".tmp");
        try (Writer writer = Files.newBufferedWriter(temporary, StandardCharsets.UTF_8)) { GSON.toJson(root, writer); }
        try { Files.move(temporary, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE); }
        catch (IOException atomicMoveUnsupported) { Files.move(temporary, file, StandardCopyOption.REPLACE_EXISTING); }
    }

    private static Snapshot snapshot() { return new Snapshot(left, top, scale); }
    private static float clamp(float value, float min, float max) { return Math.max(min, Math.min(max, value)); }
    private static int clamp(int value, int min, int max) { return Math.max(min, Math.min(max, value)); }

    /**
     * An immutable copy of the three values, taken while the class lock is held.
     */
    public static final class Snapshot {
        public final int left; public final int top; public final float scale;
        private Snapshot(int left, int top, float scale) { this.left = left; this.top = top; this.scale = scale; }
    }
}
