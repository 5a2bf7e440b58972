/*
 * Wraps a ResponseBody so that every read of its source reports progress to an Action3 with the
 * bytes read so far, the total length and a done flag. Content type and length come from the
 * wrapped body.
 */
package com.web.browser.network;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

import rx.functions.Action3;

public class ProgressResponseBody extends ResponseBody {

    final ResponseBody responseBody;
    final Action3<Long, Long, Boolean> progressListener;
    private BufferedSource bufferedSource;

    public ProgressResponseBody(final ResponseBody responseBody, final Action3<Long, Long, Boolean> progressListener) {
        this.responseBody = responseBody;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Built once and cached, so all readers share one counting source and the count never
        // restarts.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(source(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source source(Source source) {
        return new ForwardingSource(source) {
            long bytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long currentBytesRead = super.read(sink, byteCount);
                // A read of -1 marks end of stream and adds nothing. Example: reads of 8192, 8192
                // and -1 on a 16384-byte body report 8192, 16384, then 16384 with done true.
                bytesRead += currentBytesRead == -1L ? 0L : currentBytesRead;
                progressListener.call(bytesRead, responseBody.contentLength(), currentBytesRead == -1L);
                return currentBytesRead;
            }
        };
    }
}
