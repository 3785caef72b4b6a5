/*
 * Loads one category of a user's saved records for a subject (wrong answers, favourites or notes)
 * and shows them as a tree list. The category comes from the host activity's intent (type), and
 * the source section comes from the fragment arguments (titleType); together they pick the request
 * URL, the parser and the adapter settings. The download and parsing run in RecordsFenleiRunnable,
 * which reports back to mHandler; mHandler either builds the NoteTreeViewAdapter or shows an empty
 * state with a retry. An EventBus subscription re-renders the existing list when a membership
 * event arrives.
 */
package com.solvito.newer.tiku.test_fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.MemberEventBusMsg;
import com.solvito.newer.tiku.inter.OnFragmentClick;
import com.solvito.tiku.adapter.NoteTreeViewAdapter;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.NoteTreeElementInfo;
import com.solvito.tiku.json.ErrorTextBookParser;
import com.solvito.tiku.json.NoteTopicParser;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.wantiku.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The two-argument constructor needs this suppression; it also copies its values into the
 * arguments, so a fragment the system re-creates through the empty constructor still gets
 * titleType and title back.
 */
@SuppressLint("ValidFragment")
public class RecordsItem1Fragment extends BaseFragment {

	private View mMainView;
	private ListView mListView;
	private NoteTreeViewAdapter mTreeViewAdapter;
	/**
	 * A fresh copy of the parsed rows, made on each successful load; the adapter is built over
	 * this list.
	 */
	private List<NoteTreeElementInfo> lists;
	private int titleType = -1;//1专项练习  30模拟考试  10教材
	private int type = -1;//1错题 2收藏 3笔记
	private String title;
	/**
	 * Read from the intent's "SubjectId" extra and put into both the URL and the adapter; it stays
	 * -1 if the extra is missing.
	 */
	private int subjectId = -1;

	/**
	 * The system re-creates the fragment through this constructor; titleType and title then come
	 * back from the arguments in onCreateView.
	 */
	public RecordsItem1Fragment() {
	}

	@SuppressLint("ValidFragment")
	public RecordsItem1Fragment(int key, String title){
		this.titleType = key;
		this.title = title;
		Bundle args = new Bundle();
		args.putInt("titleType", key);
		args.putString("title", title);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Arguments take precedence over the constructor fields, because the fields are lost when
		// the fragment is re-created.
		if (getArguments() != null) {
			titleType = getArguments().getInt("titleType");
			title = getArguments().getString("title");
		}
		// The layout is inflated without a parent and passed to BaseFragment through
		// setContentView; the view returned is the one super.onCreateView produces.
		mMainView = inflater.inflate(R.layout.fragment_records_item1, null);
		setContentView(mMainView);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Registered here and unregistered in onDestroy, so membership events arrive for as long
		// as the fragment exists. The pager detaches and attaches it again, which runs this once
		// more on the same, already registered fragment.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		initView();
		initData();
	}

	/**
	 * mListView has to be found before any load result reaches mHandler, because the success
	 * branch uses it without a null check.
	 */
	private void initView() {
		mListView = (ListView) mMainView.findViewById(R.id.lists);
	}

	/**
	 * type and subjectId are read from the activity's intent each time the activity is created,
	 * and the loading state is shown before the background task starts.
	 */
	private void initData() {
		type = getActivity().getIntent().getIntExtra("type", -1);
		subjectId = getActivity().getIntent().getIntExtra("SubjectId", -1);
		showHideLoading(true);
		Utils.executeTask(new RecordsFenleiRunnable());
	}

