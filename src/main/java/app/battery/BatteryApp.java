package app.battery;

/**
 * An app on the battery list (battery_app table): its package and its label.
 */
public class BatteryApp {
    public String pkgName;
    public String appName;

    public BatteryApp(String pkgName, String appName) {
        this.pkgName = pkgName;
        this.appName = appName;
    }
}
