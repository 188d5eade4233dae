// Stand-in for ExoPlayer's DashManifestParser (a media engine, not served here): reads a DASH MPD (periods, adaptation sets, representations, segment bases, content protection, event streams) through overridable parse and build steps.
package com.google.android.exoplayer2.source.dash.manifest;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.drm.DrmInitData;
import com.google.android.exoplayer2.drm.DrmInitData.SchemeData;
import com.google.android.exoplayer2.extractor.mp4.PsshAtomUtil;
import com.google.android.exoplayer2.metadata.emsg.EventMessage;
import com.google.android.exoplayer2.upstream.ParsingLoadable;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.util.XmlPullParserUtil;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.function.Function;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class DashManifestParser implements ParsingLoadable.Parser<DashManifest> {
  private final XmlPullParserFactory xmlParserFactory;

  public DashManifestParser() {
    try {
      xmlParserFactory = XmlPullParserFactory.newInstance();
    } catch (XmlPullParserException e) {
      throw new RuntimeException("Couldn't create XmlPullParserFactory instance", e);
    }
  }

  @Override
  public DashManifest parse(Uri uri, InputStream inputStream) throws IOException {
    try {
      XmlPullParser xpp = xmlParserFactory.newPullParser();
      xpp.setInput(inputStream, null);
      if (xpp.next() != XmlPullParser.START_TAG || !"MPD".equals(xpp.getName())) {
        throw new ParserException("inputStream does not contain a valid media presentation description");
      }
      return parseMediaPresentationDescription(xpp, uri);
    } catch (XmlPullParserException | RuntimeException e) {
      throw new ParserException("Unable to parse the media presentation description", e);
    }
  }

  private DashManifest parseMediaPresentationDescription(XmlPullParser xpp, Uri uri)
      throws XmlPullParserException, IOException {
    long availabilityStartTimeMs = parseDateTime(xpp, "availabilityStartTime", C.TIME_UNSET);
    long durationMs = parseDuration(xpp, "mediaPresentationDuration", C.TIME_UNSET);
    long minBufferTimeMs = parseDuration(xpp, "minBufferTime", C.TIME_UNSET);
    boolean dynamic = "dynamic".equals(xpp.getAttributeValue(null, "type"));
    long minUpdatePeriodMs = dynamic ? parseDuration(xpp, "minimumUpdatePeriod", C.TIME_UNSET) : C.TIME_UNSET;
    long timeShiftBufferDepthMs = dynamic ? parseDuration(xpp, "timeShiftBufferDepth", C.TIME_UNSET) : C.TIME_UNSET;
    long suggestedPresentationDelayMs =
        dynamic ? parseDuration(xpp, "suggestedPresentationDelay", C.TIME_UNSET) : C.TIME_UNSET;
    long publishTimeMs = parseDateTime(xpp, "publishTime", C.TIME_UNSET);
    ProgramInformation programInformation = null;
    UtcTimingElement utcTiming = null;
    ServiceDescriptionElement serviceDescription = null;
    Uri location = null;
    List<Period> periods = new ArrayList<>();
    long nextPeriodStartMs = dynamic ? C.TIME_UNSET : 0;
    boolean seenEarlyAccessPeriod = false;
    List<BaseUrl> parentBaseUrls = Collections.singletonList(new BaseUrl(uri.toString()));
    List<BaseUrl> baseUrls = new ArrayList<>();
    long baseUrlAvailabilityTimeOffsetUs = dynamic ? 0 : C.TIME_UNSET;
    do {
      xpp.next();
      if (XmlPullParserUtil.isStartTag(xpp, "BaseURL")) {
        baseUrlAvailabilityTimeOffsetUs =
            addBaseUrls(xpp, baseUrls, parentBaseUrls, false, baseUrlAvailabilityTimeOffsetUs);
      } else if (XmlPullParserUtil.isStartTag(xpp, "ProgramInformation")) {
        programInformation = parseProgramInformation(xpp);
      } else if (XmlPullParserUtil.isStartTag(xpp, "UTCTiming")) {
        utcTiming = new UtcTimingElement(xpp.getAttributeValue(null, "schemeIdUri"), xpp.getAttributeValue(null, "value"));
        maybeSkipTag(xpp);
      } else if (XmlPullParserUtil.isStartTag(xpp, "Location")) {
        location = Uri.parse(xpp.nextText());
      } else if (XmlPullParserUtil.isStartTag(xpp, "ServiceDescription")) {
        serviceDescription = parseServiceDescription(xpp);
      } else if (XmlPullParserUtil.isStartTag(xpp, "Period") && !seenEarlyAccessPeriod) {
        Pair<Period, Long> periodWithDurationMs = parsePeriod(xpp, !baseUrls.isEmpty() ? baseUrls : parentBaseUrls,
            nextPeriodStartMs, baseUrlAvailabilityTimeOffsetUs, availabilityStartTimeMs, timeShiftBufferDepthMs, false);
        Period period = periodWithDurationMs.first;
        if (period.startMs == C.TIME_UNSET) {
          if (!dynamic) {
            throw new ParserException("Unable to determine start of period " + periods.size());
          }
          seenEarlyAccessPeriod = true;
        } else {
          long periodDurationMs = periodWithDurationMs.second;
          nextPeriodStartMs = periodDurationMs == C.TIME_UNSET ? C.TIME_UNSET : period.startMs + periodDurationMs;
          periods.add(period);
        }
      } else {
        maybeSkipTag(xpp);
      }
    } while (!XmlPullParserUtil.isEndTag(xpp, "MPD"));
    if (durationMs == C.TIME_UNSET) {
      if (nextPeriodStartMs != C.TIME_UNSET) {
        durationMs = nextPeriodStartMs;
      } else if (!dynamic) {
        throw new ParserException("Unable to determine duration of static manifest.");
      }
    }
    if (periods.isEmpty()) {
      throw new ParserException("No periods found.");
    }
    return new DashManifest(availabilityStartTimeMs, durationMs, minBufferTimeMs, dynamic, minUpdatePeriodMs,
        timeShiftBufferDepthMs, suggestedPresentationDelayMs, publishTimeMs, programInformation, utcTiming,
        serviceDescription, location, periods);
  }

  /** Reads a Period; returns it with its duration (TIME_UNSET when not given). */
  protected Pair<Period, Long> parsePeriod(XmlPullParser xpp, List<BaseUrl> parentBaseUrls, long defaultStartMs,
      long baseUrlAvailabilityTimeOffsetUs, long availabilityStartTimeMs, long timeShiftBufferDepthMs,
      boolean dvbProfileDeclared) throws XmlPullParserException, IOException {
    String id = xpp.getAttributeValue(null, "id");
    long startMs = parseDuration(xpp, "start", defaultStartMs);
    long periodStartUnixTimeMs =
        availabilityStartTimeMs != C.TIME_UNSET && startMs != C.TIME_UNSET ? availabilityStartTimeMs + startMs : C.TIME_UNSET;
    long durationMs = parseDuration(xpp, "duration", C.TIME_UNSET);
    SegmentBase segmentBase = null;
    List<AdaptationSet> adaptationSets = new ArrayList<>();
    List<EventStream> eventStreams = new ArrayList<>();
    List<BaseUrl> baseUrls = new ArrayList<>();
    long segmentBaseAvailabilityTimeOffsetUs = C.TIME_UNSET;
    do {
      xpp.next();
      if (XmlPullParserUtil.isStartTag(xpp, "BaseURL")) {
        baseUrlAvailabilityTimeOffsetUs =
            addBaseUrls(xpp, baseUrls, parentBaseUrls, dvbProfileDeclared, baseUrlAvailabilityTimeOffsetUs);
      } else if (XmlPullParserUtil.isStartTag(xpp, "AdaptationSet")) {
        adaptationSets.add(parseAdaptationSet(xpp, !baseUrls.isEmpty() ? baseUrls : parentBaseUrls, segmentBase,
            durationMs, baseUrlAvailabilityTimeOffsetUs, segmentBaseAvailabilityTimeOffsetUs, periodStartUnixTimeMs,
            timeShiftBufferDepthMs, dvbProfileDeclared));
      } else if (XmlPullParserUtil.isStartTag(xpp, "EventStream")) {
        eventStreams.add(parseEventStream(xpp));
      } else if (isSegmentTag(xpp)) {
        if (!XmlPullParserUtil.isStartTag(xpp, "SegmentBase")) {
          segmentBaseAvailabilityTimeOffsetUs = parseAvailabilityTimeOffsetUs(xpp, C.TIME_UNSET);
        }
        segmentBase = parseSegment(xpp, null, Collections.emptyList(), periodStartUnixTimeMs, durationMs,
            baseUrlAvailabilityTimeOffsetUs, segmentBaseAvailabilityTimeOffsetUs, timeShiftBufferDepthMs);
      } else {
        maybeSkipTag(xpp);
      }
    } while (!XmlPullParserUtil.isEndTag(xpp, "Period"));
    return Pair.create(new Period(id, startMs, adaptationSets, eventStreams), durationMs);
  }

  protected AdaptationSet parseAdaptationSet(XmlPullParser xpp, List<BaseUrl> parentBaseUrls, SegmentBase segmentBase,
      long periodDurationMs, long baseUrlAvailabilityTimeOffsetUs, long segmentBaseAvailabilityTimeOffsetUs,
      long periodStartUnixTimeMs, long timeShiftBufferDepthMs, boolean dvbProfileDeclared)
      throws XmlPullParserException, IOException {
    int id = parseInt(xpp, "id", AdaptationSet.ID_UNSET);
    int contentType = parseContentType(xpp);
    String mimeType = xpp.getAttributeValue(null, "mimeType");
    String codecs = xpp.getAttributeValue(null, "codecs");
    int width = parseInt(xpp, "width", Format.NO_VALUE);
    int height = parseInt(xpp, "height", Format.NO_VALUE);
    float frameRate = parseFrameRate(xpp, Format.NO_VALUE);
    int audioChannels = Format.NO_VALUE;
    int audioSamplingRate = parseInt(xpp, "audioSamplingRate", Format.NO_VALUE);
    String language = xpp.getAttributeValue(null, "lang");
    String label = xpp.getAttributeValue(null, "label");
    String drmSchemeType = null;
    ArrayList<SchemeData> drmSchemeDatas = new ArrayList<>();
    ArrayList<Descriptor> inbandEventStreams = new ArrayList<>();
    List<Descriptor> accessibilityDescriptors = new ArrayList<>();
    List<Descriptor> roleDescriptors = new ArrayList<>();
    List<Descriptor> essentialProperties = new ArrayList<>();
    List<Descriptor> supplementalProperties = new ArrayList<>();
    List<RepresentationInfo> representationInfos = new ArrayList<>();
    List<BaseUrl> baseUrls = new ArrayList<>();
    do {
      xpp.next();
      if (XmlPullParserUtil.isStartTag(xpp, "BaseURL")) {
        baseUrlAvailabilityTimeOffsetUs =
            addBaseUrls(xpp, baseUrls, parentBaseUrls, dvbProfileDeclared, baseUrlAvailabilityTimeOffsetUs);
      } else if (XmlPullParserUtil.isStartTag(xpp, "ContentProtection")) {
        drmSchemeType = addContentProtection(xpp, drmSchemeType, drmSchemeDatas);
      } else if (XmlPullParserUtil.isStartTag(xpp, "ContentComponent")) {
        if (language == null) {
          language = xpp.getAttributeValue(null, "lang");
        }
        contentType = contentType != C.TRACK_TYPE_UNKNOWN ? contentType : parseContentType(xpp);
        maybeSkipTag(xpp);
      } else if (XmlPullParserUtil.isStartTag(xpp, "Role")) {
        roleDescriptors.add(parseDescriptor(xpp, "Role"));
      } else if (XmlPullParserUtil.isStartTag(xpp, "AudioChannelConfiguration")) {
        audioChannels = parseAudioChannelConfiguration(xpp);
      } else if (XmlPullParserUtil.isStartTag(xpp, "Accessibility")) {
        accessibilityDescriptors.add(parseDescriptor(xpp, "Accessibility"));
      } else if (XmlPullParserUtil.isStartTag(xpp, "EssentialProperty")) {
        essentialProperties.add(parseDescriptor(xpp, "EssentialProperty"));
      } else if (XmlPullParserUtil.isStartTag(xpp, "SupplementalProperty")) {
        supplementalProperties.add(parseDescriptor(xpp, "SupplementalProperty"));
      } else if (XmlPullParserUtil.isStartTag(xpp, "Representation")) {
        RepresentationInfo info = parseRepresentation(xpp, !baseUrls.isEmpty() ? baseUrls : parentBaseUrls, mimeType,
            codecs, width, height, frameRate, audioChannels, audioSamplingRate, language, roleDescriptors,
            accessibilityDescriptors, essentialProperties, supplementalProperties, segmentBase, periodStartUnixTimeMs,
            periodDurationMs, baseUrlAvailabilityTimeOffsetUs, segmentBaseAvailabilityTimeOffsetUs,
            timeShiftBufferDepthMs, dvbProfileDeclared);
        if (contentType == C.TRACK_TYPE_UNKNOWN) {
          contentType = trackTypeOf(info.format);
        }
        representationInfos.add(info);
      } else if (isSegmentTag(xpp)) {
        if (!XmlPullParserUtil.isStartTag(xpp, "SegmentBase")) {
          segmentBaseAvailabilityTimeOffsetUs = parseAvailabilityTimeOffsetUs(xpp, segmentBaseAvailabilityTimeOffsetUs);
        }
        segmentBase = parseSegment(xpp, segmentBase, supplementalProperties, periodStartUnixTimeMs, periodDurationMs,
            baseUrlAvailabilityTimeOffsetUs, segmentBaseAvailabilityTimeOffsetUs, timeShiftBufferDepthMs);
      } else if (XmlPullParserUtil.isStartTag(xpp, "InbandEventStream")) {
        inbandEventStreams.add(parseDescriptor(xpp, "InbandEventStream"));
      } else if (XmlPullParserUtil.isStartTag(xpp, "Label")) {
        label = xpp.nextText();
      } else {
        maybeSkipTag(xpp);
      }
    } while (!XmlPullParserUtil.isEndTag(xpp, "AdaptationSet"));
    List<Representation> representations = new ArrayList<>(representationInfos.size());
    for (RepresentationInfo info : representationInfos) {
      representations.add(buildRepresentation(info, label, drmSchemeType, drmSchemeDatas, inbandEventStreams));
    }
    return new AdaptationSet(id, contentType, representations, accessibilityDescriptors, essentialProperties,
        supplementalProperties);
  }

  protected RepresentationInfo parseRepresentation(XmlPullParser xpp, List<BaseUrl> parentBaseUrls,
      String adaptationSetMimeType, String adaptationSetCodecs, int adaptationSetWidth, int adaptationSetHeight,
      float adaptationSetFrameRate, int adaptationSetAudioChannels, int adaptationSetAudioSamplingRate,
      String adaptationSetLanguage, List<Descriptor> adaptationSetRoleDescriptors,
      List<Descriptor> adaptationSetAccessibilityDescriptors, List<Descriptor> adaptationSetEssentialProperties,
      List<Descriptor> adaptationSetSupplementalProperties, SegmentBase segmentBase, long periodStartUnixTimeMs,
      long periodDurationMs, long baseUrlAvailabilityTimeOffsetUs, long segmentBaseAvailabilityTimeOffsetUs,
      long timeShiftBufferDepthMs, boolean dvbProfileDeclared) throws XmlPullParserException, IOException {
    String id = xpp.getAttributeValue(null, "id");
    int bandwidth = parseInt(xpp, "bandwidth", Format.NO_VALUE);
    String mimeType = parseString(xpp, "mimeType", adaptationSetMimeType);
    String codecs = parseString(xpp, "codecs", adaptationSetCodecs);
    int width = parseInt(xpp, "width", adaptationSetWidth);
    int height = parseInt(xpp, "height", adaptationSetHeight);
    float frameRate = parseFrameRate(xpp, adaptationSetFrameRate);
    int audioChannels = adaptationSetAudioChannels;
    int audioSamplingRate = parseInt(xpp, "audioSamplingRate", adaptationSetAudioSamplingRate);
    String drmSchemeType = null;
    ArrayList<SchemeData> drmSchemeDatas = new ArrayList<>();
    ArrayList<Descriptor> inbandEventStreams = new ArrayList<>();
    List<Descriptor> essentialProperties = new ArrayList<>(adaptationSetEssentialProperties);
    List<Descriptor> supplementalProperties = new ArrayList<>(adaptationSetSupplementalProperties);
    List<BaseUrl> baseUrls = new ArrayList<>();
    do {
      xpp.next();
      if (XmlPullParserUtil.isStartTag(xpp, "BaseURL")) {
        baseUrlAvailabilityTimeOffsetUs =
            addBaseUrls(xpp, baseUrls, parentBaseUrls, dvbProfileDeclared, baseUrlAvailabilityTimeOffsetUs);
      } else if (XmlPullParserUtil.isStartTag(xpp, "AudioChannelConfiguration")) {
        audioChannels = parseAudioChannelConfiguration(xpp);
      } else if (isSegmentTag(xpp)) {
        if (!XmlPullParserUtil.isStartTag(xpp, "SegmentBase")) {
          segmentBaseAvailabilityTimeOffsetUs = parseAvailabilityTimeOffsetUs(xpp, segmentBaseAvailabilityTimeOffsetUs);
        }
        segmentBase = parseSegment(xpp, segmentBase, adaptationSetSupplementalProperties, periodStartUnixTimeMs,
            periodDurationMs, baseUrlAvailabilityTimeOffsetUs, segmentBaseAvailabilityTimeOffsetUs,
            timeShiftBufferDepthMs);
      } else if (XmlPullParserUtil.isStartTag(xpp, "ContentProtection")) {
        drmSchemeType = addContentProtection(xpp, drmSchemeType, drmSchemeDatas);
      } else if (XmlPullParserUtil.isStartTag(xpp, "InbandEventStream")) {
        inbandEventStreams.add(parseDescriptor(xpp, "InbandEventStream"));
      } else if (XmlPullParserUtil.isStartTag(xpp, "EssentialProperty")) {
        essentialProperties.add(parseDescriptor(xpp, "EssentialProperty"));
      } else if (XmlPullParserUtil.isStartTag(xpp, "SupplementalProperty")) {
        supplementalProperties.add(parseDescriptor(xpp, "SupplementalProperty"));
      } else {
        maybeSkipTag(xpp);
      }
    } while (!XmlPullParserUtil.isEndTag(xpp, "Representation"));
    int roleFlags = 0;
    int selectionFlags = 0;
    for (Descriptor descriptor : adaptationSetRoleDescriptors) {
      if ("urn:mpeg:dash:role:2011".equalsIgnoreCase(descriptor.schemeIdUri)) {
        roleFlags |= parseRoleFlagsFromDashRoleScheme(descriptor.value);
        if ("main".equals(descriptor.value)) {
          selectionFlags |= C.SELECTION_FLAG_DEFAULT;
        }
      }
    }
    String sampleMimeType = sampleMimeType(mimeType, codecs);
    Format format = new Format.Builder().setId(id).setContainerMimeType(mimeType).setSampleMimeType(sampleMimeType)
        .setCodecs(codecs).setAverageBitrate(bandwidth).setSelectionFlags(selectionFlags).setRoleFlags(roleFlags)
        .setLanguage(adaptationSetLanguage).setWidth(width).setHeight(height).setFrameRate(frameRate)
        .setChannelCount(audioChannels).setSampleRate(audioSamplingRate).build();
    return new RepresentationInfo(format, !baseUrls.isEmpty() ? baseUrls : parentBaseUrls,
        segmentBase != null ? segmentBase : new SegmentBase.SingleSegmentBase(null, 1, 0, 0, 0), drmSchemeType,
        drmSchemeDatas, inbandEventStreams, essentialProperties, supplementalProperties, -1);
  }

  protected Representation buildRepresentation(RepresentationInfo representationInfo, String label,
      String extraDrmSchemeType, ArrayList<SchemeData> extraDrmSchemeDatas,
      ArrayList<Descriptor> extraInbandEventStreams) {
    Format.Builder formatBuilder = representationInfo.format.buildUpon();
    if (label != null) {
      formatBuilder.setLabel(label);
    }
    ArrayList<SchemeData> drmSchemeDatas = new ArrayList<>(representationInfo.drmSchemeDatas);
    drmSchemeDatas.addAll(extraDrmSchemeDatas);
    if (!drmSchemeDatas.isEmpty()) {
      String drmSchemeType = representationInfo.drmSchemeType != null ? representationInfo.drmSchemeType
          : extraDrmSchemeType;
      formatBuilder.setDrmInitData(new DrmInitData(drmSchemeType, drmSchemeDatas));
    }
    ArrayList<Descriptor> inbandEventStreams = new ArrayList<>(representationInfo.inbandEventStreams);
    inbandEventStreams.addAll(extraInbandEventStreams);
    return Representation.newInstance(representationInfo.revisionId, formatBuilder.build(),
        representationInfo.baseUrls, representationInfo.segmentBase, inbandEventStreams,
        representationInfo.essentialProperties, representationInfo.supplementalProperties, null);
  }

  private SegmentBase parseSegment(XmlPullParser xpp, SegmentBase parent, List<Descriptor> supplementalProperties,
      long periodStartUnixTimeMs, long periodDurationMs, long baseUrlAvailabilityTimeOffsetUs,
      long segmentBaseAvailabilityTimeOffsetUs, long timeShiftBufferDepthMs)
      throws XmlPullParserException, IOException {
    if (XmlPullParserUtil.isStartTag(xpp, "SegmentBase")) {
      return parseSegmentBase(xpp, parent instanceof SegmentBase.SingleSegmentBase
          ? (SegmentBase.SingleSegmentBase) parent : null);
    } else if (XmlPullParserUtil.isStartTag(xpp, "SegmentList")) {
      return parseSegmentList(xpp, parent instanceof SegmentBase.SegmentList ? (SegmentBase.SegmentList) parent : null,
          periodStartUnixTimeMs, periodDurationMs, baseUrlAvailabilityTimeOffsetUs,
          segmentBaseAvailabilityTimeOffsetUs, timeShiftBufferDepthMs);
    }
    return parseSegmentTemplate(xpp, parent instanceof SegmentBase.SegmentTemplate
        ? (SegmentBase.SegmentTemplate) parent : null, supplementalProperties, periodStartUnixTimeMs,
        periodDurationMs, baseUrlAvailabilityTimeOffsetUs, segmentBaseAvailabilityTimeOffsetUs,
        timeShiftBufferDepthMs);
  }

  protected SegmentBase.SingleSegmentBase parseSegmentBase(XmlPullParser xpp, SegmentBase.SingleSegmentBase parent)
      throws XmlPullParserException, IOException {
    long timescale = parseLong(xpp, "timescale", parent != null ? parent.timescale : 1);
    long presentationTimeOffset = parseLong(xpp, "presentationTimeOffset",
        parent != null ? parent.presentationTimeOffset : 0);
    long indexStart = parent != null ? parent.indexStart : 0;
    long indexLength = parent != null ? parent.indexLength : 0;
    String indexRange = xpp.getAttributeValue(null, "indexRange");
    if (indexRange != null) {
      String[] range = indexRange.split("-");
      indexStart = Long.parseLong(range[0]);
      indexLength = Long.parseLong(range[1]) - indexStart + 1;
    }
    RangedUri initialization = parent != null ? parent.initialization : null;
    do {
      xpp.next();
      if (XmlPullParserUtil.isStartTag(xpp, "Initialization")) {
        initialization = parseRangedUrl(xpp, "sourceURL", "range");
      } else {
        maybeSkipTag(xpp);
      }
    } while (!XmlPullParserUtil.isEndTag(xpp, "SegmentBase"));
    return buildSingleSegmentBase(initialization, timescale, presentationTimeOffset, indexStart, indexLength);
  }

  protected SegmentBase.SingleSegmentBase buildSingleSegmentBase(RangedUri initialization, long timescale,
      long presentationTimeOffset, long indexStart, long indexLength) {
    return new SegmentBase.SingleSegmentBase(initialization, timescale, presentationTimeOffset, indexStart,
        indexLength);
  }

  protected SegmentBase.SegmentList parseSegmentList(XmlPullParser xpp, SegmentBase.SegmentList parent,
      long periodStartUnixTimeMs, long periodDurationMs, long baseUrlAvailabilityTimeOffsetUs,
      long segmentBaseAvailabilityTimeOffsetUs, long timeShiftBufferDepthMs)
      throws XmlPullParserException, IOException {
    long timescale = parseLong(xpp, "timescale", parent != null ? parent.timescale : 1);
    long presentationTimeOffset = parseLong(xpp, "presentationTimeOffset",
        parent != null ? parent.presentationTimeOffset : 0);
    long duration = parseLong(xpp, "duration", parent != null ? parent.duration : C.TIME_UNSET);
    long startNumber = parseLong(xpp, "startNumber", parent != null ? parent.startNumber : 1);
    List<RangedUri> segments = new ArrayList<>();
    Pair<RangedUri, List<SegmentBase.SegmentTimelineElement>> children =
        parseMultiSegmentChildren(xpp, "SegmentList", parent, timescale, periodDurationMs, segments);
    if (segments.isEmpty() && parent != null) {
      segments = parent.mediaSegments;
    }
    return buildSegmentList(children.first, timescale, presentationTimeOffset, startNumber, duration, children.second,
        availabilityTimeOffsetUs(baseUrlAvailabilityTimeOffsetUs, segmentBaseAvailabilityTimeOffsetUs),
        segments != null ? segments : new ArrayList<>(), timeShiftBufferDepthMs, periodStartUnixTimeMs);
  }

  protected SegmentBase.SegmentList buildSegmentList(RangedUri initialization, long timescale,
      long presentationTimeOffset, long startNumber, long duration, List<SegmentBase.SegmentTimelineElement> timeline,
      long availabilityTimeOffsetUs, List<RangedUri> segments, long timeShiftBufferDepthMs,
      long periodStartUnixTimeMs) {
    return new SegmentBase.SegmentList(initialization, timescale, presentationTimeOffset, startNumber, duration,
        timeline, availabilityTimeOffsetUs, segments, C.msToUs(timeShiftBufferDepthMs),
        C.msToUs(periodStartUnixTimeMs));
  }

  protected SegmentBase.SegmentTemplate parseSegmentTemplate(XmlPullParser xpp, SegmentBase.SegmentTemplate parent,
      List<Descriptor> adaptationSetSupplementalProperties, long periodStartUnixTimeMs, long periodDurationMs,
      long baseUrlAvailabilityTimeOffsetUs, long segmentBaseAvailabilityTimeOffsetUs, long timeShiftBufferDepthMs)
      throws XmlPullParserException, IOException {
    long timescale = parseLong(xpp, "timescale", parent != null ? parent.timescale : 1);
    long presentationTimeOffset = parseLong(xpp, "presentationTimeOffset",
        parent != null ? parent.presentationTimeOffset : 0);
    long duration = parseLong(xpp, "duration", parent != null ? parent.duration : C.TIME_UNSET);
    long startNumber = parseLong(xpp, "startNumber", parent != null ? parent.startNumber : 1);
    long endNumber = C.INDEX_UNSET;
    for (Descriptor property : adaptationSetSupplementalProperties) {
      if ("http://dashif.org/guidelines/last-segment-number".equalsIgnoreCase(property.schemeIdUri)) {
        endNumber = Long.parseLong(property.value);
      }
    }
    UrlTemplate mediaTemplate = parseUrlTemplate(xpp, "media", parent != null ? parent.mediaTemplate : null);
    UrlTemplate initializationTemplate = parseUrlTemplate(xpp, "initialization",
        parent != null ? parent.initializationTemplate : null);
    Pair<RangedUri, List<SegmentBase.SegmentTimelineElement>> children =
        parseMultiSegmentChildren(xpp, "SegmentTemplate", parent, timescale, periodDurationMs, null);
    return buildSegmentTemplate(children.first, timescale, presentationTimeOffset, startNumber, endNumber, duration,
        children.second, availabilityTimeOffsetUs(baseUrlAvailabilityTimeOffsetUs, segmentBaseAvailabilityTimeOffsetUs),
        initializationTemplate, mediaTemplate, timeShiftBufferDepthMs, periodStartUnixTimeMs);
  }

  protected SegmentBase.SegmentTemplate buildSegmentTemplate(RangedUri initialization, long timescale,
      long presentationTimeOffset, long startNumber, long endNumber, long duration,
      List<SegmentBase.SegmentTimelineElement> timeline, long availabilityTimeOffsetUs,
      UrlTemplate initializationTemplate, UrlTemplate mediaTemplate, long timeShiftBufferDepthMs,
      long periodStartUnixTimeMs) {
    return new SegmentBase.SegmentTemplate(initialization, timescale, presentationTimeOffset, startNumber, endNumber,
        duration, timeline, availabilityTimeOffsetUs, initializationTemplate, mediaTemplate,
        C.msToUs(timeShiftBufferDepthMs), C.msToUs(periodStartUnixTimeMs));
  }

  /**
   * Reads the children of a SegmentList or SegmentTemplate: returns the initialization and the timeline (the parent's
   * where absent) and, when segments is not null, adds the segment URLs to it.
   */
  private Pair<RangedUri, List<SegmentBase.SegmentTimelineElement>> parseMultiSegmentChildren(XmlPullParser xpp,
      String tag, SegmentBase.MultiSegmentBase parent, long timescale, long periodDurationMs, List<RangedUri> segments)
      throws XmlPullParserException, IOException {
    RangedUri initialization = null;
    List<SegmentBase.SegmentTimelineElement> timeline = null;
    do {
      xpp.next();
      if (XmlPullParserUtil.isStartTag(xpp, "Initialization")) {
        initialization = parseRangedUrl(xpp, "sourceURL", "range");
      } else if (XmlPullParserUtil.isStartTag(xpp, "SegmentTimeline")) {
        timeline = parseSegmentTimeline(xpp, timescale, periodDurationMs);
      } else if (segments != null && XmlPullParserUtil.isStartTag(xpp, "SegmentURL")) {
        segments.add(parseRangedUrl(xpp, "media", "mediaRange"));
      } else {
        maybeSkipTag(xpp);
      }
    } while (!XmlPullParserUtil.isEndTag(xpp, tag));
    if (parent != null) {
      initialization = initialization != null ? initialization : parent.initialization;
      timeline = timeline != null ? timeline : parent.segmentTimeline;
    }
    return Pair.create(initialization, timeline);
  }

  private List<SegmentBase.SegmentTimelineElement> parseSegmentTimeline(XmlPullParser xpp, long timescale,
      long periodDurationMs) throws XmlPullParserException, IOException {
    List<SegmentBase.SegmentTimelineElement> timeline = new ArrayList<>();
    long startTime = 0;
    do {
      xpp.next();
      if (XmlPullParserUtil.isStartTag(xpp, "S")) {
        startTime = parseLong(xpp, "t", startTime);
        long duration = parseLong(xpp, "d", C.TIME_UNSET);
        long repeat = parseLong(xpp, "r", 0);
        if (repeat < 0) {
          long endTime = periodDurationMs == C.TIME_UNSET ? startTime : periodDurationMs * timescale / 1000;
          repeat = duration > 0 ? Math.max(0, (endTime - startTime + duration - 1) / duration - 1) : 0;
        }
        for (long i = 0; i <= repeat; i++) {
          timeline.add(new SegmentBase.SegmentTimelineElement(startTime, duration));
          startTime += duration;
        }
        maybeSkipTag(xpp);
      } else {
        maybeSkipTag(xpp);
      }
    } while (!XmlPullParserUtil.isEndTag(xpp, "SegmentTimeline"));
    return timeline;
  }

  protected List<BaseUrl> parseBaseUrl(XmlPullParser xpp, List<BaseUrl> parentBaseUrls, boolean dvbProfileDeclared)
      throws XmlPullParserException, IOException {
    String serviceLocation = xpp.getAttributeValue(null, "serviceLocation");
    int priority = parseInt(xpp, "dvb:priority", BaseUrl.DEFAULT_DVB_PRIORITY);
    int weight = parseInt(xpp, "dvb:weight", BaseUrl.DEFAULT_WEIGHT);
    String url = xpp.nextText().trim();
    if (Uri.parse(url).getScheme() != null) {
      return Collections.singletonList(new BaseUrl(url, serviceLocation != null ? serviceLocation : url, priority,
          weight));
    }
    List<BaseUrl> baseUrls = new ArrayList<>();
    for (BaseUrl parent : parentBaseUrls) {
      String resolved = RangedUri.resolve(parent.url, url);
      baseUrls.add(new BaseUrl(resolved, serviceLocation != null ? serviceLocation : parent.serviceLocation,
          serviceLocation != null ? priority : parent.priority, serviceLocation != null ? weight : parent.weight));
    }
    return baseUrls;
  }

  /** Adds a BaseURL's URLs to baseUrls; returns the availability time offset, the first BaseURL's if it has one. */
  private long addBaseUrls(XmlPullParser xpp, List<BaseUrl> baseUrls, List<BaseUrl> parentBaseUrls,
      boolean dvbProfileDeclared, long availabilityTimeOffsetUs) throws XmlPullParserException, IOException {
    if (baseUrls.isEmpty()) {
      availabilityTimeOffsetUs = parseAvailabilityTimeOffsetUs(xpp, availabilityTimeOffsetUs);
    }
    baseUrls.addAll(parseBaseUrl(xpp, parentBaseUrls, dvbProfileDeclared));
    return availabilityTimeOffsetUs;
  }

  /** Adds a ContentProtection's scheme data to drmSchemeDatas; returns its scheme type, or drmSchemeType if none. */
  private String addContentProtection(XmlPullParser xpp, String drmSchemeType, List<SchemeData> drmSchemeDatas)
      throws XmlPullParserException, IOException {
    Pair<String, SchemeData> contentProtection = parseContentProtection(xpp);
    if (contentProtection.second != null) {
      drmSchemeDatas.add(contentProtection.second);
    }
    return contentProtection.first != null ? contentProtection.first : drmSchemeType;
  }

  /** Reads a ContentProtection element: the scheme type and the DRM scheme data (null when the system is unknown). */
  protected Pair<String, SchemeData> parseContentProtection(XmlPullParser xpp)
      throws XmlPullParserException, IOException {
    String schemeType = null;
    String licenseServerUrl = null;
    byte[] data = null;
    UUID uuid = null;
    String schemeIdUri = xpp.getAttributeValue(null, "schemeIdUri");
    if (schemeIdUri != null) {
      switch (schemeIdUri.toLowerCase()) {
        case "urn:mpeg:dash:mp4protection:2011":
          schemeType = xpp.getAttributeValue(null, "value");
          String defaultKid = XmlPullParserUtil.getAttributeValueIgnorePrefix(xpp, "default_KID");
          if (!TextUtils.isEmpty(defaultKid) && !"00000000-0000-0000-0000-000000000000".equals(defaultKid)) {
            String[] kids = defaultKid.split("\\s+");
            UUID[] keyIds = new UUID[kids.length];
            for (int i = 0; i < kids.length; i++) {
              keyIds[i] = UUID.fromString(kids[i]);
            }
            data = PsshAtomUtil.buildPsshAtom(C.COMMON_PSSH_UUID, keyIds, null);
            uuid = C.COMMON_PSSH_UUID;
          }
          break;
        case "urn:uuid:9a04f079-9840-4286-ab92-e65be0885f95":
          uuid = C.PLAYREADY_UUID;
          break;
        case "urn:uuid:edef8ba9-79d6-4ace-a3c8-27dcd51d21ed":
          uuid = C.WIDEVINE_UUID;
          break;
        default:
          break;
      }
    }
    do {
      xpp.next();
      if (XmlPullParserUtil.isStartTag(xpp, "ms:laurl")) {
        licenseServerUrl = xpp.getAttributeValue(null, "licenseUrl");
        maybeSkipTag(xpp);
      } else if (data == null && XmlPullParserUtil.isStartTagIgnorePrefix(xpp, "pssh")
          && xpp.next() == XmlPullParser.TEXT) {
        data = Base64.decode(xpp.getText(), Base64.DEFAULT);
        uuid = PsshAtomUtil.parseUuid(data);
        if (uuid == null) {
          data = null;
        }
      } else if (data == null && C.PLAYREADY_UUID.equals(uuid) && XmlPullParserUtil.isStartTag(xpp, "mspr:pro")
          && xpp.next() == XmlPullParser.TEXT) {
        data = PsshAtomUtil.buildPsshAtom(C.PLAYREADY_UUID, Base64.decode(xpp.getText(), Base64.DEFAULT));
      } else {
        maybeSkipTag(xpp);
      }
    } while (!XmlPullParserUtil.isEndTag(xpp, "ContentProtection"));
    return Pair.create(schemeType, uuid != null ? new SchemeData(uuid, licenseServerUrl, MimeTypes.VIDEO_MP4, data) : null);
  }

  protected int parseRoleFlagsFromDashRoleScheme(String value) {
    if (value == null) {
      return 0;
    }
    switch (value) {
      case "main": return C.ROLE_FLAG_MAIN;
      case "alternate": return C.ROLE_FLAG_ALTERNATE;
      case "supplementary": return C.ROLE_FLAG_SUPPLEMENTARY;
      case "commentary": return C.ROLE_FLAG_COMMENTARY;
      case "dub": return C.ROLE_FLAG_DUB;
      case "emergency": return C.ROLE_FLAG_EMERGENCY;
      case "caption": return C.ROLE_FLAG_CAPTION;
      case "subtitle": return C.ROLE_FLAG_SUBTITLE;
      case "sign": return C.ROLE_FLAG_SIGN;
      case "description": return C.ROLE_FLAG_DESCRIBES_VIDEO;
      case "enhanced-audio-intelligibility": return C.ROLE_FLAG_ENHANCED_DIALOG_INTELLIGIBILITY;
      default: return 0;
    }
  }

  private EventStream parseEventStream(XmlPullParser xpp) throws XmlPullParserException, IOException {
    String schemeIdUri = parseString(xpp, "schemeIdUri", "");
    String value = parseString(xpp, "value", "");
    long timescale = parseLong(xpp, "timescale", 1);
    long presentationTimeOffset = parseLong(xpp, "presentationTimeOffset", 0);
    List<Long> times = new ArrayList<>();
    List<EventMessage> events = new ArrayList<>();
    do {
      xpp.next();
      if (XmlPullParserUtil.isStartTag(xpp, "Event")) {
        long id = parseLong(xpp, "id", 0);
        long durationMs = SegmentBase.scale(parseLong(xpp, "duration", C.TIME_UNSET), 1000, timescale);
        long presentationTimesUs = SegmentBase.scale(parseLong(xpp, "presentationTime", 0) - presentationTimeOffset,
            C.MICROS_PER_SECOND, timescale);
        String messageData = parseString(xpp, "messageData", null);
        StringBuilder text = new StringBuilder();
        int depth = 1;
        while (depth > 0) {
          int event = xpp.next();
          if (event == XmlPullParser.START_TAG) {
            depth++;
          } else if (event == XmlPullParser.END_TAG) {
            depth--;
          } else if (event == XmlPullParser.TEXT || event == XmlPullParser.CDSECT) {
            text.append(xpp.getText());
          }
        }
        byte[] data = (messageData != null ? messageData : text.toString().trim()).getBytes(StandardCharsets.UTF_8);
        times.add(presentationTimesUs);
        events.add(new EventMessage(schemeIdUri, value, durationMs == C.TIME_UNSET ? C.TIME_UNSET : durationMs, id, data));
      } else {
        maybeSkipTag(xpp);
      }
    } while (!XmlPullParserUtil.isEndTag(xpp, "EventStream"));
    long[] presentationTimesUs = new long[times.size()];
    for (int i = 0; i < presentationTimesUs.length; i++) {
      presentationTimesUs[i] = times.get(i);
    }
    return new EventStream(schemeIdUri, value, timescale, presentationTimesUs, events.toArray(new EventMessage[0]));
  }

  private ProgramInformation parseProgramInformation(XmlPullParser xpp) throws XmlPullParserException, IOException {
    String title = null;
    String source = null;
    String copyright = null;
    String moreInformationUrl = parseString(xpp, "moreInformationURL", null);
    String lang = parseString(xpp, "lang", null);
    do {
      xpp.next();
      if (XmlPullParserUtil.isStartTag(xpp, "Title")) {
        title = xpp.nextText();
      } else if (XmlPullParserUtil.isStartTag(xpp, "Source")) {
        source = xpp.nextText();
      } else if (XmlPullParserUtil.isStartTag(xpp, "Copyright")) {
        copyright = xpp.nextText();
      } else {
        maybeSkipTag(xpp);
      }
    } while (!XmlPullParserUtil.isEndTag(xpp, "ProgramInformation"));
    return new ProgramInformation(title, source, copyright, moreInformationUrl, lang);
  }

  private ServiceDescriptionElement parseServiceDescription(XmlPullParser xpp)
      throws XmlPullParserException, IOException {
    long targetOffsetMs = C.TIME_UNSET;
    long minOffsetMs = C.TIME_UNSET;
    long maxOffsetMs = C.TIME_UNSET;
    float minPlaybackSpeed = C.RATE_UNSET;
    float maxPlaybackSpeed = C.RATE_UNSET;
    do {
      xpp.next();
      if (XmlPullParserUtil.isStartTag(xpp, "Latency")) {
        targetOffsetMs = parseLong(xpp, "target", C.TIME_UNSET);
        minOffsetMs = parseLong(xpp, "min", C.TIME_UNSET);
        maxOffsetMs = parseLong(xpp, "max", C.TIME_UNSET);
      } else if (XmlPullParserUtil.isStartTag(xpp, "PlaybackRate")) {
        minPlaybackSpeed = parseFloat(xpp, "min", C.RATE_UNSET);
        maxPlaybackSpeed = parseFloat(xpp, "max", C.RATE_UNSET);
      }
      maybeSkipTag(xpp);
    } while (!XmlPullParserUtil.isEndTag(xpp, "ServiceDescription"));
    return new ServiceDescriptionElement(targetOffsetMs, minOffsetMs, maxOffsetMs, minPlaybackSpeed, maxPlaybackSpeed);
  }

  private static Descriptor parseDescriptor(XmlPullParser xpp, String tag) throws XmlPullParserException, IOException {
    Descriptor descriptor = new Descriptor(parseString(xpp, "schemeIdUri", ""), parseString(xpp, "value", null),
        parseString(xpp, "id", null));
    do {
      xpp.next();
      maybeSkipTag(xpp);
    } while (!XmlPullParserUtil.isEndTag(xpp, tag));
    return descriptor;
  }

  private static int parseAudioChannelConfiguration(XmlPullParser xpp) throws XmlPullParserException, IOException {
    String schemeIdUri = parseString(xpp, "schemeIdUri", "");
    int channels = Format.NO_VALUE;
    if ("urn:mpeg:dash:23003:3:audio_channel_configuration:2011".equals(schemeIdUri)
        || "urn:mpeg:mpegB:cicp:ChannelConfiguration".equals(schemeIdUri)) {
      channels = parseInt(xpp, "value", Format.NO_VALUE);
    }
    do {
      xpp.next();
      maybeSkipTag(xpp);
    } while (!XmlPullParserUtil.isEndTag(xpp, "AudioChannelConfiguration"));
    return channels;
  }

  public static void maybeSkipTag(XmlPullParser xpp) throws IOException, XmlPullParserException {
    if (!XmlPullParserUtil.isStartTag(xpp)) {
      return;
    }
    int depth = 1;
    while (depth != 0) {
      xpp.next();
      if (XmlPullParserUtil.isStartTag(xpp)) {
        depth++;
      } else if (XmlPullParserUtil.isEndTag(xpp)) {
        depth--;
      }
    }
  }

  private static boolean isSegmentTag(XmlPullParser xpp) throws XmlPullParserException {
    return XmlPullParserUtil.isStartTag(xpp, "SegmentBase") || XmlPullParserUtil.isStartTag(xpp, "SegmentList")
        || XmlPullParserUtil.isStartTag(xpp, "SegmentTemplate");
  }

  private static int trackTypeOf(Format format) {
    int type = MimeTypes.getTrackType(format.sampleMimeType);
    return type != C.TRACK_TYPE_UNKNOWN ? type : MimeTypes.getTrackType(format.containerMimeType);
  }

  private static int parseContentType(XmlPullParser xpp) {
    String contentType = xpp.getAttributeValue(null, "contentType");
    if (contentType == null) {
      return C.TRACK_TYPE_UNKNOWN;
    }
    switch (contentType) {
      case "audio": return C.TRACK_TYPE_AUDIO;
      case "video": return C.TRACK_TYPE_VIDEO;
      case "text": return C.TRACK_TYPE_TEXT;
      case "image": return C.TRACK_TYPE_IMAGE;
      default: return C.TRACK_TYPE_UNKNOWN;
    }
  }

  private static String sampleMimeType(String containerMimeType, String codecs) {
    if (containerMimeType == null) {
      return MimeTypes.getMediaMimeType(codecs);
    }
    if (MimeTypes.isImage(containerMimeType) || MimeTypes.TEXT_VTT.equals(containerMimeType)
        || MimeTypes.APPLICATION_TTML.equals(containerMimeType)) {
      return containerMimeType;
    }
    if (MimeTypes.APPLICATION_MP4.equals(containerMimeType) || containerMimeType.startsWith("video/")
        || containerMimeType.startsWith("audio/")) {
      int type = MimeTypes.getTrackType(containerMimeType);
      String codec = type == C.TRACK_TYPE_UNKNOWN ? codecs : MimeTypes.getCodecsOfType(codecs, type);
      String sampleMimeType = MimeTypes.getMediaMimeType(codec);
      return sampleMimeType != null ? sampleMimeType : MimeTypes.getMediaMimeType(codecs);
    }
    return null;
  }

  private static UrlTemplate parseUrlTemplate(XmlPullParser xpp, String name, UrlTemplate defaultValue) {
    return parseAttribute(xpp, name, defaultValue, UrlTemplate::compile);
  }

  private static RangedUri parseRangedUrl(XmlPullParser xpp, String urlAttribute, String rangeAttribute) {
    String urlText = xpp.getAttributeValue(null, urlAttribute);
    long rangeStart = 0;
    long rangeLength = C.LENGTH_UNSET;
    String rangeText = xpp.getAttributeValue(null, rangeAttribute);
    if (rangeText != null) {
      String[] rangeTextArray = rangeText.split("-");
      rangeStart = Long.parseLong(rangeTextArray[0]);
      if (rangeTextArray.length == 2) {
        rangeLength = Long.parseLong(rangeTextArray[1]) - rangeStart + 1;
      }
    }
    return new RangedUri(urlText, rangeStart, rangeLength);
  }

  private static long availabilityTimeOffsetUs(long baseUrlAvailabilityTimeOffsetUs,
      long segmentBaseAvailabilityTimeOffsetUs) {
    if (segmentBaseAvailabilityTimeOffsetUs == C.TIME_UNSET) {
      return baseUrlAvailabilityTimeOffsetUs;
    }
    return baseUrlAvailabilityTimeOffsetUs == C.TIME_UNSET ? segmentBaseAvailabilityTimeOffsetUs
        : baseUrlAvailabilityTimeOffsetUs + segmentBaseAvailabilityTimeOffsetUs;
  }

  private static long parseAvailabilityTimeOffsetUs(XmlPullParser xpp, long parentAvailabilityTimeOffsetUs) {
    return parseAttribute(xpp, "availabilityTimeOffset", parentAvailabilityTimeOffsetUs, value -> "INF".equals(value)
        ? Long.MAX_VALUE : (long) (Float.parseFloat(value) * C.MICROS_PER_SECOND));
  }

  private static float parseFrameRate(XmlPullParser xpp, float defaultValue) {
    return parseAttribute(xpp, "frameRate", defaultValue, value -> {
      int slash = value.indexOf('/');
      return slash == -1 ? Float.parseFloat(value)
          : Float.parseFloat(value.substring(0, slash)) / Float.parseFloat(value.substring(slash + 1));
    });
  }

  /** The attribute name parsed, or defaultValue when it is absent. */
  private static <T> T parseAttribute(XmlPullParser xpp, String name, T defaultValue, Function<String, T> parse) {
    String value = xpp.getAttributeValue(null, name);
    return value == null ? defaultValue : parse.apply(value);
  }

  private static long parseDuration(XmlPullParser xpp, String name, long defaultValue) {
    return parseAttribute(xpp, name, defaultValue, Util::parseXsDuration);
  }

  private static long parseDateTime(XmlPullParser xpp, String name, long defaultValue) {
    return parseAttribute(xpp, name, defaultValue, Util::parseXsDateTime);
  }

  private static String parseString(XmlPullParser xpp, String name, String defaultValue) {
    return parseAttribute(xpp, name, defaultValue, value -> value);
  }

  private static int parseInt(XmlPullParser xpp, String name, int defaultValue) {
    return parseAttribute(xpp, name, defaultValue, Integer::parseInt);
  }

  private static long parseLong(XmlPullParser xpp, String name, long defaultValue) {
    return parseAttribute(xpp, name, defaultValue, Long::parseLong);
  }

  private static float parseFloat(XmlPullParser xpp, String name, float defaultValue) {
    return parseAttribute(xpp, name, defaultValue, Float::parseFloat);
  }

  public static class RepresentationInfo {
    public final Format format;
    public final List<BaseUrl> baseUrls;
    public final SegmentBase segmentBase;
    public final String drmSchemeType;
    public final ArrayList<SchemeData> drmSchemeDatas;
    public final ArrayList<Descriptor> inbandEventStreams;
    public final long revisionId;
    public final List<Descriptor> essentialProperties;
    public final List<Descriptor> supplementalProperties;

    public RepresentationInfo(Format format, List<BaseUrl> baseUrls, SegmentBase segmentBase, String drmSchemeType,
        ArrayList<SchemeData> drmSchemeDatas, ArrayList<Descriptor> inbandEventStreams,
        List<Descriptor> essentialProperties, List<Descriptor> supplementalProperties, long revisionId) {
      this.format = format;
      this.baseUrls = baseUrls;
      this.segmentBase = segmentBase;
      this.drmSchemeType = drmSchemeType;
      this.drmSchemeDatas = drmSchemeDatas;
      this.inbandEventStreams = inbandEventStreams;
      this.essentialProperties = essentialProperties;
      this.supplementalProperties = supplementalProperties;
      this.revisionId = revisionId;
    }
  }
}
