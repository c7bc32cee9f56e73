/*
 * Signs a Microsoft account in through LiveAuthClient and, on success, passes its access and
 * refresh tokens to an async task that adds the account under the service name "hotmail". The type
 * argument picks the path: "Drive" in any letter case requests OneDrive scopes and runs the
 * drive-account task, and any other value requests mail scopes and runs the mail-account task.
 */
package com.alsalix.android.Utils;

import android.content.Context;

import com.alsalix.android.AsyncTask.DirectHit.AuthenticationAddAccountAsyncTask;
import com.alsalix.android.AsyncTask.DirectHit.AuthenticationAddDrivesAccountAsyncTask;
import com.microsoft.live.LiveAuthClient;
import com.microsoft.live.LiveAuthListener;
import com.microsoft.live.LiveConnectSession;

import java.util.Arrays;

/**
 * Connects a Microsoft account (service "hotmail"): signs in with Microsoft Live, then hands the
 * tokens to the Alsalix service as the other token sign-ins do, as a mail ("Mail") or a drive
 * ("Drive") account.
 */
public class UtilsForLiveSDKIntegration {

    private static final String TAG = "UtilsForLiveSDKIntegration";
    private static final String CLIENT_ID = "alsalix-android";
    private static final String SERVICE = "hotmail";

    public static void LiveSdkIntegration(final Context context, final String type) {
        // Example: "drive" matches, while null or "Mail" takes the mail path.
        final boolean drive = "Drive".equalsIgnoreCase(type);
        Iterable<String> scopes = drive
                ? Arrays.asList("wl.signin", "wl.offline_access", "onedrive.readwrite")
                : Arrays.asList("wl.signin", "wl.offline_access", "wl.emails", "wl.imap");
        // wl.offline_access asks Live for a refresh token, which both tasks receive alongside the
        // access token.
        new LiveAuthClient(context, CLIENT_ID).login(context, scopes, new LiveAuthListener() {
            @Override
            public void onAuthComplete(LiveConnectSession session) {
                Log.d(TAG, "onAuthComplete: " + type);
                if (drive) {
                    new AuthenticationAddDrivesAccountAsyncTask(context, session.getAccessToken(),
                            session.getRefreshToken(), SERVICE).execute();
                } else {
                    new AuthenticationAddAccountAsyncTask(context, session.getAccessToken(),
                            session.getRefreshToken(), SERVICE).execute();
                }
            }

            @Override
            public void onAuthError(Exception error) {
                // A failed sign-in only shows the error message as a long toast, and no task runs.
                Methods.longToast(error.getMessage(), context);
            }
        });
    }
}
