/*
 * Sets up process-wide state when the application starts. It keeps the application context for
 * static access and installs DownloaderImpl, built on a default OkHttp builder, as NewPipe's
 * downloader. It also starts Fresco and reads the device MAC once.
 */
package org.schabi.newpipe;

import android.app.Application;
import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;

import org.schabi.newpipe.extractor.NewPipe;
import org.schabi.newpipe.utils.DeviceHelper;

public class App extends Application {
    private static Context context;
    /** The time server's time in seconds, sent and signed with the play-able check. */
    public static long deltaTimeStamp;
    /** This box's MAC, sent with the play-able check. */
    public static String mDeviceMac;

    public static Context getContext() {
        return context;
    }

    /**
     * Stores the value exactly as given; nothing here converts units or compares it with the local
     * clock.
     */
    public static void setServerTimeStamp(long sec) {
        deltaTimeStamp = sec;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        NewPipe.init(DownloaderImpl.init(null));
        Fresco.initialize(this);
        mDeviceMac = DeviceHelper.getEthernetMacAddress();
    }
}
