/*
 * Stand-in written for this project for the Novate library (com.tamic.novate); not its code.
 */
package com.tamic.novate.download;

/**
 * Upload progress, called on the thread that writes the request body.
 */
public interface UpLoadCallback {

    /**
     * @param tag      the body being written (never null)
     * @param progress percent of the body written, 0..100
     * @param speed    bytes per second since the write started
     * @param done     true once the whole body is written
     */
    void onProgress(Object tag, int progress, long speed, boolean done);
}
