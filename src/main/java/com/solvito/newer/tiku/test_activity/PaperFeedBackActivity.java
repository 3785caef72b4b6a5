/*
 * Lets the user flag what is wrong with one question by ticking one or more of five fixed error
 * categories and adding optional text, then posts that feedback to the server. Setup in onCreate
 * wires the views, builds the category list and attaches PaperFeddBackAdapter, whose row clicks
 * toggle selection and recolour the submit button. Submitting is allowed only when at least one
 * category is ticked; FeedBackRunnable then posts on a background task and switches back to the UI
 * thread for the result. Separately, every onResume starts FuWuIsFollowRunnable, which reports
 * through mFuWuHandler into isDatong, and that flag picks which dialog appears after a successful
 * submit.
 */
package com.solvito.newer.tiku.test_activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.dialog.FuWuJiexi2Dialog;
import com.solvito.newer.tiku.tools.FuWuJieXiDialog;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/*
 * 试卷反馈
 */
public class PaperFeedBackActivity extends BaseActivity implements View.OnClickListener {

    private ListView mList;
    private EditText mEtYiJian;
    private ColorButton mBtnSubmit;
    private MyDialog mMyDialog;
    /**
     * Written only by mFuWuHandler (true for message 1, false for 2) and read after a successful
     * submit; it stays false until the first check finishes.
     */
    private boolean isDatong = false;
    /**
     * Each entry's bSelect is flipped by the adapter and read by getStrFBType and
     * getDissableState, so this list is the single source of the selection.
     */
    private List<FeedBackInfo> mFeddBackInfoList;
    private PaperFeddBackAdapter mPaperFeddBackAdapter;
    /**
     * Taken from the "QuestionId" intent extra; if the extra is absent this is null and the string
     * concatenation in FeedBackRunnable sends the text "null".
     */
    private String mQuestionID;

    /**
     * Receives results of the follow check from a background thread so that isDatong is updated on
     * the thread this handler belongs to; message codes other than 1 and 2 are ignored.
     */
    private Handler mFuWuHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:{
                    isDatong = true;
                }break;

