/*
 * Checks how waypoints and HUD settings are kept in files under config/directiongps and read back
 * across restarts. It also covers bad input: skipped entries, an unreadable waypoint file, a
 * missing HUD file and out-of-range HUD values. Files are written before a session starts or
 * between restarts, so that the next load sees them.
 */
package com.pelvivex.gps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StorageTest {
    private static final String WAYPOINTS = "config/directiongps/waypoints.json";
    private static final String HUD = "config/directiongps/hud.json";
    /**
     * Dev's player id as a waypoint-file key; entries under it belong to Dev.
     */
    private static final String DEV = "\"380df991-f603-344c-a090-369bad2a924a\"";

    @TempDir
    Path directory;

    @Test
    void pointsAndHudSettingsSurviveARestart() throws Exception {
        GpsSession session = new GpsSession(directory);
        // dado is a global command assigning a point to Dev, which the listing after the restart
        // shows among Dev's personal points.
        session.run("/gps salvar casa", "#op 2", "/gps global set praca", "/gps global set dado Dev 1 64 1",
                "/gps hud scale 0.8", "/gps hud position 20 60");
        session.restart();
        assertEquals("[chat Dev] Destinos pessoais: casa, dado\n[chat Dev] Destinos globais: praca",
                session.run("/gps listar"));
        assertTrue(session.run("#tp 0 64 50", "/gps ir casa", "#hud").contains("[hud] \"CASA\" at 54,66 x0.86"));
    }

    @Test
    void badEntriesAndBadPlayerKeysAreSkipped() throws Exception {
        // Kept: global boa, Dev's own casa and assigned dado. Skipped: ruim, which has no
        // dimension, and the player key that is not a UUID.
        new GpsSession(directory).write(WAYPOINTS, "{\"global\": {" + point("boa")
                + ", \"ruim\": {\"name\": \"ruim\", \"x\": 1.0, \"y\": 64.0, \"z\": 1.0}},"
                + " \"players\": {\"not-a-uuid\": {" + point("perdido") + "}, " + DEV + ": {" + point("casa") + "}},"
                + " \"assigned\": {" + DEV + ": {" + point("dado") + "}}}");
        assertEquals("[chat Dev] Destinos pessoais: casa, dado\n[chat Dev] Destinos globais: boa",
                new GpsSession(directory).run("/gps listar"));
    }

    @Test
    void malformedFileLoadsEmptyIsNotOverwrittenAndIsReadAgainOnceMended() throws Exception {
        // Cut off inside players, so the whole file fails to parse.
        String broken = "{\"global\": {" + point("boa") + "}, \"players\": {";
        GpsSession session = new GpsSession(directory);
        session.write(WAYPOINTS, broken);
        session.restart();
        assertEquals("[chat Dev] Destinos pessoais: (nenhum)\n[chat Dev] Destinos globais: (nenhum)",
                session.run("/gps listar"));
        // While the file is unreadable, the save is refused instead of writing over it, and the
        // next check shows the bytes on disk unchanged.
        assertEquals("[chat Dev] Não foi possível salvar o destino no servidor. Consulte o log do servidor.",
                session.run("/gps salvar casa"));
        assertEquals(broken, session.read(WAYPOINTS));
        // Once the file is mended by hand, the next save reads it again and keeps boa beside the
        // new casa.
        session.write(WAYPOINTS, "{\"global\": {" + point("boa") + "}}");
        session.run("/gps salvar casa");
        session.restart();
        assertEquals("[chat Dev] Destinos pessoais: casa\n[chat Dev] Destinos globais: boa",
                session.run("/gps listar"));
    }

    @Test
    void missingHudFileIsWrittenWithTheDefaults() throws Exception {
        // With no hud.json, starting a session writes the default scale 0.52 and position 8, 42.
        assertEquals("{\"scale\":0.52,\"left\":8,\"top\":42}",
                new GpsSession(directory).read(HUD).replaceAll("\\s", ""));
    }

    @Test
    void outOfRangeHudValuesAreClampedWhenRead() throws Exception {
        // On read, left -5 is raised to 0 and top 5000 is cut to 2000. Those clamped values are
        // what the later scale change writes back to the file.
        new GpsSession(directory).write(HUD, "{\"scale\": 3.0, \"left\": -5, \"top\": 5000}");
        GpsSession session = new GpsSession(directory);
        String hud = session.run("/gps salvar casa", "#tp 0 64 50", "/gps ir casa", "#hud");
        assertTrue(hud.contains("[hud] \"CASA\" at 48,185 x1.24"), hud);
        assertEquals("[chat Dev] Escala do HUD: 1.10 (atualizada nos clientes online).",
                session.run("#op 2", "/gps hud diminuir"));
        assertEquals("{\"scale\":1.1,\"left\":0,\"top\":2000}", session.read(HUD).replaceAll("\\s", ""));
    }

    /** One entry in the form WaypointRepository.save writes. */
    private static String point(String name) {
        return "\"" + name + "\": {\"name\": \"" + name + "\", \"dimension\": \"minecraft:overworld\", \"x\": 1.0,"
                + " \"y\": 64.0, \"z\": 1.0}";
    }
}
