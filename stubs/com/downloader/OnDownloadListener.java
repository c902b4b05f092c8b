// Stand-in for PRDownloader, which no registry here serves (see README): a small working downloader.
package com.downloader;

public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
