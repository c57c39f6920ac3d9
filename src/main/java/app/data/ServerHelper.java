package app.data;

import android.content.Context;

/**
 * Calls to the PC suite's cloud service. Only the pull-to-refresh call of the connection history is
 * here; the device binding and upload calls come with the transfer screens.
 */
public class ServerHelper {

    /**
     * Pulls the messages waiting for this phone. The code names no address for the PC suite's
     * cloud service, so there is nothing to ask and nothing is stored.
     */
    public static void fetchMessages(Context context) {
    }
}
