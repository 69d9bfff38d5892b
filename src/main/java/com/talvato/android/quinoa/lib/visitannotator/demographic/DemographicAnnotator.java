package com.talvato.android.quinoa.lib.visitannotator.demographic;

import android.content.SharedPreferences;

import com.talvato.android.quinoa.lib.GlobalGson;
import com.talvato.android.quinoa.lib.QuinoaContext;

import java.util.Map;

/**
 * Keeps the demographics the host passed and adds them to an event's metadata.
 */
public class DemographicAnnotator {

    private static final String PREFS = "SenseDemographics";
    private static final String KEY_DATA = "demographicData";

    private final SharedPreferences mPrefs;

    public DemographicAnnotator(QuinoaContext context) {
        mPrefs = context.getSharedPreferences(PREFS);
    }

    public void save(DemographicData demographicData) {
        mPrefs.edit().putString(KEY_DATA, GlobalGson.INSTANCE.toJson(demographicData)).apply();
    }

    /**
     * Adds each known field as "demographic_<field>"; nothing when no demographics were passed.
     */
    public void annotate(Map<String, String> metadata) {
        String json = mPrefs.getString(KEY_DATA, null);
        if (json == null) {
            return;
        }
        Map<String, Object> fields = GlobalGson.INSTANCE.fromJson(json, GlobalGson.MapStringToObjectType);
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            Object value = field.getValue();
            if (value instanceof Number && ((Number) value).intValue() == -1) {
                continue;
            }
            metadata.put("demographic_" + field.getKey(),
                    value instanceof Number ? String.valueOf(((Number) value).intValue()) : String.valueOf(value));
        }
    }
}
