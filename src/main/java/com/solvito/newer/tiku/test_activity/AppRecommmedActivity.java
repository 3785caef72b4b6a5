/*
 * Shows a screen of recommended apps. Creating it shows a loading dialog and runs a background
 * task that downloads JSON and flattens each group and its apps into one list, with a header row
 * before each group's apps. The task then posts a success or failure message to a main-thread
 * handler, which closes the dialog and, on success, binds the list to the second list view. The
 * adapter draws header rows as a tip line and app rows as icon, name, size and version. Tapping an
 * app row opens the installed app or, if that throws, the app's download URL.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.AppRecommendInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppRecommmedActivity extends BaseActivity {

	/**
	 * Two list views; of the two, only the handler in this class sets an adapter on the second
	 * one.
	 */
	private ListView mAppListDaxue;
	private ListView mAppListZhiye;
	private MyDialog mMyDialog;

	private AppAdapter mAppAdapterZhiye = null;
	/**
	 * Flattened rows in display order, replaced by the worker thread and read by the handler, the
	 * adapter and the click listener after the success message arrives.
	 */
	private List<AppRecommendInfo> listInfosZhiye = null;
	private List<AppRecommendInfo> listInfos = null;
	private AppAdapter mAppAdapter = null;

	/**
	 * Message codes sent from the worker to the handler; they only need to differ from each other.
	 */
	private final int Success = 273 ;
	private final int Failed = 546 ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_activity_app_recommed);
		setTitle("应用推荐");

		// Views must be found first: initData starts the task whose handler uses the list views,
		// and the listeners are attached to them.
		findViewById();
		initData();
		listViewOnItemClick();
	}

	private void listViewOnItemClick() {

		//事件添加
		mAppListDaxue.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The tapped position indexes this list directly, so it must be the same list the
				// view's adapter shows.
				AppRecommendInfo appRecommendInfo = listInfos.get(position);

				// An empty GroupSubName marks an app row; taps on header rows do nothing.
				if(appRecommendInfo.GroupSubName.equals("")){

					try{
						Intent LaunchIntent = getPackageManager().
								getLaunchIntentForPackage(appRecommendInfo.packageName);//包名
						startActivity(LaunchIntent);

					}catch(Exception e){
						//未安装此app
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						Uri content_url = Uri.parse(appRecommendInfo.downloadURL);
						intent.setData(content_url);
						startActivity(intent);
					}
				}

			}
		});
		mAppListZhiye.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// The adapter on this view wraps listInfosZhiye, so positions line up with the
				// rows on screen.
				AppRecommendInfo appRecommendInfo = listInfosZhiye.get(position);

				// Only app rows respond; a group row whose GroupSubName arrived empty or missing
				// would also be treated as an app row here.
				if(appRecommendInfo.GroupSubName.equals("")){

					try{
						Intent LaunchIntent = getPackageManager().
								getLaunchIntentForPackage(appRecommendInfo.packageName);//包名
						startActivity(LaunchIntent);

					}catch(Exception e){
						//未安装此app
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						Uri content_url = Uri.parse(appRecommendInfo.downloadURL);
						intent.setData(content_url);
						startActivity(intent);
					}
				}
			}
		});
	}

	private void findViewById() {
		mAppListDaxue = (ListView) findViewById(R.id.app_list_daxue);
		mAppListZhiye = (ListView) findViewById(R.id.app_list_zhiye);
	}

	private void initData(){
		// The dialog is shown before the task starts, so either handler branch always has a dialog
		// to dismiss.
		mMyDialog = new MyDialog(AppRecommmedActivity.this, R.style.dialog, true);
		mMyDialog.setTextTip("正在加载");
		mMyDialog.show();
		Utils.executeTask(new AppRecommmedRunnble());
		String packageName = Utils.getPackageName();
		// Only for the "wannengku" package name does the title bar show a right button that opens
		// the notification screen.
		if("wannengku".equalsIgnoreCase(packageName)){
			getbtn_right().setVisibility(View.VISIBLE);
			getbtn_right().setDrawRight(R.attr.new_wanneng_notice);
			getbtn_right().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TouristManager.onClick(AppRecommmedActivity.this, 1, 0, false, new TouristManager.ClickListener() {
						@Override
						public void onClick() {
							// This runs only when TouristManager calls back; it records an
							// analytics event and opens the notifications with Flag "0".
							MobclickAgent.onEvent(AppRecommmedActivity.this, "V3_PersonalCenterNotify");
							Intent intent = new Intent(AppRecommmedActivity.this,NotificationMessageActivity.class);
							intent.putExtra("Flag", "0");
							startActivityForResult(intent, 1638);
							overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
						}
					}, -1);
				}
			});
		}
	}
	@Override
	protected void onResume(){
		super.onResume();
		String packageName = Utils.getPackageName();
		if("wannengku".equalsIgnoreCase(packageName)){
			// The notify tag is reset to 0 each time the screen resumes, for the same package name
			// only.
			setNotifyTag(0);
		}
	}
	/**
	 * The handler is created while the activity is constructed on the main thread, so its messages
	 * run there and may touch views.
	 */
	private Handler mHander = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Success:
				mMyDialog.dismiss();
				// A new adapter wraps the list the worker just built, so each load replaces the
				// previous rows.
				mAppAdapterZhiye = new AppAdapter(listInfosZhiye);
				mAppListZhiye.setAdapter(mAppAdapterZhiye);
				mAppAdapterZhiye.notifyDataSetChanged();
				break;
			case Failed:
				mMyDialog.dismiss();
				MyToast.show(AppRecommmedActivity.this, "数据加载失败", 1000);
				break;
			default:
				break;
			}
		}
	};

	class AppRecommmedRunnble implements Runnable{

		@Override
		public void run() {
			// Runs on a worker thread through Utils.executeTask.
			String appRecommedUrl = getString(R.string.url_app_recommded);
			try {
				HttpDownload httpDownload = new HttpDownload(appRecommedUrl);
				String httpContent = httpDownload.getContent();

				JSONObject jsonObject = new JSONObject(httpContent);

				// Only MsgCode 1 counts as success; a missing code reads as 0 through optInt and
				// goes to Failed.
				if(jsonObject.optInt("MsgCode") == 1){

					JSONArray jsonArray = jsonObject.getJSONArray("Apps");

					listInfos = new ArrayList<>();
					listInfosZhiye = new ArrayList<>();

					for(int i = 0 ;i < jsonArray.length() ; i++){
						JSONObject jsonObjectInfo = jsonArray.getJSONObject(i);
						// The group's header row is added before its apps. Example: groups with 2
						// and 3 apps give 7 rows: H, A, A, H, A, A, A.
						AppRecommendInfo appRecommendInfoGroup = new AppRecommendInfo();
						appRecommendInfoGroup.GroupName = jsonObjectInfo.optString("GroupName");
						appRecommendInfoGroup.GroupSubName = jsonObjectInfo.optString("GroupSubName");
						listInfosZhiye.add(appRecommendInfoGroup);
						// A group without a GroupApp array throws here, so the whole load ends in
						// the Failed message.
						JSONArray jsonObjectChild = jsonObjectInfo.getJSONArray("GroupApp");

						for(int j = 0 ; j < jsonObjectChild.length() ; j++){
							AppRecommendInfo appRecommendInfo = new AppRecommendInfo();
							JSONObject jsonObjectInfoChild = jsonObjectChild.getJSONObject(j);
							appRecommendInfo.appIconURL = jsonObjectInfoChild.optString("AppIconURL");
							appRecommendInfo.appId = jsonObjectInfoChild.optString("AppId");
							appRecommendInfo.appName = jsonObjectInfoChild.optString("AppName");
							appRecommendInfo.appSize = jsonObjectInfoChild.optString("AppSize");
							appRecommendInfo.downloadURL = jsonObjectInfoChild.optString("DownloadURL");
							appRecommendInfo.introduce = jsonObjectInfoChild.optString("Introduce");
							appRecommendInfo.packageName = jsonObjectInfoChild.optString("PackageName");
							appRecommendInfo.version = jsonObjectInfoChild.optString("Version");
							// Empty group names mark this entry as an app row for the adapter and
							// the click listener.
							appRecommendInfo.GroupName = "";
							appRecommendInfo.GroupSubName = "";
							Log.v("AppRecommendInfo","appRecommendInfoGroup.GroupName = "+appRecommendInfoGroup.GroupName);

							listInfosZhiye.add(appRecommendInfo);
						}

					}

					mHander.sendEmptyMessage(Success);
				}else{
					mHander.sendEmptyMessage(Failed);
				}

			} catch (Exception e) {
				// Any network, parse or JSON error ends here and is reported as Failed.
				e.printStackTrace();
				mHander.sendEmptyMessage(Failed);
			}
		}

	}

	class ViewHolder{
		RelativeLayout re_app_info;
		ImageView iv_Icon;
		TextView tv_Title;
		TextView tv_Size;
		TextView tv_Version;
		TextView tv_Tip;
	}

	private class AppAdapter extends BaseAdapter{
		/**
		 * The holder is one shared field; each getView call reassigns it before use.
		 */
		ViewHolder holder = null;
		List<AppRecommendInfo> listInfosCache = null;

		public AppAdapter(List<AppRecommendInfo> listInfos){
			this.listInfosCache = listInfos;
		}
		@Override
		public int getCount() {
			return listInfosCache.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the row's data; callers read the lists directly
			// instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view stores its holder in its tag, and a recycled view gets the holder
			// back from that tag.
			if(convertView == null){
				convertView = getLayoutInflater().inflate(R.layout.new_view_app, null);
				holder = new ViewHolder();
				holder.iv_Icon = (ImageView) convertView.findViewById(R.id.iv_icon);
				holder.tv_Title = (TextView) convertView.findViewById(R.id.tv_app);
				holder.tv_Version = (TextView) convertView.findViewById(R.id.tv_version);
				holder.tv_Size = (TextView) convertView.findViewById(R.id.tv_size);
				holder.tv_Tip = (TextView) convertView.findViewById(R.id.tv_tip);
				holder.re_app_info = (RelativeLayout) convertView.findViewById(R.id.re_app_info);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}

			AppRecommendInfo appRecommendInfo = listInfosCache.get(position);
			// Header row: the app block is hidden and the tip shows "GroupName-GroupSubName" with
			// the sub part in grey, or the sub name alone when GroupName is empty.
			if(!appRecommendInfo.GroupSubName.equals("")){
				holder.re_app_info.setVisibility(View.GONE);
				holder.tv_Tip.setVisibility(View.VISIBLE);
				if(!appRecommendInfo.GroupName.equals("")){
					holder.tv_Tip.setText(Html.fromHtml(appRecommendInfo.GroupName +"<font color='#999999'>-"+appRecommendInfo.GroupSubName+"</font>"));
				}else {
					holder.tv_Tip.setText(Html.fromHtml(appRecommendInfo.GroupSubName));
				}

			}else{
				// Both visibilities are set again because a recycled view may last have shown a
				// header row.
				ExamApplication.imageLoader.displayImage(appRecommendInfo.appIconURL, holder.iv_Icon, Utils.options);
				holder.tv_Title.setText(appRecommendInfo.appName);
				holder.tv_Size.setText("软件大小: "+appRecommendInfo.appSize);
				holder.tv_Version.setText("版本信息: "+appRecommendInfo.version);
				holder.re_app_info.setVisibility(View.VISIBLE);
				holder.tv_Tip.setVisibility(View.GONE);
			}
			return convertView;
		}

	}

}
