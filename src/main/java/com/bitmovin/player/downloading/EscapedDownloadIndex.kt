/*
 * Download index whose table name is replaced by its SQL-escaped form once the base constructor
 * has run.
 */
package com.bitmovin.player.downloading

import android.database.DatabaseUtils
import com.google.android.exoplayer2.database.DatabaseProvider
import com.google.android.exoplayer2.offline.DefaultDownloadIndex

internal class EscapedDownloadIndex(
    databaseProvider: DatabaseProvider,
    tableName: String
) : DefaultDownloadIndex(databaseProvider, tableName) {
    init {
        this.tableName = DatabaseUtils.sqlEscapeString(tableName)
    }
}
