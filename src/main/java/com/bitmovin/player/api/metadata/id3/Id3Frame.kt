/*
 * Models ID3 frames as subclasses of an abstract frame that carries the frame id. Most subclasses
 * fix their id in the super call, while BinaryFrame, TextInformationFrame and UrlLinkFrame take it
 * from the caller. None are data classes, so frames compare by identity.
 */
package com.bitmovin.player.api.metadata.id3

import com.bitmovin.player.api.metadata.Metadata

/**
 * The id is stored as given; nothing checks its length or characters.
 */
abstract class Id3Frame(val id: String) : Metadata.Entry

class ApicFrame(val mimeType: String?, val description: String?, val pictureType: Int, val pictureData: ByteArray) :
    Id3Frame("APIC")

class BinaryFrame(id: String, val data: ByteArray) : Id3Frame(id)

/**
 * subFrames allows null elements, so code reading it must check each element.
 */
class ChapterFrame(
    val chapterId: String,
    val startTimeMs: Long,
    val endTimeMs: Long,
    val startOffset: Long,
    val endOffset: Long,
    val subFrames: Array<Id3Frame?>,
) : Id3Frame("CHAP")

/**
 * children holds ids as strings, not frame objects.
 */
class ChapterTocFrame(
    val elementId: String,
    val isRoot: Boolean,
    val isOrdered: Boolean,
    val children: Array<String>,
    val subFrames: Array<Id3Frame?>,
) : Id3Frame("CTOC")

class CommentFrame(val language: String, val description: String, val text: String) : Id3Frame("COMM")

class GeobFrame(val mimeType: String?, val filename: String?, val description: String?, val data: ByteArray) :
    Id3Frame("GEOB")

class PrivFrame(val owner: String, val privateData: ByteArray) : Id3Frame("PRIV")

/**
 * One class serves every id passed in; value is non-null and description may be null.
 */
class TextInformationFrame(id: String, val description: String?, val value: String) : Id3Frame(id)

class UrlLinkFrame(id: String, val description: String?, val url: String) : Id3Frame(id)
