/*
 * Runs the remote-controlled home screen: a tab row (all, favourites, later), a search field and a
 * HomePageLayout grid. It also serves as the UpdateUi callback through which AppBiz pushes page
 * text, song names, counts and network prompts back into the views. onCreate registers the
 * activity and root frame with the AppBiz singleton, wires the listeners and registers a network
 * receiver; onDestroy undoes all three. When Wi-Fi reports connected, checkUpdate runs on a worker
 * thread: it asks a server whether this device MAC may play, then fetches an update JSON that can
 * open an update or download dialog. Results from the playback and dialog activities return
 * through onActivityResult.
 */
package org.schabi.newpipe;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.schabi.newpipe.biz.AppBiz;
import org.schabi.newpipe.interf.UpdateUi;
import org.schabi.newpipe.network.HttpHelper;
import org.schabi.newpipe.ui.HomePageLayout;
import org.schabi.newpipe.utils.DeviceHelper;
import org.schabi.newpipe.utils.DeviceUtils;
import org.schabi.newpipe.utils.FileHelper;
import org.schabi.newpipe.utils.SignatureUtil;

public class MainActivity2 extends AppCompatActivity implements UpdateUi {
    private static final String TAG = "MainActivity";
    private FrameLayout frameLayout;
    private HomePageLayout homePageLayout;
    private TextView textAll,songName,page,mainLove,mainExit,mainNum,mainLater,wangluo,enter;
    private ImageView mainImg;
    private EditText editText;
    private View wangluoView,prompt,proLine;
    /**
     * Bound to the main looper, so UpdateUi methods that post through it can change views even
     * when called from a worker thread.
     */
    private Handler mainHandler=new Handler(Looper.getMainLooper());
    private TextView textTitle;
    /**
     * Both queryPermission and requestPermission loop over this array, so adding a permission here
     * makes both check it.
     */
    private final String[] mPermissions = {Manifest.permission.ACCESS_NETWORK_STATE};
    public static final int PERMISSIONS_REQUEST_CODE = 10000; // 权限请求
    public static final int REQUEST_CODE_UPDATE_DIALOG = 100010; // 跳转到更新的对话框
    /**
     * Static, so it outlives this activity instance within the process; once checkAppDialog parses
     * an update JSON successfully, later connectivity broadcasts skip the whole check.
     */
    public static boolean updateChecked = false;
    // 更新相关参数
    private String mUpdateMsgType;
    /**
     * Filled by parseUpdateContent, all kept as raw strings; only mUpdateVersionCode is converted
     * to an int, in checkAppDialog, and showDownloadDialog reads the path and version code later
     * from the UI thread.
     */
    private String mUpdateVersion;
    private String mUpdateVersionCode;
    private String mUpdateDescription;
    private String mUpdateForceUpdate;
    private String mUpdateFileSize;
    private String mUpdateFileServerPath;
    /**
     * Request code for the playback activity started in jumpPlayback; onActivityResult matches it
     * to reset the later list.
     */
    private int REQUEST_CODE_YTP=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the UI callback, then, after inflation, hands AppBiz the root frame and this
        // activity; onDestroy clears the frame and activity references again.
        AppBiz.getInstance().setUpdateUi(this);

        setContentView(R.layout.activity_main2);
        frameLayout=findViewById(R.id.home);
        homePageLayout=findViewById(R.id.home_page);
        AppBiz.getInstance().setFrameLayout(frameLayout);
        AppBiz.getInstance().setMainActivity(this);

