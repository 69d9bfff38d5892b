// Stand-in for Google Play services' GoogleApiClient: not the real SDK.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/** Connecting always succeeds; the callbacks hear of it on the main looper. */
public class GoogleApiClient {
    private final List<ConnectionCallbacks> connectionCallbacks;
    private boolean connecting;
    private boolean connected;

    private GoogleApiClient(List<ConnectionCallbacks> connectionCallbacks) {
        this.connectionCallbacks = connectionCallbacks;
    }

    public void connect() {
        if (connecting || connected) {
            return;
        }
        connecting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!connecting) {
                    return;
                }
                connecting = false;
                connected = true;
                for (ConnectionCallbacks callbacks : connectionCallbacks) {
                    callbacks.onConnected(null);
                }
            }
        });
    }

    public void disconnect() {
        connecting = false;
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();

        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks.add(callbacks);
            return this;
        }

        /**
         * The listener is dropped, so no failed connection is ever reported here, unlike the real
         * client, which calls onConnectionFailed.
         */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        /**
         * The Api and its options are ignored; connecting succeeds without them.
         */
        public <O> Builder addApi(Api<O> api, O options) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(connectionCallbacks);
        }
    }
}
