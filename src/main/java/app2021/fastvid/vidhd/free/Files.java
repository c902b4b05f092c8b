/*
 * Wraps one File for the downloaded list and reads its name, a file: scheme Uri and its absolute
 * path from that File on each call.
 */
package app2021.fastvid.vidhd.free;

import android.net.Uri;

import java.io.File;

/** One downloaded file as the list shows it. */
public class Files {
    private final File file;

    public Files(File file) {
        this.file = file;
    }

    public String getName() {
        return file.getName();
    }

    public Uri getUri() {
        return Uri.fromFile(file);
    }

    public String getPath() {
        return file.getAbsolutePath();
    }
}
