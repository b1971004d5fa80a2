// Stand-in for the analytics kit's TCAgent (not served by any registry): onEvent only logs the
// event; nothing is sent anywhere.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

public class TCAgent {
    public static void onEvent(Context context, String eventId, String label) {
        Log.i("TCAgent", eventId + ": " + label);
    }
}
