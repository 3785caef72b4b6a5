/*
 * Fetches the signed-in user's course scores on a background thread and shows them in a
 * MineScoreFragment, with two ways to share the result. RequestMineScoreRunnable downloads and
 * parses the JSON, stores the data in mCourseScoreData and posts a success or error Message to
 * ScoreHandler, which updates the UI on the main thread. The share button opens ShareScoreDialog
 * with that data, and the invite text sends a screenshot thumbnail as a WeChat mini-program
 * message. initWidget must run before initData, because the request uses the handler and loading
 * dialog it creates.
 */
package com.solvito.newer.tiku.scoreinquire;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.coupon.model.Response;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.ShareUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 成绩查询结果Activity
 */
public class ScoreInquireResultActivity extends BaseFragmentActivity {

	private static final String TAG = ScoreInquireResultActivity.class.getSimpleName();
	private Button mButtonShare;
	private MineScoreFragment mScoreFragment;
	/**
	 * Created in initWidget on the main thread, so messages posted from the worker thread are
	 * handled on the main thread.
	 */
	private ScoreHandler mScoreHandler;
	MyDialog mLoadingDialog;
	private static final int HANDLER_MESSAGE_RESULT_SUCCESS = 1;
	private static final int HANDLER_MESSAGE_RESULT_ERROR = -1;
	/**
	 * Written by the worker thread after a successful response and read by showShareScoreDialog;
	 * it is the same object the handler passes on, so it includes the header row.
	 */
	private CourseScoreData mCourseScoreData;
	private ShareScoreDialog mShareScoreDialog;
	private TextView mInvite;
	private IWXAPI mIWXApi;

