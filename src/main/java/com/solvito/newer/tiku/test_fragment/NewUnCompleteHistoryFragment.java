/*
 * Shows a paged list of one subject's unfinished practice papers, fetched over HTTP and drawn in a
 * ListView. The first time the fragment becomes visible it creates the shared list and adapter,
 * shows a loading state and queues a background runnable. Each later visibility queues the same
 * fetch again. The runnable downloads and parses one page and posts the rows to a Handler, which
 * replaces or appends to the shared list and refreshes the adapter. The adapter draws each paper
 * with a round progress bar and, on tap, opens the paper viewer with a bundle built from that row.
 */
package com.solvito.newer.tiku.test_fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.view.MyScrollView;
import com.solvito.tiku.chapter.RoundProgressBar2;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.AccountInfo;
import com.solvito.tiku.info.NewPaperHistoryInfo;
import com.solvito.tiku.json.NewPaperHistoryParser;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewUnCompleteHistoryFragment extends BaseFragment {

	private View mainView;
	/**
	 * Page number put into the request URL. It starts at 1.
	 */
	private int mPageIndex = 1;
	private Activity mActivity;
	private LayoutInflater mInflater;
	/**
	 * Backing list read by the adapter and changed by the handler. It is created in initData, so
	 * it stays null until the first visible callback runs.
	 */
	private List<NewPaperHistoryInfo> mNewPaperHistoryInfosList = null;
	/**
	 * Written from the background runnable by unboxing the parsed "PageCount" value.
	 */
	private int mPageCount;

	private ListView mPullToRefreshListView;
	private HistoryExerciseAdpter mHistoryExerciseAdpter = null;
	public MyScrollView mMyScrollView;

	private int mSubjectId;
	/**
	 * Message codes the runnable sends to mHandler. Success replaces the list, Success_Next
	 * appends to it, and Failed shows an error.
	 */
	private final int Success_Next = 819, Success = 273, Failed = 546;
	private SlidingUpPanelLayout mLayout;

	/**
	 * The subject id is kept in the arguments too, so a fragment re-created by the system through
	 * the empty constructor reads it back in onCreateView. The panel layout is held only in a field
	 * and is null there.
	 */
	@SuppressLint("ValidFragment")
	public NewUnCompleteHistoryFragment(int subjectId,
			SlidingUpPanelLayout layout) {
		mSubjectId = subjectId;
		mLayout = layout;
		Bundle args = new Bundle();
		args.putInt("SubjectId", subjectId);
		setArguments(args);
	}

	public NewUnCompleteHistoryFragment() {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.mActivity = this.getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reading the arguments restores the subject id on an instance that the system re-created
		// through the empty constructor.
		if (getArguments() != null) {
			mSubjectId = getArguments().getInt("SubjectId");
		}
		mInflater = inflater;
		// Inflated with a null root, so layout params from the container are not applied to this
		// view.
		mainView = inflater
				.inflate(R.layout.new_paper_history_fragment, null);
		setContentView(mainView);
		this.initView();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void initData() {
		mNewPaperHistoryInfosList = new ArrayList<NewPaperHistoryInfo>();
		mHistoryExerciseAdpter = new HistoryExerciseAdpter();
		mPullToRefreshListView.setAdapter(mHistoryExerciseAdpter);
		// The footer view is added after setAdapter, on the one call that creates the list and
		// adapter.
		mPullToRefreshListView.addFooterView(new ViewStub(getActivity()));
	}

	private void initView() {
		mPullToRefreshListView = (ListView) this.mainView
				.findViewById(R.id.list);
		mMyScrollView = (MyScrollView) this.mainView
				.findViewById(com.baidu.fsg.api.R.id.scrollView);

	}

	@Override
	public void onFirstUserVisible() {
		// initData has to run before any fetch result arrives, because the handler and adapter
		// both dereference the list.
		initData();
		showHideLoading(true);
		Utils.executeTask(new UnCompleteHistoryRunnable(false));
	}

	@Override
	public void onUserVisible() {
		Log.v("onUserVisible", "------");
		// Uses loadmore false, so the result replaces the rows instead of appending. Repeated
		// visits do not duplicate entries.
		Utils.executeTask(new UnCompleteHistoryRunnable(false));
	}

	class UnCompleteHistoryRunnable implements Runnable {

		private boolean Bloadmore = true;

		public UnCompleteHistoryRunnable(boolean loadmore) {
			this.Bloadmore = loadmore;
		}

		@Override
		public void run() {
			// getString needs the fragment to be attached, so a runnable that runs after detach
			// does nothing and sends no message.
			if (isAdded()) {
				String url = String
						.format(getString(R.string.url_new_unfinished),
								("" + mPageIndex), ("" + mSubjectId));
				Log.v("HistoryPractice", "url = " + url);
				try {
					HttpDownload httpDownload = new HttpDownload(url);
					String content = httpDownload.getContent();
					Log.v("HistoryPractice", "content = " + content);
					HashMap<String, Object> hashMap = NewPaperHistoryParser
							.parse(content);
					// A null parse result counts as failure. Any exception from the download,
					// parse or casts below also ends in Failed.
					if (hashMap == null) {
						mHandler.sendEmptyMessage(Failed);
					} else {
						List<NewPaperHistoryInfo> newPaperHistoryInfosCach = (List<NewPaperHistoryInfo>) hashMap
								.get("NewPaperHistoryInfosList");
						// If "PageCount" is missing, unboxing throws a NullPointerException, which
						// the catch turns into Failed.
						mPageCount = (Integer) hashMap.get("PageCount");
						Message msg = new Message();
						if (this.Bloadmore) {
							msg.what = Success_Next;
						} else {
							msg.what = Success;
						}
						msg.obj = newPaperHistoryInfosCach;
						mHandler.sendMessage(msg);
					}

				} catch (Exception e) {
					mHandler.sendEmptyMessage(Failed);
					e.printStackTrace();
				}
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Success:
				showHideLoading(false);
				List<NewPaperHistoryInfo> listCach = (List<NewPaperHistoryInfo>) msg.obj;
				// An empty first page shows the empty state but does not clear rows that were
				// already in the list.
				if (listCach == null || listCach.size() == 0) {
					showHideEmpty(true, "暂无未完成练习~", null);
				} else {
					showContentView(true);
					mNewPaperHistoryInfosList.clear();
					mNewPaperHistoryInfosList.addAll(listCach);
					mHistoryExerciseAdpter.notifyDataSetChanged();
				}
				break;
			case Success_Next:
				List<NewPaperHistoryInfo> listCachNext = (List<NewPaperHistoryInfo>) msg.obj;
				// An empty next page leaves the list unchanged and only shows a toast.
				if (listCachNext == null || listCachNext.size() == 0) {
					MyToast.show(getActivity(), "没有更多数据~", Toast.LENGTH_LONG);
				} else {
					mNewPaperHistoryInfosList.addAll(listCachNext);
					mHistoryExerciseAdpter.notifyDataSetChanged();
				}

				break;
			case Failed:
				showHideLoading(false);
				// If nothing has been shown yet, the empty-state message is used. Otherwise a
				// toast appears and the existing rows stay.
				if (mNewPaperHistoryInfosList.size() == 0) {
					showHideEmpty(true, "检查你的网络~", null);
				} else {
					MyToast.show(getActivity(), "数据加载失败~", Toast.LENGTH_LONG);

				}

				break;
			default:
				break;
			}
		}
	};

	/**
	 * Caches a row's child views in its tag, so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView tv_name;
		TextView tv_number;
		TextView tv_excercise_time;
		TextView tv_user_time;
		RoundProgressBar2 roundProgressBar_history;
	}

	class HistoryExerciseAdpter extends BaseAdapter {

		@Override
		public int getCount() {
			return mNewPaperHistoryInfosList.size();
		}

		@Override
		public Object getItem(int position) {
			return mNewPaperHistoryInfosList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;

			// Only new rows are inflated and wired. Reused rows take their holder back from the
			// tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_new_history_practice, null);

				viewHolder.roundProgressBar_history = (RoundProgressBar2) convertView
						.findViewById(R.id.roundProgressBar_history);
				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				viewHolder.tv_excercise_time = (TextView) convertView
						.findViewById(R.id.tv_excercise_time);
				viewHolder.tv_user_time = (TextView) convertView
						.findViewById(R.id.tv_user_time);
				viewHolder.tv_number = (TextView) convertView
						.findViewById(R.id.tv_number);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final NewPaperHistoryInfo newPaperHistoryInfo = mNewPaperHistoryInfosList
					.get(position);
			viewHolder.tv_name.setText(newPaperHistoryInfo.Title);
			viewHolder.tv_excercise_time
					.setText(newPaperHistoryInfo.DateFormatStr);
			viewHolder.tv_number.setText("共"
					+ newPaperHistoryInfo.TotalQuestionsCount + "道");
			// The row is hidden but still gets the formatted elapsed time.
			viewHolder.tv_user_time.setVisibility(View.GONE);
			viewHolder.tv_user_time
					.setText(getTimeFormat(newPaperHistoryInfo.ElapsedTime));
			viewHolder.roundProgressBar_history
					.setStrRoundName(newPaperHistoryInfo.Label);
			viewHolder.roundProgressBar_history
					.SetIntegerPercent((int) (newPaperHistoryInfo.Progress * 100));

			// For type 3, the max is derived from Rate divided by Progress. For example, Rate "30"
			// with Progress 0.5 gives a max of 60 and progress 30. Math.max keeps the max at 1 or
			// more. A Rate that is not an integer throws NumberFormatException.
			if (newPaperHistoryInfo.Type == 3) {
				viewHolder.roundProgressBar_history.setPercentName("");
				viewHolder.roundProgressBar_history.setStartColor(Color
						.parseColor(getActivity().getString(
								R.string.new_hsitory_roundscore_start)));
				viewHolder.roundProgressBar_history.setEndColor(Color
						.parseColor(getActivity().getString(
								R.string.new_hsitory_roundscore_end)));
				viewHolder.roundProgressBar_history.setMax(Math.max(
						(int) (Integer.parseInt(newPaperHistoryInfo.Rate) * 1.0/newPaperHistoryInfo.Progress),1));
				viewHolder.roundProgressBar_history
						.setProgress(Integer.parseInt(newPaperHistoryInfo.Rate));

			} else {
				viewHolder.roundProgressBar_history.setPercentName("%");
				viewHolder.roundProgressBar_history.setStartColor(Color
						.parseColor(getActivity().getString(R.string.new_bg)));
				viewHolder.roundProgressBar_history.setEndColor(Color
						.parseColor(getActivity().getString(R.string.new_bg)));
				// The max is the total question count, floored at 1 so a paper with zero questions
				// never gets a zero max. The progress is the number of questions answered.
				viewHolder.roundProgressBar_history.setMax(Math.max(
						newPaperHistoryInfo.TotalQuestionsCount, 1));
				viewHolder.roundProgressBar_history
						.setProgress(newPaperHistoryInfo.UserQuestionCount);
			}
			// The listener is reset on every bind, so a recycled row opens the paper now captured
			// in the final local rather than the row's earlier one.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putInt("SubjectID", mSubjectId);
					bundle.putInt("PaperId", newPaperHistoryInfo.PaperId);
					String nameString = newPaperHistoryInfo.Title;
					int examType = 2;
					// Maps IsGenerate to ExamType: 0 to 2, 1 to 1, 2 to 3, 3 to 0, 10 to 17 and 20
					// to 16. Any other value falls back to 2.
					if (newPaperHistoryInfo.IsGenerate == 0) {
						examType = 2;
					} else if (newPaperHistoryInfo.IsGenerate == 1) {
						examType = 1;
					} else if (newPaperHistoryInfo.IsGenerate == 2) {
						examType = 3;
					} else if (newPaperHistoryInfo.IsGenerate == 3) {
						examType = 0;
					} else if (newPaperHistoryInfo.IsGenerate == 10) {
						examType = 17;
					} else if (newPaperHistoryInfo.IsGenerate == 20) {
						examType = 16;
					} else {
						examType = 2;
					}
					bundle.putInt("ExamType", examType);
					bundle.putBoolean("IsExercise", true);
					bundle.putString("ParseMark", "PaperResult");
					// The title is written into the shared account info and also put in the bundle
					// before the viewer starts.
					AccountInfo accountInfo = ExamApplication.getAccountInfo();
					accountInfo.displayTitle = nameString;
					ExamApplication.setAccountInfo(accountInfo);
					bundle.putString("DisplayTitle", nameString);
					IntentUtil.startDisplayPapersAcitvity(getActivity(), bundle);
				}
			});

			return convertView;
		}

	}

	/**
	 * Up to 60 seconds shows seconds only, so 60 gives "60秒". Up to one hour shows minutes and
	 * seconds, so 125 gives "2分5秒". Beyond that it shows hours and minutes and drops the seconds:
	 * 3725 gives 62 minutes, which becomes "1时2分".
	 */
	private String getTimeFormat(long elapsedTime) {
		String timeFormat = "";
		if (elapsedTime <= 60) {
			timeFormat = elapsedTime + "秒";
		} else if (elapsedTime <= 60 * 60) {
			timeFormat = (elapsedTime / 60) + "分" + (elapsedTime % 60) + "秒";
		} else {
			timeFormat = ((elapsedTime / 60) / 60) + "时"
					+ ((elapsedTime / 60) % 60) + "分";
		}
		return timeFormat;
	}
}
