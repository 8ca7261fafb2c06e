/*
 * Responds to phone-state broadcasts that report ringing by storing the context, preferences and
 * number in fields, then registering a call-state listener. The listener starts
 * IncomingCallService on the first ringing state it handles, if the video-call option is on
 * (default true), and stops that service once the call goes off-hook or idle. All listeners
 * registered by one receiver instance read and write that instance's fields, including the calling
 * flag and the previous state.
 */
package com.dallanor.ringtones.video.song.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.dallanor.ringtones.video.song.b.IncomingCallService;
import com.dallanor.ringtones.video.song.c.AppUtils;

public class CallStateReceiver extends BroadcastReceiver {

    /**
     * True from the first ringing state handled until off-hook or idle; while set, further ringing
     * callbacks do not start the service again.
     */
    private boolean calling = false;
    private int mPreviousState = -1;
    private Context mContext;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private String phoneNumber;

    @Override
    public void onReceive(Context context, Intent intent) {
        String phoneState;
        // Only PHONE_STATE broadcasts are handled; the action is compared ignoring case.
        if (intent.getAction().equalsIgnoreCase("android.intent.action.PHONE_STATE")) {

            phoneState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            if (phoneState.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                if (!intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
                    try {
                        mContext = context;
                        sharedPreferences = mContext.getSharedPreferences(RingtoneConstants.NAME_SHAREDPRE, Context.MODE_PRIVATE);
                        editor = sharedPreferences.edit();
                        calling = false;
                        // Number taken from the broadcast extra; the listener overwrites it with
                        // incomingNumber when it handles ringing.
                        phoneNumber = intent.getStringExtra("android.intent.extra.PHONE_NUMBER");
                        TelephonyManager tmgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                        // A new listener is registered on every ringing broadcast. Each one shares
                        // this receiver's fields and removes itself once the call is idle.
                        MyPhoneStateListener phoneListener = new MyPhoneStateListener();
                        tmgr.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
                    } catch (Exception e) {

                    }
                }
            }
        }
    }


    /**
     * Reads CHECK_VIDEO_CALL with a default of true. The service's onCreate reads NUMBER_PHONE,
     * but it runs only after this method returns on the main thread, and apply updates the
     * in-memory preferences at once, so the number is there in time.
     */
    private void startServiceVideoCall() {
        if (sharedPreferences.getBoolean(RingtoneConstants.CHECK_VIDEO_CALL, true)) {
            mContext.startService(new Intent(mContext, IncomingCallService.class));
            editor.putString(RingtoneConstants.NUMBER_PHONE, phoneNumber);
            editor.apply();
        }
    }

    private class MyPhoneStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (mContext != null) {
                // Only a ringing state that follows a non-ringing state, while no call is being
                // handled, starts the overlay.
                if (state == TelephonyManager.CALL_STATE_RINGING && mPreviousState != TelephonyManager.CALL_STATE_RINGING && !calling) {
                    phoneNumber = incomingNumber;
                    calling = true;
                    //after 1st ring check video call option from share ref was checked
                    startServiceVideoCall();

                } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                    calling = false;
                    // The call is over, so this call's listener is removed.
                    ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).listen(this, PhoneStateListener.LISTEN_NONE);
                    // The service is stopped only if it is running.
                    if (AppUtils.isMyServiceRunning(IncomingCallService.class, mContext)) {
                        mContext.stopService(new Intent(mContext, IncomingCallService.class));
                    }
                } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                    //Khi nhac may
                    calling = false;
                    // Off-hook means the call was picked up; the overlay stops here, but the
                    // listener stays registered until the idle state.
                    if (AppUtils.isMyServiceRunning(IncomingCallService.class, mContext)) {
                        mContext.stopService(new Intent(mContext, IncomingCallService.class));
                    }
                }
                // Recorded for every state, so a repeated RINGING callback is ignored by the check
                // above.
                mPreviousState = state;
            }
        }
    }

}
