/*
 * Drives DiffUtil over two lists of video rows, each row an ArrayList of VideoInfo. A row keeps
 * its identity when the first entries share a song number. Its content is unchanged only when
 * every entry matches by song number, in order. A row that keeps identity but changes content gets
 * a Bundle payload from getChangePayload. Both lists must be non-null and every row non-empty,
 * since sizes and the first entry are read without checks.
 */
package org.schabi.newpipe.adapter;

import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import java.util.Objects;

import java.util.ArrayList;

import org.schabi.newpipe.pojo.VideoInfo;

public class VideoInfoDiffCallback extends DiffUtil.Callback {
    /**
     * Log tag for the debug output written on each identity check and payload.
     */
    private final String TAG="VideoInfoDiffCallback";
    private final ArrayList<ArrayList<VideoInfo>> oldList;
    private final ArrayList<ArrayList<VideoInfo>> newList;

    public VideoInfoDiffCallback(ArrayList<ArrayList<VideoInfo>> oldList, ArrayList<ArrayList<VideoInfo>> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    /**
     * 判断新老数据是否是同一个指向（比较首项的歌曲编号）
     */
    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        Log.d(TAG,"oldItemPosition=="+oldItemPosition+"和newItemPosition==="+newItemPosition);
        // Objects.equals treats two null song numbers as equal; an empty row makes get(0) throw
        // IndexOutOfBoundsException.
        boolean sameSong = Objects.equals(oldList.get(oldItemPosition).get(0).getSongNumber(), newList.get(newItemPosition).get(0).getSongNumber());
        Log.d(TAG,"旧的数量"+oldList.get(oldItemPosition).size()+"新的数量"+newList.get(newItemPosition).size()+"比较值"+sameSong);
        return sameSong;
    }

    /**
     * 判断新老数据的具体信息是否一样（比较各项的歌曲编号）
     */
    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        ArrayList<VideoInfo> videoInfos = oldList.get(oldItemPosition);
        ArrayList<VideoInfo> videoInfos2 = newList.get(newItemPosition);
        // Unchanged when both hold the same songs in the same order.
        if (videoInfos2.size() != videoInfos.size()) {
            return false;
        }
        // Example: songs [7, 9] against [7, 8] pass the size check and fail at index 1, so the row
        // is reported changed.
        for (int i = 0; i < videoInfos.size(); i++) {
            if (!Objects.equals(videoInfos.get(i).getSongNumber(), videoInfos2.get(i).getSongNumber())) {
                return false;
            }
        }
        return true;
    }

    /**
     * 返回包含新数据序号的Bundle
     */
    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // DiffUtil calls this only for same-identity rows whose songs differ; the payload holds
        // the new position under key xu.
        Bundle bundle = new Bundle();

        bundle.putInt("xu", newItemPosition);
        Log.d(TAG,"这个序号是"+newItemPosition);
        if (bundle.size() == 0) {
            return null;
        }
        return bundle;//返回一个Bundle类型的参数
    }
}
