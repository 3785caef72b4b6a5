/*
 * Shows the subjects a user has chosen for one exam period of a course, and lets the user switch
 * period, add subjects or delete one. On start a background task fetches the exam periods and the
 * current period ID. Its handler then starts a second task that fetches every subject for that
 * period, and the subject handler copies the ones marked chosen into mSubjectList, which the list
 * adapter shows. Picking a period in the title popup resets CurrentID and reloads the subjects,
 * while the right button hands the full list to a search screen and takes back the list it
 * returns. Network work runs through Utils.executeTask and reports back through the two Handlers
 * or runOnUiThread; CourseId, CurrentID and both subject lists are shared by all of these paths.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.SubjectItemInfo;
import com.solvito.tiku.live.vod.ClassCourseListActivity;
import com.solvito.tiku.live.vod.MyLiveInfo;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.HintDialog;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 自考选择科目界面
 */
public class ZiKaoVipSelectActivity extends BaseActivity {
	private ListView mListView = null;
	private VipSubjectAdapter mAdapter = null;
	/**
	 * Every subject returned for the current exam period, chosen or not; it is sent to the search
	 * screen and replaced by that screen's result.
	 */
	private ArrayList<SubjectItemInfo> mSubjectListAll = new ArrayList<SubjectItemInfo>();
	/**
	 * Only the entries of mSubjectListAll whose isChoice is 1, holding the same objects; the list
	 * shows this, and click positions index into it.
	 */
	private ArrayList<SubjectItemInfo> mSubjectList = new ArrayList<SubjectItemInfo>();
	/**
	 * Request code for the search screen; onActivityResult acts only on a result carrying this
	 * code.
	 */
	private final static int VIP_SELECT = 1;
	private String CourseId = "";
	private MyLiveInfo mMyLiveInfo;
	/**
	 * The what codes 1 and 2 go to KaoQiHandler, and 3 and 4 to SubjectHandler, so VIP_SELECT
	 * sharing the value 1 does not clash.
	 */
	private static final int KaoQiSUCCESS = 1;
	private static final int KaoQiFAILED = 2;
	private static final int SubjectSUCCESS = 3;
	private static final int SubjectFAILED = 4;
	/**
	 * ExamDateID of the selected period, first set from the server's CurrentID and later by popup
	 * picks; subject-load and delete URLs both read it.
	 */
	private int CurrentID;
	private MyDialog mMyDialog;
	private HintDialog mHintDialog;
	private PopupWindow popupWindow;
	private ColorTextView tv_nulltext;
	private LinearLayout mEmptyLayout;
	/**
	 * Flag from the last subject load; 1 shows find_new and makes the right-button tap send the
	 * request in FindNewGoneRunnable.
	 */
	private int HasNew;
	private TextView find_new;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentLayout(R.layout.activity_zikao_vip_select);
	    setTitle("考期");
	    Drawable d = getResources().getDrawable(R.drawable.new_arrow_down);
		getTitleView().setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
		getbtn_right().setDrawRight(R.attr.new_add_alarm);
		
