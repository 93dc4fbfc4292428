// Stand-in for the ad SDK: no ad service is reached here, so no ad ever loads.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

/** What an ad request asks for: here, only the devices that count as test devices. */
public class AdRequest {
    public static final String DEVICE_ID_EMULATOR = "emulator";

    private final List<String> testDevices;

    private AdRequest(List<String> testDevices) {
        this.testDevices = testDevices;
    }

    @Override
    public String toString() {
        return "test devices " + testDevices;
    }

    /**
     * Only addTestDevice is kept; the SDK's Builder also takes keywords and other targeting.
     */
    public static class Builder {
        private final List<String> testDevices = new ArrayList<>();

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(new ArrayList<>(testDevices));
        }
    }
}
