/*
 * Packs many small one-argument functions into one Function1 object, chosen by the kind given at
 * construction. They cover image helpers, database work over an open SQLiteConnection, theme
 * drawables, accessors of a playlist stream entry, a JSON builder setting and a bit test. invoke
 * casts its argument to the type the kind needs, so a wrong argument throws ClassCastException,
 * and the result is typed Any?, so callers cast it back. Each database kind prepares one
 * statement, steps it, reads what it needs and closes it in finally, which releases the statement
 * even when reading fails. Kinds above 14, and negative ones, go to the else branch.
 */
package org.schabi.newpipe.util.image

import android.content.Context
import android.graphics.drawable.LayerDrawable

import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.sqlite.SQLiteConnection

import kotlin.Pair
import kotlin.Unit

import kotlinx.serialization.json.JsonBuilder

import org.schabi.newpipe.R
import org.schabi.newpipe.database.playlist.PlaylistMetadataEntry
import org.schabi.newpipe.database.playlist.PlaylistStreamEntry
import org.schabi.newpipe.database.playlist.model.PlaylistRemoteEntity
import org.schabi.newpipe.database.subscription.SubscriptionEntity
import org.schabi.newpipe.extractor.Image
import org.schabi.newpipe.local.playlist.linkHandler
import org.schabi.newpipe.util.ThemeHelper

// Several single-argument functions sharing one class; kind selects the behaviour.
class FunctionByKind(val kind: Int) : Function1<Any?, Any?> {

