/*
 * Receives download progress as a percentage, or an error code and message.
 */
package com.simple.english.reader.ui.maintabs.download;

public interface DownloadListener {

    void onProgress(int progress);

    void onError(int errorCode, String errorMessage);

}
