/*
 * Fetches the advertising id, then sends whatever non-empty id is stored afterwards.
 */
package com.fenlevo.api;

import android.text.TextUtils;

final class SendAdIdTask implements Runnable {
    
    @Override
    public void run() {
        AdId.fetchAdId();
        if (!TextUtils.isEmpty(AdId.getAdId())) {
            AdId.sendAdId();
        }
    }
}
