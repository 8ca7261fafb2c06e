/*
 * Checks the com.lib.tubin loaders and MainActivity's interstitial against documents written into
 * a temporary folder, which DocsHost serves for the loaders' requests. Each loader is an AsyncTask
 * whose background step runs inline; its result reaches the shared results list through the
 * callback once the main looper idles. Missing and malformed documents must give a null list, and
 * the interstitial tests count the log lines InterstitialAd writes each time it shows.
 */
package com.dallanor.ringtones.video.song;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;

import com.lib.tubin.key.DataItemKey;
import com.lib.tubin.key.GetDataKey;
import com.lib.tubin.list.AppItemList;
import com.lib.tubin.list.GetNumberApp;
import com.lib.tubin.noti.DataItemNoti;
import com.lib.tubin.noti.GetDataNoti;
import com.lib.tubin.onoffads.DataItemTurnAds;
import com.lib.tubin.onoffads.GetDataOnOffAds;
import com.lib.tubin.onoffnoti.DataItemTurnNoti;
import com.lib.tubin.onoffnoti.GetOnOffNoti;
import com.lib.tubin.versionads.DataItemVersion;
import com.lib.tubin.versionads.GetVersionAds;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import docshost.DocsHost;

@RunWith(RobolectricTestRunner.class)
public class TubinTest {
    /**
     * Two key entries with this app's package second, so the interstitial test passes only if the
     * key is picked by matching packet_name rather than by position.
     */
    private static final String KEYS = "{\"key_data\":[{\"packet_name\":\"com.other.app\",\"key_inters\":\"other-key\"},"
            + "{\"packet_name\":\"com.dallanor.ringtones.video.song\",\"key_inters\":\"app-key\"}]}";

    /**
     * A fresh folder for each test, so a document written in one test is absent in the next and
     * the null-result test starts with no files.
     */
    @Rule
    public TemporaryFolder docs = new TemporaryFolder();
    private Application app;
    private final List<Object> results = new ArrayList<>();

    @Before
    public void setUp() {
        // The URL factory can be set once per JVM; install swallows later attempts, so calling it
        // in every setUp keeps the first install.
        DocsHost.install();
        System.setProperty("docs.dir", docs.getRoot().getPath());
        // Runs each task's background step on the calling thread, so execute returns with the work
        // done and only the result delivery is left for the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        app = RuntimeEnvironment.getApplication();
    }

    private void document(String id, String text) throws Exception {
        Files.writeString(new File(docs.getRoot(), id).toPath(), text);
    }

    /**
     * A loader that answers null still adds an entry through its callback, which get(0) returns as
     * null; with no entry at all, get(0) would throw instead.
     */
    private <T> ArrayList<T> load(AsyncTask<Void, Void, ?> loader) {
        results.clear();
        loader.execute();
        shadowOf(Looper.getMainLooper()).idle();
        return (ArrayList<T>) results.get(0);
    }

    private List<AsyncTask<Void, Void, ?>> allLoaders() {
        return List.of(new GetDataKey(app, results::add), new GetNumberApp(app, results::add),
                new GetDataNoti(app, results::add), new GetDataOnOffAds(results::add),
                new GetOnOffNoti(results::add), new GetVersionAds(results::add));
    }

