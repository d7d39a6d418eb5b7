/*
 * Answers the page's request for details of one installed app. It searches the installed packages
 * for the requested name and returns its label, version name, version code and, when asked, its
 * icon as Base64 PNG. An app that is not found gives result code 3, and any failure gives null.
 */
package dfs.eww.ere.bridge.handler;

import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import dfs.eww.ere.libs.adsbase.js.base.bridge.BaseJsHandler;
import dfs.eww.ere.libs.adsbase.js.base.bridge.JsBridge;
import dfs.eww.ere.libs.adsbase.js.base.bridge.WebViewControl;
import dfs.eww.ere.libs.common.util.JsonUtils;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.json.JSONObject;

/**
 * 获取app信息
 */
public class AppInfoHandler extends BaseJsHandler {
    @Override
    public String handle(JsBridge pBridge, WebViewControl pWebView, String pParams) {
        // Delegates unchanged to BaseJsHandler.handle.
        return super.handle(pBridge, pWebView, pParams);
    }

    @Override
    protected JSONObject process(JsBridge pBridge, WebViewControl pWebView, JSONObject pParams) {
        try {
            try {
                String packageName = JsonUtils.getString(pParams, "", null);
                int needIcon = JsonUtils.getInt(pParams, "", 0);
                String name = "", ver = "", icon = "";
                int versionCode = 0;
                Drawable bitmapIcon = null;
                // Lists all installed packages and compares names one by one; the first match
                // fills the fields and ends the loop.
                List<PackageInfo> packageInfos = pBridge.getContext().getPackageManager().getInstalledPackages(0);
                for (int i = 0; i < packageInfos.size(); i++) {
                    PackageInfo pak = packageInfos.get(i);
                    // equals is called on the listed name, so a null requested name simply matches
                    // nothing.
                    if (pak.packageName.equals(packageName)) {
                        name = pak.applicationInfo.loadLabel(pBridge.getContext().getPackageManager()).toString();
                        ver = pak.versionName;
                        versionCode = pak.versionCode;
                        bitmapIcon = pak.applicationInfo.loadIcon(pBridge.getContext().getPackageManager());
                        break;
                    }
                }

                // An empty label is treated as not found, so an installed app whose label is empty
                // also gets code 3.
                if (name.equals("")) {
                    return buildResult(3);
                }

                if (needIcon == 1) {
                    //get icon
                    Bitmap bitmap;
                    // A BitmapDrawable already holds pixels and is used without redrawing.
                    if (bitmapIcon instanceof BitmapDrawable) {
                        bitmap = ((BitmapDrawable) bitmapIcon).getBitmap();
                    } else {
                        // an adaptive or vector icon: draw it at its own size
                        bitmap = Bitmap.createBitmap(bitmapIcon.getIntrinsicWidth(), bitmapIcon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        // The bounds must cover the canvas, or draw would paint nothing or only
                        // part of the icon.
                        bitmapIcon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                        bitmapIcon.draw(canvas);
                    }
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();


                    // PNG is lossless, so the quality argument has no effect.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    byte[] appIcon = baos.toByteArray();
                    // Base64.DEFAULT wraps the output with line breaks, which the page must accept
                    // when decoding.
                    icon = Base64.encodeToString(appIcon, Base64.DEFAULT);
                }

                // The app details go in a nested object inside the code-0 result, and icon stays
                // empty unless it was requested.
                JSONObject jsonObjRet = buildResult(0);
                JSONObject jsonObjInner = new JSONObject();
                jsonObjInner.put("", name);
                jsonObjInner.put("", ver);
                jsonObjInner.put("", versionCode);
                jsonObjInner.put("", icon);
                jsonObjRet.put("", jsonObjInner);
                return jsonObjRet;
            } catch (Throwable throwable) {
                return null;
            }
        } catch (Throwable throwable2) {
            return null;
        }
    }

}
