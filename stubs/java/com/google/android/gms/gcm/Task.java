// Stand-in for Google Play services' GCM task scheduling (com.google.android.gms.gcm), which
// cannot be had here.
package com.google.android.gms.gcm;

public abstract class Task {

    private final String mServiceName;
    private final String mTag;

    Task(String serviceName, String tag) {
        mServiceName = serviceName;
        mTag = tag;
    }

    public String getServiceName() {
        return mServiceName;
    }

    public String getTag() {
        return mTag;
    }
}