	/**
	 * Only the section with titleType 10 reacts, and only when VipUtils.hasPrivilege(20) passes
	 * and an adapter already exists. It redraws the rows it already has and does not download them
	 * again.
	 */
	public void refresh() {
		switch (titleType) {
			case 10:
				if (VipUtils.hasPrivilege(20) && mTreeViewAdapter != null) {
					mTreeViewAdapter.notifyDataSetChanged();
				}
				break;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMain(MemberEventBusMsg event) {
		if (event.getType() == 2) {
			refresh();
		}
	}

	/**
	 * Runs on a task started by Utils.executeTask, both on first load and on each retry. Its only
	 * way of reporting back is to post SUECESS or FAILED to mHandler.
	 */
	class RecordsFenleiRunnable implements Runnable {

		@Override
		public void run() {
			// getString in getRecordsFenleiUrl needs the fragment to be attached, so a task that
			// starts after the fragment has been detached stops without reporting anything.
			if (!isAdded()) {
				return;
			}
			String url = getRecordsFenleiUrl();
			try {
				HttpDownload downloader = new HttpDownload(url);
				String content = downloader.getContent();
				HashMap<String, Object> hashMap;
				List<NoteTreeElementInfo> SpecialFirstList = null;
				// SpecialFirstList is filled only when type is 1–3 and titleType is 1, 30 or 10.
				// With any other combination it stays null; it is still posted as SUECESS, and the
				// handler turns that into FAILED.
				switch (type) {
					case 1:
						if (titleType == 1) {
							// NoteTopicParser takes a result name and a list name and puts its
							// rows under "SpecialFirstList". The ErrorTextBookParser branches
							// below take only a list name and read their rows from
							// "ErrorTextBook".
							NoteTopicParser spacialExamInfoParser = new NoteTopicParser("GetErrorResult", "ErrorList");
							hashMap = spacialExamInfoParser.parser(content);
							// A null map means the response could not be parsed; FAILED is sent
							// and the method returns, so no SUECESS message follows.
							if (hashMap == null) {
								mHandler.sendEmptyMessage(FAILED);
								return;
							}
							SpecialFirstList = (List<NoteTreeElementInfo>) hashMap.get("SpecialFirstList");
						} else if (titleType == 30) {
							ErrorTextBookParser parser = new ErrorTextBookParser("ErrorList");
							hashMap = parser.parse(content);
							if (hashMap == null) {
								mHandler.sendEmptyMessage(FAILED);
								return;
							}
							SpecialFirstList = (List<NoteTreeElementInfo>) hashMap.get("ErrorTextBook");
						} else if (titleType == 10) {
							ErrorTextBookParser parser = new ErrorTextBookParser("ErrorList");
							hashMap = parser.parse(content);
							if (hashMap == null) {
								mHandler.sendEmptyMessage(FAILED);
								return;
							}
							SpecialFirstList = (List<NoteTreeElementInfo>) hashMap.get("ErrorTextBook");
						}
						break;
					case 2:
						if (titleType == 1) {
							NoteTopicParser spacialExamInfoParser = new NoteTopicParser("GetFavorResult", "FavorEntityList");
							// Favourites in this section go through parserCollect instead of
							// parser.
							hashMap = spacialExamInfoParser.parserCollect(content);
							if (hashMap == null) {
								mHandler.sendEmptyMessage(FAILED);
								return;
							}
							SpecialFirstList = (List<NoteTreeElementInfo>) hashMap.get("SpecialFirstList");
						} else if (titleType == 30) {
							ErrorTextBookParser parser = new ErrorTextBookParser("FavorList");
							hashMap = parser.parse(content);
							if (hashMap == null) {
								mHandler.sendEmptyMessage(FAILED);
								return;
							}
							SpecialFirstList = (List<NoteTreeElementInfo>) hashMap.get("ErrorTextBook");
						} else if (titleType == 10) {
							ErrorTextBookParser parser = new ErrorTextBookParser("FavorList");
							hashMap = parser.parse(content);
							if (hashMap == null) {
								mHandler.sendEmptyMessage(FAILED);
								return;
							}
							SpecialFirstList = (List<NoteTreeElementInfo>) hashMap.get("ErrorTextBook");
						}
						break;
					case 3:
						if (titleType == 1) {
							NoteTopicParser spacialExamInfoParser = new NoteTopicParser("GetNoteResult", "NoteList");
							hashMap = spacialExamInfoParser.parser(content);
							if (hashMap == null) {
								mHandler.sendEmptyMessage(FAILED);
								return;
							}
							SpecialFirstList = (List<NoteTreeElementInfo>) hashMap.get("SpecialFirstList");
						} else if (titleType == 30) {
							ErrorTextBookParser parser = new ErrorTextBookParser("NoteList");
							hashMap = parser.parse(content);
							if (hashMap == null) {
								mHandler.sendEmptyMessage(FAILED);
								return;
							}
							SpecialFirstList = (List<NoteTreeElementInfo>) hashMap.get("ErrorTextBook");
						} else if (titleType == 10) {
							ErrorTextBookParser parser = new ErrorTextBookParser("NoteList");
							hashMap = parser.parse(content);
							if (hashMap == null) {
								mHandler.sendEmptyMessage(FAILED);
								return;
							}
							SpecialFirstList = (List<NoteTreeElementInfo>) hashMap.get("ErrorTextBook");
						}
						break;
				}
				Message msg = new Message();
				msg.what = SUECESS;
				msg.obj = SpecialFirstList;
				mHandler.sendMessage(msg);
			} catch (Exception e) {
				mHandler.sendEmptyMessage(FAILED);
				e.printStackTrace();
			}
		}

		/**
		 * Every format receives subjectId and the account's userId as strings. If type or
		 * titleType matches no case, the method returns an empty string.
		 */
		private String getRecordsFenleiUrl() {
			String url = "";
			switch (type) {
				case 1:
					if (titleType == 1) {
						url = String.format(getString(R.string.url_error), subjectId+"", ExamApplication.getAccountInfo().userId+"");
					} else if (titleType == 30) {
						url = String.format(getString(R.string.url_error_moni), subjectId+"", ExamApplication.getAccountInfo().userId+"");
					} else if (titleType == 10) {
						url = String.format(getString(R.string.url_error_textbook), subjectId+"", ExamApplication.getAccountInfo().userId+"");
					}
					break;
				case 2:
					// The secure code is built for every favourites request but appended only to
					// the titleType 1 URL.
					String Md5 = Utils.buildSecureCode("GetFavor");
					if (titleType == 1) {
						url = String.format(getString(R.string.url_favor), subjectId+"", ExamApplication.getAccountInfo().userId+"") + Md5;
					} else if (titleType == 30) {
						url = String.format(getString(R.string.url_collect_moni), subjectId+"", ExamApplication.getAccountInfo().userId+"");
					} else if (titleType == 10) {
						url = String.format(getString(R.string.url_collect_textbook), subjectId+"", ExamApplication.getAccountInfo().userId+"");
					}
					break;
				case 3:
					if (titleType == 1) {
						url = String.format(getString(R.string.url_note_topic), subjectId+"", ExamApplication.getAccountInfo().userId+"");
					} else if (titleType == 30) {
						url = String.format(getString(R.string.url_note_moni), subjectId+"", ExamApplication.getAccountInfo().userId+"");
					} else if (titleType == 10) {
						url = String.format(getString(R.string.url_note_textbook), subjectId+"", ExamApplication.getAccountInfo().userId+"");
					}
					break;
			}
			return url;
		}

	}

	/**
	 * The two message codes only need to differ from each other; the handler switches on them.
	 */
	private final int SUECESS = 0x111;
	private final int FAILED = 0x222;

	/**
	 * The handler is created along with the fragment, so its messages are handled on the looper of
	 * the thread that constructed the fragment, not on the download task.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case SUECESS:
					List<NoteTreeElementInfo> SpecialFirstList = (List<NoteTreeElementInfo>) msg.obj;
					lists = new ArrayList<NoteTreeElementInfo>();
					// A null or empty result is sent again as FAILED, so the user sees the
					// empty-state text instead of an empty list.
					if (SpecialFirstList != null && SpecialFirstList.size() != 0) {
						lists.addAll(SpecialFirstList);
					} else {
						mHandler.sendEmptyMessage(FAILED);
						return;
					}
					// The list is made visible before the attachment check, but the adapter is
					// built only while the fragment is attached.
					mListView.setVisibility(View.VISIBLE);
					//fragment内部避免获取getActivity而为空
					if (!isAdded()) {
						return;
					}
					// This point is reached only when titleType is 1, 30 or 10, because other
					// values leave the list null. The int passed to the adapter is 0 for titleType
					// 1, 2 for 30 and 1 for 10. The string ("error", "collect" or "note") and the
					// suffix on the title follow type; for example, titleType 30 with type 2 gives
					// 2, "collect" and title + "收藏".
					if (titleType == 1) {
						switch (type) {
							case 1:
								mTreeViewAdapter = new NoteTreeViewAdapter(getActivity(), R.layout.new_adapter_notetopic_item, lists, 0, "error", subjectId);
								mTreeViewAdapter.setData(title + "错题", titleType);
								break;
							case 2:
								mTreeViewAdapter = new NoteTreeViewAdapter(getActivity(), R.layout.new_adapter_notetopic_item, lists, 0, "collect", subjectId);
								mTreeViewAdapter.setData(title + "收藏", titleType);
								break;
							case 3:
								mTreeViewAdapter = new NoteTreeViewAdapter(getActivity(), R.layout.new_adapter_notetopic_item, lists, 0, "note", subjectId);
								mTreeViewAdapter.setData(title + "笔记", titleType);
								break;
						}
					} else if (titleType == 30) {
						switch (type) {
							case 1:
								mTreeViewAdapter = new NoteTreeViewAdapter(getActivity(), R.layout.new_adapter_notetopic_item, lists, 2, "error", subjectId);
								mTreeViewAdapter.setData(title + "错题", titleType);
								break;
							case 2:
								mTreeViewAdapter = new NoteTreeViewAdapter(getActivity(), R.layout.new_adapter_notetopic_item, lists, 2, "collect", subjectId);
								mTreeViewAdapter.setData(title + "收藏", titleType);
								break;
							case 3:
								mTreeViewAdapter = new NoteTreeViewAdapter(getActivity(), R.layout.new_adapter_notetopic_item, lists, 2, "note", subjectId);
								mTreeViewAdapter.setData(title + "笔记", titleType);
								break;
						}
					} else if (titleType == 10) {
						switch (type) {
							case 1:
								mTreeViewAdapter = new NoteTreeViewAdapter(getActivity(), R.layout.new_adapter_notetopic_item, lists, 1, "error", subjectId);
								mTreeViewAdapter.setData(title + "错题", titleType);
								break;
							case 2:
								mTreeViewAdapter = new NoteTreeViewAdapter(getActivity(), R.layout.new_adapter_notetopic_item, lists, 1, "collect", subjectId);
								mTreeViewAdapter.setData(title + "收藏", titleType);
								break;
							case 3:
								mTreeViewAdapter = new NoteTreeViewAdapter(getActivity(), R.layout.new_adapter_notetopic_item, lists, 1, "note", subjectId);
								mTreeViewAdapter.setData(title + "笔记", titleType);
								break;
						}
					}
					mListView.setAdapter(mTreeViewAdapter);
					showContentView(true);
					break;
				case FAILED:
					// The default text stays for a type outside 1–3. The retry click shows the
					// loading state and runs a new RecordsFenleiRunnable, which reuses the type,
					// titleType and subjectId already stored.
					String failedMsg = "重新加载";
					switch (type) {
						case 1:
							failedMsg = "暂无错题";
							break;
						case 2:
							failedMsg = "暂无收藏";
							break;
						case 3:
							failedMsg = "暂无笔记";
							break;
					}
					showHideEmpty(true, failedMsg, new OnFragmentClick() {
						@Override
						public void onClick() {
							showHideLoading(true);
							Utils.executeTask(new RecordsFenleiRunnable());
						}
					});
					break;
			}
		}
	};

}
