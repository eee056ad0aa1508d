// Stand-in for com.google.android.gms.fitness.Fitness (Google Fit): hands out the device's fitness clients.
package com.google.android.gms.fitness;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public class Fitness {
    private static final HistoryClient HISTORY_CLIENT = new HistoryClient();
    private static final RecordingClient RECORDING_CLIENT = new RecordingClient();

    /**
     * Ignores context and account: every caller shares one client here.
     */
    public static HistoryClient getHistoryClient(Context context, GoogleSignInAccount account) {
        return HISTORY_CLIENT;
    }

    public static RecordingClient getRecordingClient(Context context, GoogleSignInAccount account) {
        return RECORDING_CLIENT;
    }
}
