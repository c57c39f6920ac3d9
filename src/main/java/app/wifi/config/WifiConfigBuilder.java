/*
 * Turns a WifiPoint that has no saved configuration on the device into a WifiConfiguration ready
 * for WifiManager.addNetwork. A constructor records the point's security type and a password,
 * taken from the point's stored values or from the caller. build then fills in the SSID and the
 * key settings for open, WEP, WPA-PSK or EAP networks. For EAP it writes PEAP with MSCHAP, through
 * the public enterprise API from Android 4.3 on and through reflection on older releases.
 */
package app.wifi.config;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiConfiguration.AuthAlgorithm;
import android.net.wifi.WifiConfiguration.KeyMgmt;
import android.net.wifi.WifiEnterpriseConfig;
import android.os.Build;

import com.evtatra.wifi.dao.WifiPoint;
import com.evtatra.wifi.utils.WifiUtil;
import com.evtatra.wifi.wifi.AccessPoint;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class WifiConfigBuilder {
    /**
     * build reads only index 0 of EAP_METHODS and index 2 of PHASE2_METHODS.
     */
    public static final String[] EAP_METHODS = {"PEAP", "TLS", "TTLS", "PWD"};
    public static final String[] PHASE2_METHODS = {"无", "PAP", "MSCHAP", "MSCHAPV2", "GTC"};
    public static final int SECURITY_OPEN = 0;
    public static final int SECURITY_WEP = 1;
    /**
     * build compares the value from WifiPoint.getSecurity against these codes, and treats 3 as
     * EAP.
     */
    public static final int SECURITY_WPA_PSK = 2;

    public WifiPoint wifiPoint;
    public String password;
    public String identity;
    public String anonymousIdentity;
    public int securityType;


    /**
     * Requires a non-null point whose network id is -1, the id a point has when no configuration
     * is saved; otherwise it throws, and WifiConnector catches both exceptions.
     */
    public WifiConfigBuilder(WifiPoint wifiPoint) {
        if (wifiPoint == null) {
            throw new NullPointerException("null wifi point defined");
        }

        // getNetworkid returns a boxed Integer, so a null id also fails here, with a
        // NullPointerException from unboxing.
        if (wifiPoint.getNetworkid().intValue() != -1) {
            throw new IllegalStateException("network id is not -1");
        }

        this.wifiPoint = wifiPoint;
        this.securityType = wifiPoint.getSecurity();

        String major = wifiPoint.getPasswordMajor();
        String minor = wifiPoint.getPasswordMinor();
        String enc;
        // The major password is used unless it equals the no-password value, in which case the minor one is
        // used. The chosen value is then decoded.
        if (!PcEntry.defalutPassword.equals(major)) {
            enc = major;
        } else {
            enc = minor;
        }

        this.password = WifiUtil.decodePassword(enc);

        // Identity and anonymous identity start empty, so only the three-argument constructor
        // gives EAP a user name.
        this.identity = "";
        this.anonymousIdentity = "";
    }

    /**
     * Runs the checks above, then replaces the decoded stored password with the caller's.
     */
    public WifiConfigBuilder(WifiPoint wifiPoint, String password) {
        this(wifiPoint);
        this.password = password;
    }

    /**
     * The same value becomes both the identity and the anonymous outer identity for EAP.
     */
    public WifiConfigBuilder(WifiPoint wifiPoint, String identity, String password) {
        this(wifiPoint);
        this.identity = identity;
        this.anonymousIdentity = identity;
        this.password = password;
    }

    public WifiConfiguration build() {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = AccessPoint.convertToQuotedString(wifiPoint.getSsid());

        // A security type outside 0 to 3 matches no case and leaves a configuration with only the
        // SSID set.
        switch (securityType) {

            case SECURITY_OPEN: {
                config.allowedKeyManagement.set(KeyMgmt.NONE);
                break;
            }

            case SECURITY_WEP: {
                config.allowedKeyManagement.set(KeyMgmt.NONE);
                config.allowedAuthAlgorithms.set(AuthAlgorithm.OPEN);
                config.allowedAuthAlgorithms.set(AuthAlgorithm.SHARED);

                // A null password counts as length 0, so it goes to the quoted branch.
                int length = password != null ? password.length() : 0;
                // WEP-40, WEP-104, and 256-bit WEP (WEP-232?)
                if ((length == 10 || length == 26 || length == 58)
                        && password.matches("[0-9A-Fa-f]*")) {
                    // Hex keys of 10, 26 or 58 digits are stored bare as raw key bytes; any other
                    // value is wrapped in double quotes and treated as ASCII text, so abcde
                    // becomes "abcde".
                    config.wepKeys[0] = password;
                } else {
                    config.wepKeys[0] = '"' + password + '"';
                }

                break;
            }

            case SECURITY_WPA_PSK: {
                config.allowedKeyManagement.set(KeyMgmt.WPA_PSK);

                // An empty or null password leaves preSharedKey unset.
                if (password != null && password.length() != 0) {
                    // Exactly 64 hex digits is a raw 256-bit key and is stored bare; anything
                    // else, such as secret123, is quoted and treated as a passphrase.
                    if (password.matches("[0-9A-Fa-f]{64}")) {
                        config.preSharedKey = password;
                    } else {
                        config.preSharedKey = '"' + password + '"';
                    }
                }

                break;
            }

            // Code 3 selects 802.1X enterprise login, allowing both WPA_EAP and IEEE8021X key
            // management.
            case 3: {
                config.allowedKeyManagement.set(KeyMgmt.WPA_EAP);
                config.allowedKeyManagement.set(KeyMgmt.IEEE8021X);

                // Before API 18, WifiConfiguration has no enterpriseConfig field, so the
                // enterprise settings are written through the hidden holder objects that it
                // exposes as public fields.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    //如果sdk版本低于4.3的情况
                    config.allowedGroupCiphers.clear();
                    config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);   //CCMP：AES
                    config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP); //TKIP
                    config.allowedProtocols.clear();
                    config.allowedProtocols.set(WifiConfiguration.Protocol.RSN);         //RSN：WPA2
                    config.allowedProtocols.set(WifiConfiguration.Protocol.WPA);         //WPA：WiFi保护接入
                    // Finds the nested EnterpriseField class by its binary name among the public
                    // member classes of WifiConfiguration.
                    Class<?>[] enterpriseFieldArray = WifiConfiguration.class.getClasses();
                    Class<?> enterpriseFieldClass = null;
                    for (Class<?> each : enterpriseFieldArray) {
                        String name = each.getName();
                        if (name.equals("android.net.wifi.WifiConfiguration$EnterpriseField")) {
                            enterpriseFieldClass = each;
                            break;
                        }
                    }

                    Field[] fields = WifiConfiguration.class.getFields();

                    Field eap = null;
                    Field identityField = null;
                    Field anonymousIdentityField = null;
                    // This local Field shadows the password member, so the password string itself
                    // is read as this.password further down.
                    Field password = null;
                    Field clientCert = null;
                    Field caCert = null;
                    Field phase2 = null;
                    Field privateKey = null;

                    // Each enterprise setting is a public field whose value is a holder object,
                    // matched here by exact name after trimming.
                    for (Field f : fields) {
                        String name = f.getName().trim();
                        if (name.equals("anonymous_identity")) {
                            anonymousIdentityField = f;
                        } else if (name.equals("ca_cert")) {
                            caCert = f;
                        } else if (name.equals("client_cert")) {
                            clientCert = f;
                        } else if (name.equals("eap")) {
                            eap = f;
                        } else if (name.equals("identity")) {
                            identityField = f;
                        } else if (name.equals("password")) {
                            password = f;
                        } else if (name.equals("phase2")) {
                            phase2 = f;
                        } else if (name.equals("private_key")) {
                            privateKey = f;
                        }
                    }

                    // The first public method named setValue on the holder class is used for every
                    // field.
                    Method setValueMethod = null;
                    Method[] methods = enterpriseFieldClass.getMethods();

                    for (Method m : methods) {
                        String name = m.getName().trim();
                        if (name.equals("setValue")) {
                            setValueMethod = m;
                            break;
                        }
                    }

                    // Each call reads the holder object out of config and sets its string value;
                    // privateKey is the only field checked for null first.
                    try {
                        setValueMethod.invoke(eap.get(config), EAP_METHODS[0]);
                        // The phase-2 name MSCHAP is quoted before it is stored, while the EAP
                        // name PEAP is stored as it is.
                        setValueMethod.invoke(phase2.get(config), AccessPoint.convertToQuotedString(PHASE2_METHODS[2]));
                        setValueMethod.invoke(anonymousIdentityField.get(config), anonymousIdentity);
                        setValueMethod.invoke(caCert.get(config), "");
                        if (privateKey != null) {
                            setValueMethod.invoke(privateKey.get(config), "");
                        }
                        setValueMethod.invoke(identityField.get(config), identity);
                        setValueMethod.invoke(password.get(config), this.password);
                        setValueMethod.invoke(clientCert.get(config), "");
                    } catch (Exception e) {
                        // A reflection failure is only printed: settings written before it stay in
                        // place, and build still returns the config.
                        e.printStackTrace();
                    }
                } else {
                    // From 4.3 on, the public WifiEnterpriseConfig holds the same PEAP and MSCHAP
                    // choice with the identity and password. Here password is the member string
                    // again, because the reflected Field is out of scope.
                    config.enterpriseConfig = new WifiEnterpriseConfig();
                    config.enterpriseConfig.setEapMethod(WifiEnterpriseConfig.Eap.PEAP);
                    config.enterpriseConfig.setPhase2Method(WifiEnterpriseConfig.Phase2.MSCHAP);
                    config.enterpriseConfig.setIdentity(identity);
                    config.enterpriseConfig.setPassword(password);
                }

                break;
            }
        }

        return config;
    }
}
