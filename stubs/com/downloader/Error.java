// Stand-in for PRDownloader, which no registry here serves (see README): a small working downloader.
package com.downloader;

/** What onError receives when a download fails. */
public class Error {
}
