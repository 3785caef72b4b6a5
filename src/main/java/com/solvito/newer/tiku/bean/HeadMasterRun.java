/*
 * Fetches head master info on whatever thread calls run(), stores the parsed result in the shared
 * static ExamApplication.mHeadMasterInfo, then reports success or failure to a Listener on the
 * activity's UI thread. run() blocks until the download returns. Listeners should read
 * mHeadMasterInfo only after success, since that is when it is known to hold a name.
 */
package com.solvito.newer.tiku.bean;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.json.HeadMasterParser;
import com.solvito.wantiku.R;

public class HeadMasterRun implements Runnable {

    Activity mContext;
    private Listener mListener;

    public HeadMasterRun(Activity context, Listener listener) {
        this.mContext = context;
        mListener = listener;
    }

    @Override
    public void run() {

        String UrlHeaderMaster = String.format(mContext.getString(R.string.url_HeadMaster_masterType), "5");
        Log.v("HeadMaster", "url = " + UrlHeaderMaster);
        try {
            HttpDownload http = new HttpDownload(UrlHeaderMaster);
            String json = http.getContent();
            Log.v("HeadMaster", "content = " + json);
            ExamApplication.mHeadMasterInfo = HeadMasterParser.parse(json);
            // A null parse result is replaced with an empty object so the UI-thread check below
            // can read masterName without a null pointer.
            if (ExamApplication.mHeadMasterInfo == null) {
                ExamApplication.mHeadMasterInfo = new HeadMasterInfo();
            }

            mContext.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Both an empty name and the literal text null count as failure.
                    if (TextUtils.isEmpty(ExamApplication.mHeadMasterInfo.masterName) || "null".equals(ExamApplication.mHeadMasterInfo.masterName)) {
                        mListener.failed();
                    } else {
                        mListener.success();
                    }
                }
            });

        } catch (Exception e) {
            mContext.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mListener.failed();
                }
            });
        }
    }

    public interface Listener {
        public void success();

        public void failed();

    }
}
