// Stand-in for the Audience Network SDK's start (an ad service, not rebuilt): the SDK starts once per app with
// its application context; the result reaches the init listener on the main looper.
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {
    private static boolean initialized;

    private AudienceNetworkAds() {
    }

    public static AudienceNetworkInitializeHelper buildInitSettings(Context context) {
        return new AudienceNetworkInitializeHelper(context);
    }

    static boolean isInitialized() {
        return initialized;
    }

    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public interface InitResult {
        boolean isSuccess();

        String getMessage();
    }

    public static final class AudienceNetworkInitializeHelper {
        private final Context context;
        private InitListener listener;

        AudienceNetworkInitializeHelper(Context context) {
            this.context = context;
        }

        public AudienceNetworkInitializeHelper withInitListener(InitListener listener) {
            this.listener = listener;
            return this;
        }

        public void initialize() {
            boolean success = context != null && context.getApplicationContext() != null;
            initialized |= success;
            String message = success ? "initialized" : "no application context";
            AdServer.MAIN.post(() -> {
                if (listener != null) {
                    listener.onInitialized(new InitResult() {
                        @Override
                        public boolean isSuccess() {
                            return success;
                        }

                        @Override
                        public String getMessage() {
                            return message;
                        }
                    });
                }
            });
        }
    }
}
