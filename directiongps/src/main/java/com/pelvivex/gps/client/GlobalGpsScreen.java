/*
 * Shows a centered panel with two tabs, global and personal waypoint lists, which it fetches from
 * the server with request packets. Replies arrive through the static receive and receivePersonal
 * methods, which update whichever GlobalGpsScreen is current and drop the data otherwise. The
 * loading, error and page state decides what render draws and whether clicks pick a row. A picked
 * row sends a route request by waypoint name and closes the screen. On the personal tab a name
 * field and button send a save request and then re-request the list. All geometry is recomputed
 * from the screen size on every call, and render and func_231044_a_ must use the same list top (86
 * or 95) and row height (29) so clicks land on the drawn rows.
 */
package com.pelvivex.gps.client;

import com.pelvivex.gps.Waypoint;
import com.pelvivex.gps.network.DirectionNetwork;
import com.pelvivex.gps.network.GlobalListRequestPacket;
import com.pelvivex.gps.network.GlobalRouteRequestPacket;
import com.pelvivex.gps.network.PersonalListRequestPacket;
import com.pelvivex.gps.network.PersonalRouteRequestPacket;
import com.pelvivex.gps.network.PersonalSaveRequestPacket;
import com.mojang.blaze3d.matrix.MatrixStack;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.AbstractGui;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.widget.TextFieldWidget;
import net.minecraft.client.gui.widget.button.Button;
import net.minecraft.item.ItemStack;
import net.minecraft.item.Items;
import net.minecraft.util.text.StringTextComponent;

/** Menu for browsing global and personal waypoints and starting a route to one of them. */
public final class GlobalGpsScreen extends Screen {
    /**
     * All colors are ARGB ints. PANEL_COLOR is the only one with partial alpha.
     */
    private static final int PANEL_COLOR = 0xF20A1725;
    private static final int INNER_COLOR = 0xFF102538;
    private static final int ROW_COLOR = 0xFF19374A;
    private static final int ROW_HOVER_COLOR = 0xFF24516A;
    private static final int ACCENT_COLOR = 0xFF55E4FF;
    private static final int TEXT_COLOR = 0xFFF3FBFF;
    private static final int MUTED_COLOR = 0xFF9AB6C6;
    private static final int GOLD_COLOR = 0xFFFFC857;

    private List<Waypoint> destinations = Collections.emptyList();
    private List<Waypoint> personalDestinations = Collections.emptyList();
    /**
     * Starts true so the first frames show the querying message until a reply or an error arrives.
     */
    private boolean loading = true;
    private boolean showingPersonal;
    /**
     * When non-null it replaces the list in render and disables row clicks.
     */
    private String error;
    /**
     * Zero-based page into currentDestinations(), kept within 0..pageCount()-1 by changePage and
     * both setters.
     */
    private int page;
    private Button previousButton;
    private Button nextButton;
    private Button newLocationButton;
    private TextFieldWidget newLocationName;
    private String formMessage;
    /**
     * Kept so render can draw the item icon over the new-location button after the widgets are
     * drawn.
     */
    private int newLocationButtonX;
    private int newLocationButtonY;

    public GlobalGpsScreen() {
        super(new StringTextComponent("GPS"));
    }

    /**
     * The screen is installed before the list is requested, so receive finds it as the current
     * screen when the reply arrives. The player check runs inside the task passed to
     * func_212871_a_, not at call time.
     */
    public static void open() {
        Minecraft minecraft = Minecraft.func_71410_x();
        minecraft.func_212871_a_(() -> {
            if (minecraft.field_71439_g == null) {
                return;
            }
            GlobalGpsScreen screen = new GlobalGpsScreen();
            minecraft.func_147108_a(screen);
            screen.requestDestinations();
        });
    }

    /**
     * Builds a screen that shows only the message and sends no request. func_231160_c_ sends none
     * either, so the error stays until R is pressed.
     */
    public static GlobalGpsScreen withError(String message) {
        GlobalGpsScreen screen = new GlobalGpsScreen();
        screen.loading = false;
        screen.error = message;
        return screen;
    }

