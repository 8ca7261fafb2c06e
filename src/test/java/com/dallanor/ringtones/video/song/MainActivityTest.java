/*
 * Exercises MainActivity's settings screen under Robolectric, with DocsHost installed and async
 * tasks run inline. The tests cover the ad banner, the two switch rows backed by preferences, and
 * the video and background choices through dialogs, pick results and crop results. They also cover
 * the policy and store links, the interstitial on every third click and the rate dialog on back.
 * Results are read from the shared preferences file, toasts, started intents and log entries.
 */
package com.dallanor.ringtones.video.song;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.dallanor.ringtones.video.song.a.RingtoneConstants;
import com.dallanor.ringtones.video.song.d.VideoListActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.kyleduo.switchbutton.SwitchButton;
import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

import docshost.DocsHost;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        DocsHost.install();
        System.clearProperty("docs.dir");
        // Async tasks run on the calling thread, so their results are in place before each
        // assertion.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences(RingtoneConstants.NAME_SHAREDPRE, Context.MODE_PRIVATE);
    }

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Clicks a button of the newest alert dialog, then idles the main looper so the click's work
     * is done before the next check.
     */
    private void clickDialogButton(int which) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensWithStoredSwitchesAndBannerOnceLoaded() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity activity = controller.get();
        AdView banner = activity.findViewById(R.id.av_banner);
        // After create only, the banner is hidden. With no stored values, the video-call switch
        // reads on and full-screen reads off.
        assertEquals(View.GONE, banner.getVisibility());
        assertTrue(((SwitchButton) activity.findViewById(R.id.btn_video_call)).isChecked());
        assertFalse(((SwitchButton) activity.findViewById(R.id.btn_fullscren)).isChecked());

        controller.start().resume().visible();
        assertEquals(View.VISIBLE, banner.getVisibility());

        // The banner's listener is read through reflection from AdView's adListener field, and a
        // load failure is expected to hide the banner again.
        Field listener = AdView.class.getDeclaredField("adListener");
        listener.setAccessible(true);
        ((AdListener) listener.get(banner)).onAdFailedToLoad(3);
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void rowsFlipTheirSwitchesAndStoreThem() {
        // Stored values opposite to the defaults, which shows they are read on start.
        prefs.edit().putBoolean("CHECK_VIDEO_CALL", false).putBoolean("CHECK_FULLSCREEN", true).commit();
        MainActivity activity = start();
        SwitchButton videoCall = activity.findViewById(R.id.btn_video_call);
        SwitchButton fullscreen = activity.findViewById(R.id.btn_fullscren);
        assertFalse(videoCall.isChecked());
        assertTrue(fullscreen.isChecked());

        // A click on a row flips its switch and writes the new value back.
        activity.findViewById(R.id.rl_video_call).performClick();
        activity.findViewById(R.id.rl_fullscreen).performClick();

        assertTrue(videoCall.isChecked());
        assertTrue(prefs.getBoolean("CHECK_VIDEO_CALL", false));
        assertFalse(fullscreen.isChecked());
        assertFalse(prefs.getBoolean("CHECK_FULLSCREEN", true));
    }

    @Test
    public void selectVideoDefaultOrGallery() {
        prefs.edit().putString("URI_VIDEO", "/sdcard/old.mp4").putBoolean("CHECK_DRUCATION", true).commit();
        MainActivity activity = start();

        activity.findViewById(R.id.rl_select_video).performClick();
        // The positive choice stores the default video and turns the range flag off.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(RingtoneConstants.URI_VIDEO_DEF(activity), prefs.getString("URI_VIDEO", null));
        assertFalse(prefs.getBoolean("CHECK_DRUCATION", true));
        assertEquals("Change Video Default Success!", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.rl_select_video).performClick();
        // The negative choice opens the video list.
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(VideoListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void selectBackgroundDefaultOrCroppedImage() throws Exception {
        File oldCrop = File.createTempFile("crop", null);
        // An earlier crop file is stored under PATH so its deletion can be checked.
        prefs.edit().putString("URI_BACKGROUND", "file:///old").putString("PATH", oldCrop.getPath()).commit();
        MainActivity activity = start();

        activity.findViewById(R.id.rl_select_background).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // The default background is stored as an empty string.
        assertEquals("", prefs.getString("URI_BACKGROUND", null));
        assertEquals("Change Background Default Success!", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.rl_select_background).performClick();
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        // A picked image deletes the earlier crop file and starts the crop screen, whose output is
        // the file now stored under PATH.
        shadowOf(activity).receiveResult(pick, MainActivity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
        assertFalse(oldCrop.exists());
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(Uri.fromFile(new File(prefs.getString("PATH", null))), output);

        // The output file is created before the crop result arrives, and its URI then becomes the
        // background.
        assertTrue(new File(output.getPath()).createNewFile());
        shadowOf(activity).receiveResult(crop, MainActivity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        assertEquals(output.toString(), prefs.getString("URI_BACKGROUND", null));
        assertEquals("Change Background Success!", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.rl_select_background).performClick();
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        // A second pick followed by a cancelled crop leaves the earlier background stored and its
        // file in place.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), MainActivity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/2")));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), MainActivity.RESULT_CANCELED, null);
        assertEquals(output.toString(), prefs.getString("URI_BACKGROUND", null));
        assertTrue(new File(output.getPath()).exists());
    }

    @Test
    public void cancelledPickDoesNothingAndCropErrorToastsItsMessage() {
        MainActivity activity = start();
        activity.findViewById(R.id.rl_select_background).performClick();
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        Intent pick = shadowOf(activity).getNextStartedActivity();

        // A cancelled pick starts no crop.
        shadowOf(activity).receiveResult(pick, MainActivity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The error result carries an exception under the error extra, and its message is shown as
        // the toast.
        shadowOf(activity).callOnActivityResult(Crop.REQUEST_CROP, Crop.RESULT_ERROR,
                new Intent().putExtra("error", new IllegalStateException("Crop failed")));
        assertEquals("Crop failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void privacyRowOpensThePolicyPage() {
        MainActivity activity = start();
        activity.findViewById(R.id.rl_view_policy).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://policy.example/", intent.getDataString());
    }

    @Test
    public void everyThirdClickShowsTheInterstitial() {
        MainActivity activity = start();
        View row = activity.findViewById(R.id.rl_video_call);
        row.performClick();
        row.performClick();
        assertTrue(ShadowLog.getLogsForTag("InterstitialAd").isEmpty());
        row.performClick();
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
    }

    @Test
    public void backAsksToRateUntilOk() {
        MainActivity activity = start();
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Later closes the activity without storing check.
        dialog.findViewById(R.id.btn_later).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(0, prefs.getInt("check", 0));

        activity = start();
        activity.onBackPressed();
        // Ok stores check as 1, opens this package's store details page and closes.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals(1, prefs.getInt("check", 0));
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());

        // With check stored as 1, back closes at once: the latest dialog is still the one from
        // before the press.
        activity = start();
        Dialog rate = ShadowDialog.getLatestDialog();
        activity.onBackPressed();
        assertEquals(rate, ShadowDialog.getLatestDialog());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void storeFallsBackToTheWebPage() {
        // With activity checking on, starting an intent that nothing resolves throws. Only the web
        // page is registered, so the started intent is expected to be the web page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.dallanor.ringtones.video.song"));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, new android.content.pm.ResolveInfo());
        MainActivity activity = start();
        activity.launchMarket();
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }
}
