/*
 * Extends the DASH media source so that periods are built as CustomDashMediaPeriod and manifest
 * connection errors are retried. UTC time can come from a supplied UtcTimestampProvider, and
 * adjusting a live window's default start position can be switched off. Each loaded manifest
 * passes through injectUtcTiming, which may tag it with a marker UTC timing element;
 * resolveUtcTimingElement later recognizes that marker and uses the provider's timestamp. Each
 * published DashTimeline is wrapped in an AdjustableDashTimeline carrying this source's flag.
 * CustomDashMediaSourceFactory holds the settings and applies them when it creates each source.
 */
package com.bitmovin.player.dash;

import com.bitmovin.player.allocation.LoadableCopy;
import com.bitmovin.player.deficiency.NetworkExceptions;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.drm.DrmSessionEventListener;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.offline.FilteringManifestParser;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.source.CompositeSequenceableLoaderFactory;
import com.google.android.exoplayer2.source.MediaPeriod;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.dash.BaseUrlExclusionList;
import com.google.android.exoplayer2.source.dash.DashChunkSource;
import com.google.android.exoplayer2.source.dash.DashMediaPeriod;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser;
import com.google.android.exoplayer2.source.dash.manifest.UtcTimingElement;
import com.google.android.exoplayer2.upstream.Allocator;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.Loader;
import com.google.android.exoplayer2.upstream.ParsingLoadable;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;
import java.util.List;

public class CustomDashMediaSource extends DashMediaSource {

    /**
     * Optional; when null, both the loaded manifest and UTC timing resolution are left to the base
     * source.
     */
    private UtcTimestampProvider utcTimestampProvider;
    /**
     * Copied into every AdjustableDashTimeline this source publishes.
     */
    private boolean adjustDefaultStartPosition;

    public CustomDashMediaSource(MediaItem mediaItem, DashManifest manifest, DataSource.Factory manifestDataSourceFactory, ParsingLoadable.Parser<? extends DashManifest> manifestParser, DashChunkSource.Factory chunkSourceFactory, CompositeSequenceableLoaderFactory compositeSequenceableLoaderFactory, DrmSessionManager drmSessionManager, LoadErrorHandlingPolicy loadErrorHandlingPolicy, long livePresentationDelayMs, int defaultNotifyManifestIntervalMs, boolean adjustDefaultStartPosition) {
        super(mediaItem, manifest, manifestDataSourceFactory, manifestParser, chunkSourceFactory, compositeSequenceableLoaderFactory, drmSessionManager, loadErrorHandlingPolicy, livePresentationDelayMs);

        this.adjustDefaultStartPosition = adjustDefaultStartPosition;
        // Runs after the base constructor, so the refresh interval holds the factory's value once
        // construction finishes.
        setNotifyManifestIntervalMs(defaultNotifyManifestIntervalMs);
    }

    @Override
    public MediaPeriod createPeriod(MediaSource.MediaPeriodId periodId, Allocator allocator, long startPositionUs) {
        // Period uids are absolute Integer period ids, and subtracting firstPeriodId gives the
        // index into the current manifest. For example, uid 7 with firstPeriodId 5 is index 2; the
        // id passed below adds the offset back, giving 7 again.
        int periodIndex = ((Integer) periodId.periodUid).intValue() - this.firstPeriodId;

        // Media events for this period are offset by the period's start time in the manifest.
        MediaSourceEventListener.EventDispatcher mediaSourceEventDispatcher =
                createEventDispatcher(periodId, this.manifest.getPeriod(periodIndex).startMs);
        DrmSessionEventListener.EventDispatcher drmEventDispatcher = createDrmEventDispatcher(periodId);

        DashMediaPeriod mediaPeriod = new CustomDashMediaPeriod(
                periodIndex + this.firstPeriodId,
                this.manifest,
                this.baseUrlExclusionList,
                periodIndex,
                this.chunkSourceFactory,
                this.mediaTransferListener,
                this.drmSessionManager,
                drmEventDispatcher,
                this.loadErrorHandlingPolicy,
                mediaSourceEventDispatcher,
                this.elapsedRealtimeOffsetMs,
                this.manifestLoadErrorThrower,
                allocator,
                this.compositeSequenceableLoaderFactory,
                this.playerEmsgCallback,
                getPlayerId());
        // Registering the period by its id keeps it reachable through the base source's
        // periodsById map.
        this.periodsById.put(mediaPeriod.id, mediaPeriod);
        return mediaPeriod;
    }

    @Override
    protected void onManifestLoadCompleted(ParsingLoadable<DashManifest> manifestLoadable, long elapsedRealtimeMs, long loadDurationMs) {
        // The base handler receives the possibly tagged copy, so everything downstream sees the
        // marker element.
        super.onManifestLoadCompleted(injectUtcTiming(manifestLoadable), elapsedRealtimeMs, loadDurationMs);
    }

