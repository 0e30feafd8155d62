// Stand-in for the Audience Network SDK's cache flags (an ad service, not rebuilt).
package com.facebook.ads;

public enum CacheFlag {
    ALL
}
