// Stand-in for Play services' GoogleApiClient (play-services-base, not served here; the device has no Play
// services): connecting always succeeds, and onConnected(null) reaches the callbacks on the main looper. With
// enableAutoManage the client connects when the activity starts and disconnects when it stops.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Connection state is just two flags, with no service behind them: unlike the Play services
 * client, which binds to a service and can lose it, this one never calls onConnectionSuspended and
 * never fails.
 */
public class GoogleApiClient {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<ConnectionCallbacks> connectionCallbacks;
    private final Runnable connectTask = this::finishConnecting;
    private boolean connecting;
    private boolean connected;

    private GoogleApiClient(List<ConnectionCallbacks> connectionCallbacks) {
        this.connectionCallbacks = connectionCallbacks;
    }

    public void connect() {
        if (connected || connecting) {
            return;
        }
        connecting = true;
        mainHandler.post(connectTask);
    }

    public void disconnect() {
        mainHandler.removeCallbacks(connectTask);
        connecting = false;
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    private void finishConnecting() {
        connecting = false;
        connected = true;
        for (ConnectionCallbacks callbacks : new ArrayList<>(connectionCallbacks)) {
            callbacks.onConnected(null);
        }
    }

    public interface ConnectionCallbacks {
        int CAUSE_SERVICE_DISCONNECTED = 1;
        int CAUSE_NETWORK_LOST = 2;

        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();
        private final List<Api<?>> apis = new ArrayList<>();
        private FragmentActivity autoManageActivity;

        /**
         * The context is ignored here, while the real builder uses it to reach Google Play
         * services.
         */
        public Builder(Context context) {
        }

        public Builder addApi(Api<? extends Api.ApiOptions.NotRequiredOptions> api) {
            apis.add(api);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks.add(callbacks);
            return this;
        }

        /** Connection never fails here, so the listener is never called. */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        /** Connection never fails here, so unresolvedConnectionFailedListener is never called. */
        public Builder enableAutoManage(FragmentActivity activity, int clientId,
                                        OnConnectionFailedListener unresolvedConnectionFailedListener) {
            // The clientId is ignored here, while the real builder uses it to tell apart the
            // auto-managed clients of one activity.
            autoManageActivity = activity;
            return this;
        }

        public GoogleApiClient build() {
            if (apis.isEmpty()) {
                throw new IllegalStateException("must call addApi() to add at least one API");
            }
            GoogleApiClient client = new GoogleApiClient(connectionCallbacks);
            if (autoManageActivity != null) {
                autoManageActivity.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
                    if (event == Lifecycle.Event.ON_START) {
                        client.connect();
                    } else if (event == Lifecycle.Event.ON_STOP) {
                        client.disconnect();
                    }
                });
            }
            return client;
        }
    }
}
