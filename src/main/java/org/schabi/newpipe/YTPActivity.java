/*
 * Plays a queue of videos in an embedded YTPlayerView, one key at a time. onResume requests audio
 * focus and, the first time, builds list and nameList from the intent extras or the AppBiz later
 * queue; setId then loads the entry at Index and shows its name and how many entries remain.
 * YTPlayerCallBack receives player states: PLAYING and PAUSED set playState, which the tap handler
 * and the Enter key read to choose pause or play, and ENDED advances Index or finishes. onPause
 * stops the player and gives up focus, so each resume reloads the current entry.
 */
package org.schabi.newpipe;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import org.schabi.newpipe.biz.AppBiz;
import org.schabi.newpipe.pojo.VideoInfo;
import org.schabi.newpipe.ui.YTPlayerView;
import org.schabi.newpipe.utils.CallCount2;

public class YTPActivity extends AppCompatActivity {
  private static String TAG = "YTPActivity";
  /**
   * Set from onDuration as text.
   */
  private static String mDuration = "0";
  private static String mNow = "0";

  private AudioManager mAudioManager;
  private View typView2;
  private View typPrompt;
  private View typView;
  private TextView typNum;
  private TextView typSongName;
  private CallCount2 callCount2;

  private YTPlayerView mYTPlayerView = null;
  private Handler mainHandler = new Handler(Looper.getMainLooper());
  /**
   * True while no PLAYING state has been seen since the last PAUSED, so a toggle calls play; false
   * after PLAYING, so a toggle pauses. It starts true, so the first toggle plays.
   */
  private boolean playState = true;
  /**
   * Focus changes are ignored; the same listener object is passed to both request and abandon so
   * they refer to one focus request.
   */
  private AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
    @Override
    public void onAudioFocusChange(int focusChange) {

    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_ytpactivity);
    mYTPlayerView = findViewById(R.id.youtubePlayerView);
    mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    typView2 = findViewById(R.id.typ_view_2);
    mYTPlayerView.requestFocus();
    mYTPlayerView.getSettings().setMediaPlaybackRequiresUserGesture(false);
    // The cast before dividing keeps the fraction: 1920 by 1080 gives about 1.78, where integer
    // division would give 1.
    float ratio = (float)getResources().getDisplayMetrics().heightPixels/getResources().getDisplayMetrics().widthPixels;
    mYTPlayerView.setAutoPlayerHeight(this, ratio);
    mYTPlayerView.setBackgroundColor(Color.TRANSPARENT);
    typPrompt   = findViewById(R.id.typ_prompt_line);
    typSongName = findViewById(R.id.typ_songName);
    typNum      = findViewById(R.id.typ_num);
    typView     = findViewById(R.id.typ_view);
    callCount2  = new CallCount2();
    typView2.setOnClickListener((v) -> {
      // The toggle runs only when callCount2.onTime(3500) returns true.
      if (callCount2.onTime(3500)){
        mYTPlayerView.getPlayerState();
        if (!playState){
          mYTPlayerView.pause();
        }else {
          mYTPlayerView.play();
        }
      }
    });

  }

  private ArrayList<String> list = new ArrayList<>();
  private ArrayList<String> nameList = new ArrayList<>();
  /**
   * Shared position in list, moved by the Stop key, back, and the ENDED state.
   */
  private int Index = 0;

  /**
   * Stops the current video before loading the new key. The count shown includes the current
   * entry: 5 entries at Index 1 show 4. Requires Index below list.size().
   */
  private void setId() {
    Log.d(TAG,"执行次数");
    String key = list.get(Index);
    Log.d("Kim", "M id = " + key);
    mYTPlayerView.stop();
    typSongName.setText(nameList.get(Index));
    typNum.setText(String.valueOf(list.size()-Index));
    typPrompt.setVisibility(View.VISIBLE);
    // The name prompt is hidden again 3000 ms later on the main thread.
    mainHandler.postDelayed(() -> typPrompt.setVisibility(View.GONE), 3000);
    mYTPlayerView.initialize(key, new YTPlayerCallBack(mYTPlayerView), null);
  }

  private void setResultAndFinish() {
    setResult(RESULT_OK);
    finish();
  }


  /**
   * Stop acts as skip to the next entry and Enter as the play/pause toggle.
   */
  private static class Controller {
    static int BACK_SLOWLY = KeyEvent.KEYCODE_MEDIA_STOP;
    static int PAUSE       = KeyEvent.KEYCODE_ENTER;

  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    int action = event.getAction();
    // Only key-up events act, so one press triggers one action; returning true keeps handled keys
    // from reaching the default dispatch.
    if (action == KeyEvent.ACTION_UP) {
      int Key = event.getKeyCode();
      if (Key == Controller.PAUSE) {

        YTPlayerView.STATE playerState = mYTPlayerView.getPlayerState();
        Log.d(TAG,"点击回车"+playerState);
        if (!playState){
          mYTPlayerView.pause();
        }else {
          mYTPlayerView.play();
        }

        return true;
      }
      if (Key == Controller.BACK_SLOWLY) {
        // As in onBackPressed, only type 2 moves to the next entry; the other types finish at
        // once.
        if (AppBiz.getInstance().getType() == 2){
          ++Index;
          if (Index < list.size()) {
            setId();
          }
          else
            setResultAndFinish();
        }else {
          setResultAndFinish();
        }

        return true;
      }
    }

    return super.dispatchKeyEvent(event);
  }

  private void requestAudioFocus() {
    // Transient focus on the music stream; the result is only logged, and loading goes ahead
    // either way.
    int result = mAudioManager.requestAudioFocus(audioFocusChangeListener,
        AudioManager.STREAM_MUSIC,
        AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

    if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) Log.d(TAG, "audio focus been granted");
  }

  @Override
  public void onBackPressed() {
    if (AppBiz.getInstance().getType() == 2){
      ++Index;
      if (Index < list.size()) {
        setId();
      }
      else
        setResultAndFinish();
    }else {
      setResultAndFinish();
    }
  }

  private void stop() {
    mYTPlayerView.stop();
  }

  private void pause() {
    mYTPlayerView.pause();
  }

  private void play() {
    mYTPlayerView.play();
  }

  @Override
  protected void onPause() {
    Log.d(TAG, "执行暂停");
    // Loading is halted and playback paused and stopped before the view itself is paused.
    mYTPlayerView.stopLoading();
    mYTPlayerView.pause();
    mYTPlayerView.stop();
    mYTPlayerView.onPause();
    // The focus taken in onResume is given back while the player is stopped.
    if (mAudioManager.abandonAudioFocus(audioFocusChangeListener)
        == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) Log.e(TAG, "audio focus abandoned");
    else {
      Log.e(TAG, "音频焦点释放失败");
    }

    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    requestAudioFocus();
    Intent intent = getIntent();
    String key = intent.getStringExtra("key");
    String name = intent.getStringExtra("name");
    // The queue is built on the first resume only; a later resume replays the entry at Index,
    // which onPause stopped. If no entry matches key, the order stays as it is.
    if (list.isEmpty() && AppBiz.getInstance().getType() == 2) {

      ArrayList<VideoInfo> laterVideoInfos = AppBiz.getInstance().getLaterVideoInfos();
      // Move the requested video to the front of the queue
      for (int i = 0 ; i< laterVideoInfos.size(); i++){
        VideoInfo virtualInfo = laterVideoInfos.get(i);
        if (virtualInfo.getSongNumber().equals(key)){
          laterVideoInfos.remove( i );
          laterVideoInfos.add(0,virtualInfo);
          break;
        }
      }
      for (int i= 0; i<laterVideoInfos.size(); i++){
        list.add(laterVideoInfos.get(i).getSongNumber());
        nameList.add(laterVideoInfos.get(i).getSongName());

      }

    } else if (list.isEmpty()) {
      // Outside type 2 the queue is just the entry from the extras, added on the first resume
      // only.
      list.add(key);
      nameList.add(name);

    }
    // Runs on every resume, so the entry at Index starts again from the beginning after a pause.
    setId();
  }



  @Override
  public void onDestroy() {
    mYTPlayerView.onDestroy();
    Log.d(TAG, "typ执行销毁");
    super.onDestroy();
    // Focus is given up again here, after the player view is destroyed.
    mAudioManager.abandonAudioFocus(audioFocusChangeListener);
  }

  /**
   * View changes and setId go through mainHandler, so they run on the main thread whichever thread
   * calls this listener.
   */
  private class YTPlayerCallBack implements YTPlayerView.YouTubeListener {
    private YTPlayerView mYoutubeView;

    YTPlayerCallBack(YTPlayerView youTubeView) {
      this.mYoutubeView = youTubeView;
    }

    @Override
    public void onReady() {
      Log.d("Kim", "M onReady");
      // Shows typView once the player is ready; any later state change hides it again.
      mainHandler.post(() -> typView.setVisibility(View.VISIBLE));
      Log.d(TAG,"执行加载");
    }

    @Override
    public void onStateChange(YTPlayerView.STATE arg) {
      mainHandler.post(() -> typView.setVisibility(View.INVISIBLE));
      Log.d("Kim", "M onStateChange state = " + arg);
      Log.d(TAG,"执行加载:"+arg);
      if (arg == YTPlayerView.STATE.PLAYING) {
        Log.d("Kim", "M PLAYING");
        playState = false;
      } else if (arg == YTPlayerView.STATE.UNSTARTED) {
        Log.d("Kim", "M UNSTARTED");
      }
      else if (arg == YTPlayerView.STATE.ENDED) {
        Log.d("Kim", "M ENDED");
        // ENDED advances in every type; a one-entry queue reaches Index 1 equal to its size and
        // finishes.
        ++Index;
        if (Index < list.size()) {
          mainHandler.post(() -> {
            // typView is shown again while the next entry loads, after the hide at the top of this
            // method.
            typView.setVisibility(View.VISIBLE);
            setId();
          });
        }
        else
          mainHandler.post(YTPActivity.this::setResultAndFinish);

      } else if (arg == YTPlayerView.STATE.PAUSED) {
        playState = true;
        Log.d("Kim", "M PAUSED");
      }
    }

    @Override
    public void onPlaybackQualityChange(String arg) {
      Log.d("Kim", "M onPlaybackQualityChange arg = " + arg);
    }

    @Override
    public void onPlaybackRateChange(String arg) {
      Log.d("Kim", "M onPlaybackRateChange arg = " + arg);
    }

    @Override
    public void onError(String arg) {
      Log.d("Kim", "M onError arg = " + arg);
      // On error typView is hidden and Index is left unchanged, so the queue does not advance by
      // itself.
      mainHandler.post(() -> typView.setVisibility(View.INVISIBLE));
    }

    @Override
    public void onApiChange(String arg) {
      Log.d("Kim", "M onApiChange arg = " + arg);
    }

    @Override
    public void onCurrentSecond(double second) {

    }

    @Override
    public void onDuration(double duration) {
      Log.d("Kim", "M onDuration duration = " + duration);
      // Stored as a string, for example 212.0 becomes "212.0".
      mDuration = duration + "";
    }

    @Override
    public void logs(String log) {
      Log.d("Kim", "M logs log = " + log);
    }

    @Override
    public void hideVideoTitle() {

    }
  }

}
