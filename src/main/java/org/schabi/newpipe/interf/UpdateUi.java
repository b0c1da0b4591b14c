package org.schabi.newpipe.interf;

/**
 * Screen update callbacks; jumpPlayback takes both its id and time as Strings.
 */
public interface UpdateUi {
    void setWang(boolean flag);

    void setSongName(String name);

    void setPage(String page);

    void prompt();

    void flushLove();

    void arrowhead(String lyricId);

    void showProLine(boolean show);

    void jumpPlayback(String id,String time);

    void setClickable();

    void flushLater();
}
