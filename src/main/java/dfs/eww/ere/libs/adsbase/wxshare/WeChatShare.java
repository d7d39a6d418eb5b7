/*
 * Shares text, web pages and images to WeChat by driving its SDK entirely through reflection. Each
 * share method builds the matching SDK media object, sets its public fields, and calls the
 * object's checkArgs before handing it to sendMessage. sendMessage wraps the object in a media
 * message and a send request, checks the request too, sends it through an API instance created
 * from the app id, and then reports the share. The IWXAPI class is looked up lazily and kept in a
 * static field. The listed reflection exceptions are swallowed, while a failed checkArgs throws
 * IllegalArgumentException to the caller.
 */
package dfs.eww.ere.libs.adsbase.wxshare;

import android.content.Context;

import dfs.eww.ere.libs.adsbase.share.ShareReporter;
import dfs.eww.ere.libs.core.util.PackageChecker;
import dfs.eww.ere.libs.support.identity.IdentityStore;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class WeChatShare {
    private static boolean loaded = false;

    /**
     * Holds the IWXAPI class; it stays null while the class cannot be found, so the lookup is
     * tried again on the next call.
     */
    private static Class wxApiClass;

    private static Object createWxApi(Context context, String appId) {
        // Signature checking is always requested when creating the API instance.
        return createWxApiInternal(context, appId, true);
    }

    private static Object createWxApiInternal(final Context context, String appId, boolean checkSignature) {
        Object wxapi = null;
        try {
            Class factoryClass = Class.forName("com.tencent.mm.sdk.openapi.WXAPIFactory");
            Method createMethod = factoryClass.getDeclaredMethod("createWXAPI", Context.class,
                    String.class, boolean.class);
            // The factory class is passed as the receiver; for a static method Method.invoke
            // ignores it.
            wxapi = createMethod.invoke(factoryClass, context, appId, checkSignature);
        } catch (Exception e) {
            wxapi = null;
        }
        return wxapi;
    }

    private static Class getWxApiClass() {
        if (wxApiClass == null) {
            try {
                wxApiClass = Class.forName("com.tencent.mm.sdk.openapi.IWXAPI");
            } catch (Exception e) {
            }
        }
        return wxApiClass;
    }

    public static boolean isWeChatInstalled(Context context) {
        // Checks only the installed package by name; it says nothing about the SDK API level,
        // which isWxApiSupported checks.
        return PackageChecker.isInstalled(context, "com.tencent.mm");
    }

    public static boolean isWxApiSupported(Context context) {
        boolean supported = false;
        try {
            Object wxapi = createWxApi(context, IdentityStore.getAppId(context));
            // If the IWXAPI class was not found this throws NullPointerException, which the catch
            // below turns into false.
            Method method = getWxApiClass().getMethod("getWXAppSupportAPI");
            Object result = method.invoke(wxapi);
            // The result is parsed from its string form, so a null result becomes "null", fails to
            // parse and leaves supported false.
            int apiVersion = Integer.parseInt(String.valueOf(result));
            // Supported only when the reported level is at or above the fixed threshold
            // 0x21020001.
            supported = apiVersion >= 0x21020001;
        } catch (Exception e) {
            // ignore
        }
        return supported;
    }

    @Deprecated
    public static void shareText(Context context, String transaction, Object inParams, String title, String desc, String text,
                                 byte[] thumbData, int wxScene) {
        try {
            Class textObjectClass = Class.forName("com.tencent.mm.sdk.modelmsg.WXTextObject");
            Constructor c = textObjectClass.getConstructor();
            Object textObject = c.newInstance();
            textObjectClass.getField("text").set(textObject, text);
            Method checkMethod = textObjectClass.getDeclaredMethod("checkArgs");
            Object ret = checkMethod.invoke(textObject);
            // A false checkArgs throws IllegalArgumentException, which is not in the catch list,
            // so it reaches the caller.
            if((Boolean)ret) {
                sendMessage(context, transaction, inParams, title, desc, textObject, thumbData, wxScene);
            } else {
                throw new IllegalArgumentException("text param illegal!");
            }
        } catch (ClassNotFoundException | InstantiationException | InvocationTargetException
                | NoSuchMethodException | NoSuchFieldException | IllegalAccessException e) {
            // ignore
        }
    }

    public static void shareTextDefault(Context context, String transaction, Object inParams, String text, int wxScene) {
        // Title, description and thumbnail are passed as null; only the text, scene, transaction
        // and inParams come from the caller.
        shareText(context, transaction, inParams, null, null, text, null, wxScene);
    }

    public static void shareWebpage(Context context, String transaction, Object inParams, String title, String desc,
                                    String url, byte[] thumbData, int wxScene) {
        try {
            Class webpageClass = Class.forName("com.tencent.mm.sdk.modelmsg.WXWebpageObject");
            Constructor c = webpageClass.getConstructor();
            Object webpageObject = c.newInstance();
            webpageClass.getField("webpageUrl").set(webpageObject, url);
            Method checkMethod = webpageClass.getDeclaredMethod("checkArgs");
            Object ret = checkMethod.invoke(webpageObject);
            if((Boolean)ret) {
                sendMessage(context, transaction, inParams, title, desc, webpageObject, thumbData, wxScene);
            } else {
                throw new IllegalArgumentException("webpageUrl param illegal!");
            }
        } catch (ClassNotFoundException | InstantiationException | InvocationTargetException
                | NoSuchMethodException | NoSuchFieldException | IllegalAccessException e) {
            // ignore
        }
    }

    public static void shareImage(Context context, String transaction, Object inParams, String title, String desc,
                                  String imageUrl, byte[] imageData, String imagePath, byte[] thumbData, int wxScene) {
        try {
            Class imageClass = Class.forName("com.tencent.mm.sdk.modelmsg.WXImageObject");
            Constructor c = imageClass.getConstructor();
            Object imageObject = c.newInstance();
            // Only one image source is set, in the order URL, raw bytes, file path. Example: given
            // both imageData and imagePath, only imageData is set. If all three are null nothing
            // is set and checkArgs decides.
            if(imageUrl != null) {
                imageClass.getField("imageUrl").set(imageObject, imageUrl);
            } else if(imageData != null) {
                imageClass.getField("imageData").set(imageObject, imageData);
            } else if(imagePath != null) {
                imageClass.getField("imagePath").set(imageObject, imagePath);
            }
            Method checkMethod = imageClass.getDeclaredMethod("checkArgs");
            Object ret = checkMethod.invoke(imageObject);
            if((Boolean)ret) {
                sendMessage(context, transaction, inParams, title, desc, imageObject, thumbData, wxScene);
            } else {
                throw new IllegalArgumentException("image param illegal!");
            }
        } catch (ClassNotFoundException | InstantiationException | InvocationTargetException
                | NoSuchMethodException | NoSuchFieldException | IllegalAccessException e) {
            // ignore
        }
    }

    private static void sendMessage(Context context, String transaction, Object inParams, String title, String desc,
                                    Object mediaObject, byte[] thumbData, int wxScene) throws ClassNotFoundException,
            IllegalAccessException, InstantiationException, NoSuchFieldException, NoSuchMethodException,
            InvocationTargetException {
        Class mediaClass = Class.forName("com.tencent.mm.sdk.modelmsg.WXMediaMessage");
        Constructor c = mediaClass.getConstructor();
        Object mediaMessage = c.newInstance();

        // The media object and the caller's title, description and thumbnail are copied onto the
        // message as they are, nulls included.
        mediaClass.getField("mediaObject").set(mediaMessage, mediaObject);
        mediaClass.getField("title").set(mediaMessage, title);
        mediaClass.getField("description").set(mediaMessage, desc);
        mediaClass.getField("thumbData").set(mediaMessage, thumbData);

        Class reqClass = Class.forName("com.tencent.mm.sdk.modelmsg.SendMessageToWX$Req");
        c = reqClass.getConstructor();
        Object req = c.newInstance();
        // The same transaction value is handed to ShareReporter after a successful send.
        reqClass.getField("transaction").set(req, transaction);
        reqClass.getField("message").set(req, mediaMessage);
        reqClass.getField("scene").set(req, wxScene);

        Method reqCheckMethod = reqClass.getDeclaredMethod("checkArgs");
        Object reqCheckRet = reqCheckMethod.invoke(req);
        if((Boolean)reqCheckRet) {
            Class baseReqClass = Class.forName("com.tencent.mm.sdk.modelbase.BaseReq");
            // sendReq is looked up with BaseReq as its parameter type, matching its declared
            // signature rather than the concrete Req class.
            Method sendMessageMethod = getWxApiClass().getDeclaredMethod("sendReq", baseReqClass);
            // A new API instance is created for each send, unlike the IWXAPI class, which is
            // cached.
            Object wxapi = createWxApi(context, IdentityStore.getAppId(context));
            sendMessageMethod.invoke(wxapi, req);

            // Reporting happens only after sendReq returns without throwing; its return value is
            // not examined.
            ShareReporter.report(transaction, inParams);
        } else {
            throw new IllegalArgumentException("SendMessageToWx.Req param illegal!");
        }
    }
}
