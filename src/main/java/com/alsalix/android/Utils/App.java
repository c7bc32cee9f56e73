/*
 * Application subclass that stores itself in a static field at start, so code without a Context
 * can reach it, and sets up the process-wide image loader. It also builds one Volley request queue
 * on first use. A listener on that queue counts requests queued and not yet finished, and
 * getRequestCount reads that count under the same lock.
 */
package com.alsalix.android.Utils;

import android.app.Application;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The Application: gives the app context to code without one (getApp()), holds the one Volley
 * queue, and sets up the image loader that the screens use.
 */
public class App extends Application {

    private static final String TAG = "App";

    /**
     * Null until onCreate runs, so getApp returns null if called earlier.
     */
    private static App mInstance;

    private RequestQueue mRequestQueue;
    /** Requests queued and not yet finished. */
    private int mRequestCount = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
    }

    public static synchronized App getApp() {
        return mInstance;
    }

    /**
     * Built on the first call only; synchronized so two threads cannot each build a queue and a
     * listener.
     */
    public synchronized RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
            mRequestQueue.addRequestEventListener(new RequestQueue.RequestEventListener() {
                @Override
                public void onRequestEvent(Request<?> request, int event) {
                    // Queue events arrive on Volley's threads, so the counter changes under the
                    // App monitor, the same lock that getRequestCount and getRequestQueue hold.
                    synchronized (App.this) {
                        if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                            mRequestCount++;
                        } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                            mRequestCount--;
                        }
                    }
                }
            });
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag becomes "App".
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public synchronized int getRequestCount() {
        return mRequestCount;
    }
}
