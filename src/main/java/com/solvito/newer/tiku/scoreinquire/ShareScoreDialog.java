/*
 * A bottom-anchored dialog that shows the score card and offers to share it to WeChat chat or
 * moments or save it as a PNG. onCreateDialog builds the window and inflates the layout, then
 * initView and initData fill two parallel sets of views from the CourseScoreData the caller passes
 * under COURSE_DATA. One set is the on-screen preview, limited to nine rows. The set whose names
 * end in Draw receives the full list, and mShareView is drawn into a bitmap, which is either
 * written to external storage or handed to ShareUtils. getCodeImageUrl fills the code-image URL
 * template from application state and the score data.
 */
package com.solvito.newer.tiku.scoreinquire;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.fsg.api.R;
import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.scoreinquire.adapter.CourseScoreAdapter;
import com.solvito.newer.tiku.scoreinquire.adapter.LineItemDivider;
import com.solvito.newer.tiku.view.CircleImageView;
import com.solvito.tiku.util.ShareUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.security.InvalidParameterException;

public class ShareScoreDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Bundle key under which the caller stores the Serializable CourseScoreData.
     */
    public static final String COURSE_DATA = "CourseScoreData";
    private LinearLayout mLayoutWeChat, mLayoutFriend, mLayoutSave;
    private View mShareView;
    private MineScoreFragment mScoreFragment;
    private RecyclerView mScoreRecycler;
    private CourseScoreAdapter mCourseAdapter;
    private CourseScoreAdapter mCourseShareAdapter;
    private RecyclerView mScoreShareRecycler;
    private CourseScoreData mCourseScoreData;
    private CircleImageView mPortrait;
    private CircleImageView mDrawPortrait;
    /**
     * Each view and its Draw counterpart receive the same text in initData.
     */
    private TextView mTextUserName, mTextDrawUserName, mTextExamDate, mTextDrawExamDate, mTextBottomProgress, mTextDrawBottomProgress;
    private ImageView mCodeImage;
    /**
     * Template with a single %s, which getCodeImageUrl fills with the scene string.
     */
    private String mCodeImageUrl = "https://minapp.example/api/checkin/GetMinAppCodeImage?scene=%s&page=pages/examInfo/examInfo/examInfo&packageId=1&IsShare=1&pageIndex=3";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // R here is the imported com.baidu.fsg.api.R, so the theme resolves through that class,
        // while app resources are referenced through com.solvito.wantiku.R.
        Dialog dialog = new Dialog(getActivity(), R.style.Theme_AppCompat_Light_Dialog_Alert);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        // Colour 0 is fully transparent, so only the inflated layout is visible.
        window.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Spans the full width, wraps the content height and anchors the dialog to the bottom of
        // the screen.
        lp.gravity = Gravity.BOTTOM;
        lp.windowAnimations = com.solvito.wantiku.R.style.BottomDialogAnimation;
        View rootView = LayoutInflater.from(getActivity()).inflate(com.solvito.wantiku.R.layout.dialog_share_course, null);
        // Tapping anywhere outside the share rows dismisses the dialog; the rows consume their own
        // clicks.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        dialog.setContentView(rootView);
        // initView must run before initData, which writes into the views it finds, and both run
        // here, so arguments must be set before show.
        initView(rootView);
        initData();
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initView(View rootView) {
        mLayoutWeChat = (LinearLayout) rootView.findViewById(com.solvito.wantiku.R.id.ll_share_wechat);
        mLayoutFriend = (LinearLayout) rootView.findViewById(com.solvito.wantiku.R.id.ll_share_friend);
        mLayoutSave = (LinearLayout) rootView.findViewById(com.solvito.wantiku.R.id.ll_share_save);
        mPortrait = (CircleImageView) rootView.findViewById(com.solvito.wantiku.R.id.portrait);
        mDrawPortrait = (CircleImageView) rootView.findViewById(com.solvito.wantiku.R.id.share_portrait);
        mTextUserName = (TextView) rootView.findViewById(com.solvito.wantiku.R.id.text_user_name);
        mTextDrawUserName = (TextView) rootView.findViewById(com.solvito.wantiku.R.id.text_user_name_draw);
        mTextExamDate = (TextView) rootView.findViewById(com.solvito.wantiku.R.id.text_exam_date);
        mTextDrawExamDate = (TextView) rootView.findViewById(com.solvito.wantiku.R.id.text_exam_date_draw);
        mTextBottomProgress = (TextView) rootView.findViewById(com.solvito.wantiku.R.id.text_bottom_progress);
        mTextDrawBottomProgress = (TextView) rootView.findViewById(com.solvito.wantiku.R.id.text_bottom_progress_draw);

        mLayoutWeChat.setOnClickListener(this);
        mLayoutFriend.setOnClickListener(this);
        mLayoutSave.setOnClickListener(this);
        mShareView = rootView.findViewById(com.solvito.wantiku.R.id.share_pre_image);


        mCodeImage = (ImageView) rootView.findViewById(com.solvito.wantiku.R.id.image_wx_code);


        mScoreRecycler = (RecyclerView) rootView.findViewById(com.solvito.wantiku.R.id.score_recycler);
        // Both lists share the same setup; nested scrolling is disabled so they do not scroll
        // independently inside the layout.
        mScoreRecycler.addItemDecoration(new LineItemDivider(getContext(), LinearLayoutManager.VERTICAL));
        mScoreRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        mCourseAdapter = new CourseScoreAdapter(getContext());
        mScoreRecycler.setItemAnimator(new DefaultItemAnimator());
        mScoreRecycler.setAdapter(mCourseAdapter);
        mScoreRecycler.setHasFixedSize(true);
        mScoreRecycler.setNestedScrollingEnabled(false);

        mScoreShareRecycler = (RecyclerView) rootView.findViewById(com.solvito.wantiku.R.id.score_share_recycler);
        mScoreShareRecycler.addItemDecoration(new LineItemDivider(getContext(), LinearLayoutManager.VERTICAL));
        mScoreShareRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        mCourseShareAdapter = new CourseScoreAdapter(getContext());
        mScoreShareRecycler.setItemAnimator(new DefaultItemAnimator());
        mScoreShareRecycler.setAdapter(mCourseShareAdapter);
        mScoreShareRecycler.setHasFixedSize(true);
        mScoreShareRecycler.setNestedScrollingEnabled(false);
    }


    protected void initData() {

        // Reads the data the caller placed under COURSE_DATA; the text fields below are filled
        // only if it is non-null.
        mCourseScoreData = (CourseScoreData) getArguments().getSerializable(COURSE_DATA);

        ExamApplication.imageLoader.displayImage(ExamApplication.getAccountInfo().picUrl, mPortrait, Utils.optionGroupUserPortrait);
        ExamApplication.imageLoader.displayImage(ExamApplication.getAccountInfo().picUrl, mDrawPortrait, Utils.optionGroupUserPortrait);
        ExamApplication.imageLoader.displayImage(getCodeImageUrl(), mCodeImage, Utils.optionGroupUserPortrait);

        if (mCourseScoreData != null) {
            mTextUserName.setText(mCourseScoreData.getUserName());
            mTextDrawUserName.setText(mCourseScoreData.getUserName());
            mTextExamDate.setText(mCourseScoreData.getExamDateName());
            mTextDrawExamDate.setText(mCourseScoreData.getExamDateName());
            mTextBottomProgress.setText(String.format("%s查分通道限时开启中...", mCourseScoreData.getSubjectName()));
            mTextDrawBottomProgress.setText(String.format("%s查分通道限时开启中...", mCourseScoreData.getSubjectName()));

            // The preview is capped at 9 rows, including the header: 12 rows show the first 9, and
            // 5 rows show all 5. The share list always gets every row.
            final int MAX_SIZE = 9;
            int size;
            if (mCourseScoreData.getListScore().size() <= MAX_SIZE) {
                size = mCourseScoreData.getListScore().size();
            } else {
                size = MAX_SIZE;
            }
            mCourseAdapter.replace(mCourseScoreData.getListScore().subList(0, size));
            mCourseShareAdapter.replace(mCourseScoreData.getListScore());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.solvito.wantiku.R.id.ll_share_wechat:
                // Each click creates and registers its own API client with Keys.APP_ID; sharing
                // proceeds only when getWXAppSupportAPI reaches the fixed threshold, and a toast
                // is shown otherwise.
                final IWXAPI api = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
                api.registerApp(Keys.APP_ID);
                boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
                if (!isPaySupported) {
                    MyToast.show(getActivity(), "您的手机不支持微信分享,检查是否安装微信", Toast.LENGTH_SHORT);
                } else {
                    // Flag 0 is passed for the chat button and 1 for the moments button.
                    shareImageToWx(0);
                }
                break;

            case com.solvito.wantiku.R.id.ll_share_friend:
                final IWXAPI apiPyq = WXAPIFactory.createWXAPI(ExamApplication.getInstance(), Keys.APP_ID);
                apiPyq.registerApp(Keys.APP_ID);
                boolean isPaySupportedPyq = apiPyq.getWXAppSupportAPI() >= 570425345;
                if (!isPaySupportedPyq) {
                    MyToast.show(getActivity(), "您的手机不支持微信朋友圈,检查是否安装微信", Toast.LENGTH_SHORT);
                } else {
                    shareImageToWx(1);
                }
                break;

            case com.solvito.wantiku.R.id.ll_share_save:
                // The file name is the current time in milliseconds, in the root of external
                // storage.
                String savePath = Environment.getExternalStorageDirectory().getPath() + File.separator + System.currentTimeMillis() + ".png";
                captureShareImage(mShareView, savePath, true);
                Log.e("ShareScoreDialog", savePath);
                break;

        }
    }

    private void shareImageToWx(int flag) {
        String savePath = Environment.getExternalStorageDirectory().getPath() + File.separator + System.currentTimeMillis() + ".png";
        // With save false, only the rendered bitmap is used and nothing is written to disk.
        Bitmap shareBitmap = captureShareImage(mShareView, savePath, false);
        if (flag == 0) {
            ShareUtils.shareImageToWx(0, shareBitmap);
        } else if (flag == 1) {
            ShareUtils.shareImageToWx(1, shareBitmap);
        }
    }

    /**
     * @param saveView 需要保存的截图视图
     * @param savePath 保存的全路径
     * @param save     保存还是分享到微信
     */
    private Bitmap captureShareImage(View saveView, String savePath, boolean save) {
        // Sized to the view's current laid-out dimensions; createBitmap throws on a zero width or
        // height, and this call sits outside the try block.
        Bitmap bitmap = Bitmap.createBitmap(saveView.getWidth(), saveView.getHeight(), Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas();
            canvas.setBitmap(bitmap);
            // Renders the view and its children into the bitmap.
            saveView.draw(canvas);
            if (save) {
                try {
                    FileOutputStream fos = new FileOutputStream(savePath);
                    // PNG is lossless, so the quality value of 100 has no effect on the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    Toast.makeText(getContext(), "保存成功", Toast.LENGTH_LONG).show();
                    Uri uri = Uri.fromFile(new File(savePath));
                    // Asks the media scanner to index the new file so it appears in the gallery.
                    getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                } catch (FileNotFoundException e) {
                    // Converts the failure to an unchecked exception, which the outer catch logs;
                    // the bitmap is still returned.
                    throw new InvalidParameterException();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Uses the same area and institution choice as the activity's invite path, then builds a
     * comma-separated scene of eight values: 1, subjectParentId, level, subjectId, area id,
     * institution value, 3 and the score data's provinceId.
     */
    public String getCodeImageUrl() {
        int UserAreaId = 0;
        String shiyedanwei = "0";
        if (ExamApplication.subjectParentId == 432) {
            UserAreaId = ExamApplication.getProvinceID();
            shiyedanwei = "0";

        } else if (ExamApplication.subjectParentId == 715) {
            UserAreaId = 0;
            shiyedanwei = ExamApplication.getShiYeDWAreID();
        }
        String scene = "1," + ExamApplication.subjectParentId + "," + ExamApplication.getSubjectExamLevel() + "," + ExamApplication.getSubjectID() + "," +
                UserAreaId + "," + shiyedanwei + "," + 3 + "," + mCourseScoreData.getProvinceId();
        mCodeImageUrl = String.format(mCodeImageUrl, scene);
        return mCodeImageUrl;
    }

}
