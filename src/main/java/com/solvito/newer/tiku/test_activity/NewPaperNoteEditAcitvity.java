/*
 * Edits an existing note on a question: the text and already uploaded images arrive in the
 * launching intent's extras, the user can change the text (up to 500 characters) and add images by
 * camera or gallery (up to four in all), and each new image is uploaded by a SOAP call on a worker
 * thread as soon as it is decoded. listUrls and markhashMap are the shared state: listUrls keeps
 * thumbnail order in step with the children of mContainImages, and markhashMap maps each path to 0
 * while pending, to a positive server ID once known, or to -1 after a failed upload. Save is
 * refused while any entry is 0. Once allowed, save posts the text with the kept and deleted image
 * IDs and, on success, returns a NewPaperNoteInfo through setResult.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.tiku.activity.GalleryActivity;
import com.solvito.tiku.info.NewPaperNoteInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalDate;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Serves as the click listener for the camera and gallery buttons only; the title bar buttons get
 * their own listeners in initView.
 */
public class NewPaperNoteEditAcitvity extends BaseActivity implements OnClickListener {

	private EditText mEditText;
	private TextView mTextTextCount;
	private ImageButton takeButton;
	private ImageButton selectButton;
	private LinearLayout mContainImages;
	private TextView mTvImageCount;
	private MyDialog mMyDialog;
	/**
	 * Set in initData to a quarter of the screen width, so four square thumbnails fill one row.
	 */
	private int view_width; // 图片item的宽度
	/**
	 * Target file handed to the camera; read back in the TAKE_PHOTO branch of onActivityResult,
	 * and null until the camera is first launched.
	 */
	private File realFile;
	private LayoutInflater inflater;
	/**
	 * Original text, compared with the edit box to decide whether back asks for confirmation and
	 * whether save has anything to send.
	 */
	private String mStrNoteContent;
	private String mSubjectId;
	private String mRealQuestionId;
	private int mUSerId;
	private String mQuestionId;
	public String questionId;
	private int mPostion;

	/**
	 * Raised by each addPicView call and lowered for each image deleted in the gallery; it counts
	 * existing and new images together against the limit of four.
	 */
	private int picNumber = 0; // 图片数量
	/**
	 * Original image paths from the extras, compared with listUrls in saveNoteContent to detect
	 * image changes.
	 */
	private ArrayList<String> stringArrayList;
	/**
	 * Server IDs matched by index to stringArrayList; saveBianJi checks them against markhashMap
	 * to find deleted images.
	 */
	private ArrayList<Integer> integerArrayList;

	/**
	 * Order must match the children of mContainImages, because deletion in onActivityResult
	 * removes the same index from both.
	 */
	private ArrayList<String> listUrls = null;// 地址集合

	// 地址集合 有用 --- 标记用
	// markhashMap:String 是地址集合中的图片地址，integer 是- 0 表示没有上传完成， 一个正整数，表示已上传完成， -1表示失败
	private HashMap<String, Integer> markhashMap = null;

	/**
	 * The three request codes tell apart the results arriving in onActivityResult.
	 */
	private final int TAKE_PHOTO = 0x333;
	private final int SELECT_PHOTO = 0x444;
	protected final int SHOW_PICTURE = 0x555;

	/**
	 * Refreshes the counter on every change and warns at 500 characters; the LengthFilter set in
	 * initEditLisener keeps the length from going past 500.
	 */
	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			String mstrWordtCount = String.format(
					getString(R.string.note_text_count), s.length());
			if (s.length() >= 500) {

				MyToast.show(getApplicationContext(), "已达到最大字数", Toast.LENGTH_SHORT);

			}

