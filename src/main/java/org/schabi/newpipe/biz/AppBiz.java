/*
 * Process-wide singleton through which the TV screens share view objects, the shown list type, the
 * position, and the play-state callback. List edits read the whole JSON array from the prefs,
 * change it and write it back, so each call starts from what is stored now. UI requests go through
 * the registered UpdateUi and are dropped when none is set, so setUpdateUi has to be called first
 * for them to take effect.
 */
package org.schabi.newpipe.biz;

import android.app.Activity;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.util.ArrayList;

import org.schabi.newpipe.interf.PlayStateInterface;
import org.schabi.newpipe.interf.UpdateUi;
import org.schabi.newpipe.pojo.VideoInfo;
import org.schabi.newpipe.utils.PagingScrollHelper;
import org.schabi.newpipe.utils.SharedPrefsHelper;

/**
 * The TV screens' shared state: the shown list type (0 all, 1 favourites, 2 reserve), the
 * favourite and reserve lists kept in the prefs as JSON arrays of VideoInfo, and the UI calls
 * relayed to the registered UpdateUi.
 */
public class AppBiz {
    public static final String FAVORITE = "favorite";
    public static final String RESERVE = "reserve";

    /**
     * Created on the first getInstance call; the synchronized method keeps two threads from each
     * creating an instance.
     */
    private static AppBiz instance;

    private UpdateUi updateUi;
    private FrameLayout frameLayout;
    private Activity mainActivity;
    private int type = 0;
    private PagingScrollHelper scrollHelper;
    /**
     * location and action are set together only by setLocationAction and read back through their
     * getters.
     */
    private int location;
    private String action = "";
    private PlayStateInterface playStateInterface;
    private int num;

    public static synchronized AppBiz getInstance() {
        if (instance == null) {
            instance = new AppBiz();
        }
        return instance;
    }

    public void setUpdateUi(UpdateUi updateUi) {
        this.updateUi = updateUi;
    }

    public FrameLayout getFrameLayout() {
        return frameLayout;
    }

    public void setFrameLayout(FrameLayout frameLayout) {
        this.frameLayout = frameLayout;
    }

    public Activity getMainActivity() {
        return mainActivity;
    }

    public void setMainActivity(Activity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public PagingScrollHelper getScrollHelper() {
        return scrollHelper;
    }

    public void setScrollHelper(PagingScrollHelper scrollHelper) {
        this.scrollHelper = scrollHelper;
    }

    public void setLocationAction(int location, String action) {
        this.location = location;
        this.action = action;
    }

    public int getLocation() {
        return location;
    }

    public String getAction() {
        return action;
    }

    public PlayStateInterface getPlayStateInterface() {
        return playStateInterface;
    }

    public void setPlayStateInterface(PlayStateInterface playStateInterface) {
        this.playStateInterface = playStateInterface;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    /**
     * An empty stored string gives a new empty list without parsing; otherwise fastjson builds
     * VideoInfo objects from the stored array.
     */
    private static ArrayList<VideoInfo> readList(String key) {
        String json = SharedPrefsHelper.readStringFromPrefs(key);
        if (json.isEmpty()) {
            return new ArrayList<>();
        }
        return JSON.parseObject(json, new TypeReference<ArrayList<VideoInfo>>() {});
    }

    /**
     * Replaces the whole stored array; an empty list is written as [].
     */
    private static void writeList(String key, ArrayList<VideoInfo> list) {
        SharedPrefsHelper.writeStringToPrefs(key, JSON.toJSONString(list));
    }

    /**
     * Adds a favourite unless one with the same song number is stored.
     */
    public void setVideoInfo(VideoInfo videoInfo) {
        // Example: with stored song numbers 12 and 40, adding 40 returns without writing, and
        // adding 7 stores [12, 40, 7].
        ArrayList<VideoInfo> list = readList(FAVORITE);
        for (VideoInfo stored : list) {
            if (stored.getSongNumber().equals(videoInfo.getSongNumber())) {
                return;
            }
        }
        list.add(videoInfo);
        writeList(FAVORITE, list);
    }

    /**
     * Removes the favourites with that song number. In the favourites view the shown pages are
     * reloaded.
     */
    public void deleteVideoInfoBySongNumber(String songNumber) {
        ArrayList<VideoInfo> list = readList(FAVORITE);
        // Removes every match, not only the first, so repeated entries all go; the list is written
        // back even when nothing matched.
        list.removeIf(stored -> stored.getSongNumber().equals(songNumber));
        writeList(FAVORITE, list);
        // Only the favourites view (type 1) is reloaded; other views see the change on their next
        // read.
        if (type == 1 && updateUi != null) {
            updateUi.flushLove();
        }
    }

    /**
     * The reserve list as stored now; a new list on each call.
     */
    public ArrayList<VideoInfo> getLaterVideoInfos() {
        return readList(RESERVE);
    }

    /**
     * Reserves the song, or takes it out of the reserve list when it is already there. The counter
     * shows the new size, an added song's name is shown, and the reserve view is reloaded.
     */
    public void setLaterVideoInfo(VideoInfo videoInfo) {
        ArrayList<VideoInfo> list = readList(RESERVE);
        // The result of removeIf decides the toggle. Example: with [3, 8] reserved, passing 8
        // leaves [3] and passing 5 gives [3, 8, 5].
        boolean removed = list.removeIf(stored -> stored.getSongNumber().equals(videoInfo.getSongNumber()));
        if (!removed) {
            list.add(videoInfo);
        }
        writeList(RESERVE, list);
        // prompt runs for both add and remove, setSongName only for an add, and the reserve view
        // reload only when type is 2.
        if (updateUi != null) {
            updateUi.prompt();
            if (!removed) {
                updateUi.setSongName(videoInfo.getSongName());
            }
            if (type == 2) {
                updateUi.flushLater();
            }
        }
    }

    /**
     * Stores an empty string, which readList turns back into an empty list.
     */
    public void setLaterVideoInfoNull() {
        SharedPrefsHelper.writeStringToPrefs(RESERVE, "");
    }

    /**
     * Each relay method from here on forwards one call to updateUi and does nothing when it is
     * null.
     */
    public void setWang(boolean flag) {
        if (updateUi != null) {
            updateUi.setWang(flag);
        }
    }

    public void showProLine(boolean show) {
        if (updateUi != null) {
            updateUi.showProLine(show);
        }
    }

    public void setPage(String page) {
        if (updateUi != null) {
            updateUi.setPage(page);
        }
    }

    public void setClickable() {
        if (updateUi != null) {
            updateUi.setClickable();
        }
    }

    public void prompt() {
        if (updateUi != null) {
            updateUi.prompt();
        }
    }

    public void arrowheadUi(String direction) {
        if (updateUi != null) {
            updateUi.arrowhead(direction);
        }
    }

    public void jumpPlayback(String songNumber, String songName) {
        if (updateUi != null) {
            updateUi.jumpPlayback(songNumber, songName);
        }
    }
}
