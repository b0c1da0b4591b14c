/*
 * Process-wide like and comment counts keyed by string, held in concurrent maps that any thread
 * can update; nothing here evicts entries.
 */
package org.schabi.newpipe.account.google;

import java.util.concurrent.ConcurrentHashMap;

public abstract class ShortMetadataCache {
  public static final ConcurrentHashMap<String, Long> LIKE_COUNTS = new ConcurrentHashMap<>();
  public static final ConcurrentHashMap<String, Long> COMMENT_COUNTS = new ConcurrentHashMap<>();
}
