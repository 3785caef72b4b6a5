/*
 * Shows a list of goods fetched from a server, each row with a logo, description, head count and a
 * status button. onActivityCreated and refresh hand a GetOneYuanPurchaseRunnable to
 * Utils.executeTask, which downloads and parses JSON into GoodsInfo objects and reports to
 * mHandler with SUCCESS carrying the new list, or with FAILED. The handler copies that list into
 * the shared lists field and shows either the ListView or the empty layout. ListAdapter draws rows
 * from lists, picking the logo by Type and the button by Status, and an enabled button opens a
 * viewer chosen by Type.
 */
package com.solvito.newer.tiku.test_fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.GoodsInfo;
import com.solvito.newer.tiku.chapter_activity.CCPlayChapterActivity;
import com.solvito.tiku.chapter.download.DownloadInfo;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.live.vod.HandoutLookActivity;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class OneYuanBuyFragment extends Fragment {

	public ListView mListView;
	/**
	 * Written only in handleMessage and read by ListAdapter, so every access happens on the
	 * handler's thread.
	 */
	private ArrayList<GoodsInfo> lists = new ArrayList<GoodsInfo>();
	private ListAdapter mAdapter;
	private LinearLayout mEmptyLayout;
	/**
	 * Kept so addFooterView can remove the previous footer before adding a new one; null until the
	 * first call.
	 */
	private View footerView;
	private SlidingUpPanelLayout mLayout;

	public OneYuanBuyFragment() {
	}

	/**
	 * Takes the panel through the constructor instead of arguments, so the panel reference is lost
	 * if the system recreates the fragment through the empty constructor.
	 */
	@SuppressLint("ValidFragment")
	public OneYuanBuyFragment(SlidingUpPanelLayout mLayout) {
		this.mLayout = mLayout;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the root's layout_ attributes that depend on a container
		// are not applied.
		View view = inflater.inflate(R.layout.new_fragment_oneyuan_buy, null);
		initView(view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The fetch starts only after onCreateView has run initView, because the handler's
		// messages update mListView and mEmptyLayout.
		Utils.executeTask(new GetOneYuanPurchaseRunnable());

	}

	private void initView(View v) {

		mAdapter = new ListAdapter();
		mListView = (ListView) v.findViewById(R.id.list);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});

		addFooterView();
		mEmptyLayout = (LinearLayout) v.findViewById(R.id.empty_layout);
	}

	/**
	 * Reruns the whole fetch; SUCCESS replaces lists wholesale, so repeated refreshes do not
	 * accumulate items.
	 */
	public void refresh() {
		Utils.executeTask(new GetOneYuanPurchaseRunnable());
	}

	/**
	 * Removing the old footer first keeps repeated calls from stacking several footers under the
	 * list.
	 */
	private void addFooterView() {
		if (footerView != null) {
			mListView.removeFooterView(footerView);
		}

		footerView = getLayoutInflater().inflate(
				R.layout.oneyuan_buy_footer_view, null);
		mListView.addFooterView(footerView);
	}

	private static final int SUCCESS = 0x01;
	private static final int FAILED = 0x02;

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the fragment,
	 * which is where handleMessage runs.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case SUCCESS:
				// Clearing before addAll swaps in the worker's items rather than appending, so the
				// list always mirrors the latest successful response.
				lists.clear();
				lists.addAll((ArrayList<GoodsInfo>) msg.obj);
				mListView.setVisibility(View.VISIBLE);
				mEmptyLayout.setVisibility(View.GONE);
				mAdapter.notifyDataSetChanged();
				break;

			// lists is left unchanged here, so earlier items remain in the adapter but are hidden
			// behind the empty layout.
			case FAILED:
				mListView.setVisibility(View.GONE);
				mEmptyLayout.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

	class GetOneYuanPurchaseRunnable implements Runnable {

		@Override
		public void run() {
			// Skips the fetch entirely when the fragment is detached, since getString reads
			// resources through the host; no message is sent, so the views keep their current
			// state.
			if (OneYuanBuyFragment.this.isAdded()) {
				
				String url = getString(R.string.url_GetOneYuanPurchaseHistoryByParentId);
				try {
					HttpDownload httpDownload = new HttpDownload(url);
					String content = httpDownload.getContent();
					JSONObject jsonObject = new JSONObject(content);
					// A missing S field reads as 0 through optInt, so the response counts as
					// accepted only when S is exactly 1.
					if (jsonObject.optInt("S") == 1) {
						// getJSONArray throws when Products is absent or not an array, which lands
						// in the catch and sends FAILED.
						JSONArray jsonArray = jsonObject.getJSONArray("Products");
						// Built only after a status of 1 and a parsed array, so a failed or
						// rejected request leaves the previous items in place.
						ArrayList<GoodsInfo> newList = new ArrayList<GoodsInfo>();
						for (int i = 0; i < jsonArray.length(); i++) {
							GoodsInfo info = new GoodsInfo();
							JSONObject jsonProduct = jsonArray.getJSONObject(i);
							info.ProductId = jsonProduct.optInt("ProductId");
							info.SubjectId = jsonProduct.optInt("SubjectId");
							info.ProductName = jsonProduct
									.optString("ProductName");
							info.Description = jsonProduct
									.optString("Description");
							info.PeopleCount = jsonProduct
									.optInt("PeopleCount");
							info.Status = jsonProduct.optInt("Status");
							info.VideoId = jsonProduct.optString("VideoId");
							info.LectureUrl = jsonProduct.optString("LectureUrl");
							// optDouble yields NaN when VideoSize is missing, and that NaN is
							// later narrowed to float for the video entry.
							info.VideoSize = jsonProduct.optDouble("VideoSize");
							info.Type = jsonProduct.optInt("Type");
							info.PaperId = jsonProduct.optInt("PaperId");
							newList.add(info);
						}
						// An empty Products array is treated like a failure, so the empty layout
						// appears instead of a blank list.
						if (newList.size() > 0) {
							mHandler.obtainMessage(SUCCESS, newList).sendToTarget();
						} else {
							mHandler.sendEmptyMessage(FAILED);
						}
					} else {
						mHandler.sendEmptyMessage(FAILED);
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(FAILED);
				}
			}
		}
	}

	/**
	 * Row views are recycled through ViewHolder tags, and getView rebinds text, logo and button
	 * state from lists on every call.
	 */
	class ListAdapter extends BaseAdapter {

		class ViewHolder {
			ImageView logo;
			TextView name;
			TextView description;
			TextView people_num;
			TextView button;
		}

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
			// Ids are just positions, so they change whenever lists is replaced.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.oneyuan_buy_item, null);
				holder.logo = (ImageView) convertView.findViewById(R.id.logo);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.description = (TextView) convertView.findViewById(R.id.description);
				holder.people_num = (TextView) convertView.findViewById(R.id.people_num);
				holder.button = (TextView) convertView.findViewById(R.id.button);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Adapter reads lists on the UI thread, where the SUCCESS message replaces its
			// contents before notifying the adapter.
			final GoodsInfo info = lists.get(position);

			// Types 1, 2 and 3 each pick a logo; any other type leaves the image as it was.
			if (info.Type == 1) {
				holder.logo.setImageResource(R.drawable.oneyuan_logo_pdf);
			} else if (info.Type == 2) {
				holder.logo.setImageResource(R.drawable.oneyuan_logo_vedio);
			} else if (info.Type == 3) {
				holder.logo.setImageResource(R.drawable.oneyuan_logo_exercise);
			}
			holder.description.setText(info.Description);
			holder.people_num.setText(info.PeopleCount + "");
			// Invisible prefix that indents the name to leave room for the logo
			String indent = "缩进";
			SpannableStringBuilder span = new SpannableStringBuilder(indent
					+ info.ProductName);
			// The transparent span covers only [0, indent.length()), so the product name after the
			// prefix keeps its normal color.
			span.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), 0,
					indent.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			holder.name.setText(span);

			// Status 0 shows the purchase label with the button disabled and not clickable.
			if (info.Status == 0) {

				holder.button.setText("1元抢");
				holder.button.setBackgroundResource(R.drawable.oneyuan_item_btn_bg);
				holder.button.setTextColor(Color.parseColor("#FFFFFF"));
				holder.button.setEnabled(false);
				holder.button.setClickable(false);
			} else if (info.Status == 1) {
				holder.button.setText("查看");
				holder.button.setBackgroundResource(R.drawable.oneyuan_item_buy_btn_bg);
				holder.button.setTextColor(Color.parseColor("#F13C39"));
				holder.button.setEnabled(true);
				holder.button.setClickable(true);
				
				
				// A new listener is made on every bind and captures this row's final info, so a
				// recycled view opens the item it now shows.
				holder.button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Logs an analytics event before opening any content.
						MobclickAgent.onEvent(getActivity(), "seckill-use");
						if (info.Type == 1) {
							Intent initHandout = new Intent(getActivity(),
									HandoutLookActivity.class);
							initHandout.putExtra("HandloutUrl",
									info.LectureUrl);
							// The PDF URL extra is sent empty; the handout viewer gets its content
							// from HandloutUrl.
							initHandout.putExtra("LecturePdfUrl", "");
							initHandout.putExtra("Tittle", info.ProductName); 
							startActivity(initHandout);
						} else if (info.Type == 2) {
							
							Intent intent = new Intent();
							
							// The single video becomes a one-element CCDownloadInfoList, sent with
							// isOneYuan set; VideoSize is narrowed from double to float.
							DownloadInfo downloadInfo = new DownloadInfo(info.VideoId, -10, -10, info.LectureUrl, info.ProductName, -10, -10, ExamApplication.getSubjectID(), (float)info.VideoSize);
							ArrayList<DownloadInfo> downloadInfoList = new ArrayList<DownloadInfo>();
							downloadInfoList.add(downloadInfo);	
							intent.putExtra("isOneYuan", true);
							intent.putParcelableArrayListExtra("CCDownloadInfoList", downloadInfoList);
							intent.setClass(getActivity(), CCPlayChapterActivity.class);
							startActivity(intent);
						} else if (info.Type == 3) {
							// The paper bundle uses the application's current subject from
							// ExamApplication rather than info.SubjectId.
							Bundle bundle = new Bundle();
							bundle.putInt("SubjectID",
									ExamApplication.getSubjectID());
							bundle.putInt("PaperId", info.PaperId);
							bundle.putString("DisplayTitle", info.ProductName);
							bundle.putInt("ExamType", 35);
							bundle.putString("ParseMark",
									"PaperResult");
							IntentUtil.startDisplayPapersAcitvity(getActivity(), bundle);
						}
					}
				});
			}else if (info.Status == 2) {
				// Status 2 shows an expired label with a disabled background and no click
				// handling.
				holder.button.setText("已过期");
				holder.button.setBackgroundResource(R.drawable.oneyuan_item_btn_disable_bg);
				holder.button.setTextColor(Color.parseColor("#FFFFFF"));
				holder.button.setEnabled(false);
				holder.button.setClickable(false);
			}

			return convertView;
		}

	}
}