    @Override
    protected void refreshSourceInfo(Timeline timeline) {
        // Only DashTimeline instances are wrapped; any other timeline is published unchanged.
        if (!(timeline instanceof DashMediaSource.DashTimeline)) {
            super.refreshSourceInfo(timeline);
            return;
        }
        // A timeline that is already wrapped is reused, and the current flag is set on it either
        // way.
        if (!(timeline instanceof AdjustableDashTimeline)) {
          timeline = new AdjustableDashTimeline((DashMediaSource.DashTimeline) timeline);
        }
        ((AdjustableDashTimeline) timeline).setAdjustDefaultStartPosition(adjustDefaultStartPosition);
        super.refreshSourceInfo(timeline);
    }

    @Override
    protected void resolveUtcTimingElement(UtcTimingElement timingElement) {
        // With shouldOverrideUtc true, the provider wins for any timing element; otherwise it wins
        // only for the marker element that injectUtcTiming adds. The provider's timestamp goes
        // straight to onUtcTimestampResolved without a time request.
        if (utcTimestampProvider != null
                && (utcTimestampProvider.shouldOverrideUtc() || Util.areEqual("bitmovin:utc:injection", timingElement.schemeIdUri))) {
            onUtcTimestampResolved(utcTimestampProvider.getUtcTimestampMs());
        } else {
            super.resolveUtcTimingElement(timingElement);
        }
    }

    @Override
    protected void startLoadingManifest() {
        // The instanceof check installs the retrying callback once and keeps it on later loads. It
        // must run before the base starts the load that uses the callback.
        if (!(manifestCallback instanceof ManifestLoadCallback)) {
            manifestCallback = new ManifestLoadCallback();
        }

        super.startLoadingManifest();
    }

    /**
     * Sets the time between manifest refreshes.
     *
     * @param defaultNotifyManifestIntervalMs The manifest refresh interval in milliseconds.
     */
    public void setNotifyManifestIntervalMs(int defaultNotifyManifestIntervalMs) {
        DEFAULT_NOTIFY_MANIFEST_INTERVAL_MS = defaultNotifyManifestIntervalMs;
    }

    public void setUtcProvider(UtcTimestampProvider utcTimestampProvider) {
        this.utcTimestampProvider = utcTimestampProvider;
    }

    /**
     * Returns the loadable unchanged in three cases: there is no provider, the provider already
     * overrides every element, or parsing produced no manifest. Otherwise it returns a copy whose
     * manifest has its UTC timing element replaced by the marker.
     */
    private ParsingLoadable<DashManifest> injectUtcTiming(ParsingLoadable<DashManifest> manifestLoadable) {
        if (this.utcTimestampProvider == null || this.utcTimestampProvider.shouldOverrideUtc() || manifestLoadable.getResult() == null) {
            return manifestLoadable;
        }

        // Marks the manifest so that resolveUtcTimingElement takes the provider's timestamp.
        LoadableCopy<DashManifest> result = new LoadableCopy<>(manifestLoadable);
        // Only the marker's scheme is compared later in resolveUtcTimingElement.
        result.setResult(ManifestUtils.withUtcTimingElement(result.getResult(), new UtcTimingElement("bitmovin:utc:injection", "")));
        return result;
    }

    /**
     * Manifest load callback installed by startLoadingManifest before each load.
     */
    public class ManifestLoadCallback extends DashMediaSource.ManifestCallback {
        @Override
        public Loader.LoadErrorAction onLoadError(ParsingLoadable<DashManifest> manifestLoadable, long elapsedRealtimeMs, long loadDurationMs, IOException error, int errorCount) {
            // Connection errors always get the retry action from NetworkExceptions, whatever the
            // errorCount is, and never reach the base handler; all other errors fall through to
            // it.
            if (NetworkExceptions.isConnectionError(error)) {
                return NetworkExceptions.CONNECTION_ERROR_RETRY;
            }

            return super.onLoadError(manifestLoadable, elapsedRealtimeMs, loadDurationMs, error, errorCount);
        }
    }

    /**
     * Supplies UTC time to the source. When shouldOverrideUtc is true, its timestamp replaces any
     * UTC timing element; when false, it applies through the marker injected into each loaded
     * manifest.
     */
    public interface UtcTimestampProvider {
        boolean shouldOverrideUtc();
        long getUtcTimestampMs();
    }

    /**
     * A DashTimeline whose default start position adjustment can be turned off. It keeps the wrapped
     * timeline's live configuration, which only dynamic manifests have.
     */
    protected class AdjustableDashTimeline extends DashMediaSource.DashTimeline {

        /**
         * Starts true, so the base adjustment stays in effect until the setter runs.
         */
        private boolean adjustDefaultStartPosition = true;

        /**
         * Copies every field of the wrapped timeline, including its live configuration, so only
         * the default start position logic differs.
         */
        public AdjustableDashTimeline(DashMediaSource.DashTimeline timeline) {
            super(timeline.presentationStartTimeMs,
                    timeline.windowStartTimeMs,
                    timeline.elapsedRealtimeEpochOffsetMs,
                    timeline.firstPeriodId,
                    timeline.offsetInFirstPeriodUs,
                    timeline.windowDurationUs,
                    timeline.windowDefaultStartPositionUs,
                    timeline.manifest,
                    timeline.mediaItem,
                    timeline.liveConfiguration);
        }

