// Stand-in for PRDownloader, which no registry here serves (see README): a small working downloader.
package com.downloader.request;

import android.os.Handler;
import android.os.Looper;

import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnStartOrResumeListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads url into dirPath/fileName over HTTP on a background thread; the listeners are called on
 * the main thread. This stand-in never pauses or cancels, so those listeners are never called.
 */
public class DownloadRequest {
    private final String url, dirPath, fileName;
    private OnStartOrResumeListener onStartOrResumeListener;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public String getDirPath() {
        return dirPath;
    }

    public String getFileName() {
        return fileName;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResumeListener = listener;
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        return this;
    }

    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        return this;
    }

    /**
     * Here start returns nothing, while PRDownloader's start returns an int download id that
     * callers use to pause, resume or cancel. The Error passed to onError here also carries no
     * detail, unlike PRDownloader's, which tells server errors from connection errors.
     */
    public void start(final OnDownloadListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        if (onStartOrResumeListener != null) {
            main.post(onStartOrResumeListener::onStartOrResume);
        }
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                if (connection.getResponseCode() >= 400) {
                    throw new IOException("HTTP " + connection.getResponseCode());
                }
                new File(dirPath).mkdirs();
                try (InputStream in = connection.getInputStream();
                     OutputStream out = new FileOutputStream(new File(dirPath, fileName))) {
                    in.transferTo(out);
                }
                main.post(listener::onDownloadComplete);
            } catch (IOException e) {
                main.post(() -> listener.onError(new Error()));
            }
        }).start();
    }
}
