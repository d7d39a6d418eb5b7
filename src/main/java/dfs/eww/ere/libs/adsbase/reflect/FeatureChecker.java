/*
 * Asks a class loaded by name at runtime whether features are on, by calling its static methods
 * through reflection. Each public check looks the method up with findMethod and passes it to
 * isEnabled. isEnabled turns a missing class, a missing method, a failed call or a non-Boolean
 * result into false, so these paths give callers a plain boolean. start and finish run the first
 * and second checks and drop the result. The class name and method names are read from AdStrings
 * once, when the class initializes.
 */
package dfs.eww.ere.libs.adsbase.reflect;

import android.content.Context;

import app.ads.libs.adsbase.AdStrings;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class FeatureChecker {
    private static final String contextCheckArg = AdStrings.featureCheckArgument();
    private static final String reflectClassName = AdStrings.featureClassName();
    private static final String contextCheckMethod = AdStrings.contextFeatureMethodName();

    private static final String featureMethodOne = AdStrings.featureOneMethodName();
    private static final String featureMethodTwo = AdStrings.featureTwoMethodName();
    private static final String featureMethodThree = AdStrings.featureThreeMethodName();

    public static boolean isEnabledWithContext(Context context) {
        // The looked-up method must take a Context and a String, and contextCheckArg is passed as
        // that String.
        return isEnabled(findMethod(contextCheckMethod, Context.class, String.class), context, contextCheckArg);
    }

    public static boolean isFeatureOneEnabled() {
        return isEnabled(findMethod(featureMethodOne));
    }

    public static boolean isFeatureTwoEnabled() {
        return isEnabled(findMethod(featureMethodTwo));
    }

    public static boolean isFeatureThreeEnabled() {
        return isEnabled(findMethod(featureMethodThree));
    }

    // The spot and banner loads' hooks: after the request returns, and after it is accepted
    public static void start() {
        // The boolean is discarded, so the call is made only for whatever the invoked method
        // itself does.
        isFeatureOneEnabled();
    }

    public static void finish() {
        isFeatureTwoEnabled();
    }


    private static Method findMethod(String methodName, Class... parameterTypes) {
        try {
            // The class is resolved again on every check; nothing is cached here.
            Class clazz = Class.forName(reflectClassName);
            return clazz.getDeclaredMethod(methodName, parameterTypes);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            return null;
        }
    }

    private static boolean isEnabled(Method method, Object... parameterValues) {
        try {
            if (method == null) {
                return false;
            }

            // A null receiver means the looked-up method is expected to be static.
            Object result = method.invoke(null, parameterValues);
            // A null result also fails instanceof, so it yields false.
            if (!(result instanceof Boolean)) {
                return false;
            }

            return (Boolean) result;
        } catch (IllegalAccessException | InvocationTargetException ex) {
            return false;
        }
    }
}
