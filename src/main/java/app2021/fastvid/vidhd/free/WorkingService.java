package app2021.fastvid.vidhd.free;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

/**
 * Foreground service that keeps the process alive while downloads run; Utils.CreateNotification
 * starts it and Utils.ShowFinish or Utils.ShowFailed stops it.
 */
public class WorkingService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The channel is also the one Utils.ShowFinish posts its "Completed" notifications to.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists only updates it, so every start may call this
            // again.
            getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel("FastVideo", "FastVideo", NotificationManager.IMPORTANCE_LOW));
        }
        // Id 1 keeps one ongoing notification, however many downloads start the service again.
        startForeground(1, new NotificationCompat.Builder(this, "FastVideo")
                .setSmallIcon(R.drawable.ic_small_logo)
                .setContentTitle("Downloading...")
                .build());
        // Not recreated by the system if the process is killed.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
