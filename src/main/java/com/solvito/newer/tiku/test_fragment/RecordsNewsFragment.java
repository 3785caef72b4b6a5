/*
 * Shows a per-subject list of the user's latest wrong questions, favorites or notes, chosen by the
 * "type" extra (1, 2 or 3) of the host activity's intent, and lets the user open, practise or
 * delete entries. initData reads type and SubjectId, sets up the bottom practice button and starts
 * GetRecordListsRunnable through Utils.executeTask. The runnable downloads and parses JSON into
 * NewPaperNoteInfo rows and posts them to mHandler, which replaces newLists and refreshes
 * RecordsNewAdapter or shows an empty hint. A long press confirms a delete, drops the row from
 * newLists at once and runs a type-specific request whose answer only shows a toast through its
 * own handler. newLists is shared by the adapter, the listeners and mHandler, and is changed only
 * inside their callbacks.
 */
package com.solvito.newer.tiku.test_fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.inter.OnFragmentClick;
import com.solvito.newer.tiku.test_activity.NewPaperNoteTransActivity;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.AccountInfo;
import com.solvito.tiku.info.NewPaperNoteInfo;
import com.solvito.tiku.json.SingleQuestionCollectParser;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.ExamTextView;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecordsNewsFragment extends BaseFragment {
	/**
	 * mHandler's switch uses the literals 1 and 2 directly, which hold the same values as SUCCESS
	 * and FAILED.
	 */
	private static final int FAILED = 2;
	private static final int SUCCESS = 1;
	/**
	 * Stays -1 until initData reads the intent extra. Each listener, the adapter and the URL
	 * builder switch on it, so a missing extra leaves click and delete cases unmatched.
	 */
	private int type = -1;
	private View line;
	private RelativeLayout bottom_btn;
	private RecordsNewAdapter mRecordsNewAdapter;
	private ListView mRecordsNewsListView;
	/**
	 * Backing list of the adapter. Positions passed to the click listeners index into it, so it
	 * must only be replaced or shortened together with notifyDataSetChanged.
	 */
	private List<NewPaperNoteInfo> newLists = new ArrayList<>();
	private TextView bottom_text;
	/**
	 * Sent to the server as text in every request URL, as an int in the practice bundle, and as a
	 * string in the analysis bundle.
	 */
	private int subjectId = -1;
	private View mMainView;

	private final int RemarkSucess = 1;
	private final int RemarkFailed = 2;
	/**
	 * Remark, error and collect handlers share the values 1 and 2 for success and failure, so each
	 * handler must only receive messages from its own runnable. A delete's answer can come after the
	 * screen is left, so each returns when the fragment is detached: its toast needs the activity.
	 */
	private Handler mQuestionRemarkHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!isAdded()) {
				return;
			}
			switch (msg.what) {
			case RemarkSucess:
				MyToast.show(getActivity(), "删除成功", Toast.LENGTH_SHORT);
				break;
			case RemarkFailed:
				MyToast.show(getActivity(), "删除失败", Toast.LENGTH_SHORT);
				break;
			}
		}
	};
	private final int ErrorSucess = 1;
	private final int ErrorFailed = 2;
	/**
	 * Same pattern as the remark handler, fed only by RemoveErroQuestion. The detached check
	 * matters here too, because the toast calls getActivity().
	 */
	private Handler mQuestionErrorHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!isAdded()) {
				return;
			}
			switch (msg.what) {
			case ErrorSucess:
				MyToast.show(getActivity(), "删除成功", Toast.LENGTH_SHORT);
				break;
			case ErrorFailed:
				MyToast.show(getActivity(), "删除失败", Toast.LENGTH_SHORT);
				break;
			}
		}
	};
	private final int CollectSucess = 1;
	private final int CollectFailed = 2;
	/**
	 * On success, arg1 carries the IsFavor flag the request was sent with: 0 gives the "cancelled"
	 * text and any other value the "collected" text. Deletes from the favorites list always send
	 * 0.
	 */
	private Handler mQuestionCollectHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (!isAdded()) {
				return;
			}
			switch (msg.what) {
			case CollectSucess:
				int IsFavor = msg.arg1;
				if (IsFavor == 0) {
					MyToast.show(getActivity(),
							getString(R.string.collect_cancel), Toast.LENGTH_SHORT);
				} else {
					MyToast.show(getActivity(),
							getString(R.string.collect_sucess), Toast.LENGTH_SHORT);
				}
				break;
			case CollectFailed:
				MyToast.show(getActivity(),
						getString(R.string.collect_failed), Toast.LENGTH_SHORT);
				break;
			}
		}
	};
	/**
	 * Message 1 carries the reloaded rows, which replace the shown list here on the main thread,
	 * and message 2 means it is empty or failed; an empty result is rerouted to 2 so both cases
	 * show the same hint screen.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				newLists.clear();
				// The cast matches what GetRecordListsRunnable posts with obtainMessage(1, list).
				// Copying into newLists keeps the adapter bound to the same list instance.
				newLists.addAll((List<NewPaperNoteInfo>) msg.obj);
				mRecordsNewAdapter.notifyDataSetChanged();
				if (newLists.size() > 0) {
					showContentView(true);
				} else if (newLists.size() == 0) {
					mHandler.sendEmptyMessage(2);
				} else {
					mHandler.sendEmptyMessage(2);
				}
				break;
			case 2:
				String emptyHint = "重新加载";
				switch (type) {
				case 1:
					emptyHint = "暂无错题";
					break;
				case 2:
					emptyHint = "暂无收藏";
					break;
				case 3:
					emptyHint = "暂无笔记";
					break;
				}
				// The retry click shows the loading view again and reruns the same download, so a
				// failed load can be repeated from the hint screen.
				showHideEmpty(true, emptyHint, new OnFragmentClick() {

					@Override
					public void onClick() {
						showHideLoading(true);
						Utils.executeTask(new GetRecordListsRunnable());
					}
				});
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is handed to the base class through setContentView, and the base onCreateView
		// supplies the view actually returned.
		mMainView = inflater.inflate(R.layout.fragment_records_news,
				null);
		setContentView(mMainView);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView looks up views in the inherited mainView, not in mMainView, and initData needs
		// those views and the listeners already wired, so this order is required.
		initView();
		initData();
	}

	@Override
	public void onUserVisible() {
		super.onUserVisible();
		// Reloads on each visible callback without showing the loading view, on top of the initial
		// load in initData.
		Utils.executeTask(new GetRecordListsRunnable());
	}

	private void initView() {
		line = mainView.findViewById(R.id.line);
		bottom_btn = (RelativeLayout) mainView.findViewById(R.id.bottom_btn);
		bottom_text = (TextView) mainView.findViewById(R.id.bottom_text);
		// Only types 1 and 2 have a case. For type 3, initData hides the button, so a click
		// produces nothing.
		bottom_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				switch (type) {

				case 1:
					// 错题
					bundle.putInt("SubjectID", subjectId);
					bundle.putString("DisplayTitle", "错题练习");
					// Besides the bundle, the title is also written into the shared AccountInfo
					// held by ExamApplication, where other screens can read it.
					AccountInfo accountInfo = ExamApplication.getAccountInfo();
					accountInfo.displayTitle = "错题练习";
					ExamApplication.setAccountInfo(accountInfo);
					// ExamType 40 goes with wrong-question practice and 39 with favorites
					// practice. The item click uses the same pairing.
					bundle.putInt("ExamType", 40);
					bundle.putString("ParseMark", "PaperResult");
					IntentUtil.startDisplayPapersForAcitvity(getActivity(),
							bundle);
					break;
				case 2:
					// 收藏
					bundle.putInt("SubjectID", subjectId);
					bundle.putString("DisplayTitle", "收藏练习");
					AccountInfo accountInfo1 = ExamApplication.getAccountInfo();
					accountInfo1.displayTitle = "收藏练习";
					ExamApplication.setAccountInfo(accountInfo1);
					bundle.putInt("ExamType", 39);
					bundle.putString("ParseMark", "PaperResult");
					IntentUtil.startDisplayPapersForAcitvity(getActivity(),
							bundle);
					break;
				}
			}

		});
		mRecordsNewsListView = (ListView) mainView
				.findViewById(R.id.records_news_list);
		mRecordsNewsListView.setLongClickable(true);
		mRecordsNewsListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						switch (type) {
						case 1:
							// 错题
							Bundle bundle = new Bundle();
							bundle.putString("DisplayTitle", "最新错题");
							bundle.putInt("ExamType", 40);
							bundle.putString("ParseMark", "PaperResult");
							bundle.putBoolean("AnalysisModle", true);
							// Unlike the practice button, SubjectID and QuestionID are sent here
							// as strings.
							bundle.putString("SubjectID", subjectId + "");
							bundle.putBoolean("isbaogao", false);
							bundle.putString("QuestionID", newLists
									.get(position).QuestionId + "");
							IntentUtil.startDisplayAnalysisActivity(
									getActivity(), bundle);
							break;
						case 2:
							// 收藏
							Bundle bundle1 = new Bundle();
							bundle1.putString("DisplayTitle", "最新收藏");
							bundle1.putInt("ExamType", 39);
							bundle1.putString("ParseMark", "PaperResult");
							bundle1.putBoolean("AnalysisModle", true);
							bundle1.putString("SubjectID", subjectId + "");
							bundle1.putBoolean("isbaogao", false);
							bundle1.putString("QuestionID", newLists
									.get(position).QuestionId + "");
							IntentUtil.startDisplayAnalysisActivity(
									getActivity(), bundle1);
							break;
						case 3:
							// 笔记
							Intent intent = new Intent(getActivity(),
									NewPaperNoteTransActivity.class);

							// The whole list goes across as one Serializable extra, together with
							// the tapped index, so the note screen can page through all notes
							// starting from this one.
							intent.putExtra("NewPaperNoteInfoS",
									(Serializable) newLists);
							intent.putExtra("index", position);
							intent.putExtra("SubjectId", subjectId);

							// The answer comes back to this fragment under request code 1365. The
							// transition must be set right after starting the activity so that it
							// applies to that activity.
							startActivityForResult(intent, 1365);
							getActivity()
									.overridePendingTransition(
											R.anim.animation_right_in,
											R.anim.animation);
							break;
						}
					}
				});
		mRecordsNewsListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, final int position, long id) {
						DialogUtils dialogUtils = new DialogUtils(
								getActivity(), 2, "确认删除吗？",
								new String[] { "取消", "确认" }, true,
								new OnDialogListener() {

									@Override
									public void onRightButton() {
										// Checked before anything is removed, so with no network
										// the row stays and no request starts.
										if (!Utils.isNetConnected(getActivity())) {
											MyToast.show(getActivity(),
													"请检查网络连接", 1000);
											return;
										}
										switch (type) {
										case 1:
											// 错题
											Utils.executeTask(new RemoveErroQuestion(
													newLists.get(position).QuestionId));
											break;
										case 2:
											// An IsFavor of 0 asks the server to drop the
											// favorite, so deleting from the favorites list works
											// as an un-collect.
											Utils.executeTask(new SingleQuestionCollectRunnable(
													subjectId + "",
													ExamApplication
															.getAccountInfo().userId,
													newLists.get(position).QuestionId
															+ "", 0));
											break;
										case 3:
											Utils.executeTask(new RemarkDelRunnable(
													newLists.get(position).RemarkId));
											break;
										}
										// The row is removed right away, whatever the server later
										// answers. A failed request only shows a toast and leaves
										// the row gone until the next reload. The request
										// arguments above are read before this removal, while
										// position still points at the same entry.
										newLists.remove(position);
										mRecordsNewAdapter.notifyDataSetChanged();
										// Removing the last row shows the same empty hint as an
										// empty download, via message 2.
										if (newLists.size() == 0) {
											mHandler.sendEmptyMessage(2);
										}
									}

									@Override
									public void onLeftButton() {
									}
								});
						dialogUtils.setPostiveTextColor(R.attr.new_wenzi_cheng);
						dialogUtils.setNegativeTextColor(R.attr.new_wenzi_qian);
						// Returning true consumes the long press.
						return true;
					}
				});
	}

	private void initData() {
		mRecordsNewAdapter = new RecordsNewAdapter();
		mRecordsNewsListView.setAdapter(mRecordsNewAdapter);
		// Both extras come from the host activity's intent, not from fragment arguments, so any
		// activity hosting this fragment must supply them.
		type = getActivity().getIntent().getIntExtra("type", -1);
		subjectId = getActivity().getIntent().getIntExtra("SubjectId", -1);
		switch (type) {
		case 1:// 错题
			line.setVisibility(View.VISIBLE);
			bottom_btn.setVisibility(View.VISIBLE);
			bottom_text.setText("错题练习");
			break;
		case 2:// 收藏
			line.setVisibility(View.VISIBLE);
			bottom_btn.setVisibility(View.VISIBLE);
			bottom_text.setText("收藏练习");
			break;
		case 3:// 笔记
			line.setVisibility(View.GONE);
			bottom_btn.setVisibility(View.GONE);
			break;
		}
		// The loading view is shown before the worker starts. mHandler later swaps it for either
		// the content or the empty hint.
		showHideLoading(true);
		Utils.executeTask(new GetRecordListsRunnable());
	}

	/**
	 * Binds rows straight from newLists. getItemId returns the position, so ids are not stable
	 * across reloads or deletes.
	 */
	private class RecordsNewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return newLists.size();
		}

		@Override
		public Object getItem(int position) {
			return newLists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				// A holder is built once per inflated row, including three ImageViews that are
				// reused on every later bind of that row.
				viewHolder = new ViewHolder();
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.item_records_new, null);
				viewHolder.Origin = (ColorTextView) convertView
						.findViewById(R.id.Origin);
				viewHolder.tv_Question_content = (TextView) convertView
						.findViewById(R.id.tv_Question_content);
				viewHolder.tv_question_introduce_content = (ExamTextView) convertView
						.findViewById(R.id.tv_question_introduce_content);
				viewHolder.QuestionOptions = (LinearLayout) convertView
						.findViewById(R.id.question_options);
				viewHolder.Images = (LinearLayout) convertView
						.findViewById(R.id.images);
				viewHolder.DataTime = (TextView) convertView
						.findViewById(R.id.date_time);
				viewHolder.img1 = new ImageView(getActivity());
				viewHolder.img2 = new ImageView(getActivity());
				viewHolder.img3 = new ImageView(getActivity());
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// A position past the end falls back to the last row. With 3 rows and position 3, it
			// binds index 2.
			int i = position >= newLists.size() ? newLists.size() - 1 : position;
			NewPaperNoteInfo newPaperNoteInfo = newLists.get(i);
			switch (type) {
			case 1:
			case 2:
				viewHolder.Origin.setText(newPaperNoteInfo.Origin);
				viewHolder.Origin.setVisibility(View.VISIBLE);
				// Titles with an "<img " tag go to ExamTextView, which is initialised with the
				// activity before each setText. Other titles are shown through Html.fromHtml in a
				// plain TextView, and only one of the two views is visible at a time.
				if (newPaperNoteInfo.QuestionTitle
						.contains("<img ")) {
					viewHolder.tv_Question_content.setVisibility(View.GONE);
					viewHolder.tv_question_introduce_content
							.setVisibility(View.VISIBLE);
					viewHolder.tv_question_introduce_content.init(getActivity());
					viewHolder.tv_question_introduce_content
							.setText(newPaperNoteInfo.QuestionTitle);
				} else {
					viewHolder.tv_Question_content.setVisibility(View.VISIBLE);
					viewHolder.tv_question_introduce_content
							.setVisibility(View.GONE);
					String strQuestionStemContent = newPaperNoteInfo.QuestionTitle;
					// The rewrite runs only when "underline" appears in the title. It turns
					// matching underline spans into <u> tags, which Html.fromHtml renders, and
					// turns every closing </span> into </u>.
					if (strQuestionStemContent.contains("underline")) {
						// 替换下划线
						strQuestionStemContent = strQuestionStemContent
								.replaceAll(
										"<span style=\"text-decoration:\\s*underline;\\s*\">",
										"<u>").replace("</span>", "</u>");
					}
					viewHolder.tv_Question_content.setText(Html
							.fromHtml(strQuestionStemContent));
				}
				resetOptinsVIew(newPaperNoteInfo.QuestionOptions,
						viewHolder.QuestionOptions);
				break;
			case 3:
				// Notes show only their remark text. The options container is not touched here, so
				// it keeps whatever a recycled row last showed.
				viewHolder.Origin.setVisibility(View.GONE);
				viewHolder.tv_Question_content.setVisibility(View.VISIBLE);
				viewHolder.tv_question_introduce_content
						.setVisibility(View.GONE);
				viewHolder.tv_Question_content.setText(newPaperNoteInfo.Remark);
				break;
			}
			// The image strip is cleared first, because the holder's ImageViews may still be
			// attached from an earlier bind of this row.
			viewHolder.Images.removeAllViews();
			// At most three images are shown. For example, with a screen width of 1080 and
			// dip2px(60) giving 180, each image is a square of (1080 - 180) / 3 = 300, followed by
			// a 10dp end margin.
			for (int j = 0; j < newPaperNoteInfo.Images.size() && j < 3; j++) {
				if (j == 0) {
					viewHolder.img1.setScaleType(ImageView.ScaleType.CENTER_CROP);
					ExamApplication.imageLoader.displayImage(
							newPaperNoteInfo.Images.get(j), viewHolder.img1,
							Utils.subjectlogo);
					int width = UiUtil.getScreenWidth();
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							(width - Utils.dip2px(getActivity(), 60)) / 3,
							(width - Utils.dip2px(getActivity(), 60)) / 3);
					params.setMarginEnd(Utils.dip2px(getActivity(), 10));
					viewHolder.Images.addView(viewHolder.img1, params);
				}
				if (j == 1) {
					viewHolder.img2.setScaleType(ImageView.ScaleType.CENTER_CROP);
					ExamApplication.imageLoader.displayImage(
							newPaperNoteInfo.Images.get(j), viewHolder.img2,
							Utils.subjectlogo);
					int width = UiUtil.getScreenWidth();
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							(width - Utils.dip2px(getActivity(), 60)) / 3,
							(width - Utils.dip2px(getActivity(), 60)) / 3);
					params.setMarginEnd(Utils.dip2px(getActivity(), 10));
					viewHolder.Images.addView(viewHolder.img2, params);
				}
				if (j == 2) {
					viewHolder.img3.setScaleType(ImageView.ScaleType.CENTER_CROP);
					ExamApplication.imageLoader.displayImage(
							newPaperNoteInfo.Images.get(j), viewHolder.img3,
							Utils.subjectlogo);
					int width = UiUtil.getScreenWidth();
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							(width - Utils.dip2px(getActivity(), 60)) / 3,
							(width - Utils.dip2px(getActivity(), 60)) / 3);
					params.setMarginEnd(Utils.dip2px(getActivity(), 10));
					viewHolder.Images.addView(viewHolder.img3, params);
				}
			}
			viewHolder.DataTime.setText(newPaperNoteInfo.DataTime);
			return convertView;
		}
	}

	/**
	 * Rebuilds the option rows inside the given container from scratch on every bind.
	 */
	private void resetOptinsVIew(ArrayList<String> questionOptions,
			LinearLayout new_paper_note_options) {
		// An empty option list hides the container, and a non-empty list shows it again, so a
		// recycled row that was hidden once shows its options.
		if (questionOptions != null && questionOptions.size() != 0) {
			// Clears the options a recycled row showed for its earlier item before adding the new
			// ones.
			new_paper_note_options.removeAllViews();
			new_paper_note_options.setVisibility(View.VISIBLE);
			for (int i = 0; i < questionOptions.size(); i++) {
				String text = questionOptions.get(i);
				// Options containing an "<img " tag use the inflated symbol text view, which is
				// initialised with the activity. Other options become plain TextViews with 15sp
				// text, extra line spacing (add 1, multiply 1.2) and a 5dp left padding.
				if (text.contains("<img ")) {

					View view = LayoutInflater.from(getActivity()).inflate(
							R.layout.view_symbol_textview, null);
					ExamTextView tv_question_xuanxiang = (ExamTextView) view
							.findViewById(R.id.tv_question_xuanxiang);
					tv_question_xuanxiang.init(getActivity());
					tv_question_xuanxiang.setText(text);
					new_paper_note_options.addView(view);
				} else {
					TextView tv = new TextView(getActivity());
					tv.setText(text);
					tv.setTextColor(getActivity().getResources().getColor(
							R.color.ebpay_text_666666));
					tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
					// 行间距
					tv.setLineSpacing(1, 1.2f);
					tv.setPadding(Utils.dip2px(getActivity(), 5), 0, 0, 0);
					tv.setGravity(Gravity.LEFT);
					new_paper_note_options.addView(tv);
				}
			}
		} else {
			new_paper_note_options.setVisibility(View.GONE);
		}
	}

	/**
	 * Holds the views of one row so getView can skip findViewById on recycled rows. Origin and the
	 * options container are hidden for notes.
	 */
	class ViewHolder {
		ColorTextView Origin;
		TextView tv_Question_content;
		ExamTextView tv_question_introduce_content;
		LinearLayout QuestionOptions;
		LinearLayout Images;
		ImageView img1;
		ImageView img2;
		ImageView img3;
		TextView DataTime;
	}

	/**
	 * Runs on a worker started by Utils.executeTask. Every outcome reaches the UI through
	 * mHandler: message 1 with the parsed list, or message 2.
	 */
	class GetRecordListsRunnable implements Runnable {

		@Override
		public void run() {
			// getString inside getRecordListsURL needs the fragment attached, so a run that starts
			// after detach stops here.
			if (!isAdded()) {
				return;
			}
			String url = getRecordListsURL();
			try {
				HttpDownload downloader = new HttpDownload(url);
				String content = downloader.getContent();
				Log.v("GetRecordListsRunnable", "content = " + content);
				// parser content
				List<NewPaperNoteInfo> list = new ArrayList<>();
				// Any failure here sends message 2 and shows the empty hint. That covers a network
				// error, invalid JSON, or a row without a QuestionOptions or RemarkImages array,
				// since getJSONArray throws for those.
				JSONObject jsonObject = new JSONObject(content);
				if (jsonObject.has("Question")) {
					JSONArray jsonArray = jsonObject.optJSONArray("Question");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsb = jsonArray.getJSONObject(i);
						NewPaperNoteInfo newPaperNoteInfo = new NewPaperNoteInfo();
						newPaperNoteInfo.QuestionId = jsb
								.optString("QuestionId");
						newPaperNoteInfo.Origin = jsb.optString("Origin");
						if (newPaperNoteInfo.Origin != null) {
							newPaperNoteInfo.Origin = newPaperNoteInfo.Origin
									.trim();
						}
						newPaperNoteInfo.DataTime = jsb.optString("DataTime");
						if (newPaperNoteInfo.DataTime != null) {
							newPaperNoteInfo.DataTime = newPaperNoteInfo.DataTime
									.trim();
						}
						newPaperNoteInfo.QuestionTitle = jsb
								.optString("QuestionTitle");
						if (newPaperNoteInfo.QuestionTitle != null) {
							newPaperNoteInfo.QuestionTitle = newPaperNoteInfo.QuestionTitle
									.trim();
						}
						JSONArray jsonArrayQuestionOptions = jsb
								.getJSONArray("QuestionOptions");
						if (jsonArrayQuestionOptions != null) {
							ArrayList<String> QuestionOptions = new ArrayList<>();
							for (int k = 0; k < jsonArrayQuestionOptions
									.length(); k++) {
								String QuestionOption = jsonArrayQuestionOptions
										.getString(k);
								// Empty option strings are dropped, and the rest are trimmed. For
								// ["A. x ", ""] the row keeps only "A. x".
								if (!TextUtils.isEmpty(QuestionOption)) {
									QuestionOptions.add(QuestionOption.trim());
								}
							}
							newPaperNoteInfo.QuestionOptions.clear();
							newPaperNoteInfo.QuestionOptions.addAll(QuestionOptions);
						}
						newPaperNoteInfo.IsContext = jsb
								.optBoolean("IsContext");
						newPaperNoteInfo.ContextId = jsb.optInt("ContextId");
						JSONArray jsonArrayImage = jsb
								.getJSONArray("RemarkImages");
						if (jsonArrayImage != null) {
							ArrayList<String> images = new ArrayList<>();
							ArrayList<Integer> imagesIDs = new ArrayList<>();
							// ImgPath and ImgId are added at the same index, so Images and
							// ImagesID stay parallel. The adapter shows only the first three
							// paths.
							for (int j = 0; j < jsonArrayImage.length(); j++) {
								JSONObject imageObject = jsonArrayImage
										.optJSONObject(j);
								String img = imageObject.optString("ImgPath");
								images.add(img);
								imagesIDs.add(imageObject.optInt("ImgId"));
							}
							newPaperNoteInfo.Images.clear();
							newPaperNoteInfo.Images.addAll(images);
							newPaperNoteInfo.ImagesID.clear();
							newPaperNoteInfo.ImagesID.addAll(imagesIDs);
						}
						// Remark and the id under the key "ReMarkId" are set only when present, so
						// other rows keep the defaults from NewPaperNoteInfo.
						if (jsb.has("Remark")) {
							newPaperNoteInfo.Remark = jsb.optString("Remark");
						}
						if (jsb.has("ReMarkId")) {
							newPaperNoteInfo.RemarkId = jsb.optInt("ReMarkId");
						}
						list.add(newPaperNoteInfo);
					}

					mHandler.obtainMessage(1, list).sendToTarget();
				}
			} catch (Exception e) {
				mHandler.sendEmptyMessage(2);
				e.printStackTrace();
			}
		}

		/**
		 * Types 1 and 2 use their own URL templates. Type 3 and any other value fall back to the
		 * notes template, each filled with subjectId as text.
		 */
		private String getRecordListsURL() {
			String url = "";
			switch (type) {
			case 1:// 错题
				url = String.format(getString(R.string.url_news_cuoti), subjectId
						+ "");
				break;
			case 2:// 收藏
				url = String.format(getString(R.string.url_news_shoucang), subjectId
						+ "");
				break;
			case 3:// 笔记
				url = String.format(getString(R.string.url_news_biji), subjectId
						+ "");
				break;
			default:
				url = String.format(getString(R.string.url_news_biji), subjectId
						+ "");
				break;
			}
			return url;
		}
	}

	/**
	 * Sends a favorite or un-favorite request for one question. Its result goes only to
	 * mQuestionCollectHandler, as CollectSucess with IsFavor in arg1, or as CollectFailed.
	 */
	class SingleQuestionCollectRunnable implements Runnable {
		String SubjectId;
		int UserId;
		String RealQuestionId;
		int IsFavor;

		public SingleQuestionCollectRunnable(String subjectId, int userId,
				String realQuestionId, int isFavor) {
			this.SubjectId = subjectId;
			this.UserId = userId;
			this.RealQuestionId = realQuestionId;
			this.IsFavor = isFavor;
		}

		@Override
		public void run() {
			if (!isAdded()) {
				return;
			}
			// The secure code is built from the fixed string "GetArticleList" and appended after
			// the formatted URL, not passed as a format argument.
			String Md5 = Utils.buildSecureCode("GetArticleList");
			String url = getSingleQuestionCollect(Md5);
			try {
				HttpDownload downloader = new HttpDownload(url);
				SingleQuestionCollectParser singleQuestionCollectParser = new SingleQuestionCollectParser();
				boolean bFavored = singleQuestionCollectParser
						.parser(downloader.getContent());
				Message msg = new Message();
				// Success depends only on the boolean returned by SingleQuestionCollectParser. A
				// parser exception is treated the same as false.
				if (bFavored) {
					msg.what = CollectSucess;
					msg.arg1 = IsFavor;
					mQuestionCollectHandler.sendMessage(msg);
				} else {
					mQuestionCollectHandler.sendEmptyMessage(CollectFailed);
				}
			} catch (Exception e) {
				mQuestionCollectHandler.sendEmptyMessage(CollectFailed);
				e.printStackTrace();
			}
		}

		/**
		 * Format arguments go in the order subject, user, question, flag, so the order must match
		 * the url_single_question_collect template.
		 */
		private String getSingleQuestionCollect(String md5) {
			String url = String.format(
					getString(R.string.url_single_question_collect), SubjectId,
					UserId + "", RealQuestionId, IsFavor + "") + md5;
			return url;
		}
	}

	/**
	 * Deletes one question from the wrong-question list on the server. Only the RemoveErrorResult
	 * object's "S" field equal to "1" counts as success.
	 */
	class RemoveErroQuestion implements Runnable {

		String RealQuestionId;

		public RemoveErroQuestion(String realQuestionId) {
			this.RealQuestionId = realQuestionId;
		}

		@Override
		public void run() {
			if (!isAdded()) {
				return;
			}
			String Md5 = Utils.buildSecureCode("GetArticleList");
			String Url = getRemoveErroURL(Md5);
			try {
				HttpDownload downloader = new HttpDownload(Url);
				String downloadContent = downloader.getContent();
				JSONObject jsonObject = new JSONObject(downloadContent);
				if (jsonObject.has("RemoveErrorResult")) {
					if ("1".equals(jsonObject.optJSONObject("RemoveErrorResult")
							.optString("S"))) {
						mQuestionErrorHandler.sendEmptyMessage(ErrorSucess);
					} else {
						mQuestionErrorHandler.sendEmptyMessage(ErrorFailed);
					}
				} else {
					// A reply without RemoveErrorResult, another "S" value, or any exception all
					// report ErrorFailed.
					mQuestionErrorHandler.sendEmptyMessage(ErrorFailed);
				}
			} catch (Exception e) {
				mQuestionErrorHandler.sendEmptyMessage(ErrorFailed);
			}
		}

		private String getRemoveErroURL(String md5) {
			// The user id is read from ExamApplication when the URL is built on the worker, not
			// when the row was long-pressed.
			String url = String.format(getString(R.string.url_remove_erro),
					subjectId + "", ExamApplication.getAccountInfo().userId
							+ "", RealQuestionId) + md5;
			return url;
		}
	}

	/**
	 * Deletes one note by RemarkId. Success means a top-level "S" equal to "1", and everything
	 * else, exceptions included, reports RemarkFailed.
	 */
	class RemarkDelRunnable implements Runnable {

		int RemarkId;

		public RemarkDelRunnable(int remarkId) {
			this.RemarkId = remarkId;
		}

		@Override
		public void run() {
			if (!isAdded()) {
				return;
			}
			// getString needs the fragment attached, which the isAdded check above ensures at the
			// start of the run.
			String url = String.format(getString(R.string.url_DeleteNote),
					RemarkId + "");
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				String content = httpDownload.getContent();
				Log.v("RemarkDelRunnable", "content = " + content);
				JSONObject jsonObject = new JSONObject(content);
				if ("1".equals(jsonObject.optString("S"))) {
					mQuestionRemarkHandler.sendEmptyMessage(RemarkSucess);
				} else {
					mQuestionRemarkHandler.sendEmptyMessage(RemarkFailed);
				}
			} catch (Exception e) {
				mQuestionRemarkHandler.sendEmptyMessage(RemarkFailed);
				e.printStackTrace();
			}

		}
	}
}
