/*
 * Robolectric tests for the downloaded-files list: write makes empty files under external storage,
 * open builds DownloadedActivity for one TAB_DATA value and runs the main looper, and tapDelete
 * presses row 0's delete view and checks that the confirm dialog appears. The tests cover which
 * folder each tab lists, that deleting needs confirmation, and the share and play intents a video
 * row sends.
 */
package app2021.fastvid.vidhd.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DownloadedTest {
    private File write(String path) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        // The result of mkdirs is ignored, as the tab folder may already exist from an earlier
        // write.
        file.getParentFile().mkdirs();
        // createNewFile is false for an existing file, so writing one path twice in a test fails.
        assertTrue(file.createNewFile());
        return file;
    }

    private RecyclerView open(String tab) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadedActivity.class).putExtra("TAB_DATA", tab);
        RecyclerView list = Robolectric.buildActivity(DownloadedActivity.class, intent).setup().get().findViewById(R.id.downloadedList);
        // Runs the tasks posted to the paused main looper so the rows are bound before callers
        // look them up.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private static Dialog tapDelete(RecyclerView list) {
        // Row 0 is the single file each caller writes.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.deleteID).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(Screens.texts(dialog.getWindow().getDecorView()).contains("DELETE VIDEO?"));
        return dialog;
    }

    @Test
    public void eachTabListsTheFilesOfItsOwnFolder() throws Exception {
        // Runs before anything is written, so the audios folder is absent and must give an empty
        // list.
        assertEquals(0, open("Audios").getAdapter().getItemCount());
        write("FB Downloaded Videos/clip.mp4");
        write("FB Downloaded Audios/song.mp3");
        RecyclerView videos = open("FB");
        assertEquals(1, videos.getAdapter().getItemCount());
        // Screens.texts keeps only shown, non-empty texts, so the row shows the name and no other
        // text.
        assertEquals("[clip.mp4]", Screens.texts(videos).toString());
        // The Audios tab sees its own folder and not clip.mp4.
        assertEquals("[song.mp3]", Screens.texts(open("Audios")).toString());
    }

    @Test
    public void deleteRemovesTheFileAndTheRowOnlyWhenConfirmed() throws Exception {
        File clip = write("FB Downloaded Videos/clip.mp4");
        RecyclerView list = open("FB");

        Screens.click(tapDelete(list).getWindow().getDecorView(), "Cancel");
        assertTrue(clip.exists());
        assertEquals(1, list.getAdapter().getItemCount());

        Dialog dialog = tapDelete(list);
        Screens.click(dialog.getWindow().getDecorView(), "Delete");
        assertFalse(clip.exists());
        // The row goes too, not just the file on disk.
        assertEquals(0, list.getAdapter().getItemCount());
        assertFalse(dialog.isShowing());
        assertEquals("File was Deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVideoRowPlaysAndSharesThroughTheFileProvider() throws Exception {
        File clip = write("FB Downloaded Videos/clip.mp4");
        RecyclerView list = open("FB");
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);

        row.itemView.findViewById(R.id.shareID).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/mp4", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // Sharing hands out a content Uri under the app's provider authority, while playing below
        // passes the plain file: Uri string.
        assertEquals("app2021.fastvid.vidhd.free.provider", stream.getAuthority());

        row.itemView.findViewById(R.id.mainImageView).performClick();
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Uri.fromFile(clip).toString(), play.getStringExtra("videofilename"));
        // Screens.start builds the VideoPlayer the intent names, so the extra is checked end to
        // end.
        VideoView video = Screens.start(play).findViewById(R.id.videoPlayer);
        assertEquals(Uri.fromFile(clip).toString(), shadowOf(video).getVideoURIString());
        assertTrue(video.isPlaying());
    }
}
