/*
 * Requests WRITE_EXTERNAL_STORAGE as soon as it is created and, when the answer comes back, opens
 * MainActivity if the first result is a grant, then closes itself either way.
 */
package app2021.fastvid.vidhd.free;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

/**
 * Asks for the storage permission when it opens; granted, it opens MainActivity, and either way it
 * closes.
 */
public class GrantActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Request code 1 is never checked in the result callback, so the first entry of any result
        // decides.
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults counts as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }
}
