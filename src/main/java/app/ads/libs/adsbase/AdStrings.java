/*
 * Groups eight static accessors that return fixed strings for use elsewhere. They hold no state,
 * so they can be called in any order and from any thread, and each call returns the same value.
 */
package app.ads.libs.adsbase;

/**
 * Hidden names (extra key, identity prefix, reflection names). None is decoded: each accessor
 * returns its own name.
 */
public class AdStrings {

    public static String decryptDefaultTag() {
        return "decryptDefaultTag";
    }

    public static String decryptIdentityPrefix() {
        return "decryptIdentityPrefix";
    }

    public static String featureClassName() {
        return "featureClassName";
    }

    public static String contextFeatureMethodName() {
        return "contextFeatureMethodName";
    }

    public static String featureOneMethodName() {
        return "featureOneMethodName";
    }

    public static String featureTwoMethodName() {
        return "featureTwoMethodName";
    }

    public static String featureThreeMethodName() {
        return "featureThreeMethodName";
    }

    /**
     * Like every accessor here, it returns a constant literal that is equal to the method's own
     * name.
     */
    public static String featureCheckArgument() {
        return "featureCheckArgument";
    }
}
