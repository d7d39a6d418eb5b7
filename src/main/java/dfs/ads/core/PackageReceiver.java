/*
 * Receiver for package broadcasts. On an install it filters the package name out of the intent's
 * data URI and wraps it in an InstallRequest. The request is written into an intent that starts
 * TaskIntentService. Removal broadcasts are matched but do nothing, and all errors are swallowed.
 */
package dfs.ads.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import dfs.eww.ere.libs.common.util.StringUtils;
import dfs.eww.ere.libs.adsbase.download.InstallRequest;

/**
 * 包状态接收者
 */
public class PackageReceiver extends BroadcastReceiver {

    /**
     * receiver的实例编号
     */
    private static int instanceCount = 0;

    /**
     * receiver的唯一实例编号
     */
    private int instanceId = ++instanceCount;

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            String action = intent.getAction();

            if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
                Uri data = intent.getData();
                // A missing data URI throws here, and the outer catch absorbs the error.
                String schemePart = data.getSchemeSpecificPart();

                String packageName = StringUtils.filterPackageName(schemePart);

                // When filterPackageName yields null, no service is started.
                if (null == packageName) return;

                try {
                    InstallRequest req = new InstallRequest(packageName);

                    Intent service = new Intent(context,
                            TaskIntentService.class);
                    req.writeTo(service);
                    context.startService(service);
                } catch (Throwable ignored) {

                }

            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            }
        } catch (Throwable ignored) {

        }
    }

}
