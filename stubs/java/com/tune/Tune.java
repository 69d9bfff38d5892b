// Stand-in for the Tune SDK: not the real SDK. Nothing is measured or sent.
package com.tune;

import android.app.Activity;
import android.content.Context;

public class Tune {
    private static final Tune INSTANCE = new Tune();

    public static Tune init(Context context, String advertiserId, String conversionKey) {
        return INSTANCE;
    }

    public static Tune getInstance() {
        return INSTANCE;
    }

    public void setReferralSources(Activity activity) {
    }

    public void setExistingUser(boolean existingUser) {
    }

    public void setReferralUrl(String url) {
    }

    public void setUserId(String userId) {
    }

    public void measureSession() {
    }

    public void measureEvent(String eventName) {
    }
}
