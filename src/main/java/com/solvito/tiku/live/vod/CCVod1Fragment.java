/*
 * Shows a list of DownloadInfo items handed in through setLists and reports row taps to a Listener
 * as a position. onCreateView inflates the layout and hides the title and download views, while
 * the adapter is only built on the first user-visible call, which also shows the content.
 * VodAdapter reads the lists field on every call, so whatever list setLists stored is what
 * appears. setListener has to be called before a row can be tapped, and init stores the course id
 * and title used by the download button's Intent.
 */
package com.solvito.tiku.live.vod;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.tiku.chapter.download.ChapterVodInfo;
import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.tiku.info.PageModelInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.CustomToast;
import com.solvito.wantiku.R;

import java.util.ArrayList;
import java.util.List;

public class CCVod1Fragment extends BaseFragment{
	private TextView live_tittle;
	private ListView mListView;
	private List<ChapterVodInfo> mClassCourseInfos;
	private VodAdapter mOnLineLiveAdapter;
	private String mCourseId;
	private TextView live_download;
	private PageModelInfo mPageModelInfo;
	private ArrayList<DownloadInfo> lists = new ArrayList<DownloadInfo>();
	private String title;
	private int totalNum;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view=inflater.inflate(R.layout.new_fragment_chapter_online_live, null);
		setContentView(view);
		initView(view);
		// The inflated layout is handed to the base class through setContentView, and the base
		// class's own view is what gets returned.
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * Only the reference is stored; because the adapter reads this field on each call, a list
	 * replaced after the first display is used the next time the ListView queries the adapter.
	 */
	public void setLists(ArrayList<DownloadInfo> lists) {
		this.lists = lists;
	}

	private void initView(View view) {
		live_tittle = (TextView) view.findViewById(R.id.live_tittle);
		live_tittle.setVisibility(View.GONE);
		mListView = (ListView) view.findViewById(R.id.list);
		live_download = (TextView) view.findViewById(R.id.live_download);
		live_download.setVisibility(View.GONE);
	}

	@Override
	public void onFirstUserVisible() {
		// initView must have run first, since initData uses mListView and live_download; each call
		// builds a fresh adapter and a new empty mClassCourseInfos.
		initData();
		mOnLineLiveAdapter.notifyDataSetChanged();
		this.showContentView(true);
	}
	public void init(String string,int i,String title) {
		mCourseId = string;
		this.title = title;
	}

	private final int Success = 0X111;
	private final int Failed = 0X222;
	private final int Success_Next = 0X333;
	
	
	private void initData() {
		mClassCourseInfos = new ArrayList<ChapterVodInfo>();
		mOnLineLiveAdapter = new VodAdapter();
		mListView.setAdapter(mOnLineLiveAdapter);
		mPageModelInfo = new PageModelInfo();
		
		live_download.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order: no network shows a toast, then an empty mClassCourseInfos
				// shows another, and only otherwise does LiveLoadActivity start with title as
				// TeacherName and mCourseId as CourseId.
				if(!Utils.isNetConnected(getActivity())){
					CustomToast.show(getActivity(), "请检查您的网络 ~");
				}else if(mClassCourseInfos.size()==0){
					CustomToast.show(getActivity(), "暂无视频数据 ~");
				}else{
					Intent intent = new Intent(getActivity(),LiveLoadActivity.class);
					intent.putExtra("TeacherName", title);
					intent.putExtra("CourseId", mCourseId);
					startActivity(intent);
				}
			}

		});
	}



	class VodAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View contentView, ViewGroup parent) {
			final ViewHolder viewHolder;
			if (contentView == null) {
				contentView = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_chapter_vod_live_item, null);
				viewHolder = new ViewHolder();
				viewHolder.im_state = (ImageView) contentView.findViewById(R.id.im_state);
				viewHolder.Section = (TextView) contentView.findViewById(R.id.Section);
				viewHolder.Teacher = (TextView) contentView.findViewById(R.id.Teacher);
				viewHolder.rl_main = (RelativeLayout) contentView.findViewById(R.id.re_main);
				viewHolder.lin_evaluation_go = (LinearLayout) contentView.findViewById(R.id.lin_evaluation_go);
				viewHolder.line = (ColorTextView)contentView.findViewById(R.id.line);
				contentView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) contentView.getTag();
			}
			// The divider is hidden on the last row, e.g. with three items positions 0 and 1 show
			// it and position 2 does not; both branches set it because rows are recycled.
			if(position>=lists.size()-1){
				viewHolder.line.setVisibility(View.GONE);
			}else{
				viewHolder.line.setVisibility(View.VISIBLE);
			}
			final DownloadInfo classCourseInfo = lists.get(position);
			viewHolder.Section.setText(classCourseInfo.getName());

			viewHolder.Teacher.setText(classCourseInfo.TeacherName);
			viewHolder.lin_evaluation_go.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});

			// The listener is replaced on every bind so a recycled row reports its current
			// position rather than the one it was first created for.
			viewHolder.rl_main.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					startVodVideo(position);
				}
			});

			return contentView;
		}
	}

	class ViewHolder {
		ImageView im_state;
		TextView Section;
		TextView Teacher;
		RelativeLayout rl_main;
		LinearLayout lin_evaluation_go;
		ColorTextView line;
	}
	/**
	 * 通知监听者播放指定位置的视频
	 * @param position 当前位置
	 */
	private void startVodVideo(final int position) {
		// Throws a NullPointerException if setListener was never called; the position passed on is
		// the adapter index into lists.
		listener.playNext1(position);
	}
	
	/**
	 * Null until setListener supplies the receiver of row taps.
	 */
	private Listener listener = null;

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public interface Listener {
		public void playNext1(int position);
	}
}
