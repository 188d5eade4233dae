// Stand-in for ExoPlayer's DatabaseProvider (a media engine, not served here): the database for offline state.
package com.google.android.exoplayer2.database;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public interface DatabaseProvider {
  SQLiteDatabase getWritableDatabase() throws SQLException;

  SQLiteDatabase getReadableDatabase() throws SQLException;
}
