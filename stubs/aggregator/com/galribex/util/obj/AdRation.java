// Stand-in for the ad aggregator host that loads this plug-in: only the members its adapters use.
package com.galribex.util.obj;

/**
 * One ad network's entry in the aggregator's configuration: the app's aggregator key and the
 * network's own keys.
 */
public class AdRation {

    public String adViewKey;
    public String key;
    public String key2;
}
