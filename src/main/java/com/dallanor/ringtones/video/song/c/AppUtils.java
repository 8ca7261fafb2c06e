/*
 * Small static helpers: a check for whether a given service class is among the running services,
 * plus shorthands for error-level logging and short toasts.
 */
package com.dallanor.ringtones.video.song.c;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class AppUtils {
    /**
     * Compares fully qualified class names against every running service the system reports, so
     * only an exact class match counts; returns false when none match.
     */
    public static boolean isMyServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName()))
                return true;
        }
        return false;
    }
    public static void callLog(String msg){
        Log.e("BINH",msg);
    }
    public static void callLog(int msg){
        Log.e("BINH",msg+"");
    }
    /**
     * The number is turned into text, so it is shown as digits and not looked up as a string
     * resource.
     */
    public static void callToast(Context context,int msg){
        Toast.makeText(context,msg+"",Toast.LENGTH_SHORT).show();
    }
    public static void callToast(Context context,String msg){
        Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
    }

}
