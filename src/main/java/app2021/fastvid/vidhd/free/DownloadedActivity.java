package app2021.fastvid.vidhd.free;

import android.os.Bundle;
import android.os.Environment;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the downloaded files of one tab: TAB_DATA "FB" for the videos folder, "Audios" for the
 * audios folder.
 */
public class DownloadedActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloaded);
        // Any TAB_DATA other than "Audios", a missing extra included, shows the videos folder.
        String folder = "Audios".equals(getIntent().getStringExtra("TAB_DATA")) ? "/FB Downloaded Audios" : "/FB Downloaded Videos";
        ArrayList<Files> filesList = new ArrayList<>();
        // listFiles() returns null when the folder does not exist yet, which gives an empty list.
        File[] files = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + folder).listFiles();
        if (files != null) {
            // Rows follow listFiles() order, which is not sorted, and every entry becomes a row,
            // subfolders included.
            for (File file : files) {
                filesList.add(new Files(file));
            }
        }
        RecyclerView recyclerView = findViewById(R.id.downloadedList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new RecyclerViewAdapter(this, filesList));
    }
}
