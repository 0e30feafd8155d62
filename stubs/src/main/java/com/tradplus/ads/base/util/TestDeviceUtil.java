// Stand-in for the TradPlus SDK's test-device switch (an ad service, not rebuilt).
package com.tradplus.ads.base.util;

public final class TestDeviceUtil {
    private static final TestDeviceUtil INSTANCE = new TestDeviceUtil();

    private boolean testDevice;

    private TestDeviceUtil() {
    }

    public static TestDeviceUtil getInstance() {
        return INSTANCE;
    }

    public void setTestDevice(boolean testDevice) {
        this.testDevice = testDevice;
    }
}
