/*
 * Drives the incoming-call overlay under Robolectric. Phone state changes start and stop
 * IncomingCallService, and creating the service builds an overlay window whose caller, video and
 * background come from stored preferences. The overlay's buttons reach TelecomManager, and
 * ContactFinder merges the contact rows. Two shadows replace platform calls: one records answer
 * and end requests, and one loads MediaStore images from their URIs. setUp gives each test the
 * same phone and e-mail rows and an empty call record.
 */
package com.dallanor.ringtones.video.song;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.dallanor.ringtones.video.song.a.RingtoneConstants;
import com.dallanor.ringtones.video.song.b.ContactFinder;
import com.dallanor.ringtones.video.song.b.IncomingCallService;
import com.dallanor.ringtones.video.song.d.Contact;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTelecomManager;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import docshost.DocsHost;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {IncomingCallTest.RecordingTelecomManager.class, IncomingCallTest.DeviceImages.class})
public class IncomingCallTest {
    private Application app;
    private SharedPreferences prefs;

    /**
     * The platform's TelecomManager, recording what the overlay asked of it.
     */
    @Implements(TelecomManager.class)
    public static class RecordingTelecomManager extends ShadowTelecomManager {
        /**
         * Static, so it collects calls made through any shadow instance. setUp clears it so each
         * test starts empty.
         */
        static final List<String> CALLS = new ArrayList<>();

        @Implementation
        protected void acceptRingingCall() {
            CALLS.add("accept");
        }

        @Implementation
        public boolean endCall() {
            CALLS.add("end");
            return true;
        }
    }

    /**
     * MediaStore's image loading as a device answers it: the image's pixels, or
     * FileNotFoundException for a URI that no provider or file holds.
     */
    @Implements(MediaStore.Images.Media.class)
    public static class DeviceImages {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            // A URI parsed from a plain file path has no scheme, so it throws before the resolver
            // is asked.
            if (uri.getScheme() == null) {
                throw new FileNotFoundException(uri.toString());
            }
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences(RingtoneConstants.NAME_SHAREDPRE, Context.MODE_PRIVATE);
        RecordingTelecomManager.CALLS.clear();
        // Rows 1 and 3 share a name but have different numbers, and rows 4 and 5 have a null and
        // an empty name. contactsMergeByNameSortAndFindByNumber expects these rows to become two
        // contacts, with row 1's number reading 5550100 once its separators are dropped.
        Rows.serve(Phone.CONTENT_URI,
                new Object[]{1, null, "bob", "555-01 00", 11L, "k1"},
                new Object[]{2, null, "alice", "777", 12L, "k2"},
                new Object[]{3, null, "bob", "888", 13L, "k3"},
                new Object[]{4, null, null, "444", 14L, "k4"},
                new Object[]{5, null, "", "333", 15L, "k5"});
        // Contact id 1 has two addresses, and the merged contact is expected to carry the first
        // one listed.
        Rows.serve(Email.CONTENT_URI, new Object[]{2, "alice@mail.example"}, new Object[]{1, "bob@mail.example"},
                new Object[]{1, "bob2@mail.example"});
    }

    private void ring(int state, String number) {
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        // The idle and off-hook steps rely on this shadow state change alone, with no broadcast,
        // to make the app stop the service.
        shadowOf(telephony).setCallState(state, number);
    }

