/*
 * Writes thumbnail cues as a WebVTT document. The text of each cue points into a sprite image
 * through a URL fragment that gives the thumbnail's region. withSpriteUrl copies a Thumbnail so
 * that it refers to a given sprite Uri, and gets that fragment URL from buildSpriteUrl. writeVtt
 * then writes the timing and text of each thumbnail in list order.
 */
package com.bitmovin.player.media;

import android.net.Uri;

import com.bitmovin.player.api.media.thumbnail.Thumbnail;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.List;

/**
 * Thumbnail track writer that encodes the image sprites into URI that ExoPlayer can parse and use for thumbnail
 * generation.
 */
public final class ThumbnailVttWriter {

    /**
     * Each cue is a blank line, a timing line and the thumbnail text. For example, start 1.5 s and
     * end 3 s become 1500 and 3000 ms and are written as "00:01.500 --> 00:03.000".
     */
    public static void writeVtt(List<Thumbnail> thumbnailList, OutputStream out) throws IOException {
        // With no charset given, the writer encodes with the platform default charset.
        OutputStreamWriter writer = new OutputStreamWriter(out);
        writer.write("WEBVTT\n");

        for (Thumbnail thumbnail : thumbnailList) {
            writer.write("\n");
            writer.write(HandlerUtils.formatVttTime(HandlerUtils.secondsToMillis(thumbnail.getStart())) + " --> " + HandlerUtils.formatVttTime(HandlerUtils.secondsToMillis(thumbnail.getEnd())));
            writer.write("\n");
            writer.write(thumbnail.getText());
            writer.write("\n");
        }

        writer.flush();
        // Closing the writer also closes the caller's stream, so nothing more can be written to
        // out.
        writer.close();
    }

    /**
     * The original is left untouched. The copy keeps its times and region and takes the fragment
     * URL as its last argument.
     */
    public static Thumbnail withSpriteUrl(Thumbnail original, Uri spriteUri) {
        return new Thumbnail(
            original.getStart(),
            original.getEnd(),
            original.getX(), original.getY(), original.getWidth(), original.getHeight(),
            spriteUri,
            buildSpriteUrl(original.getX(), original.getY(), original.getWidth(), original.getHeight(), spriteUri)
        );
    }

    /**
     * A value of -1 marks a missing coordinate. Each coordinate that is present adds its letter to
     * the key and its value to a comma-joined list. For example, x=0, y=90, w=160, h=-1 gives
     * "base#xyw=0,90,160".
     */
    public static String buildSpriteUrl(int x, int y, int width, int height, Uri baseUri) {
        StringBuilder uri = new StringBuilder(baseUri.toString());
        uri.append("#");

        StringBuilder offset = new StringBuilder();
        if (x != -1) {
            uri.append("x");
            offset.append(x);
        }

        if (y != -1) {
            uri.append("y");
            if (offset.length() > 0) {
                offset.append(",");
            }
            offset.append(y);
        }

        if (width != -1) {
            uri.append("w");
            if (offset.length() > 0) {
                offset.append(",");
            }
            offset.append(width);
        }

        if (height != -1) {
            uri.append("h");
            if (offset.length() > 0) {
                offset.append(",");
            }
            offset.append(height);
        }

        // When all four values are -1, the URL ends in a bare "#".
        if (offset.length() > 0) {
            uri.append("=");
            uri.append(offset);
        }

        return uri.toString();
    }

}
