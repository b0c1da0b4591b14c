// Stand-in for the extractor library: written from the app's call sites, talks to the local site stand-in.
package org.schabi.newpipe.extractor.stream;

/**
 * Lacks SS and TORRENT.
 */
public enum DeliveryMethod { PROGRESSIVE_HTTP, DASH, HLS }
