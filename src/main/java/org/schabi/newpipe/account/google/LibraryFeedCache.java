/*
 * Keeps one cached feed payload per scope and signed-in principal in a single SQLite table. load
 * and save both build the key as the scope, a colon and the principal, so they must be called with
 * the same pair to find each other's rows. save overwrites any existing row for that key inside a
 * transaction. Any schema upgrade discards every cached feed.
 */
package org.schabi.newpipe.account.google;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

public final class LibraryFeedCache extends SQLiteOpenHelper {

  /** A stored feed: its payload text and when that snapshot was taken. */
  public static final class Row {
    public final String payload;
    public final long updatedAt;

    public Row(final String payload, final long updatedAt) {
      this.payload = payload;
      this.updatedAt = updatedAt;
    }
  }

  public LibraryFeedCache(
      final Context context,
      final String name,
      final SQLiteDatabase.CursorFactory factory,
      final int version) {
    super(context, name, factory, version);
  }

  @Nullable
  public Row load(final String scope, final String signedInPrincipalId) {
    final String cacheKey = scope + ":" + signedInPrincipalId;
    // The limit of 1 matches the primary key, since at most one row can have a given cache_key.
    try (Cursor cursor =
        getReadableDatabase()
            .query(
                "library_feed_cache",
                new String[] {"payload", "updated_at"},
                "cache_key = ?",
                new String[] {cacheKey},
                null,
                null,
                null,
                "1")) {
      // When no row exists for the key, load returns null rather than an empty Row.
      if (!cursor.moveToFirst()) return null;
      return new Row(cursor.getString(0), cursor.getLong(1));
    }
  }

  public void save(
      final String scope,
      final String signedInPrincipalId,
      final String payload,
      final long updatedAt) {
    final SQLiteDatabase database = getWritableDatabase();
    database.beginTransaction();
    try {
      // INSERT OR REPLACE on the cache_key primary key turns a second save for the same key into
      // an overwrite: for example, history:abc keeps only the newest payload and time.
      database.execSQL(
          "INSERT OR REPLACE INTO library_feed_cache (cache_key, payload, updated_at)"
              + " VALUES (?, ?, ?)",
          new Object[] {
            scope + ":" + signedInPrincipalId, payload, updatedAt
          });
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void onCreate(final SQLiteDatabase database) {
    database.execSQL(
        "CREATE TABLE library_feed_cache ("
            + "cache_key TEXT PRIMARY KEY,"
            + "payload TEXT NOT NULL,"
            + "updated_at INTEGER NOT NULL)");
  }

  @Override
  public void onUpgrade(final SQLiteDatabase database, final int oldVersion, final int newVersion) {
    database.execSQL("DROP TABLE IF EXISTS library_feed_cache");
    onCreate(database);
  }
}
