/*
 * Robolectric tests of MoreDownloadActivity against a local HttpServer that serves ffmpeg-made
 * media. open fills the extras strW for SD, strA for audio and every str quality key with one URL;
 * download taps a button and confirms the name dialog; assertDownloaded then follows the toast,
 * the WorkingService foreground notification, the switch to DownloadedActivity, the saved bytes,
 * the Completed notification and the service stop. The server, media folder and released latch are
 * shared by all tests in the class, and MainActivity.downloadlist is cleared before each one.
 * Needs ffmpeg and ffprobe on the PATH.
 */
package app2021.fastvid.vidhd.free;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class MoreDownloadTest {
    /**
     * Down54 is left out: the screen hides it even with str54 set, as the last test checks.
     */
    private static final int[] QUALITY_BUTTONS = {R.id.Down14, R.id.Down24, R.id.Down27, R.id.Down36, R.id.Down48,
            R.id.Down64, R.id.Down72, R.id.Down108};
    private static File media;
    private static HttpServer server;
    /**
     * One count, so the single countDown in the quality test frees every waiting and later /held/
     * request for the rest of the run.
     */
    private static final CountDownLatch released = new CountDownLatch(1);
    private static String video, audio, heldAudio, missing;
    private Application app;
    private File storage;

    /**
     * Serves a one-second video without sound and a one-second audio track, made by ffmpeg; a path
     * under held/ is answered only once released is counted down.
     */
    @BeforeClass
    public static void serveMedia() throws Exception {
        media = Files.createTempDirectory("media").toFile();
        ffmpeg("testsrc=size=64x48:rate=10:duration=1", "video.mp4");
        ffmpeg("sine=duration=1", "audio.m4a");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A cached pool lets other requests be answered while a /held/ one waits on the latch.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/held/")) {
                try {
                    released.await();
                } catch (InterruptedException e) {
                    // Rewrapped because the handler may throw IOException and no other checked
                    // exception.
                    throw new IOException(e);
                }
            }
            // held/audio.m4a maps to audio.m4a, so a held download gets the same bytes, just
            // later.
            File file = new File(media, path.replace("/held/", "/"));
            if (file.isFile()) {
                // The length is sent up front so the client knows when the body is complete.
                exchange.sendResponseHeaders(200, file.length());
                Files.copy(file.toPath(), exchange.getResponseBody());
            } else {
                // -1 sends no body, so an unknown path gives an empty 404, which is how the
                // missing URL fails.
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        video = base + "video.mp4";
        audio = base + "audio.m4a";
        heldAudio = base + "held/audio.m4a";
        missing = base + "missing.mp4";
    }

    private static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // Errors are merged in and the output is read to the end before waitFor, so a full pipe
        // cannot stall the process.
        String output = new String(process.getInputStream().readAllBytes()).trim();
        // The output is the failure message, so a failing tool shows what it printed.
        assertEquals(output, 0, process.waitFor());
        return output;
    }

    private static void ffmpeg(String source, String name) throws Exception {
        // -nostdin stops ffmpeg reading the console, lavfi makes it generate the source, and the
        // output format follows the file extension.
        run("ffmpeg", "-nostdin", "-v", "error", "-f", "lavfi", "-i", source, new File(media, name).getPath());
    }

    @AfterClass
    public static void stopServing() {
        server.stop(0);
    }

    @Before
    public void allowStorage() {
        app = RuntimeEnvironment.getApplication();
        storage = Environment.getExternalStorageDirectory();
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // downloadlist is static, so without this a URL queued by one test would be refused as
        // already downloading in the next.
        MainActivity.downloadlist.clear();
    }

    private MoreDownloadActivity open(String sd, String audioUrl, String quality) {
        Intent intent = new Intent(app, MoreDownloadActivity.class).putExtra("strW", sd).putExtra("strA", audioUrl);
        // All quality keys get the same URL, str54 included.
        for (String extra : new String[]{"str14", "str24", "str27", "str36", "str48", "str54", "str64", "str72", "str108"}) {
            intent.putExtra(extra, quality);
        }
        return Robolectric.buildActivity(MoreDownloadActivity.class, intent).setup().get();
    }

    /** Taps the button and Download in the name dialog; returns the name the dialog offered. */
    private String download(MoreDownloadActivity activity, int button) {
        activity.findViewById(button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The offered name is the dialog text starting with FastVideo_; get() fails the test when
        // there is none.
        String name = Screens.texts(dialog.getWindow().getDecorView()).stream()
                .filter(text -> text.startsWith("FastVideo_")).findFirst().get();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the Download click posted, such as the toast callers read next.
        shadowOf(Looper.getMainLooper()).idle();
        return name;
    }

    private void assertDownloaded(MoreDownloadActivity activity, int button, String toast, String served,
                                  String saved, String tab) throws Exception {
        String name = download(activity, button);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        // Building the requested service from its intent and calling startCommand runs
        // onStartCommand, so the foreground notification can be read.
        WorkingService service = Robolectric.buildService(WorkingService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1).get();
        assertEquals("FastVideo", shadowOf(service).getLastForegroundNotification().getChannelId());
        // Up to 20 simulated seconds for the download to end and the list screen to open.
        Intent next = Screens.nextStarted(activity, 20);
        assertEquals(DownloadedActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(tab, next.getStringExtra("TAB_DATA"));
        // NAME is replaced by the offered name, e.g. FB Downloaded Videos/NAME.mp4 becomes FB
        // Downloaded Videos/FastVideo_....mp4.
        File file = new File(storage, saved.replace("NAME", name));
        // Byte-for-byte equal to what was served, so the audio file keeps the m4a bytes under its
        // .mp3 name.
        assertArrayEquals(Files.readAllBytes(new File(media, served).toPath()), Files.readAllBytes(file.toPath()));
        assertNotified(file.getName(), "Completed");
        assertEquals(WorkingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    private void assertNotified(String title, String text) {
        // The first notification with the title decides; its text must match.
        for (Notification notification : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            if (title.equals(notification.extras.getString(Notification.EXTRA_TITLE))) {
                assertEquals(text, notification.extras.getString(Notification.EXTRA_TEXT));
                return;
            }
        }
        throw new AssertionError("no notification for " + title);
    }

    @Test
    public void sdDownloadSavesTheVideoRegistersItAndOpensTheVideosTab() throws Exception {
        MoreDownloadActivity activity = open(video, "", "");
        assertDownloaded(activity, R.id.sdDown, "Starting SD Download...", "video.mp4", "FB Downloaded Videos/NAME.mp4", "FB");
        // The saved video is handed to the media scanner as video/mp4.
        assertTrue(ShadowMediaScannerConnection.getSavedMimeTypes().contains("video/mp4"));
        assertTrue(MainActivity.downloadlist.contains(video));

        // Same URL again: it is in downloadlist now, so a refusal toast is expected.
        download(activity, R.id.sdDown);
        assertTrue(ShadowToast.showedToast("The Video is Already Downloading"));
        // Runs the looper on so anything the second tap posted finishes inside this test.
        Screens.nextStarted(activity, 20);
    }

    @Test
    public void audioDownloadSavesTheMp3AndOpensTheAudiosTab() throws Exception {
        assertDownloaded(open(video, audio, ""), R.id.ADown, "Starting Audio Download...", "audio.m4a",
                "FB Downloaded Audios/NAME.mp3", "Audios");
    }

    @Test
    public void qualityDownloadMergesVideoAndAudioOneMergeAtATime() throws Exception {
        // Audio comes through the held path, so the first merge stays unfinished until released is
        // counted down.
        MoreDownloadActivity activity = open(video, heldAudio, video);
        String name = download(activity, R.id.Down14);

        // A second quality during a merge gets a Please Wait dialog instead of a name dialog.
        activity.findViewById(R.id.Down24).performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(Screens.texts(wait.getWindow().getDecorView()).contains("Please Wait"));
        Screens.click(wait.getWindow().getDecorView(), "OK");
        assertFalse(wait.isShowing());
        // Released after the refusal, so the first merge was still running when Down24 was tapped.
        released.countDown();

        assertEquals("FB", Screens.nextStarted(activity, 30).getStringExtra("TAB_DATA"));
        File videos = new File(storage, "FB Downloaded Videos");
        // One file: the refused Down24 saved nothing.
        assertArrayEquals(new String[]{name + ".mp4"}, videos.list());
        // ffprobe prints one codec type per stream, so the merged file has exactly one audio and
        // one video stream.
        assertEquals("audio\nvideo", run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of", "csv=p=0",
                new File(videos, name + ".mp4").getPath()));
        // The parts in .FBCash are removed after a merge that succeeds.
        assertArrayEquals(new String[0], new File(storage, ".FBCash").list());
        assertFalse(Utils.isMergeDownload(activity));
        assertNotified(name + ".mp4", "Completed");
    }

    @Test
    public void failedDownloadsAndMergesSayFailedAndKeepWhatWasDownloaded() throws Exception {
        // Every URL gives a 404, so SD, audio and quality downloads all fail.
        MoreDownloadActivity activity = open(missing, missing, missing);
        ShadowNotificationManager notifications = shadowOf(app.getSystemService(NotificationManager.class));
        for (int button : new int[]{R.id.sdDown, R.id.ADown, R.id.Down14}) {
            // The count before the tap, so the wait below ends on this download's own
            // notification.
            int shown = notifications.size();
            String name = download(activity, button);
            // Each failure is awaited alone: notifications posted in the same millisecond share an id.
            assertTrue(Screens.idleUntil(() -> notifications.size() > shown, 20));
            // ADown saves an .mp3, the others an .mp4.
            assertNotified(name + (button == R.id.ADown ? ".mp3" : ".mp4"), "Failed");
        }
        assertFalse(Utils.isMergeDownload(activity));
        // No screen is opened after a failed download.
        assertNull(Screens.nextStarted(activity, 5));
        assertArrayEquals(new String[0], new File(storage, "FB Downloaded Videos").list());
        assertEquals(WorkingService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // The "audio" variant is a video without sound, so the merge finds no audio stream to take.
        MoreDownloadActivity silent = open(video, video, video);
        String name = download(silent, R.id.Down14);
        // A failed merge still opens the videos tab.
        assertEquals("FB", Screens.nextStarted(silent, 30).getStringExtra("TAB_DATA"));
        assertTrue(new File(storage, ".FBCash/" + name + ".mp4").isFile());
        // Both downloaded parts stay in .FBCash, named after the offered name.
        assertTrue(new File(storage, ".FBCash/" + name + ".m4a").isFile());
        assertArrayEquals(new String[0], new File(storage, "FB Downloaded Videos").list());
        // The failure is reported under the .mp4 name even though no such file was saved.
        assertNotified(name + ".mp4", "Failed");
    }

    @Test
    public void withoutStoragePermissionEachDownloadOnlyAsksForIt() {
        shadowOf(app).denyPermissions(WRITE_EXTERNAL_STORAGE);
        for (int button : new int[]{R.id.sdDown, R.id.ADown, R.id.Down14}) {
            // A fresh screen per button, so each press starts from no earlier request.
            MoreDownloadActivity activity = open(video, audio, video);
            activity.findViewById(button).performClick();
            // The press shows the permission prompt instead of the name dialog.
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        }
        assertNull(ShadowDialog.getLatestDialog());
        // Nothing was downloaded, so the videos folder was not made.
        assertFalse(new File(storage, "FB Downloaded Videos").exists());
    }

    @Test
    public void screenShowsTheVariantsItHasPlaysThePreviewAndLinksTheWebViewUpdate() {
        MoreDownloadActivity withAudio = open(video, audio, video);
        for (int button : QUALITY_BUTTONS) {
            assertEquals(View.VISIBLE, withAudio.findViewById(button).getVisibility());
        }
        assertEquals(View.VISIBLE, withAudio.findViewById(R.id.ADown).getVisibility());
        // Down54 stays hidden though str54 is set.
        assertEquals(View.GONE, withAudio.findViewById(R.id.Down54).getVisibility());
        assertEquals(View.GONE, withAudio.findViewById(R.id.noticeShow).getVisibility());
        VideoView preview = withAudio.findViewById(R.id.mainVideo);
        // The preview plays the SD URL from strW.
        assertEquals(video, shadowOf(preview).getVideoURIString());
        withAudio.findViewById(R.id.playIc).performClick();
        assertTrue(preview.isPlaying());
        assertEquals(View.GONE, withAudio.findViewById(R.id.playIc).getVisibility());
        // Tapping the video pauses it and shows the play icon again.
        preview.performClick();
        assertFalse(preview.isPlaying());
        assertEquals(View.VISIBLE, withAudio.findViewById(R.id.playIc).getVisibility());

        // An empty strA hides the audio and quality buttons and shows the notice instead.
        MoreDownloadActivity noAudio = open(video, "", video);
        assertEquals(View.VISIBLE, noAudio.findViewById(R.id.noticeShow).getVisibility());
        assertEquals(View.GONE, noAudio.findViewById(R.id.ADown).getVisibility());
        assertEquals(View.GONE, noAudio.findViewById(R.id.Down14).getVisibility());
        noAudio.findViewById(R.id.WebUpdate).performClick();
        Intent store = shadowOf(noAudio).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The WebUpdate button opens the WebView listing in the store.
        assertEquals("https://play.google.com/store/apps/details?id=com.google.android.webview", store.getDataString());
        noAudio.onBackPressed();
        // Back finishes the screen.
        assertTrue(noAudio.isFinishing());
    }
}
