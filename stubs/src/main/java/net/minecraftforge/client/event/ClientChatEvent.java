/*
 * Stand-in for the host (Forge 36): fired on the client before a typed chat line or command is
 * sent; cancelling it keeps the line from the server.
 */
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class ClientChatEvent extends Event {
    private final String message;

    public ClientChatEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
