package org.schabi.newpipe.account.google;

/**
 * Posted to the feed list when a scroll settles: runs the fragment's action of the same kind as
 * its merged lambda does (kind 0 hands the shorts player to the centred short).
 */
public final class YouTubeAccountFeedFragmentPostRunnable implements Runnable {
    private final YouTubeAccountFeedFragment fragment;
    private final int kind;

    public YouTubeAccountFeedFragmentPostRunnable(final YouTubeAccountFeedFragment fragment,
                                                  final int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void run() {
        new YouTubeAccountFeedFragment$$ExternalSyntheticLambda0(fragment, kind).run();
    }
}