                case 2:{
                    isDatong = false;
                }break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_paper_feedback);
        // Must run first, because initView, iniData and addEditextListener all dereference the
        // views it looks up.
        findViewById();
        initView();
        iniData();
        addEditextListener();
    }

    /**
     * 添加编辑框监听
     */
    private void addEditextListener() {
        mEtYiJian.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every change while the text is 499 characters or longer, so each
                // further keystroke repeats the toast; it only warns and does not cut the text.
                if (s.length() >= 499) {
                 MyToast.show(PaperFeedBackActivity.this, "最多500字", 1000);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void findViewById() {
        mList = (ListView) (getContentView().findViewById(R.id.MyList));
        mEtYiJian = (EditText) (getContentView().findViewById(R.id.et_yijian));
        mBtnSubmit=(ColorButton) (getContentView().findViewById(R.id.btn_submit));
        setTitle("答案与解析反馈");
    }

    private void initView() {
        mBtnSubmit.setOnClickListener(this);
        mMyDialog = new MyDialog(this, R.style.dialog, true);
        mMyDialog.setTextTip("正在保存");
        // Read once here so the id is ready before any submit.
        mQuestionID = getIntent().getStringExtra("QuestionId");
    }

    private void iniData() {
        mFeddBackInfoList = new ArrayList<>();
        // The third argument is what the server receives; list order decides the order of ids in
        // FBType, e.g. ticking the second and fifth rows sends "2,5,".
        FeedBackInfo feedBackInfo1 = new FeedBackInfo(false, "答案有问题", 1);
        FeedBackInfo feedBackInfo2 = new FeedBackInfo(false, "答案与解析不符", 2);
        FeedBackInfo feedBackInfo3 = new FeedBackInfo(false, "有错别字", 3);
        FeedBackInfo feedBackInfo4 = new FeedBackInfo(false, "选项有问题", 4);
        FeedBackInfo feedBackInfo5 = new FeedBackInfo(false, "其他", 5);

        mFeddBackInfoList.add(feedBackInfo1);
        mFeddBackInfoList.add(feedBackInfo2);
        mFeddBackInfoList.add(feedBackInfo3);
        mFeddBackInfoList.add(feedBackInfo4);
        mFeddBackInfoList.add(feedBackInfo5);

        mPaperFeddBackAdapter = new PaperFeddBackAdapter();
        mList.setAdapter(mPaperFeddBackAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit: {
                onBtnSubmitClick();
            }
            break;
            default:
                break;
        }
    }

    private void onBtnSubmitClick() {
        // getDissableState is true when nothing is ticked, so the request is never sent without at
        // least one category.
        if (getDissableState()) {
            MyToast.show(PaperFeedBackActivity.this, "请选择试题错误类型", 1000);
        } else {
            // 提交
            mMyDialog.show();
            // The network call runs off the UI thread; FeedBackRunnable dismisses mMyDialog on
            // both the success path and the exception path.
            Utils.executeTask(new FeedBackRunnable());
        }
    }

    /**
     * Appends each ticked id followed by a comma, leaving a trailing comma; returns an empty
     * string when nothing is ticked.
     */
    public String getStrFBType() {
        StringBuffer strBuffer = new StringBuffer();
        for (int i = 0; i < mFeddBackInfoList.size(); i++) {
            FeedBackInfo feedBackInfo = mFeddBackInfoList.get(i);
            if (feedBackInfo.bSelect) {
                strBuffer.append(feedBackInfo.InfoId);
                strBuffer.append(",");
            }
        }
        return strBuffer.toString();
    }


    /**
     * Called after every row toggle so the button background tracks whether any category is
     * currently selected.
     */
    protected void reFreshSubmitBtn(){
        boolean isDissable= getDissableState();
        if(isDissable){
            mBtnSubmit.setBackgroundResource(R.attr.btn_disable_big);
        }else{
            mBtnSubmit.setBackgroundResource(R.attr.new_selector_button_orange);
        }
    }


    /**
     * Starts as true and becomes false at the first selected entry; an empty list also yields
     * true.
     */
    private boolean getDissableState() {
        boolean isDissable=true;
        for (int i = 0; i < mFeddBackInfoList.size(); i++) {
            if (mFeddBackInfoList.get(i).bSelect) {
                isDissable=false;
                break;
            }
        }
        return isDissable;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-run on every resume, so isDatong reflects the latest answer each time the screen
        // returns to the foreground.
        Utils.executeTask(new FuWuIsFollowRunnable());
    }

    /**
     * Plain holder; bSelect is mutable, while sName and InfoId stay fixed after construction.
     */
    class FeedBackInfo {
        private boolean bSelect;
        private String sName;
        private int InfoId;
        public FeedBackInfo(boolean select, String name, int infoId) {
            bSelect = select;
            sName = name;
            InfoId = infoId;
        }
    }


    class ViewHolder {
        ColorImageView imageView;
        TextView textView;
    }

    class PaperFeddBackAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mFeddBackInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return mFeddBackInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id because the list never changes size or order after
            // iniData.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
           ViewHolder viewHolder;
            // Inflates and caches the two child views only for new rows; recycled rows reuse the
            // ViewHolder stored in the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(PaperFeedBackActivity.this).inflate(R.layout.adapter_paper_feedback_item, null);
                viewHolder.imageView=(ColorImageView)convertView.findViewById(R.id.im_check_select);
                viewHolder.textView=(TextView)convertView.findViewById(R.id.tv_name);
                convertView.setTag(viewHolder);
            }
            else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            FeedBackInfo feedBackInfo = mFeddBackInfoList.get(position);
            viewHolder.textView.setText(feedBackInfo.sName);
            if (feedBackInfo.bSelect) {
                viewHolder.imageView.setImageRes(R.attr.download_checkbox_on);
            }else{
                viewHolder.imageView.setImageRes(R.attr.download_checkbox_off);
            }
            // Re-set on every bind so a recycled row toggles the item now at its position rather
            // than the one it showed before; notifyDataSetChanged redraws the checkbox.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    feedBackInfo.bSelect = !feedBackInfo.bSelect;
                    PaperFeddBackAdapter.this.notifyDataSetChanged();
                    reFreshSubmitBtn();
                }
            });
            return convertView;
        }
    }

    class FeedBackRunnable implements Runnable {
        @Override
        public void run() {
            // Each parameter is a map with "key" and "value" entries, added in the order
            // QuestionId, FBType, FBContent.
            List<HashMap<String, String>> maPlist = new ArrayList<>();
            String FBType = getStrFBType();
            String FBContent = mEtYiJian.getText().toString();
            HashMap<String, String> QuestionIdMap = new HashMap<>();
            QuestionIdMap.put("key", "QuestionId");
            QuestionIdMap.put("value", "" + mQuestionID);
            HashMap<String, String> FBTypeMap = new HashMap<>();
            FBTypeMap.put("key", "FBType");
            FBTypeMap.put("value", "" + FBType);
            HashMap<String, String> FBContentMap = new HashMap<>();
            FBContentMap.put("key", "FBContent");
            FBContentMap.put("value", "" + FBContent);

            maPlist.add(QuestionIdMap);
            maPlist.add(FBTypeMap);
            maPlist.add(FBContentMap);

            Log.v("AnalysisFeedBack", "QuestionId = " + mQuestionID);
            Log.v("AnalysisFeedBack", "FBType = " + FBType);
            Log.v("AnalysisFeedBack", "FBContent = " + FBContent);
            Log.v("AnalysisFeedBack", "UserID = " + ExamApplication.getAccountInfo().userId);

            try {
                // Blocking call on the background thread; a network or JSON parse failure jumps to
                // the catch, which only dismisses the dialog and shows no toast.
                String result = HttpUtil.post(getString(R.string.url_paper_feedback), maPlist);

                final JSONObject jsonObject = new JSONObject(result);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mMyDialog.dismiss();
                        // A MsgCode of 1 counts as success; any other value, including a missing
                        // field read as 0 by optInt, shows the failure toast.
                        if (jsonObject.optInt("MsgCode") == 1) {
                            MyToast.show(PaperFeedBackActivity.this, "提交成功", 1000);

                            // Read at the moment the response arrives; if the follow check has not
                            // answered yet, the flag is still false and the second dialog is used.
                            if (isDatong) {
                                new FuWuJiexi2Dialog(PaperFeedBackActivity.this).show();
                            }
                            else {
                                new FuWuJieXiDialog(PaperFeedBackActivity.this,9).show();
                            }

                        } else {
                            MyToast.show(PaperFeedBackActivity.this, "提交失败", 1000);
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mMyDialog.dismiss();
                    }
                });
            }
        }
    }

    /**
     * Fetches the follow-status URL and maps a MsgCode of 1 to message 1 and anything else to
     * message 2.
     */
    private class FuWuIsFollowRunnable implements Runnable {

        @Override
        public void run() {
            try {
                String url = getString(R.string.url_FuWu_IsFollow);
                HttpDownload download = new HttpDownload(url);
                String content = download.getContent();
                JSONObject jsonObject = new JSONObject(content);

                if (jsonObject.optInt("MsgCode") == 1) {
                    mFuWuHandler.sendEmptyMessage(1);
                }
                else {
                    mFuWuHandler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, whether download or parse, is reported as message 2, so isDatong
                // ends up false.
                mFuWuHandler.sendEmptyMessage(2);
            }
        }
    }
}
