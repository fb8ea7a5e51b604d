/*
 * Contract for fetching a URL into a file, reporting progress and errors to a DownloadListener.
 */
package com.simple.english.reader.download;

import com.simple.english.reader.ui.maintabs.download.DownloadListener;

import java.io.File;

public interface Downloader {
    void download(String url, File file, DownloadListener listener);
}
