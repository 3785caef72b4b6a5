/*
 * Hosts a two-page ViewPager of downloaded chapter content: page 0 is the video download list and
 * page 1 the handout download list. Tab buttons and page swipes both set currentTag and call
 * doChange, which recolours the tab header, resizes the underlines and refreshes the bottom bar.
 * The bottom bar shows a badge with the finished-download count for the current page and a
 * disk-usage line computed on a worker thread. A broadcast on "chapter.chapter.start" refreshes
 * the bottom bar and the matching fragment's list. onCreate's order matters: views must be found
 * before listeners and the adapter are attached, and currentTag is read from the intent before the
 * bottom bar is first drawn.
 */
package com.solvito.newer.tiku.chapter_activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.chapter_fragment.ChapterDownHandoutFragment;
import com.solvito.newer.tiku.chapter_fragment.ChapterDownVedioFragment;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.tiku.chapter.util.DataSetHandout;
import com.solvito.tiku.chapter.util.DataSetVadio;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.File;
import java.util.ArrayList;

public class ChapterLoadActivity extends BaseFragmentActivity implements View.OnClickListener {
	/**
	 * Video page fragment, kept so the download receiver can ask it to refresh its list.
	 */
	private ChapterDownVedioFragment framgent_tuhao;
	/**
	 * Handout page fragment, refreshed by the receiver when the broadcast flag is nonzero.
	 */
	private ChapterDownHandoutFragment framgent_zuixin;
	private ColorTextView mHeaderLineZhenti,mHeaderLineMoni;
	private ColorButton mZhentiBtn,mMoniBtn; 
	private DownloadedReceiver receiver;
	/**
	 * 0 selects the video page and 1 the handout page; it drives header colours, underline heights
	 * and which count the bottom badge shows.
	 */
	private int currentTag = 0;// 判断当前位置的变量

	/**
	 * Backing list for MyPagerAdapter; it must be filled before the adapter is set, since getItem
	 * and getCount read it directly.
	 */
	private ArrayList<Fragment> list = null;

