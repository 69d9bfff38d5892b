package com.talvato.android.quinoa.lib;

import android.content.Context;

import com.talvato.android.quinoa.lib.visitannotator.demographic.DemographicAnnotator;
import com.talvato.android.quinoa.lib.visitannotator.demographic.DemographicData;

/**
 * The SDK's entry point for the host app.
 */
public final class Sense360 {

    private Sense360() {
    }

    /**
     * Keeps the user's demographics; the visit detector adds them to the events it records.
     */
    public static void passDemographicData(Context context, DemographicData demographicData) {
        new DemographicAnnotator(new QuinoaContext(context.getApplicationContext())).save(demographicData);
    }
}
