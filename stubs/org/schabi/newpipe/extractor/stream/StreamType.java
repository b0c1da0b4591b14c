// Stand-in for the extractor library: written from the app's call sites, talks to the local site stand-in.
package org.schabi.newpipe.extractor.stream;

/**
 * Lacks the library's POST_LIVE_STREAM and POST_LIVE_AUDIO_STREAM constants.
 */
public enum StreamType { NONE, VIDEO_STREAM, AUDIO_STREAM, LIVE_STREAM, AUDIO_LIVE_STREAM }
