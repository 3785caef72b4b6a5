/*
 * Shows the user's notification list for the current subject and lets them open a notice, delete
 * one, delete all, or mark all as read. Each server call is a Runnable handed to
 * Utils.executeTask. It builds its URL from a string resource formatted with the user id and
 * subject parent id, appends a code from Utils.buildSecureCode, and parses the JSON reply. List
 * and view changes then go back through runOnUiThread. The shared list field backs the adapter, so
 * changes to it are followed by notifyDataSetChanged. startId remembers the tapped row so the
 * detail screen's result can update it. Leaving the screen writes the remaining unread count into
 * the account info.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.newer.tiku.tools.DialogUtils3;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.AccountInfo;
import com.solvito.tiku.info.AppNotice;
import com.solvito.tiku.util.ActivityLogoutUtils;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.VipUtils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.tiku.view.VipToastMewView;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationMessageActivity extends BaseActivity{
	private ListView listView;
	private LayoutInflater inflater = null;
	private AppAdapter adapter = null;
	private List<AppNotice> list= null;
	/**
	 * Request code 17 is used both when starting the detail screen and when matching its result in
	 * onActivityResult.
	 */
	protected int TO_INFO = 17;
	/**
	 * Index of the row last opened; -1 means no row has been opened yet, and onActivityResult
	 * skips the read update in that case.
	 */
	private int startId = -1;
	/**
	 * One progress dialog is shared by all tasks; it is shown before a task is queued and
	 * dismissed when that task's reply is handled.
	 */
	private MyDialog mMyDialog ;
	private ColorTextView mTvDelete;
	private VipToastMewView mVipToastView;
	/**
	 * Static handle to the live instance, assigned in onCreate.
	 */
	public static NotificationMessageActivity notificationMessageActivity = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onEvent(this, "Notification");
		setContentLayout(R.layout.new_activity_notify);
		setTitle("通知");
		notificationMessageActivity = this;
		// findView must run before initView, because initView uses mTvDelete, which findView
		// assigns before any early return.
		findView();
		initView();
		mMyDialog = new MyDialog(this, R.style.dialog, true);
		mMyDialog.setTextTip(getString(R.string.delete_data));
		// The list is created after the listeners are set; they only read it when a click arrives,
		// by which time it exists.
		list = new ArrayList<AppNotice>();
		inflater = getLayoutInflater();
		adapter = new AppAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				final Intent intent = new Intent(NotificationMessageActivity.this,
						NotificationInfoActivity.class);
				Bundle bundle = new Bundle();
				// The tapped notice travels as the serializable extra "msg", which
				// onActivityResult later reads back to find the row to remove.
				bundle.putSerializable("msg", list.get(position));
				intent.putExtras(bundle);
				//来源是3为通知界面进入信息界面
				intent.putExtra("SourceType", 3);
				// Remembered so a result code of 111 can mark exactly this row as read.
				startId = position;
				startActivityForResult(intent, TO_INFO);
				overridePendingTransition(R.anim.animation_right_in,R.anim.animation);
			}
		});
		
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				
				MobclickAgent.onEvent(NotificationMessageActivity.this, "notice_one_del");
				new DialogUtils3(NotificationMessageActivity.this, 2, "确认删除本条消息？", new String[] { "取消",
						"确认" }, true, new OnDialogListener() {
					 
						@Override
						public void onRightButton() {
							super.onRightButton();
							mMyDialog.show();
							mMyDialog.setTextTip(getResources().getString(R.string.delete_data));
							// The notice is taken from the list when the user confirms, and the
							// task keeps that object for both the URL id and the later removal.
							Utils.executeTask(new DelAppNoticeById(list.get(position)));
						}
						
					});
				return true;
			}
			
		});

		// Offline, no fetch is queued; the empty panel is shown with a no-connection message
		// instead.
		if(!Utils.isNetConnected(this)){
			MyToast.show(this, R.string.no_net_work_message, Toast.LENGTH_SHORT);
			findViewById(R.id.ll_emptynotify).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.tv_notify)).setText("无网络连接");
		}else{
			// The loading dialog stays up until TotalNotify dismisses it on success or failure.
			mMyDialog.show();
			mMyDialog.setTextTip(getResources().getString(R.string.tip_areaexam_loading));
			Utils.executeTask(new TotalNotify());
		}
		
		getbtn_left().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	};
	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * Asks for confirmation, then shows the delete dialog and queues TotalNotifyDelAll, which
	 * clears the list and refetches on success.
	 */
	public void CancelDialog() {
		new DialogUtils(NotificationMessageActivity.this, 2, "确定要清空消息？", new String[] { "取消",
				"确认" }, true, new OnDialogListener() {
				@Override
				public void onRightButton() {
					super.onRightButton();
					mMyDialog.show();
					mMyDialog.setTextTip(getResources().getString(R.string.delete_data));
					Utils.executeTask(new TotalNotifyDelAll());
				}
			});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityLogoutUtils.getInstance().remove(this);
	}
	private void findView() {
		listView = (ListView) getContentView().findViewById(R.id.lv_list);
		mTvDelete = getbtn_right();
		mTvDelete.setTextColor(getResources().getColorStateList(R.color.new_color_selector_read));
		mTvDelete.setText("忽略未读");
		mTvDelete.setVisibility(View.VISIBLE);
		
		mVipToastView = (VipToastMewView) findViewById(R.id.vip_toast_new_view);
        // The banner appears only when a subject config exists, privilege 5 maps to a level above
        // zero, the user's VIP level is at least that level, and the remaining days are not
        // negative; any failed test returns early.
        if(!VipUtils.HasSubjectConfig()
        	||VipUtils.getVipLevelByPrivilege(5)<=0	// 无相应权限
        	||ExamApplication.VipPrivilege.getUserVipLevel()<VipUtils.getVipLevelByPrivilege(5) // VIP权限方案低于通知权限方案
        	||ExamApplication.VipPrivilege.getRemainDays()<0)//已经过期了
        {
        	return ;
        }
        
        // The key joins the subject parent id with a fixed suffix, so the last-shown date is
        // tracked per subject; the default is an empty string.
        String date = MySharedPreferences.getMySharedPreferences(this).getValue(ExamApplication.subjectParentId+"is_vip_toast_new_notice", "");
        
        Date d =new Date();  
	    SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd");  
	    String currentDate =sdf.format(d);  
        
        // Comparing yyyy-MM-dd strings limits the banner to one showing per day per subject; on
        // first run the empty stored value never matches, so it shows.
        if(!date.equals(currentDate))
        {
        	mVipToastView.setInfo("尊贵的" + VipUtils.getPrivilegeName(ExamApplication.VipPrivilege.getUserVipLevel())+
        			"，已为您筛选出重要消息", 2,2,2,2);
            mVipToastView.in();
            // Hides the banner 4000 ms after it slides in.
            new Handler().postDelayed(new Runnable(){
                public void run() {
                	mVipToastView.off();
                }
            }, 4000);
            
            // Today's date is saved only after the banner is shown, so a day with failed privilege
            // checks does not use up the showing.
            MySharedPreferences.getMySharedPreferences(this).setValue(ExamApplication.subjectParentId+"is_vip_toast_new_notice", currentDate);

        }
	}

	public void initView() {
		
		mTvDelete.setVisibility(View.VISIBLE);
		mTvDelete.setOnClickListener(new View.OnClickListener() {
			
					@Override
					public void onClick(View v) {
						//友盟统计，忽略未读
						MobclickAgent.onEvent(NotificationMessageActivity.this, "notice_hulue");
						// Three outcomes: an empty list gives a no-notices toast, a list with no
						// IsRead of 0 gives a no-unread toast, and otherwise a confirmation dialog
						// appears.
						if(list.size()!=0)
						{
							boolean isHasNoRead=false;
							for(int j=0;j<list.size();j++)
							{
								if(list.get(j).IsRead==0)
								{
									isHasNoRead=true;
									break;
								}
							}
							if(isHasNoRead)
							{
								if(list!=null)
								{
									new DialogUtils3(NotificationMessageActivity.this, 2, "确定要忽略所有未读吗？", new String[] { "取消",
											"确认" }, true, new OnDialogListener() {
												@Override
												public void onRightButton() {
													super.onRightButton();
													// Rows are marked read locally and redrawn before
													// the server call is queued, so the screen updates
													// whatever the reply.
													for(int i=0;i<list.size();i++)
													{
														list.get(i).IsRead=1;
													}
													adapter.notifyDataSetChanged();
													MyToast.show(getApplicationContext(), "已全部忽略未读", Toast.LENGTH_SHORT);
													Utils.executeTask(new TotalNotifyRead());
												}
											});
								}
							}else{
								MyToast.show(getApplicationContext(), "没有未读消息", Toast.LENGTH_SHORT);
							}
						}else{
							MyToast.show(getApplicationContext(), "没有任何通知", Toast.LENGTH_SHORT);
						}
					}
				});
	}
	
	@Override
	public void onBackPressed() {
		MobclickAgent.onEvent(this, "BackEvent");
		// Counts rows still unread; for example, five notices with two at IsRead 0 store
		// notify_number 2, which the caller sees after RESULT_OK.
		int count = 0;
		for(int i=0;i<list.size();i++)
		{
			if (list.get(i).IsRead == 0)
				count++;
		}
		AccountInfo accountInfo = ExamApplication.getAccountInfo();
		accountInfo.notify_number = count;
		ExamApplication.setAccountInfo(accountInfo);
		setResult(RESULT_OK);
		finish();
    	overridePendingTransition(R.anim.animation,R.anim.animation_right_out);
	}

	class ViewHolder {
		public ImageView iv_Icon;
		public TextView tv_Title;
	}

	/**
	 * Rows reuse recycled views through the ViewHolder stored in each view's tag, which avoids
	 * repeated findViewById calls.
	 */
	private class AppAdapter extends BaseAdapter {
		ViewHolder holder = null;
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AppNotice app = list.get(position);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.new_view_notify, null);
				holder = new ViewHolder();
				holder.iv_Icon = (ImageView) convertView.findViewById(R.id.iv_icon);
				holder.tv_Title = (TextView) convertView.findViewById(R.id.tv_app);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_Title.setText(app.MsgName);
			// Unread rows show the icon, and read rows use INVISIBLE, which keeps the icon's space
			// so titles stay aligned.
			if (app.IsRead == 0) {
				holder.iv_Icon.setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.tv_notify)).setText("暂无通知");
			}
			else
				holder.iv_Icon.setVisibility(View.INVISIBLE);
			return convertView;
		}
	}

	class TotalNotify implements Runnable {
		public TotalNotify() {
		}
		@Override
		public void run() {
			String Md5 = Utils.buildSecureCode("GetAppNoticeListV2");
			String URL = getPaperAllFastList(Md5);
			try {
				HttpDownload downloader = new HttpDownload(URL);
				JSONObject json = new JSONObject(downloader.getContent());
				// The reply must hold GetAppNoticeListV2Result.EntityList, with ID, IsRead and
				// MsgName in each entry; a missing key throws and ends in the catch, which only
				// dismisses the dialog.
				JSONArray jarr = json.getJSONObject("GetAppNoticeListV2Result").getJSONArray("EntityList");
				// Parsed notices go into a local list first, so the shared list is only touched on
				// the UI thread.
				final List<AppNotice> fetched = new ArrayList<AppNotice>();
				for (int i = 0; i < jarr.length(); i++) {
					JSONObject jobj = jarr.getJSONObject(i);
					AppNotice app = new AppNotice();
					app.ID = jobj.getInt("ID");
					app.IsRead = jobj.getInt("IsRead");
					app.MsgName = jobj.getString("MsgName");
					fetched.add(app);
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mMyDialog.dismiss();
						// Appends to whatever the list holds; the delete-all path clears it in a
						// UI post queued before this fetch starts.
						list.addAll(fetched);
						if(list.size()==0){
							getContentView().findViewById(R.id.ll_emptynotify).setVisibility(View.VISIBLE);
							((TextView) findViewById(R.id.tv_notify)).setText("暂无通知");
						}else{
							getContentView().findViewById(R.id.ll_emptynotify).setVisibility(View.GONE);
						}
						adapter.notifyDataSetChanged();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				runOnUiThread(new Runnable(){
					public void run() {
						mMyDialog.dismiss();
					}
				});
			}
		}
		/**
		 * Formats the URL with the user id and subject parent id as Integers, then appends the
		 * secure code.
		 */
		private String getPaperAllFastList(String md5) {
			String URL = String
					.format(getString(R.string.url_noticelist_download),
							Integer.valueOf(ExamApplication.getAccountInfo().userId),Integer.valueOf(VersionConfig.getSubjectParent()))
							+ md5;
			return URL;
		}
	}
	
	class TotalNotifyDelAll implements Runnable{
		public TotalNotifyDelAll(){
			
		}
		@Override
		public void run(){
			String Md5 = Utils.buildSecureCode("DelAllAppNoticeGK");
			String URL = getPaperAllFastList(Md5);
			try {
				HttpDownload downloader = new HttpDownload(URL);
				JSONObject json = new JSONObject(downloader.getContent());
				// Only an S value of "1" counts as success; any other value dismisses the dialog
				// and shows a failure toast.
				String result = json.getJSONObject("DelAllAppNoticeResult").getString("S");
				if ("1".equals(result)) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mMyDialog.dismiss();
							list.clear();
							adapter.notifyDataSetChanged();
							if(list.size()==0){
								getContentView().findViewById(R.id.ll_emptynotify).setVisibility(View.VISIBLE);
								((TextView) findViewById(R.id.tv_notify)).setText("暂无通知");
							}else{
								getContentView().findViewById(R.id.ll_emptynotify).setVisibility(View.GONE);
							}
							NotificationMessageActivity.this.overridePendingTransition(R.anim.animation,R.anim.animation_right_out);
						}
					});
					// The refetch is queued after the clear was posted, and both posts go to the
					// main thread in order, so the clear runs before the new rows are added.
					Utils.executeTask(new TotalNotify());
				}else {
					runOnUiThread(new Runnable(){
						
						public void run() {
							mMyDialog.dismiss();
							MyToast.show(getApplicationContext(), "删除失败", Toast.LENGTH_SHORT);
						}
					});
				}
			} catch (Exception e) {
				mMyDialog.dismiss();
				e.printStackTrace();
			}
		}
		private String getPaperAllFastList(String md5){
			// Same pattern as the list URL, with the delete-all resource.
			String URL = String.format(getString(R.string.url_delall_download),Integer.valueOf(ExamApplication.getAccountInfo().userId),Integer.valueOf(VersionConfig.getSubjectParent()))
						+ md5;
			return URL;
		}
	}
	
	
	class TotalNotifyRead implements Runnable{
		public TotalNotifyRead(){
			
		}
		@Override
		public void run(){
			String Md5 = Utils.buildSecureCode("UpdateAppNoticeById");
			String URL = getPaperAllFastList(Md5);
			try {
				HttpDownload downloader = new HttpDownload(URL);
				JSONObject json = new JSONObject(downloader.getContent());
				// The reply is read from the UpdateAppNoticeById object's S field, and the local
				// rows were already marked read before this call.
				String result = json.getJSONObject("UpdateAppNoticeById").getString("S");
				if ("1".equals(result)) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
						}
					});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}	
		}
		private String getPaperAllFastList(String md5){
			
			// Arguments are passed as strings, with "-1" as the third value after the user id and
			// subject parent id.
			String URL = String.format(getString(R.string.url_updateread_download),"" + ExamApplication.getAccountInfo().userId,"" + VersionConfig.getSubjectParent(),"-1")
						+ md5;
			return URL;
		}
	}
	
	class DelAppNoticeById implements Runnable{
		/**
		 * The notice chosen at confirm time; its ID goes into the URL and the same object is
		 * removed from the list on success.
		 */
		private AppNotice data;
		public DelAppNoticeById(AppNotice data){
			this.data = data;
		}
		@Override
		public void run(){
			String Md5 = Utils.buildSecureCode("DelAppNoticeById");
			String URL = getPaperAllFastList(Md5);
			try {
				HttpDownload downloader = new HttpDownload(URL);
				JSONObject json = new JSONObject(downloader.getContent());
				String result = json.getJSONObject("DelAppNoticeByIdResult").getString("S");
				if ("1".equals(result)) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mMyDialog.dismiss();
							// List.remove(Object) matches with equals, then the empty panel is
							// toggled and the adapter redrawn.
							list.remove(data);
							if(list.size()==0){
								getContentView().findViewById(R.id.ll_emptynotify).setVisibility(View.VISIBLE);
								((TextView) findViewById(R.id.tv_notify)).setText("暂无通知");
							}else{
								getContentView().findViewById(R.id.ll_emptynotify).setVisibility(View.GONE);
							}
							adapter.notifyDataSetChanged();
							MyToast.show(getApplicationContext(), "删除成功", 1000);
						}
					});
				}else {
					runOnUiThread(new Runnable(){
						public void run() {
							mMyDialog.dismiss();
							MyToast.show(getApplicationContext(), "删除失败", 1000);
						}
					});
				}
			} catch (Exception e) {
				// The dismiss and the toast in this catch go through runOnUiThread.
				e.printStackTrace();
				runOnUiThread(new Runnable(){
					public void run() {
						mMyDialog.dismiss();
						MyToast.show(getApplicationContext(), "删除失败", 1000);
					}
				});
			}
		}
		private String getPaperAllFastList(String md5){
			// The notice ID fills the third placeholder after the user id and subject parent id.
			String URL = String.format(getString(R.string.url_delsingle_download),"" + ExamApplication.getAccountInfo().userId,"" + VersionConfig.getSubjectParent(),"" + data.ID)
						+ md5;
			return URL;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK from the detail screen removes the notice sent back as "msg" and toggles the
		// empty panel when none remain.
		if (requestCode == TO_INFO && resultCode == RESULT_OK) {
			list.remove(data.getExtras().get("msg"));
			if(list.size()==0){
				getContentView().findViewById(R.id.ll_emptynotify).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.tv_notify)).setText("暂无通知");
			}else{
				getContentView().findViewById(R.id.ll_emptynotify).setVisibility(View.GONE);
			}
			adapter.notifyDataSetChanged();
		}else if(requestCode == TO_INFO && resultCode==111){
			if (startId != -1) {
				list.get(startId).IsRead=1;
				adapter.notifyDataSetChanged();
			}
		}
	}
}
