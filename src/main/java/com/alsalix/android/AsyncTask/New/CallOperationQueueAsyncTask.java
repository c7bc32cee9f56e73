package com.alsalix.android.AsyncTask.New;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Runs one pass over the operation queue (OperationQueueMethods.callOperationQueue) off the main
 * thread; started after an operation is queued.
 */
public class CallOperationQueueAsyncTask extends AsyncTask<Void, Void, Void> {

    private static final String TAG = CallOperationQueueAsyncTask.class.getSimpleName();
    private Context mContext;

    public CallOperationQueueAsyncTask(Context context) {
        // The queue keeps the first context it is given, so it gets the application's.
        this.mContext = context.getApplicationContext();
    }

    @Override
    protected Void doInBackground(Void... params) {
        OperationQueueMethods.callOperationQueue(mContext);
        return null;
    }
}
