// Stand-in for ExoPlayer's ChapterFrame (a media engine, not served here): an ID3 chapter, as given.
package com.google.android.exoplayer2.metadata.id3;

/**
 * Compares by identity, unlike ExoPlayer's ChapterFrame, whose equals compares its fields and
 * sub-frames.
 */
public final class ChapterFrame extends Id3Frame {
  public final String chapterId;
  public final int startTimeMs;
  public final int endTimeMs;
  public final long startOffset;
  public final long endOffset;
  private final Id3Frame[] subFrames;

  public ChapterFrame(String chapterId, int startTimeMs, int endTimeMs, long startOffset, long endOffset,
      Id3Frame[] subFrames) {
    super("CHAP");
    this.chapterId = chapterId;
    this.startTimeMs = startTimeMs;
    this.endTimeMs = endTimeMs;
    this.startOffset = startOffset;
    this.endOffset = endOffset;
    this.subFrames = subFrames;
  }

  public int getSubFrameCount() {
    return subFrames.length;
  }

  public Id3Frame getSubFrame(int index) {
    return subFrames[index];
  }
}
