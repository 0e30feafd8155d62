/*
 * Static bridge from a creative's video calls to whichever DisplayHost is currently set. With no
 * host set, the commands do nothing and the getters return 0.
 */
package com.pelmevex.android.service;

/**
 * Script library "pelmevex": the native video player of the screen showing the ad.
 */
public class VideoFuncs {

    /**
     * Volatile, so a host set or cleared on one thread is seen by script calls made on another.
     */
    private static volatile DisplayHost displayHost;

    public static void setDisplayHost(DisplayHost host) {
        displayHost = host;
    }

    public static void newPlayer(String url) {
        if (displayHost != null) {
            displayHost.newPlayer(url);
        }
    }

    public static void play() {
        if (displayHost != null) {
            displayHost.play();
        }
    }

    public static void pause() {
        if (displayHost != null) {
            displayHost.pause();
        }
    }

    public static void stop() {
        if (displayHost != null) {
            displayHost.stop();
        }
    }

    public static void setFrame(int x, int y, int width, int height) {
        if (displayHost != null) {
            displayHost.setFrame(x, y, width, height);
        }
    }

    public static void setControlStyle(int styleType) {
        if (displayHost != null) {
            displayHost.setControlStyle(styleType);
        }
    }

    public static int getControlStyle() {
        // A missing host gives 0, which callers cannot tell apart from a host that really reports
        // style 0.
        return displayHost != null ? displayHost.getControlStyle() : 0;
    }

    public static float getCurrentPlaybackTime() {
        // Without a host the playback time reads as 0f, the same as a video at its start.
        return displayHost != null ? displayHost.getCurrentPlaybackTime() : 0f;
    }
}
