package com.talvato.android.quinoa.lib.visit;

import android.app.PendingIntent;
import android.location.Location;
import android.location.LocationManager;

import com.talvato.android.quinoa.lib.DeviceServices;
import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.components.GenericEventItem;
import com.talvato.android.quinoa.lib.components.SensorEventType;
import com.talvato.android.quinoa.lib.events.EventDataRecorderAsync;
import com.talvato.android.quinoa.lib.visitannotator.demographic.DemographicAnnotator;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Follows the device's location passively: the updates reach VisitLocationReceiver, which hands
 * each one back here to be recorded with the device's location state and the user's
 * demographics.
 */
public class VisitDetector {

    private final QuinoaContext mQuinoaContext;
    private final EventDataRecorderAsync mEventDataRecorder;
    private final DeviceServices mDeviceServices;
    private final DemographicAnnotator mDemographicAnnotator;

    VisitDetector(QuinoaContext quinoaContext, EventDataRecorderAsync eventDataRecorder,
                  DeviceServices deviceServices, DemographicAnnotator demographicAnnotator) {
        mQuinoaContext = quinoaContext;
        mEventDataRecorder = eventDataRecorder;
        mDeviceServices = deviceServices;
        mDemographicAnnotator = demographicAnnotator;
    }

    public EventDataRecorderAsync getEventDataRecorder() {
        return mEventDataRecorder;
    }

    boolean isStarted() {
        return locationIntent(PendingIntent.FLAG_NO_CREATE) != null;
    }

    void start(long intervalSeconds) {
        mQuinoaContext.getLocationManager().requestLocationUpdates(LocationManager.PASSIVE_PROVIDER,
                intervalSeconds * 1000, 0, locationIntent(PendingIntent.FLAG_UPDATE_CURRENT));
    }

    void stop() {
        PendingIntent intent = locationIntent(PendingIntent.FLAG_NO_CREATE);
        if (intent != null) {
            mQuinoaContext.getLocationManager().removeUpdates(intent);
            intent.cancel();
        }
    }

    void onLocationChanged(Location location) {
        Map<String, String> metadata = new HashMap<>();
        metadata.put("latitude", String.valueOf(location.getLatitude()));
        metadata.put("longitude", String.valueOf(location.getLongitude()));
        metadata.put("accuracy", String.valueOf(location.getAccuracy()));
        metadata.put("provider", location.getProvider());
        metadata.put("wifi_connected", String.valueOf(mDeviceServices.isWifiConnected()));
        metadata.put("gps_enabled", String.valueOf(mDeviceServices.isGpsEnabled()));
        metadata.put("network_location_enabled", String.valueOf(mDeviceServices.isNetworkLocationProviderEnabled()));
        metadata.put("location_services_enabled", String.valueOf(mDeviceServices.isLocationServicesEnabled()));
        mDemographicAnnotator.annotate(metadata);
        mEventDataRecorder.onEventOccured(this, new GenericEventItem(new Date(location.getTime()),
                SensorEventType.LOCATION, metadata));
    }

    private PendingIntent locationIntent(int flags) {
        return PendingIntent.getBroadcast(mQuinoaContext.getContext(), 0,
                mQuinoaContext.createIntent(VisitLocationReceiver.class), flags);
    }
}
