// Stand-in for the APS SDK's mediation network names (the SDK is not rebuilt).
package com.amazon.aps.ads.model;

public enum ApsAdNetwork {
    UNITY_LEVELPLAY
}
