/*
 * Shows video tiles in pages: each RecyclerView item is one page taken from a two-level list,
 * where the adapter position picks an inner list and tile slots 0 to 7 show its entries.
 * onBindViewHolder fills a page's eight tiles and hides unused ones, and a payload bind can refill
 * a holder from any page of newVideoInfos. Each holder routes the clicks, focus, hover and keys of
 * all eight tiles to one set of handlers, which find the entry by layout position and tile id. The
 * handlers toggle the loved mark through AppBiz, queue or start playback, restyle the tile name,
 * and on edge tiles ask AppBiz's PagingScrollHelper to change page. A list must be set through
 * setVideoInfos or mostPlusList before the first count or bind.
 */
package org.schabi.newpipe.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.schabi.newpipe.R;
import org.schabi.newpipe.biz.AppBiz;
import org.schabi.newpipe.dialog.SelectAngleDialog;
import org.schabi.newpipe.interf.MyDialogInterface;
import org.schabi.newpipe.pojo.VideoInfo;
import org.schabi.newpipe.utils.PagingScrollHelper;

/**
 * Uses one view type and one layout per page, so a list of 3 inner lists gives 3 items, each
 * holding up to eight tiles.
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.MyViewHolder> {
    private static final String TAG = "RecyclerViewAdapter";

    /**
     * The outer index is the adapter position and the inner index is the tile slot, so tile 3 at
     * position 2 is videoInfos.get(2).get(2). Both setters store the caller's list object itself,
     * and every handler reads this field at the moment of the event.
     */
    private ArrayList<ArrayList<VideoInfo>> videoInfos;//二维集合
    private Context context;
    /**
     * Filled only by addItem; getItemCount and the binds do not read it.
     */
    private List<ConstraintLayout> mItems = new ArrayList<>();
    private Activity myActivity;
    private List<HashMap> firstList;
    private List<HashMap> secondList;
    private List<HashMap> ThreeList;
    private FrameLayout home;
    private childrenAdapter.ItemOnClickListener itemOnClickListener;


    /**
     * Assigned only by mostPlusList, which also points videoInfos at the same list, and read only
     * by the payload bind for the "xu" key, so a "xu" payload needs mostPlusList to have run
     * first.
     */
    private ArrayList<ArrayList<VideoInfo>> newVideoInfos;

    /**
     * Appends a tile container and reports an insertion at the new last index of mItems: after
     * three calls, the third insertion is reported at index 2.
     */
    public void addItem(ConstraintLayout port) {
        mItems.add(port);
        notifyItemInserted(mItems.size() - 1);
    }


    /**
     * Points both newVideoInfos and videoInfos at one list, so payload binds and the click and key
     * handlers read the same pages afterward. No notify call is made here; the caller must notify
     * the adapter before bound holders change.
     */
    public void mostPlusList(ArrayList<ArrayList<VideoInfo>> newVideoInfos){
        this.newVideoInfos = newVideoInfos;
        Log.d(TAG,"执行mostPlusList");
        videoInfos = newVideoInfos;
    }


    /**
     * Holds the views of one page's eight tiles. Each field's suffix 1 to 8 maps to inner-list
     * index 0 to 7, and every handler here switches on the tile's view id to pick the matching
     * fields and index.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnFocusChangeListener, View.OnHoverListener, View.OnKeyListener  {

        public ImageView loveImg1,loveImg2,loveImg3,loveImg4,loveImg5,loveImg6,loveImg7,loveImg8;
        public SimpleDraweeView itemImg1,itemImg2,itemImg3,itemImg4,itemImg5,itemImg6,itemImg7,itemImg8;
        public TextView itemName1,itemName2,itemName3,itemName4,itemName5,itemName6,itemName7,itemName8;
        public ConstraintLayout constraint1,constraint2,constraint3,constraint4;
        public ConstraintLayout constraint5,constraint6,constraint7,constraint8;

        /**
         * Builds an image hierarchy for each of the eight SimpleDraweeViews, caches all tile views
         * by id and registers itself as a listener on each tile container. The view must hold
         * every id looked up here, as the home_item2 layout inflated by onCreateViewHolder does;
         * findViewById gives null for a missing id, and the calls below then throw.
         */
        public MyViewHolder(View view, int position, Context context) {
            super(view);
            // One RoundingParams with radius 15 is shared by all eight hierarchies;
            // setCornersRadii sets the same 15 on each corner again.
            RoundingParams roundingParams = RoundingParams.fromCornersRadius(15f);
            roundingParams.setCornersRadii(15, 15, 15, 15);

            // A separate hierarchy is built for each image view because a drawee hierarchy serves
            // a single view. Each one shows loading_bg as a placeholder until the image set in
            // onBindViewHolder has loaded.
            GenericDraweeHierarchyBuilder builder1 = new GenericDraweeHierarchyBuilder(view.getResources());
            GenericDraweeHierarchy hierarchy = builder1
                    .setRoundingParams(roundingParams)
                    .setPlaceholderImage(R.drawable.loading_bg)
                    .build();
            GenericDraweeHierarchyBuilder builder2 = new GenericDraweeHierarchyBuilder(view.getResources());
            GenericDraweeHierarchy hierarchy2 = builder2
                    .setRoundingParams(roundingParams)
                    .setPlaceholderImage(R.drawable.loading_bg)
                    .build();
            GenericDraweeHierarchyBuilder builder3 = new GenericDraweeHierarchyBuilder(view.getResources());
            GenericDraweeHierarchy hierarchy3 = builder3
                    .setRoundingParams(roundingParams)
                    .setPlaceholderImage(R.drawable.loading_bg)
                    .build();
            GenericDraweeHierarchyBuilder builder4 = new GenericDraweeHierarchyBuilder(view.getResources());
            GenericDraweeHierarchy hierarchy4 = builder4
                    .setRoundingParams(roundingParams)
                    .setPlaceholderImage(R.drawable.loading_bg)
                    .build();
            GenericDraweeHierarchyBuilder builder5 = new GenericDraweeHierarchyBuilder(view.getResources());
            GenericDraweeHierarchy hierarchy5 = builder5
                    .setRoundingParams(roundingParams)
                    .setPlaceholderImage(R.drawable.loading_bg)
                    .build();
            GenericDraweeHierarchyBuilder builder6 = new GenericDraweeHierarchyBuilder(view.getResources());
            GenericDraweeHierarchy hierarchy6 = builder6
                    .setRoundingParams(roundingParams)
                    .setPlaceholderImage(R.drawable.loading_bg)
                    .build();
            GenericDraweeHierarchyBuilder builder7 = new GenericDraweeHierarchyBuilder(view.getResources());
            GenericDraweeHierarchy hierarchy7 = builder7
                    .setRoundingParams(roundingParams)
                    .setPlaceholderImage(R.drawable.loading_bg)
                    .build();
            GenericDraweeHierarchyBuilder builder8 = new GenericDraweeHierarchyBuilder(view.getResources());
            GenericDraweeHierarchy hierarchy8 = builder8
                    .setRoundingParams(roundingParams)
                    .setPlaceholderImage(R.drawable.loading_bg)
                    .build();


            itemImg1 = view.findViewById(R.id.item_img1);
            itemImg2= view.findViewById(R.id.item_img2);
            itemImg3 = view.findViewById(R.id.item_img3);
            itemImg4 = view.findViewById(R.id.item_img4);
            itemImg5 = view.findViewById(R.id.item_img5);
            itemImg6= view.findViewById(R.id.item_img6);
            itemImg7 = view.findViewById(R.id.item_img7);
            itemImg8 = view.findViewById(R.id.item_img8);

            // The failure image ret is added after the hierarchy is attached, so a tile whose
            // image URI fails to load shows ret instead of the placeholder.
            itemImg1.setHierarchy(hierarchy);
            itemImg1.getHierarchy().setFailureImage(R.drawable.ret);

            itemImg2.setHierarchy(hierarchy2);
            itemImg2.getHierarchy().setFailureImage(R.drawable.ret);

            itemImg3.setHierarchy(hierarchy3);
            itemImg3.getHierarchy().setFailureImage(R.drawable.ret);

            itemImg4.setHierarchy(hierarchy4);
            itemImg4.getHierarchy().setFailureImage(R.drawable.ret);

            itemImg5.setHierarchy(hierarchy5);
            itemImg5.getHierarchy().setFailureImage(R.drawable.ret);

            itemImg6.setHierarchy(hierarchy6);
            itemImg6.getHierarchy().setFailureImage(R.drawable.ret);

            itemImg7.setHierarchy(hierarchy7);
            itemImg7.getHierarchy().setFailureImage(R.drawable.ret);

            itemImg8.setHierarchy(hierarchy8);
            itemImg8.getHierarchy().setFailureImage(R.drawable.ret);

            itemName1 = view.findViewById(R.id.itemName1);
            itemName2 = view.findViewById(R.id.itemName2);
            itemName3 = view.findViewById(R.id.itemName3);
            itemName4 = view.findViewById(R.id.itemName4);
            itemName5 = view.findViewById(R.id.itemName5);
            itemName6 = view.findViewById(R.id.itemName6);
            itemName7 = view.findViewById(R.id.itemName7);
            itemName8 = view.findViewById(R.id.itemName8);

            loveImg1 = view.findViewById(R.id.love_img1);
            loveImg2 = view.findViewById(R.id.love_img2);
            loveImg3 = view.findViewById(R.id.love_img3);
            loveImg4 = view.findViewById(R.id.love_img4);
            loveImg5 = view.findViewById(R.id.love_img5);
            loveImg6 = view.findViewById(R.id.love_img6);
            loveImg7 = view.findViewById(R.id.love_img7);
            loveImg8 = view.findViewById(R.id.love_img8);


            // The tile containers receive the events; the name, image and love views above are
            // only updated by the handlers.
            constraint1 = view.findViewById(R.id.constraint1);
            constraint2 = view.findViewById(R.id.constraint2);
            constraint3 = view.findViewById(R.id.constraint3);
            constraint4 = view.findViewById(R.id.constraint4);
            constraint5 = view.findViewById(R.id.constraint5);
            constraint6 = view.findViewById(R.id.constraint6);
            constraint7 = view.findViewById(R.id.constraint7);
            constraint8 = view.findViewById(R.id.constraint8);


            // Each tile is its own click, focus, key and hover target. One holder serves all eight
            // tiles and tells them apart by view id.
            constraint1.setOnClickListener(this);
            constraint2.setOnClickListener(this);
            constraint3.setOnClickListener(this);
            constraint4.setOnClickListener(this);
            constraint5.setOnClickListener(this);
            constraint6.setOnClickListener(this);
            constraint7.setOnClickListener(this);
            constraint8.setOnClickListener(this);

            // Focus changes only the tile's name colour; see onFocusChange.
            constraint1.setOnFocusChangeListener(this);
            constraint2.setOnFocusChangeListener(this);
            constraint3.setOnFocusChangeListener(this);
            constraint4.setOnFocusChangeListener(this);
            constraint5.setOnFocusChangeListener(this);
            constraint6.setOnFocusChangeListener(this);
            constraint7.setOnFocusChangeListener(this);
            constraint8.setOnFocusChangeListener(this);

            constraint1.setOnKeyListener(this);
            constraint2.setOnKeyListener(this);
            constraint3.setOnKeyListener(this);
            constraint4.setOnKeyListener(this);
            constraint5.setOnKeyListener(this);
            constraint6.setOnKeyListener(this);
            constraint7.setOnKeyListener(this);
            constraint8.setOnKeyListener(this);

            // Hover also swaps the tile's background, which focus does not.
            constraint1.setOnHoverListener(this);
            constraint2.setOnHoverListener(this);
            constraint3.setOnHoverListener(this);
            constraint4.setOnHoverListener(this);
            constraint5.setOnHoverListener(this);
            constraint6.setOnHoverListener(this);
            constraint7.setOnHoverListener(this);
            constraint8.setOnHoverListener(this);

        }

        /**
         * Opens the angle dialog for the clicked tile. The entry is chosen by the page index from
         * the last layout pass and the tile id; when the position is NO_POSITION, every case does
         * nothing.
         */
        @Override
        public void onClick(View view) {
            // Read at click time, so a holder recycled onto another page acts on that page's
            // entries.
            int position1 = getLayoutPosition();

            // Each case pairs a tile id with its inner index and love icon; for example,
            // constraint5 at position 1 passes videoInfos.get(1).get(4) and loveImg5. An id
            // outside the eight tiles matches no case and is ignored.
            switch (view.getId()) {

                case R.id.constraint1: {
                    if (position1 != RecyclerView.NO_POSITION) {
                       // The page must hold an entry at this tile's index; tiles past the page
                       // size are made INVISIBLE by the bind, and invisible views take no touches.
                       ArrayList<VideoInfo> videoInfoArrayList = videoInfos.get(position1);
                        // Index 0 is paired with loveImg1, so the dialog's love action updates the
                        // icon on this same tile.
                        showDialog(videoInfoArrayList.get(0),view,loveImg1);
                    }
                }
                    break;

                case R.id.constraint2: {
                    if (position1 != RecyclerView.NO_POSITION) {
                        ArrayList<VideoInfo> videoInfoArrayList = videoInfos.get(position1);
                        showDialog(videoInfoArrayList.get(1),view,loveImg2);

                    }
                }
                    break;
                case R.id.constraint3: {
                    if (position1 != RecyclerView.NO_POSITION) {
                        ArrayList<VideoInfo> videoInfoArrayList = videoInfos.get(position1);
                        showDialog(videoInfoArrayList.get(2),view,loveImg3);
                    }
                }
                    break;
                case R.id.constraint4: {
                    if (position1 != RecyclerView.NO_POSITION) {
                        ArrayList<VideoInfo> videoInfoArrayList = videoInfos.get(position1);
                        showDialog(videoInfoArrayList.get(3),view,loveImg4);
                    }
                }
                    break;
                case R.id.constraint5: {
                    if (position1 != RecyclerView.NO_POSITION) {
                        ArrayList<VideoInfo> videoInfoArrayList = videoInfos.get(position1);
                        showDialog(videoInfoArrayList.get(4),view,loveImg5);
                    }
                }
                    break;
                case R.id.constraint6: {
                    if (position1 != RecyclerView.NO_POSITION) {
                        ArrayList<VideoInfo> videoInfoArrayList = videoInfos.get(position1);
                        showDialog(videoInfoArrayList.get(5),view,loveImg6);
                    }
                }
                    break;
                case R.id.constraint7: {
                    if (position1 != RecyclerView.NO_POSITION) {
                        ArrayList<VideoInfo> videoInfoArrayList = videoInfos.get(position1);
                        showDialog(videoInfoArrayList.get(6),view,loveImg7);
                    }
                }
                    break;
                case R.id.constraint8: {
                    if (position1 != RecyclerView.NO_POSITION) {
                        ArrayList<VideoInfo> videoInfoArrayList = videoInfos.get(position1);
                        showDialog(videoInfoArrayList.get(7),view,loveImg8);
                    }
                }
                    break;
            }
        }

        /**
         * Shows a SelectAngleDialog for one entry and wires its callback so that the dialog's love
         * action toggles both the entry's mark and the love icon passed in. The anonymous callback
         * captures videoInfo and loveImg, so the toggle acts on the tile that was clicked.
         */
        private void showDialog(VideoInfo videoInfo, View view, ImageView loveImg) {
            // The dialog is built on the clicked view's context, not on the context stored by the
            // adapter.
            SelectAngleDialog selectAngleDialog = new SelectAngleDialog(view.getContext(), videoInfo);
            selectAngleDialog.setDiaInterface(new MyDialogInterface() {

                // The dialog's back action does no work here.
                @Override
                public void back() {

                }

                @Override
                public void setLove() {
                    // Mark 0 means not loved; any other value counts as loved and is reset to 0.
                    // For example, mark 0 becomes 1, the icon shows and the entry goes to
                    // AppBiz.setVideoInfo; a second press sets the mark to 0, hides the icon and
                    // removes the entry by song number. The bind reads this mark to restore the
                    // icon on later redraws.
                    if (videoInfo.getMark() == 0) {
                        loveImg.setVisibility(View.VISIBLE);
                        videoInfo.setMark(1);
                        // AppBiz receives the entry with its mark already set to 1.
                        AppBiz.getInstance().setVideoInfo(videoInfo);
                    } else {
                        loveImg.setVisibility(View.INVISIBLE);
                        videoInfo.setMark(0);
                        AppBiz.getInstance().deleteVideoInfoBySongNumber(videoInfo.getSongNumber());

                    }
                }
            });
            // show is called after the callback is set, so the love action is wired before the
            // dialog can be used.
            selectAngleDialog.show();
        }


        /**
         * Gives the focused tile black name text and restores white text when focus leaves. This
         * method sets no background.
         */
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // 0xFF000000 and 0xFFFFFFFF are opaque black and opaque white in ARGB.
            switch (v.getId()) {
                case R.id.constraint1:
                    if (hasFocus) {
                        itemName1.setTextColor(0xFF000000);
                    } else {
                        itemName1.setTextColor(0xFFFFFFFF);
                    }
                    break;
                case R.id.constraint2:
                    if (hasFocus) {
                        itemName2.setTextColor(0xFF000000);
                    } else {
                        itemName2.setTextColor(0xFFFFFFFF);
                    }
                    break;
                case R.id.constraint3:
                    if (hasFocus) {
                        itemName3.setTextColor(0xFF000000);
                    } else {
                        itemName3.setTextColor(0xFFFFFFFF);
                    }
                    break;
                case R.id.constraint4:
                    if (hasFocus) {
                        itemName4.setTextColor(0xFF000000);
                    } else {
                        itemName4.setTextColor(0xFFFFFFFF);
                    }
                    break;
                case R.id.constraint5:
                    if (hasFocus) {
                        itemName5.setTextColor(0xFF000000);
                    } else {
                        itemName5.setTextColor(0xFFFFFFFF);
                    }
                    break;
                case R.id.constraint6:
                    if (hasFocus) {
                        itemName6.setTextColor(0xFF000000);
                    } else {
                        itemName6.setTextColor(0xFFFFFFFF);
                    }
                    break;
                case R.id.constraint7:
                    if (hasFocus) {
                        itemName7.setTextColor(0xFF000000);
                    } else {
                        itemName7.setTextColor(0xFFFFFFFF);
                    }
                    break;
                case R.id.constraint8:
                    if (hasFocus) {
                        itemName8.setTextColor(0xFF000000);
                    } else {
                        itemName8.setTextColor(0xFFFFFFFF);
                    }
                    break;
            }
        }

        /**
         * On hover enter, the tile gets the focuse_background_view drawable and black name text;
         * on hover exit, it gets a transparent background and white text. Other hover actions,
         * such as movement between enter and exit, change nothing.
         */
        @Override
        public boolean onHover(View v, MotionEvent event) {
            switch (v.getId()) {

                case R.id.constraint1:
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_HOVER_ENTER:
                            v.setBackgroundResource(R.drawable.focuse_background_view);
                            itemName1.setTextColor(0xFF000000);
                            break;
                        case MotionEvent.ACTION_HOVER_EXIT:
                            // "#00FFFFFF" has alpha 00, so the background becomes fully
                            // transparent rather than white.
                            v.setBackgroundColor(Color.parseColor("#00FFFFFF"));
                            itemName1.setTextColor(0xFFFFFFFF);
                            break;

                    }
                    break;


                case R.id.constraint2:
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_HOVER_ENTER:
                            v.setBackgroundResource(R.drawable.focuse_background_view);
                            itemName2.setTextColor(0xFF000000);
                            break;
                        case MotionEvent.ACTION_HOVER_EXIT:
                            v.setBackgroundColor(Color.parseColor("#00FFFFFF"));
                            itemName2.setTextColor(0xFFFFFFFF);

                            break;

                    }
                    break;
                case R.id.constraint3:
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_HOVER_ENTER:
                            v.setBackgroundResource(R.drawable.focuse_background_view);
                            itemName3.setTextColor(0xFF000000);
                            break;
                        case MotionEvent.ACTION_HOVER_EXIT:
                            v.setBackgroundColor(Color.parseColor("#00FFFFFF"));
                            itemName3.setTextColor(0xFFFFFFFF);

                            break;

                    }
                    break;

                case R.id.constraint4:
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_HOVER_ENTER:
                            v.setBackgroundResource(R.drawable.focuse_background_view);
                            itemName4.setTextColor(0xFF000000);
                            break;
                        case MotionEvent.ACTION_HOVER_EXIT:
                            v.setBackgroundColor(Color.parseColor("#00FFFFFF"));
                            itemName4.setTextColor(0xFFFFFFFF);

                            break;

                    }
                    break;

                case R.id.constraint5:
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_HOVER_ENTER:
                            v.setBackgroundResource(R.drawable.focuse_background_view);
                            itemName5.setTextColor(0xFF000000);
                            break;
                        case MotionEvent.ACTION_HOVER_EXIT:
                            v.setBackgroundColor(Color.parseColor("#00FFFFFF"));
                            itemName5.setTextColor(0xFFFFFFFF);

                            break;

                    }
                    break;


                case R.id.constraint6:
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_HOVER_ENTER:
                            v.setBackgroundResource(R.drawable.focuse_background_view);
                            itemName6.setTextColor(0xFF000000);
                            break;
                        case MotionEvent.ACTION_HOVER_EXIT:
                            v.setBackgroundColor(Color.parseColor("#00FFFFFF"));
                            itemName6.setTextColor(0xFFFFFFFF);

                            break;

                    }
                    break;

                case R.id.constraint7:
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_HOVER_ENTER:
                            v.setBackgroundResource(R.drawable.focuse_background_view);
                            itemName7.setTextColor(0xFF000000);
                            break;
                        case MotionEvent.ACTION_HOVER_EXIT:
                            v.setBackgroundColor(Color.parseColor("#00FFFFFF"));
                            itemName7.setTextColor(0xFFFFFFFF);

                            break;

                    }
                    break;


                case R.id.constraint8:
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_HOVER_ENTER:
                            v.setBackgroundResource(R.drawable.focuse_background_view);
                            itemName8.setTextColor(0xFF000000);
                            break;
                        case MotionEvent.ACTION_HOVER_EXIT:
                            v.setBackgroundColor(Color.parseColor("#00FFFFFF"));
                            itemName8.setTextColor(0xFFFFFFFF);

                            break;

                    }
                    break;
            }
            // Returning false leaves the hover event unconsumed, so the view's default hover
            // handling still runs after the restyle.
            return false;
        }



        /**
         * Handles remote or keyboard keys on a tile. A left or right press can turn the page on
         * the down event; P, INSERT, ENTER and NUMPAD_ENTER act on the tile's entry on the up
         * event. Every other event returns false and is left to the framework, which moves focus
         * for arrow keys on inner tiles.
         */
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {

            // Logs every key event, down and up, before any filtering.
            Log.d( TAG, "视图动作焦点:视图动作：" + keyCode);
            // Page turns fire on the down event, so holding the key repeats them; entry actions
            // wait for the up event below.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {//右
                    // arrowheadUi runs for every right press on any tile, before the edge check.
                    AppBiz.getInstance().arrowheadUi("right");
                    //是否需要滚动页面
                    if (v.getId() == R.id.constraint8 || v.getId() == R.id.constraint4) {
                        //查看哪一项需要滚动
                        if (v.getId() == R.id.constraint8) {
                            // The number passed matches the tile's suffix: 8 for constraint8 and 4
                            // for constraint4.
                            AppBiz.getInstance().setLocationAction(8, "right");
                        } else {
                            AppBiz.getInstance().setLocationAction(4, "right");
                        }

                        // With no scroll helper in AppBiz, the press is still consumed below and
                        // no page change happens.
                        PagingScrollHelper scrollHelper = AppBiz.getInstance().getScrollHelper();
                        if (scrollHelper != null) {
                            // Right passes a positive 500 as the first argument and left passes
                            // the mirrored -500; the second argument is 0 in both.
                            scrollHelper.changePage(500, 0);
                        }
                        // Consuming the event at an edge tile keeps the framework from also moving
                        // focus on its own.
                        return true;
                    }
                }
                // Mirrors the right-arrow branch for tiles 1 and 5, calling arrowheadUi("left")
                // for any tile first.
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {//左
                    AppBiz.getInstance().arrowheadUi("left");
                    //是否需要滚动页面
                    if (v.getId() == R.id.constraint1 || v.getId() == R.id.constraint5) {
                        //查看哪一项需要滚动
                        if (v.getId() == R.id.constraint1) {
                            // 1 for constraint1 and 5 for constraint5, again matching the tile
                            // suffix.
                            AppBiz.getInstance().setLocationAction(1, "left");
                        } else {
                            AppBiz.getInstance().setLocationAction(5, "left");
                        }

                        PagingScrollHelper scrollHelper = AppBiz.getInstance().getScrollHelper();
                        if (scrollHelper != null) {
                            scrollHelper.changePage(-500, 0);
                        }
                        return true;
                    }
                }
            }

            // For the three handled keys, the up event returns true even when the position is
            // NO_POSITION and nothing is done.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                // Read when the key is released, so the page is the one laid out at that moment.
                int position1 = getLayoutPosition();

                //喜爱
                if (keyCode == KeyEvent.KEYCODE_P) {
                    // Toggles the loved mark of this tile's entry the same way as setLove in
                    // showDialog; for example, constraint2 at position 0 acts on
                    // videoInfos.get(0).get(1) and loveImg2.
                    if (position1 != RecyclerView.NO_POSITION) {
                        // The page list is fetched once, and each case then reads the entry at its
                        // own tile index.
                        ArrayList<VideoInfo> videoInfoArrayList1 = videoInfos.get(position1);
                        switch (v.getId()) {

                            case R.id.constraint1:
                                if (videoInfoArrayList1.get(0).getMark() == 0) {
                                    loveImg1.setVisibility(View.VISIBLE);
                                    videoInfoArrayList1.get(0).setMark(1);
                                    AppBiz.getInstance().setVideoInfo(videoInfoArrayList1.get(0));

                                } else {
                                    loveImg1.setVisibility(View.INVISIBLE);
                                    videoInfoArrayList1.get(0).setMark(0);

                                    AppBiz.getInstance().deleteVideoInfoBySongNumber(videoInfoArrayList1.get(0).getSongNumber());
                                }
                                break;
                            case R.id.constraint2:
                                if (videoInfoArrayList1.get(1).getMark() == 0) {
                                    loveImg2.setVisibility(View.VISIBLE);
                                    videoInfoArrayList1.get(1).setMark(1);
                                    AppBiz.getInstance().setVideoInfo(videoInfoArrayList1.get(1));
                                } else {
                                    loveImg2.setVisibility(View.INVISIBLE);
                                    videoInfoArrayList1.get(1).setMark(0);

                                    AppBiz.getInstance().deleteVideoInfoBySongNumber(videoInfoArrayList1.get(1).getSongNumber());

                                }
                                break;
                            case R.id.constraint3:
                                if (videoInfoArrayList1.get(2).getMark() == 0) {
                                    loveImg3.setVisibility(View.VISIBLE);
                                    videoInfoArrayList1.get(2).setMark(1);
                                    AppBiz.getInstance().setVideoInfo(videoInfoArrayList1.get(2));
                                } else {
                                    loveImg3.setVisibility(View.INVISIBLE);
                                    videoInfoArrayList1.get(2).setMark(0);

                                    AppBiz.getInstance().deleteVideoInfoBySongNumber(videoInfoArrayList1.get(2).getSongNumber());

                                }
                                break;
                            case R.id.constraint4:
                                if (videoInfoArrayList1.get(3).getMark() == 0) {
                                    loveImg4.setVisibility(View.VISIBLE);
                                    videoInfoArrayList1.get(3).setMark(1);
                                    AppBiz.getInstance().setVideoInfo(videoInfoArrayList1.get(3));
                                } else {
                                    loveImg4.setVisibility(View.INVISIBLE);
                                    videoInfoArrayList1.get(3).setMark(0);

                                    AppBiz.getInstance().deleteVideoInfoBySongNumber(videoInfoArrayList1.get(3).getSongNumber());

                                }
                                break;
                            case R.id.constraint5:
                                if (videoInfoArrayList1.get(4).getMark() == 0) {
                                    loveImg5.setVisibility(View.VISIBLE);
                                    videoInfoArrayList1.get(4).setMark(1);
                                    AppBiz.getInstance().setVideoInfo(videoInfoArrayList1.get(4));
                                } else {
                                    loveImg5.setVisibility(View.INVISIBLE);
                                    videoInfoArrayList1.get(4).setMark(0);

                                    AppBiz.getInstance().deleteVideoInfoBySongNumber(videoInfoArrayList1.get(4).getSongNumber());

                                }
                                break;
                            case R.id.constraint6:
                                if (videoInfoArrayList1.get(5).getMark() == 0) {
                                    loveImg6.setVisibility(View.VISIBLE);
                                    videoInfoArrayList1.get(5).setMark(1);
                                    AppBiz.getInstance().setVideoInfo(videoInfoArrayList1.get(5));
                                } else {
                                    loveImg6.setVisibility(View.INVISIBLE);
                                    videoInfoArrayList1.get(5).setMark(0);

                                    AppBiz.getInstance().deleteVideoInfoBySongNumber(videoInfoArrayList1.get(5).getSongNumber());

                                }
                                break;
                            case R.id.constraint7:
                                if (videoInfoArrayList1.get(6).getMark() == 0) {
                                    loveImg7.setVisibility(View.VISIBLE);
                                    videoInfoArrayList1.get(6).setMark(1);
                                    AppBiz.getInstance().setVideoInfo(videoInfoArrayList1.get(6));
                                } else {
                                    loveImg7.setVisibility(View.INVISIBLE);
                                    videoInfoArrayList1.get(6).setMark(0);

                                    AppBiz.getInstance().deleteVideoInfoBySongNumber(videoInfoArrayList1.get(6).getSongNumber());

                                }
                                break;
                            case R.id.constraint8:
                                if (videoInfoArrayList1.get(7).getMark() == 0) {
                                    loveImg8.setVisibility(View.VISIBLE);
                                    videoInfoArrayList1.get(7).setMark(1);
                                    AppBiz.getInstance().setVideoInfo(videoInfoArrayList1.get(7));
                                } else {
                                    loveImg8.setVisibility(View.INVISIBLE);
                                    videoInfoArrayList1.get(7).setMark(0);

                                    AppBiz.getInstance().deleteVideoInfoBySongNumber(videoInfoArrayList1.get(7).getSongNumber());

                                }
                                break;


                        }

                    }
                    // Returned after every P release, so P never reaches the view's own key
                    // handling.
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_INSERT) {//下一首
                    // Hands the tile's entry to AppBiz.setLaterVideoInfo; for example, constraint6
                    // at position 3 passes videoInfos.get(3).get(5).
                    if (position1 != RecyclerView.NO_POSITION) {
                        switch (v.getId()) {

                            case R.id.constraint1:
                                AppBiz.getInstance().setLaterVideoInfo(videoInfos.get(position1).get(0));

                                break;
                            case R.id.constraint2:
                                AppBiz.getInstance().setLaterVideoInfo(videoInfos.get(position1).get(1));

                                break;
                            case R.id.constraint3:
                                AppBiz.getInstance().setLaterVideoInfo(videoInfos.get(position1).get(2));

                                break;
                            case R.id.constraint4:
                                AppBiz.getInstance().setLaterVideoInfo(videoInfos.get(position1).get(3));

                                break;
                            case R.id.constraint5:
                                AppBiz.getInstance().setLaterVideoInfo(videoInfos.get(position1).get(4));

                                break;
                            case R.id.constraint6:
                                AppBiz.getInstance().setLaterVideoInfo(videoInfos.get(position1).get(5));

                                break;
                            case R.id.constraint7:
                                AppBiz.getInstance().setLaterVideoInfo(videoInfos.get(position1).get(6));

                                break;
                            case R.id.constraint8:
                                AppBiz.getInstance().setLaterVideoInfo(videoInfos.get(position1).get(7));

                                break;

                        }
                    }
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_ENTER||keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {//确认
                    // Starts playback through AppBiz.jumpPlayback with the entry's song number and
                    // name; constraint1 at position 0 sends the number and name of
                    // videoInfos.get(0).get(0).
                    if (position1 != RecyclerView.NO_POSITION) {
                        switch (v.getId()) {

                            case R.id.constraint1:
                                AppBiz.getInstance().jumpPlayback(videoInfos.get(position1).get(0).getSongNumber(), videoInfos.get(position1).get(0).getSongName());
                                break;
                            case R.id.constraint2:
                                AppBiz.getInstance().jumpPlayback(videoInfos.get(position1).get(1).getSongNumber(), videoInfos.get(position1).get(1).getSongName());

                                break;
                            case R.id.constraint3:
                                AppBiz.getInstance().jumpPlayback(videoInfos.get(position1).get(2).getSongNumber(), videoInfos.get(position1).get(2).getSongName());

                                break;
                            case R.id.constraint4:
                                AppBiz.getInstance().jumpPlayback(videoInfos.get(position1).get(3).getSongNumber(), videoInfos.get(position1).get(3).getSongName());

                                break;
                            case R.id.constraint5:
                                AppBiz.getInstance().jumpPlayback(videoInfos.get(position1).get(4).getSongNumber(), videoInfos.get(position1).get(4).getSongName());
                                break;
                            case R.id.constraint6:
                                AppBiz.getInstance().jumpPlayback(videoInfos.get(position1).get(5).getSongNumber(), videoInfos.get(position1).get(5).getSongName());

                                break;
                            case R.id.constraint7:
                                AppBiz.getInstance().jumpPlayback(videoInfos.get(position1).get(6).getSongNumber(), videoInfos.get(position1).get(6).getSongName());

                                break;
                            case R.id.constraint8:
                                AppBiz.getInstance().jumpPlayback(videoInfos.get(position1).get(7).getSongNumber(), videoInfos.get(position1).get(7).getSongName());

                                break;
                        }
                    }
                    // Returning true on the up event skips the view's own onKeyUp, where a confirm
                    // key would otherwise perform a click, so onClick's dialog does not open for
                    // this key.
                    return true;
                }
                // Other keys released on a tile are left to the framework.
                return false;
            }
            // Reached by down events not consumed above, including left or right presses on inner
            // tiles and the press-down of P, INSERT and ENTER.
            return false;
        }
    }

    /**
     * getItemViewType always returns 0, so only case 0 is reached; any other type throws.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d(TAG,"重新创建");
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The adapter keeps the parent's context, replacing it each time a holder is created.
        context = parent.getContext();
        switch (viewType) {
            case 0:
                // Inflated with attachToRoot false because RecyclerView adds the item view to the
                // parent itself.
                View v = inflater.inflate(R.layout.home_item2, parent, false);

                return new MyViewHolder(v,viewType,context);
        }
        // Reached only for a view type other than 0.
        throw new RuntimeException("Unsupported item view type");


    }

    /**
     * Fills all eight tiles of one page. Each array lists the holder's views in tile order, so
     * index j is tile j+1 and shows entry j of the page.
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        Log.d(TAG,"MyViewHolder的position是"+position);
        // The arrays are rebuilt on every bind and only put the holder's fields in indexed order.
        SimpleDraweeView[] centerPictureSet = {holder.itemImg1, holder.itemImg2, holder.itemImg3, holder.itemImg4,holder.itemImg5, holder.itemImg6, holder.itemImg7, holder.itemImg8};
        TextView[] nameSet = {holder.itemName1, holder.itemName2, holder.itemName3, holder.itemName4,holder.itemName5, holder.itemName6, holder.itemName7, holder.itemName8};
        ImageView[] loveSet = {holder.loveImg1, holder.loveImg2, holder.loveImg3, holder.loveImg4,holder.loveImg5, holder.loveImg6, holder.loveImg7, holder.loveImg8};
        ConstraintLayout[] constraints = {holder.constraint1, holder.constraint2, holder.constraint3, holder.constraint4,holder.constraint5, holder.constraint6, holder.constraint7, holder.constraint8};
        // The page for this adapter position; RecyclerView binds only positions below
        // getItemCount, which is videoInfos.size().
        ArrayList<VideoInfo> pageItems = videoInfos.get(position);


        // Tiles past the page's size are hidden from the end backward, because a recycled holder
        // keeps the visibility its previous page left. Example: a page of 5 gives 3, which
        // hides constraints[7], [6] and [5]. An empty page gives 8 and hides every tile. A page of
        // more than 8 makes it negative, so nothing is hidden and the next loop indexes past the
        // 8-slot arrays; pages must hold at most 8 items.
        int hiddenCount = 8 - pageItems.size();
        for (int i = 0; i < hiddenCount; i++) {
            constraints[7 - i].setVisibility(View.INVISIBLE);//隐藏多余项
        }

        // Each shown tile is set VISIBLE again because a recycled holder may have hidden it for a
        // shorter page.
        for (int j = 0; j < pageItems.size(); j++) {
            constraints[j].setVisibility(View.VISIBLE);//显示有用项
            VideoInfo videoInfo = pageItems.get(j);
            // The love icon is set in both branches so that a recycled holder does not keep the
            // icon state of the entry it showed before.
            if (videoInfo.getMark() == 0) {
                loveSet[j].setVisibility(View.INVISIBLE);

            } else {
                loveSet[j].setVisibility(View.VISIBLE);

            }
            Log.d(TAG, "videoInfo.getImg() ===" + videoInfo.getImg());
            // setImageURI starts the load; the constructor's placeholder shows until it finishes,
            // and the failure image shows if it fails.
            Uri uri = Uri.parse(videoInfo.getImg());
            centerPictureSet[j].setImageURI(uri);
            nameSet[j].setText(videoInfo.getSongName());
        }


    }

    /**
     * 更新前后页
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position, List<Object> payloads) {
        // RecyclerView calls this overload. With no payloads, it runs the full bind above.
        // Otherwise only the first payload is read, and it must be a Bundle; its "xu" key holds a
        // page index into newVideoInfos, and other keys are ignored.
        Log.d(TAG, "需要更新的"+position);
       if(payloads.isEmpty()){
            onBindViewHolder(holder, position);

       }else{
           Bundle dataSet = (Bundle) payloads.get(0);
           // Every key in the bundle is visited, but only "xu" changes the holder.
           for (String key : dataSet.keySet()) {
               switch (key) {
                   case "xu":
                       // The int is a page index, not an adapter position: a "xu" of 4 fills this
                       // holder with the fifth page of newVideoInfos, whatever position the holder
                       // is at.
                       int pages = dataSet.getInt(key);
                       ArrayList<VideoInfo> videoInfoArrayList = newVideoInfos.get(pages);

                       // Tiles beyond the new page's size are hidden, as in a full bind.
                       ConstraintLayout[] constraints = {holder.constraint1, holder.constraint2, holder.constraint3, holder.constraint4,holder.constraint5, holder.constraint6, holder.constraint7, holder.constraint8};
                       // A page of 5 starts i at 5 and hides constraints[5], [6] and [7]; a page
                       // of 8 hides nothing.
                       for (int i = videoInfoArrayList.size(); i < 8; i++) {
                           constraints[i].setVisibility(View.INVISIBLE);
                       }

                       // This path shows and fills tiles 0 to size-1; items past index 7 match no
                       // case and are not shown.
                       for (int i = 0;i<videoInfoArrayList.size();i++){

                           // Each case fills one tile as the full bind does: it shows the tile,
                           // loads its image, sets its name and shows the love icon only for a
                           // nonzero mark. For example, i of 2 fills constraint3, itemImg3,
                           // itemName3 and loveImg3.
                           switch (i){
                               case 0:
                                   holder.constraint1.setVisibility(View.VISIBLE);
                                   // The image loads through the same placeholder and failure
                                   // setup as in a full bind.
                                   holder.itemImg1.setImageURI(Uri.parse(videoInfoArrayList.get(i).getImg()));
                                   holder.itemName1.setText(videoInfoArrayList.get(i).getSongName());
                                   if (videoInfoArrayList.get(i).getMark() == 0) {
                                       holder.loveImg1.setVisibility(View.INVISIBLE);

                                   } else {
                                       holder.loveImg1.setVisibility(View.VISIBLE);

                                   }
                                    break;

                               case 1:
                                   holder.constraint2.setVisibility(View.VISIBLE);
                                   holder.itemImg2.setImageURI(Uri.parse(videoInfoArrayList.get(i).getImg()));
                                   holder.itemName2.setText(videoInfoArrayList.get(i).getSongName());
                                   if (videoInfoArrayList.get(i).getMark() == 0) {
                                       holder.loveImg2.setVisibility(View.INVISIBLE);

                                   } else {
                                       holder.loveImg2.setVisibility(View.VISIBLE);

                                   }
                                   break;

                               case 2:
                                   holder.constraint3.setVisibility(View.VISIBLE);
                                   holder.itemImg3.setImageURI(Uri.parse(videoInfoArrayList.get(i).getImg()));
                                   holder.itemName3.setText(videoInfoArrayList.get(i).getSongName());
                                   if (videoInfoArrayList.get(i).getMark() == 0) {
                                       holder.loveImg3.setVisibility(View.INVISIBLE);

                                   } else {
                                       holder.loveImg3.setVisibility(View.VISIBLE);

                                   }
                                   break;

                               case 3:
                                   holder.constraint4.setVisibility(View.VISIBLE);
                                   holder.itemImg4.setImageURI(Uri.parse(videoInfoArrayList.get(i).getImg()));
                                   holder.itemName4.setText(videoInfoArrayList.get(i).getSongName());
                                   if (videoInfoArrayList.get(i).getMark() == 0) {
                                       holder.loveImg4.setVisibility(View.INVISIBLE);

                                   } else {
                                       holder.loveImg4.setVisibility(View.VISIBLE);

                                   }
                                   break;

                               case 4:
                                   holder.constraint5.setVisibility(View.VISIBLE);
                                   holder.itemImg5.setImageURI(Uri.parse(videoInfoArrayList.get(i).getImg()));
                                   holder.itemName5.setText(videoInfoArrayList.get(i).getSongName());
                                   if (videoInfoArrayList.get(i).getMark() == 0) {
                                       holder.loveImg5.setVisibility(View.INVISIBLE);

                                   } else {
                                       holder.loveImg5.setVisibility(View.VISIBLE);

                                   }
                                   break;
                               case 5:
                                   holder.constraint6.setVisibility(View.VISIBLE);
                                   holder.itemImg6.setImageURI(Uri.parse(videoInfoArrayList.get(i).getImg()));
                                   holder.itemName6.setText(videoInfoArrayList.get(i).getSongName());
                                   if (videoInfoArrayList.get(i).getMark() == 0) {
                                       holder.loveImg6.setVisibility(View.INVISIBLE);

                                   } else {
                                       holder.loveImg6.setVisibility(View.VISIBLE);

                                   }
                                   break;
                               case 6:
                                   holder.constraint7.setVisibility(View.VISIBLE);
                                   holder.itemImg7.setImageURI(Uri.parse(videoInfoArrayList.get(i).getImg()));
                                   holder.itemName7.setText(videoInfoArrayList.get(i).getSongName());
                                   if (videoInfoArrayList.get(i).getMark() == 0) {
                                       holder.loveImg7.setVisibility(View.INVISIBLE);

                                   } else {
                                       holder.loveImg7.setVisibility(View.VISIBLE);

                                   }
                                   break;
                               case 7:
                                   holder.constraint8.setVisibility(View.VISIBLE);
                                   holder.itemImg8.setImageURI(Uri.parse(videoInfoArrayList.get(i).getImg()));
                                   holder.itemName8.setText(videoInfoArrayList.get(i).getSongName());
                                   if (videoInfoArrayList.get(i).getMark() == 0) {
                                       holder.loveImg8.setVisibility(View.INVISIBLE);

                                   } else {
                                       holder.loveImg8.setVisibility(View.VISIBLE);

                                   }
                                   break;

                           }
                   }

                          break;

                   // Keys other than "xu" leave the holder unchanged.
                   default:

                       break;
               }


           }

       }
    }

    /**
     * One adapter item per page, so the count is the number of inner lists, not of videos: 3 pages
     * holding 20 videos give 3.
     */
    @Override
    public int getItemCount() {
        return videoInfos.size();
    }

    /**
     * Every page uses the same layout, so the single case 0 in onCreateViewHolder covers all
     * positions.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }


    /**
     * Returns the activity as it was set; nothing else in this adapter reads it.
     */
    public Activity getMyActivity() {
        return myActivity;
    }

    public void setMyActivity(Activity myActivity) {
        this.myActivity = myActivity;
    }

    /**
     * Stores the caller's list as the page data without notifying the adapter; a notify call is
     * needed afterward before bound pages redraw. Unlike mostPlusList, it leaves newVideoInfos as
     * it was.
     */
    public void setVideoInfos(ArrayList<ArrayList<VideoInfo>> videoInfos) {
        this.videoInfos = videoInfos;
    }

}