    /**
     * Builds and resumes MainActivity, clicks the video-select row the given number of times, and
     * returns the messages InterstitialAd.show logged, one "shown <ad unit id>" line per ad
     * actually shown.
     */
    private List<String> shownAds(int clicks) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View row = activity.findViewById(R.id.rl_select_video);
        for (int i = 0; i < clicks; i++) {
            row.performClick();
        }
        List<String> shown = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("InterstitialAd")) {
            shown.add(item.msg);
        }
        return shown;
    }

    @Test
    public void keyLoaderReadsTheKeys() throws Exception {
        document("KEY_DATA_DOC_ID", KEYS);
        ArrayList<DataItemKey> keys = load(new GetDataKey(app, results::add));
        assertEquals("com.other.app", keys.get(0).mPacketName);
        assertEquals("app-key", keys.get(1).mKeyInters);
    }

    @Test
    public void appListLoaderReadsTheApps() throws Exception {
        document("APP_LIST_DOC_ID", "{\"list_app\":[{\"number\":\"2\",\"app_name\":\"Clock\",\"packet_name\":\"com.clock\"}]}");
        ArrayList<AppItemList> apps = load(new GetNumberApp(app, results::add));
        assertEquals("2", apps.get(0).mNumber);
        assertEquals("Clock", apps.get(0).mAppName);
    }

    @Test
    public void notificationLoaderTakesRelaxedJson() throws Exception {
        // Leading spaces, unquoted keys and single-quoted values: the loader must still parse this
        // text.
        document("NOTI_DATA_DOC_ID", "  {noti_data:[{packet_name:'com.clock',title_name:'New clock'}]}\n");
        ArrayList<DataItemNoti> notes = load(new GetDataNoti(app, results::add));
        assertEquals("com.clock", notes.get(0).mPacketName);
        assertEquals("New clock", notes.get(0).mTitleName);
    }

    @Test
    public void adsSwitchLoaderReadsTheSwitch() throws Exception {
        document("ONOFF_ADS_DOC_ID", "{\"onoff_ads_data\":[{\"turn_ads\":\"off\"}]}");
        ArrayList<DataItemTurnAds> turns = load(new GetDataOnOffAds(results::add));
        assertEquals("off", turns.get(0).mTurnOnOff);
    }

    @Test
    public void notificationSwitchLoaderReadsTheSwitch() throws Exception {
        document("ONOFF_NOTI_DOC_ID", "{\"onoff_noti_data\":[{\"turn_noti\":\"on\"}]}");
        ArrayList<DataItemTurnNoti> turns = load(new GetOnOffNoti(results::add));
        assertEquals("on", turns.get(0).mTurnOnOff);
    }

    @Test
    public void versionLoaderReadsTheVersion() throws Exception {
        document("DOCUMENT_ID_PLACEHOLDER", "{\"version_data\":[{\"version_ads\":\"3\"}]}");
        ArrayList<DataItemVersion> versions = load(new GetVersionAds(results::add));
        assertEquals("3", versions.get(0).mVersionAds);
    }

    /**
     * First with no documents, where DocsHost answers 404 and the stream throws
     * FileNotFoundException, then with text that is not JSON; every loader must hand null to its
     * callback in both cases.
     */
    @Test
    public void loadersAnswerNullForMissingOrInvalidDocuments() throws Exception {
        for (AsyncTask<Void, Void, ?> loader : allLoaders()) {
            assertNull(load(loader));
        }
        for (String id : List.of("KEY_DATA_DOC_ID", "APP_LIST_DOC_ID", "NOTI_DATA_DOC_ID", "ONOFF_ADS_DOC_ID",
                "ONOFF_NOTI_DOC_ID", "DOCUMENT_ID_PLACEHOLDER")) {
            document(id, "[not json");
        }
        for (AsyncTask<Void, Void, ?> loader : allLoaders()) {
            assertNull(load(loader));
        }
    }

    @Test
    public void interstitialUsesThisAppsKeyAndReloadsAfterClosing() throws Exception {
        document("KEY_DATA_DOC_ID", KEYS);
        // InterstitialAd.show logs only when an ad is loaded and then unloads it, so two lines
        // mean the app loaded a new ad after the first closed, and both used this app's key.
        assertEquals(List.of("shown app-key", "shown app-key"), shownAds(6));
    }

    @Test
    public void interstitialStaysHiddenWhenAdsAreOff() throws Exception {
        // The first entry is upper-case OFF and a later one is on; no ad may show, so the
        // upper-case value must count as off and the later entry must not turn ads back on.
        document("ONOFF_ADS_DOC_ID", "{\"onoff_ads_data\":[{\"turn_ads\":\"OFF\"},{\"turn_ads\":\"on\"}]}");
        assertTrue(shownAds(3).isEmpty());
    }
}
