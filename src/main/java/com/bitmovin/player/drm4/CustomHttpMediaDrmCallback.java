/*
 * Extends ExoPlayer's HTTP license callback with an optional Interceptor that can rewrite the key
 * request bytes before they are sent and the license response bytes before they are returned. The
 * request is rebuilt only when the interceptor changes its content, and the rebuilt request keeps
 * the server URL, request type and init data. The key response data is also handed to the data
 * source when that source is a DrmHttpDataSource.
 */
package com.bitmovin.player.drm4;

import com.bitmovin.player.allocation.DrmHttpDataSource;
import com.google.android.exoplayer2.drm.ExoMediaDrm;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.drm.MediaDrmCallbackException;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.util.Arrays;
import java.util.UUID;

public class CustomHttpMediaDrmCallback extends HttpMediaDrmCallback {

    private Interceptor interceptor;

    public void setInterceptor(Interceptor interceptor) {
        this.interceptor = interceptor;
    }

    @Override
    public byte[] executeKeyRequest(UUID uuid, ExoMediaDrm.KeyRequest request) throws MediaDrmCallbackException {
        // Copied to a local, so a concurrent setInterceptor cannot turn it null between the check
        // and the use. The response step reads the field again, so a change during a request can
        // apply to only one of the two steps.
        Interceptor requestInterceptor = interceptor;
        if (requestInterceptor != null) {
            byte[] originalRequest = request.getData();
            byte[] transformedRequest = requestInterceptor.transformRequest(originalRequest);

            // Compared by content, so an interceptor that returns the same bytes in a new array
            // keeps the original request object.
            if (!Arrays.equals(transformedRequest, originalRequest)) {
                request = new ExoMediaDrm.KeyRequest(
                    transformedRequest,
                    request.getLicenseServerUrl(),
                    request.getRequestType(),
                    request.getInitData()
                );
            }
        }

        byte[] response = super.executeKeyRequest(uuid, request);
        Interceptor responseInterceptor = interceptor;
        return (responseInterceptor != null) ? responseInterceptor.transformResponse(response) : response;
    }

    @Override
    protected void preprocessDataSource(HttpDataSource dataSource, byte[] keyResponseData) {
        // Other data source types get no key response data.
        if (dataSource instanceof DrmHttpDataSource) {
            ((DrmHttpDataSource)dataSource).setDrmInitData(keyResponseData);
        }
    }

    public CustomHttpMediaDrmCallback(String defaultUrl, HttpDataSource.Factory dataSourceFactory) {
        super(defaultUrl, dataSourceFactory);
    }

    public interface Interceptor {

        byte[] transformRequest(byte[] request);
        byte[] transformResponse(byte[] response);
    }
}
