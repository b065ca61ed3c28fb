/*
 * Checks the waypoint commands for saving, listing, removing and completing names, together with
 * their name rules and per-level limits. Results are judged through GpsSession output and the
 * waypoint file. Command words are accepted in Portuguese and English forms, such as salvar and
 * save.
 */
package com.pelvivex.gps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WaypointCommandsTest {
    static final String FILE = "config/directiongps/waypoints.json";
    /**
     * Any name with a character outside the allowed set, or longer than 32 characters, gets this
     * reply.
     */
    static final String INVALID = "[chat Dev] Nome inválido. Use letras, números, _ ou - (até 32 caracteres).";

    @TempDir
    Path directory;

    @Test
    void saveStoresLowercasedPointAtPlayerPositionInFile() throws Exception {
        GpsSession session = new GpsSession(directory);
        // The name is lowercased. The chat shows each coordinate rounded down to a whole block
        // (12.7 to 12.0, 70.2 to 70.0, -3.5 to -4.0), while the file keeps the exact 12.7 and
        // -3.5.
        assertEquals("[chat Dev] Destino pessoal 'casa' salvo em 12.0 70.0 -4.0.",
                session.run("#tp 12.7 70.2 -3.5", "/gps salvar Casa"));
        String file = session.read(FILE);
        assertTrue(file.contains("\"name\": \"casa\"") && file.contains("12.7") && file.contains("-3.5"), file);
        // save and local salvar store the same kind of point, and the local listing comes out in
        // alphabetical order.
        assertEquals("[chat Dev] Destino pessoal 'mina' salvo em 12.0 70.0 -4.0.\n"
                + "[chat Dev] Destino pessoal 'rio_2' salvo em 12.0 70.0 -4.0.\n"
                + "[chat Dev] Destinos locais: casa, mina, rio_2",
                session.run("/gps save mina", "/gps local salvar rio_2", "/gps local listar"));
    }

    @Test
    void saveRejectsBadNamesAndTypedCoordinates() throws Exception {
        GpsSession session = new GpsSession(directory);
        // 33 characters, one over the limit; without its first character it is 32 and is accepted.
        String name33 = "abcdefghijklmnopqrstuvwxyz0123456";
        // The dot and the length are refused, and so are typed coordinates, which belong to the
        // global set command. Nothing is stored, as the empty listing shows.
        assertEquals(INVALID + "\n" + INVALID + "\n[chat Dev] Para atribuir coordenadas a um jogador, use "
                + "/gps global set <nome> <player> <x> <y> <z>.\n[chat Dev] Destinos locais: (nenhum)",
                session.run("/gps salvar casa.1", "/gps salvar " + name33, "/gps salvar casa 1 2 3", "/gps local listar"));
        assertTrue(session.run("/gps salvar " + name33.substring(1)).contains("salvo em"));
    }

    @Test
    void limitGrowsWithPermissionLevelAndAllowsReplacing() throws Exception {
        GpsSession session = new GpsSession(directory);
        session.assertSaveLimit(0, 5);
        // At the level-0 limit, saving under a name already in use replaces that point instead of
        // being refused.
        assertTrue(session.run("#tp 9 9 9", "/gps salvar p0").contains("'p0' salvo em 9.0 9.0 9.0."));
        session.run("#op 1");
        session.assertSaveLimit(5, 10);
        session.run("#op 2");
        session.assertSaveLimit(10, 30);
    }

    @Test
    void serverConfigOnlyRaisesTheLimits() throws Exception {
        // The file sets 3, 12 and 20 for levels 0, 1 and 2. Only 12 is above its built-in value,
        // so the limits come out as 5, 12 and 30.
        new GpsSession(directory).write("serverconfig/directiongps-server.toml", "[gps]\n"
                + "max-saved-locations-per-player = 3\nvip-saved-locations = 12\nvip-plus-saved-locations = 20\n");
        GpsSession session = new GpsSession(directory);
        session.assertSaveLimit(0, 5);
        session.run("#op 1");
        session.assertSaveLimit(5, 12);
        session.run("#op 2");
        session.assertSaveLimit(12, 30);
        // A later file raises level 0 to 7, which a new session reads while the 30 points are
        // still saved.
        session.write("serverconfig/directiongps-server.toml", "[gps]\nmax-saved-locations-per-player = 7\n");
        new GpsSession(directory).assertSaveLimit(30, 7);
    }

    @Test
    void listShowsPersonalThenGlobalNames() throws Exception {
        GpsSession session = new GpsSession(directory);
        // (nenhum) stands for an empty list on both lines.
        assertEquals("[chat Dev] Destinos pessoais: (nenhum)\n[chat Dev] Destinos globais: (nenhum)",
                session.run("/gps listar"));
        session.run("/gps salvar mina", "/gps salvar casa", "#op 2", "/gps global set praca", "/gps global set alto",
                "#console gps global set ponto Dev 10 64 10", "#op 0");
        // Names come out alphabetically even though mina was saved first. ponto, assigned by the
        // console, is listed with Dev's own points.
        assertEquals("[chat Dev] Destinos pessoais: casa, mina, ponto\n[chat Dev] Destinos globais: alto, praca",
                session.run("/gps listar"));
        // Local and global listings each give one line. The console gets only the global one,
        // prefixed [Server].
        assertEquals("[chat Dev] Destinos locais: casa, mina, ponto\n[chat Dev] Destinos globais: alto, praca\n"
                + "[Server] Destinos globais: alto, praca",
                session.run("/gps local listar", "/gps global listar", "#console gps global listar"));
    }

    @Test
    void removeDeletesFromFileAndEndsRouteToIt() throws Exception {
        GpsSession session = new GpsSession(directory);
        session.run("/gps salvar casa", "/gps salvar mina", "#tp 0 64 50", "/gps ir casa");
        // Removing casa while routed to it also ends that route: the next tick draws nothing, and
        // there is no route left to clear.
        assertEquals("[chat Dev] Destino pessoal 'casa' removido.", session.run("/gps remover casa"));
        assertFalse(session.read(FILE).contains("casa"));
        assertEquals("[hud] nothing drawn", session.run("#tick", "#hud"));
        assertEquals("[chat Dev] Você não tem uma rota ativa.", session.run("/gps limpar"));
    }

    @Test
    void removeKeepsOtherRoutesRefusesUnknownAndTakesAssignedPoints() throws Exception {
        GpsSession session = new GpsSession(directory);
        session.run("/gps salvar casa", "/gps salvar mina", "#tp 0 64 50", "/gps ir mina",
                "#console gps global set ponto Dev 10 64 10");
        assertEquals("[chat Dev] Destino pessoal 'nada' não encontrado.", session.run("/gps remover nada"));
        session.run("/gps remover casa");
        // The route to mina survives the removal of casa.
        assertTrue(session.run("#hud").contains("\"MINA\""));
        // remover also deletes a point the console assigned, and removes it from the file.
        assertEquals("[chat Dev] Destino pessoal 'ponto' removido.", session.run("/gps remover ponto"));
        assertFalse(session.read(FILE).contains("ponto"));
        assertEquals("[chat Dev] Destinos pessoais: mina", session.run("/gps listar").split("\n")[0]);
    }

    @Test
    void tabCompletesNamesForEachArgument() throws Exception {
        GpsSession session = new GpsSession(directory);
        session.run("/gps salvar casa", "#op 2", "/gps global set praca", "#op 0",
                "#console gps global set ponto Dev 10 64 10");
        // Completion for ir merges own, assigned and global names, and p filters them by prefix.
        // remover offers only Dev's own and assigned names, and global ir offers only global ones.
        assertEquals("[tab] casa, ponto, praca\n[tab] ponto, praca\n[tab] casa, ponto\n[tab] praca",
                session.run("#tab /gps ir ", "#tab /gps ir p", "#tab /gps remover ", "#tab /gps global ir "));
    }
}
