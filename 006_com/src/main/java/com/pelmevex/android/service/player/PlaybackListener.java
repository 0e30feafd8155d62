package com.pelmevex.android.service.player;

/**
 * Playback changes of the ad's video player.
 */
public interface PlaybackListener {

    void onSeekForwardStarted();

    void onSeekBackwardStarted();

    void onSeekStopped();

    void onPlaybackStopped();

    void onPlaybackStarted();

    void onPlaybackPaused();
}
