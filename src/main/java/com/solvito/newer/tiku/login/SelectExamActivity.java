/*
 * Lets the user pick exam subjects from a server-provided list and saves the choice. onCreate
 * shows a loading dialog and hands getAllSelectExam to Utils.executeTask. That task parses the
 * download into mListChoiced and mListChoiceing, then reports SUCCESS, FAILED or -1 through
 * mAllSelectExamHandler, which attaches the two adapters. Tapping a row toggles its select flag.
 * The Done button, the header back button and the back key all lead to submitSelectExam, which
 * stores the picked subjects in StaticMemberUtils and either returns at once or posts them via
 * updataSubjectExam before finishing.
 */
package com.solvito.newer.tiku.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.ExamSubject;
import com.solvito.newer.tiku.test_activity.HomeActivity;
import com.solvito.newer.tiku.wanneng.WanNengHomeActivity;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.StaticMemberUtils;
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

public class SelectExamActivity extends BaseActivity {

	/**
	 * Shared by the initial load and the submit; the handler and the submit callbacks dismiss it,
	 * and onDestroy clears it.
	 */
	private MyDialog mMyDialog;
	/**
	 * Set from the "RegistLogin" intent extra; when true, submitSelectExam sets the result and
	 * finishes without calling the server.
	 */
	private boolean mResgistUserLogin = false;
	
