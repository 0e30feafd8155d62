package com.pelmevex.android.service;

import java.util.HashMap;

/**
 * The screen showing an ad, as the creative's script reaches it through DelegateFuncs and
 * VideoFuncs.
 */
public interface DisplayHost {

    void rewardConfirmation();

    void newPlayer(String url);

    void openURL(String url);

    HashMap<String, String> getSession();

    HashMap<String, String> getSocialVars();

    float getCurrentPlaybackTime();

    void setControlStyle(int styleType);

    int getControlStyle();

    void play();

    void pause();

    void stop();

    void setFrame(int x, int y, int width, int height);
}
