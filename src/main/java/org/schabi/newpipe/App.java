package org.schabi.newpipe;

import android.app.Application;
import android.content.Context;

import org.schabi.newpipe.extractor.NewPipe;

public class App extends Application {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        NewPipe.init(DownloaderImpl.init(null));
    }
}
