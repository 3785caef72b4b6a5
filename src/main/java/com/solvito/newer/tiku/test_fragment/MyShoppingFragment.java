/*
 * Lists the modules the signed-in user has bought. onFirstUserVisible shows a loading view and
 * runs GetPurchaseListRunnable on a worker, which downloads the list, parses it with parserList
 * and posts Success or Failed to mQuizHandler. On Success the handler fills mList for the adapter
 * and chains GetPurchaseListRunnable1, which fetches course totals for a chapter row. If there are
 * no totals and mList is empty, BuyMenusRunnable fetches purchase menus so the empty view can link
 * to a shop page through gotoEran. Worker threads write mVideo and bminfo and read mList, which
 * the UI thread owns.
 */
package com.solvito.newer.tiku.test_fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragment;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.inter.OnFragmentClick;
import com.solvito.newer.tiku.test_activity.ExamSprintIntroActivity;
import com.solvito.newer.tiku.test_activity.HighFrequencyFragmentActivity;
import com.solvito.newer.tiku.test_activity.LastNPaperActivity;
import com.solvito.newer.tiku.test_activity.SimulationPaperActivity;
import com.solvito.newer.tiku.test_activity.SyncBookActivity;
import com.solvito.newer.tiku.test_activity.UpScoreActivity;
import com.solvito.tiku.chapter.ChapterMyBuyAcitvity;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.BuyMenusInfo;
import com.solvito.tiku.info.PurchaseListInfo;
import com.solvito.tiku.json.BuyMenusInfoParse;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;
import com.solvito.tiku.view.SubjectListView;
import com.solvito.wantiku.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyShoppingFragment extends BaseFragment {

	/**
	 * Root inflated in onCreateView; initView looks up every child view from it.
	 */
	private View mainVIew;
	private LayoutInflater mInflater;
	private SubjectListView mListView;
	private MyPurchaseListAdapter mAdapter;

	private LinearLayout mLinearChapter;
	private TextView mTvChapter;
	/**
	 * Backing data of mAdapter, created in initData; the handler refills it in place and the
	 * follow-up runnables read its size to pick a fallback.
	 */
	private List<PurchaseListInfo> mList;

	@SuppressWarnings("unused")
	private String mTitleText = "";
	private int tagIndex = 0;
	/**
	 * True when the chapter row shows course duration, false when it shows a lecture count; the
	 * row's click turns it into currentTag.
	 */
	private boolean mVideo = true;

	/**
	 * Menu entry of item type 20 found by BuyMenusRunnable; gotoEran does nothing while it is
	 * null.
	 */
	public BuyMenusInfo bminfo;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		mainVIew = inflater.inflate(R.layout.new_fragment_mypurchaselist, null);
		setContentView(mainVIew);
		// initView must run before initData, because initData attaches a listener to
		// mLinearChapter, which initView looks up.
		initView();
		initData();
		return super.onCreateView(inflater, container, savedInstanceState);

	}

	@Override
	public void onFirstUserVisible() {
		// The loading view stays until mQuizHandler or a follow-up runnable swaps in the list or
		// the empty view.
		showHideLoading(true);
		Utils.executeTask(new GetPurchaseListRunnable());

	}

	private void initView() {

		mListView = (SubjectListView) mainVIew.findViewById(R.id.listview);
		mLinearChapter = (LinearLayout) mainVIew.findViewById(R.id.lin_exam_layout);
		mTvChapter = (TextView) mainVIew.findViewById(R.id.tv_text_time);

	}

	private void initData() {

		mInflater = getActivity().getLayoutInflater();
		mAdapter = new MyPurchaseListAdapter();
		mList = new ArrayList<PurchaseListInfo>();

		mLinearChapter.setClickable(true);//点击
		mLinearChapter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Duration shown (mVideo true) gives tag 0, lecture count gives tag 1.
				int currentTag = 0;
				if (mVideo) {
					currentTag = 0;
				} else {
					currentTag = 1;
				}
				Intent intent = new Intent(getActivity(), ChapterMyBuyAcitvity.class);
				intent.putExtra("currentTag", currentTag);
				startActivity(intent);

			}
		});

	}

	//打开购买菜单项对应的页面并关闭当前页面
	public void gotoEran() {
		// Item ids map to pages; 213 only shows a toast, and any id not listed opens nothing.
		if (bminfo != null) {
			Bundle bundle = new Bundle();
			bundle.putInt("SubjectID", ExamApplication.getAccountInfo().subjectId);
			bundle.putString("DisplayTitle", bminfo.getItemName());
			switch (bminfo.getItemId()) {
				case 206://同步练习
					IntentUtil.startSyncBookActivity(getActivity(), bundle);
					break;
				case 207://考前冲刺串讲
					IntentUtil.startExamSprintAcitvity(getActivity(), bundle);
					break;
				case 208://高频数据
					IntentUtil.startHighFrequencyActivity(getActivity(), bundle);
					break;
				case 210://模拟试卷
					IntentUtil.startSimulationPaperActivity(getActivity(), bundle);
					break;
				case 211://重要考点
					IntentUtil.startUpScoreActivity(getActivity(), bundle);
					break;
				case 213:
					MyToast.show(getActivity(), "已免费!", 1000);
					break;
				case 214:
					IntentUtil.startLastNPaperActivity(getActivity(), bundle);
					break;
			}
			// The transition and finish run after every branch, including 213 and unlisted ids, so
			// the hosting activity closes in all of those cases.
			getActivity().overridePendingTransition(R.anim.animation_right_in,
					R.anim.animation);
			getActivity().finish();
		}
	}

	public List<PurchaseListInfo> parserList(String returnData) {
		// Null means failure (empty input, MsgCode other than "1", or malformed JSON); a "Modules"
		// array with no entries yields an empty list, which the caller treats as success.
		List<PurchaseListInfo> pastExamInfoList = null;
		if (TextUtils.isEmpty(returnData))
			return null;
		try {
			JSONObject jsonObject = new JSONObject(returnData);
			String jsonStr = jsonObject.optString("MsgCode");
			// optString turns a numeric MsgCode of 1 into "1", so both the string and number forms
			// pass.
			if ("1".equals(jsonStr)) {
				JSONArray jsonArray = jsonObject.getJSONArray("Modules");
				pastExamInfoList = new ArrayList<PurchaseListInfo>();
				for (int i = 0, len = jsonArray.length(); i < len; i++) {
					JSONObject jsonobj = jsonArray.getJSONObject(i);
					PurchaseListInfo info = new PurchaseListInfo();
					// Missing fields default to 0, and moduleType 0 matches no case in the row
					// click switch.
					info.moduleType = jsonobj.optInt("ModuleType");
					info.moduleName = jsonobj.optString("ModuleName");
					info.questionCount = jsonobj.optInt("QuestionCount");
					pastExamInfoList.add(info);
				}
			} else {
				pastExamInfoList = null;
			}
		} catch (JSONException e) {
			return null;
		}
		return pastExamInfoList;
	}

	/**
	 * Row views cached in each row's tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
		LinearLayout mLayout;
		TextView mText;
		TextView mTextNumber;
	}

	private class MyPurchaseListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads mList directly, so the adapter must not be bound before initData creates it.
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the PurchaseListInfo.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final PurchaseListInfo info = mList.get(position);
			Log.d("exam8", "info" + info.moduleName);
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.view_purchase_item, null);
				holder = new ViewHolder();
				holder.mLayout = (LinearLayout) convertView.findViewById(R.id.lin_exam_layout);
				holder.mText = (TextView) convertView.findViewById(R.id.tv_text);
				holder.mTextNumber = (TextView) convertView.findViewById(R.id.tv_text_number);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.mText.setText(info.moduleName);
			// Example: questionCount 25 shows as "25道".
			holder.mTextNumber.setText(info.questionCount + "道");
			// A new listener is set on every bind so a recycled row opens the module it now shows,
			// not the one it showed before.
			holder.mLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					// Types 1 to 6 each open one page with a bought-mode flag; only type 2 uses
					// the bundle, adding a fixed title. Other types do nothing.
					switch (info.moduleType) {
						case 1://同步练习
							Intent intent = new Intent(getActivity(), SyncBookActivity.class);
							intent.putExtra("MyBuyBook", true);
							startActivity(intent);
							getActivity().overridePendingTransition(R.anim.animation_right_in,
									R.anim.animation);
							break;
						case 2://高频数据
							Intent intent1 = new Intent(getActivity(), HighFrequencyFragmentActivity.class);
							bundle.putBoolean("MyBuy", true);
							bundle.putString("DisplayTitle", "高频数据");
							intent1.putExtras(bundle);
							startActivity(intent1);
							getActivity().overridePendingTransition(R.anim.animation_right_in,
									R.anim.animation);
							break;
						case 3://考前冲刺串讲
							Intent intent2 = new Intent(getActivity(), ExamSprintIntroActivity.class);
							intent2.putExtra("buy", true);
							startActivity(intent2);
							getActivity().overridePendingTransition(R.anim.animation_right_in,
									R.anim.animation);

							break;
						case 4://模拟试卷
							Intent intent3 = new Intent(getActivity(), SimulationPaperActivity.class);
							intent3.putExtra("buy", true);
							startActivity(intent3);
							getActivity().overridePendingTransition(R.anim.animation_right_in,
									R.anim.animation);
							break;
						case 5://重要考点
							Intent intent4 = new Intent(getActivity(), UpScoreActivity.class);
							intent4.putExtra("buy", true);
							startActivity(intent4);
							getActivity().overridePendingTransition(R.anim.animation_right_in,
									R.anim.animation);
							break;
						case 6:
							Intent intent5 = new Intent(getActivity(), LastNPaperActivity.class);
							intent5.putExtra("buy", true);
							startActivity(intent5);
							getActivity().overridePendingTransition(R.anim.animation_right_in,
									R.anim.animation);
							break;
					}

				}
			});

			return convertView;
		}

	}

	/**
	 * Message codes shared by the download runnable and mQuizHandler.
	 */
	private final int Success = 0x11;// 成功
	private final int Failed = 0x22;// 失败

	class GetPurchaseListRunnable implements Runnable {

		private String getQuizListURL() {
			// The URL pattern takes subjectId first and userId second.
			String url = String.format(getString(R.string.url_get_purchase_list),
					ExamApplication.getAccountInfo().subjectId,
					ExamApplication.getAccountInfo().userId);
			return url;
		}

		@Override
		public void run() {
			String url = getQuizListURL();
			try {

				HttpDownload download = new HttpDownload(url);
				String content = download.getContent();
				Log.v("exam8", "Content = " + content);

				List<PurchaseListInfo> mListTemp = parserList(content);
				Message msg = new Message();
				// Only a null result counts as failure; an empty list still goes to Success.
				if (mListTemp == null) {
					msg.what = Failed;
					mQuizHandler.sendEmptyMessage(Failed);
				} else {
					msg.what = Success;
					msg.obj = mListTemp;
					mQuizHandler.sendMessage(msg);
				}
			} catch (Exception e) {
				mQuizHandler.sendEmptyMessage(Failed);// 失败
				e.printStackTrace();
			}

		}

	}

	/**
	 * Fetches total course duration and lecture count; isAdded guards the getString and
	 * getActivity calls, which need an attached fragment.
	 */
	class GetPurchaseListRunnable1 implements Runnable {

		private String getQuizListURL() {
			String url = getString(R.string.url_get_purchase_list1);
			return url;
		}

		@Override
		public void run() {

			if (isAdded()) {
				String url = getQuizListURL();
				try {

					HttpDownload download = new HttpDownload(url);
					String content = download.getContent();
					Log.v("exam8", "Content1 = " + content);
					JSONObject jobj = new JSONObject(content);
					if (jobj.getInt("MsgCode") == 1) {

						final String time = jobj.getString("TotalCourseDurationLen");
						final String num = jobj.getString("TotalLectureCount");
						// Duration takes priority over count. Example: time "0时0分", num "3个" shows
						// "3个" and sets mVideo false, so a tap opens tag 1. When both are zero,
						// empty or "null", an empty mList falls back to the buy menus.
						if (time.equals("0时0分") || time.equals("") || time.equals("null")) {
							if (num.equals("0个") || num.equals("") || num.equals("null")) {
								getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// Checks mList on the UI thread after Success has already
										// filled it, so an empty list here means nothing was
										// bought.
										if (mList == null || mList.size() == 0) {
											Utils.executeTask(new BuyMenusRunnable());
										} else {
											showContentView(true);
										}
									}
								});

							} else {
								tagIndex = 1;
								getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										showContentView(true);
										mTvChapter.setText(num);
										mLinearChapter.setVisibility(View.VISIBLE);
										mVideo = false;
									}
								});
							}
						} else {
							tagIndex = 0;
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									showContentView(true);
									mTvChapter.setText(time);
									mLinearChapter.setVisibility(View.VISIBLE);
									mVideo = true;
								}
							});
						}

					} else {
						// A MsgCode other than 1 gets the same fallback as zero totals: the menus
						// if nothing was bought, otherwise the list.
						if (mList == null || mList.size() == 0) {
							Utils.executeTask(new BuyMenusRunnable());
						} else {
							showContentView(true);
						}
					}
				} catch (Exception e) {
					// Failures in this request, such as missing keys, never show an error view;
					// they fall back like a zero result.
					if (mList == null || mList.size() == 0) {
						Utils.executeTask(new BuyMenusRunnable());
					} else {
						showContentView(true);
					}
				}

			}
		}

	}

	/**
	 * 处理购买列表接口返回
	 */
	private Handler mQuizHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case Success:
					// Cleared and refilled rather than replaced, because the adapter reads the
					// mList field that this list object is assigned to.
					mList.clear();
					mList.addAll((List<PurchaseListInfo>) msg.obj);
					mListView.setAdapter(mAdapter);
					((MyPurchaseListAdapter) mAdapter).notifyDataSetChanged();
					// Chained only after a successful list load, so the follow-up sees the final
					// mList.
					Utils.executeTask(new GetPurchaseListRunnable1());
					break;
				case Failed:
					// The retry reruns only the first request; Success then chains the rest again.
					showHideEmpty(true, "", new OnFragmentClick() {

						@Override
						public void onClick() {
							Utils.executeTask(new GetPurchaseListRunnable());
						}
					});
					break;
			}
		}

	};

	// 获取buymenus的列表信息的线程
	class BuyMenusRunnable implements Runnable {
		@Override
		public void run() {
			String URL = getBuyMenusUrl();
			try {
				if (isAdded()) {
					HttpDownload downloader = new HttpDownload(URL);
					BuyMenusInfoParse buyMenusInfoParse = new BuyMenusInfoParse();
					List<BuyMenusInfo> buyMenusInfoList = buyMenusInfoParse.parser(downloader.getContent());
					// Reset before scanning so an earlier result is not reused; the loop does not
					// break, so the last type-20 entry wins.
					bminfo = null;
					for (int i = 0; i < buyMenusInfoList.size(); i++) {
						if (buyMenusInfoList.get(i).getItemType() == 20) {
							bminfo = buyMenusInfoList.get(i);
						}
					}

					// Without a matching entry the empty view has no link; with one it links to
					// gotoEran.
					if (bminfo == null) {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showHideEmpty(true, "暂无购买", null);
							}
						});
					} else {
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showHideEmpty(true, "暂无购买", "点击去看看", new OnFragmentClick() {
									@Override
									public void onClick() {
										gotoEran();
									}
								});
							}
						});
					}

				}
			} catch (Exception e) {
				if (isAdded()) {
					e.printStackTrace();
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// bminfo may still be null here, in which case the link's click does
							// nothing because gotoEran checks it.
							showHideEmpty(true, "暂无购买", "点击去看看", new OnFragmentClick() {
								@Override
								public void onClick() {
									gotoEran();
								}
							});
						}
					});

				}

			}

		}

		private String getBuyMenusUrl() {
			// Only the subject id fills this URL; the user id is not sent.
			String URL = String.format(getString(R.string.url_buy_menus), ExamApplication
					.getAccountInfo().subjectId);
			return URL;
		}
	}


}
