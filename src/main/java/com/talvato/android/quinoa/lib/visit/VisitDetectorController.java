package com.talvato.android.quinoa.lib.visit;

import com.talvato.android.quinoa.lib.Tracer;
import com.talvato.android.quinoa.lib.components.SensorConfigSettings;

public class VisitDetectorController {

    private static final Tracer TRACER = new Tracer("VisitDetectorController");

    private final VisitDetector mVisitDetector;

    public VisitDetectorController(VisitDetector visitDetector) {
        mVisitDetector = visitDetector;
    }

    /**
     * Without a config the detector is not started. A running detector is kept unless
     * forceRestart; then it starts again with the config's interval.
     */
    public void startVisitDetector(SensorConfigSettings configSettings, boolean forceRestart) {
        if (configSettings == null) {
            TRACER.trace("No config. Visit detector not started.");
            return;
        }
        if (mVisitDetector.isStarted() && !forceRestart) {
            return;
        }
        try {
            mVisitDetector.start(configSettings.getLocationIntervalSeconds());
        } catch (SecurityException e) {
            TRACER.traceWarning("Location permission is missing", e);
        }
    }

    public void stopVisitDetector() {
        mVisitDetector.stop();
    }
}
