/*
 * Tracks at most one active route per player in a static map keyed by UUID, and keeps each client
 * in step through RouteSyncPacket and RouteClearPacket on DirectionNetwork.CHANNEL. The request
 * methods look a waypoint up in WaypointRepository. They send a red chat message when it is
 * missing or in another dimension, and otherwise call start. Forge events drive the rest. Every
 * server-side player tick checks for a dimension change or arrival and clears the route. Login
 * wipes any stale entry and pushes HUD settings, and logout drops the entry.
 */
package com.pelvivex.gps.server;

import com.pelvivex.gps.DirectionConfig;
import com.pelvivex.gps.DirectionGpsMod;
import com.pelvivex.gps.Waypoint;
import com.pelvivex.gps.network.DirectionNetwork;
import com.pelvivex.gps.network.RouteClearPacket;
import com.pelvivex.gps.network.RouteSyncPacket;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.util.text.TextFormatting;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = DirectionGpsMod.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DirectionRoutes {
    private static final UUID CHAT_ID = UUID.fromString("2be81580-d5bb-3b23-a9a8-365c82f2c1aa");
    /**
     * Holds one entry per player, and a new start replaces the previous route for that UUID. The
     * map lives only in memory, so routes are not kept across restarts.
     */
    private static final Map<UUID, Waypoint> ACTIVE = new HashMap<>();

    private DirectionRoutes() {
    }

    public static void start(ServerPlayerEntity player, Waypoint waypoint) {
        // The route is recorded before the packet is sent, so the very next server tick already
        // checks it.
        ACTIVE.put(player.func_110124_au(), waypoint);
        DirectionNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new RouteSyncPacket(waypoint));
    }

    public static boolean clear(ServerPlayerEntity player) {
        // remove returns null when no route was active. In that case no packet is sent, and
        // callers such as clearAll do not count this player.
        if (ACTIVE.remove(player.func_110124_au()) == null) {
            return false;
        }
        DirectionNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new RouteClearPacket());
        return true;
    }

    public static boolean clearIfNamed(ServerPlayerEntity player, String name) {
        Waypoint active = ACTIVE.get(player.func_110124_au());
        // Because of the short-circuit order, clear runs only when a route exists and its name
        // matches ignoring case. For example, an active route "Base" is cleared by "base" but not
        // by "Mine". The result is true only when a route was actually removed.
        return active != null && active.name.equalsIgnoreCase(name) && clear(player);
    }

    public static void requestGlobalRoute(ServerPlayerEntity player, String name) {
        Waypoint waypoint = WaypointRepository.get().getGlobal(player.func_184102_h(), name);
        if (waypoint == null) {
            player.func_145747_a(new StringTextComponent("[GPS] Destino global '" + name + "' não encontrado.").func_240699_a_(TextFormatting.RED), CHAT_ID);
            return;
        }
        // A route can start only within the player's current dimension. The same string comparison
        // is repeated every tick, so a later dimension change ends the route.
        if (!waypoint.dimension.equals(player.field_70170_p.func_234923_W_().func_240901_a_().toString())) {
            player.func_145747_a(new StringTextComponent("[GPS] Esse destino fica em outra dimensão: " + waypoint.dimension + ".").func_240699_a_(TextFormatting.RED), CHAT_ID);
            return;
        }
        start(player, waypoint);
        player.func_145747_a(new StringTextComponent("[GPS] Rota para '" + waypoint.name + "' iniciada.").func_240699_a_(TextFormatting.GREEN), CHAT_ID);
    }

    public static void requestPersonalRoute(ServerPlayerEntity player, String name) {
        // The lookup checks the player's own points first and then those assigned to them, as
        // WaypointRepository.getPlayer does.
        Waypoint waypoint = WaypointRepository.get().getPlayer(player.func_184102_h(), player.func_110124_au(), name);
        if (waypoint == null) {
            player.func_145747_a(new StringTextComponent("[GPS] Ponto local '" + name + "' não encontrado.").func_240699_a_(TextFormatting.RED), CHAT_ID);
            return;
        }
        if (!waypoint.dimension.equals(player.field_70170_p.func_234923_W_().func_240901_a_().toString())) {
            player.func_145747_a(new StringTextComponent("[GPS] Esse ponto fica em outra dimensão: " + waypoint.dimension + ".").func_240699_a_(TextFormatting.RED), CHAT_ID);
            return;
        }
        start(player, waypoint);
        player.func_145747_a(new StringTextComponent("[GPS] Rota para '" + waypoint.name + "' iniciada.").func_240699_a_(TextFormatting.GREEN), CHAT_ID);
    }

    public static int clearAll(MinecraftServer server) {
        int count = 0;
        // Returns how many online players had a route removed. Players without a route are skipped
        // and get no packet.
        for (ServerPlayerEntity player : server.func_184103_al().func_181057_v()) {
            if (clear(player)) {
                count++;
            }
        }
        return count;
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase and only server-side player instances get through, so tick runs once
        // per player tick on the server.
        if (event.phase == TickEvent.Phase.END && event.player instanceof ServerPlayerEntity) {
            tick((ServerPlayerEntity) event.player);
        }
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getPlayer() instanceof ServerPlayerEntity) {
            ServerPlayerEntity player = (ServerPlayerEntity) event.getPlayer();
            // A clear packet is sent even when no entry existed, so every login starts the client
            // with no route. HUD settings are sent next in the same handler.
            ACTIVE.remove(player.func_110124_au());
            DirectionNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new RouteClearPacket());
            HudSettings.sync(player);
        }
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        ACTIVE.remove(event.getPlayer().func_110124_au());
    }

    private static void tick(ServerPlayerEntity player) {
        Waypoint waypoint = ACTIVE.get(player.func_110124_au());
        if (waypoint == null) {
            return;
        }
        if (!waypoint.dimension.equals(player.field_70170_p.func_234923_W_().func_240901_a_().toString())) {
            // clear runs before the chat message, so the client gets the clear packet first and
            // the map entry is already gone by the next tick.
            clear(player);
            player.func_145747_a(new StringTextComponent("[GPS] Rota encerrada: o destino fica em outra dimensão."), CHAT_ID);
            return;
        }
        double dx = waypoint.x - player.func_226277_ct_();
        double dy = waypoint.y - player.func_226278_cu_();
        double dz = waypoint.z - player.func_226281_cx_();
        // The squared distance is compared with the squared threshold to avoid a square root. With
        // a threshold of 3 and offsets 2, 1 and 2, the sum is 4 + 1 + 4 = 9. That equals 9, so the
        // player counts as arrived.
        double distance = DirectionConfig.ARRIVAL_DISTANCE.get();
        if (dx * dx + dy * dy + dz * dz <= distance * distance) {
            clear(player);
            player.func_145747_a(new StringTextComponent("[GPS] Você chegou ao destino '" + waypoint.name + "'.").func_240699_a_(TextFormatting.GREEN), CHAT_ID);
        }
    }
}
