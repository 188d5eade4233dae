/*
 * Turns ExoPlayer metadata into the player's Metadata objects for three sources: SCTE tags from
 * HLS playlists, ID3 frames and emsg event messages. SCTE text is split into attributes by a
 * regex, and each attribute becomes a key/value ScteMessage; ID3 frames are mapped type by type,
 * recursing into chapter frames; emsg entries are copied field by field. Each Metadata pairs the
 * converted entries with a start time, which for ID3 and emsg comes straight from the caller.
 */
package com.bitmovin.player.media;

import com.bitmovin.player.api.metadata.Metadata;
import com.bitmovin.player.api.metadata.scte.ScteMessage;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.metadata.emsg.EventMessage;
import com.google.android.exoplayer2.metadata.id3.ApicFrame;
import com.google.android.exoplayer2.metadata.id3.BinaryFrame;
import com.google.android.exoplayer2.metadata.id3.ChapterFrame;
import com.google.android.exoplayer2.metadata.id3.ChapterTocFrame;
import com.google.android.exoplayer2.metadata.id3.CommentFrame;
import com.google.android.exoplayer2.metadata.id3.GeobFrame;
import com.google.android.exoplayer2.metadata.id3.Id3Frame;
import com.google.android.exoplayer2.metadata.id3.PrivFrame;
import com.google.android.exoplayer2.metadata.id3.TextInformationFrame;
import com.google.android.exoplayer2.metadata.id3.UrlLinkFrame;
import com.google.android.exoplayer2.source.hls.playlist.ScteTag;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MetadataConverter {
    private static final Logger logger = LoggerFactory.getLogger(MetadataConverter.class);
    /**
     * The first alternative takes a key="quoted value" pair up to the comma after the closing
     * quote, so commas inside quotes stay in one attribute; the second takes any comma-free run
     * before a comma, including an empty one.
     */
    private static final Pattern SCTE_ATTRIBUTE_PATTERN = Pattern.compile("([^,]*=\"[^\"]*\"),|([^,]*),");

    /**
     * Attributes that fail to parse are dropped, and the tag's microsecond offset becomes
     * seconds, the unit of Metadata's start time.
     */
    public static Metadata convertScte(ScteTag scteTag) {
        ArrayList arrayList = new ArrayList();
        // scteTag.message must not be null, since Pattern.matcher rejects null input.
        for (String attribute : splitScteMessage(scteTag.message)) {
            ScteMessage parseScteMessage = parseScteMessage(attribute);
            if (parseScteMessage == null) {
                continue;
            }
            arrayList.add(parseScteMessage);
        }
        return new Metadata(arrayList, HandlerUtils.microsToSeconds(scteTag.startOffsetUs));
    }

    /**
     * Each entry is cast to Id3Frame, so a non-ID3 entry throws ClassCastException; frames of an
     * unknown type are kept as null entries, and d is passed through as the start time.
     */
    public static Metadata convertId3(com.google.android.exoplayer2.metadata.Metadata metadata, double d) {
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < metadata.length(); i++) {
            arrayList.add(convertId3Frame((Id3Frame) metadata.get(i)));
        }
        return new Metadata(arrayList, d);
    }

    public static Metadata convertEmsg(com.google.android.exoplayer2.metadata.Metadata metadata, double d) {
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < metadata.length(); i++) {
            // Entries must be EventMessage instances, or this cast fails.
            EventMessage eventMessage = (EventMessage) metadata.get(i);
            // C.TIME_UNSET marks an unknown duration and becomes null; any other duration is
            // passed on as a Long unchanged.
            arrayList.add(new com.bitmovin.player.api.metadata.emsg.EventMessage(eventMessage.schemeIdUri, eventMessage.value, eventMessage.durationMs == C.TIME_UNSET ? null : Long.valueOf(eventMessage.durationMs), eventMessage.id, eventMessage.messageData));
        }
        return new Metadata(arrayList, d);
    }

    /**
     * The pattern only matches text ending in a comma, so the tail after the last match is added
     * separately. Example: a=1,b="x,y",c gives a=1, b="x,y" and c. With no comma at all, the whole
     * string is the one attribute.
     */
    private static List<String> splitScteMessage(String str) {
        Matcher matcher = SCTE_ATTRIBUTE_PATTERN.matcher(str);
        ArrayList arrayList = new ArrayList();
        // i holds the end of the last match, which is the index after the last comma consumed; -1
        // marks that nothing matched.
        int i = -1;
        while (matcher.find()) {
            i = matcher.end();
            String group = matcher.group(1);
            // Group 1 is null when the unquoted alternative matched, so the text comes from group
            // 2 instead.
            if (group == null) {
                group = matcher.group(2);
            }
            arrayList.add(group);
        }
        if (i < 0) {
            i = 0;
        }
        // The tail is added even when empty: a=1, yields a=1 and an empty string, and an empty
        // message yields one empty string; parseScteMessage turns each empty string into a message
        // with an empty key and a null value.
        arrayList.add(str.substring(i));
        return arrayList;
    }

    /**
     * Dispatches on the concrete ExoPlayer frame class and copies its fields into the same-named
     * API frame; chapter and table-of-contents frames convert their sub-frames recursively, and
     * any other class is logged and returns null.
     */
    private static com.bitmovin.player.api.metadata.id3.Id3Frame convertId3Frame(Id3Frame id3Frame) {
        com.bitmovin.player.api.metadata.id3.Id3Frame bitmovinFrame;
        if (id3Frame instanceof ApicFrame) {
            ApicFrame apicFrame = (ApicFrame) id3Frame;
            bitmovinFrame = new com.bitmovin.player.api.metadata.id3.ApicFrame(apicFrame.mimeType, apicFrame.description, apicFrame.pictureType, apicFrame.pictureData);
        } else if (id3Frame instanceof BinaryFrame) {
            BinaryFrame binaryFrame = (BinaryFrame) id3Frame;
            bitmovinFrame = new com.bitmovin.player.api.metadata.id3.BinaryFrame(binaryFrame.id, binaryFrame.data);
        } else {
            if (id3Frame instanceof ChapterFrame) {
                ChapterFrame chapterFrame = (ChapterFrame) id3Frame;
                String chapterId = chapterFrame.chapterId;
                long startTimeMs = chapterFrame.startTimeMs;
                long endTimeMs = chapterFrame.endTimeMs;
                long startOffset = chapterFrame.startOffset;
                long endOffset = chapterFrame.endOffset;
                // The array is sized to the sub-frame count; a sub-frame of an unknown type leaves
                // a null slot rather than shortening the array.
                com.bitmovin.player.api.metadata.id3.Id3Frame[] subFrames = new com.bitmovin.player.api.metadata.id3.Id3Frame[chapterFrame.getSubFrameCount()];
                for (int i = 0; i < chapterFrame.getSubFrameCount(); i++) {
                    subFrames[i] = convertId3Frame(chapterFrame.getSubFrame(i));
                }
                bitmovinFrame = new com.bitmovin.player.api.metadata.id3.ChapterFrame(chapterId, startTimeMs, endTimeMs, startOffset, endOffset, subFrames);
            } else if (id3Frame instanceof ChapterTocFrame) {
                ChapterTocFrame chapterTocFrame = (ChapterTocFrame) id3Frame;
                String elementId = chapterTocFrame.elementId;
                boolean isRoot = chapterTocFrame.isRoot;
                boolean isOrdered = chapterTocFrame.isOrdered;
                String[] children = chapterTocFrame.children;
                // Uses the same recursion as chapter frames, so nesting of any depth is converted.
                com.bitmovin.player.api.metadata.id3.Id3Frame[] tocSubFrames = new com.bitmovin.player.api.metadata.id3.Id3Frame[chapterTocFrame.getSubFrameCount()];
                for (int i2 = 0; i2 < chapterTocFrame.getSubFrameCount(); i2++) {
                    tocSubFrames[i2] = convertId3Frame(chapterTocFrame.getSubFrame(i2));
                }
                bitmovinFrame = new com.bitmovin.player.api.metadata.id3.ChapterTocFrame(elementId, isRoot, isOrdered, children, tocSubFrames);
            } else if (id3Frame instanceof CommentFrame) {
                CommentFrame commentFrame = (CommentFrame) id3Frame;
                bitmovinFrame = new com.bitmovin.player.api.metadata.id3.CommentFrame(commentFrame.language, commentFrame.description, commentFrame.text);
            } else if (id3Frame instanceof GeobFrame) {
                GeobFrame geobFrame = (GeobFrame) id3Frame;
                bitmovinFrame = new com.bitmovin.player.api.metadata.id3.GeobFrame(geobFrame.mimeType, geobFrame.filename, geobFrame.description, geobFrame.data);
            } else if (id3Frame instanceof PrivFrame) {
                PrivFrame privFrame = (PrivFrame) id3Frame;
                bitmovinFrame = new com.bitmovin.player.api.metadata.id3.PrivFrame(privFrame.owner, privFrame.privateData);
            } else if (id3Frame instanceof TextInformationFrame) {
                TextInformationFrame textInformationFrame = (TextInformationFrame) id3Frame;
                bitmovinFrame = new com.bitmovin.player.api.metadata.id3.TextInformationFrame(textInformationFrame.id, textInformationFrame.description, textInformationFrame.value);
            } else if (id3Frame instanceof UrlLinkFrame) {
                UrlLinkFrame urlLinkFrame = (UrlLinkFrame) id3Frame;
                bitmovinFrame = new com.bitmovin.player.api.metadata.id3.UrlLinkFrame(urlLinkFrame.id, urlLinkFrame.description, urlLinkFrame.url);
            } else {
                logger.debug("exoPlayerFrame could not be converted to a bitmovinFrame");
                bitmovinFrame = null;
            }
        }
        return bitmovinFrame;
    }

    private static ScteMessage parseScteMessage(String str) {
        if (str == null) {
            return null;
        }
        // Split only at the first '=' so values containing '=' stay whole.
        String[] parts = str.split("=", 2);
        String key = parts[0];
        // The key is kept untrimmed, so spaces before it survive; the value goes through stripChar
        // with a double quote, and an attribute without '=' gets a null value. Example: ID="x=1"
        // gives key ID and the stripped form of "x=1".
        return new ScteMessage(key, parts.length > 1 ? HandlerUtils.stripChar(parts[1], '\"') : null);
    }
}