    /**
     * Replies that arrive after the player has switched to another screen are silently dropped.
     */
    public static void receive(List<Waypoint> destinations) {
        Minecraft minecraft = Minecraft.func_71410_x();
        if (minecraft.field_71462_r instanceof GlobalGpsScreen) {
            ((GlobalGpsScreen) minecraft.field_71462_r).setDestinations(destinations);
        }
    }

    /**
     * Widgets are placed from the current panel geometry. Both update calls at the end reapply tab
     * visibility and page-button state to the newly built widgets.
     */
    @Override
    protected void func_231160_c_() {
        int right = panelX() + panelWidth();
        int top = panelY();

        func_230480_a_(new Button(right - 48, top + 7, 18, 18, new StringTextComponent("R"),
                button -> requestDestinations()));
        func_230480_a_(new Button(right - 25, top + 7, 18, 18, new StringTextComponent("X"),
                button -> func_231175_as__()));

        previousButton = func_230480_a_(new Button(panelX() + panelWidth() / 2 - 38,
                panelY() + panelHeight() - 25, 18, 18, new StringTextComponent("<"),
                button -> changePage(-1)));
        nextButton = func_230480_a_(new Button(panelX() + panelWidth() / 2 + 20,
                panelY() + panelHeight() - 25, 18, 18, new StringTextComponent(">"),
                button -> changePage(1)));
        int formY = panelY() + 59;
        int availableWidth = panelWidth() - 24;
        // For the maximum 340-wide panel: availableWidth 316, button min(142, max(24, 155)) = 142,
        // field 316-142-6 = 168, and the label is spelled out because 142 >= 110. For a 120-wide
        // panel: available 96, button 45, field 45, and the label shrinks to "+".
        int buttonWidth = Math.min(142, Math.max(24, (availableWidth - 6) / 2));
        int fieldWidth = Math.max(1, availableWidth - buttonWidth - 6);
        newLocationName = func_230480_a_(new TextFieldWidget(field_230712_o_, panelX() + 12,
                formY, fieldWidth, 20,
                new StringTextComponent("Nome do ponto")));
        newLocationName.func_146203_f(32);
        newLocationName.func_195612_c("Nome do ponto");
        newLocationButtonX = panelX() + 12 + fieldWidth + 6;
        newLocationButtonY = formY;
        newLocationButton = func_230480_a_(new Button(newLocationButtonX, newLocationButtonY,
                buttonWidth, 20, new StringTextComponent(buttonWidth >= 110 ? "NOVA LOCALIZAÇÃO" : "+"),
                button -> addPersonalWaypoint()));
        func_230480_a_(new Button(panelX() + 12, panelY() + 37, panelWidth() / 2 - 16, 18,
                new StringTextComponent("PONTOS GLOBAIS"), button -> selectTab(false)));
        func_230480_a_(new Button(panelX() + panelWidth() / 2 + 4, panelY() + 37,
                panelWidth() / 2 - 16, 18, new StringTextComponent("PONTOS LOCAIS"),
                button -> selectTab(true)));
        updatePersonalControls();
        updatePageButtons();
    }

    /**
     * Asks only for the list of the visible tab. loading stays true until the matching setter
     * receives a reply.
     */
    private void requestDestinations() {
        Minecraft minecraft = Minecraft.func_71410_x();
        if (minecraft.field_71439_g == null || minecraft.func_147114_u() == null) {
            loading = false;
            error = "Conecte-se a um servidor para consultar os pontos globais.";
            return;
        }
        loading = true;
        error = null;
        if (showingPersonal) {
            DirectionNetwork.CHANNEL.sendToServer(new PersonalListRequestPacket());
        } else {
            DirectionNetwork.CHANNEL.sendToServer(new GlobalListRequestPacket());
        }
    }

