/*
 * Shows a swipeable pager of paper notes handed over in the launching Intent, opening at a given
 * index, and lets the user edit the shown note, open its original question, or delete it. initData
 * reads the extras (note list, index, paper id, exam site id, subject) and builds the adapter over
 * that list. Editing starts the edit screen for a result; onActivityResult copies the returned
 * remark and images into the same list entry and asks the adapter to redraw that page. Deleting
 * removes the entry locally, reattaches the adapter and sends the server delete on a background
 * task, closing the screen once the list is empty. The paper id, title, exam site id and paper
 * type sit in static fields, so every instance shares them and the last initData run wins.
 */
package com.solvito.newer.tiku.test_activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.adapter.NewPaperNoteTransAdapter;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.NewPaperNoteInfo;
import com.solvito.tiku.listener.OnPagePosition;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 类说明     试卷笔记详细页
 */
public class NewPaperNoteTransActivity extends BaseFragmentActivity implements
		View.OnClickListener,OnPagePosition {
	/**
	 * The adapter receives this list, and page positions index straight into it; onActivityResult
	 * edits its entries in place and removeNoteQuestion removes from it.
	 */
	private List<NewPaperNoteInfo> mNewPaperNoteInfos;
	private int mIndex;
	private ViewPager mViewPager;
	
	private TextView tv_edit_note,tv_look_paper,tv_del_note;
	private NewPaperNoteTransAdapter mNewPaperNoteTransAdapter;
	private int mSubjectID;
	private MyDialog mMyDialog;
	/**
	 * Time of the last accepted delete tap, used to drop taps that come within one second of it.
	 */
	private long currentTime = 0;
	/**
	 * Static, so onLookPaper reads whatever the most recent instance stored here; it and
	 * ExamSiteId decide which question view is opened.
	 */
	public static int mPaperId;
	public static String title;
	public static int ExamSiteId;
	public static int ExamPaperType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_paper_note_trans_activity);
		
		// Views must be bound first, because initData sets the adapter and current page on
		// mViewPager.
		findViewById();
		initData();
		
		viewPageListener();
	}

	private void findViewById() {
		mViewPager = (ViewPager) findViewById(R.id.pager);
		tv_edit_note = (TextView) findViewById(R.id.tv_edit_note);
		tv_look_paper = (TextView) findViewById(R.id.tv_look_paper);
		tv_del_note = (TextView) findViewById(R.id.tv_del_note);
		
		tv_edit_note.setOnClickListener(this);
		tv_look_paper.setOnClickListener(this);
		tv_del_note.setOnClickListener(this);
	}
	
	@SuppressWarnings("unchecked")
	private void initData() {
		Intent intent = getIntent();
		
		// The title falls back to a fixed default when the caller passes no "InfoName".
		if(!intent.hasExtra("InfoName")){
			title = "最新笔记";
		}else{
			title = intent.getStringExtra("InfoName");
		}
		this.setTitle(title);
		mPaperId = intent.getIntExtra("paperId",0);
		// The list extra is required: the log line below calls size() on it, so a missing extra
		// throws there.
		mNewPaperNoteInfos = (List<NewPaperNoteInfo>) getIntent().
				getSerializableExtra("NewPaperNoteInfoS");
		mIndex = intent.getIntExtra("index",0);
		
		Log.v("mNewPaperNoteInfos", "mNewPaperNoteInfos = " +mNewPaperNoteInfos.size()+",mIndex = "+mIndex);
		
		mSubjectID = getIntent().getIntExtra("SubjectId", 0);
		ExamSiteId = getIntent().getIntExtra("ExamSiteId", 0);
		ExamPaperType = getIntent().getIntExtra("ExamPaperType", 0);
		// A SubjectId of 0 (extra absent) falls back to the application-wide subject.
		if(mSubjectID == 0){
			mSubjectID = ExamApplication.getSubjectID();
		}
		mMyDialog = new MyDialog(NewPaperNoteTransActivity.this, R.style.dialog, true);
		mMyDialog.setTextTip("正在加载");
		
		mNewPaperNoteTransAdapter = new NewPaperNoteTransAdapter(this,""+mSubjectID,
				mNewPaperNoteInfos);
		mViewPager.setAdapter(mNewPaperNoteTransAdapter);
		mViewPager.setOffscreenPageLimit(5);
		// Called after setAdapter so the starting index lands on a populated page.
		mViewPager.setCurrentItem(mIndex);
	}
	
	private void viewPageListener(){
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	

	@Override
	public void onPagePosition(int pagePosition) {
		
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mNewPaperNoteTransAdapter = null;
		mViewPager.removeAllViews();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_edit_note:
			// The pager index doubles as the list index and is passed on as "position".
			int currentItem = mViewPager.getCurrentItem();
			NewPaperNoteInfo newPaperNoteInfo = mNewPaperNoteInfos.get(currentItem);
			
			Bundle bundle = new Bundle();
			String strNoteContent = newPaperNoteInfo.Remark;
			ArrayList<String> listUrls = newPaperNoteInfo.Images;
			ArrayList<Integer> listIds = newPaperNoteInfo.ImagesID;
			bundle.putString("NoteContent", strNoteContent);
			bundle.putString("SubjectId", ""+mSubjectID);
			bundle.putString("RealQuestionId", newPaperNoteInfo.QuestionId);
			bundle.putString("QuestionId", newPaperNoteInfo.QuestionId);
			bundle.putInt("position", currentItem);
			bundle.putStringArrayList("paths", listUrls);
			bundle.putIntegerArrayList("idpaths", listIds);
			Intent intent = new Intent(this, NewPaperNoteEditAcitvity.class);
			intent.putExtras(bundle);
			// This request code must match the check in onActivityResult.
			startActivityForResult(intent, 0x111);
			overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
			break;

		case R.id.tv_look_paper:
			onLookPaper();
			break;
		case R.id.tv_del_note:
			if(mNewPaperNoteInfos == null || mNewPaperNoteInfos.size() == 0){
				return;
			}
			
			// Debounce: a tap within 1000 ms of the last accepted one is dropped; taps at 5000 and
			// 5800 ms run only one delete.
			if(System.currentTimeMillis()-currentTime<=1000){
				break;
			}
			currentTime = System.currentTimeMillis();
			removeNoteQuestion();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v("onActivityResult", "NewPaperNoteInfo : " +data);
		super.onActivityResult(requestCode, resultCode, data);
		// Values are copied into the existing entry instead of replacing it, so the list the
		// adapter holds sees the change; clear plus addAll keeps the same image lists.
		if(requestCode == 0x111&&resultCode == Activity.RESULT_OK){
			NewPaperNoteInfo newPaperNoteInfo = (NewPaperNoteInfo) data.getSerializableExtra("NewPaperNoteInfo");
			Log.v("onActivityResult", "NewPaperNoteInfo : " +newPaperNoteInfo.Remark);
			int currentItem = mViewPager.getCurrentItem();
			NewPaperNoteInfo newPaperNoteInfoCach = mNewPaperNoteInfos.get(currentItem);
			newPaperNoteInfoCach.Remark = newPaperNoteInfo.Remark;
			newPaperNoteInfoCach.ImagesID.clear();
			newPaperNoteInfoCach.ImagesID.addAll(newPaperNoteInfo.ImagesID);
			newPaperNoteInfoCach.Images.clear();
			newPaperNoteInfoCach.Images.addAll(newPaperNoteInfo.Images);
			mNewPaperNoteTransAdapter.refreshPaperNoteView(currentItem);
		}
	}
	
	private void onLookPaper() {
		int currentItem = mViewPager.getCurrentItem();
		NewPaperNoteInfo newPaperNoteInfo = mNewPaperNoteInfos.get(currentItem);
		// The question view is chosen by which id was supplied: paper id first, then exam site id,
		// otherwise a question-only request with no UrlTager.
		if(mPaperId!=0){
			Bundle bundle = new Bundle();
			bundle.putString("DisplayTitle", "笔记原题");
			bundle.putInt("ExamType", 42);
			bundle.putString("ParseMark", "PaperResult");
			bundle.putBoolean("AnalysisModle", false);
			bundle.putString("SubjectID", ""+mSubjectID);
			bundle.putInt("UrlTager", 3);
			bundle.putString("PaperID", ""+mPaperId);
			bundle.putString("QuestionID", ""+newPaperNoteInfo.QuestionId);
			IntentUtil.startDisplayAnalysisActivity(NewPaperNoteTransActivity.this, bundle);
		}else if(ExamSiteId!=0){
			Bundle bundle = new Bundle();
			bundle.putString("DisplayTitle", "笔记原题");
			bundle.putInt("ExamType", 41);
			bundle.putString("ParseMark", "PaperResult");
			bundle.putBoolean("AnalysisModle", false);
			bundle.putString("SubjectID", ""+mSubjectID);
			bundle.putInt("UrlTager", 3);
			bundle.putInt("ExamPaperType", ExamPaperType);
			bundle.putString("ExamSiteId", ""+ExamSiteId);
			bundle.putString("QuestionID", ""+newPaperNoteInfo.QuestionId);
			IntentUtil.startDisplayAnalysisActivity(NewPaperNoteTransActivity.this, bundle);
		}else{
			Bundle bundle = new Bundle();
			bundle.putString("DisplayTitle", "笔记原题");
			bundle.putInt("ExamType", 38);
			bundle.putString("ParseMark", "PaperResult");
			bundle.putBoolean("AnalysisModle", false);
			bundle.putString("SubjectID", ""+mSubjectID);
			bundle.putString("QuestionID", ""+newPaperNoteInfo.QuestionId);
			IntentUtil.startDisplayAnalysisActivity(NewPaperNoteTransActivity.this, bundle);
		}
	}
	
	//删除笔记题目
	private void removeNoteQuestion() {
		int currentItem = mViewPager.getCurrentItem();
		// Page to show after removal: deleting the last page steps back one, otherwise the next
		// note slides into the same index. With 3 notes on index 2, index 2 is removed and index 1
		// shown; with a single note this gives -1.
		if(currentItem == mNewPaperNoteInfos.size()-1){
			currentItem -= 1;
		}
		
		// The removal uses the pager's current index, not the adjusted value above.
		NewPaperNoteInfo newPaperNoteInfo = mNewPaperNoteInfos.remove(mViewPager.getCurrentItem());
		MyToast.show(this, "笔记删除成功", Toast.LENGTH_LONG);
		// The success toast is shown before this request runs; RemarkDelRunnable only logs the
		// response and reports nothing back.
		Utils.executeTask(new RemarkDelRunnable(newPaperNoteInfo.RemarkId));
		mNewPaperNoteTransAdapter.setNewPaperNoteInfos(mNewPaperNoteInfos);
		// Setting the adapter again makes the pager rebuild its pages from the shortened list.
		mViewPager.setAdapter(mNewPaperNoteTransAdapter);
		mViewPager.setCurrentItem(currentItem);
		if(mNewPaperNoteInfos.size() == 0){
			// finish is called from a background task after a 500 ms sleep.
			Utils.executeTask(new Runnable() {
				@Override
				public void run() {
					Utils.sleep(500);
					NewPaperNoteTransActivity.this.finish();
				}
			}); 
		}
	}


	class RemarkDelRunnable implements Runnable{

		int RemarkId;
		
		public RemarkDelRunnable(int RemarkId) {
			this.RemarkId = RemarkId;
		}
		@Override
		public void run() {
			String url = String.format(
					getString(R.string.url_DeleteNote), ""+RemarkId);
			// Network or JSON errors are printed and swallowed, so the screen never learns whether
			// the delete succeeded.
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				String content = httpDownload.getContent();
				Log.v("RemarkDelRunnable", "content = " + content);
				JSONObject jsonObject = new JSONObject(content);
				jsonObject.optInt("S");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
}
