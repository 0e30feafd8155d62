/*
 * Forwards each start, pause, stop and seek of the platform video view to one optional
 * PlaybackListener. Most callbacks fire after the platform call, but a seek reports its direction
 * before moving and its end after.
 */
package com.pelmevex.android.service.player;

import android.content.Context;
import android.widget.VideoView;

/**
 * A VideoView that tells a listener when playback starts, pauses, stops or seeks.
 */
public class PelmeVexVideoView extends VideoView {

    /**
     * Null by default, which silences every callback; setting a new listener replaces the old one.
     */
    private PlaybackListener listener;

    public PelmeVexVideoView(Context context) {
        super(context);
    }

    public void setPlaybackListener(PlaybackListener listener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        super.start();
        if (listener != null) {
            listener.onPlaybackStarted();
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (listener != null) {
            listener.onPlaybackPaused();
        }
    }

    @Override
    public void stopPlayback() {
        super.stopPlayback();
        if (listener != null) {
            listener.onPlaybackStopped();
        }
    }

    @Override
    public void seekTo(int msec) {
        // Read once, so both callbacks of one seek go to the same listener even if it is replaced
        // in between.
        PlaybackListener l = listener;
        if (l != null) {
            // An equal target counts as forward: at 5000 ms, seekTo(5000) reports forward and
            // seekTo(4999) backward.
            if (msec >= getCurrentPosition()) {
                l.onSeekForwardStarted();
            } else {
                l.onSeekBackwardStarted();
            }
        }
        super.seekTo(msec);
        if (l != null) {
            l.onSeekStopped();
        }
    }
}
