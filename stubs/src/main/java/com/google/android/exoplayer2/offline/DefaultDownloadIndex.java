// Stand-in for ExoPlayer's DefaultDownloadIndex (a media engine, not served here): downloads stored in an SQLite table of the given database.
package com.google.android.exoplayer2.offline;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;
import com.google.android.exoplayer2.database.DatabaseProvider;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DefaultDownloadIndex implements WritableDownloadIndex {
  private static final String[] COLUMNS = {"id", "mime_type", "uri", "stream_keys", "custom_cache_key", "data",
      "state", "start_time_ms", "update_time_ms", "content_length", "stop_reason", "failure_reason",
      "percent_downloaded", "bytes_downloaded"};

  protected String tableName;
  private final DatabaseProvider databaseProvider;
  private boolean initialized;

  public DefaultDownloadIndex(DatabaseProvider databaseProvider, String name) {
    this.databaseProvider = databaseProvider;
    this.tableName = "ExoPlayerDownloads" + name;
  }

  @Override
  public Download getDownload(String id) throws IOException {
    try (DownloadCursor cursor = query("id = ?", new String[] {id})) {
      return cursor.moveToFirst() ? cursor.getDownload() : null;
    }
  }

  @Override
  public DownloadCursor getDownloads() throws IOException {
    return query(null, null);
  }

  @Override
  public DownloadCursor getDownloads(int... states) throws IOException {
    if (states.length == 0) {
      return query(null, null);
    }
    StringBuilder selection = new StringBuilder("state IN (");
    for (int i = 0; i < states.length; i++) {
      selection.append(i > 0 ? "," : "").append(states[i]);
    }
    return query(selection.append(')').toString(), null);
  }

  @Override
  public void putDownload(Download download) throws IOException {
    ensureInitialized();
    ContentValues values = new ContentValues();
    values.put("id", download.request.id);
    values.put("mime_type", download.request.mimeType);
    values.put("uri", download.request.uri.toString());
    List<String> keys = new ArrayList<>();
    for (StreamKey key : download.request.streamKeys) {
      keys.add(key.periodIndex + "." + key.groupIndex + "." + key.streamIndex);
    }
    values.put("stream_keys", TextUtils.join(",", keys));
    values.put("custom_cache_key", download.request.customCacheKey);
    values.put("data", download.request.data);
    values.put("state", download.state);
    values.put("start_time_ms", download.startTimeMs);
    values.put("update_time_ms", download.updateTimeMs);
    values.put("content_length", download.contentLength);
    values.put("stop_reason", download.stopReason);
    values.put("failure_reason", download.failureReason);
    values.put("percent_downloaded", download.getPercentDownloaded());
    values.put("bytes_downloaded", download.getBytesDownloaded());
    try {
      databaseProvider.getWritableDatabase().replaceOrThrow(tableName, null, values);
    } catch (SQLException e) {
      throw new IOException(e);
    }
  }

  @Override
  public void removeDownload(String id) throws IOException {
    ensureInitialized();
    try {
      databaseProvider.getWritableDatabase().delete(tableName, "id = ?", new String[] {id});
    } catch (SQLException e) {
      throw new IOException(e);
    }
  }

  @Override
  public void setDownloadingStatesToQueued() throws IOException {
    ensureInitialized();
    try {
      ContentValues values = new ContentValues();
      values.put("state", Download.STATE_QUEUED);
      databaseProvider.getWritableDatabase().update(tableName, values, "state = ?",
          new String[] {Integer.toString(Download.STATE_DOWNLOADING)});
    } catch (SQLException e) {
      throw new IOException(e);
    }
  }

  private DownloadCursor query(String selection, String[] selectionArgs) throws IOException {
    ensureInitialized();
    Cursor cursor;
    try {
      cursor = databaseProvider.getReadableDatabase().query(tableName, COLUMNS, selection, selectionArgs, null, null,
          "start_time_ms ASC");
    } catch (SQLException e) {
      throw new IOException(e);
    }
    return new DownloadCursor() {
      @Override
      public Download getDownload() {
        DownloadRequest.Builder request = new DownloadRequest.Builder(cursor.getString(0), Uri.parse(cursor.getString(2)))
            .setMimeType(cursor.getString(1)).setCustomCacheKey(cursor.getString(4)).setData(cursor.getBlob(5));
        List<StreamKey> streamKeys = new ArrayList<>();
        String keys = cursor.getString(3);
        for (String key : TextUtils.isEmpty(keys) ? new String[0] : keys.split(",")) {
          String[] parts = key.split("\\.");
          streamKeys.add(new StreamKey(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2])));
        }
        DownloadProgress progress = new DownloadProgress();
        progress.percentDownloaded = cursor.getFloat(12);
        progress.bytesDownloaded = cursor.getLong(13);
        return new Download(request.setStreamKeys(streamKeys).build(), cursor.getInt(6), cursor.getLong(7),
            cursor.getLong(8), cursor.getLong(9), cursor.getInt(10), cursor.getInt(11), progress);
      }

      @Override
      public int getCount() {
        return cursor.getCount();
      }

      @Override
      public boolean moveToFirst() {
        return cursor.moveToFirst();
      }

      @Override
      public boolean moveToNext() {
        return cursor.moveToNext();
      }

      @Override
      public void close() {
        cursor.close();
      }
    };
  }

  private synchronized void ensureInitialized() throws IOException {
    if (initialized) {
      return;
    }
    try {
      SQLiteDatabase database = databaseProvider.getWritableDatabase();
      // Unlike ExoPlayer, which keeps a schema version for the table and drops and recreates the
      // table when that version differs, this stub only creates the table if it is absent. A table
      // already there with other columns is kept as it is, and later inserts or reads may then
      // fail with an SQLException, which reaches callers as an IOException.
      database.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + " (id TEXT PRIMARY KEY NOT NULL, mime_type TEXT,"
          + " uri TEXT NOT NULL, stream_keys TEXT NOT NULL, custom_cache_key TEXT, data BLOB NOT NULL,"
          + " state INTEGER NOT NULL, start_time_ms INTEGER NOT NULL, update_time_ms INTEGER NOT NULL,"
          + " content_length INTEGER NOT NULL, stop_reason INTEGER NOT NULL, failure_reason INTEGER NOT NULL,"
          + " percent_downloaded REAL NOT NULL, bytes_downloaded INTEGER NOT NULL)");
      initialized = true;
    } catch (SQLException e) {
      throw new IOException(e);
    }
  }
}