			mTextTextCount.setText(mstrWordtCount);

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * Views must be found before initView and initData use them; the watcher is attached last, so
	 * the setText in initData neither fires it nor shows the limit toast, which is why initData
	 * sets the counter itself.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_activity_note_edit);
		initId_getView();
		initView();
		initData();
		initView_Tip();
		initEditLisener();
	}

	private void initView_Tip() {
		mMyDialog = new MyDialog(this, R.style.dialog, true);
		mMyDialog.setTextTip(getString(R.string.tip_save));
	}

	private void initId_getView() {
		mEditText = (EditText) getContentView().findViewById(R.id.edit_text);
		mTextTextCount = (TextView) getContentView().findViewById(
				R.id.text_text_count);
		takeButton = (ImageButton) getContentView().findViewById(
				R.id.ib_noteedit_takephoto);
		selectButton = (ImageButton) getContentView().findViewById(
				R.id.ib_noteedit_selectphoto);
		mContainImages = (LinearLayout) getContentView().findViewById(
				R.id.container_image);
		mTvImageCount = (TextView) getContentView().findViewById(
				R.id.text_image_count);

	}

	private void initView() {

		takeButton.setOnClickListener(this);
		selectButton.setOnClickListener(this);

		// The right title button becomes the save button.
		getbtn_right().setVisibility(View.VISIBLE);
		getbtn_right().setText("保存");

		getbtn_right().setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击保存 ，检查所有的图片是否上传完成，完成执行修改，未完成给出Toast
				for (int i = 0; i < listUrls.size(); i++) {

					// 说明未上传完成
					if (markhashMap.get(listUrls.get(i)) == 0) {
						// A 0 means the image is still loading or uploading, and one such entry
						// blocks the whole save; with marks 51, 0, 52 the loop stops at the
						// second.
						MyToast.show(getApplicationContext(), "请稍后 ,正在上传图片",
								Toast.LENGTH_SHORT);
						return;
					}

				}
				// Reached only when no entry is 0; failed entries (-1) do not block the save and
				// are later left out of imageIDs.
				saveNoteContent();

			}
		});

		getbtn_left().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

	}

	private void initData() {

		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		// For example, a 1080-pixel-wide screen gives 270-pixel items.
		view_width = (int) (mDisplayMetrics.widthPixels / 4);

		inflater = getLayoutInflater();

		// The extras must carry NoteContent, paths and idpaths, since their length and size are
		// read without a null check.
		Bundle bundle = getIntent().getExtras();
		mStrNoteContent = bundle.getString("NoteContent");
		mSubjectId = bundle.getString("SubjectId");
		mRealQuestionId = bundle.getString("RealQuestionId");
		mUSerId = ExamApplication.getAccountInfo().userId;
		mQuestionId = bundle.getString("QuestionId");
		mPostion = bundle.getInt("position");

		stringArrayList = bundle.getStringArrayList("paths");
		integerArrayList = bundle.getIntegerArrayList("idpaths");
		Log.i("TAGG","存在的ID："+integerArrayList.toString());

		// Both start empty and are filled only through addPicView.
		listUrls = new ArrayList<String>();
		markhashMap = new HashMap<String, Integer>();

		String mstrWordtCount = String.format(
				getString(R.string.note_text_count), mStrNoteContent.length());
		mTextTextCount.setText(mstrWordtCount);
		mEditText.setText(mStrNoteContent);
		mEditText.setSelection(mStrNoteContent.length()); // 将光标移至文字末尾

		setTitle("编辑笔记");

		// Existing images are re-added with their server IDs and isNewPhoto false, so they are
		// shown but not uploaded again; picNumber is reset first so the counter starts from zero.
		if (stringArrayList.size() != 0) {
			// 显示图片

			mContainImages.removeAllViews(); // 清除已有的View

			picNumber = 0;

			for (int i = 0; i < stringArrayList.size(); i++) {
				// Entry i of idpaths is the server ID of entry i of paths.
				addPicView(stringArrayList.get(i), integerArrayList.get(i), false);
			}

		}

	}

	private void initEditLisener() {

		mEditText.addTextChangedListener(watcher);
		mEditText
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(500) });

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ib_noteedit_takephoto:
				// Checked before launching the camera, so an image already picked is never refused
				// afterwards.
				if (picNumber >= 4) {
					MyToast.show(getApplicationContext(), "最多上传4张图片",
							Toast.LENGTH_SHORT);
				} else {
					// The camera writes into a folder on external storage, so it must be mounted.
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						File pdir = new File(
								Environment.getExternalStorageDirectory()
										+ "/Exam8");
						if (!pdir.exists()) {
							pdir.mkdir();
						}
						realFile = new File(pdir, DateFormat.format(
								"yyyy-MM-dd-hh-mm-ss", new Date()) + ".jpg");

						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						// EXTRA_OUTPUT makes the camera write the full image to realFile, which is
						// why the TAKE_PHOTO branch does not read the result intent's data.
						intent.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(realFile));
						startActivityForResult(intent, TAKE_PHOTO);
					} else {
						MyToast.show(this, "SD卡不可用", Toast.LENGTH_LONG);
					}
				}

				break;

			case R.id.ib_noteedit_selectphoto:
				if (picNumber >= 4) {
					MyToast.show(getApplicationContext(), "最多上传4张图片",
							Toast.LENGTH_SHORT);
				} else {
					// The picker returns a content URI that onActivityResult turns into a file
					// path.
					Intent i = new Intent(
							Intent.ACTION_PICK,
							android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(i, SELECT_PHOTO);
				}
				break;

			default:
				break;
		}

	}

	@Override
	public void onBackPressed() {

		// Only the text is compared here, so a change to the images alone exits without asking.
		String mStrEdit = mEditText.getText().toString();
		if (mStrEdit.equals(mStrNoteContent)) {

			Utils.hideSoftInputFromWindow(this);

			MobclickAgent.onEvent(this, "BackEvent");
			finish();
			overridePendingTransition(R.anim.animation,//动画渐入
					R.anim.animation_right_out);//动画渐出
		} else {
			showCancelDialog();

		}

	}

	/**
	 * 提示是否取消此次笔记编辑
	 */
	public void showCancelDialog() {

		// The right button closes the screen without saving; the left one only dismisses the
		// dialog.
		new DialogUtils(this, 2, "笔记未保存，确认放弃？",
				new String[] { "取消", "确认" }, false, new OnDialogListener() {
			@Override
			public void onLeftButton() {
				super.onLeftButton();
			}

			@Override
			public void onRightButton() {
				super.onRightButton();
				finish();
			}
		});

	}

	/**
	 * 修改笔记
	 */
	private void saveNoteContent() {
		String mStrNoteCacht = mEditText.getText().toString();

		// ArrayList.equals compares element by element in order, so removing or adding any image
		// makes the lists differ and the save goes ahead.
		if (mStrNoteCacht.equals(mStrNoteContent)
				&& stringArrayList.equals(listUrls)) {
			MyToast.show(getApplicationContext(), "你没有做任何修改", Toast.LENGTH_SHORT);

		} else {
			// Shown before the request starts; every outcome of saveBianJi dismisses it.
			mMyDialog.show();
			saveBianJi();
		}

	}

	/**
	 * 编辑后保存上传笔记（删除的图片ID和已上传的图片ID）
	 */
	private void saveBianJi() {
// integerArrayList 存在的ID  markhashMap
		String deleteIDs = "";
		if (integerArrayList == null){
			integerArrayList = new ArrayList<Integer>();
		}
		Log.i("TAGG","存在的ID："+integerArrayList.toString());
// 存在的ID
		for (int i = 0; i < integerArrayList.size(); i++) {
			// An original ID counts as deleted when no current path maps to it; with originals 11,
			// 12, 13 and current marks 11, 13, 57, deleteIDs ends as "12" once the trailing comma
			// is cut.
			boolean delete = true;
			for (int j = 0; j < listUrls.size(); j++) {
				if (integerArrayList.get(i).intValue() == markhashMap.get(listUrls.get(j)).intValue()) {
					delete = false;
				}
			}
// 删除
			if (delete)
				deleteIDs = deleteIDs + integerArrayList.get(i) + ",";

		}
// 去除末尾逗号
		if (!deleteIDs.equals(""))
			deleteIDs = deleteIDs.substring(0, deleteIDs.length() - 1);

		// Collects every positive ID still listed, both kept originals and new uploads, skipping
		// -1; marks 11, -1, 57 give "11,57".
		String imageIDs = "";
// markhashMap
		for (int i = 0; i < listUrls.size(); i++) {
			if (markhashMap.get(listUrls.get(i)) != 0
					&& markhashMap.get(listUrls.get(i)) != -1) {
				imageIDs = imageIDs + markhashMap.get(listUrls.get(i)) + ",";
			}
		}

// 去除末尾逗号
		if (!imageIDs.equals(""))
			imageIDs = imageIDs.substring(0, imageIDs.length() - 1);
		Log.i("TAGG","删除的ID："+deleteIDs);
		// The text is read on the UI thread before the worker starts and is captured as final for
		// it.
		final String  strMEditNote = mEditText.getText().toString();

		final String Notejson = Utils.getNoteJeson(mRealQuestionId,strMEditNote,deleteIDs,imageIDs);

		// 开启子线程
		new Thread() {
			// The network call runs off the UI thread; every UI change below goes back through
			// runOnUiThread.
			public void run() {

				try {
					String response = postNote(Notejson);
					try {
						// A reply that is not JSON or lacks S ends in the inner catch and shows
						// the same failure toast.
						JSONObject jobj = new JSONObject(response);

						String S = jobj.getString("S");

						/*
						 * S值为1时，保存成功
						 */
						if ("1".equals(S)) {

							runOnUiThread(new Runnable() {

								// These collect the comma-joined paths and IDs of uploaded images,
								// which formatListUrls and formatListIds then split back into
								// lists.
								private String markListUrls = "";
								private String markListIds = "";
								@Override
								public void run() {
									// 保存成功
									mMyDialog.dismiss();
									String strEdit = mEditText.getText()
											.toString();

									// Only entries with a positive ID are kept, in listUrls order,
									// so Images and ImagesID in the result stay paired by index.
									for (int j = 0; j < markhashMap.size(); j++) {
										if (markhashMap.get(listUrls.get(j)) != 0
												&& markhashMap.get(listUrls
												.get(j)) != -1) {
											markListUrls = markListUrls
													+ listUrls.get(j) + ",";
											markListIds = markListIds
													+ markhashMap.get(listUrls
													.get(j)) + ",";
										}
									}
									if (markListUrls.length() > 1) {
										markListUrls = markListUrls.substring(
												0, markListUrls.length() - 1);
									}
									if (markListIds.length() > 1) {
										markListIds = markListIds.substring(0,
												markListIds.length() - 1);
									}

									List<String> listUrlsCach = formatListUrls(markListUrls);
									List<Integer> listIdsCach = formatListIds(markListIds);

									// The caller reads the note back from the NewPaperNoteInfo
									// extra of the RESULT_OK intent.
									NewPaperNoteInfo newPaperNoteInfo = new NewPaperNoteInfo();
									newPaperNoteInfo.Remark=strEdit;
									newPaperNoteInfo.Images.addAll(listUrlsCach);
									newPaperNoteInfo.ImagesID.addAll(listIdsCach);
									Intent intent = new Intent();
									intent.putExtra("NewPaperNoteInfo", newPaperNoteInfo);

									setResult(RESULT_OK, intent);

									finish();
								}
							});


						}

						else {
							// Any S other than "1" is treated as a failed save.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mMyDialog.dismiss();
									MyToast.show(getApplicationContext(),
											"保存笔记失败", Toast.LENGTH_SHORT);
								}
							});
						}

					} catch (Exception e) {
						e.printStackTrace();

						runOnUiThread(new Runnable() {

							@Override
							public void run() {

								mMyDialog.dismiss();
								MyToast.show(getApplicationContext(), "保存笔记失败",
										Toast.LENGTH_SHORT);
							}
						});
					}

				} catch (IOException e) {
					e.printStackTrace();
					// Still on the worker thread here, so showSaveFailed posts the dismissal and
					// toast to the UI thread.
					showSaveFailed();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
					showSaveFailed();
				} catch (Exception e) {
					// 其他异常同样提示保存失败
					showSaveFailed();
				}

			}
		}.start();
	}

	/**
	 * Can be called from any thread, since the work is posted to the UI thread.
	 */
	private void showSaveFailed() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mMyDialog.dismiss();
				MyToast.show(getApplicationContext(), "保存笔记失败", Toast.LENGTH_SHORT);
			}
		});
	}

	private List<String> formatListUrls(String markListUrls2) {
		// The empty check matters because "".split(",") yields one empty element; without it an
		// empty input would return [""], while "a,b" gives [a, b].
		List<String> listUrlsCach = new ArrayList<String>();

		String[] split = markListUrls2.split(",");

		if (!markListUrls2.equals("")) {
			for (int i = 0; i < split.length; i++) {
				listUrlsCach.add(split[i]);
			}
		}
		return listUrlsCach;
	}

	private List<Integer> formatListIds(String markListIds2) {
		// The empty check also keeps parseInt off an empty string, which would throw
		// NumberFormatException; "11,57" gives [11, 57].
		List<Integer> listIdsCach = new ArrayList<Integer>();

		String[] split = markListIds2.split(",");

		if (!markListIds2.equals("")) {
			for (int i = 0; i < split.length; i++) {
				listIdsCach.add(Integer.parseInt(split[i]));
			}
		}
		return listIdsCach;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == SELECT_PHOTO && resultCode == RESULT_OK
				&& null != data) {
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };

			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			cursor.moveToFirst();

			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);

			String mPicturePath = "file:///" + cursor.getString(columnIndex);
			cursor.close();
			addPicView(mPicturePath, 0, true);
		} else if (requestCode == TAKE_PHOTO && resultCode == RESULT_OK) {
			// realFile was set when the camera was launched.
			if (realFile != null) {
				String mPicturePath = "file:///" + realFile.getAbsolutePath();
				addPicView(mPicturePath, 0, true);
			}
		} else if (resultCode == RESULT_OK && requestCode == SHOW_PICTURE ) {


			// The gallery returns the paths that remain; any current path missing from it was
			// deleted there.
			ArrayList<String> stringArrayListExtra  =  data.getStringArrayListExtra("paths");


			int size = listUrls.size();
			// After a removal, i and size are lowered so the element that moved into slot i is
			// checked next; with [A, B, C] and [A, C] returned, B goes at index 1, then C is
			// checked at index 1 and size is 2.
			for (int i = 0; i < size ; i++) {
					if(!stringArrayListExtra.contains(listUrls.get(i))){
						markhashMap.remove(listUrls.get(i));
						listUrls.remove(i);
						mContainImages.removeViewAt(i);
						--i;
						--size;
						picNumber--;
					}
			}
			// The counter is hidden when no image is left.
			if(picNumber == 0){

				mTvImageCount.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Rebuilt on each addPicView call and read by the upload threads it starts.
	 */
	String uploadParas = "";

	/**
	 * Registers the path as pending, adds the thumbnail at once and lets the loader's callback
	 * settle the mark: existing images just get their ID back, and new ones are compressed to a
	 * file and uploaded on a worker thread.
	 */
	private void addPicView(final String picturePath, final Integer pictureId, final boolean isNewPhoto) {
		View item = inflater.inflate(R.layout.view_image_item, null);
		ImageView mIvPhoto = (ImageView) item.findViewById(R.id.iv_photo);
		final ProgressBar mPdIcon = (ProgressBar) item.findViewById(R.id.pd_icon);
		final ImageView mIvIcon = (ImageView) item.findViewById(R.id.iv_icon);

		try {
			// Upload parameters: the question ID plus the user and subject of the current account.
			JSONObject jobj = new JSONObject();
			jobj.put("QuestionId", mRealQuestionId);
			jobj.put("UserId", ExamApplication.getAccountInfo().userId);
			jobj.put("SubjectId", ExamApplication.getAccountInfo().subjectId);
			uploadParas = jobj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The pending mark blocks save until the loader callback or the upload replaces it.
		markhashMap.put(picturePath, 0);

		ExamApplication.imageLoader.displayImage(picturePath, mIvPhoto,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
												FailReason failReason) {
						// An existing image that fails to load still gets its ID back, so it
						// neither blocks save nor counts as deleted.
						if (!isNewPhoto) {
							markhashMap.put(picturePath, pictureId);
						}
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
												  final Bitmap loadedImage) {

						if (!isNewPhoto) {
							markhashMap.remove(picturePath);
							markhashMap.put(picturePath, pictureId);
							mPdIcon.setVisibility(View.GONE);
							mIvIcon.setVisibility(View.VISIBLE);
						} else {
							// The bitmap as decoded by the loader is recompressed to a time-named
							// JPEG on external storage, then sent as base64.
							final File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+ "/Exam8", DateFormat.format("yyyy-MM-dd-hh-mm-ss", new Date()) + ".jpg");
							file.getParentFile().mkdirs();

							NewPaperNoteEditAcitvity.compressBmpToFile(loadedImage, file);
							new Thread() {
								@Override
								public void run() {
									try {
										String response = getPhoneInfo(NewPaperNoteEditAcitvity.getEncodedFileContent(file),uploadParas);
										try {
											JSONObject jobj = new JSONObject(response);
											if ("1".equals(jobj.getString("S"))) {
												// The server's ImageId replaces the 0 mark; the map
												// is written on this worker thread and read on the
												// UI thread at save time.
												final int imageId = jobj.getInt("ImageId");
												markhashMap.remove(picturePath);
												markhashMap.put(picturePath, imageId);

												runOnUiThread(new Runnable() {
													@Override
													public void run() {
														mPdIcon.setVisibility(View.GONE);
														mIvIcon.setVisibility(View.VISIBLE);
													}
												});
											} else {
												// -1 lets save proceed without this image, and both
												// icons are hidden.
												markhashMap.put(picturePath, -1);
												runOnUiThread(new Runnable() {
													@Override
													public void run() {
														mPdIcon.setVisibility(View.GONE);
														mIvIcon.setVisibility(View.GONE);

													}
												});
											}
										} catch (Exception e) {
											e.printStackTrace();
											markhashMap.put(picturePath, -1);
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													mPdIcon.setVisibility(View.GONE);
													mIvIcon.setVisibility(View.GONE);
													MyToast.show(getApplicationContext(), "图片上传失败", Toast.LENGTH_SHORT);

												}
											});
										}
									} catch (IOException e) {
										e.printStackTrace();
										// Marked -1 so this image no longer blocks the save.
										markhashMap.put(picturePath, -1);
									} catch (XmlPullParserException e) {
										e.printStackTrace();
										markhashMap.put(picturePath, -1);
									} catch (Exception e) {
										// 其他异常同样标记为上传失败
										markhashMap.put(picturePath, -1);
									}
								}
							}.start();
						}

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});

		// Added before loading ends, so the path order matches the order in which items are added
		// to the container.
		listUrls.add(picturePath);
		mIvPhoto.setClickable(true);
		mIvPhoto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The gallery gets every path and the tapped index; canDelete lets it remove
				// images, handled in the SHOW_PICTURE branch.
				Intent intent = new Intent(NewPaperNoteEditAcitvity.this, GalleryActivity.class);
				int index = listUrls.indexOf(picturePath);
				intent.putExtra("index", index);

				intent.putStringArrayListExtra("paths", listUrls);
				intent.putExtra("canDelete", true);
				startActivityForResult(intent, SHOW_PICTURE);
				overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
			}
		});
		mContainImages.addView(item, new ViewGroup.LayoutParams(view_width,
				view_width));
		picNumber++;

		// For example, the third image shows "3/4".
		mTvImageCount.setText(picNumber + "/4");
		mTvImageCount.setVisibility(View.VISIBLE);

	}

	/**
	 * Reads the whole file and base64-encodes it with DEFAULT flags, which insert line breaks into
	 * the text.
	 */
	public static String getEncodedFileContent(File f) {
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(f);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		byte[] encodeBytes = Base64.encode(getBytesFromInputStream(fis),
				Base64.DEFAULT);
		String result = null;
		try {
			result = new String(encodeBytes, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Copies the stream in 1 KB chunks until read returns -1 and closes both streams; toByteArray
	 * still works after a ByteArrayOutputStream is closed.
	 */
	public static byte[] getBytesFromInputStream(InputStream is) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[1024];
			int len;
			while ((len = is.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (bos != null)
					bos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (is != null)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return bos.toByteArray();
	}

	/**
	 * 保存方法
	 */
	public static void compressBmpToFile(Bitmap bmp, File file) {
		// Starts at quality 100 and lowers it by 10 while the output is over 300 KB, never going
		// below 20; outputs of 900, 400 and then 280 KB stop at quality 80. Integer division means
		// 307,500 bytes counts as 300 KB and passes.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int options = 100;
		bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);
		while (baos.toByteArray().length / 1024 > 300) { // 循环判断如果压缩后图片是否大于300kb,大于继续压缩
			baos.reset(); // 重置baos即清空baos
			options -= 10;// 每次都减少10
			bmp.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中

			if (options <= 20)
				break;
		}
		try {
			// Write errors are only printed, so the caller goes on to read whatever file exists.
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(baos.toByteArray());
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * SOAP 1.1 call to FileUploadImg with the base64 image in fs and the JSON parameters in paras;
	 * dotNet selects .NET-style encoding, and network and parse errors go to the caller.
	 */
	public String getPhoneInfo(String image, String paras) throws IOException,
			XmlPullParserException {
		String nameSpace = "http://tempuri.org/";
		String methodName = "FileUploadImg";
		final String SOAP_ACTION = nameSpace + methodName;
		SoapObject request = new SoapObject(nameSpace, methodName);

		request.addProperty("fs", image);
		request.addProperty("paras", paras);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		new MarshalDate().register(envelope);

		envelope.dotNet = true;
		envelope.bodyOut = request;
		envelope.setOutputSoapObject(request);

		AndroidHttpTransport hts = new AndroidHttpTransport(ExamApplication.url_api566+ "/tiku/UploadImage.asmx");

		hts.call(SOAP_ACTION, envelope);

		Object o = envelope.getResponse();

		return o.toString();
	}
	/**
	 * Same service and envelope setup as getPhoneInfo, calling UpdateNoteState with the single
	 * paras property built in saveBianJi.
	 */
	public String postNote(String paras) throws IOException,
			XmlPullParserException {
		String nameSpace = "http://tempuri.org/";
		String methodName = "UpdateNoteState";
		final String SOAP_ACTION = nameSpace + methodName;
		SoapObject request = new SoapObject(nameSpace, methodName);

		request.addProperty("paras", paras);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		new MarshalDate().register(envelope);

		envelope.dotNet = true;
		envelope.bodyOut = request;
		envelope.setOutputSoapObject(request);

		AndroidHttpTransport hts = new AndroidHttpTransport(ExamApplication.url_api566 + "/tiku/UploadImage.asmx");
		hts.call(SOAP_ACTION, envelope);

		Object o = envelope.getResponse();

		return o.toString();

	}



}
