/*
 * Counts and paces calls on the monotonic elapsedRealtime clock: calc logs how many calls fell in
 * each window of at least 1000 ms, interval_tm sleeps the caller so calls are at least inter_ms
 * apart, and onTime reports without sleeping whether inter_ms has passed. interval_tm and onTime
 * share pre_tm, so mixing them on one instance makes each measure from the other's last call.
 */
package org.schabi.newpipe.utils;

import android.os.SystemClock;
import android.util.Log;

public class CallCount2 {
    long call_count;
    long begin_tm = 0;
    String TAG = "CallCount";


    //计算1秒开始时间
    //看1秒钟内调用多少次？
    public void calc(String logtag){
        call_count++;
        if(begin_tm == 0){
            begin_tm = SystemClock.elapsedRealtime();
        }else {
            if(SystemClock.elapsedRealtime() - begin_tm >= 1000){
                Log.i(TAG,logtag+" -calc 1000ms call_count===="+call_count);
                call_count = 0;
                begin_tm = SystemClock.elapsedRealtime();
            }
        }
    }
    //上次调用时间
    //两次调用间隔不足inter_ms时休眠补足
    long pre_tm = 0;
    public  void interval_tm(int inter_ms)
    {
        if(pre_tm == 0){
            pre_tm = SystemClock.elapsedRealtime();
        }else {
            // Example: inter_ms 100 with 30 ms elapsed sleeps 70 ms, and pre_tm is read after the
            // sleep.
            int tm = (int) (SystemClock.elapsedRealtime()   - pre_tm);
            if(inter_ms > tm){
                try{
                    Log.e(TAG,"interval_tm sleep 了");
                    Thread.sleep(inter_ms - tm);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
            pre_tm = SystemClock.elapsedRealtime();
        }

    }


    public Boolean onTime(long inter_ms){
        if(pre_tm==0){
             pre_tm = SystemClock.elapsedRealtime();
            return true;
        }else {
            if((SystemClock.elapsedRealtime() - pre_tm) >= inter_ms){
                pre_tm = SystemClock.elapsedRealtime();
                return true;
            }
        }
        return false;
    }
}
