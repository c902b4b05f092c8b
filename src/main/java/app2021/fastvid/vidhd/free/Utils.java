/*
 * Static helpers for the download flow. They queue a system download with duplicate protection,
 * fetch separate HD video and audio streams, and mux them with FFmpeg. They also post finish or
 * failure notifications, register results with the media store, and provide formatting and network
 * checks. HDVideoDownload fetches fileName.mp4; its completion starts HDAudioDownload for
 * fileName.m4a, whose completion runs MergeProcessor into outputPath. A boolean under key CD in
 * preferences file CD is set true while a part downloads and reset false on pause, cancel, error
 * or audio completion. CreateNotification starts WorkingService, and ShowFinish or ShowFailed
 * stops it.
 */
package app2021.fastvid.vidhd.free;

import android.app.DownloadManager;
import android.app.Notification;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.request.DownloadRequest;

import java.io.File;
import java.util.Locale;

public class Utils {
    /**
     * Queues url with the system DownloadManager into the public Downloads folder as DLfilename.
     * If the same URL string is already in MainActivity.downloadlist, it only shows a toast.
     */
    public static void CreateNotification(String url, String DLfilename, Context DLcontext) {
        String DLdestination = Environment.DIRECTORY_DOWNLOADS;
        DownloadManager.Request mDownloadRequest = new DownloadManager.Request(Uri.parse(url));

        mDownloadRequest.setDestinationInExternalPublicDir(DLdestination, DLfilename);

        final DownloadManager downloadManager =
                (DownloadManager) DLcontext.getSystemService(Context.DOWNLOAD_SERVICE);
        // The request built above is dropped without being enqueued when the URL is a duplicate.
        if (MainActivity.downloadlist.contains(url)) {
            Toast.makeText(DLcontext, "The Video is Already Downloading", Toast.LENGTH_LONG).show();
            return;
        }

        // The URL is recorded before enqueueing so a later call with the same string is rejected.
        // This method does not remove it from the list.
        MainActivity.downloadlist.add(url);
        downloadManager.enqueue(mDownloadRequest);


        Intent nm = new Intent(DLcontext, WorkingService.class);
        // A foreground service start also needs the service to call startForeground soon after;
        // ShowFinish or ShowFailed stops it.
        ContextCompat.startForegroundService(DLcontext, nm);
    }