	private ViewPager mViewPager;
	private TextView mChapterLoadNumber;
	private LinearLayout mChapterLoadnumberLin;
	private ProgressBar mProgressBar;
	private TextView mDiskSpace;
	private ViewGroup root;
	private MyDialog mShereDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_activity_chapterload);
		findViewById();
		initListener();
		initView();
		initData();
		refreshButtomView();
		registReciver();
	}

	private void registReciver() {
		receiver = new  DownloadedReceiver();
    	// Only broadcasters holding this permission reach the receiver; it is unregistered in
    	// onDestroy.
    	registerReceiver(receiver, new IntentFilter("chapter.chapter.start"),"com.solvito.custom.permission", null);
	}

	private void initListener() {
		mZhentiBtn.setOnClickListener(this);
		mMoniBtn.setOnClickListener(this);
	}

	private void findViewById() {
		root = (ViewGroup) findViewById(R.id.root);
		mZhentiBtn =(ColorButton) findViewById(R.id.btn_first);
		mMoniBtn =(ColorButton) findViewById(R.id.btn_second);
		mHeaderLineZhenti = (ColorTextView) findViewById(R.id.tv_first);
        mHeaderLineMoni = (ColorTextView) findViewById(R.id.tv_second);
		mChapterLoadNumber = (TextView)findViewById(R.id.chapter_loadnumber);
		mChapterLoadnumberLin = (LinearLayout)findViewById(R.id.chapter_loadnumber_lin);
		mChapterLoadnumberLin.setOnClickListener(this);
		mProgressBar = (ProgressBar)findViewById(R.id.progress);
		mDiskSpace = (TextView)findViewById(R.id.disk_space);
		setTitle("章节课下载");
	}

	private void initView() {
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mShereDialog = new MyDialog(this,R.style.dialog);
		mShereDialog.setTextTip("正在生成图片");
	}
	
	private void refreshDiskSpace() {
		// Directory walking and size queries run off the UI thread; only the text and progress
		// updates are posted back with runOnUiThread.
		new Thread(new Runnable(){
			@Override
			public void run() {
				File dir = new File(Environment.getExternalStorageDirectory().toString()+ "/GSVod/");//生成file文件
				final long GSSizeTemp = getDirSize(dir);
				final long SQLSize = Utils.getDownloadSizeBySql();
				// Downloaded total is the on-disk size of the GSVod folder plus the size recorded
				// in the download database.
				final long GSSize = GSSizeTemp+SQLSize;
				final long avaSize = Utils.getAvailSdcardDir();
				runOnUiThread(new Runnable(){
					@Override
					public void run() {
						mDiskSpace.setText("已下载 "+Utils.blockSizeFormat(GSSize)+" 剩余"+Utils.blockSizeFormat(avaSize)+"可用");
						// Percentage of downloaded over downloaded plus free space, e.g. 50 MB
						// used and 4950 MB free gives 5000/5000 = 1.0. If both are 0 the division
						// by 0.0 yields NaN, which fails both comparisons below and casts to 0.
						double progressSize = ((GSSize*100L)/((avaSize+GSSize)*1.0));
						Log.v("SDcardDir", "progressSize = "+progressSize);
						// Any nonzero share under 1%, such as 10 MB of 10000 MB giving 0.1, is
						// shown as 1 so a small download still shows on the bar.
						if (progressSize < 1 && progressSize > 0) {
							mProgressBar.setProgress(1);
						}else{
							mProgressBar.setProgress((int)progressSize);
						}
					}
				});
			}}).start();
	}
	
	/**
	 * Recursively sums file lengths below dir; a missing path counts as 0.
	 */
	private long getDirSize(File dir) {
		long size = 0;
		if (dir.exists()) {
			try {
				if (dir.isDirectory()) {
					File[] files = dir.listFiles();
					for (File f : files)
						size += getDirSize(f);
				} else {
					size = dir.length();
				}
			} catch (Exception e) {
				// Any exception at this level, including a null listing making the loop throw,
				// resets this level's total to 0 and drops what was summed so far.
				size = 0;
			}
		}
		return size;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Reapplies the header colours each time the activity becomes visible.
		setMode();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	private void setMode(){
		// Selected tab gets the new_wenzi_cheng text and underline colour; the other gets
		// new_wenzi_shen text and a divider-coloured line.
		if(currentTag==0){
			mZhentiBtn.setTextColorResource(R.attr.new_wenzi_cheng);
			mMoniBtn.setTextColorResource(R.attr.new_wenzi_shen);
			mHeaderLineZhenti.setBackResource(R.attr.new_wenzi_cheng);
			mHeaderLineMoni.setBackResource(R.attr.new_fenge_line);
		}else if (currentTag==1){
			mZhentiBtn.setTextColorResource(R.attr.new_wenzi_shen);
			mMoniBtn.setTextColorResource(R.attr.new_wenzi_cheng);
			mHeaderLineZhenti.setBackResource(R.attr.new_fenge_line);
			mHeaderLineMoni.setBackResource(R.attr.new_wenzi_cheng);
		}
	}
	private void initData() {
		list = new ArrayList<Fragment>();

		framgent_tuhao = new ChapterDownVedioFragment(root);// 视频
		list.add(framgent_tuhao);

		framgent_zuixin = new ChapterDownHandoutFragment(root);//讲义
		list.add(framgent_zuixin);

		// Page changes from swiping update currentTag here, so swipes and taps stay in step.
		mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					currentTag = 0;
					doChange(0);
				} else if (position == 1) {
					currentTag = 1;
					doChange(1);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		mZhentiBtn.setText("视频");
		mMoniBtn.setText("讲义");
		findViewById(R.id.rl_chapterload).setVisibility(View.VISIBLE);		
		// The caller can open either page through the "currentTag" extra; it defaults to the video
		// page.
		currentTag = getIntent().getIntExtra("currentTag", 0);
		mViewPager.setCurrentItem(currentTag);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_zhenti:
			if (currentTag != 0) {
				currentTag = 0;
				doChange(0);
				mViewPager.setCurrentItem(0);
			}
			break;
		case R.id.btn_moni:
			if (currentTag != 1) {
				currentTag = 1;
				doChange(1);
				mViewPager.setCurrentItem(1);
			}
			break;
		case R.id.chapter_loadnumber_lin:
			Intent intentLoadnumber = new Intent(ChapterLoadActivity.this,DownloadFolderActivity.class);
			// Passes the current page on so the folder screen opens on the same kind of content.
			intentLoadnumber.putExtra("currentTag", currentTag);
			startActivity(intentLoadnumber);
			overridePendingTransition(R.anim.animation_right_in, R.anim.animation); 
			break;
		// Tapping a tab always reselects it, even when already current, unlike the two cases
		// above.
		case R.id.btn_first:currentTag = 0;
        doChange(0);
        mViewPager.setCurrentItem(currentTag);
        break;
		case R.id.btn_second:
			 currentTag = 1;
             doChange(1);
             mViewPager.setCurrentItem(currentTag);
             break;
		default:
			break;
		}
	}

	/**
	 * Callers set currentTag first, because setMode and refreshButtomView read it rather than b.
	 */
	private void doChange(int b) {
		setMode();
		refreshButtomView();
		if (b == 0) {
			   ViewGroup.LayoutParams pZhenti = mHeaderLineZhenti.getLayoutParams();
		        // Selected underline is 4 px tall and the other 2 px; LayoutParams heights are in
		        // pixels.
		        pZhenti.height = 4;
		        mHeaderLineZhenti.setLayoutParams(pZhenti);

		        ViewGroup.LayoutParams pMoni = mHeaderLineMoni.getLayoutParams();
		        pMoni.height = 2;
		        mHeaderLineMoni.setLayoutParams(pMoni);
		} else if (b == 1) {
			 ViewGroup.LayoutParams pZhenti = mHeaderLineZhenti.getLayoutParams();
		        pZhenti.height = 2;
		        mHeaderLineZhenti.setLayoutParams(pZhenti);

		        ViewGroup.LayoutParams pMoni = mHeaderLineMoni.getLayoutParams();
		        pMoni.height = 4;
		        mHeaderLineMoni.setLayoutParams(pMoni);
		}
	}

	@Override
	public void onBackTopPressed() {
		MobclickAgent.onEvent(this, "BackTop");
		finish();
		overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
	}

	@Override
	public void onBackPressed() {
		MobclickAgent.onEvent(this, "BackEvent");
		finish();
		overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
	}

	public class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
    @Override
	protected void onResume() {
    	super.onResume();
    	MobclickAgent.onResume(this);
	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult( requestCode,  resultCode,  data);
    	// Lets the share SDK finish a single-sign-on login that returned to this activity;
    	// non-share request codes get a null handler and are skipped.
    	UMSsoHandler ssoHandler = UMServiceFactory.getUMSocialService("com.umeng.share").getConfig()
                .getSsoHandler(requestCode);
    	if (ssoHandler != null) {
           ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    	// Request code 546 returning RESULT_OK closes this screen too.
    	if (requestCode == 546 && resultCode == RESULT_OK) {
    		finish();
		}
	}
    
    private class DownloadedReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Bottom bar is refreshed for the current page whatever the flag, then only the
			// fragment named by the flag reloads.
			refreshButtomView();
			int flag = intent.getIntExtra("flag", 0);
			Log.v("DownloadedReceiver", "flag = "+flag);
			// Flag 0, also the default when the extra is absent, means video; any other value
			// means handout.
			if (flag == 0) {
				if(framgent_tuhao!=null){
					framgent_tuhao.refreshVideoAdapter();
				}
			} else if (framgent_zuixin!=null) {
				framgent_zuixin.refreshVideoAdapter();
			}
		}
    }
    /**
     * Also restarts the disk-space worker, so each page change or broadcast spawns a new thread.
     */
    private void refreshButtomView() {
    	refreshDiskSpace();
    	int downloadFinshNumber ;
		if (currentTag == 0) {
			downloadFinshNumber = DataSetVadio.getDownloadFinishNumber1(1);
			Log.v("DownloadedReceiver", "currentTag 0= "+downloadFinshNumber);
			// A zero count hides the badge; 1 to 99 shows the number, and 100 or more, e.g. 120,
			// shows "..".
			if (downloadFinshNumber==0) {
				mChapterLoadNumber.setVisibility(View.GONE);
			}else{
				mChapterLoadNumber.setVisibility(View.VISIBLE);
				if (downloadFinshNumber<100) {
					mChapterLoadNumber.setText(""+downloadFinshNumber);
				}else{
					mChapterLoadNumber.setText("..");
				}
			}
		} else {
			downloadFinshNumber = DataSetHandout.getDownloadFinishNumber();
			Log.v("DownloadedReceiver", "currentTag 1= "+downloadFinshNumber);
			if (downloadFinshNumber==0) {
				mChapterLoadNumber.setVisibility(View.GONE);
			}else{
				mChapterLoadNumber.setVisibility(View.VISIBLE);
				if (downloadFinshNumber<100) {
					mChapterLoadNumber.setText(""+downloadFinshNumber);
				}else{
					mChapterLoadNumber.setText("..");
				}
			}
		}
	}
    
}