    /**
     * Clicking the tab already shown does nothing, so it never triggers a redundant request.
     * Switching resets to page 0 and clears any form message.
     */
    private void selectTab(boolean personal) {
        if (showingPersonal == personal) {
            return;
        }
        showingPersonal = personal;
        formMessage = null;
        updatePersonalControls();
        page = 0;
        loading = true;
        error = null;
        requestDestinations();
    }

    /**
     * The global list is always stored, but loading, error and page change only while the global
     * tab is shown. A global reply arriving on the personal tab therefore cannot end that tab's
     * loading state. The clamp keeps the page valid, e.g. page 3 with 2 pages becomes 1.
     */
    private void setDestinations(List<Waypoint> destinations) {
        this.destinations = destinations == null ? Collections.emptyList() : destinations;
        if (!showingPersonal) {
            loading = false;
            error = null;
            page = Math.min(page, Math.max(0, pageCount() - 1));
            updatePageButtons();
        }
    }

    public static void receivePersonal(List<Waypoint> destinations) {
        Minecraft minecraft = Minecraft.func_71410_x();
        if (minecraft.field_71462_r instanceof GlobalGpsScreen) {
            ((GlobalGpsScreen) minecraft.field_71462_r).setPersonalDestinations(destinations);
        }
    }

    /**
     * Clearing formMessage here means the "saving" note vanishes as soon as a personal list
     * arrives, and the list moves back up from 95 to 86.
     */
    private void setPersonalDestinations(List<Waypoint> destinations) {
        this.personalDestinations = destinations == null ? Collections.emptyList() : destinations;
        if (showingPersonal) {
            loading = false;
            error = null;
            formMessage = null;
            page = Math.min(page, Math.max(0, pageCount() - 1));
            updatePageButtons();
        }
    }

    private List<Waypoint> currentDestinations() {
        return showingPersonal ? personalDestinations : destinations;
    }

    /**
     * Clamped to 0..pageCount()-1, so "<" on page 0 or ">" on the last page leaves the page
     * unchanged.
     */
    private void changePage(int delta) {
        page = Math.max(0, Math.min(pageCount() - 1, page + delta));
        updatePageButtons();
    }

    /**
     * The flag on previous is true only when page > 0, and the flag on next only when another page
     * follows, e.g. page 1 of 3 sets both true. The null checks cover calls made before
     * func_231160_c_.
     */
    private void updatePageButtons() {
        if (previousButton != null) {
            previousButton.field_230693_o_ = page > 0;
        }
        if (nextButton != null) {
            nextButton.field_230693_o_ = page + 1 < pageCount();
        }
    }

    /**
     * Links the form widgets' flag to the personal tab, so the name field and save button exist
     * only for that tab.
     */
    private void updatePersonalControls() {
        if (newLocationName != null) {
            newLocationName.field_230694_p_ = showingPersonal;
        }
        if (newLocationButton != null) {
            newLocationButton.field_230694_p_ = showingPersonal;
        }
    }

    /**
     * The regex already rejects an empty name; the field itself is capped at 32 characters at
     * creation. The packet carries only the name, so any position comes from the server side. The
     * list is re-requested right after sending so the new point can appear.
     */
    private void addPersonalWaypoint() {
        Minecraft minecraft = Minecraft.func_71410_x();
        String name = newLocationName.func_146179_b().trim();
        if (name.isEmpty() || !name.matches("[a-zA-Z0-9_-]{1,32}")) {
            formMessage = "Use um nome com letras, números, _ ou - (até 32 caracteres).";
            return;
        }
        if (minecraft.field_71439_g == null || minecraft.func_147114_u() == null) {
            formMessage = "Conecte-se ao servidor para salvar o ponto.";
            return;
        }
        DirectionNetwork.CHANNEL.sendToServer(new PersonalSaveRequestPacket(name));
        newLocationName.func_146180_a("");
        formMessage = "Salvando localização atual: " + name;
        requestDestinations();
    }

