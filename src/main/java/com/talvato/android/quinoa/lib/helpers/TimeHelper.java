package com.talvato.android.quinoa.lib.helpers;

public class TimeHelper {

    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
