/*
 * Takes the videofilename string extra, parses it into a Uri for the layout's VideoView and starts
 * playback straight away in onCreate; DownloadedTest passes a file: Uri string.
 */
package app2021.fastvid.vidhd.free;

import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

/** Plays the video whose Uri comes in the extra "videofilename". */
public class VideoPlayer extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        VideoView videoView = findViewById(R.id.videoPlayer);
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("videofilename")));
        videoView.start();
    }
}