		// With an empty mSubjectListAll, which is the case before any subject load succeeds, the
		// tap only shows a toast instead of opening the search screen.
		getbtn_right().setOnClickListener(new View.OnClickListener() {
	
			public void onClick(View v) {
				if (mSubjectListAll == null || mSubjectListAll.size() == 0) {
					MyToast.show(ZiKaoVipSelectActivity.this, "暂无科目可以添加", 1000);
				} else {
					Intent intent = new Intent(ZiKaoVipSelectActivity.this, ZiKaoVipSelectSearchActivity.class);
					intent.putParcelableArrayListExtra("SubjectListAll", mSubjectListAll);
					intent.putExtra("CourseId", CourseId);
					intent.putExtra("CurrentID", CurrentID);
					startActivityForResult(intent, VIP_SELECT);
				}
				// find_new is hidden on every tap, but the server is told only when HasNew is 1.
				find_new.setVisibility(View.GONE);
				if (HasNew == 1) {
					Utils.executeTask(new FindNewGoneRunnable());
				}
			}
		});
		// initView must run here, because it reads CourseId from the intent, and the right-button
		// listener and every request URL use that value.
		initView();
	}
	
	protected void onResume() {
		super.onResume();
	}
	
	private void initView() {
		tv_nulltext = (ColorTextView)findViewById(R.id.tv_nulltext);
		mMyDialog = new MyDialog(this, R.style.dialog);
		// The starting intent must carry extras; CourseId feeds every URL, and the item click
		// checks mMyLiveInfo for null before using it.
		Bundle bundle = getIntent().getExtras();
		mMyLiveInfo = (MyLiveInfo)bundle.get("MyLiveInfo");
		CourseId = bundle.getString("CourseId");
		mHintDialog = new HintDialog(this, R.style.dialog);
		mHintDialog.setCancelable(true);
		mHintDialog.setCanceledOnTouchOutside(true);
		// The guide image shows only once: the flag defaults to true and is set to false right
		// after the first display.
		if (MySharedPreferences.getMySharedPreferences(this).getbooleanValue("ZiKaoVipSelectActivity_guide", true)) {
			mHintDialog.setImageView(R.drawable.new_guide_vip_zikao_select);
			mHintDialog.show();
			MySharedPreferences.getMySharedPreferences(this).setbooleanValue("ZiKaoVipSelectActivity_guide", false);
		}
		
		find_new = (TextView)findViewById(R.id.find_new);
		mEmptyLayout = (LinearLayout)findViewById(R.id.ll_nullinfo);
		
		mListView = (ListView)findViewById(R.id.list_view);
		mAdapter = new VipSubjectAdapter();
		mListView.setAdapter(mAdapter);
		
		mListView.setLongClickable(true);
		// Long-press asks for confirmation; confirming shows the loading dialog and runs
		// DeleteRunnable with the current period, the subject ID and the row position taken at
		// press time.
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				DialogUtils dialogUtils = new DialogUtils(ZiKaoVipSelectActivity.this, 2, "是否删除" + mSubjectList.get(position).subjectName, new String[]{ "取消", "确定" }, true, new OnDialogListener() {
					
					@Override
					public void onLeftButton() {
					}
					
					@Override
					public void onRightButton() {
						mMyDialog.setTextTip("删除中");
						mMyDialog.show();
						Utils.executeTask(new DeleteRunnable(CurrentID + "", mSubjectList.get(position).SubjectID + "", position));
					}
				});
				dialogUtils.setPostiveTextColor(R.attr.new_wenzi_cheng);
				dialogUtils.setNegativeTextColor(R.attr.new_wenzi_qian);
				return true;
			}
		});
		// Opens the course list for the tapped subject; when MyLiveInfo exists, its HasVideo and
		// practice flags are overwritten with this subject's values, and currentTag is 1 for state
		// 3 and 0 otherwise.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ZiKaoVipSelectActivity.this, ClassCourseListActivity.class);
				Bundle bundle = new Bundle();
				if (mMyLiveInfo != null) {
					mMyLiveInfo.setHasVideo(mSubjectList.get(position).HasVideo);
					mMyLiveInfo.setShowPractice(mSubjectList.get(position).IsDashujuDisplay);
					bundle.putSerializable("MyLiveInfo", mMyLiveInfo);
					if (mMyLiveInfo.getState() == 3) {
						bundle.putInt("currentTag", 1);
					} else {
						bundle.putInt("currentTag", 0);
					}
				}
				bundle.putInt("SubjectID", mSubjectList.get(position).SubjectID);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		// On a fresh start mSubjectListAll is still empty here, so this yields an empty list;
		// SubjectHandler fills it once the subject load succeeds.
		mSubjectList.clear();
		for (int i = 0; i < mSubjectListAll.size(); i++) {
			SubjectItemInfo subjectItemInfo = mSubjectListAll.get(i);
			if (subjectItemInfo.isChoice == 1) {
				mSubjectList.add(subjectItemInfo);
			}
		}
		getTitleView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupWindow(getTitleView());
			}
		});
		// Starts the load chain: periods first, then subjects from KaoQiHandler.
		Utils.executeTask(new ZiKaoVipKaoQiRunnable());
		
	}
	
	/**
	 * Handles a pick in the exam-period popup. Picking the period already chosen only closes the
	 * popup, and no loading dialog is shown because no request is sent.
	 */
	private AdapterView.OnItemClickListener onItemclick1 = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			
			// Popup rows map one-to-one onto kaoQiListInfos, because the popup adapter reads that
			// list by the same position.
			KaoQiInfo kaoQiListInfo = kaoQiListInfos.get(position);
			if (!kaoQiListInfo.isChoice) {
				// Clearing every flag first leaves exactly one period marked, which the popup
				// adapter shows as the only enabled row.
				for (int i = 0; i < kaoQiListInfos.size(); i++) {
					kaoQiListInfos.get(i).isChoice = false;
				}
				kaoQiListInfo.isChoice = true;
				setTitleView(kaoQiListInfo.name);
				// CurrentID has to be set before SubJectRunnable starts, because its URL reads
				// this field.
				CurrentID = kaoQiListInfos.get(position).ExamDateID;
				mMyDialog.setTextTip("加载中");
				mMyDialog.show();
				Utils.executeTask(new SubJectRunnable());
			}
		}
	};

	private void showPopupWindow(View view) {
		View contentView;
		// Fewer than three periods use the first menu layout and three or more use the second, so
		// two periods give menu1 and three give menu2.
		if (kaoQiListInfos.size()<3){
			 contentView = LayoutInflater.from(this).inflate(R.layout.new_list_kaoqi_subject_menu1, null);
		}else {
			 contentView = LayoutInflater.from(this).inflate(R.layout.new_list_kaoqi_subject_menu2, null);
		}
		// A full-screen focusable popup; touching its content outside the list dismisses it, and
		// returning false lets the touch still reach the list.
		popupWindow = new PopupWindow(contentView,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		contentView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				popupWindow.dismiss(); // 销毁弹出框
				return false;
			}
		});
		ListView listView = (ListView)contentView.findViewById(R.id.gridView);
		listView.setOnItemClickListener(onItemclick1);
		listView.setAdapter(new BaseAdapter() {
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.new_item_text, null);
					holder = new ViewHolder();
					
					holder.mTvName = (TextView)convertView.findViewById(R.id.comm_name);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder)convertView.getTag();
				}
				holder.mTvName.setText(kaoQiListInfos.get(position).name);
				// Only the chosen period's row is enabled, which sets it apart from the other
				// rows.
				holder.mTvName.setEnabled(kaoQiListInfos.get(position).isChoice);
				
				return convertView;
			}
			
			@Override
			public long getItemId(int position) {
				return position;
			}
			
			@Override
			public Object getItem(int position) {
				return kaoQiListInfos.get(position);
			}
			
			@Override
			public int getCount() {
				return kaoQiListInfos.size();
			}
		});
		// The title arrow points up while the popup shows and goes back down when the popup is
		// dismissed by any path.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				Drawable d = getResources().getDrawable(R.drawable.new_arrow_down);
				getTitleView().setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
			}
		});
		
		Drawable d = getResources().getDrawable(R.drawable.new_arrow_up);
		getTitleView().setCompoundDrawablesWithIntrinsicBounds(null, null, d, null);
		
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(view);
	}

	private void setTitleView(String title) {
		setTitle(title);
	}

	
	class ViewHolder {
		TextView mTvName;
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Needs RESULT_OK from the search screen together with a "SubjectList" extra; the returned
	    // list replaces mSubjectListAll and the chosen entries are filtered again.
	    if (resultCode == RESULT_OK && requestCode == VIP_SELECT) {
	    	ArrayList<SubjectItemInfo> subjectListAll = data.getParcelableArrayListExtra("SubjectList");
			mSubjectListAll.clear();
			mSubjectListAll.addAll(subjectListAll);
			Log.e("subjectList.size = ", "" + mSubjectListAll.size());
			mSubjectList.clear();
			for (int i = 0; i < mSubjectListAll.size(); i++) {
				SubjectItemInfo s = mSubjectListAll.get(i);
				if (s.isChoice == 1) {
					mSubjectList.add(s);
				}
			}
		    if (mSubjectList == null) {
		    	mSubjectList = new ArrayList<SubjectItemInfo>();
				tv_nulltext.setText("咦，本考期还没有课程喔\n赶紧添加属于自己的课程吧");
				tv_nulltext.setClickable(false);
				tv_nulltext.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
					}
				});
				mEmptyLayout.setVisibility(View.VISIBLE);
		    } else if (mSubjectList.size() == 0) {
		    	mEmptyLayout.setVisibility(View.VISIBLE);
		    	tv_nulltext.setText("咦，本考期还没有课程喔\n赶紧添加属于自己的课程吧");
		    	tv_nulltext.setClickable(false);
		    	tv_nulltext.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
					}
				});
		    	mAdapter.notifyDataSetChanged();
		    } else {
		    	mEmptyLayout.setVisibility(View.GONE);
				mAdapter.notifyDataSetChanged();
			}
	    }
    }
	/**
	 * Filled by ZiKaoVipKaoQiRunnable on a worker thread, then read by KaoQiHandler, the popup
	 * adapter and onItemclick1.
	 */
	private ArrayList<KaoQiInfo> kaoQiListInfos = new ArrayList<KaoQiInfo>();
	private Handler KaoQiHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// The title becomes the first period flagged as current, and the subject load follows;
			// the empty layout stays visible until SubjectHandler finds chosen subjects.
			case KaoQiSUCCESS:
				mEmptyLayout.setVisibility(View.VISIBLE);
				
				
				for (int i = 0; i < kaoQiListInfos.size(); i++) {
					if (kaoQiListInfos.get(i).isChoice) {
						setTitle(kaoQiListInfos.get(i).name);
						break;
					}
				}
				mMyDialog.setTextTip("加载中");
				mMyDialog.show();
				Utils.executeTask(new SubJectRunnable());
				break;
			// Reached on a request failure and also on an empty period list; tapping the message
			// runs the period load again.
			case KaoQiFAILED:
				tv_nulltext.setText("请检查您的网络,点击重新加载数据");
				mEmptyLayout.setVisibility(View.VISIBLE);
				tv_nulltext.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Utils.executeTask(new ZiKaoVipKaoQiRunnable());
					}
				});
				break;
			
			default:
				break;
			}
		}
	};
	
	private Handler SubjectHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// The chosen subjects are rebuilt from the fresh mSubjectListAll, and the new-item
			// marker follows HasNew.
			case SubjectSUCCESS:
				mMyDialog.dismiss();
				if (HasNew == 1) {
					find_new.setVisibility(View.VISIBLE);
				} else {
					find_new.setVisibility(View.GONE);
				}
				mSubjectList.clear();
				for (int i = 0; i < mSubjectListAll.size(); i++) {
					SubjectItemInfo subjectItemInfo = mSubjectListAll.get(i);
					if (subjectItemInfo.isChoice == 1) {
						mSubjectList.add(subjectItemInfo);
					}
				}
				// A failed subject load only dismisses the dialog and leaves the old list on
				// screen; an empty one shows the no-course message below.
				if (mSubjectList == null || mSubjectList.size() == 0) {
					tv_nulltext.setText("咦，本考期还没有课程喔\n赶紧添加属于自己的课程吧");
					tv_nulltext.setClickable(false);
					tv_nulltext.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							
						}
					});
					mEmptyLayout.setVisibility(View.VISIBLE);
				} else {
					mEmptyLayout.setVisibility(View.GONE);
				}
				mAdapter.notifyDataSetChanged();
				break;
			// The dialog is closed and the lists and screen stay as they were.
			case SubjectFAILED:
				mMyDialog.dismiss();
				break;
			
			default:
				break;
			}
		}
	};
	
	class SubJectRunnable implements Runnable {
		public SubJectRunnable() {
		}
		
		@Override
		public void run() {
			String url = getURL();
			try {
				HttpDownload download = new HttpDownload(url);
				JSONObject jsonObject = new JSONObject(download.getContent());
				// A response counts as success only when "S" is "1"; any other value, or any
				// exception while fetching or parsing, sends SubjectFAILED.
				if (jsonObject.optString("S").equals("1")) {
					JSONArray jsonArray = jsonObject.optJSONArray("ExclusiveList");
					HasNew = jsonObject.optInt("HasNew");
					// The full list is cleared before the loop, so a response without an
					// "ExclusiveList" array fails at length() with mSubjectListAll already empty,
					// while mSubjectList keeps its old entries.
					mSubjectListAll.clear();
					for (int i = 0; i < jsonArray.length(); i++) {
						SubjectItemInfo subjectItemInfo = new SubjectItemInfo();
						JSONObject jsb = jsonArray.getJSONObject(i);
						subjectItemInfo.subjectName = jsb.optString("SubjectName");
						subjectItemInfo.SubjectID = jsb.optInt("SubjectID");
						subjectItemInfo.teachetName = jsb.optString("TeacherName");
						// Lesson count with a suffix appended, so CourseQuantity 12 becomes "12"
						// followed by that suffix.
						subjectItemInfo.keshi = jsb.optInt("CourseQuantity") + "课时";
						subjectItemInfo.HasVideo = jsb.optInt("HasVideo");
						subjectItemInfo.IsDashujuDisplay = jsb.optInt("IsDashujuDisplay");
						subjectItemInfo.isChoice = jsb.optInt("IsSelect");// 0：未选择，
																			// 1：已选择
						mSubjectListAll.add(subjectItemInfo);
					}
					// A successful response with no subjects still refreshes the list, which
					// then shows the no-course message.
					SubjectHandler.sendEmptyMessage(SubjectSUCCESS);
				} else {
					SubjectHandler.sendEmptyMessage(SubjectFAILED);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				SubjectHandler.sendEmptyMessage(SubjectFAILED);
			}
		}
		
		private String getURL() {
			// Fills the format string with user ID, CourseId and CurrentID, in that order.
			String url = String.format(getString(R.string.url_SubjectKaoQi), ExamApplication.getAccountInfo().userId + "", CourseId, CurrentID + "");
			return url;
		}
		
	}
	
	/**
	 * One exam period parsed from ExamDateList; isChoice marks the entry whose ID equals the
	 * server's CurrentID.
	 */
	class KaoQiInfo {
		String ExamDate;
		String name;
		int ExamDateID;
		boolean isChoice;
	}
	
	class ZiKaoVipKaoQiRunnable implements Runnable {
		public ZiKaoVipKaoQiRunnable() {
		}
		
		@Override
		public void run() {
			String url = getURL();
			try {
				HttpDownload download = new HttpDownload(url);
				JSONObject jsonObject = new JSONObject(download.getContent());
				if (jsonObject.optString("S").equals("1")) {
					// Each load overwrites CurrentID with the server's value, so a retry drops any
					// earlier popup pick.
					CurrentID = jsonObject.optInt("CurrentID");
					JSONArray jsonArray = jsonObject.optJSONArray("ExamDateList");
					kaoQiListInfos.clear();
					for (int i = 0; i < jsonArray.length(); i++) {
						KaoQiInfo kaoQiInfo = new KaoQiInfo();
						JSONObject jsb = jsonArray.getJSONObject(i);
						kaoQiInfo.ExamDateID = jsb.optInt("ExamDateID");
						kaoQiInfo.name = jsb.optString("ExamDateName");
						kaoQiInfo.ExamDate = jsb.optString("ExamDate");
						// Every entry whose ID matches CurrentID is flagged; if none matches,
						// KaoQiHandler leaves the title unchanged.
						if (CurrentID == kaoQiInfo.ExamDateID) {
							kaoQiInfo.isChoice = true;
						} else {
							kaoQiInfo.isChoice = false;
						}
						kaoQiListInfos.add(kaoQiInfo);
					}
					// An empty period list is treated as a failure, so the user gets the retry
					// message instead of an empty popup.
					if (kaoQiListInfos == null || kaoQiListInfos.size() == 0) {
						KaoQiHandler.sendEmptyMessage(KaoQiFAILED);
					} else {
						KaoQiHandler.sendEmptyMessage(KaoQiSUCCESS);
					}
				} else {
					KaoQiHandler.sendEmptyMessage(KaoQiFAILED);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				KaoQiHandler.sendEmptyMessage(KaoQiFAILED);
			}
		}
		
		private String getURL() {
			// Fills the format string with user ID and CourseId only; the server picks the current
			// period.
			String url = String.format(getString(R.string.url_ZiKaoVipKaoQi), ExamApplication.getAccountInfo().userId + "", CourseId);
			return url;
		}
		
	}

	/**
	 * Shows mSubjectList, so any change to that list must be followed by notifyDataSetChanged on
	 * the UI thread.
	 */
	class VipSubjectAdapter extends BaseAdapter {
		
		public int getCount() {
			return mSubjectList.size();
		}
		
		public Object getItem(int position) {
			return mSubjectList.get(position);
		}
		
		public long getItemId(int position) {
			return position;
		}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = getLayoutInflater().inflate(R.layout.new_item_vip_subject, null);
				holder.subjectName = (TextView)convertView.findViewById(R.id.subject_name);
				holder.teachetName = (TextView)convertView.findViewById(R.id.teacher_name);
				holder.keshi = (TextView)convertView.findViewById(R.id.keshi);
				convertView.setTag(holder);
			} else {
				holder = (Holder)convertView.getTag();
			}
			SubjectItemInfo s = mSubjectList.get(position);
			holder.subjectName.setText(s.subjectName);
			// Teacher names are split on commas: one name is shown as is, and two or more show the
			// prefix plus the first two, so "A,B,C" gives the prefix then "A,B". An empty string
			// splits to one empty name.
			String[] Teas = s.teachetName.split(",");
			if (Teas.length == 1) {
				holder.teachetName.setText(Teas[0]);
			} else if (Teas.length > 1) {
				holder.teachetName.setText("讲师：" + Teas[0] + "," + Teas[1]);
			}
			holder.keshi.setText(s.keshi);
			return convertView;
		}
		
		class Holder {
			TextView subjectName;
			TextView teachetName;
			TextView keshi;
		}
	}
	
	/**
	 * 删除选定的科目
	 */
	class DeleteRunnable implements Runnable {
		/**
		 * Subject ID, period ID and row position are captured when the user confirms, so a later
		 * period change cannot alter which subject is deleted.
		 */
		String SelectSubjectId1;
		String examdateID1;
		int position;
		
		/**
		 * The parameter order is period, subject, position, which differs from the order the
		 * fields are declared in.
		 */
		public DeleteRunnable(String examdateID, String SelectSubjectId, int positions) {
			examdateID1 = examdateID;
			SelectSubjectId1 = SelectSubjectId;
			position = positions;
		}
		
		@Override
		public void run() {
			String url = getURL();
			try {
				HttpDownload download = new HttpDownload(url);
				JSONObject jsonObject = new JSONObject(download.getContent());
				// Only "S" equal to "1" removes the row; the other paths just close the dialog and
				// show a failure toast.
				if (jsonObject.optString("S").equals("1")) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mMyDialog.dismiss();
							// Clearing isChoice on the shared object also updates the same entry
							// in mSubjectListAll, so the search screen sees it as not chosen.
							mSubjectList.get(position).isChoice = 0;
							// Removes by the position taken at long-press, so the row is expected
							// to still sit at that index when this runs.
							mSubjectList.remove(position);
							if (mSubjectList.size() == 0) {
								tv_nulltext.setText("咦，本考期还没有课程喔\n赶紧添加属于自己的课程吧");
								tv_nulltext.setClickable(false);
								tv_nulltext.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										
									}
								});
								mEmptyLayout.setVisibility(View.VISIBLE);
							} else {
								mEmptyLayout.setVisibility(View.GONE);
							}
							MyToast.show(ZiKaoVipSelectActivity.this, "删除成功", 1000);
							mAdapter.notifyDataSetChanged();
						}
					});
				} else {
					
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mMyDialog.dismiss();
							MyToast.show(ZiKaoVipSelectActivity.this, "删除失败", 1000);
						}
					});
				}
				
			} catch (Exception e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mMyDialog.dismiss();
						MyToast.show(ZiKaoVipSelectActivity.this, "删除失败", 1000);
					}
				});
				e.printStackTrace();
			}
		}
		
		private String getURL() {
			// Fills the format string with user ID, CourseId, period ID and subject ID, in that
			// order.
			String url = String.format(getString(R.string.url_DeleteUserExamDateSubject), ExamApplication.getAccountInfo().userId + "", CourseId, examdateID1, SelectSubjectId1);
			return url;
		}
		
	}
	
	/**
	 * Tells the server the new-item marker was seen; find_new is already hidden before this runs,
	 * and neither outcome changes any state here.
	 */
	class FindNewGoneRunnable implements Runnable {
		public FindNewGoneRunnable() {
		}
		
		@Override
		public void run() {
			String url = getURL();
			try {
				HttpDownload download = new HttpDownload(url);
				final JSONObject jsonObject = new JSONObject(download.getContent());
				if (jsonObject.optString("S").equals("1")) {
				} else {
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		private String getURL() {
			String url = String.format(getString(R.string.url_Find_New_Gone), ExamApplication.getAccountInfo().userId + "", CourseId);
			return url;
		}
		
	}
}
