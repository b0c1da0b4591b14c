/*
 * Shows song tiles in a horizontal paged RecyclerView, eight per page. The songs come from a
 * keyword search, from a posted song request, or from the favorite and reserve lists kept in
 * shared preferences. Search and request loads write the static command list; processingData marks
 * that list against the favorites before splitList cuts it into pages. Network and diff work
 * mostly runs on the mHandler background thread, and the page fields and adapter are changed on
 * the main thread. The page listener keeps pageNum, the arrows and the page label in step, and
 * asks for more search results near the last page.
 */
package org.schabi.newpipe.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.schabi.newpipe.App;
import org.schabi.newpipe.R;
import org.schabi.newpipe.adapter.HomeCallBack;
import org.schabi.newpipe.adapter.RecyclerViewAdapter;
import org.schabi.newpipe.adapter.VideoInfoDiffCallback;
import org.schabi.newpipe.biz.AppBiz;
import org.schabi.newpipe.extractor.InfoItem;
import org.schabi.newpipe.extractor.ListExtractor;
import org.schabi.newpipe.extractor.NewPipe;
import org.schabi.newpipe.extractor.Page;
import org.schabi.newpipe.extractor.StreamingService;
import org.schabi.newpipe.extractor.search.SearchExtractor;
import org.schabi.newpipe.extractor.search.SearchInfo;
import org.schabi.newpipe.extractor.stream.StreamInfoItem;
import org.schabi.newpipe.network.HttpHelper;
import org.schabi.newpipe.pojo.Command;
import org.schabi.newpipe.pojo.MenuEvent;
import org.schabi.newpipe.pojo.ScrollEvent;
import org.schabi.newpipe.pojo.VideoInfo;
import org.schabi.newpipe.pojo.VideoRequest;
import org.schabi.newpipe.util.ExtractorHelper;
import org.schabi.newpipe.util.NavigationHelper;
import org.schabi.newpipe.utils.DeviceUtils;
import org.schabi.newpipe.utils.PagingScrollHelper;
import org.schabi.newpipe.utils.SharedPrefsHelper;

public class HomePageLayout extends ConstraintLayout {
    private static String TAG = "HomePageLayout";
    private RecyclerViewAdapter recyclerViewAdapter;
    private RecyclerView recyclerView;
    private TextView next;
    private TextView previous;
    private PagingScrollHelper scrollHelper;
    /**
     * 0-based index of the page in view; only the page change listener assigns it.
     */
    private int pageNum = 0;
    /**
     * Number of 8-item pages in videoInfos; it is 0 for an empty list, which makes the label read
     * 1/0.
     */
    private int maxPageNum = 0;

    private ConstraintLayout indicator;

    private Button indicatorLeft;

    /**
     * Started in init before mHandler is built on its looper, and quit in onDetachedFromWindow.
     */
    private HandlerThread mThread = new HandlerThread("HomePageLayout");
    private Handler mHandler;


    /**
     * videoInfos, maxPageNum and the adapter are changed on the main thread, mostly through
     * runnables posted here.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());


    /**
     * Static, so every instance shares it; it holds the current song list that search and request
     * loads replace and processingData marks.
     */
    public static Command command = new Command<>();

    private final String startTitle="音乐视频";
    /**
     * The song list split into pages of eight; each inner list is one page of the RecyclerView.
     */
    private ArrayList<ArrayList<VideoInfo>> videoInfos = new ArrayList<>();


