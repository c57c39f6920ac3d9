/*
 * Folds Android connection and supplicant state changes into integer bit sets and tests those
 * sets. The caller keeps the running value, passes it in with each new state and stores the
 * result. Connecting, associating and associated states restart the set, and later states OR their
 * bit into it. containsFlags then checks whether all wanted bits are present.
 */
package app.wifi.config;

import android.annotation.TargetApi;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.os.Build;

public class WifiStateUtil {

    /**
     * CONNECTING restarts the set. For example, AUTHENTICATING gives 0x0C, OBTAINING_IPADDR gives
     * 0x1C and CONNECTED gives 0x3C. States not listed return inState unchanged.
     */
    public static int detailedStateFlags(int inState, NetworkInfo.DetailedState detailedState){
        int outState = inState;
        if (detailedState == NetworkInfo.DetailedState.CONNECTING) {
            // connecting starts from a fresh set of flags
            outState = DetailedStateFlags.connecting;
            outState = outState & ~DetailedStateFlags.connected;
            outState = outState & ~DetailedStateFlags.disconnected;
        }
        else if (detailedState == NetworkInfo.DetailedState.AUTHENTICATING) {
            outState = outState | DetailedStateFlags.authenticating;
        }
        else if (detailedState == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
            outState = outState | DetailedStateFlags.obtainingIpAddr;
        }
        else if (detailedState == NetworkInfo.DetailedState.CONNECTED)
            outState = outState | DetailedStateFlags.connected;
        else if (detailedState == NetworkInfo.DetailedState.DISCONNECTED)
            outState = outState | DetailedStateFlags.disconnected;
        return  outState;
    }

    /**
     * ASSOCIATING and ASSOCIATED replace the set, and later states OR in their bit. For example,
     * 0x02 becomes 0x06, 0x0E and 0x1E. Passing null for inSupplicantState throws when it is
     * unboxed.
     */
    public static int supplicantStateFlags(Integer inSupplicantState, SupplicantState supplicantState) {
        int supplicantStateFlags = inSupplicantState;
        if (supplicantState == SupplicantState.ASSOCIATING) {
            supplicantStateFlags = SupplicantStateFlags.associating;
        }
        else if (supplicantState == SupplicantState.ASSOCIATED) {
            supplicantStateFlags = SupplicantStateFlags.associated;
        }
        else if (supplicantState == SupplicantState.FOUR_WAY_HANDSHAKE) {
            supplicantStateFlags = supplicantStateFlags | SupplicantStateFlags.fourWayHandshake;
        }
        else if (supplicantState == SupplicantState.GROUP_HANDSHAKE) {
            supplicantStateFlags = supplicantStateFlags | SupplicantStateFlags.groupHandshake;
        }
        else if (supplicantState == SupplicantState.COMPLETED) {
            supplicantStateFlags = supplicantStateFlags | SupplicantStateFlags.completed;
        }
        else if (supplicantState ==  SupplicantState.DISCONNECTED) {
            supplicantStateFlags = supplicantStateFlags | SupplicantStateFlags.disconnected;
        }
        return supplicantStateFlags;
    }

    /**
     * True only for the listed handshake and association states. Any enum value not named in the
     * switch throws IllegalArgumentException.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static boolean isInProgress(SupplicantState state) {

        switch(state) {
            case ASSOCIATING:
            case ASSOCIATED:
            case FOUR_WAY_HANDSHAKE:
            case GROUP_HANDSHAKE:
            case AUTHENTICATING:
                return true;
            case COMPLETED:
            case DISCONNECTED:
            case DORMANT:
            case INTERFACE_DISABLED:
            case INVALID:
            case SCANNING:
            case UNINITIALIZED:
            case INACTIVE:
                return false;
            default:
                throw new IllegalArgumentException("Unknown supplicant state");
        }
    }

    public static boolean hasFlags(int state, int targetState){
        return containsFlags(state, targetState);
    }

    /**
     * True only when every bit of targetState is set in state; a targetState of 0 is always true.
     * With state 0x3C, target 0x24 is true and 0x84 is false.
     */
    public static boolean containsFlags(int state, int targetState){
        return (state & targetState) == targetState;
    }

    /**
     * Each flag is a distinct power of two, so any combination can share one int.
     */
    public static class DetailedStateFlags{
        public static int idle = 0x0001;
        public static int scanning = 0x0002;
        public static int connecting = 0x0004;
        public static int authenticating = 0x0008;
        public static int obtainingIpAddr= 0x0010;
        public static int connected = 0x0020;
        public static int suspended = 0x0040;
        public static int disconnected = 0x0080;
    }

    public static class SupplicantStateFlags{
        public static int associating = 0x0001;
        public static int associated = 0x0002;
        public static int fourWayHandshake = 0x0004;
        public static int groupHandshake = 0x0008;
        public static int completed = 0x0010;
        public static int disconnected = 0x0020;
    }
}
