/*
 * Drives a GpsSession for the player Dev through route commands and checks the chat and HUD text
 * it returns. Each test gets a fresh temporary directory, and a session started on a directory
 * that already holds files reads them, which is how the config test feeds in its setting. The
 * output of several commands comes back joined by newlines in command order. Commands that print
 * nothing add nothing, as the empty results of bare ticks show.
 */
package com.pelvivex.gps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RouteTest {
    static final String ARRIVED = "[chat Dev] [GPS] Você chegou ao destino 'casa'.";
    static final String NO_ROUTE = "[chat Dev] Você não tem uma rota ativa.";

    @TempDir
    Path directory;

    @Test
    void goStartsRouteShownOnTheClientHud() throws Exception {
        GpsSession session = new GpsSession(directory);
        session.run("/gps salvar casa", "#tp 30 70 -40");
        // casa is saved where Dev starts, at 0 64 0. From 30 70 -40 the straight-line distance is
        // about 50.4, which the HUD shows as 50.
        assertEquals("[chat Dev] Rota para 'casa' iniciada.", session.run("/gps ir casa"));
        String hud = session.run("#hud");
        assertTrue(hud.contains("\"CASA\"") && hud.contains("/ 50 blocos\""), hud);
    }

    @Test
    void goPrefersOwnThenAssignedThenGlobal() throws Exception {
        GpsSession session = new GpsSession(directory);
        // Every global point sits where Dev stands; own and assigned ones of the same names lie
        // farther off, so the distance on the HUD tells which point each route took.
        session.run("#op 2", "/gps global set casa", "/gps global set ponto", "/gps global set praca", "#op 0",
                "#tp 0 64 100", "/gps salvar casa", "#tp 0 64 0", "#console gps global set ponto Dev 0 64 300");
        // Own casa at 100 wins over the global one, assigned ponto at 300 wins over the global
        // one, and praca exists only globally. The global and local prefixes pick from one side
        // only, and local covers assigned points too.
        assertDistance(session, "/gps ir casa", 100);
        assertDistance(session, "/gps ir ponto", 300);
        assertDistance(session, "/gps ir praca", 0);
        assertDistance(session, "/gps global ir casa", 0);
        assertDistance(session, "/gps local ir casa", 100);
        assertDistance(session, "/gps local ir ponto", 300);
    }

    /**
     * Checks in one joined output both that the route started and that the HUD shows the given
     * whole-block distance.
     */
    private static void assertDistance(GpsSession session, String command, int blocks) throws Exception {
        String out = session.run(command, "#hud");
        assertTrue(out.startsWith("[chat Dev] Rota para '") && out.contains("/ " + blocks + " blocos\""), out);
    }

    @Test
    void goRefusesUnknownNamesAndOtherDimensions() throws Exception {
        GpsSession session = new GpsSession(directory);
        assertEquals("[chat Dev] Destino 'nada' não encontrado. Use /direction listar.\n"
                + "[chat Dev] Destino global 'nada' não encontrado.\n[chat Dev] Destino local 'nada' não encontrado.",
                session.run("/gps ir nada", "/gps global ir nada", "/gps local ir nada"));
        // Both points are stored in the overworld at the start position before Dev moves to the
        // Nether. Each start is refused, so no route is left for the HUD to draw.
        session.run("#op 2", "/gps global set praca", "/gps salvar casa", "#tp 0 64 0 minecraft:the_nether");
        String other = "[chat Dev] O destino está em minecraft:overworld. Entre nessa dimensão antes de iniciar a rota.";
        assertEquals(other + "\n" + other + "\n[hud] nothing drawn", session.run("/gps ir casa", "/gps global ir praca", "#hud"));
    }

    @Test
    void arrivalWithinFiveBlocksEndsRouteAndClearsHud() throws Exception {
        GpsSession session = new GpsSession(directory);
        session.run("/gps salvar casa", "#tp 3 68 1", "/gps ir casa");
        // From 3 68 1 the distance to casa at 0 64 0 is about 5.10, so three ticks pass without
        // arrival. At 3 68 0 it is exactly 5.0, which counts, so the five-block limit is
        // inclusive.
        assertEquals("", session.run("#tick 3"));
        assertEquals(ARRIVED + "\n[hud] nothing drawn", session.run("#tp 3 68 0", "#tick", "#hud"));
        // The tick after arrival prints nothing, so the notice comes only once, and clearing
        // confirms the route is gone.
        assertEquals(NO_ROUTE, session.run("#tick", "/gps limpar"));
    }

    @Test
    void arrivalDistanceComesFromServerConfig() throws Exception {
        // The config is written through a first session and read by a second one. At 21 blocks Dev
        // is outside the configured 20; at 19 Dev is inside.
        new GpsSession(directory).write("serverconfig/directiongps-server.toml", "[gps]\narrival-distance = 20\n");
        GpsSession session = new GpsSession(directory);
        session.run("/gps salvar casa", "#tp 0 64 21", "/gps ir casa");
        assertEquals("", session.run("#tick"));
        assertEquals(ARRIVED, session.run("#tp 0 64 19", "#tick"));
    }

    @Test
    void dimensionChangeEndsRouteWithItsNotice() throws Exception {
        GpsSession session = new GpsSession(directory);
        session.run("/gps salvar casa", "#tp 0 64 50", "/gps ir casa");
        // At the same coordinates in the Nether the player would count as arrived.
        assertEquals("[chat Dev] [GPS] Rota encerrada: o destino fica em outra dimensão.\n[hud] nothing drawn",
                session.run("#tp 0 64 0 minecraft:the_nether", "#tick", "#hud", "#tick"));
        // The trailing tick above added no second notice, and no route is left to clear.
        assertEquals(NO_ROUTE, session.run("/gps limpar"));
    }

    @Test
    void logoutForgetsTheRoute() throws Exception {
        GpsSession session = new GpsSession(directory);
        session.run("/gps salvar casa", "#tp 0 64 50", "/gps ir casa", "#leave Dev");
        // Dev's player still answers commands, so a remembered route would end here instead.
        assertEquals(NO_ROUTE, session.run("#server /gps limpar"));
    }

    @Test
    void clearEndsTheActiveRoute() throws Exception {
        GpsSession session = new GpsSession(directory);
        session.run("/gps salvar casa", "#tp 0 64 50", "/gps ir casa");
        assertEquals("[chat Dev] Rota encerrada.\n[hud] nothing drawn", session.run("/gps limpar", "#hud"));
        assertEquals(NO_ROUTE, session.run("/gps limpar"));
    }

    @Test
    void clearAllIsForAdminsAndCountsEndedRoutes() throws Exception {
        GpsSession session = new GpsSession(directory);
        session.run("#join Alex", "/gps salvar casa", "#tp 0 64 50", "/gps ir casa");
        // Without permission the command prints no count, and Dev's route keeps its HUD.
        assertTrue(!session.run("/gps admin clearall").contains("Rotas") && session.run("#hud").contains("CASA"));
        // At level 2 only Dev's route ends, because Alex joined but never started one.
        assertEquals("[chat Dev] Rotas encerradas para 1 jogador(es).\n[hud] nothing drawn",
                session.run("#op 2", "/gps admin clearall", "#hud"));
        // The console may run it too; no route is active now, so the count is 0.
        assertEquals("[Server] Rotas encerradas para 0 jogador(es).", session.run("#console gps admin clearall"));
        // The first output line is the route-start message, so the console's answer is the second.
        assertEquals("[Server] Rotas encerradas para 1 jogador(es).",
                session.run("/gps ir casa", "#console gps admin clearall").split("\n")[1]);
    }
}
