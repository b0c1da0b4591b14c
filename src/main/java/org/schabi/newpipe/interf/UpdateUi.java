package org.schabi.newpipe.interf;

/**
 * Screen update callbacks; jumpPlayback takes the song number and name of the video to play.
 */
public interface UpdateUi {
    void setWang(boolean flag);

    void setSongName(String name);

    void setPage(String page);

    void prompt();

    void flushLove();

    void arrowhead(String direction);

    void showProLine(boolean show);

    void jumpPlayback(String songNumber,String songName);

    void setClickable();

    void flushLater();
}
