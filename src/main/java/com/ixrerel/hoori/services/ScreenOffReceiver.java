/*
 * Broadcast receiver that checks for the screen-off action and then launches LockSceenActivity
 * with the receiving context; any other action is ignored.
 */
package com.ixrerel.hoori.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixrerel.hoori.ad.view.activity.LockSceenActivity;

/** Opens the lock screen when the screen turns off. */
public class ScreenOffReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Comparing from the constant side keeps a null action from throwing.
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            LockSceenActivity.startActivity(context);
        }
    }
}
