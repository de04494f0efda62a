/*
 * Receives a broadcast, passes its intent to the Adobe Analytics referrer processing, then writes
 * a debug log line.
 */
package com.adobe.abc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.adobe.mobile.Analytics;

public class GPBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Analytics.processReferrer(context, intent);
        Log.d("-------LOGGER","Broadcast received");

    }



}