    /**
     * Downloads the audio track as fileName.m4a, then merges it with the video file whose path is
     * given as videoPath.
     */
    public static void HDAudioDownload(String url, String dirPath, final String fileName, final String videoPath, final String outputPath, final Context context) {


        // The request is kept in a variable so onDownloadComplete can read its directory and file
        // name back to build the audio path.
        final DownloadRequest downloadRequest = PRDownloader.download(url, dirPath, fileName + ".m4a").build();
        downloadRequest.setOnStartOrResumeListener(new OnStartOrResumeListener() {
            @Override
            public void onStartOrResume() {

                // Starting or resuming sets the CD flag to true.
                Utils.hasMergeDownload(context);


            }
        }).setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel() {
                Utils.noMergeDownload(context);
            }
        }).setOnPauseListener(new OnPauseListener() {
            @Override
            public void onPause() {
                Utils.noMergeDownload(context);
            }
        }).start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {

                String dirPath = downloadRequest.getDirPath();
                String filePath = dirPath + File.separator + downloadRequest.getFileName();
                // MergeProcessor blocks this callback until FFmpeg returns. fileName + ".mp4"
                // serves only as the notification title; the merged file goes to outputPath.
                MergeProcessor(videoPath, filePath, outputPath, fileName + ".mp4", context);
                Utils.noMergeDownload(context);

                // DownloadedActivity opens with TAB_DATA set to FB whether the merge succeeded or
                // failed.
                Intent i = new Intent(context, DownloadedActivity.class);
                i.putExtra("TAB_DATA", "FB");
                context.startActivity(i);


            }

            @Override
            public void onError(com.downloader.Error error) {
                Utils.noMergeDownload(context);
                ShowFailed(context, fileName + ".mp4");
            }
        });

    }

    /**
     * Downloads the video part and chains the audio part onto its completion, passing the video's
     * full path so the merge can find it. For example, dirPath /x and fileName clip give
     * /x/clip.mp4, and later /x/clip.m4a.
     */
    public static void HDVideoDownload(String url, final String dirPath, final String fileName, final String outputPath, final String audioUrl, final Context context) {

        PRDownloader.download(url, dirPath, fileName + ".mp4").build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {

                        Utils.hasMergeDownload(context);


                    }
                }).setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel() {
                Utils.noMergeDownload(context);

            }
        }).setOnPauseListener(new OnPauseListener() {
            @Override
            public void onPause() {
                Utils.noMergeDownload(context);
            }
        }).start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {

                HDAudioDownload(audioUrl, dirPath, fileName, dirPath + File.separator + fileName + ".mp4", outputPath, context);


            }

            @Override
            public void onError(com.downloader.Error error) {
                Utils.noMergeDownload(context);
                ShowFailed(context, fileName + ".mp4");
            }
        });



        // This also queues the same url through DownloadManager into Downloads and starts
        // WorkingService. If the url is already in downloadlist, it returns with a toast, but the
        // transfer above has already begun.
        CreateNotification(url, fileName+".mp4", context);
        Toast.makeText(context,"Starting Download...Wait a moment!",Toast.LENGTH_SHORT).show();
    }
    public static void MergeProcessor(final String videoPath, final String audioPath, final String outputPath, final String fileName, final Context context) {


        Runnable runnable = new Runnable() {
            @Override
            public void run() {

                // Input 0 is the video and input 1 the audio. The maps take input 1's audio and
                // input 0's video, -codec copy remuxes without re-encoding, and -shortest ends the
                // output with the shorter stream.
                String[] cmd = {"-i", videoPath, "-i", audioPath, "-map", "1:a", "-map", "0:v", "-codec", "copy", "-shortest", outputPath};

                // execute blocks and returns FFmpeg's exit code, where 0 means success.
                int result = FFmpeg.execute(cmd);
                if (result == 0) {
                    //success
                    //FFmpeg command completed successfully.
                    new File(videoPath).delete();
                    // Both part files are deleted only after a successful mux.
                    new File(audioPath).delete();
                    ShowFinish(context, fileName);
                    // Runs only on FFmpeg exit code 0.
                    checkHDVideo(new File(outputPath), fileName, context);


                } else {
                    //failure: the downloaded video and audio files are kept
                    ShowFailed(context, fileName);
                }
            }
        };
        // run() is called directly, so the merge executes on the caller's thread rather than a new
        // one.
        runnable.run();



    }
    /**
     * Posts a non-ongoing Completed notification on channel FastVideo, then stops WorkingService.
     */
    public static void ShowFinish(Context context, String fName) {
        Notification completedNotification = new NotificationCompat.Builder(context, "FastVideo")
                .setSmallIcon(R.drawable.ic_small_logo)
                .setContentTitle(fName)
                .setContentText("Completed")
                .setOngoing(false)
                .setPriority(Notification.PRIORITY_LOW)
                .setOnlyAlertOnce(true)
                .build();
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        // The id is the current time truncated to int, so notifications posted at different
        // milliseconds get distinct ids and do not replace each other.
        notificationManagerCompat.notify((int) System.currentTimeMillis(), completedNotification);
        context.stopService(new Intent(context, WorkingService.class));

    }
    /**
     * Like ShowFinish but with the text Failed, and without the ongoing or alert-once settings.
     */
    public static void ShowFailed(Context context, String fName) {
        Notification failedNotification = new NotificationCompat.Builder(context, "FastVideo")
                .setSmallIcon(R.drawable.ic_small_logo)
                .setContentTitle(fName)
                .setContentText("Failed")
                .setPriority(Notification.PRIORITY_LOW)
                .build();
        NotificationManagerCompat.from(context).notify((int) System.currentTimeMillis(), failedNotification);
        context.stopService(new Intent(context, WorkingService.class));
    }
    public static void checkHDVideo(File videoPath,String title,Context context) {
        // The media provider refuses rows carrying _data since Android 10, so the file is scanned in.
        MediaScannerConnection.scanFile(context, new String[]{videoPath.getAbsolutePath()}, new String[]{"video/mp4"}, null);
    }
    /**
     * Inserts a MediaStore image row holding the title, a wildcard MIME type and the absolute path
     * in the DATA column. The returned URI is discarded.
     */
    public static void checkPhoto(File imagePath,String title,Context context){


        // Save image information to
        // MediaStore
        ContentValues values = new ContentValues();
        values.put(
                MediaStore.Images.Media.TITLE, title);
        values.put(
                MediaStore.Images.Media.MIME_TYPE, "image/*");
        values.put(
                MediaStore.Images.Media.DATA, imagePath.getAbsolutePath());

        // Insert image in MediaStore
        context.getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                values);

    }


    private static String getByteToMBString(long bytes) {
        // Divides in double arithmetic to keep fractions, with the English locale fixing a dot
        // separator. For example, 1572864 bytes becomes 1.50MB.
        return String.format(Locale.ENGLISH, "%.2fMB", bytes / (1024.00 * 1024.00));
    }

    /**
     * For example, 1572864 and 10485760 bytes give 1.50MB/10.00MB.
     */
    public static String getProgressDisplayLine(long currentBytes, long totalBytes) {
        return getByteToMBString(currentBytes) + "/" + getByteToMBString(totalBytes);
    }

    public static void hasMergeDownload(Context context) {
        SharedPreferences mPrefs = context.getSharedPreferences("CD", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = mPrefs.edit();
        ed.putBoolean("CD", true);
        // apply() writes to disk asynchronously, but the new value is visible to isMergeDownload
        // at once.
        ed.apply();
    }

    public static void noMergeDownload(Context context) {
        SharedPreferences mPrefs = context.getSharedPreferences("CD", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = mPrefs.edit();
        ed.putBoolean("CD", false);
        ed.apply();
    }

    public static boolean isMergeDownload(Context context) {
        SharedPreferences mPrefs = context.getSharedPreferences("CD", Context.MODE_PRIVATE);
        // Returns false when the flag has never been written.
        return mPrefs.getBoolean("CD", false);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager con = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Returns false when the service is unavailable or there is no active network; otherwise
        // returns whether that network reports itself connected.
        if (con != null) {
            NetworkInfo i = con.getActiveNetworkInfo();
            return i != null && i.isConnected();
        }

        return false;
    }
}
