/*
 * Runnable that refreshes the stored advertising id on its own thread.
 */
package com.fenlevo.api;

final class FetchAdIdTask implements Runnable {
    
    @Override
    public void run() {
        AdId.fetchAdId();
    }
}
