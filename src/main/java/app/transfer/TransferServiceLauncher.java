/*
 * Starts the app's background service with explicit intents, one static helper per request. Each
 * intent targets the same service class with the same action string. It carries an integer "type"
 * extra that selects the operation, plus the extras that operation needs, such as file names, a
 * device id or download info. Repeated calls deliver separate intents to the service.
 */
package app.transfer;

import android.content.Context;
import android.content.Intent;

import com.valviria.mrfile.server.MdppService;

public class TransferServiceLauncher {

    /**
     * noneedWifi travels as the "noneed_wifi" extra; startDownloadNoWifi is this call with it set
     * to true.
     */
    public static void startDownload(Context context, String downloadInfo, boolean noneedWifi) {
        Intent intent = new Intent(context, MdppService.class);
        intent.setAction("com.valviria.mrfile.server.IMdppService");
        intent.putExtra("type", 8);
        intent.putExtra("download_info", downloadInfo);
        intent.putExtra("noneed_wifi", noneedWifi);
        context.startService(intent);
    }

    public static void startDownloadNoWifi(Context context, String downloadInfo) {
        startDownload(context, downloadInfo, true);
    }

    /**
     * Sends only the type extra, like the other helpers named by a type number.
     */
    public static void startServiceType19(Context context) {
        Intent intent = new Intent(context, MdppService.class);
        intent.setAction("com.valviria.mrfile.server.IMdppService");
        intent.putExtra("type", 19);
        context.startService(intent);
    }

    public static void startServiceType15(Context context) {
        Intent intent = new Intent(context, MdppService.class);
        intent.setAction("com.valviria.mrfile.server.IMdppService");
        intent.putExtra("type", 15);
        context.startService(intent);
    }

    /**
     * File names go as a string array under "fname", the same key startRemoveFiles uses.
     */
    public static void startUpload(Context context, String[] fileNames, String deviceIp, String deviceId) {
        Intent intent = new Intent(context, MdppService.class);
        intent.setAction("com.valviria.mrfile.server.IMdppService");
        intent.putExtra("type", 11);
        intent.putExtra("fname", fileNames);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("ip", deviceIp);
        context.startService(intent);
    }

    public static void startRemoveFiles(Context context, String[] fileNames) {
        Intent intent = new Intent(context, MdppService.class);
        intent.setAction("com.valviria.mrfile.server.IMdppService");
        intent.putExtra("type", 13);
        intent.putExtra("fname", fileNames);
        intent.putExtra("id", -1);
        context.startService(intent);
    }

    public static void startServiceType16(Context context) {
        Intent intent = new Intent(context, MdppService.class);
        intent.setAction("com.valviria.mrfile.server.IMdppService");
        intent.putExtra("type", 16);
        context.startService(intent);
    }

    /**
     * The new name travels under "devicename" together with the target device id.
     */
    public static void startDeviceRename(Context context, String deviceId, String deviceName) {
        Intent intent = new Intent(context, MdppService.class);
        intent.setAction("com.valviria.mrfile.server.IMdppService");
        intent.putExtra("type", 17);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("devicename", deviceName);
        context.startService(intent);
    }

    public static void startDeviceRemove(Context context, String deviceId) {
        Intent intent = new Intent(context, MdppService.class);
        intent.setAction("com.valviria.mrfile.server.IMdppService");
        intent.putExtra("type", 18);
        intent.putExtra("device_id", deviceId);
        context.startService(intent);
    }

}
