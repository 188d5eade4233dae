/*
 * Supplies ExoPlayer's DatabaseProvider with a SQLite database at version 1 that creates no
 * tables. Nothing happens on create or upgrade. When a lower version is opened over a newer file,
 * every schema object is dropped, leaving an empty database.
 */
package com.bitmovin.player.database

import android.content.Context
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.google.android.exoplayer2.database.DatabaseProvider
import com.google.android.exoplayer2.util.Log

internal class BitmovinDatabaseProvider(context: Context) :
  SQLiteOpenHelper(context.applicationContext, DATABASE_NAME, null, VERSION), DatabaseProvider {

  override fun onCreate(db: SQLiteDatabase) {
  }

  override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
  }

  override fun onDowngrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    dropAllTables(db)
  }

  private fun dropAllTables(db: SQLiteDatabase) {
    db.query(
      /*table =*/
      "sqlite_master", /*columns =*/
      arrayOf(
        "type",
        "name"
      ), /*selection =*/
      null, /*selectionArgs =*/
      null, /*groupBy =*/
      null, /*having =*/
      null, /*orderBy =*/
      null
    )
      .use { cursor ->
        while (cursor.moveToNext()) {
          val type = cursor.getString(0)
          val name = cursor.getString(1)
          // SQLite manages sqlite_sequence itself and it cannot be dropped, so it is skipped.
          if ("sqlite_sequence" == name) {
            continue
          }
          // The type read from sqlite_master (table, index, view or trigger) forms the statement.
          // IF EXISTS covers indexes already removed along with their table. A failing drop is
          // only logged, so the loop goes on.
          val dropQuery = "DROP $type IF EXISTS $name"
          try {
            db.execSQL(dropQuery)
          } catch (sqlException: SQLException) {
            Log.e(TAG, "Error executing $dropQuery", sqlException)
          }

        }
      }
  }

  companion object {

    private const val TAG = "BitmovinDatabaseProvider"

    internal const val DATABASE_NAME = "bitmovin_internal.db"
    internal const val VERSION = 1
  }

}
