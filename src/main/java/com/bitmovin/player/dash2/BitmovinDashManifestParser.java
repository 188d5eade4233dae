/*
 * Extends ExoPlayer's DASH manifest parser to carry availabilityTimeOffset attributes through
 * nested manifest elements and attach the result to each built Representation, and also reads
 * extra ContentProtection and role data. A private stack of offset scopes is reset by parse, and a
 * scope is pushed on entering each Period, AdaptationSet, Representation and segment element and
 * popped on leaving. BaseURL elements overwrite the current scope, while segment elements write
 * into their own pushed scope. parseRepresentation snapshots the active value into an
 * OffsetRepresentationInfo, and buildRepresentation then rebuilds the library representation as an
 * offset-carrying subclass. Offsets are attribute values multiplied by one million.
 */
package com.bitmovin.player.dash2;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.drm.DrmInitData.SchemeData;
import com.google.android.exoplayer2.extractor.mp4.PsshAtomUtil;
import com.google.android.exoplayer2.source.dash.manifest.BaseUrl;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser;
import com.google.android.exoplayer2.source.dash.manifest.Descriptor;
import com.google.android.exoplayer2.source.dash.manifest.Period;
import com.google.android.exoplayer2.source.dash.manifest.RangedUri;
import com.google.android.exoplayer2.source.dash.manifest.Representation;
import com.google.android.exoplayer2.source.dash.manifest.SegmentBase;
import com.google.android.exoplayer2.source.dash.manifest.SegmentBase.MultiSegmentBase;
import com.google.android.exoplayer2.source.dash.manifest.SegmentBase.SegmentList;
import com.google.android.exoplayer2.source.dash.manifest.SegmentBase.SegmentTemplate;
import com.google.android.exoplayer2.source.dash.manifest.SegmentBase.SegmentTimelineElement;
import com.google.android.exoplayer2.source.dash.manifest.SegmentBase.SingleSegmentBase;
import com.google.android.exoplayer2.source.dash.manifest.UrlTemplate;
import com.google.android.exoplayer2.util.Log;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.XmlPullParserUtil;
import com.google.common.base.Ascii;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class BitmovinDashManifestParser extends DashManifestParser {
    static private Logger logger = LoggerFactory.getLogger(BitmovinDashManifestParser.class);
    /**
     * Hex digit counts of the five UUID groups, used by insertUuidDashes to place separators.
     */
    static private int[] uuidGroupLengths = new int[] { 8, 4, 4, 4, 12 };

    /**
     * Scope stack of availability offsets; each call to parse replaces it with a fresh root.
     */
    private OffsetNode offsetStack = new OffsetNode();
    /**
     * Turns a 32-digit hex key into dashed UUID form by inserting dashes after digits 8, 12, 16
     * and 20. Because each inserted dash shifts the later positions, the insertion indices are 8,
     * 13, 18 and 23. Null returns null, and a string that already contains any dash is returned as
     * is, with no length check.
     */
    private String insertUuidDashes(String uuid) {
        if (uuid == null) {
            return null;
        }
        if (uuid.contains("-")) {
            return uuid;
        }
        StringBuilder builder = new StringBuilder(uuid);
        int pos = uuidGroupLengths[0];
        for (int i = 1; i < uuidGroupLengths.length; i++) {
            builder.insert(pos, '-');
            pos += uuidGroupLengths[i] + 1;
        }
        return builder.toString();
    }

    /**
     * Base of the scope chain; offset starts as C.TIME_UNSET, meaning no offset has been seen.
     */
    private abstract static class OffsetHolder {
        protected long offset = C.TIME_UNSET;

        public abstract long getOffset();

        public abstract void setOffset(long offset);

        public abstract void push();

        public abstract boolean pop();
    }

    /**
     * Singly linked stack whose last node is the active scope; every operation recurses down to
     * that tail. Example: the root holds U, push() appends a node holding a copy of U,
     * setOffset(2000000) changes only that node, and pop() unlinks it, so getOffset() returns U
     * again.
     */
    private static class OffsetNode extends OffsetHolder {
        private OffsetHolder next = null;

        @Override
        public long getOffset() {
            return next != null ? next.getOffset() : offset;
        }

        @Override
        public void push() {
            if (next != null) {
                next.push();
            } else {
                next = new OffsetNode();
                // The new scope inherits the enclosing value until an inner element sets its own.
                next.offset = offset;
            }
        }

        /**
         * Returns false only on the tail itself, which tells its parent to unlink it; on a root
         * with nothing pushed it returns false and changes nothing.
         */
        @Override
        public boolean pop() {
            if (next == null) {
                return false;
            } else if (!next.pop()) {
                next = null;
            }
            return true;
        }

        @Override
        public void setOffset(long offset) {
            if (next != null) {
                next.setOffset(offset);
            } else {
                this.offset = offset;
            }
        }
    }

    /**
     * Library RepresentationInfo plus the offset that was active when the Representation element
     * finished parsing, read back in buildRepresentation.
     */
    private static class OffsetRepresentationInfo extends RepresentationInfo {
        public final long availabilityTimeOffset;

        public OffsetRepresentationInfo(RepresentationInfo info, long availabilityTimeOffset) {
            // Copies every field of the library info unchanged and adds the offset.
            this(info.format, info.baseUrls, info.segmentBase, info.drmSchemeType, info.drmSchemeDatas,
                    info.inbandEventStreams, info.essentialProperties, info.supplementalProperties, info.revisionId,
                    availabilityTimeOffset);
        }

        public OffsetRepresentationInfo(
                Format format,
                List<BaseUrl> baseUrls,
                SegmentBase segmentBase,
                String drmSchemeType,
                ArrayList<DrmInitData.SchemeData> drmSchemeDatas,
                ArrayList<Descriptor> inbandEventStreams,
                List<Descriptor> essentialProperties,
                List<Descriptor> supplementalProperties,
                long revisionId,
                long availabilityTimeOffset) {
            super(format, baseUrls, segmentBase, drmSchemeType, drmSchemeDatas, inbandEventStreams, essentialProperties,
                    supplementalProperties, revisionId);
            this.availabilityTimeOffset = availabilityTimeOffset;
        }
    }

    @Override
    protected Representation buildRepresentation(RepresentationInfo representationInfo, String label,
            String extraDrmSchemeType, ArrayList<DrmInitData.SchemeData> extraDrmSchemeDatas,
            ArrayList<Descriptor> extraInbandEventStreams) {
        // Builds the stock representation first, then reuses its fields to construct the
        // offset-aware subclass.
        Representation r = super.buildRepresentation(representationInfo, label, extraDrmSchemeType, extraDrmSchemeDatas,
                extraInbandEventStreams);

        // An offset carried by the segment base wins. The value captured for the Representation is
        // used only when the base reports none.
        long availabilityTimeOffset = (representationInfo.segmentBase instanceof AvailabilityOffsetProvider)
                ? ((AvailabilityOffsetProvider)representationInfo.segmentBase).getAvailabilityTimeOffset() : C.TIME_UNSET;
        if (availabilityTimeOffset == C.TIME_UNSET) {
            // Info not produced by parseRepresentation falls back to whatever scope is active at
            // this moment.
            availabilityTimeOffset = (representationInfo instanceof OffsetRepresentationInfo)
                    ? ((OffsetRepresentationInfo) representationInfo).availabilityTimeOffset
                    : offsetStack.getOffset();
        }

        // The casts of representationInfo.segmentBase assume it matches the representation kind
        // the superclass built. The single-segment branch also keeps the cache key and content
        // length.
        if (r instanceof Representation.SingleSegmentRepresentation) {
            r = new TimedSingleSegmentRepresentation(
                    r.revisionId,
                    r.format,
                    r.baseUrls,
                    (SingleSegmentBase) representationInfo.segmentBase,
                    r.inbandEventStreams,
                    r.essentialProperties,
                    r.supplementalProperties,
                    r.getCacheKey(),
                    ((Representation.SingleSegmentRepresentation) r).contentLength,
                    availabilityTimeOffset);
        } else if (r instanceof Representation.MultiSegmentRepresentation) {
            r = new OffsetMultiSegmentRepresentation(
                    r.revisionId,
                    r.format,
                    r.baseUrls,
                    (MultiSegmentBase) representationInfo.segmentBase,
                    r.inbandEventStreams,
                    r.essentialProperties,
                    r.supplementalProperties,
                    availabilityTimeOffset);
        } else {
            // Any other Representation kind is returned unchanged, without an offset.
            logger.warn("Unknown Representation type. Some features may not work properly.");
        }
        return r;
    }

    @Override
    protected SegmentList buildSegmentList(
            RangedUri initialization,
            long timescale,
            long presentationTimeOffset,
            long startNumber,
            long duration,
            List<SegmentTimelineElement> timeline,
            long startNumberOffset,
            List<RangedUri> mediaSegments,
            long availabilityTimeOffsetMs,
            long timeShiftBufferDepthMs) {
        // The superclass supplies milliseconds; both limits are converted to microseconds with
        // C.msToUs before being passed on.
        return new TimedSegmentList(initialization, timescale, presentationTimeOffset, startNumber, duration, timeline,
                startNumberOffset, mediaSegments, C.msToUs(availabilityTimeOffsetMs), C.msToUs(timeShiftBufferDepthMs));
    }

    @Override
    protected SegmentTemplate buildSegmentTemplate(
            RangedUri initialization,
            long timescale,
            long presentationTimeOffset,
            long startNumber,
            long duration,
            long startNumberOffset,
            List<SegmentTimelineElement> timeline,
            long endNumber,
            UrlTemplate initializationTemplate,
            UrlTemplate mediaTemplate,
            long availabilityTimeOffsetMs,
            long timeShiftBufferDepthMs) {
        // Same millisecond-to-microsecond conversion as buildSegmentList.
        return new TimedSegmentTemplate(initialization, timescale, presentationTimeOffset, startNumber, duration,
                startNumberOffset, timeline, endNumber, initializationTemplate, mediaTemplate,
                C.msToUs(availabilityTimeOffsetMs), C.msToUs(timeShiftBufferDepthMs));
    }

    @Override
    protected SingleSegmentBase buildSingleSegmentBase(
            RangedUri initialization,
            long timescale,
            long presentationTimeOffset,
            long indexStart,
            long indexLength) {
        // This builder receives no offset parameter, so it takes the active scope. When it is
        // reached from parseSegmentBase, that scope already holds the SegmentBase element's own
        // attribute.
        return new TimedSingleSegmentBase(initialization, timescale, presentationTimeOffset, indexStart, indexLength,
                offsetStack.getOffset());
    }

    @Override
    protected com.google.android.exoplayer2.source.dash.manifest.AdaptationSet parseAdaptationSet(
            XmlPullParser xpp,
            List<BaseUrl> parentBaseUrls,
            SegmentBase parentSegmentBase,
            long parentDuration,
            long parentMediaPresentationDurationMs,
            long parentAvailableStartTime,
            long parentTimeShiftBufferDepthMs,
            long parentAvailabilityTimeOffsetMs,
            boolean parentSegmentAlignmentFlag)
            throws XmlPullParserException, IOException {
        // A separate scope keeps offsets from BaseURL elements inside this AdaptationSet away from
        // sibling sets; pop restores the Period-level value.
        offsetStack.push();
        com.google.android.exoplayer2.source.dash.manifest.AdaptationSet as = super.parseAdaptationSet(xpp,
                parentBaseUrls, parentSegmentBase, parentDuration, parentMediaPresentationDurationMs,
                parentAvailableStartTime, parentTimeShiftBufferDepthMs, parentAvailabilityTimeOffsetMs,
                parentSegmentAlignmentFlag);
        offsetStack.pop();
        return as;
    }

    @Override
    protected List<BaseUrl> parseBaseUrl(XmlPullParser xpp, List<BaseUrl> parentBaseUrls, boolean baseUrlFlag)
            throws XmlPullParserException, IOException {
        // BaseURL pushes no scope, so its offset overwrites the enclosing scope and applies to
        // that element's later children and siblings. Without the attribute, the current value is
        // written back unchanged.
        long offset = offsetStack.getOffset();
        offset = readAvailabilityTimeOffset(xpp, offset);
        offsetStack.setOffset(offset);
        return super.parseBaseUrl(xpp, parentBaseUrls, baseUrlFlag);
    }

    /**
     * Reads one ContentProtection element into a scheme type and DRM scheme data. The scheme URI
     * is matched case-insensitively. The MP4 protection scheme records the value attribute and may
     * build a common PSSH atom from default_KID, and two URIs select the Widevine or PlayReady
     * UUID constants. Child elements then supply a license URL, a PSSH box or a PlayReady object.
     * If no UUID is resolved, the pair holds a null SchemeData.
     */
    @Override
    protected Pair<String, SchemeData> parseContentProtection(XmlPullParser xpp)
            throws XmlPullParserException, IOException {
        String schemeType = null;
        String licenseServerUrl = null;
        byte[] data = null;
        UUID uuid = null;
        String schemeIdUri = xpp.getAttributeValue(null, "schemeIdUri");
        if (schemeIdUri != null) {
            switch (Ascii.toLowerCase(schemeIdUri)) {
                case "urn:mpeg:dash:mp4protection:2011":
                    schemeType = xpp.getAttributeValue(null, "value");
                    String defaultKid = XmlPullParserUtil.getAttributeValueIgnorePrefix(xpp, "default_KID");
                    if (!TextUtils.isEmpty(defaultKid)) {
                        // Several key IDs may be separated by whitespace; each is dashed before
                        // UUID.fromString, which throws IllegalArgumentException on malformed
                        // input.
                        String[] kids = defaultKid.split("\\s+");
                        if (kids.length == 1) {
                            defaultKid = insertUuidDashes(defaultKid);
                        }
                        if (defaultKid != null && !"00000000-0000-0000-0000-000000000000".equals(defaultKid)) {
                            UUID[] kidUuids = new UUID[kids.length];
                            for (int i = 0; i < kids.length; i++) {
                                kidUuids[i] = UUID.fromString(insertUuidDashes(kids[i]));
                            }
                            data = PsshAtomUtil.buildPsshAtom(C.COMMON_PSSH_UUID, kidUuids, null);
                            uuid = C.COMMON_PSSH_UUID;
                        }
                    }
                    break;
                case "urn:uuid:edef8ba9-79d6-4ace-a3c8-27dcd51d21ed":
                    uuid = C.WIDEVINE_UUID;
                    break;
                case "urn:uuid:9a04f079-9840-4286-ab92-e65be0885f95":
                    uuid = C.PLAYREADY_UUID;
                    break;
            }
        }

        // Walks the children until the closing ContentProtection tag; the parser advances before
        // the first test, so the element's own start tag is never matched.
        do {
            xpp.next();
            if (XmlPullParserUtil.isStartTag(xpp, "ms:laurl")) {
                licenseServerUrl = xpp.getAttributeValue(null, "licenseUrl");
            } else if (data == null && XmlPullParserUtil.isStartTagIgnorePrefix(xpp, "pssh")
                    && xpp.next() == XmlPullParser.TEXT) {
                // A pssh child is read only while no data exists, so a PSSH atom built from
                // default_KID takes precedence. The UUID comes from the box itself and overrides
                // the one chosen by scheme URI; an unparsable box leaves both data and uuid null.
                data = Base64.decode(xpp.getText(), Base64.DEFAULT);
                uuid = PsshAtomUtil.parseUuid(data);
                if (uuid == null) {
                    Log.w("BitmovinDashManifestParser", "Skipping malformed cenc:pssh data");
                    data = null;
                }
            } else if (data == null && C.PLAYREADY_UUID.equals(uuid) && XmlPullParserUtil.isStartTag(xpp, "mspr:pro")
                    && xpp.next() == XmlPullParser.TEXT) {
                // A PlayReady object is wrapped into a PSSH atom only when the scheme already
                // resolved to PlayReady and no other data was found.
                data = PsshAtomUtil.buildPsshAtom(C.PLAYREADY_UUID, Base64.decode(xpp.getText(), Base64.DEFAULT));
            } else {
                // Other children are skipped with maybeSkipTag, so their nested content is not
                // mistaken for siblings.
                maybeSkipTag(xpp);
            }
        } while (!(XmlPullParserUtil.isEndTag(xpp, "ContentProtection")));
        SchemeData drmSchemeData = uuid != null
                ? new SchemeData(uuid, licenseServerUrl, MimeTypes.VIDEO_MP4, data) : null;
        return Pair.create(schemeType, drmSchemeData);
    }

    @Override
    protected Pair<Period, Long> parsePeriod(
            XmlPullParser xpp,
            List<BaseUrl> parentBaseUrls,
            long mediaPresentationDurationMs,
            long parentAvailabilityTimeOffsetMs,
            long parentTimeShiftBufferDepthMs,
            long parentBuffer, boolean isFirstPeriod)
            throws XmlPullParserException, IOException {
        // Each Period gets its own scope, so a Period-level BaseURL offset does not leak into the
        // next Period.
        offsetStack.push();
        Pair<Period, Long> period = super.parsePeriod(xpp, parentBaseUrls, mediaPresentationDurationMs,
                parentAvailabilityTimeOffsetMs, parentTimeShiftBufferDepthMs, parentBuffer, isFirstPeriod);
        offsetStack.pop();
        return period;
    }

    @Override
    protected RepresentationInfo parseRepresentation(
            XmlPullParser xpp,
            List<BaseUrl> parentBaseUrls,
            String adaptationSetMimeType,
            String adaptationSetCodecs,
            int adaptationSetWidth,
            int adaptationSetHeight,
            float adaptationSetFrameRate,
            int adaptationSetAudioChannels,
            int adaptationSetAudioSamplingRate,
            String adaptationSetLanguage,
            List<Descriptor> adaptationSetRoleDescriptors,
            List<Descriptor> adaptationSetAccessibilityDescriptors,
            List<Descriptor> adaptationSetEssentialProperties,
            List<Descriptor> adaptationSetSupplementalProperties,
            SegmentBase segmentBase,
            long periodStartMs,
            long periodDurationMs,
            long availabilityTimeOffsetMs,
            long timeShiftBufferDepthMs,
            long parentTimeShiftBufferDepthMs,
            boolean representationSegmentAlignmentFlag)
            throws XmlPullParserException, IOException {
        offsetStack.push();
        RepresentationInfo info = super.parseRepresentation(xpp, parentBaseUrls, adaptationSetMimeType,
                adaptationSetCodecs, adaptationSetWidth, adaptationSetHeight, adaptationSetFrameRate,
                adaptationSetAudioChannels, adaptationSetAudioSamplingRate, adaptationSetLanguage,
                adaptationSetRoleDescriptors, adaptationSetAccessibilityDescriptors, adaptationSetEssentialProperties,
                adaptationSetSupplementalProperties, segmentBase, periodStartMs, periodDurationMs,
                availabilityTimeOffsetMs, timeShiftBufferDepthMs, parentTimeShiftBufferDepthMs,
                representationSegmentAlignmentFlag);
        // The snapshot is taken after the superclass has parsed the Representation's children, so
        // a BaseURL inside it counts. Example: with the AdaptationSet at 2000000 and a
        // Representation BaseURL with availabilityTimeOffset 3, the info carries 3000000, and
        // after pop the set's scope is 2000000 again.
        info = new OffsetRepresentationInfo(info, offsetStack.getOffset());
        offsetStack.pop();
        return info;
    }

    @Override
    protected int parseRoleFlagsFromDashRoleScheme(String dashRoleSchemeValue) {
        // Null goes straight to the superclass before the string comparisons.
        if (dashRoleSchemeValue == null) {
            return super.parseRoleFlagsFromDashRoleScheme(dashRoleSchemeValue);
        }
        if (dashRoleSchemeValue.equals("forced_subtitle") || dashRoleSchemeValue.equals("forced-subtitle")) {
            // Role flag marking forced subtitles.
            return 1048576;
        }
        return super.parseRoleFlagsFromDashRoleScheme(dashRoleSchemeValue);
    }

    @Override
    protected SingleSegmentBase parseSegmentBase(XmlPullParser xpp, SingleSegmentBase parent)
            throws XmlPullParserException, IOException {
        // Pushes a scope and applies this element's attribute before the superclass parses it, so
        // buildSingleSegmentBase sees it; popping keeps the attribute local to the element.
        offsetStack.push();
        long offset = offsetStack.getOffset();
        offset = readAvailabilityTimeOffset(xpp, offset);
        offsetStack.setOffset(offset);
        SingleSegmentBase segmentBase = super.parseSegmentBase(xpp, parent);
        offsetStack.pop();
        return segmentBase;
    }

    @Override
    protected SegmentList parseSegmentList(
            XmlPullParser xpp,
            SegmentList parent,
            long periodStartMs,
            long periodDurationMs,
            long availabilityTimeOffsetMs,
            long parentTimeShiftBufferDepthMs,
            long timeShiftBufferDepthMs) throws XmlPullParserException, IOException {
        // Same push, read, set, parse and pop sequence as parseSegmentBase.
        offsetStack.push();
        long offset = offsetStack.getOffset();
        offset = readAvailabilityTimeOffset(xpp, offset);
        offsetStack.setOffset(offset);
        SegmentList segmentSegmentList = super.parseSegmentList(xpp, parent, periodStartMs, periodDurationMs,
                availabilityTimeOffsetMs, parentTimeShiftBufferDepthMs, timeShiftBufferDepthMs);
        offsetStack.pop();
        return segmentSegmentList;
    }

    @Override
    protected SegmentTemplate parseSegmentTemplate(XmlPullParser xpp, SegmentTemplate parent,
            List<Descriptor> adaptationSetSupplementalProperties, long periodStartMs, long periodDurationMs,
            long availabilityTimeOffsetMs, long parentTimeShiftBufferDepthMs, long timeShiftBufferDepthMs)
            throws XmlPullParserException, IOException {
        // Same scoped sequence for SegmentTemplate elements.
        offsetStack.push();
        long offset = offsetStack.getOffset();
        offset = readAvailabilityTimeOffset(xpp, offset);
        offsetStack.setOffset(offset);
        SegmentTemplate result = super.parseSegmentTemplate(xpp, parent, adaptationSetSupplementalProperties,
                periodStartMs, periodDurationMs, availabilityTimeOffsetMs, parentTimeShiftBufferDepthMs,
                timeShiftBufferDepthMs);
        offsetStack.pop();
        return result;
    }

    @Override
    public DashManifest parse(Uri uri, InputStream inputStream) throws java.io.IOException {
        // A new root with an unset offset discards any scopes left from an earlier call.
        offsetStack = new OffsetNode();
        offsetStack.setOffset(C.TIME_UNSET);
        return super.parse(uri, inputStream);
    }

    /**
     * Returns the element's availabilityTimeOffset when present and otherwise defaultValue, so a
     * missing attribute inherits the enclosing scope.
     */
    private static long readAvailabilityTimeOffset(XmlPullParser xpp, long defaultValue) {
        long offset = readScaledAttribute(xpp, "availabilityTimeOffset", C.TIME_UNSET);
        return offset != C.TIME_UNSET ? offset : defaultValue;
    }

    /**
     * Parses the attribute as a decimal and multiplies by one million, truncating toward zero:
     * "1.5" gives 1500000 and "0.0000004" gives 0. An absent attribute returns defaultValue, and a
     * non-numeric value makes Double.parseDouble throw NumberFormatException.
     */
    protected static long readScaledAttribute(XmlPullParser xpp, String name, long defaultValue) {
        String value = xpp.getAttributeValue(/* namespace= */ null, name);
        return value != null ? (long)(Double.parseDouble(value) * 1000000) : defaultValue;
    }
}
