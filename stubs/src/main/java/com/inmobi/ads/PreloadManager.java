// Stand-in for the InMobi SDK's preload manager (an ad service, not rebuilt): preload() fetches an ad and
// reports its bid (fetch callbacks), load() then makes the fetched ad ready (load callbacks).
package com.inmobi.ads;

public interface PreloadManager {
    void preload();

    void load();
}
