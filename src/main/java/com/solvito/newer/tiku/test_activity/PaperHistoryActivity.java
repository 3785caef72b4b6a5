/*
 * Shows practice history in a two-page ViewPager, with unfinished papers at position 0 and
 * finished papers at position 1. The tab buttons and page swipes both set currentTag and call
 * doChange, which keeps the tab colours and underline heights in step with the visible page. The
 * title can open a drop-down of exam subjects, parsed from a shared-preferences string stored per
 * user. Picking a different subject updates SubjectID, moves the single chosen flag to it and asks
 * both fragments to refresh. onCreate binds views first, then reads SubjectID, then builds the
 * title, then builds the pager.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.ExamSubject;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.test_fragment.CompleteHistoryFragment;
import com.solvito.newer.tiku.test_fragment.UnCompleteHistoryFragment;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.tools.TouristManager.ClickListener;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.json.SlidingMenuExamListInfoPare;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 试题历史
 *
 */
public class PaperHistoryActivity extends BaseFragmentActivity implements OnClickListener  {
	private PopupWindow popupWindow;
	private ViewPager  mViewPager;
	private ColorButton mCompleteBtn;
	private ColorButton mUnCompleteBtn;
	private ColorButton mMoniBtn;
	private ColorTextView mHeaderLineComplete;
	private ColorTextView mHeaderLineUnComplete;
	private ColorTextView mHeaderLineMoni;
	/**
	 * 0 means the unfinished page and 1 the finished page; it matches the ViewPager position and
	 * is what setMode reads.
	 */
	private int currentTag = 0;//当前标记符
	private RelativeLayout mReMoni;// 模拟练习隐藏后 真题和教材填满
	/**
	 * Fragments indexed by pager position; filled in initData and read by MyPagerAdapter.
	 */
	private ArrayList<Fragment> list=null;
	private String mCurrentContent;
	/**
	 * Subjects shown in the title drop-down; it stays empty when nothing is stored, and
	 * resetHashMap leaves at most one entry marked as chosen.
	 */
	private ArrayList<ExamSubject> mListInfo;
	/**
	 * Comes from the intent extra, or from the application default when the extra is absent; it
	 * changes when the user picks another subject.
	 */
	private int SubjectID;
	private View lin_buttom;
	private TextView ll_tv_regist;
	/**
	 * Replaced in instantiateItem by the instances the FragmentManager actually hosts, so
	 * refreshData reaches the live fragments.
	 */
	private CompleteHistoryFragment mCompleteHistoryFragment;
	private UnCompleteHistoryFragment mUnCompleteHistoryFragment;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.new_activity_paper_history);
		findViewById();
		// Must be set before executeControl, because getTitleName matches subjects against it to
		// choose the title and the initial choice.
		SubjectID = getIntent().getIntExtra("SubjectID", ExamApplication.getSubjectID());
		executeControl();
		initData(); 
	}
	/**
	 * 获取数据
	 */
	private void initData(){
		
			
			mCompleteHistoryFragment = new CompleteHistoryFragment();
        	mUnCompleteHistoryFragment = new UnCompleteHistoryFragment();
    		// The order of the adds fixes the page positions: unfinished at 0, finished at 1.
    		list = new ArrayList<Fragment>();
    		list.add(mUnCompleteHistoryFragment);
    		list.add(mCompleteHistoryFragment);
    		
    		mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));//设置集合对象 实现左右滑动
		    // With only two pages, a limit of 2 keeps both fragments retained while the user
		    // switches between them.
		    mViewPager.setOffscreenPageLimit(2);//预加载相邻页面数
		    mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
		    	@Override//当前页面滑动完毕
		    	public void onPageSelected(int position) {
		    		// The position can only be 0 or 1, because the adapter has two entries.
		    		if(position==0){
		    			currentTag = 0;
		    			doChange(currentTag);
		    	    }else if(position==1){
		    	    	currentTag = 1;
						doChange(currentTag);
		    		}
		    	}
		    	
		    	@Override
		    	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		    		
		    	}
		    	
		    	@Override
		    	public void onPageScrollStateChanged(int state) {
		    		
		    	}
		    });
		   
		    String packageName=Utils.getPackageName();
			// The header's right button is shown and wired only for this one package name,
			// compared without regard to case.
			if("wannengku".equalsIgnoreCase(packageName))
			{
				getbtn_right().setVisibility(View.VISIBLE);
				getbtn_right().setDrawRight(R.attr.new_wanneng_notice);
				getbtn_right().setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The notification screen is opened from the callback handed to
						// TouristManager, not directly from this click.
						TouristManager.onClick(PaperHistoryActivity.this,1,0,false, new ClickListener() {
							@Override
							public void onClick()
							{
								MobclickAgent.onEvent(PaperHistoryActivity.this, "V3_PersonalCenterNotify");
								Intent intent=new Intent(PaperHistoryActivity.this, NotificationMessageActivity.class);
								intent.putExtra("Flag", "0");
								// The result for request 1638 arrives in onActivityResult, which
								// passes it on to the hosted fragments.
								PaperHistoryActivity.this.startActivityForResult(intent, 1638);
								PaperHistoryActivity.this.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
							}
							
						}, -1);	
					}
				});
			}
	}
	
	protected void executeControl() {
		// The key is the user id, an underscore and the subject parent; an empty default means no
		// subject list is stored.
		this.mCurrentContent=MySharedPreferences.getMySharedPreferences(this).getValue(ExamApplication.getAccountInfo().userId+"_"+VersionConfig.getSubjectParent(), "");
		mListInfo = new ArrayList<ExamSubject>();
		// With no stored content, the else branch makes the title non-clickable and removes its
		// arrow.
		if(!"".equals(mCurrentContent))
		{
			SlidingMenuExamListInfoPare slidingMenuExamListInfo = new SlidingMenuExamListInfoPare();
		
			// The parser returns a map, and the subject list sits under the key
			// "slidingMenuEaxmList".
			List<ExamSubject> listInfo = (List<ExamSubject>) slidingMenuExamListInfo.parser(mCurrentContent).get("slidingMenuEaxmList");
			Message m = new Message();
			// If the list is null or empty, the title text is left unchanged, but the arrow and
			// the click handler below are still installed.
			if((listInfo != null) && (listInfo.size() > 0)) {
				mListInfo.addAll(listInfo);
				String titleName =getTitleName(mListInfo);
				setTitle(titleName);  
				
			}
			 ((ColorTextView)getTitleView()).setDrawRight(R.attr.new_arrow_down);
			 getTitleView().setClickable(true);
			 getTitleView().setOnClickListener(new OnClickListener() {
				 
					@Override
					public void onClick(View v) {
						// The check stops a second popup from opening while one is already
						// showing.
						if(popupWindow==null || !popupWindow.isShowing()){
							showPopupWindow(getTitleView());
							((ColorTextView)getTitleView()).setDrawRight(R.attr.new_arrow_up);
						}	
					}
				});
		}else{
			getTitleView().setClickable(false);
			((ColorTextView)getTitleView()).setDrawRight(-1);
		}
		
	}

	/**
	 * Returns the name of the first subject whose ID equals SubjectID and marks it chosen;
	 * otherwise it returns the default "practice history" title. Example: for IDs [3, 7] and
	 * SubjectID 7, index 1's name is returned and only index 1 is chosen.
	 */
	private String getTitleName(ArrayList<ExamSubject> mListInfo2) {
		String titleName = "练习历史";		
		for(int i=0; i<mListInfo2.size();i++){
			if(mListInfo2.get(i).getSubjectID() == SubjectID){
				 titleName = mListInfo2.get(i).getExamName();
				resetHashMap(i);
				break;
			}
		}		
		return titleName;	 
	}
	private void showPopupWindow(View parent) {
	 
		
		View contentView = LayoutInflater.from(this).inflate(R.layout.new_item_exam,null);
		// 创建PopupWindow对象，指定宽度和高度
		popupWindow = new PopupWindow(contentView,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		// Any touch on the content view dismisses the popup; returning false lets the event carry
		// on to the list.
		contentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				popupWindow.dismiss();
				return false;
			}
		});
		// Restores the down arrow however the popup was closed.
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				((ColorTextView)getTitleView()).setDrawRight(R.attr.new_arrow_down);
			}
		});
		// 设置列表项的点击事件
		ListView listView = (ListView) contentView.findViewById(R.id.gridView);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes mListInfo directly, because the adapter count is
				// mListInfo.size().
				ExamSubject examSubject = mListInfo.get(position);
				if(popupWindow!=null && popupWindow.isShowing()){
					popupWindow.dismiss();
				}
				// Picking the subject that is already chosen only closes the popup, with no
				// refresh.
				if (!examSubject.isChoice()) {
					SubjectID = examSubject.getSubjectID();
					setTitle(examSubject.getExamName());
					resetHashMap(position);
					// Both fragments reload their data for the newly chosen subject ID.
					mCompleteHistoryFragment.refreshData(SubjectID);
				    mUnCompleteHistoryFragment.refreshData(SubjectID);
				}
			}
		});

		listView.setAdapter(new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder = null;
				if(convertView == null) {
					convertView = PaperHistoryActivity.this.getLayoutInflater().inflate(R.layout.new_item_text,null);
					holder = new ViewHolder();
					holder.mTvName = (TextView) convertView.findViewById(R.id.comm_name);
					convertView.setTag(holder);
				}else {
					holder = (ViewHolder) convertView.getTag();
				}
				holder.mTvName.setText(mListInfo.get(position).getExamName());
				// The enabled state follows the choice flag, so only the chosen subject is drawn
				// as enabled.
				holder.mTvName.setEnabled(mListInfo.get(position).isChoice());
				
				return convertView;
			}
			@Override
			public long getItemId(int position) {
				return position;
			}
			@Override
			public Object getItem(int position) {
				return position;
			}
			@Override
			public int getCount() {
				return mListInfo.size();
			}

		});
		// The background drawable is set before the popup is shown; on older platform versions a
		// PopupWindow needs one to close on outside touches or the back key.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAsDropDown(parent); // 在titleText下面显示
	}
	
	/**
	 * Sets the choice flag to true only at the given position and false everywhere else; a
	 * position outside the list clears every flag.
	 */
	private void resetHashMap(int position) {
		for(int i=0; i<mListInfo.size(); i++){
			if(i == position){
				mListInfo.get(i).setChoice(true);
			}else{
				mListInfo.get(i).setChoice(false);
			}
		}
	}
	
	class ViewHolder{
		TextView mTvName;
	}
	/**
	 * Binds the tab views, hides the third tab and relabels the two remaining buttons as
	 * unfinished and finished.
	 */
	private void findViewById(){
		 mViewPager = (ViewPager)findViewById(R.id.pager);
		 mCompleteBtn = (ColorButton) findViewById(R.id.btn_zhenti);
		 mUnCompleteBtn = (ColorButton) findViewById(R.id.btn_jiaocai);
		 mMoniBtn = (ColorButton) findViewById(R.id.btn_moni);		 		 
		 mHeaderLineComplete= (ColorTextView) findViewById(R.id.tv_zhenti);
		 mHeaderLineUnComplete = (ColorTextView) findViewById(R.id.tv_jiocai);
		 mHeaderLineMoni = (ColorTextView) findViewById(R.id.tv_moni);
		
		 mReMoni = (RelativeLayout) findViewById(R.id.rl_moni);
		 mReMoni.setVisibility(View.GONE);
		 
		 mCompleteBtn.setText("未完成");
		 mUnCompleteBtn.setText("已完成");
		 
		 mCompleteBtn.setOnClickListener(this);
		 mUnCompleteBtn.setOnClickListener(this);
		 
		 lin_buttom=findViewById(R.id.lin_buttom);
		 ll_tv_regist= (TextView) findViewById(R.id.ll_tv_regist);
		 ll_tv_regist.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Sends the user to login with mode 3.
					IntentUtil.startLoginPreActivity(PaperHistoryActivity.this, 3);
				}
			});
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Reapplies the tab colours for currentTag each time the activity becomes visible.
		setMode();
		
	}
	
	/**
	 * 设置主题
	 */
	private void setMode()
	{
		// Tag 0 highlights the first button and underline, and tag 1 the second; any other value
		// changes nothing.
		if(currentTag==0){
			 mCompleteBtn.setTextColorResource(R.attr.new_wenzi_cheng);
			 mUnCompleteBtn.setTextColorResource(R.attr.new_wenzi_shen);
			 mHeaderLineComplete.setBackResource(R.attr.new_wenzi_cheng);
			 mHeaderLineUnComplete.setBackResource(R.attr.new_fenge_line);
		}else if(currentTag==1){
			 mCompleteBtn.setTextColorResource(R.attr.new_wenzi_shen);
			 mUnCompleteBtn.setTextColorResource(R.attr.new_wenzi_cheng);
			 mHeaderLineComplete.setBackResource(R.attr.new_fenge_line);
			 mHeaderLineUnComplete.setBackResource(R.attr.new_wenzi_cheng);
		}
	}
	
	/**
	 * 切换上边的导航栏
	 * @param tag
	 */
	 private void doChange(int tag)
	 {
	     // The colours are set first, then the underline heights: the selected tab's line is 4 px
	     // and the other's is 2 px.
	     setMode();
	 	if(tag==0){
        	ViewGroup.LayoutParams p1 = mHeaderLineComplete.getLayoutParams();
        	p1.height = 4;
        	mHeaderLineComplete.setLayoutParams(p1);    
        	
        	ViewGroup.LayoutParams p2 = mHeaderLineUnComplete.getLayoutParams();
        	p2.height = 2;
        	mHeaderLineUnComplete.setLayoutParams(p2);
        }
        else if(tag==1){
        	ViewGroup.LayoutParams p1 = mHeaderLineComplete.getLayoutParams();
        	p1.height = 2;
        	mHeaderLineComplete.setLayoutParams(p1);    
        	
        	ViewGroup.LayoutParams p2 = mHeaderLineUnComplete.getLayoutParams();
        	p2.height = 4;
        	mHeaderLineUnComplete.setLayoutParams(p2);
        }
	 }
	 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_zhenti:
			currentTag = 0;
			doChange(currentTag);
			// When the page actually changes, onPageSelected calls doChange again with the same
			// tag.
			mViewPager.setCurrentItem(currentTag);
			break;
		case R.id.btn_jiaocai:
			currentTag = 1;
			doChange(currentTag);
			mViewPager.setCurrentItem(currentTag);
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Serves fragments from the list built in initData.
	 */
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

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The super call can return a fragment restored by the FragmentManager instead of the
			// list entry, so the field is updated to it.
			Fragment f = (Fragment) super.instantiateItem(container, position);
			if (position == 0) {
				mUnCompleteHistoryFragment = (UnCompleteHistoryFragment) f;
			} else if (position == 1) {
				mCompleteHistoryFragment = (CompleteHistoryFragment) f;
			}
			return f;
		}

	}
	/**
	 * The bottom register bar is visible only for tourist accounts.
	 */
	protected void onResume() {
        super.onResume();
        
        
        // 开友盟统计的时候需要
        MobclickAgent.onResume(this);
        if(ExamApplication.getAccountInfo().isTourist){
            lin_buttom.setVisibility(View.VISIBLE);
        }
        else{
            lin_buttom.setVisibility(View.GONE);
        }
        String packageName=Utils.getPackageName();
    }
	
	
	 @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes every activity result to each fragment the support FragmentManager holds.
		List<Fragment> fragments = getSupportFragmentManager().getFragments();
		for (int i = 0; i < fragments.size(); i++) {
			fragments.get(i).onActivityResult(requestCode, resultCode, data);
		}
	}
}
