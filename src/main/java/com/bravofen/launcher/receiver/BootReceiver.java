/*
 * Starts this app's launcher activity whenever a broadcast arrives, without checking the intent's
 * action. It uses the package manager's launch intent for this package and falls back to an
 * explicit MainActivity intent when there is none, applying the same flags either way.
 */
package com.bravofen.launcher.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bravofen.launcher.activity.MainActivity;

public final class BootReceiver extends BroadcastReceiver {

    // Combined Intent flags for the relaunch, including FLAG_ACTIVITY_NEW_TASK.
    public int launchFlags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT;

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launchIntentForPackage != null) {
            // setFlags replaces any flags the launch intent already carried, while the fallback
            // intent is fresh, so addFlags gives the same result there.
            launchIntentForPackage.setFlags(this.launchFlags);
        } else {
            launchIntentForPackage = new Intent(context, MainActivity.class);
            launchIntentForPackage.addFlags(this.launchFlags);
        }
        // A receiver's Context is not an Activity, so the FLAG_ACTIVITY_NEW_TASK in launchFlags is
        // what lets this start succeed.
        context.startActivity(launchIntentForPackage);
    }
}
