// Stand-in for Google Play services' GCM task scheduling (com.google.android.gms.gcm), which
// cannot be had here.
package com.google.android.gms.gcm;

public class PeriodicTask extends Task {

    private final long mPeriod;

    PeriodicTask(Builder builder) {
        super(builder.mService.getName(), builder.mTag);
        mPeriod = builder.mPeriod;
    }

    public long getPeriod() {
        return mPeriod;
    }

    public static class Builder {
        private Class<? extends GcmTaskService> mService;
        private String mTag;
        private long mPeriod;

        public Builder setService(Class<? extends GcmTaskService> service) {
            mService = service;
            return this;
        }

        public Builder setTag(String tag) {
            mTag = tag;
            return this;
        }

        public Builder setPeriod(long periodInSeconds) {
            mPeriod = periodInSeconds;
            return this;
        }

        public Builder setPersisted(boolean persisted) {
            return this;
        }

        public Builder setUpdateCurrent(boolean updateCurrent) {
            return this;
        }

        public PeriodicTask build() {
            return new PeriodicTask(this);
        }
    }
}
