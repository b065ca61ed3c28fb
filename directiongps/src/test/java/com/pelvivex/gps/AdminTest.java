/*
 * Drives the admin features through typed commands in a GpsSession: saving global points and
 * points assigned to a player, hiding admin branches from chat and tab completion, the server-wide
 * HUD settings with their file and live sync, and who counts as an admin. Each test uses its own
 * temporary directory, so stored points, hud.json and permissions never carry over from one test
 * to the next.
 */
package com.pelvivex.gps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AdminTest {
    /**
     * The host's refusal for a hidden branch; each test appends the refused word and its position.
     */
    private static final String DENIED = "[chat Dev] Unknown command or incorrect argument '";
    /**
     * Relative to the session directory; read back after each change to check what was persisted.
     */
    private static final String HUD = "config/directiongps/hud.json";

    @TempDir
    Path directory;

    @Test
    void operatorSavesGlobalPointThatLevelZeroPlayersListAndRouteTo() throws Exception {
        GpsSession session = new GpsSession(directory);
        // At level 0 the set branch is refused exactly like an unknown command.
        assertTrue(session.run("/gps global set praca").startsWith(DENIED + "set'"));
        assertEquals("[chat Dev] Destino global 'praca' definido no servidor.",
                session.run("#op 2", "#tp 40 64 0", "/gps global set praca"));
        // A level-0 player reaches the point by both /gps ir and /gps global ir.
        assertEquals("[chat Dev] Destinos globais: praca\n[chat Dev] Rota para 'praca' iniciada.\n"
                + "[chat Dev] Rota para 'praca' iniciada.",
                session.run("#op 0", "#tp 0 64 0", "/gps global listar", "/gps ir praca", "/gps global ir praca"));
        // Arrival at the admin's spot proves the point was saved where he stood.
        assertTrue(session.run("#tp 40 64 0", "#tick").contains("Você chegou ao destino 'praca'."));
    }

    @Test
    void assignedPointGoesToAnOnlinePlayerInThatPlayersDimension() throws Exception {
        GpsSession session = new GpsSession(directory);
        // Dev stands in the nether, yet mina lands in Alex's overworld, so an assigned point takes
        // the target player's dimension. An offline name is refused, not stored.
        assertEquals("[chat Dev] Ponto 'mina' atribuído a Alex e visível na aba de locais.\n"
                + "[chat Dev] Ponto 'base' atribuído a Dev e visível na aba de locais.\n"
                + "[chat Dev] Jogador Ghost não está online.",
                session.run("#op 2", "#join Alex", "#tp 0 64 0 minecraft:the_nether", "/gps global set mina Alex 1 2 3",
                        "/gps global set base Dev 5 64 5", "/gps global set x Ghost 1 2 3"));
        // Alex's points are keyed by the name-based UUID of OfflinePlayer:Alex, the id an
        // offline-mode server gives him.
        UUID alex = UUID.nameUUIDFromBytes("OfflinePlayer:Alex".getBytes(StandardCharsets.UTF_8));
        assertTrue(session.read("config/directiongps/waypoints.json").replaceAll("\\s", "").contains("\"" + alex
                + "\":{\"mina\":{\"name\":\"mina\",\"dimension\":\"minecraft:overworld\""));
        // Back at level 0, base shows among personal and local points but not among globals, so an
        // assigned point stays private to its player.
        assertEquals("[chat Dev] Destinos pessoais: base\n[chat Dev] Destinos globais: (nenhum)\n"
                + "[chat Dev] Destinos locais: base\n[chat Dev] Rota para 'base' iniciada.",
                session.run("#op 0", "/gps listar", "/gps local listar", "/gps ir base"));
    }

    @Test
    void adminBranchesAreHiddenFromNonAdmins() throws Exception {
        GpsSession session = new GpsSession(directory);
        // A trailing space asks for the next word's completions; the refusals point at position
        // 13, just past the root word as the server rewrites it.
        String out = session.run("/gps hud", "/gps admin clearall", "#tab /gps ", "#tab /gps global ");
        assertEquals(DENIED + "hud' at position 13\n" + DENIED + "admin' at position 13\n"
                + "[tab] ajuda, clear, global, go, help, ir, limpar, list, listar, local, menu, remove, remover, "
                + "salvar, save, toggle\n[tab] go, ir, list, listar", out);
        // At level 2, admin and hud join the root list and set joins the global one.
        assertEquals("[tab] admin, ajuda, clear, global, go, help, hud, ir, limpar, list, listar, local, menu, remove, "
                + "remover, salvar, save, toggle\n[tab] go, ir, list, listar, set",
                session.run("#op 2", "#tab /gps ", "#tab /gps global "));
    }

    @Test
    void hudSettingsAreStoredAndSentToTheClientAtOnce() throws Exception {
        GpsSession session = new GpsSession(directory);
        // Gives the HUD an active route to draw before any setting changes.
        session.run("/gps salvar casa", "#tp 0 64 50", "/gps ir casa", "#op 2");
        String help = session.run("/gps hud");
        assertTrue(help.startsWith("[chat Dev] Direction GPS HUD — configuração server-side (OP)\n"
                + "[chat Dev] /directiongps hud scale <0.45–1.15> define o tamanho na hora"), help);
        assertTrue(help.endsWith("/directiongps hud reload lê hud.json e sincroniza"), help);
        assertEquals("[chat Dev] Escala do HUD definida para 0.80 e aplicada sem reiniciar.\n"
                + "[chat Dev] Posição do HUD atualizada para esquerda=20, topo=60 (coordenadas da interface).",
                session.run("/gps hud scale 0.8", "/gps hud position 20 60"));
        assertEquals("{\"scale\":0.8,\"left\":20,\"top\":60}", session.read(HUD).replaceAll("\\s", ""));
        // The title follows the settings: left 20 and top 60 at scale 0.8 place it at 54,66, drawn
        // at 0.86.
        assertTrue(session.run("#hud").startsWith("[hud] \"CASA\" at 54,66 x0.86"));
        // Each step moves the scale by 0.05: from 0.80 up to 0.85 and back.
        assertEquals("[chat Dev] Escala do HUD: 0.85 (atualizada nos clientes online).\n"
                + "[chat Dev] Escala do HUD: 0.80 (atualizada nos clientes online).",
                session.run("/gps hud aumentar", "/gps hud diminuir"));
        // Positions count under /directiongps: "directiongps hud scale " is 23 characters, and
        // with "position " in place of "scale " it is 26. A scale of 2 lies above the 1.15
        // ceiling.
        String refused = session.run("/gps hud scale 2", "/gps hud position 2001 0");
        assertTrue(refused.startsWith("[chat Dev] Invalid argument '2' at position 23")
                && refused.contains("[chat Dev] Invalid argument '2001' at position 26"), refused);
        assertEquals("[chat Dev] Escala do HUD definida para 1.15 e aplicada sem reiniciar.",
                session.run("/gps hud scale 1.15"));
        assertEquals("[chat Dev] HUD restaurado ao padrão e atualizado sem reload: tamanho 0.52, posição 8,42.",
                session.run("/gps hud reset"));
        // With the defaults 8,42 at 0.52, the title sits at 30,46, drawn at 0.56.
        assertTrue(session.run("#hud").startsWith("[hud] \"CASA\" at 30,46 x0.56"));
        assertEquals("{\"scale\":0.52,\"left\":8,\"top\":42}", session.read(HUD).replaceAll("\\s", ""));
        session.write(HUD, "{\"scale\": 0.6, \"left\": 100, \"top\": 80}");
        String reloaded = session.run("/gps hud reload", "#hud");
        // A left of 100 and top of 80 at 0.6 yield 125,85 at 0.65, so the edited file reached the
        // client.
        assertTrue(reloaded.startsWith("[chat Dev] Configuração do HUD recarregada e sincronizada com os clientes "
                + "online.\n[hud] \"CASA\" at 125,85 x0.65"), reloaded);
    }

    @Test
    void adminIsLevelTwoOrBukkitOperatorOrAdminNode() throws Exception {
        GpsSession session = new GpsSession(directory);
        String clearAll = "/gps admin clearall";
        String allowed = "[chat Dev] Rotas encerradas para 0 jogador(es).";
        // Level 1 is below the admin threshold.
        assertTrue(session.run("#op 1", clearAll).startsWith(DENIED));
        // Bukkit knows Dev once he holds a node, and its stand-in calls any level above 0 an operator.
        assertEquals(allowed, session.run("#perm directiongps.vip", clearAll));
        // At level 0 the vip node no longer makes Dev an operator, and it is not an admin node
        // itself.
        assertTrue(session.run("#op 0", clearAll).startsWith(DENIED));
        // Each admin node gets a fresh host in its own directory, so no level or node from earlier
        // steps carries over.
        for (String node : new String[] { "directiongps.command.admin", "directiongps.admin" }) {
            assertEquals(allowed, new GpsSession(directory.resolve(node)).run("#perm " + node, clearAll), node);
        }
    }

    @Test
    void vipNodesDecideTheLimitBeforeLevels() throws Exception {
        GpsSession session = new GpsSession(directory);
        session.run("#perm directiongps.vip");
        // directiongps.vip alone caps personal points at 10.
        session.assertSaveLimit(0, 10);
        // Level 2 alone gives 30, but the node has answered.
        session.run("#op 2");
        session.assertSaveLimit(10, 10);
        // A separate directory, so Dev holds only vip_plus, which gives 30 with no level set.
        GpsSession plus = new GpsSession(directory.resolve("plus"));
        plus.run("#perm directiongps.vip_plus");
        plus.assertSaveLimit(0, 30);
    }
}
