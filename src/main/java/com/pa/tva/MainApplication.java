package com.pa.tva;

import android.app.Application;
import android.os.Build;

public class MainApplication extends Application {

    /**
     * Default user agent for playlist and guide requests that name none.
     */
    public static String userAgent;

    @Override
    public void onCreate() {
        super.onCreate();
        // Built once at startup from the device's Android release.
        userAgent = "Program/1.0 (Linux; Android " + Build.VERSION.RELEASE + ")";
    }
}
