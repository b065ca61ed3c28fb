/*
 * Stand-in for the host (Minecraft 1.16.5): the integrated server of the example host, its
 * directory, its players and its command dispatcher. Work handed to the server thread waits in a
 * queue that the host runs after each input line.
 */
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;

import java.io.File;

import net.minecraft.command.CommandSource;
import net.minecraft.server.management.PlayerList;

import standin.TaskQueue;

public class MinecraftServer {
    private final File dataDirectory;
    private final PlayerList playerList = new PlayerList();
    private final CommandDispatcher<CommandSource> dispatcher = new CommandDispatcher<CommandSource>();
    private final TaskQueue tasks = new TaskQueue();

    public MinecraftServer(File dataDirectory) {
        this.dataDirectory = dataDirectory;
    }

    public File func_71238_n() {
        return dataDirectory;
    }

    public PlayerList func_184103_al() {
        return playerList;
    }

    public CommandDispatcher<CommandSource> getDispatcher() {
        return dispatcher;
    }

    /** The server console: no player, permission level 4. */
    public CommandSource getConsoleSource() {
        return new CommandSource(null, this, 4, "Server");
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Runs the queued server work; true when there was any. */
    public boolean runTasks() {
        return tasks.runAll();
    }
}
