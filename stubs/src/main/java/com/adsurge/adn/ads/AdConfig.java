// Stand-in for the AdSurge ad SDK's per-load settings (an ad service, not rebuilt).
package com.adsurge.adn.ads;

public class AdConfig {
    private final SoundState soundState;

    private AdConfig(SoundState soundState) {
        this.soundState = soundState;
    }

    public enum SoundState {
        DEFAULT,
        MUTED,
        UNMUTED
    }

    public static class Builder {
        private SoundState soundState = SoundState.DEFAULT;

        public Builder mute(SoundState soundState) {
            this.soundState = soundState;
            return this;
        }

        public AdConfig build() {
            return new AdConfig(soundState);
        }
    }
}
