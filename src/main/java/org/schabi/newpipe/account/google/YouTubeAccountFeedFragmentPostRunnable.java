package org.schabi.newpipe.account.google;

/**
 * Posted to the feed list when a scroll settles: runs the fragment's {@link FeedResumeTask} of
 * the same kind (kind 0 hands the shorts player to the centred short).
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
        new FeedResumeTask(fragment, kind).run();
    }
}
