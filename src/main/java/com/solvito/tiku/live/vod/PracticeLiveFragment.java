/*
 * Shows a list of practice papers for one course, fetched over HTTP as JSON, and opens a chosen
 * paper in the paper display screen. The caller sets the course and optional subject through
 * setWebCastCourseId; the first time the fragment becomes visible, initData builds the list and
 * adapter, then ExamSprintRunnable downloads and parses the papers. The runnable never touches
 * views: it posts a Sucess message carrying the parsed list, or a Failed message, to mHandler,
 * which updates the list, the count label, the empty view or the network error view. The retry
 * button and activity result 273 start the same fetch again.
 */
package com.solvito.tiku.live.vod;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.ExamSprintInfo;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PracticeLiveFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Rows are backed by mList; initData creates both mList and mExamPrintAdapter, and the handler
	 * and adapter read them after that.
	 */
	private ListView mSubjectListView;
	private List<ExamSprintInfo> mList;
	private ExamPrintAdapter mExamPrintAdapter;
	private ImageView mIvTip;
	private View mViewNetworkErro;
	private int view_width;
	private Date beginDate;
	private Date endDate;
	private ColorTextView lianxi_total_number;
	private ExamSprintInfo mExamSprintInfo;
	/**
	 * -1 means no subject filter; any other value is appended to the request URL.
	 */
	private int SubjectID = -1;
	private MyDialog mMyDialog;
	private ColorTextView footerView;
	private Button mReLoading;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is handed to the base class through setContentView, and
		// super.onCreateView's result is returned instead of this view.
		View view = inflater.inflate(R.layout.new_activity_exam_bigdata, null);
		setContentView(view);
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(mDisplayMetrics);
		view_width = mDisplayMetrics.widthPixels;
		findViewById(view);
		onItemClickListener();
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	private String mCourseId;
	/**
	 * Must be called before the first fetch, because getExamSprintURL reads both values when the
	 * runnable runs.
	 */
	public void setWebCastCourseId(String CourseId,int SubjectID){
		mCourseId=CourseId;
		this.SubjectID=SubjectID;
	}

	@Override
	public void onFirstUserVisible() {
		// initData has to come before the task is queued, since the Sucess case fills mList and
		// notifies mExamPrintAdapter.
		initData();
		showHideLoading(true);
		Utils.executeTask(new ExamSprintRunnable());
	}

	private void findViewById(View view) {
		mMyDialog=new MyDialog(getActivity(), R.style.dialog, true);
		mSubjectListView = (ListView) view
				.findViewById(R.id.subject_list_view);
		lianxi_total_number = (ColorTextView) view
				.findViewById(R.id.lianxi_total_number);
		// The footer is tagged "Footer" so the item click listener can tell it apart from paper
		// rows.
		footerView = new ColorTextView(getActivity());
		footerView.setTextSize(14);
		footerView.setPadding(Utils.dip2px(getActivity(), 15),
				Utils.dip2px(getActivity(), 15),
				Utils.dip2px(getActivity(), 15),
				Utils.dip2px(getActivity(), 15));
		footerView.setColorResource(R.attr.new_wenzi_zhong);
		footerView.setTag("Footer");
		mIvTip = (ImageView) view.findViewById(R.id.iv_tip);
		mIvTip.setVisibility(View.GONE);
		mViewNetworkErro = view.findViewById(R.id.include_network);
		mReLoading = (Button) view.findViewById(R.id.reLoading);
		mReLoading.setOnClickListener(this);
	}

	@Override
	public void onStart() {
		// Redraws the rows when the fragment comes back into view; the adapter is null until the
		// first load has started.
		if (mExamPrintAdapter != null) {
			mExamPrintAdapter.notifyDataSetChanged();
		}
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mExamPrintAdapter != null) {
			mExamPrintAdapter.notifyDataSetChanged();
		}
	}

	private void onItemClickListener() {
		mSubjectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int postion, long id) {
				// A click on the footer row has no paper behind it, and mList.get would otherwise
				// be called with a position past the papers.
				if("Footer".equals(view.getTag())){
					return;
				}
				mExamSprintInfo = mList.get(postion);
				Bundle bundle = new Bundle();
				bundle.putInt("SubjectID", mExamSprintInfo.getSubjectId());
				bundle.putInt("PaperId", mExamSprintInfo.getPaperId());
				bundle.putString("DisplayTitle", "大数据专用");
				// Both the row click and the practice button send ExamType 35 and ParseMark
				// "PaperResult"; only DisplayTitle differs between them.
				bundle.putInt("ExamType", 35);
				bundle.putString("ParseMark", "PaperResult");
				IntentUtil.startDisplayPapersAcitvity(getActivity(), bundle);
			}
		});
	}

	private void initData() {
		mList = new ArrayList<ExamSprintInfo>();
		mExamPrintAdapter = new ExamPrintAdapter();
		mSubjectListView.setAdapter(mExamPrintAdapter);
	}

	class ViewHolder {
		ColorTextView TvTitle;
		ColorTextView TvExcise;
		TextView TextDifficulty;
	}

	/**
	 * Message codes shared by ExamSprintRunnable and mHandler.
	 */
	final int Sucess = 0x111;
	final int Failed = 0x222;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Loading is hidden before the switch, so it is cleared on both success and failure.
			showHideLoading(false);

			switch (msg.what) {
			case Sucess:
				mViewNetworkErro.setVisibility(View.GONE);
				List<ExamSprintInfo> mExamSprintList = (List<ExamSprintInfo>) msg.obj;
				// An empty or missing list is treated as "no data", not as an error, and the count
				// label is left unchanged.
				if (mExamSprintList == null || mExamSprintList.size() == 0) {
					mSubjectListView.setVisibility(View.GONE);
					showHideEmpty(true, "暂无数据", null);
					return;
				}
				mSubjectListView.setVisibility(View.VISIBLE);
				showContentView(true);
				// The label shows the row count followed by a fixed suffix, so three papers give
				// "3" plus that suffix.
				lianxi_total_number.setText(mExamSprintList.size()
						+ "套练习");
				// The contents are replaced in place, so the adapter keeps reading the same list
				// object.
				mList.clear();
				mList.addAll(mExamSprintList);
				mExamPrintAdapter.notifyDataSetChanged();
				break;
			case Failed:
				mSubjectListView.setVisibility(View.GONE);
				mViewNetworkErro.setVisibility(View.VISIBLE);
				MyToast.show(getActivity(), "大数据列表加载失败", Toast.LENGTH_LONG);
				break;
			}
		}
	};

	/**
	 * 有已下单的套题返回1，否则返回0
	 */
	private int getOrderPaperState() {
		// Scans in list order and stops at the first paper whose OrderState is 1; an empty list
		// gives 0.
		for (int i = 0; i < mList.size(); i++) {
			ExamSprintInfo mInfo = mList.get(i);
			if (mInfo.getOrderState() == 1) {
				return 1;
			}
		}
		return 0;
	}

	class ExamSprintRunnable implements Runnable {

		@Override
		public void run() {
			String url = getExamSprintURL();
			try {
				HttpDownload httpDownload = new HttpDownload(url);
				String content = httpDownload.getContent();
				JSONObject jsonObject = new JSONObject(content);
				// Any MsgCode other than 1 is reported as Failed, with no detail kept.
				if (jsonObject.optInt("MsgCode") == 1) {
					// If "Papers" is absent, optJSONArray returns null, and the
					// NullPointerException from jsonArray.length() is caught below and also ends
					// in Failed.
					JSONArray jsonArray = jsonObject.optJSONArray("Papers");
					List<ExamSprintInfo> listCache = new ArrayList<ExamSprintInfo>();
					for (int i = 0; i < jsonArray.length(); i++) {
						ExamSprintInfo examSprintInfo = new ExamSprintInfo();
						// optInt yields 0 and optString yields an empty string for missing keys,
						// so a sparse paper object still produces an entry.
						JSONObject jsonObjectPaers = jsonArray.getJSONObject(i);
						examSprintInfo.setAreaId(jsonObjectPaers
								.optInt("AreaId"));
						examSprintInfo.setAverage(jsonObjectPaers
								.optInt("Average"));
						examSprintInfo
								.setDifficultyFactor(jsonObjectPaers
										.optString("DifficultyFactor"));
						examSprintInfo.setExamDuration(jsonObjectPaers
								.optString("ExamDuration"));
						examSprintInfo.setExamUserCount(jsonObjectPaers
								.optInt("ExamUserCount"));
						examSprintInfo.setFinishCount(jsonObjectPaers
								.optInt("FinishCount"));
						examSprintInfo.setIsGenerate(jsonObjectPaers
								.optInt("IsGenerate"));
						examSprintInfo.setIsRecommend(jsonObjectPaers
								.optInt("IsRecommend"));
						examSprintInfo.setPaperId(jsonObjectPaers
								.optInt("PaperId"));
						examSprintInfo.setPrice(jsonObjectPaers
								.optInt("Price"));
						examSprintInfo.setQuestionsCount(jsonObjectPaers
								.optInt("QuestionsCount"));
						examSprintInfo.setScore(jsonObjectPaers
								.optString("Score"));
						examSprintInfo.setSubjectId(jsonObjectPaers
								.optInt("SubjectId"));
						examSprintInfo.setUnFinishCount(jsonObjectPaers
								.optInt("UnFinishCount"));
						examSprintInfo.setPaperName(jsonObjectPaers
								.optString("PaperName"));
						examSprintInfo.setOrderState(jsonObjectPaers
								.optInt("OrderState"));
						examSprintInfo.setExamPaperType(jsonObjectPaers
								.optInt("ExamPaperType"));
						// Begin and end times come from the preformatted date fields, which
						// getView later parses with the pattern yyyy-MM-dd HH:mm:ss.
						examSprintInfo.setBeginTime(jsonObjectPaers.optString("ShowDateFormat"));
						examSprintInfo.setEndTime(jsonObjectPaers.optString("ExpireDateFormat"));
						listCache.add(examSprintInfo);
					}
					Message msg = new Message();
					msg.what = Sucess;
					msg.obj = listCache;
					// The parsed list travels to the handler in msg.obj, and only the handler
					// changes mList.
					mHandler.sendMessage(msg);
				} else {
					mHandler.sendEmptyMessage(Failed);
				}
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(Failed);
			}
		}

		private String getExamSprintURL() {
			// The string resource is a format with one placeholder for the course id.
			String url = String.format(getString(R.string.url_Webcast_Papers), mCourseId);
			if(SubjectID != -1){
				 // For SubjectID 12, the formatted URL gets "&SelectSubjectId=12" appended.
				 url = String.format(getString(R.string.url_Webcast_Papers), mCourseId)+"&SelectSubjectId=" + SubjectID;
			}
			return url;
		}

	}

	class ExamPrintAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is the position, because the paper objects have no separate stable id here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			final ExamSprintInfo examSprintInfo = mList.get(position);
			// Rows are recycled: a new row is inflated and its views cached in a ViewHolder only
			// when convertView is null.
			if (null == convertView) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.new_adapter_simulation_item2, null);
				viewHolder.TvTitle = (ColorTextView) convertView
						.findViewById(R.id.text_title);
				viewHolder.TextDifficulty = (TextView) convertView
						.findViewById(R.id.text_difficulty);
				viewHolder.TvExcise = (ColorTextView) convertView
						.findViewById(R.id.tv_excise);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			examSprintInfo.getFinishCount();
			examSprintInfo.getUnFinishCount();
			viewHolder.TvExcise.setDrawTop(R.attr.new_btn_practice_normal);

			viewHolder.TvTitle.setColorResource(R.attr.new_wenzi_shen);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				// beginDate and endDate are fields shared by all rows, so each call overwrites
				// them; if parsing fails, the earlier values remain.
				endDate = sdf.parse(examSprintInfo.getEndTime());
				beginDate = sdf.parse(examSprintInfo.getBeginTime());
			} catch (ParseException e) {
				e.printStackTrace();
			}
			String strDifficulty = "难度:"+examSprintInfo.getDifficultyFactor();

			viewHolder.TvTitle.setText(examSprintInfo.getPaperName());
			viewHolder.TextDifficulty.setText(strDifficulty);

			// The listener is set again on every bind, so a recycled row always opens the paper it
			// currently shows.
			viewHolder.TvExcise
					.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mExamSprintInfo = examSprintInfo;
							Bundle bundle = new Bundle();
							bundle.putInt("SubjectID", mExamSprintInfo.getSubjectId());
							bundle.putInt("PaperId", mExamSprintInfo.getPaperId());
							bundle.putString("DisplayTitle", "VIP练习");
							bundle.putInt("ExamType", 35);
							bundle.putString("ParseMark", "PaperResult");
							IntentUtil.startDisplayPapersAcitvity(getActivity(), bundle);
						}
					});

			return convertView;
		}
	}

	  public String getStr(long str){
	        // Pads single digits with a leading zero inside a red font tag, so 7 becomes "07" and
	        // 12 stays "12".
	        if(str<10){
	            return "<font color='#FF0000'>0"+str+"</font>";
	        }else{
	            return "<font color='#FF0000'>"+str+"</font>";
	        }
	    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reLoading:
			onReLoading();
			break;
		default:
			break;
		}
	}

	/**
	 * 重新加载
	 */
	private void onReLoading() {
		// Unlike the first load, no loading indicator is shown here, and the list stays hidden
		// until the handler shows it again.
		mViewNetworkErro.setVisibility(View.GONE);
		Utils.executeTask(new ExamSprintRunnable());
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 273 triggers a reload; every other result is ignored.
		if(requestCode == 273){
			Utils.executeTask(new ExamSprintRunnable());
		}
	}
}
