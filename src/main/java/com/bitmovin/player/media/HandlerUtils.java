package com.bitmovin.player.media;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.bitmovin.player.api.offline.OfflineSourceConfig;
import com.bitmovin.player.api.source.SourceConfig;
import com.bitmovin.player.download.OfflineDownloaderFactory;
import com.bitmovin.player.download.OfflineSourceConfigFiles;
import com.bitmovin.player.storage2.FileStore;
import com.bitmovin.player.storage2.TrackState;
import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.gms.cast.framework.CastSession;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Static helpers for threading, subtitle MIME detection, text escaping, WebVTT time formatting,
 * time conversion and offline stream keys.
 */
public class HandlerUtils {

    /**
     * Run the action directly, if we are currently running on the main thread or post the runnable to
     * execute on the specified handler otherwise.
     *
     * @param handler Handler that should handle the action.
     * @param action  Action that should be executed.
     */
    public static void postOrRun(Handler handler, Runnable action) {
        if (action == null) {
            return;
        }

        // On the main thread the action runs inline, whatever looper the handler uses. Off the
        // main thread with a null handler, the action is silently dropped.
        if (isMainThread()) {
            action.run();
        } else if (handler != null) {
            handler.post(action);
        }
    }

    public static String getMimeType(String url) {
        if (url == null) {
            return null;
        }

        // The extension must end the URL or come right before a query, so "subs.vtt?t=1" matches
        // but "subs.vtt.bak" does not. The checks run in the order vtt, ssa, then ttml/xml, and
        // the method returns null when none matches.
        Pattern vtt = Pattern.compile("\\.vtt($|\\?.*$)", Pattern.CASE_INSENSITIVE);
        Pattern ssa = Pattern.compile("\\.ssa($|\\?.*$)", Pattern.CASE_INSENSITIVE);
        Pattern ttml = Pattern.compile("\\.(ttml|xml)($|\\?.*$)", Pattern.CASE_INSENSITIVE);

        if (vtt.matcher(url).find()) {
            return MimeTypes.TEXT_VTT;
        }

        if (ssa.matcher(url).find()) {
            return MimeTypes.TEXT_SSA;
        }

        if (ttml.matcher(url).find()) {
            return MimeTypes.APPLICATION_TTML;
        }

        return null;
    }

    public static String encodeUrlComponent(String url) {
        // Uri.encode leaves '.' as it is, so it is escaped by hand: "a.b c" becomes "a%2Eb%20c".
        return Uri.encode(url).replace(".", "%2E");
    }

    /**
     * @return If the current thread is the main/UI thread.
     */
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * Newlines become <br>. A character at or above 128 becomes a decimal reference to its single
     * UTF-16 unit.
     */
    public static String escapeHtml(String html) {
        if (html == null) {
            return null;
        }

        StringBuilder out = new StringBuilder();
        char[] chars = html.toCharArray();
        boolean previousCharacterWasSpace = false;

        for (char c : chars) {
            boolean isSpace = false;

            // Coalesce consecutive spaces.
            if (c == ' ') {
                // Only every second space in a run becomes &nbsp;, and the flag then resets, so
                // three spaces give " &nbsp; ".
                if (previousCharacterWasSpace) {
                    out.append("&nbsp;");
                    previousCharacterWasSpace = false;
                    continue;
                }
                isSpace = true;
            }
            previousCharacterWasSpace = isSpace;

            switch (c) {
                case '<':
                    out.append("&lt;");
                    break;
                case '>':
                    out.append("&gt;");
                    break;
                case '&':
                    out.append("&amp;");
                    break;
                case '"':
                    out.append("&quot;");
                    break;
                case '\n':
                    out.append("<br>");
                    break;
                // Tabs are rendered like a run of spaces.
                case '\t':
                    out.append("&nbsp; &nbsp; &nbsp;");
                    break;
                default:
                    if (c < 128) {
                        out.append(c);
                    } else {
                        out.append("&#").append((int) c).append(";");
                    }
            }
        }

        return out.toString();
    }

    /**
     * Format milliseconds as WebVTT formatted time.
     *
     * @param totalMillis to be formatted.
     *
     * @return formatted WebVTT time.
     */
    public static String formatVttTime(long totalMillis) {
        StringBuilder sb = new StringBuilder();
        // Example: 3723456 ms splits into 3723 s and 456 ms, giving 1 h, 2 min and 3 s.
        long totalSeconds = totalMillis / 1000;
        long millis = totalMillis - (totalSeconds * 1000);
        long seconds = totalSeconds % 60;
        long minutes = totalSeconds / 60;
        long hours = minutes / 60;
        // The hour field is written only when it is non-zero. Minutes are reduced below 60 only in
        // that case.
        if (hours > 0) {
            minutes = minutes - (hours * 60);
            sb.append(hours).append(":");
        }

        // WebVTT times carry all three digits of the milliseconds, which a reader takes as a whole
        // number: 20.5 s is 00:20.500, as 00:20.5 would be read as 20.005 s.
        sb.append(String.format("%02d:%02d.%03d", minutes, seconds, millis));

        return sb.toString();
    }

