/*
 * Reads the active connection from ConnectivityManager and reduces it to three answers: whether
 * the network is usable, a short name that HttpConnector uses to pick a proxy, and a numeric type
 * code. Each method first consults ConnectivityUtils. Exceptions from the system service are
 * swallowed into a fixed fallback: false, an empty name, or -1.
 */
package dfs.eww.ere.libs.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import dfs.eww.ere.libs.sdk.env.ConnectivityUtils;

public class NetworkUtils {

    /**
     * Returns false when ConnectivityUtils disallows network use. It returns true without checking
     * when network state cannot be read, so an unknown state counts as online. Otherwise it is
     * true only if an active network exists and reports itself available.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (!ConnectivityUtils.isNetworkAllowed(context)) {
            return false;
        }
        if (!ConnectivityUtils.canAccessNetworkState(context)) {
            return true;
        }
        boolean available = false;
        try {
            ConnectivityManager conManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = conManager.getActiveNetworkInfo();
            if (network != null && network.isAvailable()) {
                available = true;
            }
        } catch (Throwable e) {
            return false;
        }
        return available;
    }

    public static String getNetworkName(Context pContext) {
        // Stays empty without permission, with no network or an unavailable one, for types other
        // than mobile and wifi, for mobile without extra info, and on any exception.
        String netName = "";
        try {
            if (!ConnectivityUtils.canAccessNetworkState(pContext))
                return "";
            ConnectivityManager conManager = (ConnectivityManager) pContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = conManager.getActiveNetworkInfo();
            if (network == null || !network.isAvailable()) {
                return netName;
            }
            int netType = network.getType();
            switch (netType) {
                case ConnectivityManager.TYPE_MOBILE:
                    // Trimmed, lowercased and cut to 25 characters, so an extra info of "  CMWAP "
                    // yields cmwap, which HttpConnector matches by exact equality.
                    String netInfo = network.getExtraInfo();
                    if (netInfo != null) {
                        netInfo = netInfo.trim().toLowerCase();
                        if (netInfo.length() > 25) {
                            netName = netInfo.substring(0, 25);
                        } else {
                            netName = netInfo;
                        }
                    }
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    netName = "wifi";
                    break;
                default:
                    break;
            }

        } catch (Throwable e) {
        }
        return netName;
    }

    /**
     * Codes: 100 for wifi, 101 for GPRS, EDGE, CDMA, 1xRTT and iDEN, 102 for the UMTS, HSPA, EVDO
     * and eHRPD family and any unlisted subtype, and 103 for LTE. It gives -1 for no network, an
     * unavailable network, an unknown subtype, other network types or any failure. The starting 0
     * is overwritten on every path.
     */
    public static int getNetworkType(Context pContext) {
        int netType = 0;

        // the results of these checks do not change the returned type
        if (!ConnectivityUtils.isNetworkAllowed(pContext)) {
        }
        if (!ConnectivityUtils.canAccessNetworkState(pContext)) {
        }
        if (!ConnectivityUtils.canReadNetworkType(pContext)) {
        }

        try {
            // A null ConnectivityManager throws on the next line, and the outer catch turns that
            // into -1.
            ConnectivityManager conManager = (ConnectivityManager) pContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = conManager.getActiveNetworkInfo();
            if (network == null) {
                netType = -1;
                return netType;
            }
            if (!network.isAvailable()) {
                netType = -1;
                return netType;
            }

            netType = network.getType();

            switch (netType) {
                case ConnectivityManager.TYPE_MOBILE:
                    try{
                        // If reading the subtype fails, the result falls back to 102, the same
                        // code as an unlisted subtype.
                        int subType = network.getSubtype();
                        switch (subType) {
                            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                                netType = -1;
                                break;
                            case TelephonyManager.NETWORK_TYPE_GPRS:
                            case TelephonyManager.NETWORK_TYPE_EDGE:
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                            case TelephonyManager.NETWORK_TYPE_IDEN:
                                netType = 101;
                                break;
                            case TelephonyManager.NETWORK_TYPE_UMTS:
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                            case TelephonyManager.NETWORK_TYPE_HSPAP:
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            case TelephonyManager.NETWORK_TYPE_EHRPD:
                                netType = 102;
                                break;
                            case TelephonyManager.NETWORK_TYPE_LTE:
                                netType = 103;
                                break;
                            // Subtypes not listed above, such as NR, land here as 102.
                            default:
                                netType = 102;
                                break;
                        }
                    }catch (Exception e){
                        netType = 102;
                    }

                    break;
                case ConnectivityManager.TYPE_WIFI:
                    netType = 100;
                    break;
                default:
                    netType = -1;
                    break;
            }

        } catch (Throwable e) {
            netType = -1;
        }
        return netType;
    }
}
