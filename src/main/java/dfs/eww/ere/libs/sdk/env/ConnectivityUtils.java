/*
 * Answers, from the permissions granted to the host app or to its current caller, whether the SDK
 * may use the internet, read the network state, or read the phone state it needs for the network
 * type.
 */
package dfs.eww.ere.libs.sdk.env;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * What the host app lets the SDK do with the network, from the permissions it holds.
 */
public class ConnectivityUtils {

    public static boolean isNetworkAllowed(Context context) {
        return hasPermission(context, Manifest.permission.INTERNET);
    }

    public static boolean canAccessNetworkState(Context context) {
        return hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE);
    }

    public static boolean canReadNetworkType(Context context) {
        return hasPermission(context, Manifest.permission.READ_PHONE_STATE);
    }

    private static boolean hasPermission(Context context, String permission) {
        // checkCallingOrSelfPermission also counts a permission held by the process calling in
        // over IPC, not only one held by this app.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
