/*
 * Derives the on-disk locations of one offline content item. Every file sits directly under
 * rootFolder/contentID, except the thumbnail track, which sits in its thumb subdirectory.
 */
package com.bitmovin.player.download

import com.bitmovin.player.offline.OfflineContent
import java.io.File

fun OfflineContent.getDataFile(): File =
    File(getContentPath(), "data")

fun OfflineContent.getWctnFile(): File =
    File(getContentPath(), ".wctn")

fun OfflineContent.getCtnFile(): File =
    File(getContentPath(), ".ctn")

/**
 * The file name is prefixed with the content ID, so an ID of abc gives abc-data.
 */
fun OfflineContent.getNamedDataFile(): File =
    File(getContentPath(), "$contentID-data")

fun OfflineContent.getStateFile(): File =
    File(getContentPath(), "state")

fun OfflineContent.getDrmFile(): File =
    File(getContentPath(), ".drm")

/**
 * Returned as a String; the functions above wrap it in File again.
 */
fun OfflineContent.getContentPath(): String =
    File(rootFolder, contentID).path

fun OfflineContent.getThumbDir(): File =
    File(getContentPath(), "thumb")

fun OfflineContent.getThumbTrackFile(): File =
    File(getThumbDir(), "thumb.vtt")
