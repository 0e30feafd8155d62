// Stand-in for the Dortania ad SDK's loaded-ad info (an ad service, not rebuilt).
package com.dortania.sdk.api;

public class AdInfo {
    private final String id;

    public AdInfo(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "AdInfo{" + id + "}";
    }
}
