/*
 * Performs offline DRM license work through ExoPlayer's OfflineLicenseHelper: downloading,
 * renewing and releasing a license, and reading its remaining duration. Each download, renew or
 * release call builds a fresh helper from a DrmConfig and a user agent, backed by a
 * DefaultDrmSessionManager whose HTTP callback comes from createDrmCallback. That callback adds
 * the config's headers and, for Widevine configs, can pass request and response bytes through the
 * app's prepare callbacks. No state is kept between calls.
 */
package com.bitmovin.player.media;

import android.util.Pair;

import com.bitmovin.player.allocation.ConfiguredHttpDataSourceFactory;
import com.bitmovin.player.allocation.MetricsHttpDataSourceFactory;
import com.bitmovin.player.allocation.TrackingHttpDataSource;
import com.bitmovin.player.api.drm.DrmConfig;
import com.bitmovin.player.api.drm.PrepareLicenseCallback;
import com.bitmovin.player.api.drm.PrepareMessageCallback;
import com.bitmovin.player.api.drm.WidevineConfig;
import com.bitmovin.player.api.network.HttpRequestType;
import com.bitmovin.player.api.network.NetworkConfig;
import com.bitmovin.player.drm4.CustomHttpMediaDrmCallback;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.drm.DrmSession;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.drm.OfflineLicenseHelper;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

import java.io.IOException;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DrmLicenseHelper {
    private static final Logger logger = LoggerFactory.getLogger(DrmLicenseHelper.class);
    public static String RELEASE_FAILED_MESSAGE = "Releasing the DRM license failed. Please check if the DRM server is properly configured to support releasing acquired licenses";

    private DrmLicenseHelper() {
    }

    /**
     * Returns null without any network work when the format is null, has no DRM init data, or has
     * no scheme data matching the Widevine UUID; otherwise it downloads an offline license and
     * returns the key set id bytes from OfflineLicenseHelper.
     */
    public static byte[] downloadLicense2(Format format, DrmConfig drmConfig, String str) throws UnsupportedDrmException, IOException {
        DrmInitData drmInitData;
        if (format != null && (drmInitData = format.drmInitData) != null && findWidevineSchemeData(drmInitData) != null) {
            return createLicenseHelper(drmConfig, str).downloadLicense(format);
        }
        return null;
    }

    /**
     * bArr is an offline key set id; the helper is built for this one call and then discarded, and
     * failures surface as DrmSessionException.
     */
    public static void renewLicense2(byte[] bArr, DrmConfig drmConfig, String str) throws DrmSession.DrmSessionException, UnsupportedDrmException {
        createLicenseHelper(drmConfig, str).renewLicense(bArr);
    }

    /**
     * Follows the same path as renewal but releases the offline license identified by bArr.
     */
    public static void releaseLicense2(byte[] bArr, DrmConfig drmConfig, String str) throws UnsupportedDrmException, DrmSession.DrmSessionException {
        createLicenseHelper(drmConfig, str).releaseLicense(bArr);
    }

    /**
     * Scans the scheme data in index order and returns the first entry matching C.WIDEVINE_UUID,
     * or null when there is none.
     */
    private static DrmInitData.SchemeData findWidevineSchemeData(DrmInitData drmInitData) {
        for (int i = 0; i < drmInitData.schemeDataCount; i++) {
            DrmInitData.SchemeData schemeData = drmInitData.get(i);
            if (schemeData.matches(C.WIDEVINE_UUID)) {
                return schemeData;
            }
        }
        return null;
    }

    private static OfflineLicenseHelper createLicenseHelper(DrmConfig drmConfig, String str) {
        // The session manager uses the UUID from drmConfig, not a fixed Widevine UUID, and the
        // callback is built with no request listener and no network config.
        DefaultDrmSessionManager build = new DefaultDrmSessionManager.Builder().setUuidAndExoMediaDrmProvider(drmConfig.getUuid(), FrameworkMediaDrm.DEFAULT_PROVIDER).build(createDrmCallback(drmConfig, str, null, null));
        return new OfflineLicenseHelper(build, new DrmSessionEventListener.EventDispatcher());
    }

    public static HttpMediaDrmCallback createDrmCallback(DrmConfig drmConfig, String str, TrackingHttpDataSource.RequestListener requestListener, NetworkConfig networkConfig) {
        // Data sources nest from the inside out: a DefaultHttpDataSource factory with user agent
        // str, wrapped by MetricsHttpDataSourceFactory with requestListener, then by
        // ConfiguredHttpDataSourceFactory with networkConfig; both wrappers tag requests as
        // DrmLicenseWidevine whatever the config type.
        ConfiguredHttpDataSourceFactory networkTrackingFactory = new ConfiguredHttpDataSourceFactory(HttpRequestType.DrmLicenseWidevine, new MetricsHttpDataSourceFactory(HttpRequestType.DrmLicenseWidevine, new DefaultHttpDataSource.Factory().setUserAgent(str), requestListener), networkConfig);
        final CustomHttpMediaDrmCallback customHttpMediaDrmCallback = new CustomHttpMediaDrmCallback(drmConfig.getLicenseUrl(), networkTrackingFactory);
        // A null header map adds no headers; entries with a null key or value are skipped with a
        // debug log.
        if (drmConfig.getHttpHeaders() != null) {
            for (Map.Entry<String, String> entry : drmConfig.getHttpHeaders().entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    customHttpMediaDrmCallback.setKeyRequestProperty(entry.getKey(), entry.getValue());
                } else {
                    logger.debug("one DRM http header is null and will be skipped.");
                }
            }
        }
        if (drmConfig instanceof WidevineConfig) {
            WidevineConfig widevineConfig = (WidevineConfig) drmConfig;
            final PrepareLicenseCallback prepareLicenseCallback = widevineConfig.getPrepareLicenseCallback();
            final PrepareMessageCallback prepareMessageCallback = widevineConfig.getPrepareMessageCallback();
            // Only a WidevineConfig with at least one callback gets an interceptor; the callbacks
            // are read once here, so a later change to the config does not reach this callback,
            // and a missing one leaves its bytes unchanged.
            if (prepareLicenseCallback != null || prepareMessageCallback != null) {
                customHttpMediaDrmCallback.setInterceptor(new CustomHttpMediaDrmCallback.Interceptor() {
                    @Override
                    public byte[] transformRequest(byte[] bArr) {
                        PrepareMessageCallback prepareMessageCallback2 = prepareMessageCallback;
                        return prepareMessageCallback2 != null ? prepareMessageCallback2.prepareMessage(bArr) : bArr;
                    }

                    @Override
                    public byte[] transformResponse(byte[] bArr) {
                        PrepareLicenseCallback prepareLicenseCallback2 = prepareLicenseCallback;
                        return prepareLicenseCallback2 != null ? prepareLicenseCallback2.prepareLicense(bArr) : bArr;
                    }
                });
            }
        }
        return customHttpMediaDrmCallback;
    }

    /**
     * str is the license URL given to newWidevineInstance and str2 the user agent; this path
     * always uses Widevine and a plain HTTP source without createDrmCallback's headers, metrics or
     * interceptor. The pair holds the remaining license and playback durations in seconds.
     */
    public static Pair<Long, Long> getLicenseDuration(byte[] bArr, String str, String str2) throws DrmSession.DrmSessionException, UnsupportedDrmException {
        return OfflineLicenseHelper.newWidevineInstance(str, new DefaultHttpDataSource.Factory().setUserAgent(str2), new DrmSessionEventListener.EventDispatcher()).getLicenseDurationRemainingSec(bArr);
    }
}