	private LayoutInflater mInflater;
	private ListView mLvChoiced;
	private ListView mLvChoiceing;
	/**
	 * Subjects with IsOption 0, or every subject when the single-level config returns 1; shown in
	 * mLvChoiced.
	 */
	private List<ExamSubject> mListChoiced;
	/**
	 * Subjects with a non-zero IsOption; shown in mLvChoiceing.
	 */
	private List<ExamSubject> mListChoiceing;
	private ChoicedExamAdapter mChoicedExamAdapter;
	private ChoiceingExamAdapter mChoiceingExamAdapter;
	private TextView tv_gonggongkemu;
	private TextView tv_zhuanyekemu;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_activity_select_exam);
		// Views and the back handler are set up before initData starts the load, and listeners are
		// attached before any adapter exists; clicks can only come once the handler has set the
		// adapters.
		findViewById();
		initMember();
		initData();
		initListListener();
		onCompleteBtn();
		
	}
	private void onCompleteBtn() {
		getbtn_right().setText("完成");
		getbtn_right().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitSelectExam();
			}
		});
	}
	
	/**
	 * Besides finding views, reads the intent flag, sets the title and wires the header back
	 * button.
	 */
	private void findViewById() {
		mLvChoiced = (ListView) findViewById(R.id.lv_choiced_exam);
		mLvChoiceing = (ListView) findViewById(R.id.lv_choiceing_exam);
		tv_gonggongkemu = (TextView) findViewById(R.id.tv_gonggongkemu);
		tv_zhuanyekemu = (TextView) findViewById(R.id.tv_zhuanyekemu);
		mResgistUserLogin = getIntent().getBooleanExtra("RegistLogin",false);
		setTitle("考试科目管理");
		getbtn_left().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With both lists empty (not loaded yet, or nothing returned) the screen just
				// closes; otherwise submitSelectExam decides, and it keeps the screen open while
				// nothing is selected.
				if(mListChoiced.size() == 0 && mListChoiceing.size() == 0){
					finish();
				}else{
					submitSelectExam();
				}
			}
		});
		
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean mBoolean = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Same rule as the header back button.
			if(mListChoiced.size() == 0 && mListChoiceing.size() == 0){
				mBoolean = super.onKeyDown(keyCode, event);
			}else{
				submitSelectExam();
				// Returning true consumes the key, so the activity stays until the submit path
				// finishes it.
				mBoolean = true;
			}
			
			break;
		default:
			mBoolean = super.onKeyDown(keyCode, event);
			break;
		}
		
		return mBoolean;
	}
	
	private void initMember() {
		mInflater = getLayoutInflater();
	}

	private void initData() {
		mMyDialog = new MyDialog(this, R.style.dialog,true);
		mMyDialog.setTextTip("正在加载科目");
		// Both lists exist before the task starts, because the task appends to them.
		mListChoiced = new ArrayList<ExamSubject>();
		mListChoiceing = new ArrayList<ExamSubject>();
		mMyDialog.show();
		// The result arrives later as a message to mAllSelectExamHandler, which dismisses this
		// dialog.
		Utils.executeTask(new getAllSelectExam());
		
	}

	private void initListListener() {
		
		mLvChoiceing.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				ExamSubject mInfo = mListChoiceing.get(position);
				// Rows whose isExplain is true are skipped, so they are never toggled.
				if(!mInfo.isExplain()){
					mInfo.setSelect(!mInfo.isSelect());
					mChoiceingExamAdapter.notifyDataSetChanged();
				}				
			}
		});
		
		mLvChoiced.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				
				ExamSubject mInfo = mListChoiced.get(position);
				// Every row in this list can be toggled.
				mInfo.setSelect(!mInfo.isSelect());
				mChoicedExamAdapter.notifyDataSetChanged();
				
			}
		});
	}
	
	
	/**
	 * Returns true at the first selected subject in either list; two empty lists give false.
	 */
	private boolean isSelect(){

		for(int i =0;i < mListChoiced.size(); i++){
			ExamSubject mInfo = mListChoiced.get(i);
			if(mInfo.isSelect()){
				return true;
			}
		}
		for(int i =0;i < mListChoiceing.size(); i++){
			ExamSubject mInfo = mListChoiceing.get(i);
			if(mInfo.isSelect()){
				return true;
			}
		}
		return false;
	}

	private void submitSelectExam() {
		
		// With nothing selected a toast is shown and the screen stays open.
		if(!isSelect()){
			MyToast.show(this, "您还没有选择任何考试科目，请选择！", Toast.LENGTH_SHORT);
		}else{

			// Selected subjects are gathered from mListChoiced first, then mListChoiceing, keeping
			// list order.
			List<ExamSubject> choicedInfolist = new ArrayList<ExamSubject>();
	
			for(int i =0;i < mListChoiced.size(); i++){
				ExamSubject mInfo = mListChoiced.get(i);
				if(mInfo.isSelect()){
					choicedInfolist.add(mInfo);
				}
			}
			
			for(int i =0;i < mListChoiceing.size(); i++){
				ExamSubject mInfo = mListChoiceing.get(i);
				if(mInfo.isSelect()){
					choicedInfolist.add(mInfo);
				}
			}
			// updataSubjectExam.run reads this shared list to build SubjectIds, so it must be set
			// before that task starts.
			StaticMemberUtils.setSlidingMenuExamList(choicedInfolist);
	
			// Uses the same keys (MsgCode, SubjectEntities, SubjectId, SubjectName, IsOption,
			// IsSelect) that getAllSelectExam reads from the download.
			JSONObject jsonRequest = new JSONObject();
			try {
				jsonRequest.put("MsgCode", "1");
				jsonRequest.put("Msg", "成功");
				JSONArray jsonArray = new JSONArray();
				
				
				for (int j = 0; j < choicedInfolist.size(); j++) {
					ExamSubject examSubject = choicedInfolist.get(j);
					JSONObject json = new JSONObject();
					json.put("SubjectId", examSubject.getSubjectID());
					json.put("SubjectName", examSubject.getExamName());
					json.put("IsOption", examSubject.getIsOption());
					// Only selected subjects are in choicedInfolist, so each entry gets IsSelect
					// 1.
					if (examSubject.isSelect()) {
						json.put("IsSelect", 1);
					} else {
						json.put("IsSelect", 0);
					}
					jsonArray.put(json);
				}
				jsonRequest.put("SubjectEntities", jsonArray);
	
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			if(mResgistUserLogin){
				// The server-success path sets the same 546 code, so the caller sees one result
				// code for both paths.
				setResult(546);
				finish();
				overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
			}else{
				mMyDialog.setTextTip("正在提交~");
				mMyDialog.show();
				Utils.executeTask(new updataSubjectExam(jsonRequest.toString()));
			}
		
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog is hidden and the field cleared only when it is still showing.
		if(mMyDialog.isShowing()){
			mMyDialog.hide();
			mMyDialog = null;
		}
	}
	
	/**
	 * Posts the selection as key/value form fields; jsonString is the JSON built in
	 * submitSelectExam, which is saved locally and handed to the home screen after a successful
	 * post.
	 */
	class updataSubjectExam implements Runnable {
		String jsonString = "";

		public updataSubjectExam() {

		}

		public updataSubjectExam(String jsonString) {
			this.jsonString = jsonString;
		}

		@Override
		public void run() {
			List<HashMap<String, String>> listMap = new ArrayList<HashMap<String, String>>();

			HashMap<String, String> userIDMap = new HashMap<String, String>();
			userIDMap.put("key", "UserId");
			userIDMap.put("value", "" + ExamApplication.getAccountInfo().userId);

			String examSubjects = "";
			// Joins subject IDs with commas, skipping the comma after the last one; IDs 12, 30 and
			// 7 give "12,30,7", and an empty list gives "".
			for (int i = 0; i < StaticMemberUtils.geSlidingMenuExamList().size(); i++) {
				ExamSubject examSubject = (ExamSubject) StaticMemberUtils.geSlidingMenuExamList().get(i);
				examSubjects += examSubject.getSubjectID();
				if (i != StaticMemberUtils.geSlidingMenuExamList().size() - 1) {
					examSubjects += ",";
				}
			}
			HashMap<String, String> LocationIdMap = new HashMap<String, String>();
			LocationIdMap.put("key", "SubjectIds");
			LocationIdMap.put("value", examSubjects);

			HashMap<String, String> subjectLevelMap = new HashMap<String, String>();
			subjectLevelMap.put("key", "SubjectLevel");
			subjectLevelMap.put("value", ExamApplication.SubjectLevel + "");

			HashMap<String, String> subjectParentMap = new HashMap<String, String>();
			subjectParentMap.put("key", "SubjectParentId");
			subjectParentMap.put("value", ExamApplication.subjectParentId + "");

			listMap.add(userIDMap);
			listMap.add(LocationIdMap);
			listMap.add(subjectLevelMap);
			listMap.add(subjectParentMap);
			
			
			HashMap<String, String> EnterAreaIdMap = new HashMap<String, String>();
			EnterAreaIdMap.put("key", "EnterAreaId");
			EnterAreaIdMap.put("value",ExamApplication.getShiYeDWAreID());
			// The same condition that makes getAllSlectExamURL pick the area URL also adds
			// EnterAreaId here.
			if(VersionConfig.getSelectShiyeDW() || VersionConfig.getSelectJiaoshiZP()){
				listMap.add(EnterAreaIdMap);
			}
			try {
				final String strPostResult = HttpUtil
						.post(SelectExamActivity.this.getString(R.string.url_updata_subject_v2),
								listMap);
				Log.v("PostResult", "strPostResult = " + strPostResult);
				// The dialog, toasts and finish are called through runOnUiThread.
				SelectExamActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {

						// 把提交的科目传回主页面
						try {
							JSONObject jsonObject = new JSONObject(
									strPostResult);
							if (mMyDialog!= null
									&& mMyDialog.isShowing()) {
								mMyDialog.dismiss();
							}
							// optInt returns 0 when "S" is missing, so a missing flag counts as
							// failure.
							if (jsonObject.optInt("S") == 1) {
								MyToast.show(SelectExamActivity.this,
										"提交成功~", 1000);
								// Saved under "<userId>_<subject parent>", for example "5_P" for
								// user 5 and parent P, so each user keeps one choice per subject
								// parent.
								MySharedPreferences
										.getMySharedPreferences(
												SelectExamActivity.this)
										.setValue(
												ExamApplication.getAccountInfo().userId
														+ "_"
														+ VersionConfig
																.getSubjectParent(),
												jsonString);
								try {
									// The package name picks which home screen's static instance
									// receives the new subjects; a null instance is skipped, and
									// any exception is caught so the screen still finishes.
									String packageName = Utils.getPackageName();
									if ("wannengku".equalsIgnoreCase(packageName))
									{
										if (WanNengHomeActivity.SActivity != null) {
											WanNengHomeActivity.SActivity.switchSubjectExam(jsonString);
										}
									}
									else if ("wantiku".equalsIgnoreCase(packageName))
									{
										if (HomeActivity.SActivity != null) {
											HomeActivity.SActivity.switchSubjectExam(jsonString);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								
								setResult(546);
								finish();
								overridePendingTransition(
										R.anim.animation,
										R.anim.animation_right_out);
							} else {
								MyToast.show(
										SelectExamActivity.this,
										"提交失败！", 1000);
							}
						} catch (JSONException e) {
							// A response that is not valid JSON closes the screen without a toast.
							if (mMyDialog != null) {
								mMyDialog.dismiss();
							}
							finish();
							e.printStackTrace();
						}
					}
				});
			} catch (Exception e) {
				// A failed post closes the screen and shows a failure toast.
				SelectExamActivity.this.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (mMyDialog != null) {
							mMyDialog.dismiss();
						}
						finish();
						MyToast.show(SelectExamActivity.this, "提交失败~", 1000);
					}
				});
				e.printStackTrace();
			}
		}

	}
	/**
	 * Message codes for mAllSelectExamHandler; getAllSelectExam sends -1 on any exception, which
	 * lands in the handler's default branch.
	 */
	private static final int SUCCESS = 0x111;
	private static final int FAILED = 0x222;
	class getAllSelectExam implements Runnable{
		@Override
		public void run() {
			String url = getAllSlectExamURL();
			try {
				HttpDownload httpDownload =new  HttpDownload(url);
				
				JSONObject jsonObject = new JSONObject(httpDownload.getContent());
				// getInt throws when MsgCode or IsSelect is missing, and the catch below turns
				// that into message -1; the other fields use opt and fall back to defaults.
				if(jsonObject.getInt("MsgCode") == 1){
					JSONArray jsonArray = jsonObject.getJSONArray("SubjectEntities");
					for(int i=0 ; i< jsonArray.length(); i++){
						jsonObject = jsonArray.getJSONObject(i);
						ExamSubject mInfo = new ExamSubject();
						mInfo.setExamName(jsonObject.optString("SubjectName"));
						mInfo.setIsOption(jsonObject.optInt("IsOption"));
						mInfo.setSubjectID(jsonObject.optInt("SubjectId"));
						if(jsonObject.getInt("IsSelect") == 1){
							mInfo.setSelect(true);
						}else{
							mInfo.setSelect(false);
						}
						// When the single-level config returns 1, every subject goes to
						// mListChoiced whatever its IsOption.
						if(VersionConfig.getSingleLevel(SelectExamActivity.this) == 1){
							mListChoiced.add(mInfo);
						}else{
							if(mInfo.getIsOption() == 0){
								mListChoiced.add(mInfo);
							}else{
								mListChoiceing.add(mInfo);
							}
						}
						
					}
					mAllSelectExamHandler.sendEmptyMessage(SUCCESS);
				}else{
					mAllSelectExamHandler.sendEmptyMessage(FAILED);
				}
			} catch (Exception e) {
				mAllSelectExamHandler.sendEmptyMessage(-1);
				e.printStackTrace();
				Log.v("Exam8Exception", "exception = " + e.toString());
			}
		}
		private String getAllSlectExamURL(){
			String url ;
			// Fills the area-specific URL template with the area ID; other configurations use the
			// fixed subject list URL.
			if(VersionConfig.getSelectShiyeDW() || VersionConfig.getSelectJiaoshiZP()){
				 url = String.format(SelectExamActivity.this.getString(R.string.url_GetAreaSubjects_EnterAreaId), 
						 ExamApplication.getShiYeDWAreID());
			}else{
				url = String.format(SelectExamActivity.this.getString(R.string.url_slidingmenu_subject));
			}
			return url;
		}
	}
	
	/**
	 * Created with the no-argument Handler constructor, so messages run on the looper of the
	 * thread that builds the activity.
	 */
	private Handler mAllSelectExamHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				if (mMyDialog != null) {
					mMyDialog.dismiss();
				}
				// Adapters are created only here, after the task has filled both lists.
				mChoiceingExamAdapter = new ChoiceingExamAdapter();
				mLvChoiceing.setAdapter(mChoiceingExamAdapter);
				
				mChoicedExamAdapter = new ChoicedExamAdapter();
				mLvChoiced.setAdapter(mChoicedExamAdapter);
				// Both heading labels are hidden unless both lists have entries.
				if(mListChoiceing == null || mListChoiceing.size() == 0 ||
						(mListChoiced == null || mListChoiced.size() == 0)){
					tv_gonggongkemu.setVisibility(View.GONE);
					tv_zhuanyekemu.setVisibility(View.GONE);
				}
				break;
			case FAILED:
				if (mMyDialog != null) {
					mMyDialog.dismiss();
				}
				break;
			default:
				if (mMyDialog != null) {
					mMyDialog.dismiss();
				}
				MyToast.show(SelectExamActivity.this, "数据加载失败！", Toast.LENGTH_SHORT);
				break;
			}
		};
	};
	
	/**
	 * Renders mListChoiceing rows: the name, a check icon that is visible when selected and
	 * invisible otherwise, and for isExplain rows the exam_tip block with the explain name in
	 * place of the icon and name.
	 */
	private final class ChoiceingExamAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return mListChoiceing.size();
		}

		@Override
		public Object getItem(int position) {

			return mListChoiceing.get(position);
		}

		@Override
		public long getItemId(int position) {

			// The position doubles as the row ID.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows reuse convertView when one is given, so each call sets the visibility of every
			// view it controls.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.view_select_examitem,
						null);
			}
			
			ImageView mIvIcon = (ImageView) convertView.findViewById(R.id.iv_select);
			TextView mTvSelect= (TextView) convertView.findViewById(R.id.tv_select);
			LinearLayout mLin = (LinearLayout) convertView.findViewById(R.id.exam_tip);
			TextView mExamKemu = (TextView) convertView.findViewById(R.id.exam_kemu);
			ExamSubject mInfo = mListChoiceing.get(position);
			mTvSelect.setText(mInfo.getExamName());
			if(mInfo.isSelect()){
				mIvIcon.setVisibility(View.VISIBLE);
			}else{
				mIvIcon.setVisibility(View.INVISIBLE);
			}
			if(mInfo.isExplain()){
				mLin.setVisibility(View.VISIBLE);
				mExamKemu.setText(mInfo.getExplainName());
				mIvIcon.setVisibility(View.GONE);
				mTvSelect.setVisibility(View.GONE);
			}else{
				mLin.setVisibility(View.GONE);
			}

			return convertView;
		}
	}
	
	/**
	 * Renders mListChoiced rows with just the name and the selection icon; these rows never show
	 * the exam_tip block.
	 */
	private final class ChoicedExamAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			return mListChoiced.size();
		}

		@Override
		public Object getItem(int position) {

			return mListChoiced.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.view_select_examitem,
						null);
			}
			ImageView mIvIcon = (ImageView) convertView.findViewById(R.id.iv_select);
			TextView mTvSelect= (TextView) convertView.findViewById(R.id.tv_select);
			
			ExamSubject mInfo = mListChoiced.get(position);
			mTvSelect.setText(mInfo.getExamName());
			if(mInfo.isSelect()){
				mIvIcon.setVisibility(View.VISIBLE);
			}else{
				mIvIcon.setVisibility(View.INVISIBLE);
			}
			

			return convertView;
		}
	}

}
