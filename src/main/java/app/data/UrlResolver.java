package app.data;

import java.net.InetAddress;

public class UrlResolver {
    /**
     * The numeric address of a host name, or null when it can't be resolved.
     */
    public static String resolveHost(String host) {
        try {
            return InetAddress.getByName(host).getHostAddress();
        } catch (Exception e) {
            return null;
        }
    }
}
