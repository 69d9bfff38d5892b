// Stand-in for Google Play services' GCM task scheduling (com.google.android.gms.gcm), which
// cannot be had here.
package com.google.android.gms.gcm;

public class PeriodicTask extends Task {

    public static class Builder {

        public Builder setService(Class<? extends GcmTaskService> service) {
            return this;
        }

        public Builder setTag(String tag) {
            return this;
        }

        public Builder setPeriod(long periodInSeconds) {
            return this;
        }

        public Builder setPersisted(boolean persisted) {
            return this;
        }

        public Builder setUpdateCurrent(boolean updateCurrent) {
            return this;
        }

        public PeriodicTask build() {
            return new PeriodicTask();
        }
    }
}
