/*
 * Stand-in for the host (Minecraft 1.16.5 client): the client's end of its connection.
 */
package net.minecraft.client.network.play;

import net.minecraft.network.NetworkManager;

public class ClientPlayNetHandler {
    private final NetworkManager networkManager;

    public ClientPlayNetHandler(NetworkManager networkManager) {
        this.networkManager = networkManager;
    }

    public NetworkManager getNetworkManager() {
        return networkManager;
    }
}