        public void setAdjustDefaultStartPosition(boolean adjustDefaultStartPosition) {
            this.adjustDefaultStartPosition = adjustDefaultStartPosition;
        }

        @Override
        protected long getAdjustedWindowDefaultStartPositionUs(long defaultPositionProjectionUs) {
            // With adjustment off, a static manifest keeps the window's default start as is. For a
            // dynamic manifest, a positive projection is added, and the result is rejected if it
            // passes the window end. Example: default 10 s, projection 5 s and duration 12 s give
            // 15 s > 12 s, so C.TIME_UNSET; with a 20 s duration it returns 15 s. A zero or
            // negative projection leaves the default untouched.
            if (!adjustDefaultStartPosition) {
                long defaultStartPositionUs = windowDefaultStartPositionUs;
                if (!manifest.dynamic) {
                    return defaultStartPositionUs;
                }
                if (defaultPositionProjectionUs > 0) {
                    defaultStartPositionUs += defaultPositionProjectionUs;
                    if (defaultStartPositionUs > windowDurationUs) {
                        return C.TIME_UNSET;
                    }
                }
                return defaultStartPositionUs;
            }
            return super.getAdjustedWindowDefaultStartPositionUs(defaultPositionProjectionUs);
        }
    }

    /**
     * Collects source settings and applies them in createMediaSource, so later setter calls affect
     * only sources created afterwards.
     */
    public static final class CustomDashMediaSourceFactory extends DashMediaSource.Factory {

        private UtcTimestampProvider utcTimestampProvider;
        /**
         * Defaults are adjustment on, a 5000 ms manifest refresh interval, and no exclusion list,
         * which leaves each source its own list.
         */
        private boolean adjustDefaultStartPosition = true;
        private int notifyManifestIntervalMs = 5000;
        private BaseUrlExclusionList baseUrlExclusionList = null;

        public CustomDashMediaSourceFactory(DashChunkSource.Factory chunkSourceFactory, DataSource.Factory manifestDataSourceFactory) {
            super(chunkSourceFactory, manifestDataSourceFactory);
        }

        public void setAdjustDefaultStartPosition(boolean adjustDefaultStartPosition) {
            this.adjustDefaultStartPosition = adjustDefaultStartPosition;
        }

        public void setBaseUrlExclusionList(BaseUrlExclusionList exclusionList) {
            this.baseUrlExclusionList = exclusionList;
        }

        @Override
        public DashMediaSource createMediaSource(MediaItem mediaItem) {
            // A media item without local configuration fails here, because the stream keys read
            // below come from it.
            Assertions.checkNotNull(mediaItem.localConfiguration);
            ParsingLoadable.Parser<? extends DashManifest> manifestParser = this.manifestParser;
            // DashManifestParser is the fallback when no parser was set. Non-empty stream keys
            // wrap the parser in a FilteringManifestParser so the parsed manifest keeps only those
            // streams.
            if (manifestParser == null) {
                manifestParser = new DashManifestParser();
            }
            List<StreamKey> streamKeys = mediaItem.localConfiguration.streamKeys;
            if (!streamKeys.isEmpty()) {
                manifestParser = new FilteringManifestParser<>(manifestParser, streamKeys);
            }

            // A null manifest makes the source load it through the manifest data source.
            // fallbackTargetLiveOffsetMs fills the live presentation delay parameter.
            CustomDashMediaSource dashMediaSource =
                    new CustomDashMediaSource(
                            mediaItem,
                            /* manifest= */ null,
                            this.manifestDataSourceFactory,
                            manifestParser,
                            this.chunkSourceFactory,
                            this.compositeSequenceableLoaderFactory,
                            this.drmSessionManagerProvider.get(mediaItem),
                            this.loadErrorHandlingPolicy,
                            this.fallbackTargetLiveOffsetMs,
                            this.notifyManifestIntervalMs,
                            this.adjustDefaultStartPosition);
            // Passed even when null, in which case UTC handling stays with the base source.
            dashMediaSource.setUtcProvider(this.utcTimestampProvider);
            // Only a list set on the factory replaces the source's field; otherwise the source
            // keeps its own.
            if (this.baseUrlExclusionList != null) {
                dashMediaSource.baseUrlExclusionList = baseUrlExclusionList;
            }
            return dashMediaSource;
        }

        /**
         * Sets the time between manifest refreshes.
         *
         * @param defaultNotifyManifestIntervalMs The manifest refresh interval in milliseconds.
         */
        public void setNotifyManifestIntervalMs(int defaultNotifyManifestIntervalMs) {
            this.notifyManifestIntervalMs = defaultNotifyManifestIntervalMs;
        }

        public void setUtcProvider(UtcTimestampProvider utcTimestampProvider) {
            this.utcTimestampProvider = utcTimestampProvider;
        }
    }
}
