// Stand-in for the ad aggregator host that loads this plug-in: only the members its adapters use.
package com.galribex;

/**
 * The aggregator's configuration: its run mode.
 */
public class InitConfiguration {

    public enum RunMode {
        NORMAL, TEST
    }

    public RunMode runMode = RunMode.NORMAL;
}
