package app.core.data;

import android.content.Context;

import app.net.HttpClientFactory;

/**
 * Sets up the main process's shared HTTP client once, at start-up.
 */
public class NetworkManager {
    private static NetworkManager instance;

    public static synchronized NetworkManager getInstance() {
        if (instance == null) {
            instance = new NetworkManager();
        }
        return instance;
    }

    public void init(Context context) {
        HttpClientFactory.create();
    }
}
