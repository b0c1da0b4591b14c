/*
 * Plays a sequence of videos inside one activity by opening the video detail fragment for one key
 * at a time. onCreate registers a PlayStateInterface with the shared AppBiz singleton, fills list
 * and nameList from the intent extras or the AppBiz later queue, and calls setId for the entry at
 * index. When AppBiz's callback reports an end or a next, the activity moves forward by index in
 * type 2, or by songKey's position in an outside list otherwise, and opens the next fragment.
 * AppBiz also receives the 1-based position through setNum, which onDestroy resets to 0 while
 * clearing the callback.
 */
package org.schabi.newpipe;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import java.time.OffsetDateTime;
import java.util.Objects;

import java.util.ArrayList;
import java.util.List;

import org.schabi.newpipe.biz.AppBiz;
import org.schabi.newpipe.database.stream.StreamStatisticsEntry;
import org.schabi.newpipe.database.stream.model.StreamEntity;
import org.schabi.newpipe.databinding.ActivityTestBinding;
import org.schabi.newpipe.extractor.stream.StreamInfo;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;
import org.schabi.newpipe.extractor.stream.StreamType;
import org.schabi.newpipe.interf.PlayStateInterface;
import org.schabi.newpipe.player.playqueue.PlayQueue;
import org.schabi.newpipe.player.playqueue.SinglePlayQueue;
import org.schabi.newpipe.pojo.VideoInfo;
import org.schabi.newpipe.ui.HomePageLayout;
import org.schabi.newpipe.util.NavigationHelper;
import org.schabi.newpipe.util.ServiceHelper;
import org.schabi.newpipe.util.ThemeHelper;
import org.schabi.newpipe.utils.SharedPrefsHelper;

/**
 * Plays a queue of videos by opening the video detail fragment for each key. AppBiz type 2 walks
 * the list built in onCreate; type 1 advances through the favorites stored in prefs; any other
 * type advances through HomePageLayout.command.
 */
public class TestActivity extends AppCompatActivity {
    private static String TAG = "TestActivity";
    public static final boolean DEBUG = false;
    private ActivityTestBinding testBinding;


    /**
     * Kept in a field so the same instance is registered with AppBiz and cleared again by
     * setResultAndFinish and onDestroy.
     */
    private PlayStateInterface   playStateInterface;
    /**
     * Key of the entry now shown; allNext and loveNext look it up in their source list to find its
     * successor.
     */
    private String               songKey         = "";
    private ArrayList<String>    list            = new ArrayList<>();
    private ArrayList<String>    nameList        = new ArrayList<>();
    /**
     * Position in list for type 2; in the other types it only counts advances and feeds setNum.
     */
    private int                  index           = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeHelper.setTheme(this, ServiceHelper.getSelectedServiceId(this));
        super.onCreate(savedInstanceState);
        testBinding = ActivityTestBinding.inflate(getLayoutInflater());
        setContentView(testBinding.getRoot());
        playStateInterface = new PlayStateInterface() {
            @Override
            public void playEnd() {

                // Routing the end through onBackPressed means type 2 moves to the next entry, and
                // only the last entry or the other types finish the activity.
                onBackPressed();
            }

            @Override
            public void playNext() {
                if (AppBiz.getInstance().getType() == 2) {
                    ++index;
                    // Past the last entry nothing more is opened and the activity stays, unlike
                    // the end path, which finishes.
                    if (index < list.size()) {
                        setId();
                    }
                } else {
                    if (AppBiz.getInstance().getType() == 1){
                        loveNext();
                    }
                    else {
                        allNext();
                    }
                }
            }
        };
        AppBiz.getInstance().setPlayStateInterface(playStateInterface);

        Intent intent = getIntent();
        String key = intent.getStringExtra("key");
        String name = intent.getStringExtra("name");