    /**
     * mHandler is only used through post, and a posted Runnable runs without reaching this
     * callback.
     */
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            return false;
        }
    };

    public HomePageLayout(Context context) {
        super(context);
        init(context);

    }

    public HomePageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    private void init(Context context) {
        EventBus.getDefault().register(this);
        // The thread must be started before getLooper, which waits for its looper, so the handler
        // on the next line can be built.
        mThread.start();
        mHandler = new Handler(mThread.getLooper(), callback);
        // Inflating has to come before the findViewById calls here and in initListener.
        LayoutInflater.from(context).inflate(R.layout.home_page, this);
        recyclerView = findViewById(R.id.recyclerView);
        scrollHelper = new PagingScrollHelper();

        LinearLayoutManager manager = new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false);
        scrollHelper.setUpRecycleView(recyclerView);
        recyclerView.setLayoutManager(manager);
        scrollHelper.updateLayoutManger();
        scrollHelper.scrollToPosition(0);



        recyclerView.setHorizontalScrollBarEnabled(true);
        recyclerViewAdapter = new RecyclerViewAdapter();
        // Only logged; the delayed first load below runs whether or not a connection exists.
        boolean hasConnectNetWork = DeviceUtils.hasConnectNetWork();
        Log.d(TAG, "网络状态"+hasConnectNetWork);

        // The first search for startTitle runs on the main thread 3000 ms after construction;
        // setWang repeats it on demand.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable(){
            public void run() {
                initAdapter2(startTitle);
            }
        }, 3000);

        // initListener runs synchronously, so next and previous are assigned before the delayed
        // load or any posted result touches them.
        initListener();
    }

    /**
     * 提交数据到适配器
     */
    private void initAdapter2(String string) {
        // Both search fields are set first, so the fallback search and a later onItemError use
        // this title; searchString adds the region words. When resolving the title as a link
        // succeeds, the intent is only logged. When anything in the try throws, a music video
        // search runs instead and its result goes to handleResult2.
        try{
            Log.d(TAG, "执行到这个");
            theSearchString=string;
            searchString=string+" "+region;
            final StreamingService streamingService = NewPipe.getServiceByUrl(string);
            // getIntentByLink runs on the io scheduler and its result is logged on the main
            // thread; the subscription joins disposables so startLoading and cleanLoading can
            // cancel it.
            disposables.add(Observable.fromCallable(() -> NavigationHelper.getIntentByLink(App.getContext(), streamingService, string))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((intent) -> {
                        Log.d(TAG, "你好Subscribe返回的值: "+String.valueOf(intent));
                    }, throwable -> {
                        Log.e(TAG, "你好搜索错误2131952790");
                    }));

        }catch (Exception e){
            // The previous search is disposed first, so only one search result can arrive.
            if (searchDisposable != null) {
                searchDisposable.dispose();
            }
            searchDisposable = ExtractorHelper.searchFor(serviceId, searchString, Arrays.asList(
                    contentFilter), sortFilter)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnEvent((searchResult, throwable) ->{
                        // doOnEvent runs on success and on error before the result handlers, so
                        // isLoading is cleared either way.
                        isLoading.set(false);
                        Log.e(TAG, "出现问题"+searchResult);
                        if(searchResult != null && !searchResult.getUrl().endsWith("OK+")){
                            Log.e(TAG, "出现问题");
                        }

                    } )
                    .subscribe(this::handleResult2, this::onItemError);
        }



    }

    /**
     * Called on the main thread with a search result; the list work moves to mHandler and only the
     * view update returns to the main thread. An empty result changes nothing but nextPage, and
     * any exception is only logged.
     */
    private void handleResult2(@NonNull final SearchInfo result) {
        mHandler.post(()->{
            try {
                nextPage = result.getNextPage();
                if (!result.getRelatedItems().isEmpty()) {
                    transformData(result);
                    Log.d(TAG, "节目信息:"+command.toString());
                    processingData();

                    // The pages are built here; the fields the main thread reads change only there.
                    ArrayList<ArrayList<VideoInfo>> pages = splitList((ArrayList<VideoInfo>) command.getList(), 8);
                    mainHandler.post(()->{
                        videoInfos = pages;
                        maxPageNum = pages.size();
                        AppBiz.getInstance().setWang(false);
                        recyclerViewAdapter.setVideoInfos(videoInfos);
                        recyclerView.setAdapter(recyclerViewAdapter);
                        // Next is shown only while the current page is before the last one.
                        next.setVisibility(pageNum<maxPageNum-1 ? VISIBLE : INVISIBLE);
                        AppBiz.getInstance().showProLine(false);
                        // Label example: pageNum 0 with 3 pages gives 1/3.
                        AppBiz.getInstance().setPage((pageNum+1)+"/"+ maxPageNum);
                        AppBiz.getInstance().setClickable();
                    });
                }
            } catch (Exception e) {
                Log.d(TAG, "网络错误==="+e.getMessage());
            }
        });
    }

    /**
     * 提交数据到适配器
     */
    private void initAdapter(String string) {
        // Builds a searchSong request with an empty keyword; setTitle builds the same request with
        // a song name.
        VideoRequest videoRequest = new VideoRequest();
        videoRequest.setKeyword("");
        videoRequest.setMsgType("searchSong");

        mHandler.post(()->{

            try {
                AppBiz.getInstance().showProLine(true);
                AppBiz.getInstance().setWang(false);
                // The blocking POST runs on the mHandler thread; the URL comes from a system
                // property, with a fallback.
                String doPost = HttpHelper.getInstance().doPost(System.getProperty("cyantube.songs.url", "http://songs.example/demo.cgi"), JSON.toJSONString(videoRequest));
                // The reply must parse as a Command whose list holds VideoInfo items, because the
                // casts in processingData and below treat that list as an ArrayList.
                command=JSON.parseObject(doPost, new TypeReference<Command<ArrayList<VideoInfo>>>(){});
                Log.d(TAG, "节目信息:"+command.toString());
                processingData();

                ArrayList<ArrayList<VideoInfo>> pages = splitList((ArrayList<VideoInfo>) command.getList(), 8);
                mainHandler.post(()->{
                    videoInfos = pages;
                    maxPageNum = pages.size();
                    AppBiz.getInstance().setWang(false);
                    recyclerViewAdapter.setVideoInfos(videoInfos);
                    recyclerView.setAdapter(recyclerViewAdapter);
                    next.setVisibility(pageNum<maxPageNum-1 ? VISIBLE : INVISIBLE);
                    AppBiz.getInstance().showProLine(false);
                    AppBiz.getInstance().setPage((pageNum+1)+"/"+ maxPageNum);
                });
            } catch (IOException e) {
                Log.d(TAG, "网络错误");
                AppBiz.getInstance().showProLine(false);
                AppBiz.getInstance().setWang(true);
            }

        });
    }

    /**
     * Keeps only stream items, sorts them by views and replaces the shared command list. An item
     * with no thumbnails gets an empty image.
     */
    private void transformData(@NonNull SearchInfo result){
        final List<InfoItem> data = result.getRelatedItems();
        List<StreamInfoItem> itemList = new ArrayList<>();

        for (final InfoItem item : data) {
            if (item instanceof StreamInfoItem) {
                itemList.add((StreamInfoItem)item);
            }

        }
        Collections.sort(itemList, new RelatedItemComparator());
        List<VideoInfo> videoInfoArrayList = new ArrayList<>();
        for (int i = 0; i < itemList.size(); i++) {

            VideoInfo temp = new VideoInfo();

            temp.setSongName(itemList.get(i).getName());
            // The song number is the text after the first '=' of the stream URL; see getVideoId.
            temp.setSongNumber(getVideoId(itemList.get(i).getUrl()));
            temp.setImg(itemList.get(i).getThumbnails().isEmpty() ? "" : itemList.get(i).getThumbnails().get(0).getUrl());

            videoInfoArrayList.add(temp);

            Log.d(TAG, "你好结果值:"+itemList.get(i).toString());
        }
        // The new list replaces the shared one, so earlier results are dropped; handleNextItems
        // appends instead.
        command.setList(videoInfoArrayList);

    }

    /**
     * Returns the second piece of the URL split on '='. For .../watch?v=abc it is abc, for
     * ...?v=abc&t=5 it is abc&t, and with no '=' it is empty.
     */
    private static String getVideoId(String url){
        String[] strArr = url.split("=");
        String temp = "";
        if(strArr.length>1){
             temp=strArr[1];
        }

        return temp;
    }
    /**
     * Orders by view count, highest first. Long.compare avoids the overflow that subtracting two
     * counts could give, and equal counts keep their order because Collections.sort is stable.
     */
    public class RelatedItemComparator implements Comparator<StreamInfoItem> {
        @Override
        public int compare(StreamInfoItem one, StreamInfoItem two) {
            return Long.compare(two.getViewCount(), one.getViewCount());
        }
    }
    //处理收藏或预约的数据
    private void processingData(){
        // Marks command's list in place, so every caller that reads command afterwards sees the
        // marks; the list must be an ArrayList for this cast.
        ArrayList<VideoInfo> tempInfos = (ArrayList<VideoInfo>) command.getList();
        String stringFromPrefs = SharedPrefsHelper.readStringFromPrefs(AppBiz.FAVORITE);
        String readStringFromPrefs = SharedPrefsHelper.readStringFromPrefs(AppBiz.RESERVE);

        // Mark is 1 when the song number equals that of any stored favorite and 0 otherwise, so
        // stale marks never survive a pass. Example: favorites a and b against the list a, c give
        // marks 1, 0. With no stored favorites every item gets 0.
        if(!Objects.equals(stringFromPrefs, "")){
            ArrayList<VideoInfo> favorites = JSON.parseObject(stringFromPrefs, new TypeReference<ArrayList<VideoInfo>>() {});
            tempInfos.forEach(tempInfo -> {
                for (int i = 0; i < favorites.size(); i++) {
                    if(favorites.get(i).getSongNumber().equals(tempInfo.getSongNumber())){
                        tempInfo.setMark(1);
                        // return only ends this item's lambda; forEach goes on with the next item.
                        return;
                    }
                }
                tempInfo.setMark(0);


            });
        }else{
            tempInfos.forEach(tempInfo -> {

                tempInfo.setMark(0);

            });

        }
        if(!Objects.equals(readStringFromPrefs, "")){
            ArrayList<String> strings = JSON.parseObject(readStringFromPrefs, new TypeReference<ArrayList<String>>() {});
            tempInfos.forEach(tempInfo -> {
                strings.contains(tempInfo.getSongNumber());

            });
        }
        AppBiz.getInstance().prompt();

    }

    /**
     * Binds the arrow buttons and the page listener, and shares scrollHelper through AppBiz.
     */
    private void initListener() {
        previous = findViewById(R.id.previous);
        next = findViewById(R.id.next);
        indicator =  findViewById(R.id.indicator);

        previous.setOnClickListener(view -> {
            scrollHelper.changePage(-500,0);
        });
        next.setOnClickListener(view -> scrollHelper.changePage(500,0));
        scrollHelper.setOnPageChangeListener(pageNumY -> {

            // previous hides on the first page and next on the last, so both hide when there is
            // one page. With 0 pages, maxPageNum-1 is -1 and next stays visible.
            if(pageNumY==0){
                previous.setVisibility(INVISIBLE);
            }else{
                previous.setVisibility(VISIBLE);
            }
            if(pageNumY==maxPageNum-1){
                next.setVisibility(INVISIBLE);
            }else{
                next.setVisibility(VISIBLE);
            }
            String page = (pageNumY+1)+"/"+ maxPageNum;
            AppBiz.getInstance().setPage(page);
            // changeFocus2 runs before pageNum is updated and only when the page actually changed;
            // it may also start loading more results.
            if(pageNumY!=pageNum){
                changeFocus2(pageNumY);
            }
            pageNum=pageNumY;

            Log.d(TAG, "翻页页数"+ pageNum);
        });

        AppBiz.getInstance().setScrollHelper(scrollHelper);

    }
    /**
     * Marks the current command list against favorites again and shows it with a 1/N label. The
     * calling thread sleeps 300 ms after setOffsetX before the list is read. The diff is computed
     * on mHandler and applied on the main thread.
     */
    public void setAll() {

            scrollHelper.setOffsetX();
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            processingData();


            ArrayList<VideoInfo> songs = (ArrayList<VideoInfo>) command.getList();
            Log.d(TAG, "喜欢数量有："+songs.size());

            ArrayList<ArrayList<VideoInfo>> tempInfos = splitList(songs, 8);

            mHandler.post(()-> {
                try {
                    // With detectMoves true, the diff compares the old pages with the new ones off
                    // the main thread; it is dispatched only after videoInfos and the adapter data
                    // are swapped.
                    DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new VideoInfoDiffCallback(videoInfos, tempInfos), true);

                    mainHandler.postDelayed(()-> {

                            videoInfos = tempInfos;
                            recyclerViewAdapter.mostPlusList(tempInfos);

                            diffResult.dispatchUpdatesTo(recyclerViewAdapter);

                            maxPageNum = videoInfos.size();
                            // The label restarts at page 1; 20 songs give 3 pages, so it reads
                            // 1/3.
                            String page = "1/"+ maxPageNum;
                            AppBiz.getInstance().setPage(page);

                    },0);

                } catch (Exception e) {
                    throw new RuntimeException(e);
                }

            });


    }
    /**
     * Shows the stored favorites and leaves command untouched. An empty stored string gives no
     * songs, so there are zero pages and the label reads 1/0.
     */
    public void setLove() {

        scrollHelper.setOffsetX();
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }

        ArrayList<VideoInfo> songs = new ArrayList<>();
        String stringFromPrefs = SharedPrefsHelper.readStringFromPrefs(AppBiz.FAVORITE);
        if(!stringFromPrefs.equals("")){
            songs = JSON.parseObject(stringFromPrefs, new TypeReference<ArrayList<VideoInfo>>() {});
        }
        Log.d(TAG, "喜欢数量有："+songs.size());

        ArrayList<ArrayList<VideoInfo>> tempInfos = splitList(songs, 8);

        mHandler.post(()-> {
            try {
                DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new VideoInfoDiffCallback(videoInfos, tempInfos), true);

                mainHandler.postDelayed(()-> {

                    videoInfos = tempInfos;
                    recyclerViewAdapter.mostPlusList(tempInfos);

                    diffResult.dispatchUpdatesTo(recyclerViewAdapter);

                    maxPageNum = videoInfos.size();
                    String page = "1/"+ maxPageNum;
                    AppBiz.getInstance().setPage(page);

                },0);

            } catch (Exception e) {
                throw new RuntimeException(e);
            }

        });


    }

    /**
     * Same steps as setLove, but it reads the reserve list, and the main-thread update is posted
     * without a delay.
     */
    public void setLater() {
        scrollHelper.setOffsetX();

        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }

        ArrayList<VideoInfo> songs = new ArrayList<>();

        String readStringFromPrefs = SharedPrefsHelper.readStringFromPrefs(AppBiz.RESERVE);
        if(!readStringFromPrefs.equals("")){
            songs = JSON.parseObject(readStringFromPrefs, new TypeReference<ArrayList<VideoInfo>>() {
            });
        }

        ArrayList<ArrayList<VideoInfo>> tempInfos = splitList(songs, 8);


        mHandler.post(()-> {
            try {
                DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new VideoInfoDiffCallback(videoInfos, tempInfos), true);

                mainHandler.post(()-> {

                    videoInfos = tempInfos;
                    recyclerViewAdapter.mostPlusList(tempInfos);

                    diffResult.dispatchUpdatesTo(recyclerViewAdapter);

                    maxPageNum = videoInfos.size();
                    String page = "1/"+ maxPageNum;
                    AppBiz.getInstance().setPage(page);

                });

            } catch (Exception e) {
                throw new RuntimeException(e);
            }

        });


    }


    /**
     * Flashes the next arrow white for 100 ms when type is "right"; any other value flashes
     * previous instead. type must not be null.
     */
    public void arrowhead(String type) {

        if(type.equals("right")){
            next.setTextColor(Color.WHITE);
            mainHandler.postDelayed(()-> {
                next.setTextColor(getResources().getColor(R.color.next_color));
            },100);


        }else{

            previous.setTextColor(Color.WHITE);
            mainHandler.postDelayed(()-> {
                previous.setTextColor(getResources().getColor(R.color.next_color));
            },100);
        }
    }

    /**
     * Requests songs matching songName on mHandler. On success it replaces command and rebuilds
     * the adapter the same way initAdapter does. Any failure hides the progress line and shows the
     * network state. onItemError uses this method as the fallback when a search fails.
     */
    public void setTitle(String songName){
        VideoRequest videoRequest = new VideoRequest();
        videoRequest.setKeyword(songName);
        videoRequest.setMsgType("searchSong");
        mHandler.post(()-> {
            try {
                String doPost = HttpHelper.getInstance().doPost(System.getProperty("cyantube.songs.url", "http://songs.example/demo.cgi"), JSON.toJSONString(videoRequest));
                command=JSON.parseObject(doPost, new TypeReference<Command<ArrayList<VideoInfo>>>(){});

                Log.d(TAG, "节目信息:"+command.toString());

                processingData();

                ArrayList<ArrayList<VideoInfo>> pages = splitList((ArrayList<VideoInfo>) command.getList(), 8);
                mainHandler.post(()->{
                    videoInfos = pages;
                    maxPageNum = pages.size();
                    AppBiz.getInstance().setWang(false);
                    recyclerViewAdapter.setVideoInfos(videoInfos);
                    recyclerView.setAdapter(recyclerViewAdapter);
                    next.setVisibility(pageNum<maxPageNum-1 ? VISIBLE : INVISIBLE);
                    AppBiz.getInstance().showProLine(false);
                    AppBiz.getInstance().setPage((pageNum+1)+"/"+ maxPageNum);
                    AppBiz.getInstance().setClickable();
                });

            } catch (IOException e) {
                Log.d(TAG, "网络错误");
                AppBiz.getInstance().showProLine(false);
                AppBiz.getInstance().setWang(true);
            }catch (Exception e){
                AppBiz.getInstance().showProLine(false);
                AppBiz.getInstance().setWang(true);
                Log.d(TAG, "其他错误");
            }
        });
    }

    /****
     * --------------------------------------------------------------------------------
     * 分割线，以下为播放相关
     */
    private String searchString = "";

    /**
     * The title without the region words; onItemError passes it to setTitle.
     */
    private String theSearchString = "";
    /**
     * Passed unchanged to every search and more-items call.
     */
    private int serviceId = 0;
    /**
     * Package-private so the generated StateSaver can read and write it across saved state.
     */
    String sortFilter;

    /**
     * Every search and more-items request uses this single content filter.
     */
    private String[] contentFilter= new String[]{"music_videos"};
    /**
     * Set while a more-items request runs, and cleared in doOnEvent on success or error.
     */
    protected AtomicBoolean isLoading = new AtomicBoolean();
    /**
     * The next search page from the last result; loadMoreItems stops when it is not valid.
     */
    private Page nextPage;
    /**
     * Holds at most one running search, because each new search disposes the previous one first.
     */
    private Disposable searchDisposable;
    /**
     * Holds the link-resolution subscriptions; clear, unlike dispose, keeps it usable for later
     * adds.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Appended after a space to each search title to form searchString.
     */
    private final String region ="KTV 台湾 卡拉OK ";
    /**
     * Sets both search strings and resets the pager offset, then tries to resolve songName as a
     * link; startLoading runs the search only when that attempt throws.
     */
    public void setTitle2(String songName ){

        try{
            theSearchString=songName;
            scrollHelper.setOffsetX();

            searchString=songName+" "+region;
            final StreamingService streamingService = NewPipe.getServiceByUrl(songName);
            Log.d(TAG, "你好播放内容:"+streamingService.toString());
            disposables.add(Observable.fromCallable(() -> NavigationHelper.getIntentByLink(App.getContext(), streamingService, songName))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((intent) -> {
                        Log.d(TAG, "你好Subscribe返回的值: "+String.valueOf(intent));
                    }, throwable -> {
                        Log.e(TAG, "你好搜索错误2131952790");
                    }));


        }catch (Exception e){
            startLoading(false);
        }

    }



    /**
     * Scrolls the pager back to the first page, drops the attached views, cancels pending link
     * lookups and any earlier search, and then searches searchString. The result reaches
     * handleResult on the main thread; errors reach onItemError.
     */
    public void startLoading(final boolean forceLoad) {
        scrollHelper.scrollToPosition(0);
        recyclerView.removeAllViews();



        disposables.clear();

        if (searchDisposable != null) {
            searchDisposable.dispose();
        }

        searchDisposable = ExtractorHelper.searchFor(serviceId, searchString, Arrays.asList(
                contentFilter), sortFilter)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnEvent((searchResult, throwable) ->{
                    isLoading.set(false);
                    Log.e(TAG, "出现问题"+searchResult);
                    if(searchResult != null && !searchResult.getUrl().endsWith("OK+")){
                        Log.e(TAG, "出现问题"+throwable);
                    }

                } )
                .subscribe(this::handleResult, this::onItemError);
    }

    /**
     * Fetches the next search page and hands it to handleNextItems, disposing the running search
     * first. When Page.isValid rejects nextPage it returns before isLoading is set.
     */
    protected void loadMoreItems(int position) {
        if (!Page.isValid(nextPage)) {
            return;
        }

        isLoading.set(true);

        if (searchDisposable != null) {
            searchDisposable.dispose();
        }


        searchDisposable = ExtractorHelper.getMoreSearchItems(serviceId, searchString, Arrays.asList(
                contentFilter), sortFilter, nextPage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnEvent((listExtractor, throwable) -> isLoading.set(false))
                .subscribe(this::handleNextItems, this::onItemError2);

    }

    /**
     * Runs on the main thread. An empty result only updates nextPage. Otherwise the items replace
     * command, get marked, are split into pages and are diffed against the current pages, all on
     * this thread. The new pages and their count are stored after the diff is dispatched, and the
     * label ends as 1/N. Any exception hides the progress line and shows the network state.
     */
    public void handleResult(@NonNull final SearchInfo result) {

        nextPage = result.getNextPage();

        if (!result.getRelatedItems().isEmpty()) {
            try{


                AppBiz.getInstance().setWang(false);
                AppBiz.getInstance().showProLine(true);
                transformData(result);
                processingData();

                ArrayList<ArrayList<VideoInfo>> tempInfos = splitList((ArrayList<VideoInfo>) command.getList(), 8);

                Log.d(TAG, "集合的数量："+videoInfos.size()+"新集合的数量"+tempInfos.size());

                DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new VideoInfoDiffCallback(videoInfos, tempInfos), true);

                AppBiz.getInstance().setWang(false);
                AppBiz.getInstance().showProLine(false);
                // This label still uses the old maxPageNum; it is replaced below once the new
                // count is known.
                AppBiz.getInstance().setPage((pageNum+1)+"/"+ maxPageNum);

                recyclerViewAdapter.mostPlusList(tempInfos);

                diffResult.dispatchUpdatesTo(recyclerViewAdapter);

                videoInfos = tempInfos;
                maxPageNum = tempInfos.size();

                String page = "1/" + maxPageNum;
                AppBiz.getInstance().setPage(page);
            }catch (Exception e){

                AppBiz.getInstance().showProLine(false);
                AppBiz.getInstance().setWang(true);
                Log.d(TAG, "其他错误");
            }

        }




    }
    /**
     * Appends a further search page to command. When the page carries errors they are only logged
     * and nothing changes, nextPage included.
     */
    public void handleNextItems(final ListExtractor.InfoItemsPage<?> result) {
        if (!result.getErrors().isEmpty()) {

            for (int i = 0; i < result.getErrors().size(); i++) {
                Log.e(TAG, "你好handleNextItems搜索结果出现错误"+result.getErrors().get(i).getMessage());
            }
        }else {
            final List<?> data = result.getItems();

            List<StreamInfoItem> itemList = new ArrayList<>();

            for (final Object item : data) {
                if (item instanceof StreamInfoItem) {
                    itemList.add((StreamInfoItem)item);
                }

            }
            Collections.sort(itemList, new RelatedItemComparator());

            List<VideoInfo> videoInfoArrayList =new ArrayList<>();
            // Keeps only the sorted items before the last twelve: 20 stream items keep 8, and 12
            // or fewer keep none.
            for (int i = 0; i < itemList.size()-12; i++) {

                VideoInfo temp = new VideoInfo();

                temp.setSongName(itemList.get(i).getName());
                temp.setSongNumber(getVideoId(itemList.get(i).getUrl()));
                temp.setImg(itemList.get(i).getThumbnails().isEmpty() ? "" : itemList.get(i).getThumbnails().get(0).getUrl());

                videoInfoArrayList.add(temp);

                Log.d(TAG, "你好结果值:"+itemList.get(i).toString());
            }
            // nextPage advances even when none of the items were kept.
            nextPage = result.getNextPage();



            // New items go after the ones already loaded, so earlier items keep their indexes;
            // processingData then marks the whole list.
            ArrayList<VideoInfo> songs = (ArrayList<VideoInfo>) command.getList();

            songs.addAll(videoInfoArrayList);

            command.setList(songs);

            processingData();


            ArrayList<VideoInfo> markedSongs = (ArrayList<VideoInfo>) command.getList();

            ArrayList<ArrayList<VideoInfo>> tempInfos = splitList(markedSongs, 8);
            Log.d(TAG, "当前页"+pageNum);


            // The diff runs on mHandler; the dispatch, the data swap and the label update return
            // to the main thread.
            mHandler.post(()-> {
                DiffUtil.DiffResult  diffResult2 = DiffUtil.calculateDiff(new VideoInfoDiffCallback(videoInfos, tempInfos), true);
                mainHandler.post(()-> {
                    diffResult2.dispatchUpdatesTo(recyclerViewAdapter);
                    recyclerViewAdapter.mostPlusList(tempInfos);
                    videoInfos = tempInfos;
                    maxPageNum = videoInfos.size();
                    AppBiz.getInstance().setPage((pageNum+1)+"/"+ maxPageNum);
                    AppBiz.getInstance().setWang(false);
                    AppBiz.getInstance().showProLine(false);

                });



            });

        }

    }
    /**
     * A nothing-found error is only logged; any other search error falls back to setTitle with the
     * title without the region words.
     */
    private void onItemError(final Throwable exception) {
        if (exception instanceof SearchExtractor.NothingFoundException) {
            Log.e(TAG, "搜索的值为null"+exception.getMessage());
        } else {
            setTitle(theSearchString);

            Log.e(TAG, "搜索出现错误"+exception.getMessage());
        }
    }

    /**
     * Errors from a more-items request are only logged, and nothing-found errors not even that;
     * the shown pages stay as they are.
     */
    private void onItemError2(final Throwable exception) {
        if (!(exception instanceof SearchExtractor.NothingFoundException)) {
            Log.e(TAG, "搜索出现错误2"+exception.getMessage());
        }
    }
    /** 分割线，以上为播放相关**/


    public void cleanLoading() {
        // Stops the running search and clears the link lookups, so no late result changes the
        // pages.
        if (searchDisposable != null) {
            searchDisposable.dispose();
        }
        disposables.clear();

    }

    /**
     * The view leaves the window when its screen is destroyed: the EventBus registration and the
     * background thread that init started end with it.
     */
    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        mThread.quitSafely();
        super.onDetachedFromWindow();
    }



    /**
     * Shows the progress line and reloads the start title only when a connection exists. Otherwise
     * nothing is loaded, the progress line is hidden and the network view shows again.
     */
    public void setWang() {
        AppBiz.getInstance().showProLine(true);
        boolean hasConnectNetWork = DeviceUtils.hasConnectNetWork();
        if(hasConnectNetWork){
            initAdapter2(startTitle);
        }else {
            AppBiz.getInstance().showProLine(false);
            AppBiz.getInstance().setWang(true);
        }
    }

    /**
     * Reloads the reserve list and moves the pager near pageNumber, which is read as 1-based. The
     * diff runs on mHandler, and the pages and label change on the main thread.
     */
    public void flushLater(int pageNumber) {

        ArrayList<VideoInfo> songs = new ArrayList<>();
        String readStringFromPrefs = SharedPrefsHelper.readStringFromPrefs(AppBiz.RESERVE);
        if(!readStringFromPrefs.equals("")){
            songs = JSON.parseObject(readStringFromPrefs, new TypeReference<ArrayList<VideoInfo>>() {});
        }

        ArrayList<VideoInfo> videoInfoArrayList = new ArrayList<>();
        videoInfos.forEach(temp->{
            temp.forEach(temp2->{
                videoInfoArrayList.add(temp2);
            });
        });
        // Flattens the pages shown right now, before the swap. A count of 1, 9, 17 and so on means
        // the last page held a single item, so pageNumber drops one extra. For example, 17 items
        // with pageNumber 3 end as 1, and 16 items with pageNumber 3 end as 2. An empty list gives
        // (0 - 1) % 8 == -1, so there is no extra drop.
        if((videoInfoArrayList.size()-1)%8==0){
            pageNumber=pageNumber-1;
        }

        // Turns the page number into a 0-based index clamped at 0, so pageNumber 1 and 0 both give
        // page 0.
        pageNumber=pageNumber-1>=0?pageNumber-1:0;


        ArrayList<ArrayList<VideoInfo>> tempInfos = splitList(songs, 8);
        // The pager moves and the attached views drop on the calling thread, before the new pages
        // arrive.
        scrollHelper.scrollToPosition(pageNumber);
        recyclerView.removeAllViews();
        int pageIndex = pageNumber;
        mHandler.post(()-> {
            try {
                // HomeCallBack compares the pages shown now with the reserve pages.
                DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new HomeCallBack(videoInfos, tempInfos), true);

                mainHandler.post(()-> {

                    videoInfos = tempInfos;
                    recyclerViewAdapter.setVideoInfos(tempInfos);

                    diffResult.dispatchUpdatesTo(recyclerViewAdapter);

                    maxPageNum = videoInfos.size();

                    // pageIndex is 0-based, so the label shows it plus one.
                    String page = pageIndex +1 +"/"+ maxPageNum;
                    AppBiz.getInstance().setPage(page);

                });

            } catch (Exception e) {
                throw new RuntimeException(e);
            }

        });
    }

    /**
     * Same steps as flushLater but with the favorites list; the main-thread update goes through
     * postDelayed with 0 ms.
     */
    public void flushLove(int pageNumber) {
        ArrayList<VideoInfo> songs = new ArrayList<>();
        String stringFromPrefs = SharedPrefsHelper.readStringFromPrefs(AppBiz.FAVORITE);
        if(!stringFromPrefs.equals("")){
            songs = JSON.parseObject(stringFromPrefs, new TypeReference<ArrayList<VideoInfo>>() {});
        }


        ArrayList<VideoInfo> videoInfoArrayList = new ArrayList<>();
        videoInfos.forEach(temp->{
            temp.forEach(temp2->{
                videoInfoArrayList.add(temp2);
            });
        });
        if((videoInfoArrayList.size()-1)%8==0){
            pageNumber=pageNumber-1;
        }

        pageNumber=pageNumber-1>=0?pageNumber-1:0;

        ArrayList<ArrayList<VideoInfo>> tempInfos = splitList(songs, 8);
        scrollHelper.scrollToPosition(pageNumber);
        recyclerView.removeAllViews();
        int pageIndex = pageNumber;
        mHandler.post(()-> {
            try {
                DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new HomeCallBack(videoInfos, tempInfos), true);

                mainHandler.postDelayed(()-> {

                    videoInfos = tempInfos;
                    recyclerViewAdapter.setVideoInfos(tempInfos);

                    diffResult.dispatchUpdatesTo(recyclerViewAdapter);

                    maxPageNum = videoInfos.size();

                    String page = pageIndex +1 +"/"+ maxPageNum;
                    AppBiz.getInstance().setPage(page);

                },0);

            } catch (Exception e) {
                throw new RuntimeException(e);
            }

        });
    }
    /**
     * Focuses the first tile of the first attached page; with no page attached nothing happens.
     */
    public void changeFocus() {
        Log.d(TAG, "页数："+pageNum);
        View firstPage = recyclerView.getChildAt(0);
        if (firstPage != null) {
            firstPage.findViewById(R.id.constraint1).requestFocus();
        }
    }
    /**
     * Moves focus to a tile on the first attached page, using the last action and tile position
     * from AppBiz. Coming left from position 1 or 5 focuses constraint4 or constraint8; otherwise
     * position 8 or 4 focuses a tile in the first column. Any exception, such as a null action or
     * no attached page, is only logged.
     */
    public void changeFocus2(int pageIndex) {
        int childCount = recyclerView.getChildCount();
        Log.d(TAG, "页数22："+pageIndex+"和"+childCount+"总页数"+maxPageNum);
        String action = AppBiz.getInstance().getAction();
        int location = AppBiz.getInstance().getLocation();

        try {
            if(action.equals("left")){
                if(location==1){
                    recyclerView.getChildAt(0).findViewById(R.id.constraint4).requestFocus();

                }
                if(location==5){
                    recyclerView.getChildAt(0).findViewById(R.id.constraint8).requestFocus();
                }
            }else{
                if(location==8){
                    View firstTile = recyclerView.getChildAt(0).findViewById(R.id.constraint1);
                    // When the first tile is visible, position 8 moves to constraint5; otherwise
                    // it moves to constraint1.
                    if(firstTile.getVisibility()==VISIBLE){
                        recyclerView.getChildAt(0).findViewById(R.id.constraint5).requestFocus();
                    }else{
                        recyclerView.getChildAt(0).findViewById(R.id.constraint1).requestFocus();
                    }

                }
                if(location==4){
                    recyclerView.getChildAt(0).findViewById(R.id.constraint1).requestFocus();
                }
            }

        } catch (Exception e) {
            Log.e(TAG, "changeFocus2出错-》"+e.getMessage());
        }
        // Reaching the second-to-last page loads more results; with 5 pages that is index 3. With
        // one page the target is -1, which never matches.
        if(pageIndex==maxPageNum-2){
            loadMoreItems(pageIndex);
        }


    }

    /**
     * Cuts the list into consecutive pages of at most batchSize items: 17 items with batchSize 8
     * give pages of 8, 8 and 1, and an empty list gives no pages. batchSize must be positive.
     */
    public static <T> ArrayList<ArrayList<T>> splitList(ArrayList<T> originalList, int batchSize) {
        ArrayList<ArrayList<T>> batchList = new ArrayList<>();



        for (int i = 0; i < originalList.size(); i += batchSize) {
            int end = Math.min(i + batchSize, originalList.size());
            // Each page is a new ArrayList copy, so later changes to the source list do not reach
            // the pages.
            ArrayList<T> batch = new ArrayList<>(originalList.subList(i, end));


            batchList.add(batch);
        }

        return batchList;
    }
    /** 滚动 **/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getAppIndex(ScrollEvent scrollEvent) {
        // EventBus delivers this on the main thread. On page index 2 it always pages back; on any
        // other page it pages by the event's scroll value.
        if(pageNum==2){
            scrollHelper.changePage(-500,0);
        }else{
            scrollHelper.changePage(scrollEvent.getScrollValue(),0);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void jumpView(String view) {
        if(recyclerViewAdapter!=null){
            if(view.equals("map")){

            }else if(view.equals("music")){

            }

        }

    }
    /**
     * Posts a MenuEvent carrying the flag on the default EventBus, for any subscriber of
     * MenuEvent.
     */
    public void changeMenuButton(boolean visiable){
        MenuEvent menuEvent = new MenuEvent();
        menuEvent.setMenuButton(visiable);
        EventBus.getDefault().post(menuEvent);

    }

}
