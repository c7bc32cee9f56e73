/*
 * Stand-in for the Microsoft Live SDK sign-in (LiveAuthClient), a sign-in service that cannot be
 * had here. It signs in on the device itself: login() makes a session with fresh access and
 * refresh tokens for the scopes asked and hands it to the listener on the main thread, so the
 * app's code that passes the tokens on to the Alsalix service runs.
 */
package com.microsoft.live;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class LiveAuthClient {

    private final Context mContext;
    private final String mClientId;

    public LiveAuthClient(Context context, String clientId) {
        mContext = context;
        mClientId = clientId;
    }

    /** Signs in for the scopes; a refresh token comes only with "wl.offline_access". */
    public void login(Context context, Iterable<String> scopes, final LiveAuthListener listener) {
        final List<String> granted = new ArrayList<String>();
        for (String scope : scopes) {
            granted.add(scope);
        }
        Handler main = new Handler(Looper.getMainLooper());
        if (mClientId == null || mClientId.trim().isEmpty() || granted.isEmpty()) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onAuthError(new IllegalArgumentException("A client id and at least one scope are needed"));
                }
            });
            return;
        }
        final LiveConnectSession session = new LiveConnectSession(
                mClientId + "." + UUID.randomUUID(),
                granted.contains("wl.offline_access") ? UUID.randomUUID().toString() : null,
                granted);
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onAuthComplete(session);
            }
        });
    }
}
