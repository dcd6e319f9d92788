package bluetooth.eeg.config;

import java.util.UUID;

/**
 * Scan rule: the scan window and an optional filter by service UUID and device name (exact, or
 * contained when fuzzy). Empty filters match every device.
 */
public class BleConfig {

    /**
     * Stays 0 unless the builder sets it.
     */
    private long scanTimeout;
    private UUID[] serviceUuids;
    private String[] deviceNames;
    private boolean fuzzy;

    public long getScanTimeout() {
        return scanTimeout;
    }

    public UUID[] getServiceUuids() {
        return serviceUuids;
    }

    public String[] getDeviceNames() {
        return deviceNames;
    }

    public boolean isFuzzy() {
        return fuzzy;
    }

    public static class Builder {

        /**
         * The builder fills this one instance, so build returns the same object each time and a
         * later setter still changes a config already built.
         */
        private final BleConfig config = new BleConfig();

        public Builder setScanTimeout(long scanTimeout) {
            config.scanTimeout = scanTimeout;
            return this;
        }

        public Builder setServiceUuids(UUID[] serviceUuids) {
            config.serviceUuids = serviceUuids;
            return this;
        }

        /**
         * The fuzzy flag and the names are always replaced together; called with no names, varargs
         * passes an empty array, which matches every device.
         */
        public Builder setDeviceName(boolean fuzzy, String... deviceNames) {
            config.fuzzy = fuzzy;
            config.deviceNames = deviceNames;
            return this;
        }

        public BleConfig build() {
            return config;
        }
    }
}