    /**
     * Ceiling division with a minimum of 1, e.g. 7 waypoints at 3 rows gives (7+2)/3 = 3 pages,
     * and an empty list still counts as one page.
     */
    private int pageCount() {
        return Math.max(1, (currentDestinations().size() + visibleRows() - 1) / visibleRows());
    }

    /**
     * A 230-tall panel gives (230-128)/31 = 3 rows. The 120 minimum gives -8/31 = 0, which is
     * raised to 1. The divisor is 31 while rows are drawn 29 tall.
     */
    private int visibleRows() {
        return Math.max(1, (panelHeight() - 128) / 31);
    }

    /**
     * Draws in layers: background, panel frame, headings, list or status text, page and count
     * footer, then the widgets through super, and last the item icon over the new-location button
     * so the icon sits on top.
     */
    @Override
    public void func_230430_a_(MatrixStack matrices, int mouseX, int mouseY, float partialTicks) {
        Minecraft minecraft = Minecraft.func_71410_x();
        func_230446_a_(matrices);
        int x = panelX();
        int y = panelY();
        int width = panelWidth();
        int height = panelHeight();

        // Layered panel frame with an accent line along the top edge.
        AbstractGui.func_238467_a_(matrices, x + 5, y, x + width - 5, y + height, PANEL_COLOR);
        AbstractGui.func_238467_a_(matrices, x, y + 5, x + width, y + height - 5, PANEL_COLOR);
        AbstractGui.func_238467_a_(matrices, x + 2, y + 2, x + width - 2, y + height - 2, INNER_COLOR);
        AbstractGui.func_238467_a_(matrices, x + 12, y + 3, x + width - 12, y + 4, ACCENT_COLOR);

        field_230712_o_.func_238405_a_(matrices, "GPS TÁTICO", x + 14, y + 13, TEXT_COLOR);
        field_230712_o_.func_238405_a_(matrices, "Escolha um destino para traçar a rota", x + 14,
                y + 25, MUTED_COLOR);

        List<Waypoint> visibleDestinations = currentDestinations();
        // The list drops 9 pixels when the personal form message is shown. func_231044_a_ repeats
        // the same 95/86 choice.
        int listTop = y + (showingPersonal && formMessage != null ? 95 : 86);
        if (showingPersonal && formMessage != null) {
            field_230712_o_.func_238405_a_(matrices, formMessage, x + 12, y + 81, GOLD_COLOR);
        } else if (!showingPersonal) {
            field_230712_o_.func_238405_a_(matrices, "Clique em um ponto para iniciar a rota", x + 12,
                    y + 59, MUTED_COLOR);
        }
        int rowHeight = 29;
        int first = page * visibleRows();
        // Handles a short last page, e.g. 7 waypoints, 3 rows, page 2: first is 6 and count is 1.
        int count = Math.min(visibleRows(), Math.max(0, visibleDestinations.size() - first));

        // The loading text wins over an error, and an error wins over the empty-list hints.
        if (loading) {
            field_230712_o_.func_238405_a_(matrices, "Consultando o servidor…", x + 14, listTop + 8,
                    ACCENT_COLOR);
        } else if (error != null) {
            drawCentered(matrices, error, y + height / 2 - 4, GOLD_COLOR);
        } else if (visibleDestinations.isEmpty()) {
            if (showingPersonal) {
                field_230712_o_.func_238405_a_(matrices, "Nenhum ponto local salvo ainda.", x + 14,
                        listTop + 4, MUTED_COLOR);
                field_230712_o_.func_238405_a_(matrices, "Use o comando administrativo para atribuir coordenadas.", x + 14,
                        listTop + 18, MUTED_COLOR);
                field_230712_o_.func_238405_a_(matrices, "Para remover: /gps remover <nome>.", x + 14,
                        listTop + 32, MUTED_COLOR);
            } else {
                field_230712_o_.func_238405_a_(matrices, "Nenhum destino global salvo ainda.", x + 14,
                        listTop + 8, MUTED_COLOR);
                field_230712_o_.func_238405_a_(matrices, "Um OP pode criar ponto com /gps global set <nome>.", x + 14,
                        listTop + 22, MUTED_COLOR);
            }
        } else {
            for (int row = 0; row < count; row++) {
                Waypoint waypoint = visibleDestinations.get(first + row);
                int rowY = listTop + row * rowHeight;
                boolean hovered = mouseX >= x + 10 && mouseX < x + width - 10
                        && mouseY >= rowY && mouseY < rowY + rowHeight - 2;
                // A row is highlighted as active when its name matches DirectionState's
                // destination, ignoring case.
                Waypoint selected = DirectionState.getDestination();
                boolean active = selected != null && selected.name.equalsIgnoreCase(waypoint.name);
                int background = hovered ? ROW_HOVER_COLOR : ROW_COLOR;
                AbstractGui.func_238467_a_(matrices, x + 10, rowY, x + width - 10,
                        rowY + rowHeight - 2, background);
                AbstractGui.func_238467_a_(matrices, x + 10, rowY, x + 12, rowY + rowHeight - 2,
                        active ? ACCENT_COLOR : 0xFF31556A);

                AbstractGui.func_238467_a_(matrices, x + 15, rowY + 4, x + 35, rowY + 24, 0xFF0B1720);
                AbstractGui.func_238467_a_(matrices, x + 15, rowY + 4, x + 35, rowY + 5, 0xFF426173);
                minecraft.func_175599_af().func_180450_b(new ItemStack(Items.field_151111_aL),
                        x + 17, rowY + 6);

                field_230712_o_.func_238405_a_(matrices, waypoint.name, x + 40, rowY + 4, TEXT_COLOR);
                field_230712_o_.func_238405_a_(matrices, rowDetail(waypoint), x + 40, rowY + 16, MUTED_COLOR);
                field_230712_o_.func_238405_a_(matrices, ">", x + width - 24, rowY + 9,
                        active ? ACCENT_COLOR : GOLD_COLOR);
            }
        }

        // The page label appears only when the list needs more than one page.
        if (visibleDestinations.size() > visibleRows()) {
            String pageLabel = (page + 1) + " / " + pageCount();
            int labelX = x + width / 2 - field_230712_o_.func_78256_a(pageLabel) / 2;
            field_230712_o_.func_238405_a_(matrices, pageLabel, labelX, y + height - 20, MUTED_COLOR);
        }
        field_230712_o_.func_238405_a_(matrices, visibleDestinations.size() + " ponto(s) · atualizados pelo servidor",
                x + 12, y + height - 19, MUTED_COLOR);

        super.func_230430_a_(matrices, mouseX, mouseY, partialTicks);
        if (showingPersonal && newLocationButton != null) {
            minecraft.func_175599_af().func_180450_b(new ItemStack(Items.field_151111_aL),
                    newLocationButtonX + 3, newLocationButtonY + 2);
        }
    }

