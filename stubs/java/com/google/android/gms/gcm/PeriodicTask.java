// Stand-in for Google Play services' GCM task scheduling (com.google.android.gms.gcm), which
// cannot be had here.
package com.google.android.gms.gcm;

public class PeriodicTask extends Task {

    Class<? extends GcmTaskService> service;
    String tag;
    long period;

    public static class Builder {

        private final PeriodicTask task = new PeriodicTask();

        public Builder setService(Class<? extends GcmTaskService> service) {
            task.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            task.tag = tag;
            return this;
        }

        public Builder setPeriod(long periodInSeconds) {
            task.period = periodInSeconds;
            return this;
        }

        /**
         * Ignored here; the real builder keeps this flag, which lets the task survive device
         * reboots.
         */
        public Builder setPersisted(boolean persisted) {
            return this;
        }

        public Builder setUpdateCurrent(boolean updateCurrent) {
            return this;
        }

        public PeriodicTask build() {
            return task;
        }
    }
}
