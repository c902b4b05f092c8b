package app2021.fastvid.vidhd.free;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * The list is static, so it lasts as long as the process; tests clear it before each case.
 */
public class MainActivity extends AppCompatActivity {
    /** URLs queued with DownloadManager in this process; Utils.CreateNotification reads and adds. */
    public static ArrayList<String> downloadlist = new ArrayList<>();
}
