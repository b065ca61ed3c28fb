/*
 * Clicks through the GPS menu at fixed window coordinates: the global tab fed by the server, the
 * local tab with own and assigned points, paging three rows at a time, refresh, and saving the
 * current position from a typed name. Clicks and expected text positions follow the row layout
 * given on the class, so a layout change means changing these numbers.
 */
package com.pelvivex.gps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Window 427x240: rows start at y 94, 29 apart, between x 53 and 373. */
class MenuScreenTest {
    /**
     * Switches from the global tab, where the menu opens, to the local one.
     */
    private static final String LOCAL_TAB = "#click 290 54";
    private static final String NAME_FIELD = "#click 100 77";
    /**
     * Saves the typed name at the player's current position.
     */
    private static final String NEW_LOCATION = "#click 300 77";

    @TempDir
    Path directory;

    @Test
    void serverMenuCommandListsGlobalPointsAndARowClickStartsTheRoute() throws Exception {
        GpsSession session = new GpsSession(directory);
        // beta is saved at 100,64,0 and the player returns to the origin, so the rows read 0 m and
        // 100 m.
        session.run("#op 2", "/gps global set alfa", "#tp 100 64 0", "/gps global set beta", "#tp 0 64 0");
        assertEquals("[screen] open GlobalGpsScreen", session.run("#server /gps menu"));
        String screen = session.run("#screen");
        // Row text sits 4 below its row top: 94 + 4 = 98, and 123 + 4 = 127 for the second row.
        // The dimension is shown without its namespace.
        assertTrue(screen.contains("\"alfa\" at 83,98 x1.00\n[screen] \"overworld  ·  0 m\" at 83,110"), screen);
        assertTrue(screen.contains("\"beta\" at 83,127 x1.00\n[screen] \"overworld  ·  100 m\" at 83,139"), screen);

        // y 133 falls in the second row, from 123 to 152, so beta is routed and the screen closes.
        assertEquals("[screen] closed\n[chat Dev] [GPS] Rota para 'beta' iniciada.", session.run("#click 200 133"));
        assertTrue(session.run("#hud").contains("\"BETA\""));
    }

    @Test
    void emptyTabsShowTheirHintsAndXCloses() throws Exception {
        GpsSession session = new GpsSession(directory);
        String global = session.run("/gps menu", "#screen");
        assertTrue(global.contains("\"Nenhum destino global salvo ainda.\""), global);
        String local = session.run(LOCAL_TAB, "#screen");
        assertTrue(local.contains("\"Nenhum ponto local salvo ainda.\""), local);
        // A click on the first row of an empty tab does nothing.
        assertEquals("", session.run("#click 200 104"));
        assertEquals("[screen] closed\n[screen] none", session.run("#click 367 24", "#screen"));
    }

    @Test
    void pagesOfThreeRowsAndRefresh() throws Exception {
        GpsSession session = new GpsSession(directory);
        session.run("#op 2", "/gps global set alfa", "/gps global set beta", "/gps global set delta",
                "/gps global set gama");
        String first = session.run("/gps menu", "#screen");
        // Three rows per page: delta ends page one at 152 + 4 = 156, and gama is left for page
        // two.
        assertTrue(first.contains("\"delta\" at 83,156") && !first.contains("\"gama\""), first);
        assertTrue(first.contains("\"1 / 2\"") && first.contains("button \"<\" at 175,207 18x18 inactive\n"
                + "[screen] button \">\" at 233,207 18x18\n"), first);
        // 242,216 is the centre of the > button at 233,207, which is 18 wide.
        String second = session.run("#click 242 216", "#screen");
        assertTrue(second.contains("\"gama\" at 83,98") && second.contains("\"2 / 2\"")
                && !second.contains("\"alfa\""), second);
        assertTrue(second.contains("button \">\" at 233,207 18x18 inactive"), second);
        // 184,216 is the centre of <, back to page one.
        assertTrue(session.run("#click 184 216", "#screen").contains("\"alfa\" at 83,98"));

        // A point added while the menu is open shows only after R.
        session.run("/gps global set eco", "#click 242 216");
        // The open screen keeps the list it was given, so eco is missing from page two.
        assertFalse(session.run("#screen").contains("\"eco\""));
        // Clicking R at 344,24 fetches the list again and keeps the page; eco sorts before gama,
        // so it now opens page two.
        assertTrue(session.run("#click 344 24", "#screen").contains("\"eco\" at 83,98"));
        assertEquals("[screen] closed\n[chat Dev] [GPS] Rota para 'eco' iniciada.", session.run("#click 200 104"));
    }

    @Test
    void localTabListsOwnAndAssignedPointsAndRoutesToThem() throws Exception {
        GpsSession session = new GpsSession(directory);
        // mina is assigned to Dev himself, so it belongs to his local list, while alfa is a plain
        // global point.
        session.run("#op 2", "/gps salvar casa", "/gps global set mina Dev 10 20 30", "/gps global set alfa");
        String local = session.run("/gps menu", LOCAL_TAB, "#screen");
        assertTrue(local.contains("\"casa\" at 83,98") && local.contains("\"mina\" at 83,127")
                && local.contains("\"2 ponto(s) · atualizados pelo servidor\""), local);
        assertFalse(local.contains("\"alfa\""), local);

        // The second row is mina, after casa, so clicking it routes to the assigned point.
        assertEquals("[screen] closed\n[chat Dev] [GPS] Rota para 'mina' iniciada.", session.run("#click 200 133"));
        assertTrue(session.run("#hud").contains("\"MINA\""));
    }

    @Test
    void newLocationSavesTheCurrentPositionUpToTheCap() throws Exception {
        GpsSession session = new GpsSession(directory);
        // Four points are already saved, so casa below becomes the fifth.
        session.run("/gps salvar p1", "/gps salvar p2", "/gps salvar p3", "/gps salvar p4", "/gps menu", LOCAL_TAB);

        String saved = session.run(NAME_FIELD, "#type casa", NEW_LOCATION, "#screen");
        assertTrue(saved.startsWith("[chat Dev] [GPS] Localização 'casa' salva na posição atual."), saved);
        assertTrue(saved.contains("\"casa\" at 83,98") && saved.contains("\"5 ponto(s)"), saved);

        // A sixth new name is refused at the cap.
        assertEquals("[chat Dev] [GPS] Você atingiu o limite de pontos locais. Remova um ponto antes de salvar outro.",
                session.run(NAME_FIELD, "#type sexto", NEW_LOCATION));
        // Saving an existing name again replaces it even at the cap: casa moves to the new place.
        session.run("#tp 0 64 100");
        assertTrue(session.run("#screen").contains("\"overworld  ·  100 m\" at 83,110"));
        String replaced = session.run(NAME_FIELD, "#type casa", NEW_LOCATION, "#screen");
        assertTrue(replaced.startsWith("[chat Dev] [GPS] Localização 'casa' salva na posição atual."), replaced);
        assertTrue(replaced.contains("\"overworld  ·  0 m\" at 83,110") && replaced.contains("\"5 ponto(s)"), replaced);

        // A space makes the name invalid: the screen stays open and shows the naming rule under
        // the field.
        String invalid = session.run(NAME_FIELD, "#type ca sa", NEW_LOCATION, "#screen");
        assertTrue(invalid.startsWith("[screen] \"GPS TÁTICO\""), invalid);
        assertTrue(invalid.contains("\"Use um nome com letras, números, _ ou - (até 32 caracteres).\" at 55,89"),
                invalid);
    }
}