    private void overlayRuns() {
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, IncomingCallService.class);
        // Lists IncomingCallService as running. The stop assertions follow this call.
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(List.of(running));
    }

    private void incomingCall(String number) {
        ring(TelephonyManager.CALL_STATE_RINGING, number);
        // The state is set and the broadcast sent, then the main looper is idled so the receiver
        // has run before any assertion.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<View> windows() {
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(WindowManager.class));
        return windowManager.getViews();
    }

    private View overlay() {
        // The overlay is taken to be the last view added to the window manager.
        return windows().get(windows().size() - 1);
    }

    @Test
    public void ringStartsTheOverlayAndIdleStopsIt() {
        incomingCall("5550100");
        assertEquals(IncomingCallService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("5550100", prefs.getString(RingtoneConstants.NUMBER_PHONE, null));

        overlayRuns();
        ring(TelephonyManager.CALL_STATE_IDLE, null);
        assertEquals(IncomingCallService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        incomingCall("5550199");
        assertEquals("5550199", prefs.getString(RingtoneConstants.NUMBER_PHONE, null));
        ring(TelephonyManager.CALL_STATE_IDLE, null);
        // This takes the stop from the second idle. The null check then shows that one idle queues
        // one stop, not two.
        shadowOf(app).getNextStoppedService();
        assertNull(shadowOf(app).getNextStoppedService());
    }

    @Test
    public void videoCallOffStartsNothingAndOffHookStops() {
        prefs.edit().putBoolean(RingtoneConstants.CHECK_VIDEO_CALL, false).commit();
        incomingCall("5550100");
        // With the video-call switch off, ringing starts nothing, yet off-hook below still stops a
        // running overlay.
        assertNull(shadowOf(app).getNextStartedService());

        overlayRuns();
        ring(TelephonyManager.CALL_STATE_OFFHOOK, null);
        assertEquals(IncomingCallService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void overlayShowsTheKnownCallerOverTheWindowedVideo() throws Exception {
        // The stored number matches phone row 1 once its separators are ignored, the range is 1000
        // to 3000 ms, and the video path names no file. The overlay is therefore expected to play
        // the default video.
        prefs.edit().putString(RingtoneConstants.NUMBER_PHONE, "5550100").putBoolean(RingtoneConstants.CHECK_DRUCATION, true)
                .putInt(RingtoneConstants.LEFT_DRUCATION, 1000).putInt(RingtoneConstants.RIGHT_DRUCATION, 3000)
                .putString(RingtoneConstants.URI_VIDEO, "/sdcard/gone.mp4").commit();
        IncomingCallService service = Robolectric.buildService(IncomingCallService.class).create().get();
        View overlay = overlay();
        int flags = ((WindowManager.LayoutParams) overlay.getLayoutParams()).flags;
        // Only these two bits are compared, so other flags may also be set.
        assertEquals(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
                flags & (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED));

        // The contact's name is expected with its first letter upper-cased.
        assertEquals("Bob", ((TextView) overlay.findViewById(R.id.tv_phone_name)).getText().toString());
        assertEquals("Mobile", ((TextView) overlay.findViewById(R.id.tv_type_phone)).getText().toString());
        AudioManager audio = app.getSystemService(AudioManager.class);
        // Ringing is expected silenced and music at its maximum while the overlay is up.
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_RING));
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        assertEquals(View.VISIBLE, overlay.findViewById(R.id.rl_video_no_fullscreen).getVisibility());
        assertEquals(View.GONE, overlay.findViewById(R.id.rl_video_fullscreen).getVisibility());
        VideoView video = overlay.findViewById(R.id.vv_ringring_no_fullscreen);
        assertEquals(RingtoneConstants.URI_VIDEO_DEF(service), shadowOf(video).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        ImageView background = overlay.findViewById(R.id.img_background);
        // The background arrives asynchronously, so this polls up to 100 times, 20 ms apart,
        // idling the main looper so the result can be delivered.
        for (int i = 0; i < 100 && background.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Bitmap shown = ((GlideBitmapDrawable) background.getDrawable()).getBitmap();
        assertEquals(0xFF1A237E, shown.getPixel(0, 0));
        // Before preparation a seek holds. Once onPrepared runs, the video sits at the left bound
        // 1000, and a later seek to 2500 is back at 1000 after 2000 ms.
        video.seekTo(2500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(2500, video.getCurrentPosition());
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        assertEquals(1000, video.getCurrentPosition());
        video.seekTo(2500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(1000, video.getCurrentPosition());
    }

    @Test
    public void overlayShowsAnUnknownNumberOverTheFullScreenVideo() throws Exception {
        File stored = File.createTempFile("ring", ".mp4");
        // The range flag is on but no bounds are stored, so the left bound is expected to be 0.
        // The temp file exists, so its path is used as the video.
        prefs.edit().putString(RingtoneConstants.NUMBER_PHONE, "999").putBoolean(RingtoneConstants.CHECK_FULLSCREEN, true)
                .putBoolean(RingtoneConstants.CHECK_DRUCATION, true).putString(RingtoneConstants.URI_VIDEO, stored.getPath()).commit();
        Robolectric.buildService(IncomingCallService.class).create();
        View overlay = overlay();

        assertEquals("999", ((TextView) overlay.findViewById(R.id.tv_phone_name)).getText().toString());
        // A number without a contact shows itself as the name and Unknown as the type.
        assertEquals("Unknown", ((TextView) overlay.findViewById(R.id.tv_type_phone)).getText().toString());
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.rl_video_fullscreen).getVisibility());
        VideoView video = overlay.findViewById(R.id.vv_ringring_fullscreen);
        assertEquals(stored.getPath(), shadowOf(video).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        video.seekTo(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(50, video.getCurrentPosition());
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        video.seekTo(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(0, video.getCurrentPosition());
    }

    @Test
    public void acceptAnswersDeclineEndsAndDestroyRemovesTheWindow() {
        // DocsHost, inline async tasks and a set-up MainActivity come before the service. The
        // decline step then expects one log entry under the InterstitialAd tag.
        DocsHost.install();
        System.clearProperty("docs.dir");
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Robolectric.buildActivity(MainActivity.class).setup();
        prefs.edit().putBoolean(RingtoneConstants.CHECK_DRUCATION, true).commit();
        AudioManager audio = app.getSystemService(AudioManager.class);
        // Volumes that differ from the values the overlay sets, so that destroy restoring them can
        // be seen.
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        ServiceController<IncomingCallService> controller = Robolectric.buildService(IncomingCallService.class).create();
        View overlay = overlay();
        VideoView video = overlay.findViewById(R.id.vv_ringring_no_fullscreen);
        shadowOf(video).getOnPreparedListener().onPrepared(null);

        overlay.findViewById(R.id.btn_accept).performClick();
        assertEquals(List.of("accept"), RecordingTelecomManager.CALLS);
        overlay.findViewById(R.id.btn_decline).performClick();
        assertEquals(List.of("accept", "end"), RecordingTelecomManager.CALLS);
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
        // Decline also makes the service stop itself.
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());

        controller.destroy();
        // Destroy removes the overlay window and restores both volumes. The video is checked as
        // stopped only after the main looper has run for 1000 ms.
        assertFalse(windows().contains(overlay));
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_RING));
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(ShadowVideoView.STOP, shadowOf(video).getCurrentVideoState());
    }

    @Test
    public void contactsMergeByNameSortAndFindByNumber() {
        ContactFinder finder = new ContactFinder(app);
        List<Contact> contacts = finder.getContact();
        // The null- and empty-named rows are gone, names are capitalised and sorted, and the
        // merged contact keeps the numbers of both its rows.
        assertEquals(2, contacts.size());
        assertEquals("Alice", contacts.get(0).getName());
        assertEquals("alice@mail.example", contacts.get(0).getMail());
        assertEquals("Bob", contacts.get(1).getName());
        assertEquals(List.of("5550100", "888"), contacts.get(1).getNumber());
        assertEquals("bob@mail.example", contacts.get(1).getMail());

        // Lookup matches a number written with separators. A number with no contact gives a
        // contact with a null name that holds only that number.
        assertEquals("Bob", finder.getRowContact("555-0100").getName());
        assertEquals("Bob", finder.getRowContact("888").getName());
        Contact unknown = finder.getRowContact("999");
        assertNull(unknown.getName());
        assertEquals(List.of("999"), unknown.getNumber());
    }
}
