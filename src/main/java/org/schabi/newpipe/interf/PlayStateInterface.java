/*
 * Declares two no-argument callbacks that implementers run for playback events.
 */
package org.schabi.newpipe.interf;

public interface PlayStateInterface {
    void playNext();

    void playEnd();
}
