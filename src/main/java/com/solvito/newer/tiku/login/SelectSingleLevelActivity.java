/*
 * Lets the user pick one exam subject from a list loaded from the server, then stores the choice
 * and either returns it to the caller or uploads it. On creation a worker task, SelectExamRunable,
 * downloads the subjects and passes them to mHanlder. On the UI thread mHanlder fills the shared
 * mListExamLevelInfos and pre-marks the subject saved in ConfigExam.subject_exam_level. Row taps
 * keep at most one ItemSelect flag set. The right button, the left button and the back key all
 * apply the same rule: with no subjects loaded they leave the screen, with nothing chosen they
 * show a warning, and otherwise submitSelectExam stores the choice and, unless the screen was
 * opened from registration, posts it with updataSubjectExam.
 */
package com.solvito.newer.tiku.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.test_activity.HomeActivity;
import com.solvito.newer.tiku.wanneng.WanNengHomeActivity;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.SelectExamLevelInfo;
import com.solvito.tiku.util.ConfigExam;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectSingleLevelActivity extends BaseActivity{
    private ListView mListView;
    private SelectSingleLevelAdpter mSelectSingleLevelAdpter;
    private MyDialog mMyDialog;
    /**
     * Filled only by mHanlder on the UI thread. The adapter and all selection helpers read this
     * list directly.
     */
    private List<SelectExamLevelInfo> mListExamLevelInfos;
    /**
     * Message codes for mHanlder. A Success message carries the parsed subject list in msg.obj. A
     * Failed message carries nothing.
     */
    private final int Success = 273;
    private final int Failed = 546;
    /**
     * Set from the "RegistLogin" intent extra. When it is true, submitting only sets a result and
     * finishes, with no upload.
     */
    private boolean mResgistUserLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_select_single_level);
        findViewById();
        initData();
    }

    private void findViewById(){
        mListView = (ListView)findViewById(R.id.select_single_level);
    }
    private void initData(){
        mResgistUserLogin = getIntent().getBooleanExtra("RegistLogin",false);
        setTitle("参加的考试");
        getbtn_right().setVisibility(View.VISIBLE);
        getbtn_right().setText("完成");
        // The list must exist before the adapter is attached, because getCount reads its size at
        // once. It starts empty until the download finishes.
        mListExamLevelInfos = new ArrayList<SelectExamLevelInfo>();
         mSelectSingleLevelAdpter = new SelectSingleLevelAdpter();
         mListView.setAdapter(mSelectSingleLevelAdpter);
         // The dialog is shown before the task starts, and both handler branches dismiss it.
         mMyDialog = new MyDialog(SelectSingleLevelActivity.this,R.style.dialog,true);
         mMyDialog.setTextTip("正在加载科目");
         mMyDialog.show();
         Utils.executeTask(new SelectExamRunable());

         // The right "完成" button, the left button and the back key run the same three-way check.
         // While the list is still empty, for example during loading or after a failure, the
         // button simply leaves the screen.
         getbtn_right().setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 if (mListExamLevelInfos == null || mListExamLevelInfos.size() == 0)
                 {
                     onBackTopPressed();
                 }
                 else
                 {
                     if (!isSelect())
                     {
                         MyToast.show(SelectSingleLevelActivity.this, "你没有选择任何考试,至少选择一门考试",
                                 Toast.LENGTH_LONG);
                     }
                     else
                     {
                         submitSelectExam();
                     }

                 }

             }
         });
         // Same rule as the right button, so leaving by the left button also forces a choice once
         // subjects are loaded.
         getbtn_left().setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 if (mListExamLevelInfos == null || mListExamLevelInfos.size() == 0)
                 {
                     onBackTopPressed();
                 }
                 else
                 {
                     if (!isSelect())
                     {
                         MyToast.show(SelectSingleLevelActivity.this, "你没有选择任何考试,至少选择一门考试",
                                 Toast.LENGTH_LONG);
                     }
                     else
                     {
                         submitSelectExam();
                     }

                 }

             }
         });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key counts as handled except when subjects are loaded but none is chosen. In
        // that case a warning is shown and false is returned.
        boolean flag = true;
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_BACK: {
                Log.v("onKeyDown", "onKeyDown");
                if (mListExamLevelInfos == null || mListExamLevelInfos.size() == 0)
                {
                    onBackTopPressed();
                }
                else
                {
                    if (!isSelect())
                    {
                        flag = false;
                        MyToast.show(SelectSingleLevelActivity.this, "你没有选择任何考试,至少选择一门考试",
                                Toast.LENGTH_LONG);
                    }
                    else
                    {
                        submitSelectExam();
                    }

                }
                break;
            }
            default:
                flag = super.onKeyDown(keyCode, event);
                break;
        }

        return flag;
    }
    /**
     * 保存选中的考试级别并提交
     */
    private void submitSelectExam(){

        // Runs before the branch, so ConfigExam and the preferences are updated in both paths.
        // updataSubjectExam later reads ConfigExam.subject_exam_level, which is set here.
        setSelectLevel();
        if (mResgistUserLogin)
        {
            // In the registration path the caller gets result code 546 and the choice only through
            // ConfigExam and preferences.
            setResult(546);
            finish();
            overridePendingTransition(R.anim.animation,R.anim.animation_right_out);
        }
        else
        {
            mMyDialog.setTextTip("正在提交~");
            mMyDialog.show();
            Utils.executeTask(new updataSubjectExam());
        }
    }
    /**
     * Copies the first item with ItemSelect set into ConfigExam, ExamApplication.subjectParentName
     * and the "LevelID"/"LevelName" preferences. If nothing is selected it changes nothing, which
     * is why callers check isSelect first.
     */
    private void setSelectLevel(){
        for (int i = 0;i<mListExamLevelInfos.size();i++)
        {
            SelectExamLevelInfo selectExamLevelInfo = mListExamLevelInfos.get(i);
            if (!selectExamLevelInfo.ItemSelect)
            {
                continue;
            }
            else
            {
                ConfigExam.subject_exam_level = selectExamLevelInfo.getSubjectId();
                ConfigExam.subject_exam_level_name = selectExamLevelInfo.getSubjectName();
                ExamApplication.subjectParentName = ConfigExam.subject_exam_level_name;
                MySharedPreferences.getMySharedPreferences(SelectSingleLevelActivity.this).setIntValue("LevelID", ConfigExam.subject_exam_level);
                MySharedPreferences.getMySharedPreferences(SelectSingleLevelActivity.this).setValue("LevelName", ConfigExam.subject_exam_level_name);
                break;
            }
        }
    }
    /**
     * 判断有没有选择考试
     */
    private boolean isSelect(){
        for (int i = 0;i<mListExamLevelInfos.size();i++)
        {
            SelectExamLevelInfo selectExamLevelInfo = mListExamLevelInfos.get(i);
            if (selectExamLevelInfo.ItemSelect)
            {
                return true;
            }
            else
            {
                continue;
            }
        }
        return false;
    }

    /**
     * Marks the first item whose id equals the saved ConfigExam.subject_exam_level. For example,
     * with a saved 12 and ids 10, 12, 15, the second row is checked. With no match nothing is
     * checked and the user must tap a row.
     */
    private void initSelectExamLevelInfos(){
        for (int i = 0;i<mListExamLevelInfos.size();i++)
        {
            SelectExamLevelInfo selectExamLevelInfo = mListExamLevelInfos.get(i);
            if (selectExamLevelInfo.getSubjectId() == ConfigExam.subject_exam_level)
            {
                selectExamLevelInfo.ItemSelect = true;
                break;
            }
            else
            {
                continue;
            }
        }
    }
    /**
     * Clears only the first flagged item. That is enough because the row tap handler keeps at most
     * one flag set. An empty or null list is left alone.
     */
    private void resetItemState(){

        if (mListExamLevelInfos == null || mListExamLevelInfos.size() == 0)
        {

        }
        else
        {
            for (int i = 0;i<mListExamLevelInfos.size();i++)
            {
                SelectExamLevelInfo selectExamLevelInfo = mListExamLevelInfos.get(i);
                if (selectExamLevelInfo.ItemSelect)
                {
                    selectExamLevelInfo.ItemSelect = false;
                    break;
                }
                else
                {
                    continue;
                }
            }
        }
    }

    /**
     * Draws each subject with a check mark for the selected one. Tapping a row moves the single
     * selection there.
     */
    class SelectSingleLevelAdpter extends BaseAdapter{

        @Override
        public int getCount() {
            return mListExamLevelInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return mListExamLevelInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Inflates a row and caches its two views in a ViewHolder tag only when no recycled
            // view is offered. Recycled rows reuse the tag.
            if (convertView == null)
            {
                convertView = getLayoutInflater().inflate(R.layout.view_select_examitem, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_select = (TextView)convertView.findViewById(R.id.tv_select);
                viewHolder.iv_select = (ImageView)convertView.findViewById(R.id.iv_select);
                convertView.setTag(viewHolder);
            }
            else
            {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final SelectExamLevelInfo selectExamLevelInfo = mListExamLevelInfos.get(position);
            // The check mark is hidden with GONE, so the row shrinks to the text.
            if (selectExamLevelInfo.ItemSelect)
            {
                viewHolder.iv_select.setVisibility(View.VISIBLE);
            }
            else
            {
                viewHolder.iv_select.setVisibility(View.GONE);
            }

            viewHolder.tv_select.setText(selectExamLevelInfo.getSubjectName());

            // The listener is attached again on every bind so a recycled row acts on the item it
            // now shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping the row that is already selected does nothing, so the user cannot
                    // clear the selection. Tapping another row clears the old flag, sets this one
                    // and redraws every row.
                    if (!selectExamLevelInfo.ItemSelect)
                    {
                        resetItemState();
                        selectExamLevelInfo.ItemSelect = true;
                        notifyDataSetChanged();
                    }
                    else
                    {
                        return;
                    }

                }
            });
            return convertView;
        }
    }
    class ViewHolder{
        TextView tv_select;
        ImageView iv_select;
    }
    /**
     * Runs on a worker thread through Utils.executeTask and never touches views. It reports
     * results only through mHanlder messages.
     */
    class SelectExamRunable implements Runnable{

        @Override
        public void run() {
            String url = getExamLevelUrl();
            try {
                HttpDownload httpDownload = new HttpDownload(url);
                String strContent = httpDownload.getContent();
                Log.v("Exam","SelectExamRunableURL = "+url);
                Log.v("Exam","httpDownload.getContent() = "+strContent);

                // 解析
                 JSONObject obj = new JSONObject(strContent);
                 // Only MsgCode 1 counts as success. Any other code, or any exception such as a
                 // network error, bad JSON or a missing "SubjectEntities", sends Failed.
                 if (obj.optInt("MsgCode") == 1)
                 {
                     JSONArray jsonSubjectArray = obj.getJSONArray("SubjectEntities");
                     // Builds a new list rather than writing to mListExamLevelInfos, so only the
                     // UI thread changes the list the adapter reads.
                     List<SelectExamLevelInfo> listExamLevelInfosCache = new ArrayList<SelectExamLevelInfo>();
                     for (int i = 0;i<jsonSubjectArray.length();i++)
                     {
                         SelectExamLevelInfo selectExamLevelInfo = new SelectExamLevelInfo();
                         JSONObject jsonObjectLevel = jsonSubjectArray.getJSONObject(i);
                         // optInt and optString fall back to 0 and "" for missing fields, so an
                         // incomplete entry still becomes a row.
                         selectExamLevelInfo.setSubjectId(jsonObjectLevel.optInt("SubjectId"));
                         selectExamLevelInfo.setIsOption(jsonObjectLevel.optInt("IsOption"));
                         selectExamLevelInfo.setIsSelect(jsonObjectLevel.optInt("IsSelect"));
                         selectExamLevelInfo.setSubjectName(jsonObjectLevel.optString("SubjectName"));
                         listExamLevelInfosCache.add(selectExamLevelInfo);
                     }

                     Message msg = new Message();
                     msg.obj = listExamLevelInfosCache;
                     msg.what = Success;
                     mHanlder.sendMessage(msg);
                 }
                 else
                 {
                     mHanlder.sendEmptyMessage(Failed);
                 }
            }
            catch (Exception e)
            {
                mHanlder.sendEmptyMessage(Failed);
                e.printStackTrace();
            }
        }

        private String getExamLevelUrl(){
            // The resource string is a format pattern, and the current user's id is filled into
            // it.
            String url = String.format(getString(R.string.url_select_level_url), ExamApplication.getAccountInfo().userId);
            return url;
        }
    }

    /**
     * 上传课程
     */
    class updataSubjectExam implements Runnable{

        @Override
        public void run() {
            // Builds the form as key/value maps: UserId, then SubjectIds sent as an empty string,
            // then SubjectLevel taken from ConfigExam as set by setSelectLevel.
            List<HashMap<String, String>> listMap = new ArrayList<HashMap<String, String>>();
            HashMap<String, String> userIDMap = new HashMap<String, String>();
            userIDMap.put("key", "UserId");
            userIDMap.put("value", "" + ExamApplication.getAccountInfo().userId);
            String examSubjects = "";
            HashMap<String, String> LocationIdMap = new HashMap<String, String>();
            LocationIdMap.put("key", "SubjectIds");
            LocationIdMap.put("value", examSubjects);

            HashMap<String, String> ExamSubjectLevelMap = new HashMap<String, String>();
            ExamSubjectLevelMap.put("key", "SubjectLevel");
            ExamSubjectLevelMap.put("value", "" + ConfigExam.subject_exam_level);
            listMap.add(userIDMap);
            listMap.add(LocationIdMap);
            listMap.add(ExamSubjectLevelMap);
            try {
                final String strPostResult
                        = HttpUtil.post(getString(R.string.url_updata_subject_v2), listMap);

                // The reply is handled on the UI thread, since the dialog, toasts and finish() all
                // touch views. If the post itself throws, the dialog is dismissed and a failure
                // toast is shown.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                           JSONObject obj = new JSONObject(strPostResult);
                            mMyDialog.dismiss();
                            // Only "S" equal to 1 is success. On any other value a failure toast
                            // is shown and the user stays on the screen to try again.
                            if (obj.optInt("S") == 1) {
                                MyToast.show(SelectSingleLevelActivity.this, "提交成功~", 1000);

                               // This already runs on the UI thread, so runOnUiThread runs the
                               // block at once. The home screen is therefore refreshed before
                               // setResult and finish.
                               runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        String packageName = Utils.getPackageName();
                                        // The package name decides which home screen's static
                                        // SActivity is told to refresh. Any other name skips the
                                        // refresh, and a null SActivity is skipped as well.
                                        if ("wannengku".equalsIgnoreCase(packageName)) {
                                            if (WanNengHomeActivity.SActivity != null) {
                                                WanNengHomeActivity.SActivity.changeSubjectType();
                                            }
                                        } else if ("wantiku".equalsIgnoreCase(packageName)) {
                                            if (HomeActivity.SActivity != null) {
                                                HomeActivity.SActivity.changeSubjectType();
                                            }
                                        }


                                    }
                                });
                                setResult(RESULT_OK);
                                finish();
                                overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
                            } else {
                                MyToast.show(SelectSingleLevelActivity.this, "提交失败！", 1000);
                            }

                        } catch (JSONException e) {

                            // A reply that is not valid JSON only dismisses the dialog. No toast
                            // is shown and the screen stays open.
                            mMyDialog.dismiss();

                            e.printStackTrace();
                        }

                    }
                });
            } catch (Exception e) {
                Log.v("PostResult","YICHANG = "+ e.toString());
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mMyDialog.dismiss();
                        MyToast.show(SelectSingleLevelActivity.this, "提交失败！", 1000);
                    }
                });
            }
        }
    }
    /**
     * Created while the activity is constructed on the UI thread, so handleMessage runs there and
     * may update views.
     */
    private Handler mHanlder = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Success:{
                    mMyDialog.dismiss();
                    List<SelectExamLevelInfo> selectExamLevelInfos = (List<SelectExamLevelInfo>)msg.obj;
                    // An empty subject list is reported with the same toast as a failed download.
                    if (selectExamLevelInfos == null || selectExamLevelInfos.size() == 0)
                    {
                        MyToast.show(SelectSingleLevelActivity.this,"考试科目加载失败",Toast.LENGTH_LONG);
                    }
                    else
                    {
                        // Clear followed by addAll keeps the same list object the adapter reads,
                        // then the saved subject is marked before the redraw.
                        mListExamLevelInfos.clear();
                        mListExamLevelInfos.addAll(selectExamLevelInfos);
                        initSelectExamLevelInfos();
                        mSelectSingleLevelAdpter.notifyDataSetChanged();
                    }

                }
                    break;
                case Failed:

                    mMyDialog.dismiss();
                    MyToast.show(SelectSingleLevelActivity.this, "考试科目加载失败", Toast.LENGTH_LONG);


                    break;
            }
        }

        ;
    };
}