	/**
	 * Counts the header row the runnable inserts, so size greater than 1 means at least one real
	 * score: one score gives a list of 2 and a visible button, while an empty list holds only the
	 * header and hides it.
	 */
	private void refreshScoreData(CourseScoreData courseScoreData) {
		List<CourseScore> courseScores = courseScoreData.getListScore();
 		if (courseScores != null && courseScores.size() > 1) {
			mButtonShare.setVisibility(View.VISIBLE);
			// The share listener is attached only here, after a successful load, so
			// mCourseScoreData is set whenever the dialog is opened.
			mButtonShare.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(ScoreInquireResultActivity.this,"score_query_share2");
					showShareScoreDialog();
				}
			});
		} else {
			mButtonShare.setVisibility(View.INVISIBLE);
		}
		mScoreFragment.refreshData(courseScores);
	}

	/**
	 * Starts this screen from another activity, using a slide-in-from-right transition.
	 */
	public static void show(Activity context) {
		Intent intent = new Intent(context, ScoreInquireResultActivity.class);
		context.startActivity(intent);
		context.overridePendingTransition(R.anim.animation_right_in,R.anim.animation);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_score_inquire_result);
		setTitle("成绩查询");
		initWidget();
		initData();
	}

	private void initWidget() {
		String APP_ID = VersionConfig.getShareIds()[2];
		mIWXApi=WXAPIFactory.createWXAPI(this,APP_ID,true);
		mScoreHandler = new ScoreHandler(this);
		mLoadingDialog = new MyDialog(this, R.style.dialog);
		mButtonShare = (Button) findViewById(R.id.score_inquire_btn_share);
		mInvite = (TextView) findViewById(R.id.invite);
		mInvite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Captures the current screen and scales it by 0.4 to serve as the message
				// thumbnail.
				Bitmap btm= Utils.small(Utils.captureScreen(ScoreInquireResultActivity.this),0.4);
				inviteWxFriend(btm);
			}
		});
		addMineScoreFragment();
	}
	/**
	 * 发送到微信小程序
	 */
	private void inviteWxFriend(Bitmap mCoverBitmap){
		// 初始化一个WXMiniProgramObject，填充相应参数
		WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
		miniProgramObj.webpageUrl = "http://www.question-bank.example"; // 兼容低版本的网页链接
		miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
		miniProgramObj.userName = VersionConfig.getWxMinAppId();    // gh_xxxxxxxxxxxx想要跳转的小程序原始id

		// Defaults apply to any other subjectParentId; 432 fills the area id from the province,
		// 715 fills the institution value instead, the same choice getCodeImageUrl makes in
		// ShareScoreDialog.
		int UserAreaId=0;
		String shiyedanwei="0";
		if (ExamApplication.subjectParentId == 432) {
			UserAreaId=ExamApplication.getProvinceID();
			shiyedanwei="0";

		} else if (ExamApplication.subjectParentId == 715) {
			UserAreaId=0;
			shiyedanwei=ExamApplication.getShiYeDWAreID();
		}
		//				分享的是成绩查询页面
		String path="/pages/examInfo/examInfo/examInfo?IsShare=1";
		path=path+"&SubjectParentId="+ExamApplication.subjectParentId;
		path=path+"&SubjectLevel="+ExamApplication.getSubjectExamLevel();
		path=path+"&SubjectId="+ExamApplication.getSubjectID();
		path=path+"&SubjectParentName="+ExamApplication.subjectParentName;
		path=path+"&SubjectName="+ExamApplication.getExamSubjectName();
		path=path+"&UserAreaId="+UserAreaId;
		path=path+"&InstitutionAreaId="+shiyedanwei;
		path=path+"&pageIndex="+2;
		miniProgramObj.path =path;

		WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
		msg.title = ExamApplication.subjectParentName+"成绩查询";
		msg.thumbData = ShareUtils.bmpToByteArray(mCoverBitmap,false);

		SendMessageToWX.Req wxReq = new SendMessageToWX.Req();
		wxReq.message = msg;
		wxReq.scene = SendMessageToWX.Req.WXSceneSession;  // 目前支持会话
		mIWXApi.sendReq(wxReq);
	}
	private void initData() {
		getMineScore();
	}

	/**
	 * One dialog instance is reused, and its arguments are replaced with the current score data
	 * before each show.
	 */
	private void showShareScoreDialog() {
		if (mShareScoreDialog == null) {
			mShareScoreDialog = new ShareScoreDialog();
		}

		Bundle bundle = new Bundle();
		bundle.putSerializable(ShareScoreDialog.COURSE_DATA, mCourseScoreData);
		mShareScoreDialog.setArguments(bundle);
		mShareScoreDialog.show(getSupportFragmentManager(), ShareScoreDialog.class.getSimpleName());
	}

	/**
	 * 添加MineScoreFragment 到界面
	 */
	private void addMineScoreFragment() {
		// Skips the transaction once the fragment manager is destroyed, because committing then
		// throws.
		if (mScoreFragment == null) {
			mScoreFragment = new MineScoreFragment();
		}
		if (!getSupportFragmentManager().isDestroyed()){
			getSupportFragmentManager().beginTransaction().replace(R.id.container_score, mScoreFragment).commit();
		}
	}

	/**
	 * Shows the loading dialog first, then runs the request off the UI thread.
	 */
	private void getMineScore() {
		mLoadingDialog.setTextTip("数据加载中");
		mLoadingDialog.show();
		Utils.executeTask(new RequestMineScoreRunnable());
	}

	private class RequestMineScoreRunnable implements Runnable {

		public RequestMineScoreRunnable() {
		}

		@Override
		public void run() {

			try {
				String url = getString(R.string.url_GetMineCourseScore);
				// The URL template is filled with subjectParentId and the account's userId.
				url = String.format(url, ExamApplication.subjectParentId, ExamApplication.getAccountInfo().userId);
				HttpDownload download = new HttpDownload(url);
				String content = download.getContent();
				Gson gson = new Gson();
				Response<CourseScoreData> courseResponse = gson.fromJson(content, new TypeToken<Response<CourseScoreData>>() {
				}.getType());
				// Only s == 1 counts as success; any other status posts the error message.
				if (courseResponse.getS() == 1) {
					CourseScoreData courseScoreData = courseResponse.getData();
					mCourseScoreData = courseScoreData;
					// Marks each data row as type 1, then inserts a type-2 header row at index 0,
					// which shifts every score down by one.
					if (courseScoreData.getListScore() != null) {
						for (CourseScore score : courseScoreData.getListScore()) {
							score.setType(1);
						}
						// 表头行
						courseScoreData.getListScore().add(0, new CourseScore("科目", "成绩", 2));
					}
					Log.e(TAG, "---" + url + "----" + content);

					Message message = Message.obtain();
					message.what = HANDLER_MESSAGE_RESULT_SUCCESS;
					message.obj = courseScoreData;
					mScoreHandler.sendMessage(message);
				} else {
					Message message = Message.obtain();
					message.what = HANDLER_MESSAGE_RESULT_ERROR;
					mScoreHandler.sendMessage(message);
				}


			} catch (Exception e) {
				Log.e(TAG, String.valueOf(e.getMessage()));
				e.printStackTrace();
				Message message = Message.obtain();
				message.what = HANDLER_MESSAGE_RESULT_ERROR;
				mScoreHandler.sendMessage(message);
			}
			// Reached on both the success and the failure path, so the loading dialog is always
			// closed.
			mLoadingDialog.dismiss();
		}
	}

	/**
	 * Holds the activity through a WeakReference so queued messages do not keep it alive; if the
	 * activity has been collected, the message is dropped.
	 */
	static class ScoreHandler extends Handler {

		WeakReference<ScoreInquireResultActivity> mScoreRef;

		public ScoreHandler(ScoreInquireResultActivity scoreInquireResultActivity) {

			mScoreRef = new WeakReference<ScoreInquireResultActivity>(scoreInquireResultActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			ScoreInquireResultActivity scoreInquireResultActivity = mScoreRef.get();
			if (scoreInquireResultActivity != null) {
				switch (msg.what) {
					case HANDLER_MESSAGE_RESULT_SUCCESS:
						CourseScoreData courseScoreData = (CourseScoreData) msg.obj;
						scoreInquireResultActivity.refreshScoreData(courseScoreData);
						break;
					case HANDLER_MESSAGE_RESULT_ERROR:
						Toast.makeText(scoreInquireResultActivity, "查询异常", Toast.LENGTH_LONG).show();
						break;
					default:
						break;
				}
			}
		}
	}
}
