package com.pelvivex.gps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.pelvivex.gps.network.GlobalListSyncPacket;
import com.pelvivex.gps.network.GlobalRouteRequestPacket;
import com.pelvivex.gps.network.GpsPlayerCommandPacket;
import com.pelvivex.gps.network.HudSettingsSyncPacket;
import com.pelvivex.gps.network.PersonalListSyncPacket;
import com.pelvivex.gps.network.PersonalRouteRequestPacket;
import com.pelvivex.gps.network.PersonalSaveRequestPacket;
import com.pelvivex.gps.network.RouteSyncPacket;

import io.netty.buffer.Unpooled;

import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.network.PacketBuffer;
import net.minecraftforge.fml.network.NetworkRegistry;
import net.minecraftforge.fml.network.simple.SimpleChannel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PacketTest {
    private static final Waypoint CASA = new Waypoint("casa", "minecraft:the_nether", 1.5, -64, 3e7);
    private static final Waypoint MINA = new Waypoint("Mina_2", "minecraft:overworld", -8, 12.25, 0);

    @TempDir
    Path directory;

    @Test
    void everyCodecRoundTripsThroughBytes() {
        // All packets share one buffer, so a codec that reads more or less than it wrote breaks the rest.
        PacketBuffer buffer = new PacketBuffer(Unpooled.buffer());
        RouteSyncPacket.encode(new RouteSyncPacket(CASA), buffer);
        GlobalListSyncPacket.encode(new GlobalListSyncPacket(Arrays.asList(CASA, MINA)), buffer);
        PersonalListSyncPacket.encode(new PersonalListSyncPacket(Arrays.asList(MINA)), buffer);
        HudSettingsSyncPacket.encode(new HudSettingsSyncPacket(20, 2000, 0.8F), buffer);
        GlobalRouteRequestPacket.encode(new GlobalRouteRequestPacket("praca"), buffer);
        PersonalRouteRequestPacket.encode(new PersonalRouteRequestPacket("casa"), buffer);
        PersonalSaveRequestPacket.encode(new PersonalSaveRequestPacket("Nova-1"), buffer);
        GpsPlayerCommandPacket.encode(new GpsPlayerCommandPacket("gps ir casa"), buffer);

        assertEquals(text(Arrays.asList(CASA)), text(Arrays.asList(RouteSyncPacket.decode(buffer).waypoint)));
        assertEquals(text(Arrays.asList(CASA, MINA)), text(GlobalListSyncPacket.decode(buffer).destinations));
        assertEquals(text(Arrays.asList(MINA)), text(PersonalListSyncPacket.decode(buffer).destinations));
        HudSettingsSyncPacket hud = HudSettingsSyncPacket.decode(buffer);
        assertEquals("20 2000 0.8", hud.left + " " + hud.top + " " + hud.scale);
        assertEquals("praca", GlobalRouteRequestPacket.decode(buffer).name);
        assertEquals("casa", PersonalRouteRequestPacket.decode(buffer).name);
        assertEquals("Nova-1", PersonalSaveRequestPacket.decode(buffer).name);
        PacketBuffer again = new PacketBuffer(Unpooled.buffer());
        GpsPlayerCommandPacket.encode(GpsPlayerCommandPacket.decode(buffer), again);
        assertEquals("gps ir casa", again.func_150789_c(256));
        assertEquals(0, buffer.unwrap().readableBytes());
    }

    @Test
    void listPacketsKeepAtMost512EntriesWhenBuiltAndWhenDecoded() {
        List<Waypoint> many = new ArrayList<Waypoint>();
        for (int i = 0; i < 600; i++) {
            many.add(new Waypoint("p" + i, "minecraft:overworld", i, 64, 0));
        }
        assertEquals(512, new GlobalListSyncPacket(many).destinations.size());
        assertEquals(512, new PersonalListSyncPacket(many).destinations.size());
        PacketBuffer global = wire(many);
        PacketBuffer personal = wire(many);
        assertEquals(512, GlobalListSyncPacket.decode(global).destinations.size());
        assertEquals(512, PersonalListSyncPacket.decode(personal).destinations.size());
        // Decoding stops at 512 rather than reading all 600 and trimming afterwards.
        assertEquals("p512 p512", global.func_150789_c(64) + " " + personal.func_150789_c(64));
    }

    @Test
    void serverChecksCommandPacketsBeforeRunningThem() throws Exception {
        GpsSession session = new GpsSession(directory);
        String refused = "[chat Dev] Comando GPS inválido.";
        assertEquals(refused, session.run("/gps salvar ca\u0007sa"));
        // A modded client could send anything, so these skip the client's own filter.
        SimpleChannel channel = NetworkRegistry.getChannels().stream()
                .filter(candidate -> candidate.getName().toString().equals("directiongps:main")).findFirst().get();
        Constructor<?> packet = session.host.modClass("com.pelvivex.gps.network.GpsPlayerCommandPacket")
                .getConstructor(String.class);
        for (String command : new String[] { "", "tp 0 0 0", "dir listar" }) {
            channel.sendToServer(packet.newInstance(command));
        }
        assertEquals(refused + "\n" + refused + "\n[chat Dev] Destinos pessoais: (nenhum)\n"
                + "[chat Dev] Destinos globais: (nenhum)", session.run("#tick 0"));
        String tooLong = session.run("/gps salvar " + new String(new char[288]).replace('\0', 'a'));
        // Had it run, its name would be refused; it must not reach the server at all.
        assertFalse(tooLong.contains("Nome inválido")
                || Files.exists(directory.resolve("config/directiongps/waypoints.json")), tooLong);
        assertEquals("[chat Dev] Incomplete command: more is expected after 'salvar' at position 13",
                session.run("/gps salvar"));
    }

    /** A list packet as the wire would carry it: the count, then each entry as encode writes it. */
    private static PacketBuffer wire(List<Waypoint> waypoints) {
        PacketBuffer buffer = new PacketBuffer(Unpooled.buffer());
        buffer.func_150787_b(waypoints.size());
        for (Waypoint waypoint : waypoints) {
            buffer.func_180714_a(waypoint.name);
            buffer.func_180714_a(waypoint.dimension);
            buffer.writeDouble(waypoint.x);
            buffer.writeDouble(waypoint.y);
            buffer.writeDouble(waypoint.z);
        }
        return buffer;
    }

    private static String text(List<Waypoint> waypoints) {
        StringBuilder text = new StringBuilder();
        for (Waypoint waypoint : waypoints) {
            text.append(waypoint.name).append(' ').append(waypoint.dimension).append(' ').append(waypoint.x).append(' ')
                    .append(waypoint.y).append(' ').append(waypoint.z).append(';');
        }
        return text.toString();
    }
}