    /**
     * Only left clicks (button 0) on a fully loaded, non-empty list are tested against rows.
     * Everything else goes to the widgets through super.
     */
    @Override
    public boolean func_231044_a_(double mouseX, double mouseY, int button) {
        List<Waypoint> visibleDestinations = currentDestinations();
        if (button != 0 || loading || error != null || visibleDestinations.isEmpty()) {
            return super.func_231044_a_(mouseX, mouseY, button);
        }

        int x = panelX();
        int rowTop = panelY() + (showingPersonal && formMessage != null ? 95 : 86);
        int rowHeight = 29;
        if (mouseX < x + 10 || mouseX >= x + panelWidth() - 10) {
            return super.func_231044_a_(mouseX, mouseY, button);
        }
        // The hit test mirrors render. Rows are 29 pixels apart and the last 2 pixels of each are
        // a gap. With offsetY 60 you get row 2 and 60%29 = 2, a hit. With offsetY 57 you get row 1
        // and 57%29 = 28 >= 27, which is the gap, so the click passes to super.
        int row = (int) ((mouseY - rowTop) / rowHeight);
        int offsetY = (int) (mouseY - rowTop);
        if (offsetY < 0 || row < 0 || row >= visibleRows() || offsetY % rowHeight >= rowHeight - 2) {
            return super.func_231044_a_(mouseX, mouseY, button);
        }
        // On a partial last page, rows below the last entry give an index past the end and fall
        // through to super.
        int index = page * visibleRows() + row;
        if (index >= visibleDestinations.size()) {
            return super.func_231044_a_(mouseX, mouseY, button);
        }

        startRoute(visibleDestinations.get(index));
        return true;
    }

