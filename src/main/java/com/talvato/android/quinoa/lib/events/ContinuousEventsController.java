/*
 * Turns the config's list of continuous event types into one dynamically registered broadcast
 * receiver. Each matching broadcast becomes an event item built by BuilderFactory and handed to
 * EventDataRecorderAsync. The receiver field is the only state: non-null means collection runs,
 * and stop unregisters and clears it, so start and stop pair on the same instance.
 */
package com.talvato.android.quinoa.lib.events;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.talvato.android.quinoa.lib.QuinoaContext;
import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.components.AppContext;
import com.talvato.android.quinoa.lib.components.BuilderFactory;
import com.talvato.android.quinoa.lib.components.SensorConfigSettings;
import com.talvato.android.quinoa.lib.components.SensorEventType;

/**
 * Listens for the continuous events the config names and records each one.
 */
public class ContinuousEventsController {

    private static final Tracer TRACER = new Tracer("ContinuousEventsController");

    private final QuinoaContext mQuinoaContext;
    private final BuilderFactory mBuilderFactory;
    private final EventDataRecorderAsync mRecorder;
    private BroadcastReceiver mReceiver;

    public ContinuousEventsController(QuinoaContext quinoaContext, BuilderFactory builderFactory,
                                      EventDataRecorderAsync recorder) {
        mQuinoaContext = quinoaContext;
        mBuilderFactory = builderFactory;
        mRecorder = recorder;
    }

    public boolean isStarted() {
        return mReceiver != null;
    }

    /**
     * Running collection is kept unless forceRestart; then it starts again with the given config.
     * Without a config, or with no continuous events in it, nothing starts.
     */
    public void startDataCollection(SensorConfigSettings configSettings, final AppContext appContext, boolean forceRestart) {
        if (isStarted()) {
            if (!forceRestart) {
                return;
            }
            stopDataCollection();
        }
        IntentFilter filter = new IntentFilter();
        if (configSettings != null && configSettings.getContinuousEvents() != null) {
            for (SensorEventType type : configSettings.getContinuousEvents()) {
                // Types without a broadcast action, such as LOCATION or LOW_MEMORY, are skipped
                // along with null entries. For example, [LOCATION, POWER_CONNECTED] yields one
                // action.
                if (type != null && type.getAction() != null) {
                    filter.addAction(type.getAction());
                }
            }
        }
        // With no actions nothing is registered and mReceiver stays null, so isStarted stays false
        // and a later call tries again.
        if (filter.countActions() == 0) {
            TRACER.trace("No continuous events configured");
            return;
        }
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The action is mapped back to its type, and the app context captured at start
                // goes on every event until collection restarts.
                SensorEventType type = SensorEventType.forAction(intent.getAction());
                if (type != null) {
                    mRecorder.onEventOccured(ContinuousEventsController.this, mBuilderFactory.createEventItem(type, appContext));
                }
            }
        };
        // The receiver is registered on the wrapped context and stays there until
        // stopDataCollection unregisters it.
        mQuinoaContext.getContext().registerReceiver(mReceiver, filter);
    }

    public void stopDataCollection() {
        if (mReceiver != null) {
            // Clearing the field after unregistering makes a second stop a no-op and lets start
            // register anew.
            mQuinoaContext.getContext().unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }
}