        // Must follow setContentView, because initListener looks up every view by id.
        initListener();
        // 监听网络状态变化
        registerReceiver();
    }
    /**
     * Binds views and attaches click, key and focus listeners; it ends by disabling the tabs and
     * search field until AppBiz calls setClickable.
     */
    private void initListener() {
        textAll=findViewById(R.id.main_all);
        enter=findViewById(R.id.enter);
        textTitle=findViewById(R.id.main_title);
        mainImg=findViewById(R.id.main_img);
        // Starting focus on the title leaves the tabs and search field unfocused, while the all
        // tab is coloured as the selected one.
        textTitle.requestFocus();
        textAll.setTextColor(getResources().getColor(R.color.focused_next_color));
        songName=findViewById(R.id.songName);
        page=findViewById(R.id.page);
        prompt=findViewById(R.id.prompt);
        mainLove=findViewById(R.id.main_love);//喜欢
        mainExit=findViewById(R.id.main_exit);
        mainNum=findViewById(R.id.main_num);
        proLine=findViewById(R.id.pro_line);
        mainLater=findViewById(R.id.main_later);
        wangluo=findViewById(R.id.wang_luo);
        wangluoView =findViewById(R.id.wang_luo_view);
        // The retry button hides the no-network overlay and asks the home layout to reload through
        // setWang.
        wangluo.setOnClickListener(v -> {
            wangluoView.setVisibility(View.INVISIBLE);
            homePageLayout.setWang();
        });
        // Selecting a tab recolours the three labels so only it is highlighted, parks focus on the
        // title and stores a type in AppBiz: 0 for all, 1 for favourites, 2 for later;
        // onActivityResult reads this type back.
        textAll.setOnClickListener(v -> {
            textAll.setTextColor(getResources().getColor(R.color.focused_next_color));
            mainLove.setTextColor(getResources().getColor(R.color.white));
            mainLater.setTextColor(getResources().getColor(R.color.white));
            textTitle.requestFocus();
            textTitle.setText("網絡");
            AppBiz.getInstance().setType(0);
            homePageLayout.setAll();

        });
        editText=findViewById(R.id.main_edit);
        // Losing focus also hides the soft keyboard, so it does not stay over the grid once the
        // user navigates away.
        editText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus){
                editText.setBackground(getResources().getDrawable(R.drawable.background_edit));
            }else {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                editText.setBackground(getResources().getDrawable(R.drawable.background_edit_no));
            }
        });
        // Consuming DPAD_UP key-down on the tabs stops focus leaving the top row upward; every
        // other key returns false and keeps default navigation.
        textAll.setOnKeyListener((v, keyCode, event) -> event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP);
        mainLove.setOnKeyListener((v, keyCode, event) -> event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP);
        // The later tab, the last in the row, also consumes DPAD_RIGHT key-up events, and logs
        // every key-up code.
        mainLater.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_UP){
                return true;
            }

            if (event.getAction()==KeyEvent.ACTION_UP){
                Log.d(TAG, "遥控key值："+keyCode);
                if (keyCode==KeyEvent.KEYCODE_DPAD_RIGHT){
                    return true;
                }
            }
            return false;
        });
        // Navigation is handled on key-up: DOWN moves focus into the grid through changeFocus,
        // RIGHT to the all tab, LEFT is swallowed, and media stop hides the keyboard. On key-down
        // only UP is consumed; ENTER and centre are just logged and return false, so their default
        // handling still happens.
        editText.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction()==KeyEvent.ACTION_UP){ // 方向键 松开事件
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    homePageLayout.changeFocus();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    textAll.requestFocus();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    return true;
                }else if (keyCode==KeyEvent.KEYCODE_MEDIA_STOP){ // 停止键 收起键盘
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    return true;
                }
            }
            if (event.getAction()==KeyEvent.ACTION_DOWN){ // 方向键 按下事件
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    return true;
                } else if (keyCode==KeyEvent.KEYCODE_ENTER){
                    Log.d(TAG, "遥控key值："+keyCode);
                }else if (keyCode==KeyEvent.KEYCODE_DPAD_CENTER){
                    Log.d(TAG, "遥控key值："+keyCode);
                }
            }
            return false;
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only Done and Next submit; other IME actions return false untouched.
                if (actionId != EditorInfo.IME_ACTION_DONE && actionId != EditorInfo.IME_ACTION_NEXT)
                    return false;
                String text = v.getText().toString();
                Log.d(TAG, "点击确认"+text);
                // An empty query stays empty and is still passed to setTitle2.
                if (text.isEmpty()){
                    text="";
                }
                // Submitting searches within the all list: type resets to 0 and the all tab is
                // highlighted, whichever tab was active. Returning false leaves further handling
                // of the action to the TextView.
                homePageLayout.setTitle2(text);
                AppBiz.getInstance().setType(0);
                textAll.setTextColor(getResources().getColor(R.color.focused_next_color));
                mainLove.setTextColor(getResources().getColor(R.color.white));
                mainLater.setTextColor(getResources().getColor(R.color.white));
                return false;
            }
        });
        // Only logs the edited text; searching happens solely through the editor action above.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d(TAG, "发生改变的字-》"+s.toString());
            }
        });
        // While focused, each tab shows the highlight colour and otherwise white, so the selection
        // colour set by a click is overwritten as soon as focus moves off that tab.
        textAll.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus){
                textAll.setTextColor(getResources().getColor(R.color.focused_next_color));
            }else {
                textAll.setTextColor(Color.WHITE);
            }
        });
        mainLove.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus){
                mainLove.setTextColor(getResources().getColor(R.color.focused_next_color));
            }else {
                mainLove.setTextColor(Color.WHITE);
            }
        });
        mainLater.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus){
                mainLater.setTextColor(getResources().getColor(R.color.focused_next_color));
            }else {
                mainLater.setTextColor(Color.WHITE);
            }
        });
        // Favourites: loads the love list and sets type 1.
        mainLove.setOnClickListener(v -> {
            mainLove.setTextColor(getResources().getColor(R.color.focused_next_color));
            textAll.setTextColor(getResources().getColor(R.color.white));
            mainLater.setTextColor(getResources().getColor(R.color.white));
            textTitle.requestFocus();
            homePageLayout.setLove();
            textTitle.setText("Favorite");
            AppBiz.getInstance().setType(1);

        });
        // Later: loads the later list and sets type 2, the type that onActivityResult checks after
        // playback.
        mainLater.setOnClickListener(v -> {
            mainLove.setTextColor(getResources().getColor(R.color.white));
            textAll.setTextColor(getResources().getColor(R.color.white));
            mainLater.setTextColor(getResources().getColor(R.color.focused_next_color));
            textTitle.requestFocus();
            homePageLayout.setLater();
            textTitle.setText("Reserve");
            AppBiz.getInstance().setType(2);
        });
        // Tabs and search field stay inert until AppBiz calls setClickable.
        textAll.setClickable(false);
        mainLater.setClickable(false);
        mainLove.setClickable(false);
        editText.setClickable(false);
        editText.setEnabled(false);
    }


    @Override
    protected void onStart() {
        super.onStart();
        Log.d(TAG, "onStart");
        // Runs each time the activity becomes visible, requesting only the permissions still
        // missing.
        checkPermission();
    }

    /**
     * Three actions are registered, but onReceive acts only on NETWORK_STATE_CHANGED_ACTION.
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        registerReceiver(networkReceiver, intentFilter);
    }
    private void unregisterReceiver() {
        unregisterReceiver(networkReceiver);
    }
    /**
     * A Wi-Fi network info in the CONNECTED state triggers checkUpdate; other states, a missing
     * extra and the other actions are ignored. Repeated connects are cheap because checkUpdate
     * returns early once updateChecked is set.
     */
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (info != null){
                    NetworkInfo.State state = info.getState();
                    boolean isConnect = state == NetworkInfo.State.CONNECTED;
                    Log.i(TAG,"networkReceiver -> isConnect = "+ isConnect);
                    if (isConnect){
                        checkUpdate();
                    }
                }
            }
        }
    };
    /**
     * 检测软件相关权限
     */
    private void checkPermission(){
        if (!queryPermission()){
            requestPermission();
        }
    }
    /**
     * True when every permission in mPermissions is granted; below API 23, where runtime
     * permissions do not exist, the loop is skipped and the result stays true. Example:
     * ACCESS_NETWORK_STATE denied gives a list of size 1, so false.
     */
    private boolean queryPermission(){
        boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> deniedPermissionList = new ArrayList<>();
            for (String mPermission : mPermissions) {
                if (ContextCompat.checkSelfPermission(this, mPermission) != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissionList.add(mPermission);
                    Log.d(TAG,mPermission+" not access");
                }else {
                    Log.d(TAG,mPermission+" access");
                }
            }
            result = deniedPermissionList.size()==0;
        }
        return result;
    }
    /**
     * Requests only the denied permissions under PERMISSIONS_REQUEST_CODE; the grant state is read
     * again by the next onStart or checkUpdate.
     */
    private void requestPermission(){
        ArrayList<String> deniedPermissionList = new ArrayList<>();
        for (String permission : mPermissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissionList.add(permission);
            }
        }
        if (deniedPermissionList.size()>0){
            String[] permissions = deniedPermissionList.toArray(new String[deniedPermissionList.size()]);
            ActivityCompat.requestPermissions(this,permissions, PERMISSIONS_REQUEST_CODE);
        }
    }

    @Override
    public void prompt() {
        // The size is read on the calling thread, and only the text update is posted to the main
        // thread.
        int size = AppBiz.getInstance().getLaterVideoInfos().size();
        mainHandler.post(() -> {
            mainNum.setText(String.valueOf(size));
        });
    }

    @Override
    public void arrowhead(String direction) {
        homePageLayout.arrowhead(direction);
    }

    /**
     * Unlike the posting methods, this and setSongName touch views directly, so callers must
     * already be on the UI thread.
     */
    @Override
    public void setPage(String s) {
        page.setText(s);
    }

    /**
     * Shows the song-name prompt and hides it again 2000 ms later through the main handler.
     */
    @Override
    public void setSongName(String s) {
        songName.setText(s);
        prompt.setVisibility(View.VISIBLE);
        mainHandler.postDelayed(() -> {
            prompt.setVisibility(View.GONE);
        },2000);
    }

    /**
     * true shows the network overlay and moves focus to its retry button; requestFocusFromTouch
     * lets it take focus even in touch mode.
     */
    @Override
    public void setWang(boolean isTrue) { // 需要网络
        mainHandler.post(() -> {
            if (isTrue){
                wangluoView.setVisibility(View.VISIBLE);
                wangluo.requestFocusFromTouch();
            }else {
                wangluoView.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Passes the song number as "key" and the name as "name"; the result returns under
     * REQUEST_CODE_YTP.
     */
    @Override
    public void jumpPlayback(String songNumber,String songName) {
        Intent intent = new Intent(MainActivity2.this , TestActivity.class);
        intent.putExtra("key",songNumber);
        intent.putExtra("name",songName);
        startActivityForResult(intent,REQUEST_CODE_YTP);

    }

    @Override
    public void showProLine(boolean isTrue) {
        mainHandler.post(() -> {
            if (isTrue){
                proLine.setVisibility(View.VISIBLE);
            }else {
                proLine.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Back does not close the activity directly: it opens UpdateDialogActivity2 with IS_MAC false,
     * and the activity finishes only if that dialog returns result code 3 with
     * RESULT_BOOL_CONFIRM2 true.
     */
    @Override
    public void onBackPressed() { // 关闭提示
        showUpdateDialog2(false);
    }

    /**
     * The page label is read as "current/total": "3/10" splits to "3", so flushLove(3). A label
     * without digits before the slash throws NumberFormatException.
     */
    @Override
    public void flushLove() {
        String pageText = page.getText().toString();
        String[] split = pageText.split("/");
        homePageLayout.flushLove(Integer.parseInt(split[0]));
    }

    @Override
    public void flushLater() {
        String pageText = page.getText().toString();
        String[] split = pageText.split("/");
        homePageLayout.flushLater(Integer.parseInt(split[0]));
    }

    /**
     * Undoes the disabling at the end of initListener.
     */
    @Override
    public void setClickable() {
        textAll.setClickable(true);
        mainLater.setClickable(true);
        mainLove.setClickable(true);
        editText.setEnabled(true);
        editText.setClickable(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After playback returns OK while the later tab (type 2) is active, the later list is
        // cleared, its count shown as 0, and the view switches back to the all list with type 0.
        if (requestCode == REQUEST_CODE_YTP){
            if (resultCode == RESULT_OK) {
                if (AppBiz.getInstance().getType() == 2){
                    mainHandler.post(()->{
                        AppBiz.getInstance().setType(0);
                        AppBiz.getInstance().setLaterVideoInfoNull();
                        mainNum.setText(String.valueOf(0));
                        homePageLayout.setAll();
                        textAll.setTextColor(getResources().getColor(R.color.focused_next_color));
                        mainLater.setTextColor(getResources().getColor(R.color.white));
                    });
                }
            }
        }
        // The update and download-prompt dialogs share REQUEST_CODE_UPDATE_DIALOG; RESULT_OK with
        // a confirm starts the download.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_UPDATE_DIALOG) {
            boolean confirm = data.getBooleanExtra("RESULT_BOOL_CONFIRM", false);
            if (confirm){
                showDownloadDialog();
            }
        }
        // UpdateDialogActivity2 using ----
        if (resultCode == 3 && requestCode == REQUEST_CODE_UPDATE_DIALOG) {
            boolean confirm = data.getBooleanExtra("RESULT_BOOL_CONFIRM2", false);
            if (confirm){
                finish();
            }
        }
    }
    /**
     * 检测可用更新
     */
    private void checkUpdate(){
        // Skips when an update JSON was already parsed, a permission is missing or there is no
        // network; all the HTTP work below runs on a new thread.
        if (updateChecked)return;
        if (!queryPermission())return;
        if (!DeviceUtils.hasConnectNetWork())return;
        new Thread(() -> {
            // 1：获取系统时间，计算加密后的 sign
            DeviceHelper.getSystemTime();
            try {
                // The sign is the lowercased MD5 of two keys joined around App.deltaTimeStamp with
                // '&'; the same timestamp is sent as its own field, so both carry one value.
                String sign = SignatureUtil.MD5("YOUR_PLAY_KEY&"+App.deltaTimeStamp+"&YOUR_SIGN_KEY").toLowerCase();
                HashMap<String,Object> param = new HashMap<>();
                param.put("mac",App.mDeviceMac);
                param.put("sign",sign);
                param.put("timestamp",App.deltaTimeStamp);
                // The URL can be overridden through a system property; the body is the JSON of
                // mac, sign and timestamp.
                String s = HttpHelper.getInstance().doPost(System.getProperty("cyantube.playable.url", "http://admin.example/wesing/youtube/youtubePlayAble"), JSON.toJSONString(param));
                Log.d(TAG,"测试mac请求的返回值"+s);
                JSONObject data = new JSONObject(s).getJSONObject("data");
                int playAble = data.getInt("playAble");
                // Any playAble other than 1 opens UpdateDialogActivity2 with IS_MAC true and skips
                // the app update check.
                if (playAble!=1){
                    showUpdateDialog2(true);
                    return;
                }
                // 2: 正常检测下 APP更新
                checkAppDialog();
            }catch (Exception e){
                // Any failure of the playable request or its parsing still falls through to the
                // app update check, so updates do not depend on that server.
                Log.d(TAG,"Constants.MAC_URL -> Request failed. Error message: "+ e.getMessage());
                checkAppDialog();
            }

        }).start();

    }

    /**
     * 检测更新 弹出更新弹框
     */
    private void checkAppDialog(){
        // Runs on the checkUpdate thread; the URL can be overridden by a system property.
        try {
            String checkUrl = System.getProperty("cyantube.firmware.url", "https://firmware.example/app/SS700_youtube/youtube-android-update.json");
            String jsonBody = HttpHelper.getInstance().doGet(checkUrl);
            Log.d(TAG,"jsonBody ===== "+jsonBody);
            // TextUtils.isEmpty already returns true for null, so both tests reject a missing or
            // empty body.
            if (jsonBody==null||TextUtils.isEmpty(jsonBody)){
                Log.d(TAG,"checkUpdate -> requestFailed");
                return;
            }
            // updateChecked is set only after a successful parse, so a failed fetch or malformed
            // JSON allows another try on the next connect.
            boolean result = parseUpdateContent(jsonBody);
            if (result){
                updateChecked = true;
            }else {
                return;
            }
            // "disable" stops here. Otherwise only vercode above 1008 acts: "1009" with "auto"
            // starts the download directly, while any other mode opens the prompt dialog; "1008"
            // or lower does nothing. A non-numeric vercode throws NumberFormatException, caught
            // below.
            if (mUpdateForceUpdate.equals("disable"))
                return;
            if (Integer.parseInt(mUpdateVersionCode)>1008){ // 只处理高于 1008 的版本
                if (mUpdateForceUpdate.equals("auto")){
                    showDownloadDialog();
                }else {
                    showUpdateDialog();
                }
            }

        } catch (IOException | RuntimeException e) {
            Log.d(TAG,"checkUpdate -> Request failed. Error message: "+ e.getMessage());
        }
    }
    /**
     * Posted to the UI thread because checkAppDialog calls it from the worker thread. It passes
     * the server path and a local APK path that FileHelper derives from that path and the version
     * code, and always forces the update; request code 10001 has no branch in onActivityResult.
     */
    private void showDownloadDialog(){
        runOnUiThread(() -> {
            Intent intent = new Intent();
            intent.putExtra("EXTRA_STRING_URL",mUpdateFileServerPath);
            String path = FileHelper.Companion.getApkFilePath(mUpdateFileServerPath, mUpdateVersionCode);
            intent.putExtra("EXTRA_STRING_PATH",path);
            intent.putExtra("EXTRA_BOOL_FORCE", true);
            intent.setClass(MainActivity2.this, DownloadDialogActivity.class);
            startActivityForResult(intent, 10001);
        });
    }
    /**
     * state becomes IS_MAC: true for the not-playable check, false for the back-press prompt; the
     * device MAC is passed either way.
     */
    private void showUpdateDialog2(boolean state){
        Intent intent = new Intent();
        intent.putExtra("MAC",App.mDeviceMac);
        intent.putExtra("IS_MAC",state);
        intent.setClass(MainActivity2.this, UpdateDialogActivity2.class);
        startActivityForResult(intent, REQUEST_CODE_UPDATE_DIALOG);
    }

    /**
     * 打开更新弹框
     */
    private void showUpdateDialog(){
        Intent intent = new Intent();
        // Example: version "2.1" with vercode "1010" gives "新版本：2.1(1010)", then a newline and the
        // description.
        intent.putExtra("EXTRA_STRING_MESSAGE","新版本："+mUpdateVersion+"("+mUpdateVersionCode+")\n"+mUpdateDescription);
        // UPDATE_FORCE is added only for exactly "true" or "false"; any other mode that reaches
        // here leaves the extra absent.
        if (mUpdateForceUpdate.equals("true")){
            intent.putExtra("UPDATE_FORCE",true);
        }else if (mUpdateForceUpdate.equals("false")){
            intent.putExtra("UPDATE_FORCE", false);
        }
        intent.setClass(MainActivity2.this, UpdateDialogActivity.class);
        startActivityForResult(intent, REQUEST_CODE_UPDATE_DIALOG);
    }
    /**
     * All seven keys are required: getString throws on a missing key, which returns false, but
     * fields assigned before that key keep their new values.
     */
    private boolean parseUpdateContent(String jsonBody) {
        boolean result = true;
        try {
            final JSONObject updateContent = new JSONObject(jsonBody);
            mUpdateMsgType = updateContent.getString("msg_type");
            mUpdateVersionCode = updateContent.getString("vercode");
            mUpdateVersion = updateContent.getString("version");
            mUpdateDescription = updateContent.getString("description");
            mUpdateForceUpdate = updateContent.getString("force_upgrade");
            mUpdateFileSize = updateContent.getString("file_size");
            mUpdateFileServerPath = updateContent.getString("file_path");
            Log.d(TAG,"parseUpdateContent ->"+ mUpdateMsgType);
            Log.d(TAG,"parseUpdateContent ->"+ mUpdateVersionCode);
            Log.d(TAG,"parseUpdateContent ->"+ mUpdateDescription);
            Log.d(TAG,"parseUpdateContent ->"+ mUpdateForceUpdate);
            Log.d(TAG,"parseUpdateContent ->"+ mUpdateFileSize);
            Log.d(TAG,"parseUpdateContent ->"+ mUpdateFileServerPath);

        }catch (Exception e){
            Log.d(TAG,"parseUpdate Error: "+ e.toString());
            result = false;
        }
        return result;
    }


    @Override
    protected void onPause() {
        // Clears the home layout's loading state whenever the activity leaves the foreground,
        // before the superclass pause.
        homePageLayout.cleanLoading();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver added in onCreate and drops AppBiz's frame and activity
        // references, so the singleton no longer points at a destroyed activity.
        homePageLayout.cleanLoading();
        unregisterReceiver();
        AppBiz.getInstance().setFrameLayout(null);
        AppBiz.getInstance().setMainActivity(null);
        super.onDestroy();
    }
}
