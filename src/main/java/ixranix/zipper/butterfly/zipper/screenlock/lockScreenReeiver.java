/*
 * Reacts to screen and boot broadcasts by opening LockPreviewActivity, but only while the
 * "CHK_ENABLE" preference is 1. Screen-off broadcasts are ignored, while screen-on and
 * boot-completed each start the lock screen.
 */
package ixranix.zipper.butterfly.zipper.screenlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class lockScreenReeiver   extends BroadcastReceiver {

    /**
     * Static, so its value stays in the process after onReceive returns.
     */
    public static boolean wasScreenOn = true;

    public void onReceive( Context context,  Intent intent) {
        SharedPreferences sharedPrefs= PreferenceManager.getDefaultSharedPreferences(context);

        if (sharedPrefs.getInt("CHK_ENABLE",0)==1) {


            if (!intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {


                if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                    wasScreenOn = true;


                    Intent i = new Intent(context, LockPreviewActivity.class);
                    // A receiver's Context is not an activity, so starting an activity from it
                    // needs the new-task flag.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);

                } else if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {

                    Intent i = new Intent(context, LockPreviewActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);

                }


            }
        }

    }
}
