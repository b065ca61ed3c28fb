/*
 * Checks what starting the mod sets up: the network channel, the command roots offered by tab
 * completion, the HUD settings sent to clients on login, and the help text. The first test finds
 * the channel among all registered ones by its name, then checks its message count and version
 * string before driving a route.
 */
package com.pelvivex.gps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraftforge.fml.network.NetworkRegistry;
import net.minecraftforge.fml.network.simple.SimpleChannel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {
    @TempDir
    Path directory;

    @Test
    void startRegistersChannelRootsAndSendsHudSettingsOnLogin() throws Exception {
        new GpsSession(directory).write("config/directiongps/hud.json", "{\"scale\": 0.52, \"left\": 100, \"top\": 80}");
        GpsSession session = new GpsSession(directory);

        SimpleChannel channel = NetworkRegistry.getChannels().stream()
                .filter(candidate -> candidate.getName().toString().equals("directiongps:main")).findFirst().get();
        assertEquals(12, channel.getMessageCount());
        assertEquals("4", channel.getVersion());
        // Tab on an empty command line lists the four registered roots.
        assertEquals("[tab] dir, direction, directiongps, gps", session.run("#tab "));
        // The HUD lands where the server's hud.json says only if login sent the settings.
        String hud = session.run("/gps salvar casa", "#tp 0 64 50", "/gps ir casa", "#hud");
        assertTrue(hud.contains("[hud] \"CASA\" at 122,84"), hud);
    }

    @Test
    void helpLinesAnswerTheBareRootsAndTheHelpWords() throws Exception {
        GpsSession session = new GpsSession(directory);
        // Each bare root and both help words give the same help text, checked by its first line
        // and by its admin line.
        for (String command : new String[] { "/dir", "/direction", "/gps help", "/gps ajuda" }) {
            String help = session.run(command);
            assertTrue(help.startsWith("[chat Dev] Direction GPS — GPS gerenciado pelo servidor"), command + ": " + help);
            assertTrue(help.contains("/direction admin clearall encerra as rotas ativas (OP)"), help);
        }
    }
}
