package cn.brarivel.libs;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import adserver.AdServer;
import cn.brarivel.libs.util.DownloadUtils;
import com.obnonix.hr.R;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.BooleanSupplier;

import org.cocos2dx.javascript.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RecommendTest {
    private AdServer server;
    private AppActivity activity;

    @Before
    public void reset() {
        // Clears the static instance that getInstance hands out, so no stored config or timer
        // carries over from an earlier test.
        AdvRequest.advRequest = null;
    }

    // Starts the stub ad server on the configured port, then the main screen, which sends the request.
    private void start(File data) throws IOException {
        // The server must be listening before setup runs onCreate, which sends the request at
        // once; if port 9003 is taken, the constructor throws.
        server = new AdServer(9003, data);
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @After
    public void stop() {
        server.stop();
        // Cancels the timer of whatever instance is current, so a pending popup task cannot fire
        // during a later test.
        AdvRequest.getInstance().timer.cancel();
    }

    /**
     * Polls until done holds or millis pass, idling the main looper so callbacks posted from
     * network threads run; the final assert turns a timeout into a test failure.
     */
    private static void await(long millis, BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private byte[] file(String name) throws IOException {
        return Files.readAllBytes(new File(activity.getFilesDir(), name).toPath());
    }

    private static byte[] served(String name) throws IOException {
        return Files.readAllBytes(new File("stubs/files", name).toPath());
    }

    private void awaitAd() throws InterruptedException {
        // Compares lengths with the served fixtures because the files grow while they download;
        // File.length gives 0 for a missing file.
        long pic = new File("stubs/files/pic.png").length();
        long icon = new File("stubs/files/icon.png").length();
        await(10_000, () -> AdvRequest.getInstance().getmInfoConfig() != null
                && new File(activity.getFilesDir(), "pic.png").length() == pic
                && new File(activity.getFilesDir(), "icon.png").length() == icon);
    }

    private static boolean logged(String message) {
        // Prefix match on messages logged under the AdvRequest tag.
        return ShadowLog.getLogsForTag("AdvRequest").stream().anyMatch(l -> l.msg.startsWith(message));
    }

    @Test
    public void aRequestStoresTheAdPopsUpTheDialogAndALaterRequestReusesItForTheSamePlan() throws Exception {
        start(new File("stubs/ads.json"));
        AdvRequest request = AdvRequest.getInstance();
        awaitAd();

        // These values come from stubs/ads.json through the server's getByProduct answer.
        assertEquals("plan-2026-12", request.SPGetStrData("advPlanId"));
        assertEquals("方块消消乐", request.SPGetStrData("name"));
        assertEquals(7, request.SPGetIntData("advId"));
        assertTrue(request.SPGetBoolData("isOpen"));
        assertArrayEquals(served("pic.png"), file("pic.png"));
        assertArrayEquals(served("icon.png"), file("icon.png"));
        InfoConfig info = request.getmInfoConfig();
        assertEquals("方块消消乐", info.getGameName());
        assertEquals("轻松消除，畅快闯关", info.getTitle());
        assertEquals("http://127.0.0.1:9003/files/game.apk", info.getUrl());
        assertEquals(7, info.getAdvId());
        assertEquals(1, info.getProductId());

        // The 40 s timeout covers the popup timer's 30 s delay.
        await(40_000, () -> ShadowDialog.getLatestDialog() instanceof MoreGameDialog
                && ShadowDialog.getLatestDialog().isShowing());
        // The fixture's frequency is 3, and one popup leaves 2 stored.
        assertEquals(2, request.SPGetIntData("frequency"));
        ShadowDialog.getLatestDialog().findViewById(R.id.recommend_close).performClick();

        // the same plan again, after the popup: the ad comes from storage, not from the answer
        request.SPSaveData("name", "stored");
        request.RequestRecommendInfo(activity);
        await(10_000, () -> "stored".equals(request.getmInfoConfig().getGameName()));
    }

    @Test
    public void usedUpFrequencyPopsUpNoDialog() throws Exception {
        File data = File.createTempFile("ads", ".json");
        Files.writeString(data.toPath(), Files.readString(new File("stubs/ads.json").toPath())
                .replace("\"frequency\": 3", "\"frequency\": 0"));
        // Set before start so that the request made during onCreate uses this timer; only the
        // schedule(task, delay, period) overload is redirected to delay 0.
        AdvRequest.getInstance().timer = new Timer() {
            @Override // runs the popup task at once, not after 30 s
            public void schedule(TimerTask task, long delay, long period) {
                super.schedule(task, 0, period);
            }
        };
        start(data);
        // After the task has run, the sleep and idle give any dialog it posts a chance to appear
        // before the test asserts that none did.
        await(10_000, () -> logged("TimerTask run"));
        Thread.sleep(500);
        shadowOf(getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        // A frequency of 0 stays 0 rather than dropping below it.
        assertEquals(0, AdvRequest.getInstance().SPGetIntData("frequency"));
        data.delete();
    }

    @Test
    public void errorCodesAreLoggedAndNothingIsStoredOrDownloaded() throws Exception {
        File data = File.createTempFile("ads", ".json");
        // Product 1 with an empty advs list makes the stub answer 此产品没有广告数据. The stub rereads the
        // file on every request, so rewriting it below changes the next answer.
        Files.writeString(data.toPath(), "{\"1\": {\"planId\": \"p\", \"duration\": 1, \"advs\": []}}");
        start(data);
        await(10_000, () -> logged("此产品没有广告数据"));

        // The replaced text includes the trailing comma, so the JSON stays valid without planId,
        // and the stub answers 此产品没有广告计划数据.
        Files.writeString(data.toPath(), Files.readString(new File("stubs/ads.json").toPath())
                .replace("\"planId\": \"plan-2026-12\",", ""));
        AdvRequest.getInstance().RequestRecommendInfo(activity);
        await(10_000, () -> logged("此产品没有广告计划数据"));

        // Neither error answer left a plan id or an InfoConfig behind.
        assertEquals("", AdvRequest.getInstance().SPGetStrData("advPlanId"));
        assertNull(AdvRequest.getInstance().getmInfoConfig());
        MoreGameDialog dialog = new MoreGameDialog(activity);
        dialog.show();
        Button download = dialog.findViewById(R.id.recommend_download);
        download.performClick();
        // With no InfoConfig, clicking does not start a download, so the button stays enabled.
        assertTrue(download.isEnabled());
        data.delete();
    }

    @Test
    public void dialogShowsTheGameDownloadsItAndReportsTheClick() throws Exception {
        start(new File("stubs/ads.json"));
        awaitAd();
        MoreGameDialog dialog = new MoreGameDialog(activity);
        dialog.show();
        assertEquals("方块消消乐", ((TextView) dialog.findViewById(R.id.recommend_gamename)).getText().toString());
        assertEquals("轻松消除，畅快闯关", ((TextView) dialog.findViewById(R.id.recommend_title)).getText().toString());
        assertTrue(((ImageView) dialog.findViewById(R.id.recommend_pic)).getDrawable() != null);
        assertTrue(((ImageView) dialog.findViewById(R.id.recommend_icon)).getDrawable() != null);

        Button download = dialog.findViewById(R.id.recommend_download);
        download.performClick();
        // The click disables the button at once, before the download has finished.
        assertFalse(download.isEnabled());
        assertEquals("正在下载...", download.getText().toString());
        // Waits for both the installer intent and the stub's record of productId 1 and advId 7.
        await(10_000, () -> shadowOf(activity).peekNextStartedActivity() != null && server.clicks.contains("1,7"));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.obnonix.hr.fileprovider/files/game.apk", install.getData().toString());
        assertArrayEquals(served("game.apk"), file("game.apk"));

        // A full back press, down and up, must not dismiss the dialog; only the close button does.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.recommend_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void failedGameDownloadStartsNoInstaller() throws Exception {
        start(new File("stubs/ads.json"));
        // The stub answers 404 for a file it lacks; OkhttpNetwork reports "HTTP 404 " plus the
        // URL, and DownloadUtils logs it.
        new DownloadUtils(activity, "http://127.0.0.1:9003/files/missing.apk", "game.apk");
        await(10_000, () -> ShadowLog.getLogsForTag("DownloadUtils").stream().anyMatch(l -> l.msg.contains("404")));
        // onSuccess(100) never came, so no installer was started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
