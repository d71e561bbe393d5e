/*
 * Lazily created shared instance: getInstance builds it on the first call and returns that same
 * object afterwards.
 */
package com.common.network.core;

/**
 * The app-wide network manager, created once when the application starts.
 */
public class NetworkManager {
    public static NetworkManager instance;

    public static NetworkManager getInstance() {
        if (instance == null) {
            instance = new NetworkManager();
        }
        return instance;
    }
}
