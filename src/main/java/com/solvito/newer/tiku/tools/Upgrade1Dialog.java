/*
 * Shows a full-screen blocking dialog that pushes the user to another app, in one of three modes
 * chosen by flag. The close icon logs a MobclickAgent event and finishes the app's activities
 * through ExamApplication. The ok button behaves by mode: mode 1 checks storage permissions and
 * then starts UpdateService with url, mode 2 only repeats a toast, and mode 3 launches the
 * installed app. Mode 1 moves itself to mode 2 once it has gone past the permission check, so
 * later taps do not start another download.
 */
package com.solvito.newer.tiku.tools;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.test_activity.PermissionsActivity;
import com.solvito.tiku.service.UpdateService;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

public class Upgrade1Dialog extends Dialog implements View.OnClickListener{

    private Activity mContext;
    private PermissionsChecker mChecker;

    /**
     * Mode 1 offers the download, 2 shows it in progress and 3 opens the installed app; any other
     * value keeps the layout's title and button text, and ok_btn then does nothing.
     */
    private int flag = 1;
    private String message = "";
    /**
     * Only read in mode 1, where it is passed to UpdateService as the "downloadUrl" extra.
     */
    private String url = "";

    private TextView title;
    private TextView content;
    private ImageView close;
    private TextView ok_btn;

    public Upgrade1Dialog(Activity context, int flag, String message, String url) {
        super(context, R.style.upgrade_dialog);
        this.mContext = context;
        mChecker = new PermissionsChecker(mContext);
        this.flag = flag;
        this.message = message;
        this.url = url;

        // Android requires window features to be requested before setContentView adds content;
        // requesting them later throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        setContentView(R.layout.dialog_upgrade1);
        // Outside taps and the back key (see onBackPressed) cannot close the dialog, so the close
        // icon is the only way out.
        setCanceledOnTouchOutside(false);

        initView();
    }

    private void initView(){

        title = (TextView)findViewById(R.id.title);
        content = (TextView)findViewById(R.id.content);
        // A null or empty message keeps whatever text the layout gives the content view.
        if(!TextUtils.isEmpty(message)){
            content.setText(message);
        }

        close = (ImageView)findViewById(R.id.close);
        ok_btn = (TextView)findViewById(R.id.ok_btn);

        if(flag == 1){
            title.setText("请下载万题库APP继续使用");
            ok_btn.setText("立即下载学习");
        }else if(flag == 2){
            title.setText("请下载万题库APP继续使用");
            ok_btn.setText("正在下载中");
        }else if(flag == 3){
            title.setText("请前去万题库APP学习");
            ok_btn.setText("前去学习");
        }

        close.setOnClickListener(this);
        ok_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.close:
            {
                MobclickAgent.onEvent(mContext, "forced_upgrade_close");
                // The dialog is not dismissed here; the activities behind it are finished instead.
                ExamApplication.finishActivitys();
            }
            break;
            case R.id.ok_btn:
            {
                if(flag == 1){

                    String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    // With either permission missing, only PermissionsActivity is started and flag
                    // stays 1, so the next tap checks again and can then start the download.
                    if (mChecker.lacksPermissions(PERMISSIONS)) {
                        PermissionsActivity.startActivityForResult(mContext, 0,
                                2, PERMISSIONS);
                    }else{

                        // UpdateService is started only when external storage is mounted.
                        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                            Intent updateIntent = new Intent(mContext, UpdateService.class);
                            updateIntent.putExtra("downloadUrl", url);
                            updateIntent.putExtra("versioncode", 22);
                            mContext.startService(updateIntent);
                        } else {
                            MyToast.show(mContext, "SD卡不可用，请插入SD卡", 1000);
                        }

                        // Switching to mode 2 makes further taps only show the toast rather than
                        // start the service again.
                        flag = 2;
                        ok_btn.setText("正在下载中");
                        MyToast.show(mContext, "正在为您下载万题库APP", Toast.LENGTH_SHORT);
                    }
                    // Logged on each mode-1 tap, whether or not permissions were granted.
                    MobclickAgent.onEvent(mContext, "forced_upgrade_download");

                }else if(flag == 2){
                    MyToast.show(mContext, "正在为您下载万题库APP", Toast.LENGTH_SHORT);
                }else if(flag == 3){

                    if (Utils.isAvilible(mContext, "com.solvito.wantiku")) {
                        Intent intent = mContext.getPackageManager().getLaunchIntentForPackage("com.solvito.wantiku");
                        // getLaunchIntentForPackage returns null when the package has no launcher
                        // activity, and then the tap does nothing.
                        if (null != intent) {
                            // NEW_TASK makes the other app start in its own task rather than on
                            // top of this one.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }
                    } else {
                        MyToast.show(mContext, "万题库APP没安装", 1000);
                    }
                    MobclickAgent.onEvent(mContext, "forced_upgrade_study");
                }

            }
            break;
         default:
             break;
        }
    }

    /**
     * The back key is swallowed so it cannot dismiss the dialog.
     */
    @Override
    public void onBackPressed() {
       //屏蔽返回键
    }

}
