// Stand-in for the ironSource host's older logger (the host is not rebuilt): the log tags.
package com.ironsource.mediationsdk.logger;

public abstract class IronSourceLogger {
    public enum IronSourceTag {
        API,
        ADAPTER_API,
        ADAPTER_CALLBACK,
        INTERNAL
    }
}
