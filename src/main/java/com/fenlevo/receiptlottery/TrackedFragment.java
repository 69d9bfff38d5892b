/*
 * Base fragment that opens an analytics session and tags its screen name on resume, then closes
 * the session on pause. It uploads at both points.
 */
package com.fenlevo.receiptlottery;

import android.support.v4.app.Fragment;

import com.localytics.android.Localytics;

public abstract class TrackedFragment extends Fragment {
    @Override
    public void onResume() {
        super.onResume();
        Localytics.openSession();
        trackScreen();
        Localytics.upload();
    }

    @Override
    public void onPause() {
        Localytics.closeSession();
        Localytics.upload();

        super.onPause();
    }

    protected void trackScreen() {
        Localytics.tagScreen(getScreenName());
    }

    /**
     * Subclasses supply the name that is tagged on every resume.
     */
    protected abstract String getScreenName();
}
