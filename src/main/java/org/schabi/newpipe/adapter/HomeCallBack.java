/*
 * Compares two lists of video rows for DiffUtil, where each row is an ArrayList of VideoInfo and a
 * null list counts as empty. No old row is ever matched to a new one, so the computed update
 * removes every old row and inserts every new one.
 */
package org.schabi.newpipe.adapter;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import java.util.ArrayList;

import org.schabi.newpipe.pojo.VideoInfo;

public class HomeCallBack extends DiffUtil.Callback {
    //用于存放老数据和新数据的Arraylist
    private ArrayList<ArrayList<VideoInfo>> mOldDatas,mNewDatas;

    public HomeCallBack(ArrayList<ArrayList<VideoInfo>> mOldDatas, ArrayList<ArrayList<VideoInfo>> mNewDatas){
        this.mOldDatas = mOldDatas;
        this.mNewDatas = mNewDatas;
    }

    @Override
        public int getOldListSize() {
        return mOldDatas!=null? mOldDatas.size() : 0;
    }

    @Override
    public int getNewListSize() {
        return mNewDatas!=null ? mNewDatas.size() : 0;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return false;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        ArrayList<VideoInfo> oldVideoInfoArray=mOldDatas.get(oldItemPosition);
        ArrayList<VideoInfo> newVideoInfoArray=mNewDatas.get(newItemPosition);
        // Only sizes are compared: a row of 3 videos and another row of 3 different videos count
        // as equal.
        return oldVideoInfoArray.size() == newVideoInfoArray.size();
    }

    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        return super.getChangePayload(oldItemPosition, newItemPosition);
    }
}
