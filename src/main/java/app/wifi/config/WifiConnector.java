/*
 * Adds networks to the system and connects to them through the WifiManager it is given. The three
 * addAndConnect methods build a configuration with WifiConfigBuilder and pass it to addNetwork.
 * When a network id comes back they hand it to connectToNetwork, and each returns that id, or -1
 * when nothing was added. connectToNetwork picks between hidden connect methods found by
 * reflection and the public enableNetwork, according to the Android release.
 */
package app.wifi.config;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.evtatra.wifi.dao.WifiPoint;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class WifiConnector {
    /**
     * addNetwork returns -1 on failure, and -1 is also the id WifiConfigBuilder requires of a
     * point that has no saved configuration.
     */
    public static final int INVALID_NETWORK_ID = -1;

    public WifiManager wifiManager;

    public WifiConnector(WifiManager wifiManager) {
        this.wifiManager = wifiManager;
    }

    public int addAndConnect(WifiPoint wifiPoint) {
        int networkId = INVALID_NETWORK_ID;

        // getNetworkid is unboxed for this comparison. A saved network is connected to directly,
        // and its id is returned without building anything.
        if (wifiPoint.getNetworkid() != INVALID_NETWORK_ID) {
            networkId = wifiPoint.getNetworkid().intValue();
            connectToNetwork(wifiPoint.getNetworkid().intValue());
        } else if (!wifiPoint.getPasswordMajor().equals(PcEntry.defalutPassword)
                || !wifiPoint.getPasswordMinor().equals(PcEntry.defalutPassword)
                || wifiPoint.getSecurity().intValue() == WifiConfiguration.KeyMgmt.NONE) {
            // A configuration is built only when either stored password differs from the
            // no-password value or the security equals KeyMgmt.NONE, which is 0, the open code;
            // otherwise -1 is returned and no network is added.
            try {
                WifiConfiguration config = new WifiConfigBuilder(wifiPoint).build();
                // addNetwork returns -1 when the system rejects the configuration, and
                // connectToNetwork is skipped in that case.
                networkId = wifiManager.addNetwork(config);

                if (networkId != INVALID_NETWORK_ID) {
                    connectToNetwork(networkId);
                }
            } catch (NullPointerException e) {
                // A builder rejection happens before networkId is assigned, so after the trace is
                // printed the method returns -1.
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        return networkId;
    }

    /**
     * The caller's password replaces the stored one. The builder refuses points with a saved id,
     * so such a point yields -1 here rather than a reconnect.
     */
    public int addAndConnectWithPassword(WifiPoint wifiPoint, String password) {
        int networkId = INVALID_NETWORK_ID;

        try {
            WifiConfiguration config = new WifiConfigBuilder(wifiPoint, password).build();
            networkId = wifiManager.addNetwork(config);

            if (networkId != INVALID_NETWORK_ID) {
                connectToNetwork(networkId);
            } else {
                networkId = INVALID_NETWORK_ID;
            }


        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        return networkId;
    }

    /**
     * Meant for EAP networks: the identity fills both identity fields, and the password goes into
     * the enterprise settings.
     */
    public int addAndConnectWithIdentity(WifiPoint wifiPoint, String identity, String password) {
        int networkId = INVALID_NETWORK_ID;

        try {
            WifiConfiguration config = new WifiConfigBuilder(wifiPoint, identity, password).build();
            networkId = wifiManager.addNetwork(config);

            if (networkId != INVALID_NETWORK_ID) {
                connectToNetwork(networkId);
            } else {
                networkId = INVALID_NETWORK_ID;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }

        return networkId;
    }

    /**
     * Passes a proxy for the hidden WifiManager.ActionListener to the first declared connect
     * method that accepts the id and listener. The loop stops after the first call that does not
     * throw, and tries the next connect method when one throws.
     */
    private void connectViaListener(int netId, int priority) {
        Method[] methods = wifiManager.getClass().getDeclaredMethods();

        Class<?> cls = null;
        try {
            cls = Class.forName("android.net.wifi.WifiManager$ActionListener");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        // Every listener callback goes to ActionListenerProxy, which ignores it, so connection
        // results are not reported back.
        Object obj = Proxy.newProxyInstance(
                WifiConnector.class.getClassLoader(),
                new Class[]{cls},
                new ActionListenerProxy()
        );

        for (Method method : methods) {
            if ("connect".equalsIgnoreCase(method.getName())) {
                try {
                    method.invoke(wifiManager, netId, obj);
                    break;
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void connectToNetwork(int netId) {
        // From API 17 on, the first declared method named connect, matched case-insensitively, that
        // takes a network id is invoked with a null listener.
        if (Build.VERSION.SDK_INT >= 17) {
            Method connectNetworkMethod = null;
            Method[] methods = wifiManager.getClass().getDeclaredMethods();

            for (Method method : methods) {
                // Only the first parameter type is checked, so a connect method whose first
                // argument is a WifiConfiguration is passed over.
                if ("connect".equalsIgnoreCase(method.getName()) && method.getParameterTypes()[0] == int.class) {
                    connectNetworkMethod = method;
                    break;
                }
            }

            if (connectNetworkMethod != null) {
                try {
                    // No listener is passed, so this call gives the caller no success or failure
                    // result.
                    connectNetworkMethod.invoke(wifiManager, netId, null);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        } else if (Build.VERSION.SDK_INT == 14 || Build.VERSION.SDK_INT == 15) {
            // API 14 and 15 offer a hidden connectNetwork(int) instead; the first declared method
            // with that name, ignoring case, is called with the id alone.
            Method connectNetworkMethod = null;
            Method[] methods = wifiManager.getClass().getDeclaredMethods();

            for (Method method : methods) {
                if ("connectNetwork".equalsIgnoreCase(method.getName())) {
                    connectNetworkMethod = method;
                    break;
                }
            }

            if (connectNetworkMethod != null) {
                try {
                    connectNetworkMethod.invoke(wifiManager, netId);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        } else if (Build.VERSION.SDK_INT == 16) {
            // enableNetwork with true also disables every other configured network, so the device
            // joins this one.
            wifiManager.enableNetwork(netId, true);
        } else {
            wifiManager.enableNetwork(netId, true);
        }
    }

    /**
     * Answers every call made on the listener proxy with null, so callbacks such as success or
     * failure have no effect.
     */
    public class ActionListenerProxy implements InvocationHandler {

        @Override
        public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
            String methodName = method.getName();
            String formatText = "invoke --- method = %s";
            String logText = String.format(formatText, methodName);

            return null;
        }
    }
}
