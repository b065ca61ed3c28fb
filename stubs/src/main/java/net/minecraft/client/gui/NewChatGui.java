/*
 * Stand-in for the host (Minecraft 1.16.5 client): the chat box, here only the history of what
 * the player sent, which the up arrow would bring back.
 */
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

public class NewChatGui {
    private final List<String> sentMessages = new ArrayList<String>();

    public void func_146239_a(String message) {
        if (sentMessages.isEmpty() || !sentMessages.get(sentMessages.size() - 1).equals(message)) {
            sentMessages.add(message);
        }
    }
}
