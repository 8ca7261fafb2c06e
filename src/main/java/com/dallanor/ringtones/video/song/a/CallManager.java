package com.dallanor.ringtones.video.song.a;

import android.content.Context;
import android.telecom.TelecomManager;

/**
 * Answers or ends the ringing call through the platform's TelecomManager, which needs the
 * ANSWER_PHONE_CALLS permission.
 */
public class CallManager {

    public static void acceptCall(Context context) {
        telecomManager(context).acceptRingingCall();
    }

    public static void endCall(Context context) {
        telecomManager(context).endCall();
    }

    /**
     * Fetched on each call rather than cached, so each call uses the context it is passed.
     */
    private static TelecomManager telecomManager(Context context) {
        return (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
    }
}