    /**
     * Sends the route request for the visible tab by waypoint name and closes the screen by
     * passing null. Without a connection it only sets error, which also blocks further row clicks.
     */
    private void startRoute(Waypoint waypoint) {
        Minecraft minecraft = Minecraft.func_71410_x();
        if (minecraft.field_71439_g == null || minecraft.func_147114_u() == null) {
            error = "Conecte-se a um servidor para iniciar a rota.";
            return;
        }
        if (showingPersonal) {
            DirectionNetwork.CHANNEL.sendToServer(new PersonalRouteRequestPacket(waypoint.name));
        } else {
            DirectionNetwork.CHANNEL.sendToServer(new GlobalRouteRequestPacket(waypoint.name));
        }
        minecraft.func_147108_a(null);
    }

    private String rowDetail(Waypoint waypoint) {
        Minecraft minecraft = Minecraft.func_71410_x();
        if (minecraft.field_71439_g == null || minecraft.field_71441_e == null
                || !waypoint.dimension.equals(minecraft.field_71441_e.func_234923_W_().func_240901_a_().toString())) {
            return shortDimension(waypoint.dimension);
        }
        double dx = waypoint.x - minecraft.field_71439_g.func_226277_ct_();
        double dy = waypoint.y - minecraft.field_71439_g.func_226278_cu_();
        double dz = waypoint.z - minecraft.field_71439_g.func_226281_cx_();
        double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
        return shortDimension(waypoint.dimension) + "  ·  " + formatDistance(distance);
    }

    /**
     * Drops everything up to the first colon, e.g. "minecraft:the_nether" becomes "the_nether".
     * Strings without a colon are returned whole.
     */
    private static String shortDimension(String dimension) {
        int separator = dimension.indexOf(':');
        return separator >= 0 ? dimension.substring(separator + 1) : dimension;
    }

    /**
     * Locale.ROOT keeps a dot as decimal mark. 999.6 rounds to "1000 m" because the metre branch
     * is chosen before rounding, while 1500 gives "1.5 km".
     */
    private static String formatDistance(double distance) {
        if (distance < 1000.0) {
            return String.format(Locale.ROOT, "%.0f m", distance);
        }
        return String.format(Locale.ROOT, "%.1f km", distance / 1000.0);
    }

    private void drawCentered(MatrixStack matrices, String text, int y, int color) {
        int textX = panelX() + (panelWidth() - field_230712_o_.func_78256_a(text)) / 2;
        field_230712_o_.func_238405_a_(matrices, text, textX, y, color);
    }

    /**
     * Width is clamped to 120..340 with an 8-pixel margin each side. A 400-wide screen gives 340
     * and a 200-wide one gives 184. A 100-wide screen still gets 120, making panelX -10.
     */
    private int panelWidth() {
        return Math.min(340, Math.max(120, field_230708_k_ - 16));
    }

    /**
     * Same clamp vertically, 120..230. This also sets visibleRows through visibleRows().
     */
    private int panelHeight() {
        return Math.min(230, Math.max(120, field_230709_l_ - 16));
    }

    private int panelX() {
        return (field_230708_k_ - panelWidth()) / 2;
    }

    private int panelY() {
        return (field_230709_l_ - panelHeight()) / 2;
    }

    @Override
    public void func_231175_as__() {
        // Closing always passes null rather than returning to any earlier screen.
        Minecraft.func_71410_x().func_147108_a(null);
    }

    @Override
    public boolean func_231177_au__() {
        return false;
    }
}
