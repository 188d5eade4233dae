/*
 * Wraps another HttpDataSource and gathers one HttpRequestStats per request while passing every
 * call through unchanged. open starts the stats with the request type, requested URI and start
 * time and, on success, adds the resolved URI and response code; read adds byte counts; close
 * stamps the end time and passes the stats to the listener. An exception from open, read or close
 * marks the stats unsuccessful and is rethrown. read and close use the stats that open created, so
 * open must come first.
 */
package com.bitmovin.player.allocation;

import android.net.Uri;

import com.bitmovin.player.api.network.HttpRequestType;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TrackingHttpDataSource implements HttpDataSource {

    private static final Logger log = LoggerFactory.getLogger(TrackingHttpDataSource.class);

    private final HttpDataSource upstream;
    private final HttpRequestType requestType;
    /**
     * Replaced by each open, so it describes only the latest request; null before the first open.
     */
    private HttpRequestStats metrics;
    private RequestListener listener;

    /**
     * Notified from close, after the end time is set, even when upstream close threw.
     */
    public interface RequestListener {
        void onRequestComplete(TrackingHttpDataSource dataSource, HttpRequestStats metrics);
    }

    public TrackingHttpDataSource(HttpRequestType requestType, HttpDataSource upstream, RequestListener listener) {
        this.requestType = requestType;
        this.upstream = upstream;
        this.listener = listener;
    }

    @Override
    public void addTransferListener(TransferListener transferListener) {
        upstream.addTransferListener(transferListener);
    }

    @Override
    public void clearAllRequestProperties() {
        upstream.clearAllRequestProperties();
    }

    @Override
    public void clearRequestProperty(String s) {
        upstream.clearRequestProperty(s);
    }

    @Override
    public void close() throws HttpDataSourceException {
        try {
            upstream.close();
        } catch (Exception ex) {
            metrics.setSuccess(false);
            throw ex;
        } finally {
            metrics.setEndTime(System.currentTimeMillis());
            if (listener != null) {
                listener.onRequestComplete(this, metrics);
            }
        }
    }

    @Override
    public int getResponseCode() {
        return upstream.getResponseCode();
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return upstream.getResponseHeaders();
    }

    @Override
    public Uri getUri() {
        return upstream.getUri();
    }

    @Override
    public long open(DataSpec dataSpec) throws HttpDataSourceException {
        metrics = new HttpRequestStats(requestType, dataSpec.uri.toString(), System.currentTimeMillis());
        try {
            long read = upstream.open(dataSpec);
            metrics.setResolvedUri(upstream.getUri().toString());
            // Negative codes are stored as 0, so -1 becomes 0.
            metrics.setResponseCode(Math.max(0, upstream.getResponseCode()));

            return read;
        } catch (InvalidResponseCodeException ex) {
            metrics.setSuccess(false);
            metrics.setResponseCode(ex.responseCode);
            throw ex;
        } catch (Exception ex) {
            metrics.setSuccess(false);
            throw ex;
        }
    }

    @Override
    public int read(byte[] bytes, int i, int i1) throws HttpDataSourceException {
        try {
            int read = upstream.read(bytes, i, i1);
            // At end of input read returns -1; clamping adds 0 instead of lowering the byte count.
            metrics.addBytesRead(Math.max(read, 0));
            return read;
        } catch (Exception ex) {
            metrics.setSuccess(false);
            throw ex;
        }
    }

    @Override
    public void setRequestProperty(String s, String s1) {
        upstream.setRequestProperty(s, s1);
    }

}
