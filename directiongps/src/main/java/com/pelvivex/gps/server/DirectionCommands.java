/*
 * Builds the Brigadier command tree for a server-side waypoint GPS and sends each command to a
 * handler. Handlers read and write waypoints through one shared WaypointRepository, start or end
 * routes through DirectionRoutes, and change HUD settings through HudSettings. registerRoot builds
 * one tree shape and attaches it under four root names on the server dispatcher when the
 * registration event fires. It also attaches it once, under "directiongps", to a private
 * dispatcher that executePlayerCommand runs. Handlers return 1 on success and 0 through fail;
 * handlers that need a player let the CommandSyntaxException from the player lookup propagate,
 * except openMenu and the suggestion providers, which catch it. Most subcommands have a Portuguese
 * and an English literal that lead to the same handler.
 */
package com.pelvivex.gps.server;

import com.pelvivex.gps.DirectionConfig;
import com.pelvivex.gps.DirectionGpsMod;
import com.pelvivex.gps.Waypoint;
import com.pelvivex.gps.network.DirectionNetwork;
import com.pelvivex.gps.network.OpenGlobalMenuPacket;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.minecraft.command.CommandSource;
import net.minecraft.command.Commands;
import net.minecraft.command.ISuggestionProvider;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.util.text.StringTextComponent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = DirectionGpsMod.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DirectionCommands {
    /**
     * One repository instance is shared by every handler and suggestion provider. Each call passes
     * source.func_197028_i() as its first argument, and the per-player calls add the player's
     * func_110124_au() value.
     */
    private static final WaypointRepository REPOSITORY = WaypointRepository.get();
    /**
     * This dispatcher is separate from the server's and holds only the "directiongps" tree. Within
     * this class, only executePlayerCommand reads it.
     */
    private static final CommandDispatcher<CommandSource> PLAYER_COMMANDS = new CommandDispatcher<>();

    static {
        // Static initializers run in textual order, so this block runs after both fields above are
        // set. If it were moved above PLAYER_COMMANDS, registerRoot would receive a null
        // dispatcher.
        registerRoot(PLAYER_COMMANDS, "directiongps");
    }

    /**
     * All members are static and Forge calls register through the event bus, so no instance is
     * ever needed.
     */
    private DirectionCommands() {
    }

    /**
     * Parses the whole string against the private tree, so only input that starts with the
     * "directiongps" literal, without a slash, resolves. For example, "directiongps ir casa"
     * reaches go, while "gps ir casa" throws CommandSyntaxException. The requires checks are
     * applied to the given source during parsing, just as on the server dispatcher.
     */
    public static void executePlayerCommand(String command, CommandSource source) throws CommandSyntaxException {
        PLAYER_COMMANDS.execute(command, source);
    }

    @SubscribeEvent
    public static void register(RegisterCommandsEvent event) {
        // Each registerRoot call builds a fresh tree. All four roots therefore accept the same
        // subcommands and differ only in what the bare root does and in the root name shown in
        // toggle and hud help text.
        CommandDispatcher<CommandSource> dispatcher = event.getDispatcher();
        registerRoot(dispatcher, "direction");
        registerRoot(dispatcher, "directiongps");
        registerRoot(dispatcher, "dir");
        registerRoot(dispatcher, "gps");
    }

    private static void registerRoot(CommandDispatcher<CommandSource> dispatcher, String rootName) {
        // requires(source -> true) lets every source reach the root; narrower requires calls
        // further down gate hud, global set and admin. The bare root decides by name: "gps" and
        // "directiongps" open the menu, and "direction" and "dir" print help. Paired literals
        // share handlers but declare different argument names ("nome" or "name"). Each executes
        // lambda must read the name its own branch declared, or getString throws.
        LiteralArgumentBuilder<CommandSource> root = Commands.func_197057_a(rootName)
            .requires(source -> true)
            .executes(context -> !rootName.equals("gps") && !rootName.equals("directiongps")
                ? help(context.getSource())
                : openMenu(context.getSource()))
            .then(Commands.func_197057_a("help").executes(context -> help(context.getSource())))
            .then(Commands.func_197057_a("ajuda").executes(context -> help(context.getSource())))
            .then(Commands.func_197057_a("salvar").then(saveArgument("nome")))
            .then(Commands.func_197057_a("save").then(saveArgument("name")))
            .then(Commands.func_197057_a("ir").then(Commands.func_197056_a("nome", StringArgumentType.word())
                .suggests(personalAndGlobalSuggestions())
                .executes(context -> go(context.getSource(), StringArgumentType.getString(context, "nome")))))
            .then(Commands.func_197057_a("go").then(Commands.func_197056_a("name", StringArgumentType.word())
                .suggests(personalAndGlobalSuggestions())
                .executes(context -> go(context.getSource(), StringArgumentType.getString(context, "name")))))
            .then(Commands.func_197057_a("listar").executes(context -> list(context.getSource())))
            .then(Commands.func_197057_a("list").executes(context -> list(context.getSource())))
            .then(Commands.func_197057_a("remover").then(Commands.func_197056_a("nome", StringArgumentType.word())
                .suggests(personalSuggestions())
                .executes(context -> remove(context.getSource(), StringArgumentType.getString(context, "nome")))))
            .then(Commands.func_197057_a("remove").then(Commands.func_197056_a("name", StringArgumentType.word())
                .suggests(personalSuggestions())
                .executes(context -> remove(context.getSource(), StringArgumentType.getString(context, "name")))))
            .then(Commands.func_197057_a("limpar").executes(context -> clear(context.getSource())))
            .then(Commands.func_197057_a("clear").executes(context -> clear(context.getSource())))
            .then(Commands.func_197057_a("toggle").executes(context -> {
                // Sends this text through the same call fail uses and returns 0. No server state
                // changes for toggle.
                context.getSource().func_197021_a(new StringTextComponent(
                    "Use /" + rootName + " toggle no cliente para ocultar ou mostrar o HUD."));
                return 0;
            }))
            .then(Commands.func_197057_a("menu").executes(context -> openMenu(context.getSource())))
            .then(hudCommand(rootName))
            .then(globalCommand())
            .then(localCommand())
            .then(Commands.func_197057_a("admin").requires(DirectionPermissions::admin)
                .then(Commands.func_197057_a("clearall").executes(context -> clearAll(context.getSource()))));

        dispatcher.register(root);
    }

    /**
     * Builds the "<name>" and "<name> <x> <y> <z>" branches used under salvar/save at both the top
     * level and under local. The name-only branch saves the caller's current position. The
     * coordinate branch goes to the five-argument save overload, which answers with a pointer to
     * global set.
     */
    private static RequiredArgumentBuilder<CommandSource, String> saveArgument(String nameArgument) {
        return Commands.func_197056_a(nameArgument, StringArgumentType.word())
            .executes(context -> save(
                context.getSource(),
                StringArgumentType.getString(context, nameArgument)))
            .then(Commands.func_197056_a("x", DoubleArgumentType.doubleArg())
                .then(Commands.func_197056_a("y", DoubleArgumentType.doubleArg())
                    .then(Commands.func_197056_a("z", DoubleArgumentType.doubleArg())
                        .executes(context -> save(
                            context.getSource(),
                            StringArgumentType.getString(context, nameArgument),
                            DoubleArgumentType.getDouble(context, "x"),
                            DoubleArgumentType.getDouble(context, "y"),
                            DoubleArgumentType.getDouble(context, "z"))))));
    }

    /**
     * The set literal carries its own requires(DirectionPermissions::admin), so non-admins can
     * still use global ir/go/list/listar. ir and go search only the global list. The list literals
     * call listGlobal, which never asks for a player, so a non-player source can run them.
     */
    private static LiteralArgumentBuilder<CommandSource> globalCommand() {
        return Commands.func_197057_a("global")
            .then(Commands.func_197057_a("set")
                .requires(DirectionPermissions::admin)
                .then(globalSetArguments("nome")))
            .then(Commands.func_197057_a("ir")
                .then(Commands.func_197056_a("nome", StringArgumentType.word())
                    .suggests(globalSuggestions())
                    .executes(context -> goGlobal(context.getSource(), StringArgumentType.getString(context, "nome")))))
            .then(Commands.func_197057_a("go")
                .then(Commands.func_197056_a("name", StringArgumentType.word())
                    .suggests(globalSuggestions())
                    .executes(context -> goGlobal(context.getSource(), StringArgumentType.getString(context, "name")))))
            .then(Commands.func_197057_a("listar")
                .executes(context -> listGlobal(context.getSource())))
            .then(Commands.func_197057_a("list").executes(context -> listGlobal(context.getSource())));
    }

    /**
     * Mirrors the top-level branch, but ir/go go to goPersonal and the list literals show only
     * personal names. salvar, remover and limpar reuse the top-level handlers, so "local limpar"
     * ends whatever route is active, not only a route to a personal point.
     */
    private static LiteralArgumentBuilder<CommandSource> localCommand() {
        return Commands.func_197057_a("local")
            .then(Commands.func_197057_a("salvar").then(saveArgument("nome")))
            .then(Commands.func_197057_a("save").then(saveArgument("name")))
            .then(Commands.func_197057_a("ir")
                .then(Commands.func_197056_a("nome", StringArgumentType.word())
                    .suggests(personalSuggestions())
                    .executes(context -> goPersonal(context.getSource(), StringArgumentType.getString(context, "nome")))))
            .then(Commands.func_197057_a("go")
                .then(Commands.func_197056_a("name", StringArgumentType.word())
                    .suggests(personalSuggestions())
                    .executes(context -> goPersonal(context.getSource(), StringArgumentType.getString(context, "name")))))
            .then(Commands.func_197057_a("listar").executes(context -> listPersonal(context.getSource())))
            .then(Commands.func_197057_a("list").executes(context -> listPersonal(context.getSource())))
            .then(Commands.func_197057_a("remover")
                .then(Commands.func_197056_a("nome", StringArgumentType.word())
                    .suggests(personalSuggestions())
                    .executes(context -> remove(context.getSource(), StringArgumentType.getString(context, "nome")))))
            .then(Commands.func_197057_a("remove")
                .then(Commands.func_197056_a("name", StringArgumentType.word())
                    .suggests(personalSuggestions())
                    .executes(context -> remove(context.getSource(), StringArgumentType.getString(context, "name")))))
            .then(Commands.func_197057_a("limpar").executes(context -> clear(context.getSource())))
            .then(Commands.func_197057_a("clear").executes(context -> clear(context.getSource())));
    }

    private static RequiredArgumentBuilder<CommandSource, String> globalSetArguments(String nameArgument) {
        // The name alone saves a global point at the caller's position. Otherwise only the
        // innermost z node has executes, so all five arguments are required: "global set casa
        // alvo 1 64" fails to parse because z is missing. The player argument is a single word
        // that is looked up among online players only when the command runs.
        return Commands.func_197056_a(nameArgument, StringArgumentType.word())
            .executes(context -> setGlobal(context.getSource(), StringArgumentType.getString(context, nameArgument)))
            .then(Commands.func_197056_a("player", StringArgumentType.word())
                .then(Commands.func_197056_a("x", DoubleArgumentType.doubleArg())
                    .then(Commands.func_197056_a("y", DoubleArgumentType.doubleArg())
                        .then(Commands.func_197056_a("z", DoubleArgumentType.doubleArg())
                            .executes(context -> setAssignedGlobal(
                                context.getSource(),
                                StringArgumentType.getString(context, nameArgument),
                                StringArgumentType.getString(context, "player"),
                                DoubleArgumentType.getDouble(context, "x"),
                                DoubleArgumentType.getDouble(context, "y"),
                                DoubleArgumentType.getDouble(context, "z")))))));
    }

    /**
     * The packet goes only to the calling player's connection, through PacketDistributor.PLAYER.
     * For a non-player source the lookup throws CommandSyntaxException, which is caught here and
     * turned into a 0 result with a message instead of a command error.
     */
    private static int openMenu(CommandSource source) {
        try {
            ServerPlayerEntity player = source.func_197035_h();
            DirectionNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new OpenGlobalMenuPacket());
            return 1;
        } catch (CommandSyntaxException exception) {
            return fail(source, "O menu GPS só pode ser aberto por um jogador.");
        }
    }

    private static LiteralArgumentBuilder<CommandSource> hudCommand(String rootName) {
        // A requires on this literal applies to every child, so all hud subcommands need
        // DirectionPermissions.admin. The argument types enforce 0.45–1.15 for scale and 0–2000
        // for each position value during parsing, so the handlers never receive values outside
        // those ranges. rootName feeds only the help text.
        return Commands.func_197057_a("hud")
            .requires(DirectionPermissions::admin)
            .executes(context -> hudHelp(context.getSource(), rootName))
            .then(Commands.func_197057_a("scale")
                .then(Commands.func_197056_a("valor", DoubleArgumentType.doubleArg(0.45D, 1.15D))
                    .executes(context -> setHudScale(
                        context.getSource(),
                        DoubleArgumentType.getDouble(context, "valor")))))
            .then(Commands.func_197057_a("aumentar")
                .executes(context -> adjustHudScale(context.getSource(), 0.05F)))
            .then(Commands.func_197057_a("diminuir")
                .executes(context -> adjustHudScale(context.getSource(), -0.05F)))
            .then(Commands.func_197057_a("position")
                .then(Commands.func_197056_a("esquerda", IntegerArgumentType.integer(0, 2000))
                    .then(Commands.func_197056_a("topo", IntegerArgumentType.integer(0, 2000))
                        .executes(context -> setHudPosition(
                            context.getSource(),
                            IntegerArgumentType.getInteger(context, "esquerda"),
                            IntegerArgumentType.getInteger(context, "topo"))))))
            .then(Commands.func_197057_a("reset")
                .executes(context -> resetHud(context.getSource())))
            .then(Commands.func_197057_a("reload")
                .executes(context -> reloadHud(context.getSource())));
    }

    /**
     * Steps run in this order: store through HudSettings.setScale, push to online clients with
     * syncAll, then read the scale back for the reply, so the reply shows what HudSettings holds
     * rather than the raw argument. If the save throws IOException, syncAll still runs before
     * fail, which matches the message that the value was applied in memory. The result is 0 even
     * though clients were updated.
     */
    private static int setHudScale(CommandSource source, double scale) {
        try {
            HudSettings.setScale(source.func_197028_i(), (float) scale);
        } catch (IOException exception) {
            HudSettings.syncAll(source.func_197028_i());
            return fail(source, "A escala foi aplicada em memória, mas não consegui salvar config/directiongps/hud.json.");
        }

        HudSettings.syncAll(source.func_197028_i());
        // Locale.ROOT with %.2f keeps a dot separator on any server locale, so a scale of 0.8
        // prints as "0.80".
        source.func_197030_a(new StringTextComponent(String.format(Locale.ROOT,
            "Escala do HUD definida para %.2f e aplicada sem reiniciar.",
            HudSettings.get(source.func_197028_i()).scale)), false);
        return 1;
    }

    /**
     * Uses the same store, sync and report order as setHudScale, with a fixed step of +0.05 or
     * -0.05 per call. The reported value is read from HudSettings.get after the sync, not computed
     * here.
     */
    private static int adjustHudScale(CommandSource source, float amount) {
        try {
            HudSettings.adjustScale(source.func_197028_i(), amount);
        } catch (IOException exception) {
            HudSettings.syncAll(source.func_197028_i());
            return fail(source, "A escala foi aplicada em memória, mas não consegui salvar config/directiongps/hud.json.");
        }

        HudSettings.syncAll(source.func_197028_i());
        HudSettings.Snapshot settings = HudSettings.get(source.func_197028_i());
        source.func_197030_a(new StringTextComponent(String.format(Locale.ROOT,
            "Escala do HUD: %.2f (atualizada nos clientes online).",
            settings.scale)), false);
        return 1;
    }

    /**
     * Both values are already bounded to 0–2000 by the argument types. The reply echoes the
     * arguments instead of reading them back from HudSettings.
     */
    private static int setHudPosition(CommandSource source, int left, int top) {
        try {
            HudSettings.setPosition(source.func_197028_i(), left, top);
        } catch (IOException exception) {
            HudSettings.syncAll(source.func_197028_i());
            return fail(source, "A posição foi aplicada em memória, mas não consegui salvar config/directiongps/hud.json.");
        }

        HudSettings.syncAll(source.func_197028_i());
        source.func_197030_a(new StringTextComponent(
            "Posição do HUD atualizada para esquerda=" + left + ", topo=" + top + " (coordenadas da interface)."), false);
        return 1;
    }

    /**
     * After a successful reset, the reply's 0.52 and 8,42 are fixed text and are not read from
     * HudSettings. They must be edited together with whatever defaults reset applies.
     */
    private static int resetHud(CommandSource source) {
        try {
            HudSettings.reset(source.func_197028_i());
        } catch (IOException exception) {
            HudSettings.syncAll(source.func_197028_i());
            return fail(source, "O padrão foi aplicado em memória, mas não consegui salvar config/directiongps/hud.json.");
        }

        HudSettings.syncAll(source.func_197028_i());
        source.func_197030_a(new StringTextComponent(
            "HUD restaurado ao padrão e atualizado sem reload: tamanho 0.52, posição 8,42."), false);
        return 1;
    }

    /**
     * Unlike the other HUD handlers, this one sends no syncAll when reload throws IOException.
     * Clients receive settings only after hud.json has been read successfully.
     */
    private static int reloadHud(CommandSource source) {
        try {
            HudSettings.reload(source.func_197028_i());
        } catch (IOException exception) {
            return fail(source, "Não foi possível recarregar config/directiongps/hud.json.");
        }

        HudSettings.syncAll(source.func_197028_i());
        source.func_197030_a(new StringTextComponent(
            "Configuração do HUD recarregada e sincronizada com os clientes online."), false);
        return 1;
    }

    /**
     * Each call sends one line, and the § sequences are Minecraft formatting codes. Building the
     * prefix from rootName makes the text match the root that was typed, such as "/dir hud".
     */
    private static int hudHelp(CommandSource source, String rootName) {
        String command = "/" + rootName + " hud";
        source.func_197030_a(new StringTextComponent("§6§lDirection GPS HUD §8— §7configuração server-side (OP)"), false);
        source.func_197030_a(new StringTextComponent("§f" + command + " scale <0.45–1.15> §7define o tamanho na hora"), false);
        source.func_197030_a(new StringTextComponent("§f" + command + " aumentar|diminuir §7ajusta em passos de 0.05"), false);
        source.func_197030_a(new StringTextComponent("§f" + command + " position <esquerda> <topo> §7move sem reiniciar"), false);
        source.func_197030_a(new StringTextComponent("§f" + command + " reset §7restaura tamanho e posição padrão"), false);
        source.func_197030_a(new StringTextComponent("§f" + command + " reload §7lê hud.json e sincroniza"), false);
        return 1;
    }

    /**
     * Reads the caller's current coordinates and passes them to the six-argument overload. For a
     * non-player source, the lookup on the first line throws CommandSyntaxException, which
     * propagates to Brigadier.
     */
    private static int save(CommandSource source, String name) throws CommandSyntaxException {
        ServerPlayerEntity player = source.func_197035_h();
        return save(source, player, name, player.func_226277_ct_(), player.func_226278_cu_(), player.func_226281_cx_());
    }

    private static int save(CommandSource source, String name, double x, double y, double z) throws CommandSyntaxException {
        return fail(source, "Para atribuir coordenadas a um jogador, use /gps global set <nome> <player> <x> <y> <z>.");
    }

    /**
     * Checks run in this order: name format, then the personal limit, then the write. Any
     * IOException from the repository calls becomes a 0 result.
     */
    private static int save(CommandSource source, ServerPlayerEntity player, String name, double x, double y, double z) {
        if (!validName(name)) {
            return fail(source, "Nome inválido. Use letras, números, _ ou - (até 32 caracteres).");
        }

        try {
            int currentCount = REPOSITORY.getPlayerCount(source.func_197028_i(), player.func_110124_au());
            Waypoint existing = REPOSITORY.getPlayer(source.func_197028_i(), player.func_110124_au(), name);
            int limit = personalLimit(player);
            // The limit applies only to new names. For example, with a limit of 5 and 5 points
            // saved, a sixth new name fails, while saving an already stored name goes on to
            // savePlayer.
            if (existing == null && currentCount >= limit) {
                return fail(source, "Você atingiu o limite de " + limit
                    + " destino(s) pessoal(is). Remova um destino antes de salvar outro.");
            }

            Waypoint waypoint = waypointAt(player, name, x, y, z);
            REPOSITORY.savePlayer(source.func_197028_i(), player.func_110124_au(), waypoint);
            // waypoint.name is the lowercased name, so saving "Casa" replies with 'casa'.
            // Math.floor returns a double, so x = 12.7 prints as "12.0".
            source.func_197030_a(new StringTextComponent(
                "Destino pessoal '" + waypoint.name + "' salvo em "
                    + Math.floor(x) + " " + Math.floor(y) + " " + Math.floor(z) + "."), false);
            return 1;
        } catch (IOException exception) {
            return fail(source, "Não foi possível salvar o destino no servidor. Consulte o log do servidor.");
        }
    }

    private static int setGlobal(CommandSource source, String name) throws CommandSyntaxException {
        ServerPlayerEntity player = source.func_197035_h();
        if (!validName(name)) {
            return fail(source, "Nome inválido. Use letras, números, _ ou - (até 32 caracteres).");
        }

        try {
            Waypoint waypoint = waypointAtPlayer(player, name);
            REPOSITORY.saveGlobal(source.func_197028_i(), waypoint);
            source.func_197030_a(new StringTextComponent(
                "Destino global '" + waypoint.name + "' definido no servidor."), true);
            return 1;
        } catch (IOException exception) {
            return fail(source, "Não foi possível salvar o destino global. Consulte o log do servidor.");
        }
    }

    /**
     * Validates the name, then resolves playerName among online players through the server's
     * player list. An offline or unknown name fails before any write.
     */
    private static int setAssignedGlobal(CommandSource source, String name, String playerName,
                                         double x, double y, double z) {
        if (!validName(name)) {
            return fail(source, "Nome inválido. Use letras, números, _ ou - (até 32 caracteres).");
        }

        ServerPlayerEntity target = source.func_197028_i().func_184103_al().func_152612_a(playerName);
        if (target == null) {
            return fail(source, "Jogador " + playerName + " não está online.");
        }

        try {
            // The name is lowercased and the dimension string comes from the target's world, not
            // the admin's. The coordinates are stored exactly as typed, and saveAssigned keys the
            // point by the target's func_110124_au() value.
            Waypoint waypoint = new Waypoint(name.toLowerCase(Locale.ROOT),
                target.field_70170_p.func_234923_W_().func_240901_a_().toString(),
                x, y, z);
            REPOSITORY.saveAssigned(source.func_197028_i(), target.func_110124_au(), waypoint);
            source.func_197030_a(new StringTextComponent(
                "Ponto '" + waypoint.name + "' atribuído a " + target.func_146103_bH().getName()
                    + " e visível na aba de locais."), true);
            return 1;
        } catch (IOException exception) {
            return fail(source, "Não foi possível salvar o destino global.");
        }
    }

    /**
     * node returns a Boolean that may be null, which gives each node three states. An explicit
     * true decides first, with vip_plus before vip. Math.max sets a floor under each config value
     * (30, 10, 5), so config can raise a limit but never lower it. For example,
     * VIP_SAVED_LOCATIONS set to 6 gives 10, and set to 15 gives 15.
     */
    private static int personalLimit(ServerPlayerEntity player) {
        Boolean vipPlus = DirectionPermissions.node(player.func_110124_au(), DirectionPermissions.VIP_PLUS_NODE);
        Boolean vip = DirectionPermissions.node(player.func_110124_au(), DirectionPermissions.VIP_NODE);
        if (Boolean.TRUE.equals(vipPlus)) {
            return Math.max(30, DirectionConfig.VIP_PLUS_SAVED_LOCATIONS.get());
        }
        if (Boolean.TRUE.equals(vip)) {
            return Math.max(10, DirectionConfig.VIP_SAVED_LOCATIONS.get());
        }

        // Op levels only count when the matching permission node is unset.
        if (vipPlus == null && player.func_211513_k(2)) {
            return Math.max(30, DirectionConfig.VIP_PLUS_SAVED_LOCATIONS.get());
        }
        if (vip == null && player.func_211513_k(1)) {
            return Math.max(10, DirectionConfig.VIP_SAVED_LOCATIONS.get());
        }
        return Math.max(5, DirectionConfig.MAX_SAVED_LOCATIONS_PER_PLAYER.get());
    }

    /**
     * The personal lookup runs first and the global one runs only when it finds nothing, so a
     * personal point hides a global point with the same name. "global ir" reaches the global one
     * directly.
     */
    private static int go(CommandSource source, String name) throws CommandSyntaxException {
        ServerPlayerEntity player = source.func_197035_h();
        Waypoint waypoint = REPOSITORY.getPlayer(source.func_197028_i(), player.func_110124_au(), name);
        if (waypoint == null) {
            waypoint = REPOSITORY.getGlobal(source.func_197028_i(), name);
        }
        if (waypoint == null) {
            return fail(source, "Destino '" + name + "' não encontrado. Use /direction listar.");
        }

        return startRoute(source, player, waypoint);
    }

    /**
     * Searches only global waypoints, then applies the same dimension check as every route start.
     */
    private static int goGlobal(CommandSource source, String name) throws CommandSyntaxException {
        ServerPlayerEntity player = source.func_197035_h();
        Waypoint waypoint = REPOSITORY.getGlobal(source.func_197028_i(), name);
        if (waypoint == null) {
            return fail(source, "Destino global '" + name + "' não encontrado.");
        }
        return startRoute(source, player, waypoint);
    }

    /**
     * Searches only the caller's personal waypoints. A global point with the same name is never
     * considered.
     */
    private static int goPersonal(CommandSource source, String name) throws CommandSyntaxException {
        ServerPlayerEntity player = source.func_197035_h();
        Waypoint waypoint = REPOSITORY.getPlayer(source.func_197028_i(), player.func_110124_au(), name);
        if (waypoint == null) {
            return fail(source, "Destino local '" + name + "' não encontrado.");
        }
        return startRoute(source, player, waypoint);
    }

    /**
     * The dimension string is built from the player's world in the same way waypointAt and
     * setAssignedGlobal build it for waypoints. A route therefore starts only when the player is
     * already in the waypoint's dimension.
     */
    private static int startRoute(CommandSource source, ServerPlayerEntity player, Waypoint waypoint) {
        String currentDimension = player.field_70170_p.func_234923_W_().func_240901_a_().toString();
        if (!waypoint.dimension.equals(currentDimension)) {
            return fail(source, "O destino está em " + waypoint.dimension
                + ". Entre nessa dimensão antes de iniciar a rota.");
        }

        DirectionRoutes.start(player, waypoint);
        source.func_197030_a(new StringTextComponent("Rota para '" + waypoint.name + "' iniciada."), false);
        return 1;
    }

    /**
     * Sends personal and global names as two separate lines. An empty list shows as "(nenhum)"
     * through display.
     */
    private static int list(CommandSource source) throws CommandSyntaxException {
        ServerPlayerEntity player = source.func_197035_h();
        List<String> personal = REPOSITORY.getPlayerNames(source.func_197028_i(), player.func_110124_au());
        List<String> global = REPOSITORY.getGlobalNames(source.func_197028_i());
        source.func_197030_a(new StringTextComponent("Destinos pessoais: " + display(personal)), false);
        source.func_197030_a(new StringTextComponent("Destinos globais: " + display(global)), false);
        return 1;
    }

    private static int listGlobal(CommandSource source) {
        source.func_197030_a(new StringTextComponent("Destinos globais: " + display(
            REPOSITORY.getGlobalNames(source.func_197028_i()))), false);
        return 1;
    }

    private static int listPersonal(CommandSource source) throws CommandSyntaxException {
        ServerPlayerEntity player = source.func_197035_h();
        source.func_197030_a(new StringTextComponent("Destinos locais: " + display(
            REPOSITORY.getPlayerNames(source.func_197028_i(), player.func_110124_au()))), false);
        return 1;
    }

    /**
     * removePlayer returning false means the name was not found, and nothing else happens. Only
     * after a successful removal is clearIfNamed called with the name as typed, then the reply is
     * sent.
     */
    private static int remove(CommandSource source, String name) throws CommandSyntaxException {
        ServerPlayerEntity player = source.func_197035_h();
        try {
            if (!REPOSITORY.removePlayer(source.func_197028_i(), player.func_110124_au(), name)) {
                return fail(source, "Destino pessoal '" + name + "' não encontrado.");
            }
            DirectionRoutes.clearIfNamed(player, name);
            source.func_197030_a(new StringTextComponent("Destino pessoal '" + name + "' removido."), false);
            return 1;
        } catch (IOException exception) {
            return fail(source, "Não foi possível atualizar os destinos do servidor.");
        }
    }

    /**
     * DirectionRoutes.clear returning false means there was no route to end, which is reported as
     * a failure with result 0.
     */
    private static int clear(CommandSource source) throws CommandSyntaxException {
        ServerPlayerEntity player = source.func_197035_h();
        if (!DirectionRoutes.clear(player)) {
            return fail(source, "Você não tem uma rota ativa.");
        }

        source.func_197030_a(new StringTextComponent("Rota encerrada."), false);
        return 1;
    }

    /**
     * The result is the number of players whose routes ended, so it is 0 when no routes were
     * active. That case still replies and calls no fail.
     */
    private static int clearAll(CommandSource source) {
        int count = DirectionRoutes.clearAll(source.func_197028_i());
        source.func_197030_a(new StringTextComponent("Rotas encerradas para " + count + " jogador(es)."), true);
        return count;
    }

    /**
     * The help text always shows /direction commands, even when reached through /dir. Each line
     * goes out as its own message in list order.
     */
    private static int help(CommandSource source) {
        for (String line : Arrays.asList(
            "§b§lDirection GPS §8— §7GPS gerenciado pelo servidor",
            "§f/direction salvar <nome> §7salva sua posição como ponto local",
            "§f/direction ir <nome> §7inicia rota para ponto pessoal ou global",
            "§f/direction local ir <nome> §7inicia rota apenas para um ponto pessoal",
            "§f/direction listar §7lista seus pontos e os pontos globais",
            "§f/direction remover <nome> §7remove um ponto pessoal",
            "§f/direction limpar §7encerra a rota ativa",
            "§f/direction global ir <nome> §7inicia rota para um ponto global",
            "§f/direction global listar §7lista pontos globais",
            "§f/direction local listar §7lista apenas seus pontos pessoais",
            "§f/direction toggle §7mostra ou oculta a seta no HUD do cliente",
            "§f/gps §7abre o menu de destinos globais no cliente",
            "§c/direction hud §7configura tamanho e posição do HUD (OP)",
            "§c/direction global set <nome> §7cria um ponto global na sua posição (OP)",
            "§c/direction global set <nome> <player> <x> <y> <z> §7atribui ponto ao jogador (OP)",
            "§c/direction admin clearall §7encerra as rotas ativas (OP)",
            "§8Atalhos: /dir e /gps. Use Tab para completar comandos e destinos.")) {
            source.func_197030_a(new StringTextComponent(line), false);
        }
        return 1;
    }

    /**
     * When the source is not a player, an empty suggestion list is returned instead of an error,
     * so typing in a console does not throw. The names come from getAvailableNames, which covers
     * both personal and global names.
     */
    private static SuggestionProvider<CommandSource> personalAndGlobalSuggestions() {
        return (context, builder) -> {
            try {
                ServerPlayerEntity player = context.getSource().func_197035_h();
                return ISuggestionProvider.func_197005_b(REPOSITORY.getAvailableNames(
                    context.getSource().func_197028_i(), player.func_110124_au()), builder);
            } catch (CommandSyntaxException ignored) {
                return builder.buildFuture();
            }
        };
    }

    /**
     * The suggestions cover personal names only, which matches the branches that can act only on
     * personal points.
     */
    private static SuggestionProvider<CommandSource> personalSuggestions() {
        return (context, builder) -> {
            try {
                ServerPlayerEntity player = context.getSource().func_197035_h();
                return ISuggestionProvider.func_197005_b(REPOSITORY.getPlayerNames(
                    context.getSource().func_197028_i(), player.func_110124_au()), builder);
            } catch (CommandSyntaxException ignored) {
                return builder.buildFuture();
            }
        };
    }

    /**
     * No player lookup is made, so any source gets global name suggestions.
     */
    private static SuggestionProvider<CommandSource> globalSuggestions() {
        return (context, builder) -> ISuggestionProvider.func_197005_b(
            REPOSITORY.getGlobalNames(context.getSource().func_197028_i()), builder);
    }

    /**
     * Both save paths place the waypoint at the player's current position through waypointAt.
     */
    private static Waypoint waypointAtPlayer(ServerPlayerEntity player, String name) {
        return waypointAt(player, name, player.func_226277_ct_(), player.func_226278_cu_(), player.func_226281_cx_());
    }

    /**
     * Lowercases the name with Locale.ROOT so the result does not depend on the server locale. The
     * dimension string comes from the player's world, and the coordinates are used as given.
     */
    private static Waypoint waypointAt(ServerPlayerEntity player, String name, double x, double y, double z) {
        return new Waypoint(name.toLowerCase(Locale.ROOT),
            player.field_70170_p.func_234923_W_().func_240901_a_().toString(),
            x,
            y,
            z);
    }

    /**
     * Joins names with ", ". For example, ["casa", "mina"] gives "casa, mina", and an empty list
     * gives "(nenhum)".
     */
    private static String display(List<String> names) {
        return names.isEmpty() ? "(nenhum)" : String.join(", ", names);
    }

    /**
     * The pattern allows 1 to 32 ASCII letters, digits, underscores or hyphens. "Casa_1" passes,
     * while a 33-character name or "casa.1" fails.
     */
    private static boolean validName(String name) {
        return name.matches("[a-zA-Z0-9_-]{1,32}");
    }

    /**
     * Sends the message through func_197021_a and returns 0. Every handler uses this 0 as its
     * failure result instead of throwing.
     */
    private static int fail(CommandSource source, String message) {
        source.func_197021_a(new StringTextComponent(message));
        return 0;
    }
}