    /**
     * One object returns different result types depending on its kind: a Pair for 0, a row count
     * for 1, lists of entities for 3, 4 and 7, and a Boolean for 14.
     */
    override fun invoke(o: Any?): Any? {
        return when (kind) {
            // Kind 0: the argument must be an Image, and the pair's second value is whatever
            // ImageStrategy estimates for it.
            0 -> {
                // Pairs each image with its estimated pixel count, for ranking.
                val image = o as Image
                // pixel count estimated for a 16:9 frame
                Pair(image, ImageStrategy.estimatePixelCount(image, 16.0 / 9.0))
            }

            // Kind 1 runs on the connection it is given and opens no transaction of its own.
            1 -> {
                val connection = o as SQLiteConnection
                // stream_history is emptied by one statement, so the returned count is the number
                // of history rows there were.
                val statement = connection.prepare("DELETE FROM stream_history")
                try {
                    // Deletes every row. The result is the number of rows changed by that
                    // statement.
                    statement.step()
                    getTotalChangedRows(connection)
                } finally {
                    statement.close()
                }
            }

            // Kind 2: COUNT(*) always yields one non-NULL row, so for this query the result is a
            // Long, 0 for an empty table, and the null branch never applies.
            2 -> {
                val connection = o as SQLiteConnection
                val statement = connection.prepare("SELECT COUNT(*) FROM playlists")
                try {
                    // Gives null when no row comes back or the count is NULL.
                    if (statement.step() && !statement.isNull(0)) statement.getLong(0) else null
                } finally {
                    statement.close()
                }
            }

            3 -> {
                val connection = o as SQLiteConnection
                // Kind 3: rows come back ordered by display_index, and an empty table gives an
                // empty list, not null.
                val statement = connection.prepare("SELECT * FROM remote_playlists ORDER BY display_index")
                try {
                    // Because the query uses SELECT *, columns are found by name. A missing column
                    // throws instead of reading the wrong field.
                    val uidIndex = getColumnIndexOrThrow(statement, "uid")
                    val serviceIdIndex = getColumnIndexOrThrow(statement, "service_id")
                    val nameIndex = getColumnIndexOrThrow(statement, "name")
                    val urlIndex = getColumnIndexOrThrow(statement, "url")
                    val thumbnailUrlIndex = getColumnIndexOrThrow(statement, "thumbnail_url")
                    val uploaderIndex = getColumnIndexOrThrow(statement, "uploader")
                    val displayIndexIndex = getColumnIndexOrThrow(statement, "display_index")
                    val streamCountIndex = getColumnIndexOrThrow(statement, "stream_count")
                    val list = ArrayList<PlaylistRemoteEntity>()
                    // step returns false after the last row, which ends the loop.
                    while (statement.step()) {
                        // uid, service_id and display_index are read without a null check. The
                        // other columns may be NULL and map to null.
                        val uid = statement.getLong(uidIndex)
                        // service_id is read as a 64-bit integer and narrowed with toInt, which
                        // keeps only the low 32 bits.
                        val serviceId = statement.getLong(serviceIdIndex).toInt()
                        val name = if (statement.isNull(nameIndex)) null else statement.getText(nameIndex)
                        val url = if (statement.isNull(urlIndex)) null else statement.getText(urlIndex)
                        val thumbnailUrl = if (statement.isNull(thumbnailUrlIndex)) null
                        else statement.getText(thumbnailUrlIndex)
                        val uploader = if (statement.isNull(uploaderIndex)) null
                        else statement.getText(uploaderIndex)
                        val displayIndex = statement.getLong(displayIndexIndex)
                        val streamCount = if (statement.isNull(streamCountIndex)) null
                        else statement.getLong(streamCountIndex)
                        // The arguments are positional, so their order must follow
                        // PlaylistRemoteEntity's constructor.
                        list.add(
                            PlaylistRemoteEntity(
                                uid, serviceId, name, url, thumbnailUrl, uploader, displayIndex, streamCount
                            )
                        )
                    }
                    list
                } finally {
                    statement.close()
                }
            }

            // Kind 4 lists local playlists with their stream counts and thumbnail URLs. The scalar
            // subquery gives the thumbnail_url of the stream whose uid equals the playlist's
            // thumbnail_stream_id, or NULL when there is none. GROUP BY uid keeps one row per
            // playlist. Example: a playlist with three rows in playlist_stream_join gets
            // streamCount 3.
            4 -> {
                val connection = o as SQLiteConnection
                val statement = connection.prepare("\n        SELECT uid, name, is_thumbnail_permanent, thumbnail_stream_id, display_index,\n        (SELECT thumbnail_url FROM streams WHERE streams.uid = thumbnail_stream_id) AS thumbnail_url,\n\n        COALESCE(COUNT(playlist_id), 0) AS streamCount FROM playlists\n\n        LEFT JOIN playlist_stream_join\n        ON playlists.uid = playlist_id\n\n        GROUP BY uid\n        ORDER BY display_index\n        ")
                try {
                    val list = ArrayList<PlaylistMetadataEntry>()
                    while (statement.step()) {
                        // The positional indexes must match the column order of the SELECT above.
                        // Reordering the query means updating every index here.
                        val uid = statement.getLong(0)
                        val name = if (statement.isNull(1)) null else statement.getText(1)
                        val permanentFlag = if (statement.isNull(2)) null else statement.getLong(2).toInt()
                        // A zero flag maps to false, any other value to true, and NULL stays null.
                        val isThumbnailPermanent = permanentFlag?.let { it != 0 }
                        val thumbnailStreamId = if (statement.isNull(3)) null else statement.getLong(3)
                        // display_index may be NULL here, unlike in kind 3, where it is read
                        // without a check.
                        val displayIndex = if (statement.isNull(4)) null else statement.getLong(4)
                        val thumbnailUrl = if (statement.isNull(5)) null else statement.getText(5)
                        // Never NULL. The LEFT JOIN keeps playlists with no streams, and
                        // COUNT(playlist_id) gives 0 for them.
                        val streamCount = statement.getLong(6)
                        // The constructor takes thumbnailUrl third, before displayIndex, which is
                        // not the SELECT's column order.
                        list.add(
                            PlaylistMetadataEntry(
                                uid, name, thumbnailUrl, displayIndex, isThumbnailPermanent,
                                thumbnailStreamId, streamCount
                            )
                        )
                    }
                    list
                } finally {
                    statement.close()
                }
            }

            // Kind 5 returns how many unreferenced streams were removed; 0 means every stream is
            // still referenced somewhere.
            5 -> {
                val connection = o as SQLiteConnection
                // Removes only streams that no history entry, playlist entry or feed entry refers
                // to. A stream referenced anywhere is kept.
                val statement = connection.prepare("\n        DELETE FROM streams WHERE\n\n        NOT EXISTS (SELECT 1 FROM stream_history sh\n        WHERE sh.stream_id = streams.uid)\n\n        AND NOT EXISTS (SELECT 1 FROM playlist_stream_join ps\n        WHERE ps.stream_id = streams.uid)\n\n        AND NOT EXISTS (SELECT 1 FROM feed f\n        WHERE f.stream_id = streams.uid)\n        ")
                try {
                    statement.step()
                    getTotalChangedRows(connection)
                } finally {
                    statement.close()
                }
            }

            // Kind 6 deletes every row of stream_state and returns the count, so 0 means the table
            // was already empty.
            6 -> {
                val connection = o as SQLiteConnection
                val statement = connection.prepare("DELETE FROM stream_state")
                try {
                    statement.step()
                    getTotalChangedRows(connection)
                } finally {
                    statement.close()
                }
            }

            7 -> {
                val connection = o as SQLiteConnection
                // Sorts by name ignoring case, so "abc" and "ABC" sort together.
                val statement = connection.prepare("SELECT * FROM subscriptions ORDER BY name COLLATE NOCASE ASC")
                try {
                    val uidIndex = getColumnIndexOrThrow(statement, "uid")
                    val serviceIdIndex = getColumnIndexOrThrow(statement, "service_id")
                    val urlIndex = getColumnIndexOrThrow(statement, "url")
                    val nameIndex = getColumnIndexOrThrow(statement, "name")
                    val avatarUrlIndex = getColumnIndexOrThrow(statement, "avatar_url")
                    val subscriberCountIndex = getColumnIndexOrThrow(statement, "subscriber_count")
                    val descriptionIndex = getColumnIndexOrThrow(statement, "description")
                    val notificationModeIndex = getColumnIndexOrThrow(statement, "notification_mode")
                    val list = ArrayList<SubscriptionEntity>()
                    while (statement.step()) {
                        val uid = statement.getLong(uidIndex)
                        val serviceId = statement.getLong(serviceIdIndex).toInt()
                        val url = if (statement.isNull(urlIndex)) null else statement.getText(urlIndex)
                        val name = if (statement.isNull(nameIndex)) null else statement.getText(nameIndex)
                        val avatarUrl = if (statement.isNull(avatarUrlIndex)) null
                        else statement.getText(avatarUrlIndex)
                        val subscriberCount = if (statement.isNull(subscriberCountIndex)) null
                        else statement.getLong(subscriberCountIndex)
                        val description = if (statement.isNull(descriptionIndex)) null
                        else statement.getText(descriptionIndex)
                        // notification_mode is read without a null check, unlike the nullable text
                        // columns.
                        val notificationMode = statement.getLong(notificationModeIndex).toInt()
                        // The arguments follow SubscriptionEntity's constructor order, where url
                        // comes before name, unlike in kind 3.
                        list.add(
                            SubscriptionEntity(
                                uid, serviceId, url, name, avatarUrl, subscriberCount, description,
                                notificationMode
                            )
                        )
                    }
                    list
                } finally {
                    statement.close()
                }
            }

            // Kind 8 builds a new LayerDrawable on each call. It uses the dashed_border attribute
            // and the platform's selectableItemBackground attribute, both looked up through
            // ThemeHelper with the given context.
            8 -> {
                val context = o as Context
                val drawables = arrayOf(
                    ThemeHelper.resolveDrawable(context, R.attr.dashed_border),
                    ThemeHelper.resolveDrawable(context, android.R.attr.selectableItemBackground)
                )
                // Layers are drawn in array order, so the selectable background sits on top of the
                // dashed border.
                LayerDrawable(drawables)
            }

            // Kind 9 gives the selectable background alone, without kind 8's dashed border.
            9 -> {
                val context = o as Context
                ThemeHelper.resolveDrawable(context, android.R.attr.selectableItemBackground)
            }

            // Kinds 10, 11 and 12 take a PlaylistStreamEntry: 10 gives its stream's URL, 11 the
            // result of linkHandler.getId on that URL, and 12 the stream entity itself.
            10 -> {
                val entry = o as PlaylistStreamEntry
                entry.streamEntity.url
            }

            11 -> {
                val entry = o as PlaylistStreamEntry
                val url = entry.streamEntity.url
                // Any exception from getId becomes null instead of propagating.
                runCatching { linkHandler.getId(url) }.getOrNull()
            }

            12 -> {
                val entry = o as PlaylistStreamEntry
                entry.streamEntity
            }

            13 -> {
                // Kind 13 is a configuration step for a kotlinx.serialization JSON builder: it
                // changes the builder in place and returns Unit.
                val builder = o as JsonBuilder
                // Makes properties that hold their default values get encoded too, instead of
                // being left out.
                builder.encodeDefaults = true
                Unit
            }

            // Kind 14 ignores the pair's first element. The second must be a Number, so another
            // type throws, and a value like 6 (binary 110) gives true.
            14 -> {
                // True when bit value 2 is set in the second element, for example 3 gives true and
                // 4 gives false.
                val pair = o as Pair<*, *>
                ((pair.second as Number).toInt() and 2) != 0
            }

            else -> {
                // Every kind without its own branch lands here, so an unexpected kind expects an
                // Image rather than failing outright.
                val image = o as Image
                // True only when both width and height are unknown. One known dimension gives
                // false.
                image.height == Image.HEIGHT_UNKNOWN && image.width == Image.WIDTH_UNKNOWN
            }
        }
    }
}
