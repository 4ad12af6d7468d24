/*
 * Stand-in written for this project for the Novate library (com.tamic.novate); not its code.
 */
package com.tamic.novate.request;

import android.os.SystemClock;

import com.tamic.novate.download.UpLoadCallback;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Wraps a request body and reports to the callback how much of it has been written.
 */
public class NovateRequestBody extends RequestBody {

    private final RequestBody requestBody;
    private final UpLoadCallback callback;

    public NovateRequestBody(RequestBody requestBody, UpLoadCallback callback) {
        this.requestBody = requestBody;
        this.callback = callback;
    }

    @Override
    public MediaType contentType() {
        return requestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return requestBody.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        final long total = contentLength();
        final long start = SystemClock.elapsedRealtime();
        BufferedSink countingSink = Okio.buffer(new ForwardingSink(sink) {
            private long written = 0;
            private int lastProgress = -1;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                if (callback == null) {
                    return;
                }
                int progress = total > 0 ? (int) (written * 100 / total) : 0;
                boolean done = total > 0 && written >= total;
                // Reported when the percentage moves, and once at the end.
                if (progress != lastProgress || done) {
                    lastProgress = progress;
                    long elapsed = Math.max(1, SystemClock.elapsedRealtime() - start);
                    callback.onProgress(NovateRequestBody.this, progress, written * 1000 / elapsed, done);
                }
            }
        });
        requestBody.writeTo(countingSink);
        countingSink.flush();
    }
}
