// Stand-in for the Millennial Media ad SDK's app info (an ad service, not rebuilt).
package com.millennialmedia;

public class AppInfo {
    String siteId;

    public AppInfo setSiteId(String siteId) {
        this.siteId = siteId;
        return this;
    }
}
