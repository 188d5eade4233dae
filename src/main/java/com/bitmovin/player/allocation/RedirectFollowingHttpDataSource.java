package com.bitmovin.player.allocation;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.NoRouteToHostException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * DefaultHttpDataSource that can follow redirects itself and remember each original URI's final
 * target, so later opens go straight to that target.
 */
public class RedirectFollowingHttpDataSource extends DefaultHttpDataSource {

    private boolean followRedirects = false;

    /**
     * Maps a URI that was requested to the last redirect target seen for it; chains are collapsed
     * by recordRedirect.
     */
    private Map<Uri, Uri> redirectedUris = new HashMap<>();

    private int lastResponseCode = 0;

    public RedirectFollowingHttpDataSource(String userAgent, int connectTimeoutMillis, int readTimeoutMillis, boolean allowCrossProtocolRedirects, RequestProperties defaultRequestProperties) {
        super(userAgent, connectTimeoutMillis, readTimeoutMillis, allowCrossProtocolRedirects, defaultRequestProperties);
    }

    /**
     * Resolves a Location header against the current URL. Only http and https targets are allowed,
     * and a change of protocol only when allowCrossProtocolRedirects is set.
     */
    private static URL handleRedirect(URL originalUrl, String location, boolean allowCrossProtocolRedirects)
            throws IOException {
        if (location == null) {
            throw new ProtocolException("Null location redirect");
        }
        // Form the new url.
        URL url = new URL(originalUrl, location);
        // Check that the protocol of the new url is supported.
        String protocol = url.getProtocol();
        if (!"https".equals(protocol) && !"http".equals(protocol)) {
            throw new ProtocolException("Unsupported protocol redirect: " + protocol);
        }

        if (!allowCrossProtocolRedirects && !protocol.equals(originalUrl.getProtocol())) {
            throw new ProtocolException("Disallowed cross-protocol redirect ("
                    + originalUrl.getProtocol() + " to " + protocol + ")");
        }

        return url;
    }

    private DataSpec resolveSpec(DataSpec dataSpec) {
        Uri nextUri = getRedirectedUri(dataSpec.uri);
        return (nextUri != null) ? DataSpecs.withUri(dataSpec, nextUri) : dataSpec;
    }

    public Uri getRedirectedUri(Uri uri) {
        return redirectedUris.get(uri);
    }

    @Override
    public int getResponseCode() {
        // Status of the last connection this class made itself, including redirect responses; when
        // redirect following is disabled, the status reported by the superclass is returned.
        return followRedirects ? lastResponseCode : super.getResponseCode();
    }

    @Override
    protected HttpURLConnection makeConnection(DataSpec dataSpec) throws IOException {
        // if redirect following is disabled, just run the normal behavior
        if (!followRedirects) {
            return makeDirectConnection(dataSpec);
        }

        URL url = new URL(dataSpec.uri.toString());
        byte[] postBody = dataSpec.httpBody;
        int postMethod = dataSpec.httpMethod;
        long position = dataSpec.position;
        long length = dataSpec.length;
        boolean allowGzip = dataSpec.isFlagSet(DataSpec.FLAG_ALLOW_GZIP);

        Map<String, String> requestParameters = dataSpec.httpRequestHeaders;

        int redirectCount = 0;
        // The post-increment allows up to 21 connection attempts before giving up.
        while (redirectCount++ <= 20) {
            // Open the connection.
            HttpURLConnection connection = openConnection(url, postMethod, postBody, position, length, allowGzip,false, requestParameters);
            lastResponseCode = connection.getResponseCode();

            // 307 and 308 are followed only when there is no body, because they require the method
            // and body to be kept; 300 to 303 are followed and the body is dropped.
            if (!(lastResponseCode == HttpURLConnection.HTTP_MULT_CHOICE
                    || lastResponseCode == HttpURLConnection.HTTP_MOVED_PERM
                    || lastResponseCode == HttpURLConnection.HTTP_MOVED_TEMP
                    || lastResponseCode == HttpURLConnection.HTTP_SEE_OTHER
                    || (postBody == null
                    && (lastResponseCode == 307 /* HTTP_TEMP_REDIRECT */
                    || lastResponseCode == 308 /* HTTP_PERM_REDIRECT */)))) {
                return connection;
            }

            URL previousUrl = url;
            // The body is dropped after the first redirect, so later hops are sent without it.
            postBody = null;

            // Extract the redirect location and handle it.
            String location = connection.getHeaderField("Location");
            // The Location header is read before disconnecting because the headers are unavailable
            // afterwards.
            connection.disconnect();
            url = handleRedirect(url, location, allowCrossProtocolRedirects);
            // update the mapping of originally passed-in URI to final redirected URI
            recordRedirect(Uri.parse(previousUrl.toString()), Uri.parse(url.toString()));

        }

        throw new NoRouteToHostException("Too many redirects: " + redirectCount);
    }

    @Override
    public long open(DataSpec dataSpec) throws HttpDataSourceException {
        // Known redirects are applied only when following is enabled, so toggling it off brings
        // back the request URIs as given.
        return super.open(followRedirects ? resolveSpec(dataSpec) : dataSpec);
    }

    private void recordRedirect(Uri originalUri, Uri newUri) {
        // update the mapping of redirected URIs by chasing nodes, so we don't redirect again
        // i.e. if we map foo -> bar, and then get bar -> baz then we should update
        // foo -> baz.
        for (Map.Entry<Uri, Uri> entry : redirectedUris.entrySet()) {
            // If originalUri is the target of an existing entry, that entry is moved to newUri, so
            // a->b followed by b->c becomes a->c and no b->c entry is added.
            if (Util.areEqual(entry.getValue(), originalUri)) {
                entry.setValue(newUri);
                return;
            }
        }

        // give up if the uri is already marked
        if (redirectedUris.containsKey(originalUri)) {
            return;
        }

        redirectedUris.put(originalUri, newUri);
    }

    protected HttpURLConnection makeDirectConnection(DataSpec dataSpec) throws IOException {
        return super.makeConnection(dataSpec);
    }

    protected HttpURLConnection openConnection(URL url, int postMethod, byte[] postBody, long position, long length, boolean allowGzip, boolean followRedirects, Map<String, String> requestParameters) throws IOException {
        // The final false turns off redirect following in the connection, so this class sees the
        // 3xx responses itself.
        return super.makeConnection(url, postMethod, postBody, position, length, allowGzip, followRedirects, requestParameters);
    }

    public void setFollowRedirects(boolean followRedirects) {
        this.followRedirects = followRedirects;
    }

}