    /**
     * @param castSession Cast session whose state should be checked.
     *
     * @return If {@code castSession} is not null and is in the CONNECTED state, returns {@code true}; else returns {@code false}
     */
    public static boolean isCastSessionConnected(CastSession castSession) {
        return castSession != null && castSession.isConnected();
    }

    /**
     * Determines if two objects are equal, handling both null and different-but-equivalent objects.
     * Differs from using {@code Object.equals} because calling a.equals(b) will throw a NullPointerException if
     * {@code a} is null.
     */
    public static boolean areEqual(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Converts an internal library Cue object into an Exoplayer Cue object
     * @param cue The Cue object to convert
     * @return   The converted Cue object
     */
    public static Cue toExoCue(com.bitmovin.player.api.media.subtitle.Cue cue) {
        return new Cue.Builder()
            .setBitmap(cue.getImage())
            .setText(cue.getText())
            .setTextAlignment(cue.getTextAlignment())
            .setPosition(cue.getFractionalPosition())
            .setPositionAnchor(cue.getPositionAnchor().getValue())
            .setLine(cue.getLine(), cue.getLineType().getValue())
            .setLineAnchor(cue.getLineAnchor().getValue())
            .setSize(cue.getSize())
            .setBitmapHeight(cue.getBitmapHeight())
            .setWindowColor(cue.getWindowColor())
            .build();
    }

    /**
     * Maps the entries of the given map to a list of Android Pairs.
     * @param map     The map
     * @return        The mapped list
     */
    public static <T,E> List<Pair<T, E>> mapToPairs(Map<T,E> map) {
        List<Pair<T, E>> list = new ArrayList<>();
        // The list follows the map's iteration order.
        for (Map.Entry<T,E> entry : map.entrySet()) {
            list.add(Pair.create(entry.getKey(), entry.getValue()));
        }
        return list;
    }

    /**
     * Gets the offline stream keys for a given SourceConfig
     * @param sourceConfig The SourceConfig for which the stream keys are sought
     * @return             The stream keys of the given SourceConfig
     * @throws IOException If there was an error accessing the filesystem
     */
    public static List<StreamKey> getOfflineStreamKeys(SourceConfig sourceConfig) throws IOException {
        // The result is null when the config is not an OfflineSourceConfig restricted to offline.
        // A restricted config returns a list that may be empty.
        List<StreamKey> streamKeyList = new ArrayList<>();

        if (!(sourceConfig instanceof OfflineSourceConfig)) {
            return null;
        }

        OfflineSourceConfig offlineSourceConfig = (OfflineSourceConfig) sourceConfig;

        if (!offlineSourceConfig.isRestrictToOffline()) {
            return null;
        }

        FileStore trackFileStore = new FileStore(OfflineSourceConfigFiles.getTrackStateFile(offlineSourceConfig));

        TrackState[] downloadedTracks = trackFileStore.readEntries(OfflineDownloaderFactory.parsers);

        for (TrackState trackState : downloadedTracks) {
            // Track states whose entry is not a StreamKey are skipped.
            if (trackState.getEntry() instanceof StreamKey) {
                streamKeyList.add((StreamKey) trackState.getEntry());
            }
        }

        return streamKeyList;
    }

    public static String stripChar(String s, char c) {
            // s must hold at least one character. At most one c is removed from each end: "/a/b/"
            // with '/' gives "a/b".
            int startIndex = (s.charAt(0) == c) ? 1 : 0;
            if(s.charAt(s.length() - 1) == c) {
                return s.substring(startIndex, s.length()-1);
            }
            return s.substring(startIndex);
    }

    /**
     * Converts the seconds to milliseconds
     * @param seconds    The time in seconds
     * @return  The time in milliseconds
     */
    public static long secondsToMillis(double seconds) {
        // The cast truncates toward zero, so 1.2345 s gives 1234 ms.
        return (long) (seconds * 1000.0);
    }

    /**
     * Converts milliseconds to seconds
     * @param millis    The time in milliseconds
     * @return The time in seconds
     */
    public static double millisToSeconds(long millis) {
        return millis / 1000.0;
    }

    /**
     * Converts from microseconds to seconds
     * @param microseconds  The time in microseconds
     * @return  The time in seconds
     */
    public static double microsToSeconds(long microseconds) {
        return ((double)microseconds/(1000000));
    }


}
