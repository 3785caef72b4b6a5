/*
 * Shows a full-screen dialog that builds a share-image URL for one course, loads that image and
 * lets the user save and share it. The course id is stored in the fragment arguments by
 * show(FragmentManager,int), read into mCourseId by initData during onCreateView, and used in
 * onResume to build the URL from account and subject values kept in ExamApplication. The bitmap
 * loads asynchronously behind mLoadingDialog, and a finished load stores it in mShareBitmap and
 * reveals the share button. Tapping that button writes the bitmap to external storage under the
 * MD5 of the URL, then passes it to ShareUtils.shareImageToWx.
 */
package com.solvito.newer.tiku.test_fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.util.ShareUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ZhuLiShareDialog extends DialogFragment {


    private static final String MINI_PAGE_PATH = "packageVideo/pages/livePlayGroup/livePlayGroup";
    /**
     * Argument key written by show(FragmentManager,int) and read back by initData; both must use
     * the same key.
     */
    private static final String COURSE_ID = "COURSE_ID";
    private int mCourseId;
    MyDialog mLoadingDialog;
    ImageView mCodeImage;
    LinearLayout mShareButton;


    private String shareImageUrl;
    private FragmentManager mFragmentManager;
    /**
     * Assigned only in onLoadingComplete, so it stays null until a load has succeeded.
     */
    private Bitmap mShareBitmap;


    public ZhuLiShareDialog() {
    }


    /**
     * Uses mLoadingDialog, so it must run after initView has created it; onResume satisfies this
     * because onCreateView runs before it.
     */
    public void displayImage(String shareUrl) {


        mLoadingDialog.setTextTip("正在获取图片中");
        mLoadingDialog.show();

        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        ImageLoader.getInstance().loadImage(shareUrl, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                // A failed or cancelled load only hides the loading dialog, leaving the image, the
                // button visibility and mShareBitmap as they were.
                mLoadingDialog.dismiss();

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                mLoadingDialog.dismiss();

                mShareBitmap = loadedImage;
                mShareButton.setVisibility(View.VISIBLE);
                mCodeImage.setImageBitmap(loadedImage);

            }


            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                mLoadingDialog.dismiss();

            }
        });
    }


    /**
     * Builds and shows a new instance that carries courseId in its arguments; the receiver itself
     * is not added to the manager. With a null manager nothing happens.
     */
    public void show(FragmentManager fragmentManager,int courseId) {

        if (fragmentManager != null) {

            mFragmentManager = fragmentManager;
            ZhuLiShareDialog demoDialogFragment = new ZhuLiShareDialog();

            Bundle args = new Bundle();
            args.putInt(COURSE_ID,courseId);
            demoDialogFragment.setArguments(args);

            demoDialogFragment.show(mFragmentManager, "ZhuliDialog");
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the URL is rebuilt and the image reloaded each time the dialog
        // comes back to the foreground.
        shareImageUrl = getShareCodeUrl();
        displayImage(shareImageUrl);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zhu_li_share_dialog, container, false);
        initView(view);
        initData();

        return view;
    }

    private void initData() {

        // getInt returns 0 when the key is missing, so a dialog shown without this argument builds
        // its URL with course id 0.
        mCourseId = getArguments().getInt(COURSE_ID);

    }

    private void initView(View view) {

        mLoadingDialog = new MyDialog(getContext(), R.style.dialog);
        mCodeImage = (ImageView) view.findViewById(R.id.image_zhuli_share);
        mShareButton = (LinearLayout) view.findViewById(R.id.ll_zhuli_share);

        ImageView closeImage = (ImageView) view.findViewById(R.id.image_share_close);

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZhuLiShareDialog.this.dismiss();
                mLoadingDialog.dismiss();
            }
        });

        mShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file name comes from shareImageUrl, which onResume has already set before
                // the button can be tapped.
                saveImageToGallery(getContext(), mShareBitmap);
                ShareUtils.shareImageToWx(1,mShareBitmap);
            }
        });

    }


    /**
     * 保存图片到图库
     */
    private boolean saveImageToGallery(Context context, Bitmap bmp) {
        // 首先保存图片
        boolean result = false;
        // mkdir creates only the final "wantiku" level under the external storage root.
        String storePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "wantiku";
        File appDir = new File(storePath);
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // Equal URLs give equal names, so saving the same share image again overwrites the earlier
        // file.
        String fileName = md5(shareImageUrl) + ".png";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // The bitmap is written as JPEG at quality 60; the method returns true only if
            // compress succeeds, and an IOException leaves it false.
            boolean isSuccess = bmp.compress(Bitmap.CompressFormat.JPEG, 60, fos);
            fos.flush();
            fos.close();
            // 最后通知图库更新
            Uri uri = Uri.fromFile(file);
            Toast.makeText(getContext(), "保存相册成功", Toast.LENGTH_SHORT).show();
            // The media-scanner broadcast makes the gallery pick up the new file without waiting
            // for a full rescan.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            if (isSuccess) {
                result = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns the MD5 of the text's default-charset bytes as 32 lowercase hex characters.
     */
    public static String md5(String plainText) {
        //定义一个字节数组
        byte[] secretBytes = null;
        try {
            // 生成一个MD5计算摘要
            MessageDigest md = MessageDigest.getInstance("MD5");
            //对字符串计算摘要
            md.update(plainText.getBytes());
            //获得摘要数据
            secretBytes = md.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("没有md5这个算法！");
        }
        //将摘要数据转换为16进制数字
        String md5code = new BigInteger(1, secretBytes).toString(16);// 16进制数字
        // 如果生成数字未满32位，需要前面补0
        while (md5code.length() < 32) {
            // BigInteger drops leading zero digits, so a digest beginning with byte 0x0a prints as
            // 31 characters and gets one "0" prepended here.
            md5code = "0" + md5code;
        }
        return md5code;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The window feature is requested before super.onActivityCreated, because that call sets
        // the dialog's content view and features cannot be requested afterwards.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onActivityCreated(savedInstanceState);
        // The transparent background and MATCH_PARENT layout let the inflated layout fill the
        // whole screen with no dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    }

    /**
     * Reads mCourseId, so it gives a meaningful URL only after initData has run.
     */
    public String getShareCodeUrl() {

        int UserId = ExamApplication.getAccountInfo().userId;
        int PackageId = 1;
        int UserAreaId = 0;
        int groupId = 1;

        String orglt = "0";
        String subjectParentId = ExamApplication.subjectParentId + "";
        String examlevel = ExamApplication.getSubjectExamLevel() + "";
        String subjectId = ExamApplication.getSubjectID() + "";


        // 按科目大类决定传地区ID还是事业单位地区ID
        if (ExamApplication.subjectParentId == 432) {
            // For parent 432 the province id is sent and orglt stays "0"; for 715 the area id is 0
            // and orglt comes from getShiYeDWAreID; any other parent sends 0 and "0".
            UserAreaId = ExamApplication.getProvinceID();
            orglt = "0";
        }
        else if (ExamApplication.subjectParentId == 715) {
            UserAreaId = 0;
            orglt = ExamApplication.getShiYeDWAreID();
        }

        // Joins the eight values with commas, for example course 5 under parent 432 in province 11
        // gives "5,1,432,level,subject,11,0,1".
        String scene = mCourseId + "," + groupId + "," + subjectParentId + "," + examlevel + "," + subjectId + "," + UserAreaId + "," + orglt + "," + 1;


        // The resource string is a format pattern; it is given, in this order, the package id 1,
        // the mini page path, the scene, the user id and the course id.
        String url = getString(R.string.url_GetZhuLiShareImage);
        url = String.format(url, PackageId, MINI_PAGE_PATH, scene
                , UserId, mCourseId);
        return url;

    }
}
