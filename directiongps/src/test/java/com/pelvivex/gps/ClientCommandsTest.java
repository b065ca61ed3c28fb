/*
 * Checks which /gps words the client handles itself and which it forwards. Toggle and the menu
 * words act locally, other GPS subcommands and aliases run on the server as the player, and
 * ordinary chat or lookalike commands pass through unchanged.
 */
package com.pelvivex.gps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClientCommandsTest {
    @TempDir
    Path directory;

    @Test
    void toggleHidesAndShowsTheArrowOnTheClientAlone() throws Exception {
        GpsSession session = new GpsSession(directory);
        session.run("/gps salvar casa", "#tp 0 64 50", "/gps ir casa");

        // Hiding the arrow keeps the route, so toggling back draws CASA again.
        assertEquals("[chat Dev] [GPS] Seta do HUD ocultada; a rota continua ativa.\n[hud] nothing drawn",
                session.run("/gps toggle", "#hud"));
        String shown = session.run("/gps toggle", "#hud");
        assertTrue(shown.startsWith("[chat Dev] [GPS] Seta do HUD ativada.\n[hud] \"CASA\""), shown);
        // The server answers toggle with this pointer, so its absence above shows nothing was sent.
        assertEquals("[chat Dev] Use /gps toggle no cliente para ocultar ou mostrar o HUD.",
                session.run("#server /gps toggle"));
    }

    @Test
    void menuWordsOpenTheScreenWithoutTheServer() throws Exception {
        GpsSession session = new GpsSession(directory);
        for (String command : new String[] { "/gps", "/directiongps", "/gps menu", "/dir menu" }) {
            // Clicking at 367,24 closes the menu, so each word both opened the screen and left it
            // closable.
            assertEquals("[screen] open GlobalGpsScreen\n[screen] closed", session.run(command, "#click 367 24"),
                    command);
        }
        // Cut off from the server, the menu still opens: it is opened on the client.
        Minecraft.func_71410_x().connection = null;
        // The words match with any case and with extra spaces between them.
        String offline = session.run("/GPS  Menu", "#screen");
        assertTrue(offline.startsWith("[screen] open GlobalGpsScreen"), offline);
        assertTrue(offline.contains("\"Conecte-se a um servidor para consultar os pontos globais.\""), offline);
    }

    @Test
    void otherGpsCommandsRunOnTheServerAsThePlayerAndOtherChatIsUntouched() throws Exception {
        GpsSession session = new GpsSession(directory);
        assertEquals("[chat Dev] Destino pessoal 'x' salvo em 0.0 64.0 0.0.\n"
                + "[chat Dev] Destinos pessoais: x\n[chat Dev] Destinos globais: (nenhum)",
                session.run("/dir salvar x", "/direction listar"));
        // A bare alias answers with the server's help text.
        assertTrue(session.run("/dir").startsWith("[chat Dev] Direction GPS — GPS gerenciado pelo servidor"));
        // Position 13: the syntax error comes from the packet's text, rewritten under directiongps.
        assertEquals("[chat Dev] Incomplete command: more is expected after 'ir' at position 13",
                session.run("/gps ir"));

        // Plain chat goes out as a normal message.
        assertEquals("[chat Dev] <Dev> ola", session.run("ola"));
        // A command that only starts with gps is none of the aliases, so it is left to the game.
        assertEquals("[chat Dev] Unknown command or incorrect argument 'gpsx' at position 0",
                session.run("/gpsx"));
    }
}
