/*
 * Turns a finished system boot into a launch of the splash screen, gated on a stored preference.
 */
package com.mivemex.enoplayerstbpro.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.mivemex.enoplayerstbpro.activities.SplashActivity;
import com.mivemex.enoplayerstbpro.helper.SharedPreferenceHelper;

/**
 * Opens the app after boot when the "Auto start" setting is on.
 */
public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is checked first, so other broadcasts never read preferences. The flag is
        // read fresh on each boot.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())
                && new SharedPreferenceHelper(context).getSharedPreferenceAutoStart()) {
            Intent launch = new Intent(context, SplashActivity.class);
            // A receiver's context is not an activity, so starting an activity from it needs
            // FLAG_ACTIVITY_NEW_TASK.
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launch);
        }
    }
}
