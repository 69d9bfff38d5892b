/*
 * Carries parsed config settings. The package-private constructor lets only the configuration
 * package build one, and ConfigFileReader never wraps null.
 */
package com.talvato.android.quinoa.lib.configuration;

import com.talvato.android.quinoa.lib.components.SensorConfigSettings;

public class ConfigSettingsStatusResult {

    private final SensorConfigSettings mSensorConfigSettings;

    ConfigSettingsStatusResult(SensorConfigSettings sensorConfigSettings) {
        mSensorConfigSettings = sensorConfigSettings;
    }

    public SensorConfigSettings getSensorConfigSettings() {
        return mSensorConfigSettings;
    }
}
