/*
 * Shows the discussion thread under one answer, loaded page by page with older pages added above,
 * and lets the asker or the answerer post text with one optional image. onCreate reads the ids
 * from the intent extras and builds the views, then hands a GetAllTalkRunnable to
 * Utils.executeTask. That runnable downloads a page and parses it through parserTalkList, which
 * also resets mPageIndex and mPageCount, and then posts the result to mTalkHandler, which changes
 * mTalkList and the adapter. A short downward drag followed by an idle scroll at the top asks for
 * the next page. Posting runs uploadQuestion, then uploadImg, then the upload AsyncTask, then
 * executeData, which appends the new entry locally; the optional image comes from getPhoto and
 * onActivityResult through currentPath.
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
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorImageView;
import com.solvito.newer.tiku.colorUi.widget.ColorLinearLayout;
import com.solvito.newer.tiku.test_activity.PermissionsActivity;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.img.ImgUpLoader;
import com.solvito.tiku.info.PersonalQuizInfo;
import com.solvito.tiku.util.HttpClientUtil;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.PermissionsChecker;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalTalkActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener{

	private Context mContext;
	private LayoutInflater mInflater;
	private ListView mListView;
	private RelativeLayout mBottomLayout;
	private TextView mResButton;

	/**
	 * mTalkList is the list the adapter shows and is only changed in the handler and executeData;
	 * mTalkListCur holds the page just parsed by the runnable.
	 */
	private List<PersonalQuizInfo> mTalkList;
	private List<PersonalQuizInfo> mTalkListCur;
	private int mAskId;
	private int mUserId;//发问人
	private int mReplyId;//回答Id
	private int mReplyUserId;//回答人
	private int mAskState;
	/**
	 * This is sent as the requested page and then overwritten with the server's PageIndex after
	 * each parse; page 1 is the newest page.
	 */
	private int mPageIndex = 1;// 当前页码
	private int mPageCount = 0;// 分页总数
	private boolean isLoad;
	private int startY;
	private MyPersonalTalkAdapter mAdapter;
	private View mFootView;
	private int mLastItem;
	private int mFirstItem;

	private ImageView mPhotoButton;

	private ImageView mIvPhoto = null;// 图片
	private EditText mEtContent = null;// 内容
	private TextView mBtnSubmit = null;// 提交
	private String currentPath = null;
	private MyDialog mMyDialog;

	/**
	 * Request codes that onActivityResult uses to tell the gallery, camera and preview results
	 * apart.
	 */
	private int SELECT_PHOTO = 0x111;
	private int TAKE_PHOTO = 0x222;
	protected int SHOW_PICTURE = 0x333;

	/**
	 * Message codes the runnables post and mTalkHandler switches on.
	 */
	private final int CurrentSuccess = 0x11;
	private final int CurrentFailed = 0x22;
	private final int NextSuccess= 0x33;
	private final int NextFailed = 0x44;
	private final int AdoptSuccess = 0x55;
	private final int AdoptFailed = 0x66;

	/**
	 * Holds the file the camera was told to write to, because onActivityResult reads the photo
	 * from this path and not from the result intent.
	 */
	private File realFile;

	private PermissionsChecker mChecker;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentLayout(R.layout.new_activity_quiz_list);
		mChecker = new PermissionsChecker(this);
		// getExtras() returns null when the launching intent carries no extras, so a bundle is
		// required here; any missing key reads as 0.
		mReplyId  = getIntent().getExtras().getInt("ReplyId");
		mAskId  = getIntent().getExtras().getInt("AskId");
		mUserId  = getIntent().getExtras().getInt("UserId");
		mAskState  = getIntent().getExtras().getInt("AskState");
		mReplyUserId  = getIntent().getExtras().getInt("ReplyUserId");
		// findViewById() here is the no-argument private overload below, which is different from
		// the platform lookup on the line above.
		findViewById(R.id.personal_top_myquiz_source_item).setVisibility(View.GONE);
		findViewById();
		initView();
		initListener();
		Utils.executeTask(new GetAllTalkRunnable());
		RefreshAcceptUI();
	}

	private void findViewById() {
		mListView = (ListView) findViewById(R.id.personal_quiz_list);
		mBottomLayout = (RelativeLayout) findViewById(R.id.personal_quiz_bottom_bar);
		mResButton = (TextView) findViewById(R.id.personal_quiz_bar_button);
		mPhotoButton = (ImageView) findViewById(R.id.personal_quiz_bar_photo);
		
		
		// These two lookups use the same ids as mPhotoButton and mResButton, so each pair refers
		// to one view and initListener sets the same listener on that view again.
		mIvPhoto = (ImageView) findViewById(R.id.personal_quiz_bar_photo);
		mEtContent = (EditText) findViewById(R.id.personal_quiz_bar_edit);
		mBtnSubmit = (TextView) findViewById(R.id.personal_quiz_bar_button);
		mBtnSubmit.setOnClickListener(this);
		mIvPhoto.setOnClickListener(this);
		
		// Only the asker of the question or the author of this answer gets the input bar, so other
		// users can read the thread but cannot post to it.
		if(mUserId == ExamApplication.getAccountInfo().userId || ExamApplication.getAccountInfo().userId == mReplyUserId){
			mBottomLayout.setVisibility(View.VISIBLE); 
		}else{
			mBottomLayout.setVisibility(View.GONE);
		}
		
	}

	private void initView() {
		setTitle("讨论");
		mTalkList = new ArrayList<PersonalQuizInfo>();
		mTalkListCur = new ArrayList<PersonalQuizInfo>();
		mInflater = getLayoutInflater();
		mFootView = LayoutInflater.from(this).inflate(R.layout.load_more,null);
		mAdapter = new MyPersonalTalkAdapter();
		mListView.setOnScrollListener(this); 
		// The touch listener only arms isLoad; the loading itself happens in onScrollStateChanged
		// once scrolling stops.
		mListView.setOnTouchListener(new View.OnTouchListener() {// 下拉时标记可加载更多
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startY = (int) event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					int tempY = (int) event.getY();
					// Only a downward drag of 1 to 119 pixels arms loading, because of integer
					// division: a drag of 90 gives 30, which is under 40, but a drag of 120 gives
					// 40 and leaves isLoad unchanged.
					if (((tempY - startY) / 3 < 40) && (tempY - startY) > 0) {
						Log.d("exam9", "滑动监听");
						isLoad = true;
					}
					break;
				}
				// Returning false leaves the event to the ListView, so normal scrolling still
				// works.
				return false;
			}
		});
		// The load_more view goes in as a header, because older pages are inserted at the top of
		// the list.
		mListView.addHeaderView(mFootView);
		mListView.setAdapter(mAdapter);
	}

	private void initListener() {
		mResButton.setOnClickListener(this);
		mPhotoButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_quiz_bar_button:
			uploadQuestion();
			break;

		case R.id.personal_quiz_bar_photo:
			getPhoto();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Result code 100 sends the possibly changed mAskState back to the screen that opened this
	 * one.
	 */
	private void onPressBack() {
		Intent intent = new Intent();
		intent.putExtra("AskState", mAskState);
		setResult(100, intent);
		finish();
		overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back is handled here instead of by the default finish so that the result and the exit
		// animation are always set.
		case KeyEvent.KEYCODE_BACK:
			onPressBack();
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}
	
	private void RefreshAcceptUI() {
		
		if(mAskState == 1){
		}
	}

	/*
	 * 解析讨论列表，同时更新当前页码和分页总数；MsgCode 不为 1 或解析失败时返回 null
	 */
	public List<PersonalQuizInfo> parserTalkList(String content){
		// A null result means failure: the content is empty, MsgCode is not "1", or Pager or
		// Replys is missing or malformed, because getJSONObject and getJSONArray throw.
		List<PersonalQuizInfo> pastExamInfoList;
		if (TextUtils.isEmpty(content)) {
			pastExamInfoList = null;
		} else {
			try {
				JSONObject jsonObject = new JSONObject(content);
				if ("1".equals(jsonObject.optString("MsgCode"))) {
					JSONObject jsonObjectPage = jsonObject.getJSONObject("Pager");
					// The paging state is updated before the replies are read, so it changes even
					// when a later reply fails to parse and the method returns null.
					mPageIndex = jsonObjectPage.optInt("PageIndex");
					mPageCount = jsonObjectPage.optInt("PageCount");

					JSONArray jsonArray = jsonObject.getJSONArray("Replys");
					pastExamInfoList = new ArrayList<PersonalQuizInfo>();
					int len = jsonArray.length();
					for (int i = 0; i < len; i++) {
						JSONObject jsonobj = jsonArray.getJSONObject(i);
                        PersonalQuizInfo quizInfo = new PersonalQuizInfo();
                        // The opt getters fill absent numeric fields with 0 and absent text fields
                        // with an empty string instead of throwing.
                        quizInfo.replyId = jsonobj.optInt("ReplyId");
                        quizInfo.userId = jsonobj.optInt("UserId");
                        quizInfo.nick = jsonobj.optString("NickName");
                        quizInfo.faceUrl = jsonobj.optString("Portrait");
                        quizInfo.userExpValue = jsonobj.optInt("UserExpValue");
                        quizInfo.isAccept = jsonobj.optInt("IsAccept");
                        quizInfo.replyContent = jsonobj.optString("ReplyContent");
                        quizInfo.replyDialogCount = jsonobj.optInt("ReplyDialogCount");
                        quizInfo.createDate = jsonobj.optString("CreateDate");
                        quizInfo.createDateFormat = jsonobj.optString("CreateDateFormat");
						JSONArray imageArray = jsonobj.optJSONArray("ImageList");
						List<String> imageList = new ArrayList<String>();
						// A reply with no ImageList array contributes no images.
						int lens = imageArray == null ? 0 : imageArray.length();
						for(int j = 0; j < lens; j++){
							String imageobj = imageArray.optString(j);
							imageList.add(imageobj);
						}
						quizInfo.imageList.addAll(imageList);
						pastExamInfoList.add(quizInfo);
					}
				} else {
					pastExamInfoList = null;
				}
			} catch (JSONException e) {
				pastExamInfoList = null;
			}
		}
		return pastExamInfoList;
	}
	
	class GetAllTalkRunnable implements Runnable {

		public GetAllTalkRunnable() {
		}
		private String getQuizListURL() {
			String url = String.format(getString(R.string.url_get_talk_list),
					ExamApplication.getAccountInfo().userId,
					mPageIndex,mReplyId);
			return url;
		}
		public void run() {
			// The URL is built from mPageIndex as it is at this moment, so refreshLoadMoreList
			// must increment it before starting this runnable.
			String url = getQuizListURL();
			try {
				HttpDownload download = new HttpDownload(url);
				// Loading is disarmed at once, so another short drag is needed before the next
				// page can be requested.
				isLoad = false;
				if (mTalkListCur != null) {
					mTalkListCur.clear();
				}
				mTalkListCur = parserTalkList(download.getContent());
				Message msg = new Message();
				// mPageIndex now holds the page number from the server, which decides whether the
				// result replaces the first page or is inserted above the current list.
				if (mPageIndex == 1) {
					if (mTalkListCur != null) {
						msg.obj = mTalkListCur;
						msg.what = CurrentSuccess;
						mTalkHandler.sendMessage(msg);
					} else {
						msg.what = CurrentFailed;
						mTalkHandler.sendMessage(msg);
					}
				} else {
					if (mTalkListCur != null) {
						msg.obj = mTalkListCur;
						msg.what = NextSuccess;
						mTalkHandler.sendMessage(msg);
					} else {
						msg.what = NextFailed;
						mTalkHandler.sendMessage(msg);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} 
		} 
	}
        
	/**
	 * 采纳回答
	 */
	class AdoptAnswerRunnable implements Runnable {
		
		public AdoptAnswerRunnable() {
			 
		}
		private String getQuizListURL() {
			String url = String.format(getString(R.string.url_adopt_answer));
			return url;
		}
		public void run() {
			String url = getQuizListURL();
               
			try { 
				// HttpUtil.post takes the form fields as a list of maps, each holding one "key"
				// entry and one "value" entry.
				List<HashMap<String,String>> list = new ArrayList<HashMap<String,String>>();
				HashMap<String,String> map1  = new HashMap<String, String>();
				map1.put("key", "UserId");
				map1.put("value", String.valueOf(ExamApplication.getAccountInfo().userId));
				HashMap<String,String> map2  = new HashMap<String, String>();
				map2.put("key", "AskId");
				map2.put("value", String.valueOf(mAskId));
				HashMap<String,String> map3  = new HashMap<String, String>();
				map3.put("key", "ReplyId");
				map3.put("value", String.valueOf(mReplyId));
				list.add(map1);
				list.add(map2);
				list.add(map3);
				String returnData = HttpUtil.post(url,list);
				Message msg = new Message();
				Log.v("exam8", "Content = " + returnData);
				// A reply that is not valid JSON throws here and is caught below, so no message is
				// posted.
				JSONObject jsonObject = new JSONObject(returnData);
				String msgcode = jsonObject.optString("MsgCode");
				
				if("1".equals(msgcode)){
					msg.what = AdoptSuccess;
					mTalkHandler.sendMessage(msg);
				} else{
					msg.what = AdoptFailed;
					mTalkHandler.sendMessage(msg);
				}                   
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The Handler is created on the main thread with the activity, so its handleMessage runs
	 * there, and list and view changes are safe even though they are posted by the runnables.
	 */
	private Handler mTalkHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CurrentSuccess:
				Log.d("exam8", "Handler收到成功消息！！！");
				// The first page gets a fresh adapter bound to the ListView, and its items are
				// appended to mTalkList.
				mAdapter = new MyPersonalTalkAdapter();
				mListView.setAdapter(mAdapter);
				mTalkList.addAll((List<PersonalQuizInfo>) msg.obj);
				mListView.setSelection(mListView.getBottom());
				mAdapter.notifyDataSetChanged();
				break;
			case CurrentFailed:
				MyToast.show(mContext,"数据加载失败", Toast.LENGTH_LONG);
				break;
			case NextSuccess:
				// Older pages are inserted at index 0, so with page 2 loaded above page 1 the
				// oldest messages stay at the top of the list.
				mTalkList.addAll(0,(List<PersonalQuizInfo>) msg.obj);
				Log.d("exam8", "加载第" + mPageIndex + "页数据成功+list总大小"+mTalkList.size());
				mFootView.setVisibility(View.GONE);
				mAdapter.notifyDataSetChanged();
				break;
			case NextFailed:
				mFootView.setVisibility(View.GONE);
				Log.d("exam8", "加载第" + mPageIndex + "页数据失败");
				break;
			case AdoptSuccess:
				MyToast.show(mContext,"采纳回答成功", Toast.LENGTH_LONG);
				// After the answer is adopted, the state is marked as accepted locally, and this
				// value is returned to the caller in onPressBack.
				mAskState = 1;
				RefreshAcceptUI();
				break;
			case AdoptFailed:
				MyToast.show(mContext,"采纳回答失败", Toast.LENGTH_LONG);
				break;
			}
		}
	};
	/**
	 * The adapter reads mTalkList directly, so every change to that list must be followed by
	 * notifyDataSetChanged on the main thread.
	 */
	class MyPersonalTalkAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mTalkList.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem returns the position itself and not the PersonalQuizInfo; callers that want
			// the data must index mTalkList.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PersonalQuizInfo info = mTalkList.get(position);
			ViewHolder holder = null;
			// Rows are recycled through the ViewHolder stored in the tag, so every branch below
			// sets visibility explicitly and never relies on the state a recycled row had before.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.view_personal_talk_item, null);
				holder = new ViewHolder();
				holder.mNickFace = (ColorImageView)convertView.findViewById(R.id.tv_personal_talk_face);
				holder.mContent = (TextView) convertView.findViewById(R.id.tv_personal_talk_content_text);
				holder.mImage = (ImageView) convertView.findViewById(R.id.tv_personal_talk_content_image);
				holder.mLayout = (ColorLinearLayout) convertView.findViewById(R.id.tv_personal_talk_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}


			holder.mNickFace.setVisibility(View.VISIBLE);
			holder.mNickFace.setImageResource(R.attr.new_default_photo);

			// The current user's own messages hide the avatar and use the "own" background; other
			// users' messages load their portrait through the shared image loader.
			if(info.userId == ExamApplication.getAccountInfo().userId){
				holder.mNickFace.setVisibility(View.INVISIBLE);
				holder.mLayout.setBackgroundResource(R.attr.personal_talk_own);
			}else{
				holder.mNickFace.setVisibility(View.VISIBLE);
				ExamApplication.getInstance();
				ExamApplication.imageLoader.displayImage(info.faceUrl, holder.mNickFace, Utils.optionshead);
				holder.mLayout.setBackgroundResource(R.attr.personal_my_evaluation_item_back);
			}

			if(info.replyContent.trim().equals("")){
				holder.mContent.setVisibility(View.GONE);
			}else{
				holder.mContent.setVisibility(View.VISIBLE);
				holder.mContent.setText(info.replyContent);
			}

			Log.d("exam8", position + "图片size+"+mTalkList.get(position).imageList.size());
			// Only the first image of a reply is shown, even when ImageList held several.
			if(mTalkList.get(position).imageList.size() != 0){
				ExamApplication.getInstance();
				ExamApplication.imageLoader.displayImage(mTalkList.get(position).imageList.get(0), holder.mImage, Utils.options);
				holder.mImage.setVisibility(View.VISIBLE);
			}else{
				holder.mImage.setVisibility(View.GONE);
			}
  
			// The click handler opens a preview of that first image; it can only fire when the
			// image view is visible, which means imageList is not empty.
			holder.mImage.setClickable(true);
			holder.mImage
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Bundle bundle = new Bundle();
							bundle.putString("previewURL", mTalkList.get(position).imageList.get(0));
							IntentUtil.startPreviewPictureActivity(PersonalTalkActivity.this,bundle);
						}
					});

			return convertView;
		}
	}

	class ViewHolder {
		ColorImageView mNickFace;
		TextView mContent;
		ImageView mImage;
		ColorLinearLayout mLayout;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Four conditions must all hold: scrolling is idle, more pages remain, a short drag armed
		// isLoad, and the first visible row is the header. For example, with mPageIndex 1 and
		// mPageCount 3, page 2 is requested.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && mPageIndex < mPageCount && isLoad && mFirstItem == 0) {
			refreshLoadMoreList();
		}
	}

	private void refreshLoadMoreList() {// 加载更多
		// The increment must come before the runnable starts, because getQuizListURL reads
		// mPageIndex.
		mPageIndex += 1;
		mFootView.setVisibility(View.VISIBLE);
		Utils.executeTask(new GetAllTalkRunnable());
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// These scroll positions are recorded here so that onScrollStateChanged can check
		// mFirstItem.
		mLastItem = firstVisibleItem + visibleItemCount;
		mFirstItem = firstVisibleItem;
	}




	/**
	 * 提交讨论按钮
	 */
	private void uploadQuestion() {
		// Text is required even when a photo is attached; the progress dialog shown here is
		// dismissed only in executeData.
		if(mEtContent.getText().toString().trim().equals("")){
			MyToast.show(getApplicationContext(),"讨论内容不能为空", Toast.LENGTH_SHORT);
			return;
		}else{
			mMyDialog = new MyDialog(this, R.style.dialog, true);
			mMyDialog.setTextTip("正在提交");
			mMyDialog.show();
		}
		uploadImg(currentPath, mIvPhoto);
	}

	private void uploadImg(String path, ImageView mIvView) {
		ImgUpLoader imgUpLoader = new ImgUpLoader();
		// With no photo attached, the form is sent without a file; otherwise the image is first
		// loaded and recompressed.
		if (path == null) {
			upload(null);
		} else {
			ExamApplication.imageLoader.loadImage(path, Utils.options,
					new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}
						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							// Failure and cancellation both go through executeData(null), so the
							// dialog is dismissed and a failure toast appears.
							executeData(null);
						}
						@Override
						public void onLoadingComplete(String imageUri, View view,
													  Bitmap loadedImage) {
							// The bitmap is recompressed into a timestamped jpg under the
							// "external" folder on external storage, and that copy is what gets
							// uploaded.
							File imagePath = new File(Environment.getExternalStorageDirectory(), "external");
							if (!imagePath.exists())
								imagePath.mkdir();
							File file = new File(imagePath, DateFormat.format("yyyy-MM-dd-hh-mm-ss", new Date()) + ".jpg");
							Utils.compressBmpToFile(loadedImage, file);
							upload(file);
						}
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							executeData(null);
						}
					});
		}
	}

	/**
	 * Sends a multipart form to url_ask_dialog; the ImageFile1 field is added only when there is a
	 * file, and the text fields always are.
	 */
	public void upload(final File file) {
		AsyncTask<Object, Integer, String> task = new AsyncTask<Object, Integer, String>() {
			protected String doInBackground(Object... params) {
				String content;
				try {
					HttpClientUtil httpClient = new HttpClientUtil();
					HttpClientUtil.MultipartForm form = httpClient.new MultipartForm();
					form.setAction(getString(R.string.url_ask_dialog));
					if (file != null) {
						form.addFileField("ImageFile1", file);
					}
					form.addNormalField("extFormat", "jpg");

					form.addNormalField("UserId", ExamApplication.getAccountInfo().userId + "");//用户ID
					form.addNormalField("ReplyId", mReplyId + "");//回答ID
					form.addNormalField("ReplyContent", mEtContent.getText().toString().trim() + "");//讨论内容
					// Any exception during the send is caught and turned into a null result, which
					// executeData reports as a failure.
					content = HttpClientUtil.submitForm(form);
				} catch (Exception e) {
					content = null;
					e.printStackTrace();
				}
				return content;
			}

			protected void onCancelled() {
				super.onCancelled();
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				executeData(result);
			}
		};
		task.execute();
	}

	/**
	 * This is the single place that closes the submit dialog, for every outcome of the upload
	 * path.
	 */
	protected void executeData(String result) {
		mMyDialog.dismiss();
		if (result == null) {
			MyToast.show(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT);
		} else {
			try {
				JSONObject json = new JSONObject(result);

				// getInt throws when MsgCode is missing or not a number, which falls into the
				// catch and shows the same failure toast.
				int MsgCode = json.getInt("MsgCode");
				if (MsgCode == 1) {
					MyToast.show(getApplicationContext(),"提交成功", Toast.LENGTH_SHORT);
					mIvPhoto.setImageBitmap(BitmapFactory.decodeResource(
							getResources(), R.drawable.new_icon_take_photo));
					// On success the new message is appended locally with the local image path
					// instead of reloading from the server; only the text, the image and the user
					// id are set.
					PersonalQuizInfo info = new PersonalQuizInfo();
					if(currentPath != null){
						info.imageList.add(currentPath);
					}

					info.replyContent = mEtContent.getText().toString();
					info.userId = ExamApplication.getAccountInfo().userId;
					mTalkList.add(info);
					mAdapter.notifyDataSetChanged();
					mEtContent.setText("");
					// Clearing currentPath here makes the next getPhoto show the two-option menu
					// again.
					currentPath = null;
				} else {
					MyToast.show(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				MyToast.show(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT);
			}
		}
	}

	public void getPhoto() {
		// With no photo chosen, the menu has two entries: index 1 opens the gallery and any other
		// index opens the camera. With a photo chosen, a third entry removes it.
		if (currentPath == null) {
			new AlertDialog.Builder(PersonalTalkActivity.this)
					.setItems(new String[] { "拍照", "从相册选取" },
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (which == 1)
										selectPic();
									else
										takePic();
									dialog.dismiss();
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).show();
		} else {
			new AlertDialog.Builder(PersonalTalkActivity.this)
					.setItems(new String[] { "拍照", "从相册选取", "删除该图片" },
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (which == 1)
										selectPic();
									else if (which == 0)
										takePic();
									else if (which == 2) {
										currentPath = null;
										mIvPhoto.setImageBitmap(BitmapFactory
												.decodeResource(getResources(), R.drawable.new_icon_take_photo));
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
	}
	protected void takePic() {
		String[] PERMISSIONS = new String[] {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
		// When a permission is missing, only the permission screen starts and the camera does not
		// open; the user has to choose the camera again afterwards.
		if (mChecker.lacksPermissions(PERMISSIONS)) {
			PermissionsActivity.startActivityForResult(this, 0, PERMISSIONS);
		} else {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				Intent intent = new Intent();
				intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
				// 创建File对象用于存储拍照的图片
				File imagePath = new File(Environment.getExternalStorageDirectory(),
						"external");
				if (!imagePath.exists()) {
					imagePath.mkdir();
				}
				// From Android N on, the output file is passed as a content URI from
				// Utils.getUriForFile, so the camera app needs read and write grants on that URI.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				}
				// The camera writes to realFile through EXTRA_OUTPUT, and onActivityResult builds
				// the image path from this same field.
				realFile = new File(imagePath, DateFormat.format("yyyy-MM-dd-hh-mm-ss", new Date()) + ".jpg");
				Uri contenturi = Utils.getUriForFile(this, realFile);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, contenturi);
				startActivityForResult(intent, TAKE_PHOTO);
			} else
				MyToast.show(PersonalTalkActivity.this, "SD卡不可用", Toast.LENGTH_LONG);
		}
	}

	protected void selectPic() {
		// 打开手机中的相册
		Intent innerIntent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(innerIntent, SELECT_PHOTO);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String picturePath;
		// A gallery pick is resolved to a filesystem path through the DATA column; a null cursor,
		// an empty cursor or a missing column returns early and leaves currentPath unchanged.
		if (requestCode == SELECT_PHOTO && resultCode == Activity.RESULT_OK && data != null) {
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(selectedImage,filePathColumn, null, null, null);
			if (cursor == null) {
				return;
			}
			if (!cursor.moveToFirst()) {
				cursor.close();
				return;
			}
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			if (columnIndex < 0) {
				cursor.close();
				return;
			}
			picturePath = "file:///" + cursor.getString(columnIndex);
			cursor.close();

			currentPath = picturePath;
			ExamApplication.imageLoader.displayImage(picturePath, mIvPhoto,Utils.options);
		} else if (requestCode == TAKE_PHOTO
				&& resultCode == Activity.RESULT_OK) {
			// A camera result uses realFile rather than data, since the photo was written to that
			// file.
			if (realFile != null) {
				picturePath = "file:///" + realFile.getAbsolutePath();
				currentPath = picturePath;
				ExamApplication.imageLoader.displayImage(picturePath, mIvPhoto, Utils.options);
			}
		} else if (resultCode == RESULT_OK && requestCode == SHOW_PICTURE) {
			// The preview screen returns its remaining paths: an empty list clears the attachment
			// and restores the camera icon, and otherwise the first path becomes the attachment.
			ArrayList<String> paths = data.getStringArrayListExtra("paths");
			if (paths.size() == 0) {
				currentPath = null;
				mIvPhoto.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.new_icon_take_photo));
			} else {
				currentPath = paths.get(0);
			}
		}
	}
}
