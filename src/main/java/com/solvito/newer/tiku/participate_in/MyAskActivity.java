/*
 * Lets the user write a question about the paper question passed in the "data" extra, attach an
 * optional photo from the camera or gallery, and pick one of five reward values before submitting.
 * Clicks on the reward buttons update currentScore, and the photo dialog and onActivityResult
 * update currentPath. uploadQuestion reads both and calls uploadImg, which posts a multipart form
 * on a background task. Every upload path ends in executeData, which dismisses the progress dialog
 * that uploadQuestion showed and, on success, opens the detail screen. A background runnable
 * started in onCreate refreshes the score label from the server.
 */
package com.solvito.newer.tiku.participate_in;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.test_activity.PermissionsActivity;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.img.ImgUpLoader;
import com.solvito.tiku.info.AccountInfo;
import com.solvito.tiku.info.PaperXiaoTiInfo;
import com.solvito.tiku.json.UserInfoParser;
import com.solvito.tiku.util.ActivityLogoutUtils;
import com.solvito.tiku.util.HttpClientUtil;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAskActivity extends BaseActivity implements View.OnClickListener {

    private ColorTextView mTvAsk1;
    private ColorTextView mTvAsk2;
    private ColorTextView mTvAsk3;
    private ColorTextView mTvAsk4;
    private ColorTextView mTvAsk5;
    private ImageView mIvPhoto;
    private TextView mTvQuestion;
    private Context mContext;
    private MyDialog mMyDialog;
    private TextView personal_quiz_bar_button;
    private String questionId;

    /**
     * Distinct request codes; onActivityResult uses them to tell a gallery result from a camera
     * result.
     */
    private int SELECT_PHOTO = 0X111;
    private int TAKE_PHOTO = 0X222;
    /**
     * Chosen reward, where 0 means no reward. It is sent as RewardScore and subtracted from the
     * cached score after a successful submission.
     */
    private int currentScore = 0;

    /**
     * URI string of the attached image, or null when there is none. It decides which photo dialog
     * is shown and which upload branch runs.
     */
    private String currentPath = null;
    private TextView mTvScore = null;
    PaperXiaoTiInfo mPaperXiaoTiInfo;
    /**
     * Request code whose result carries a "paths" list that replaces or clears the attached image.
     */
    protected int SHOW_PICTURE = 0X333;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The layout must be set before findViewById() below, because that method looks up views
        // from it.
        setContentLayout(R.layout.activity_myask);
        hideTitleView();
        // Must run before initView(), which attaches listeners to the fields this call assigns.
        findViewById();

        // Assigned here so that takePic() can check permissions later.
        mChecker = new PermissionsChecker(this);
        initView();
        initData();
        // Runs on a worker thread; the score label shows the cached value until it finishes.
        Utils.executeTask(new GetAllExamsRunnable());
        WTKinit();
        setLinearContentBg(R.color.xn_black_half);
    }

    private void WTKinit() {
        // Full width and content height, so the screen is laid out like a panel over the
        // half-black background set below.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
        // The empty listeners make these areas clickable, so they consume touches. Touches on them
        // then never reach onTouchEvent, which would close the screen.
        findViewById(R.id.personal_quiz_bottom_bar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        findViewById(R.id.ll_xuanshang).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The activity only receives touches that no view consumed, so a tap on unclickable space
        // hides the keyboard and closes the screen. Returning true marks the event as handled.
        hideSoftWindow();
        finish();
        return true;

    }

    //隐藏软键盘
    private void hideSoftWindow() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(findViewById(R.id.re_main).getWindowToken(), 0);
    }

    private void initData() {
        // The activity needs this extra; if it is absent the cast yields null and the next line
        // throws NullPointerException.
        mPaperXiaoTiInfo = (PaperXiaoTiInfo) getIntent().getSerializableExtra("data");
        questionId = mPaperXiaoTiInfo.getRealQuestionId();

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityLogoutUtils.getInstance().remove(this);
    }

    private void findViewById() {
        mTvAsk1 = (ColorTextView) findViewById(R.id.tv_myask1);
        mTvAsk2 = (ColorTextView) findViewById(R.id.tv_myask2);
        mTvAsk3 = (ColorTextView) findViewById(R.id.tv_myask3);
        mTvAsk4 = (ColorTextView) findViewById(R.id.tv_myask4);
        mTvAsk5 = (ColorTextView) findViewById(R.id.tv_myask5);
        mTvScore = (TextView) findViewById(R.id.tv_myscore);
        // Cached score shown first; GetAllExamsRunnable overwrites it once the server reply is
        // parsed.
        mTvScore.setText(ExamApplication.getAccountInfo().userScore + "");
        mIvPhoto = (ImageView) findViewById(R.id.iv_photo);
        mTvQuestion = (TextView) findViewById(R.id.tv_question);
        personal_quiz_bar_button = (TextView) this.findViewById(R.id.personal_quiz_bar_button);
        personal_quiz_bar_button.setOnClickListener(this);
    }

    public void initView() {
        mTvAsk1.setOnClickListener(this);
        mTvAsk2.setOnClickListener(this);
        mTvAsk3.setOnClickListener(this);
        mTvAsk4.setOnClickListener(this);
        mTvAsk5.setOnClickListener(this);
        mIvPhoto.setOnClickListener(this);
        // Every reward option starts unselected, which matches currentScore starting at 0.
        resetSelectState();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.personal_quiz_bar_button:
                MobclickAgent.onEvent(mContext, "V2_AskMyAskSubmit");
                uploadQuestion();
                break;
            case R.id.tv_myask1:
                setBgColor(mTvAsk1);
                break;
            case R.id.tv_myask2:
                setBgColor(mTvAsk2);
                break;
            case R.id.tv_myask3:
                setBgColor(mTvAsk3);
                break;
            case R.id.tv_myask4:
                setBgColor(mTvAsk4);
                break;
            case R.id.tv_myask5:
                setBgColor(mTvAsk5);
                break;
            case R.id.iv_photo:
                MobclickAgent.onEvent(mContext, "V2_AskMyAskTakePhoto");
                // With no image, the dialog offers two items, take photo (0) and pick from album
                // (1). With an image, a third item (2) deletes it.
                if (currentPath == null) {
                    new AlertDialog.Builder(MyAskActivity.this).setItems(new String[]{"拍照", "从相册选取"}, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only index 1 opens the gallery; any other item index starts the
                            // camera.
                            if (which == 1) {
                                //从相册选取
                                selectPic();
                            } else {
                                //拍照
                                takePic();
                            }
                            dialog.dismiss();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                } else {
                    new AlertDialog.Builder(MyAskActivity.this).setItems(new String[]{"拍照", "从相册选取", "删除该图片"}, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 1) {
                                //从相册选取
                                selectPic();
                            } else if (which == 0) {
                                //拍照
                                takePic();
                            } else if (which == 2) {
                                // Clearing the path makes the next submission take the text-only
                                // branch; the placeholder drawable is restored.
                                currentPath = null;
                                mIvPhoto.setImageBitmap(BitmapFactory
                                        .decodeResource(MyAskActivity.this.getResources(), R.drawable.photo2nor));
                            }
                            dialog.dismiss();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                }
                break;

            default:
                break;
        }

    }

    private void uploadQuestion() {
        // Submission is refused only when both the image and the trimmed text are missing. An
        // image with blank text, or text with no image, is accepted.
        if (currentPath == null && mTvQuestion.getText().toString().trim().equals("")) {
            MyToast.show(getApplicationContext(), "数据不能为空", Toast.LENGTH_SHORT);
        } else {
            // Created here and dismissed in executeData, which every branch of uploadImg reaches.
            mMyDialog = new MyDialog(this, R.style.dialog, true);
            mMyDialog.setTextTip("正在提交");
            mMyDialog.show();
            uploadImg(currentPath, mIvPhoto);

        }
    }

    /**
     * Without an image, the method posts only the text fields. With an image, it first loads the
     * bitmap through the image loader, writes it to a temporary JPEG, and then posts that file
     * with extra subject and version fields.
     */
    private void uploadImg(String currentPath, final ImageView mIvPhoto) {
        new ImgUpLoader();
        if (currentPath == null) {
            // The text-only form carries the same user, question, content and reward fields, but
            // no file and no subject or version fields.
            new AsyncTask<Object, Integer, String>() {
                @Override
                protected String doInBackground(Object... params) {
                    try {
                        HttpClientUtil hu = new HttpClientUtil();
                        HttpClientUtil.MultipartForm form = hu.new MultipartForm();
                        form.setAction(getString(R.string.url_ask_ask));
                        form.addNormalField("extFormat", "jpg");
                        form.addNormalField("UserId", ExamApplication.getAccountInfo().userId + "");
                        form.addNormalField("QuestionId", questionId + "");
                        form.addNormalField("AskContent", mTvQuestion.getText().toString().trim());
                        form.addNormalField("RewardScore", currentScore + "");
                        String res = HttpClientUtil.submitForm(form);
                        return res;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Any exception during the request ends here; the null result makes
                    // executeData report failure.
                    return null;
                }

                @Override
                protected void onCancelled() {
                    super.onCancelled();
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    // onPostExecute runs on the main thread, so executeData can dismiss the dialog
                    // and start activities.
                    executeData(result);
                }
            }.execute();
        } else {
            // The bitmap is decoded with the shared Utils.options; a load failure or cancellation
            // reports failure through executeData(null).
            ExamApplication.imageLoader.loadImage(currentPath, Utils.options, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    executeData(null);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap loadedImage) {
                    // Temporary upload files go in an "external" folder on external storage, which
                    // is created on first use.
                    final File file = new File(Environment.getExternalStorageDirectory(), "external");
                    if (!file.exists()) {
                        file.mkdir();
                    }
                    // The name comes from the current time; hh is the 12-hour field and the
                    // pattern has no AM/PM marker.
                    final File tempFile = new File(file, DateFormat.format("yyyy-MM-dd-hh-mm-ss", new Date()) + ".jpg");
                    // The compressed copy, not the original picture, is the file sent in the form.
                    Utils.compressBmpToFile(loadedImage, tempFile);

                    // The network upload is started from the loader callback, so if loading fails
                    // or is cancelled no request is made and the submission is reported as failed.
                    new AsyncTask<Object, Integer, String>() {

                        @Override
                        protected String doInBackground(Object... params) {
                            try {
                                HttpClientUtil hu = new HttpClientUtil();
                                HttpClientUtil.MultipartForm form = hu.new MultipartForm();
                                form.setAction(getString(R.string.url_ask_ask));
                                // The image is sent as a file part named ImageFile1; the remaining
                                // parts are plain text fields.
                                form.addFileField("ImageFile1", tempFile);
                                form.addNormalField("extFormat", "jpg");
                                form.addNormalField("UserId", ExamApplication.getAccountInfo().userId + "");
                                form.addNormalField("QuestionId", questionId + "");
                                form.addNormalField("AskContent", mTvQuestion.getText().toString().trim());
                                form.addNormalField("RewardScore", currentScore + "");
                                form.addNormalField("SubjectParentId", VersionConfig.getSubjectParent() + "");
                                form.addNormalField("SubjectMergerId", VersionConfig.getSubjectMergerId() + "");
                                form.addNormalField("VersionNumber", String.valueOf(Utils.getVersionNumber(ExamApplication.getInstance())));
                                form.addNormalField("SubjectMergerId", VersionConfig.getSubjectMergerId() + "");
                                form.addNormalField("SubjectId", ExamApplication.getAccountInfo().subjectId + "");
                                String res = HttpClientUtil.submitForm(form);
                                return res;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return null;
                        }

                        @Override
                        protected void onCancelled() {
                            super.onCancelled();
                        }

                        @Override
                        protected void onPostExecute(String result) {
                            super.onPostExecute(result);
                            // Handled the same way as the text-only reply.
                            executeData(result);
                        }
                    }.execute(tempFile.getAbsolutePath(), tempFile);
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                    // A cancelled load is reported as a failed submission, just like a load error.
                    executeData(null);
                }
            });
        }
    }

    /**
     * Dismisses the dialog first, then treats a null result, unparsable JSON, missing keys or any
     * MsgCode other than 1 as failure. On success, it uses AskId, UserId and NickName from the
     * reply as extras for the detail screen.
     */
    protected void executeData(String result) {
        mMyDialog.dismiss();
        if (result == null) {
            MyToast.show(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT);
        } else {
            try {
                JSONObject jobj = new JSONObject(result);
                if (jobj.getInt("MsgCode") == 1) {
                    MyToast.show(getApplicationContext(), "提交成功", Toast.LENGTH_SHORT);

                    Intent intent = new Intent(this, PersonalQuizDetailActivity.class);
                    AccountInfo accountInfo = ExamApplication.getAccountInfo();
                    // The reward is deducted locally only after the server accepts the question.
                    // For example, a score of 50 with a reward of 20 leaves 30; with no reward, 0
                    // is subtracted.
                    accountInfo.userScore -= currentScore;
                    ExamApplication.setAccountInfo(accountInfo);
                    intent.putExtra("AskId", jobj.getInt("AskId"));
                    intent.putExtra("UserId", jobj.getInt("UserId"));
                    intent.putExtra("Nick", jobj.getString("NickName"));
                    startActivity(intent);
                    overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                    // Finishing removes the compose screen, so going back from the detail screen
                    // skips it.
                    this.finish();

                } else {
                    MyToast.show(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                MyToast.show(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * The option's text must parse as an integer, which is the reward value. If the user's score
     * is below it, only a toast appears and the selection is unchanged. Otherwise all options are
     * reset and the tapped one is toggled. For example, with a score of 15, tapping "20" shows the
     * toast, tapping "10" sets currentScore to 10, and tapping "10" again sets it back to 0.
     */
    private void setBgColor(ColorTextView tv) {
        if (ExamApplication.getAccountInfo().userScore < Integer.parseInt(tv.getText().toString())) {
            MyToast.show(getApplicationContext(), "您的财富值不足", Toast.LENGTH_SHORT);
        } else {
            resetSelectState();
            // A different value becomes the new reward and is highlighted. Tapping the current
            // value clears the reward to 0 and uses the light text colour.
            if (currentScore != Integer.parseInt(tv.getText().toString())) {
                currentScore = Integer.parseInt(tv.getText().toString());
                tv.setColorResource(R.attr.new_wenzi_shen);
                tv.setBackResource(R.attr.new_reward_pre);
            } else {
                currentScore = 0;
                tv.setColorResource(R.attr.new_wenzi_qian);
                tv.setBackResource(R.attr.new_reward_pre);
            }
        }

    }

    /**
     * Gives all five options the light text colour and the normal background.
     */
    private void resetSelectState() {
        mTvAsk1.setColorResource(R.attr.new_wenzi_qian);
        mTvAsk2.setColorResource(R.attr.new_wenzi_qian);
        mTvAsk3.setColorResource(R.attr.new_wenzi_qian);
        mTvAsk4.setColorResource(R.attr.new_wenzi_qian);
        mTvAsk5.setColorResource(R.attr.new_wenzi_qian);
        mTvAsk1.setBackResource(R.attr.new_reward_normal);
        mTvAsk2.setBackResource(R.attr.new_reward_normal);
        mTvAsk3.setBackResource(R.attr.new_reward_normal);
        mTvAsk4.setBackResource(R.attr.new_reward_normal);
        mTvAsk5.setBackResource(R.attr.new_reward_normal);
    }

    //照相的事件      
    protected void takePic() {
        // 激活相机   
        String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // When a permission is missing, the permission screen starts with request code 0, which
        // onActivityResult does not match. The user then has to tap take photo again.
        if (mChecker.lacksPermissions(PERMISSIONS)) {
            PermissionsActivity.startActivityForResult(this, 0, PERMISSIONS);
        } else {
            // The camera output is written to external storage, so capture only starts when it is
            // mounted.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Intent intent = new Intent();
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                final File file = new File(Environment.getExternalStorageDirectory(), "external");
                if (!file.exists()) {
                    file.mkdir();
                }
                // From Android N on, the camera app needs explicit read and write grants for the
                // output URI passed below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
                }
                // Kept in a field because, with EXTRA_OUTPUT, the camera writes to that location
                // and onActivityResult rebuilds currentPath from this file.
                realFile = new File(file, DateFormat.format("yyyy-MM-dd-hh-mm-ss", new Date()) + ".jpg");
                Uri uriForFile = Utils.getUriForFile(this, realFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uriForFile);
                startActivityForResult(intent, TAKE_PHOTO);
            } else {
                MyToast.show(this, "SD卡不可用", Toast.LENGTH_LONG);
            }
        }

    }

    /**
     * 选取图片的事件
     */
    protected void selectPic() {
        // Opens the media-store image picker; its result is handled under SELECT_PHOTO.
        Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, SELECT_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECT_PHOTO && resultCode == Activity.RESULT_OK && null != data) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            // If the cursor is null or empty, or the column is absent, currentPath is left
            // unchanged and the previous image stays.
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                if (columnIndex >= 0) {
                    String picturePath = "file:///" + cursor.getString(columnIndex);
                    currentPath = picturePath;
                    ExamApplication.imageLoader.displayImage(currentPath, mIvPhoto, Utils.options);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } else if (requestCode == TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
            // realFile is set in takePic. A cancelled capture does not return RESULT_OK, so it
            // keeps the previous image.
            if (realFile != null) {
                currentPath = "file:///" + realFile.getAbsolutePath();
                ExamApplication.imageLoader.displayImage(currentPath, mIvPhoto, Utils.options);
            }

        } else if (resultCode == Activity.RESULT_OK && requestCode == (SHOW_PICTURE)) {
            // An empty list clears the attachment. Otherwise the first path becomes currentPath
            // without the preview being redrawn.
            ArrayList<String> paths = data.getStringArrayListExtra("paths");
            if (paths.size() == 0) {
                currentPath = null;
                mIvPhoto.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.photo2nor));

            } else {
                currentPath = paths.get(0);
            }
        }
    }

    /**
     * mChecker is created in onCreate; realFile holds the target file of the latest camera
     * capture.
     */
    private PermissionsChecker mChecker;
    private File realFile;

    /**
     * Fetches the user's info on a worker thread. If UserInfoParser accepts the reply, it posts a
     * UI-thread update of the score label from the account info.
     */
    class GetAllExamsRunnable implements Runnable {

        public GetAllExamsRunnable() {
        }

        private String getExerciseCountURL() {
            // The user id is substituted into the url_getuserinfo format string.
            String url = String.format(getString(R.string.url_getuserinfo),
                    ExamApplication.getAccountInfo().userId + "");
            return url;
        }

        @Override
        public void run() {
            String url = getExerciseCountURL();
            try {
                HttpDownload download = new HttpDownload(url);
                String content = download.getContent();
                boolean isOk = UserInfoParser.parser(content);
                if (isOk) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mTvScore.setText(ExamApplication.getAccountInfo().userScore + "");
                        }
                    });
                }
            } catch (Exception e) {
                // Network and parse errors are only printed, so the label keeps its earlier value.
                e.printStackTrace();
            }
        }
    }
}