        // The queue is built once per start of the screen, so a return to it keeps the queue and
        // its place.
        if (AppBiz.getInstance().getType() == 2) {

            ArrayList<VideoInfo> laterVideoInfos = AppBiz.getInstance().getLaterVideoInfos();

            // Move the requested video to the front of the queue
            for (int i = 0 ; i< laterVideoInfos.size(); i++){
                VideoInfo virtualInfo = laterVideoInfos.get(i);
                // A null key never matches, so the order is left as it is. Example: songs [a, b,
                // c] with key b become [b, a, c].
                if (virtualInfo.getSongNumber().equals(key)){
                    // Removing and inserting at 0 keeps the other entries in their relative order;
                    // the break stops the loop before it sees the shifted items.
                    laterVideoInfos.remove( i );
                    laterVideoInfos.add(0,virtualInfo);
                    break;
                }
            }
            for (int i= 0; i<laterVideoInfos.size(); i++){
                list.add(laterVideoInfos.get(i).getSongNumber());
                nameList.add(laterVideoInfos.get(i).getSongName());
            }
        } else {
            // Outside type 2 the list holds only the started entry; later entries come from
            // allNext or loveNext, not from list.
            list.add(key);
            nameList.add(name);
        }
        setId();


    }

    /**
     * If songKey is not in the command list, seekIndex stays 0 and the next video is the one at
     * position 1. Example: [x, y, z] with songKey y gives seekIndex 2 and opens z; with z, 3 is
     * past the end, so nothing opens, but index still grows.
     */
    private void  allNext(){
        int seekIndex = 0;
        ArrayList<VideoInfo> commands = (ArrayList<VideoInfo>) HomePageLayout.command.getList();

        for (int i = 0 ;i<commands.size() ; i++){
            VideoInfo virtualInfo = commands.get(i);
            if (virtualInfo.getSongNumber().equals(songKey)){
                seekIndex = i;
                break;
            }
        }
        index++;
        ++seekIndex;
        if (seekIndex <= (commands.size()-1)){
            AppBiz.getInstance().setNum(index+1);
            VideoInfo videoInfo = commands.get(seekIndex);
            songKey = videoInfo.getSongNumber();
            NavigationHelper.openVideoDetailFragment(TestActivity.this, getSupportFragmentManager(), 0, "https://www.youtube.com/watch?v=" +songKey, videoInfo.getSongName(), null,false);
        }
    }

    /**
     * An empty favorites string returns before index changes; otherwise the lookup and advance
     * match allNext, over the parsed favorites list.
     */
    private void  loveNext(){
        String favorite = SharedPrefsHelper.readStringFromPrefs(AppBiz.getInstance().FAVORITE);
        if (Objects.equals(favorite, "")) return;
        // The anonymous TypeReference subclass keeps the generic type, so fastjson builds
        // VideoInfo elements rather than plain maps.
        TypeReference<ArrayList<VideoInfo>> typeReference = new TypeReference<ArrayList<VideoInfo>>() {};
        int seekIndex = 0;
        ArrayList<VideoInfo> videoInfosList = JSON.parseObject(favorite, typeReference);
        for (int i = 0; i<videoInfosList.size(); i++){
            VideoInfo videoInfo = videoInfosList.get(i);
            if (videoInfo.getSongNumber().equals(songKey)){
                seekIndex = i;
                break;
            }
        }
        index++;
        ++seekIndex;

        if ( seekIndex <= (videoInfosList.size()-1) ){
            AppBiz.getInstance().setNum(index+1);
            VideoInfo videoInfo = videoInfosList.get(seekIndex);
            songKey = videoInfo.getSongNumber();
            NavigationHelper.openVideoDetailFragment(TestActivity.this, getSupportFragmentManager(), 0, "https://www.youtube.com/watch?v="  +songKey, videoInfo.getSongName(), null,false);
        }
    }

    /**
     * setNum runs before the empty check, so the position is reported even when there is nothing
     * to open. Callers must keep index below list.size().
     */
    private void setId(){
        AppBiz.getInstance().setNum(index + 1);
        if (list.isEmpty()) return;
        String key = list.get(index);
        String name = nameList.get(index);
        this.songKey = key;
        Log.d(TAG, "视频数据：" + key + "  " + name);
        NavigationHelper.openVideoDetailFragment(TestActivity.this, getSupportFragmentManager(), 0, "https://www.youtube.com/watch?v=" + key, name, null, false);
    }

    @Override
    public void onBackPressed() {
        // Only type 2 treats back as skip to the next entry; with 3 entries, back at index 2
        // finishes.
        if (AppBiz.getInstance().getType() == 2) {
            ++index;
            if (index < list.size()) {
                setId();
            } else
                setResultAndFinish();
        } else
            setResultAndFinish();
    }

    private void setResultAndFinish() {
        // Clearing the callback first stops AppBiz from calling playNext or playEnd on a finishing
        // activity.
        AppBiz.getInstance().setPlayStateInterface(null);
        setResult(RESULT_OK);
        finish();
    }


    /*
     * Builds a single-item play queue for the entry at the given index
     * */
    private PlayQueue getPlayQueue2(final int index) {
        final List<StreamInfoItem> itemList = new ArrayList<>(1);

        StreamInfo info = new StreamInfo(0, "https://www.youtube.com/watch?v=" + list.get(index),
                "https://www.youtube.com/watch?v=GXoZLPSw8U8", StreamType.VIDEO_STREAM, "0", nameList.get(0),
                2025);
        StreamEntity streamEntity = new StreamEntity(info);

        // The entry carries zero counts and the current time and is used only to build a
        // StreamInfoItem.
        StreamStatisticsEntry streamStatisticsEntry = new StreamStatisticsEntry(streamEntity, 0, 0, OffsetDateTime.now(), 0);
        itemList.add(streamStatisticsEntry.toStreamInfoItem());

        Log.d(TAG, "你好播放的信息" + itemList.get(0).toString());

        return new SinglePlayQueue(itemList, index);
    }


    @Override
    protected void onDestroy() {

        Log.d(TAG, "testactivity执行销毁");
        // Resetting num to 0 and clearing the callback undo what onCreate and setId set on the
        // singleton.
        AppBiz.getInstance().setNum(0);
        AppBiz.getInstance().setPlayStateInterface(null);
        super.onDestroy();
    }

}
