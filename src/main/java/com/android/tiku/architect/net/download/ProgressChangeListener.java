/*
 * Receives download progress: bytes read, total length, done flag.
 */
package com.android.tiku.architect.net.download;

public interface ProgressChangeListener {

    void onProgressChange(long bytesRead, long contentLength, boolean done);
}
