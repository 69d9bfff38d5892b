// Stand-in for Google Play services' GCM task scheduling (com.google.android.gms.gcm), which
// cannot be had here.
package com.google.android.gms.gcm;

import android.os.Bundle;

public class TaskParams {

    private final String mTag;

    public TaskParams(String tag, Bundle extras) {
        mTag = tag;
    }

    public String getTag() {
        return mTag;
    }
}
