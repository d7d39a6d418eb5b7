/*
 * Reports the device's brand and model as set in android.os.Build.
 */
package dfs.eww.ere.libs.sdk.device;

import android.os.Build;

public class DeviceInfo {

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }
}
