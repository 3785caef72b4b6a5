/*
 * Runs a search screen with four paged result fragments, a search box, a search history kept in a
 * local SQLite table, and a horizontal subject filter strip built from a subject list cached in
 * shared preferences. onCreate binds the views, builds the pager and history list, installs the
 * input and keyboard listeners, and then builds the subject strip. Every search goes through
 * serchByKeyWord, which uses currentTag (kept equal to the pager page) to choose the fragment. The
 * tests and courses pages also pass the selected subject's ID. Submitted terms are stored in the
 * history table and matched back into SQLiteQuerys, which feeds the history list adapter.
 */
package com.solvito.newer.tiku.wanneng;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.ExamSubject;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.view.MyListView;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.json.SlidingMenuExamListInfoPare;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.SoftKeyboardStateHelper;
import com.solvito.tiku.util.SoftKeyboardStateHelper.SoftKeyboardStateListener;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：课程和资料  以及其他的搜索界面 搜索结果界面尾VIP界面  目前去除
 */
public class WanNengSearchActivity extends BaseFragmentActivity implements
		OnClickListener {
	/**
	 * Index of the visible pager page, 0 to 3; serchByKeyWord uses it to choose which fragment
	 * runs the search, so it must stay in step with mViewPager.
	 */
	private int currentTag = 0;

	private ViewPager mViewPager;
	private TextView mBtnCancle;// 取消按钮
	private EditText mSearchInput;// 输入框
	private ImageView mDeleteAllInput;// 删除输入框内所有文字
	/**
	 * Pager pages in index order; MyPagerAdapter serves them directly, so a position here is the
	 * page index that currentTag and the tab buttons use.
	 */
	private ArrayList<Fragment> list = null;
	private SearchTestFragement mSearTestFragement;
	private SearchLiveFragement mSearchLiveFragement;
	private SearchCourseFragement mSearchCourseFragement;
	private ZiliaoSearchFragement mZiliaoSearchFragement;
	private SearchVIPFragement mSearchVIPFragement;

	private LinearLayout lin_search;// 历史搜索布局
	private MyListView listView;
	private QueryDateAdapter adapter;// 历史搜索适配器
	private TextView tv_clear;// 清除历史搜索

	/**
	 * Owns the history database; each helper method below opens it through this helper.
	 */
	private RecordSQLiteOpenHelper helper = new RecordSQLiteOpenHelper(this);
	/**
	 * Terms returned by the latest queryData call; QueryDateAdapter reads positions straight from
	 * this list, so it must be refreshed before notifyDataSetChanged.
	 */
	private List<String> SQLiteQuerys = new ArrayList<String>();
	private SQLiteDatabase db;
	// 添加VIP
	private ColorButton btn_first, btn_second, btn_third, btn_vip;
	private ColorTextView tv_first, tv_second, tv_third, tv_vip;

	private ImageView mWannengHomeMenu;
	private ImageView mWannengHomeNavLeft, mWannengHomeNavRight;
	private PopupWindow popupWindow;
	/** 科目列表 **/
	private ArrayList<ExamSubject> mListInfo;
	/**
	 * Subject whose ID is sent with searches on pages 0 and 1; it starts as the "全部" default from
	 * initData and is replaced by resetHashMap.
	 */
	private ExamSubject mSerchExamSubject; // 本地搜索的科目
	private String mCurrentContent;// 本地筛选的课程内容
	private HorizontalScrollView mHorizontalScrollView;
	private LinearLayout mNavScroll, mNav;
	/**
	 * True while the input holds text; it makes the cancel button act as a search button in
	 * onClick.
	 */
	private boolean mbSearch;// 判断是否在搜索状态

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_wanneng_search);
		hideTitleView();
		// Views must be bound first, because every following step registers listeners on them or
		// fills them.
		findViewById();
		initData();
		searchEditLister();
		addKeyBoardListener();
		executeControl();
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	protected void executeControl() {
		// Cached subject JSON is stored under the key "<userId>_<parent subject ID>"; a missing
		// entry comes back as "" and leads to the else branch.
		mCurrentContent = MySharedPreferences
				.getMySharedPreferences(WanNengSearchActivity.this).getValue(
						ExamApplication.getAccountInfo().userId + "_"

						+ VersionConfig.getSubjectParent(),
						"");
		mListInfo = new ArrayList<ExamSubject>();
		// mListInfo is left empty when no subject list is cached, so the strip and the popup then
		// have no entries.
		if (!"".equals(mCurrentContent)) {
			SlidingMenuExamListInfoPare slidingMenuExamListInfo = new SlidingMenuExamListInfoPare();
			@SuppressWarnings("unchecked")
			List<ExamSubject> listInfo = (List<ExamSubject>) slidingMenuExamListInfo
					.parser(mCurrentContent).get("slidingMenuEaxmList");
			@SuppressWarnings("unused")
			Message msg = new Message();
			if (listInfo != null) {
				mListInfo.addAll(listInfo);
				// A synthetic "全部" entry carrying the parent subject ID is put at index 0, so
				// position i in mListInfo matches child i of mNav.
				ExamSubject examSubject = new ExamSubject();
				examSubject.setExamName("全部");
				examSubject.setChoice(true);
				examSubject.setSubjectID(VersionConfig.getSubjectParent());
				mListInfo.add(0, examSubject);
				// Clears earlier tabs so a repeated call does not append duplicates.
				mNav.removeAllViews();
				for (int i = 0; i < mListInfo.size(); i++) {
					// Copied into a final local so each tab's click listener keeps its own index.
					final int currentItem = i;
					ColorTextView tv = new ColorTextView(
							WanNengSearchActivity.this);
					tv.setText(mListInfo.get(i).getExamName());
					tv.setTextColor(0xff666666);
					tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
					tv.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Selecting a tab changes the subject and immediately reruns the
							// search with the current text; an empty box only produces the keyword
							// toast.
							resetHashMap(currentItem);
							resetScroll(currentItem);
							serchByKeyWord(mSearchInput.getText().toString());
						}
					});
					LayoutParams params = new LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					params.setMargins(Utils.dip2px(this, 8), 0,
							Utils.dip2px(this, 8), 0);
					params.gravity = Gravity.CENTER_VERTICAL;
					mNav.addView(tv, params);
					// Runs after each child is added, so child 0 exists for resetScroll; the net
					// effect is that the first entry starts selected and highlighted.
					resetHashMap(0);
					resetScroll(0);
				}

			}
		} else {
			// Without a cached subject list, the title view can no longer be clicked and its
			// right-hand drawable is set to -1.
			getTitleView().setClickable(false);
			((ColorTextView) getTitleView()).setDrawRight(-1);
		}
	}

	/**
	 * 重新设置数据源
	 * 
	 * @param position
	 */
	private void resetHashMap(int position) {
		// Marks only the entry at position as chosen and makes it the search subject; a position
		// outside the list clears every flag and leaves mSerchExamSubject unchanged.
		for (int i = 0; i < mListInfo.size(); i++) {
			if (i == position) {
				mSerchExamSubject = mListInfo.get(i);
				mListInfo.get(i).setChoice(true);
			} else {
				mListInfo.get(i).setChoice(false);
			}
		}

	}

	private int offset = 0;
	private int scrollViewWidth = 0;

	/**
	 * 重新设置滑动条
	 * 
	 * @param currentItem
	 */
	private void resetScroll(int currentItem) {
		// The left and right arrows hide at the first and last tab respectively, so they show only
		// when more tabs lie in that direction.
		if (currentItem == 0) {
			mWannengHomeNavLeft.setVisibility(View.GONE);
		} else {
			mWannengHomeNavLeft.setVisibility(View.VISIBLE);
		}
		if (currentItem == mListInfo.size() - 1) {
			mWannengHomeNavRight.setVisibility(View.GONE);
		} else {
			mWannengHomeNavRight.setVisibility(View.VISIBLE);
		}

		// Resets every tab to grey at 14sp before the chosen one is enlarged to 16sp and
		// recoloured, so exactly one tab stays highlighted.
		for (int i = 0; i < mNav.getChildCount(); i++) {
			TextView title = (TextView) mNav.getChildAt(i);
			title.setTextColor(0xff666666);
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
		}
		ColorTextView textView = (ColorTextView) mNav.getChildAt(currentItem);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
		textView.setColorResource(R.attr.new_head_bg);
		// Scrolls so the chosen tab is visible with a 20dp margin. For example, width 300, scrollX
		// 100 and tab right edge 450 give 450 > 400, so the strip scrolls right by 50px plus 20dp.
		scrollViewWidth = mHorizontalScrollView.getWidth();
		int offset = mHorizontalScrollView.getScrollX();
		if (scrollViewWidth + offset < textView.getRight()) {
			mHorizontalScrollView.smoothScrollBy(textView.getRight()
					- (scrollViewWidth + offset) + Utils.dip2px(this, 20), 0);
		}
		// If the tab's left edge is behind the scroll position (for example left 80, scrollX 100),
		// the negative amount 80 - 100 - 20dp scrolls the strip back left.
		if (offset > textView.getLeft()) {
			mHorizontalScrollView.smoothScrollBy(textView.getLeft() - offset
					- Utils.dip2px(this, 20), 0);
		}
	}

	/**
	 * 添加键盘监听事件
	 */
	private void addKeyBoardListener() {
		// Keyboard state is watched on the root layout; the history panel follows the keyboard.
		SoftKeyboardStateHelper softKeyboardStateHelper = new SoftKeyboardStateHelper(
				findViewById(R.id.lin_vod_searche));
		softKeyboardStateHelper
				.addSoftKeyboardStateListener(new SoftKeyboardStateListener() {
					@Override
					public void onSoftKeyboardOpened(int keyboardHeightInPx) {
						Log.e("onLayoutChange", "onSoftKeyboardOpened");
						// An empty pattern matches every row, so opening the keyboard shows the
						// whole history, or hides the panel if the history is empty.
						queryData("");
					}

					@Override
					public void onSoftKeyboardClosed() {
						Log.e("onLayoutChange", "onSoftKeyboardClosed");
						// Closing the keyboard always hides the history panel, even when it holds
						// terms.
						lin_search.setVisibility(View.GONE);
					}
				});
	}

	/**
	 * 搜索
	 */
	private void searchEditLister() {
		mSearchInput.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Reacts only to the key-down half of Enter, so one press submits once.
				if ((keyCode == KeyEvent.KEYCODE_ENTER)
						&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
					// 先隐藏键盘
					hideSoftWindow();
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(getCurrentFocus()
									.getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);

					// The trimmed term is stored only if it is not already in history, so repeated
					// searches do not add duplicate rows.
					boolean hasData = hasData(mSearchInput.getText().toString()

					.trim());
					if (!hasData) { // 没搜索过

						insertData(mSearchInput.getText().toString().trim());
						queryData("");
					}
					// The search uses the untrimmed text, while history uses the trimmed text.
					serchByKeyWord(mSearchInput.getText().toString());
				}
				// Returning false lets the EditText still handle the key normally.
				return false;
			}
		});

		mSearchInput.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Switches between the cancel and search modes of the right-hand button, and shows
				// the clear icon only while there is text.
				if (temp.length() > 0) {
					mbSearch = true;
					mBtnCancle.setText(getString(R.string.search));
					mDeleteAllInput.setVisibility(View.VISIBLE);
				} else {
					mbSearch = false;
					mBtnCancle.setText(getString(R.string.cancel));
					mDeleteAllInput.setVisibility(View.INVISIBLE);
				}
				// 根据输入的内容查询SQLite
				String tempName = mSearchInput.getText().toString();

				// Every edit refilters the history list to terms containing the typed text.
				queryData(tempName);
			}
		});

	}

	private void initData() {
		// Default subject used until executeControl builds the subject list; it matches the "全部"
		// entry that executeControl adds later.
		mSerchExamSubject = new ExamSubject();
		mSerchExamSubject.setExamName("全部");
		mSerchExamSubject.setChoice(true);
		mSerchExamSubject.setSubjectID(VersionConfig.getSubjectParent());
		list = new ArrayList<Fragment>();
		mSearTestFragement = new SearchTestFragement();
		mSearchLiveFragement = new SearchLiveFragement();
		mSearchCourseFragement = new SearchCourseFragement();
		mZiliaoSearchFragement = new ZiliaoSearchFragement();
		mSearchVIPFragement = new SearchVIPFragement();
		// Page order: 0 tests, 1 courses, 2 live, 3 ziliao. The VIP fragment is created but is not
		// added as a page.
		list.add(mSearTestFragement);
		list.add(mSearchCourseFragement);
		list.add(mSearchLiveFragement);
		list.add(mZiliaoSearchFragement);

		mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		// A limit of 4 is at least the three neighbours of any of the four pages, so every
		// fragment stays alive and can be searched directly.
		mViewPager.setOffscreenPageLimit(4);
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				// Swiping keeps currentTag equal to the page, so later searches go to the visible
				// fragment.
				currentTag = index;
				reFreshNavigation();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		adapter = new QueryDateAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,

			final int position, long id) {
				// Setting the text fires the TextWatcher, which refilters the history list with
				// this term.
				mSearchInput.setText(SQLiteQuerys.get(position));

				boolean hasData = hasData(mSearchInput.getText().toString());
				// Deleting and then reinserting the term gives it a fresh row, so it is moved
				// rather than duplicated.
				if (hasData) { // 曾经搜索过
					deleteByName(mSearchInput.getText().toString());
					insertData(mSearchInput.getText().toString());
				}
				serchByKeyWord(mSearchInput.getText().toString());
				mbSearch = true; // 单击之后
				mBtnCancle.setText(getString(R.string.search));
				mDeleteAllInput.setVisibility(View.VISIBLE);
				hideSoftWindow();

			}
		});

	}

	/**
	 * 获取组件
	 */
	private void findViewById() {
		// Binds every view and routes the buttons, delete icon, clear-history text and menu icon
		// to onClick.
		btn_first = (ColorButton) findViewById(R.id.btn_first);
		btn_second = (ColorButton) findViewById(R.id.btn_second);
		btn_third = (ColorButton) findViewById(R.id.btn_third);
		btn_vip = (ColorButton) findViewById(R.id.btn_vip);
		tv_first = (ColorTextView) findViewById(R.id.tv_first);
		tv_second = (ColorTextView) findViewById(R.id.tv_second);
		tv_third = (ColorTextView) findViewById(R.id.tv_third);
		tv_vip = (ColorTextView) findViewById(R.id.tv_vip);

		mViewPager = (ViewPager) findViewById(R.id.pager);

		mBtnCancle = (TextView) findViewById(R.id.btn_cancel);
		mSearchInput = (EditText) findViewById(R.id.edit_text);
		mDeleteAllInput = (ImageView) findViewById(R.id.image_delete_all);

		lin_search = (LinearLayout) findViewById(R.id.lin_search);
		listView = (MyListView) findViewById(R.id.listView);
		tv_clear = (TextView) findViewById(R.id.tv_clear);

		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView);
		mNavScroll = (LinearLayout) findViewById(R.id.nav_scroll);
		mNav = (LinearLayout) findViewById(R.id.nav);
		mWannengHomeMenu = (ImageView) findViewById(R.id.wanneng_home_menu);
		mWannengHomeNavLeft = (ImageView) findViewById(R.id.wanneng_home_nav_left);
		mWannengHomeNavRight = (ImageView) findViewById(R.id.wanneng_home_nav_right);

		mWannengHomeMenu.setOnClickListener(this);
		tv_clear.setOnClickListener(this);
		btn_first.setOnClickListener(this);
		btn_second.setOnClickListener(this);
		btn_third.setOnClickListener(this);
		btn_vip.setOnClickListener(this);
		mBtnCancle.setOnClickListener(this);
		mDeleteAllInput.setOnClickListener(this);

		// Any touch on the root hides the keyboard; returning false lets child views still receive
		// the touch.
		findViewById(R.id.lin_vod_searche).setOnTouchListener(
				new OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						hideSoftWindow();

						return false;
					}
				});

		// Focuses the search box and asks for the keyboard at once, so the user can type right
		// away.
		mSearchInput.setFocusable(true);
		mSearchInput.setFocusableInTouchMode(true);
		mSearchInput.requestFocus();
		InputMethodManager inputManager = (InputMethodManager) mSearchInput
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(mSearchInput, 0);
	}

	private void reFreshNavigation() {
		// Highlights the tab for currentTag and shows its underline. The subject strip is visible
		// only on pages 0 and 1, the only pages whose search uses the subject ID.
		switch (currentTag) {
		case 0:
			btn_first.setTextColorResource(R.attr.new_wenzi_cheng);
			btn_second.setTextColorResource(R.attr.new_wenzi_shen);
			btn_vip.setTextColorResource(R.attr.new_wenzi_shen);
			btn_third.setTextColorResource(R.attr.new_wenzi_shen);

			tv_first.setVisibility(View.VISIBLE);
			tv_second.setVisibility(View.GONE);
			tv_vip.setVisibility(View.GONE);
			tv_third.setVisibility(View.GONE);
			mNavScroll.setVisibility(View.VISIBLE);
			mHorizontalScrollView.setSmoothScrollingEnabled(true);
			break;
		case 1:
			btn_first.setTextColorResource(R.attr.new_wenzi_shen);
			btn_second.setTextColorResource(R.attr.new_wenzi_shen);
			btn_vip.setTextColorResource(R.attr.new_wenzi_shen);
			btn_third.setTextColorResource(R.attr.new_wenzi_cheng);

			tv_first.setVisibility(View.GONE);
			tv_second.setVisibility(View.GONE);
			tv_vip.setVisibility(View.GONE);
			tv_third.setVisibility(View.VISIBLE);
			mNavScroll.setVisibility(View.VISIBLE);
			mHorizontalScrollView.setSmoothScrollingEnabled(true);
			break;
		case 2:

			btn_first.setTextColorResource(R.attr.new_wenzi_shen);
			btn_second.setTextColorResource(R.attr.new_wenzi_cheng);
			btn_third.setTextColorResource(R.attr.new_wenzi_shen);
			btn_vip.setTextColorResource(R.attr.new_wenzi_shen);

			tv_first.setVisibility(View.GONE);
			tv_second.setVisibility(View.VISIBLE);
			tv_third.setVisibility(View.GONE);
			tv_vip.setVisibility(View.GONE);

			// Live and ziliao searches ignore the subject, so the strip is hidden here.
			mNavScroll.setVisibility(View.GONE);
			break;
		case 3:

			btn_first.setTextColorResource(R.attr.new_wenzi_shen);
			btn_second.setTextColorResource(R.attr.new_wenzi_shen);
			btn_third.setTextColorResource(R.attr.new_wenzi_shen);
			btn_vip.setTextColorResource(R.attr.new_wenzi_cheng);

			tv_first.setVisibility(View.GONE);
			tv_second.setVisibility(View.GONE);
			tv_third.setVisibility(View.GONE);
			tv_vip.setVisibility(View.VISIBLE);

			mNavScroll.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches every click registered in findViewById by view ID.
		switch (v.getId()) {
		case R.id.image_delete_all:
			mSearchInput.setText("");

			mbSearch = false;
			mBtnCancle.setText(getString(R.string.cancel));
			mDeleteAllInput.setVisibility(View.INVISIBLE);
			break;
		case R.id.btn_cancel:

			// In search mode the button does the same as Enter: it stores a new trimmed term,
			// refreshes history and runs the search.
			if (mbSearch) { // 搜索按钮
				hideSoftWindow();
				boolean hasData = hasData(mSearchInput.getText().toString()

				.trim());
				if (!hasData) { // 没搜索过

					insertData(mSearchInput.getText().toString().trim());
					queryData("");
				}
				serchByKeyWord(mSearchInput.getText().toString());

			} else {
				hideSoftWindow();
				// With no text, the button just hides the keyboard and closes the screen.
				finish();
			}

			break;
		case R.id.wanneng_home_menu:
			// A menu tap while the popup is showing does nothing; otherwise a new popup is built
			// and shown under the subject strip.
			if (popupWindow != null && popupWindow.isShowing()) {

			} else {
				showPopupWindow(mNavScroll);
			}
			break;
		case R.id.tv_clear: // 清除所有历史搜索
			// Empties the whole history table, reloads the now-empty list and hides the panel.
			deleteData();
			queryData("");
			lin_search.setVisibility(View.GONE);
			break;
		case R.id.btn_vip:
			// Button-to-page mapping is not in order: btn_first selects 0, btn_third selects 1,
			// btn_second selects 2 and btn_vip selects 3. currentTag is set directly as well as
			// through onPageSelected.
			mViewPager.setCurrentItem(3);
			currentTag = 3;
			reFreshNavigation();
			break;
		case R.id.btn_first:
			mViewPager.setCurrentItem(0);
			currentTag = 0;
			reFreshNavigation();
			break;
		case R.id.btn_second:
			mViewPager.setCurrentItem(2);
			currentTag = 2;
			reFreshNavigation();
			break;
		case R.id.btn_third:
			mViewPager.setCurrentItem(1);
			currentTag = 1;
			reFreshNavigation();
			break;
		default:
			break;
		}

	}

	private void serchByKeyWord(String keyWordStr) { // 搜索
		// Only the exact empty string is rejected; whitespace-only text is passed on to the
		// fragment.
		if (keyWordStr.equals("")) {

			ToastUtils.showToast(this, "请填写搜索关键词", 1000);
		} else {
			switch (currentTag) { // 0 试卷 1课程 2直播 3资料

			case 0:
				// The tests page receives the subject ID first and then the keyword.
				mSearTestFragement.searchByTarg(mSerchExamSubject.getSubjectID(), keyWordStr);

				break;

			case 1:
				// The courses page receives the keyword first, then the subject ID turned into a
				// string.
				mSearchCourseFragement.searchVIP(keyWordStr, ""
						+ mSerchExamSubject.getSubjectID());

				break;

			case 2:
				mSearchLiveFragement.searchByTargKey(keyWordStr);
				break;

			case 3:
				mZiliaoSearchFragement.searchByTargKey(keyWordStr);
				break;

			default:
				break;
			}
		}
	}

	private void showPopupWindow(View view) {
		// Rotates the menu icon while the popup is open; the dismiss listener plays the reverse
		// rotation.
		Animation operatingAnim = AnimationUtils.loadAnimation(this,
				R.anim.wanneng_home_menu_rotate);
		operatingAnim.setFillAfter(true);
		mWannengHomeMenu.startAnimation(operatingAnim);

		View contentView;
		// The layout depends on the application's subject state and, when that state is true, on
		// whether the list including "全部" has fewer than 7 entries.
		if (ExamApplication.getSubjectsState()) {
			if (mListInfo.size() < 7) {
				contentView = LayoutInflater.from(this).inflate(
						R.layout.new_item_subject3, null);
			} else {
				contentView = LayoutInflater.from(this).inflate(
						R.layout.new_item_subject, null);
			}
		} else {
			contentView = LayoutInflater.from(this).inflate(
					R.layout.new_item_subject2, null);
		}
		// A full-size focusable popup; touching its content dismisses it.
		popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);

		contentView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false still lets the touch reach the list, so an item tap both
				// dismisses the popup and selects the item.
				popupWindow.dismiss();
				return false;
			}
		});
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				Animation operatingAnim = AnimationUtils.loadAnimation(
						WanNengSearchActivity.this,
						R.anim.wanneng_home_menu_rotate_back);
				operatingAnim.setFillAfter(true);
				mWannengHomeMenu.startAnimation(operatingAnim);
				((ColorTextView) getTitleView())
						.setDrawRight(R.attr.new_arrow_down);
			}
		});
		ListView listView = (ListView) contentView.findViewById(R.id.gridView);

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				final ExamSubject examSubject = mListInfo.get(position);
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				// Choosing the subject that is already selected does nothing. Choosing a new one
				// shows loading and moves the selection and highlight, but does not run a search.
				if (!examSubject.isChoice()) {
					cacheShowLoading();
					resetHashMap(position);
					resetScroll(position);
				}
			}
		});
		LinearLayout mMoreSubject = (LinearLayout) contentView
				.findViewById(R.id.ll_more_subjects);
		LinearLayout ll_more_class = (LinearLayout) contentView
				.findViewById(R.id.ll_more_class);
		LinearLayout ll_more_exam_are = (LinearLayout) contentView
				.findViewById(R.id.ll_more_exam_are);

		// All three "more" sections are hidden in this screen.
		ll_more_exam_are.setVisibility(View.GONE);
		ll_more_class.setVisibility(View.GONE);
		mMoreSubject.setVisibility(View.GONE);
		// The popup list reads mListInfo directly, so its positions match the strip tabs and
		// resetHashMap.
		listView.setAdapter(new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder = null;
				if (convertView == null) {
					convertView = LayoutInflater.from(WanNengSearchActivity.this).inflate(
							R.layout.new_item_text, null);
					holder = new ViewHolder();
					holder.mTvName = (TextView) convertView
							.findViewById(R.id.comm_name);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				holder.mTvName.setText(mListInfo.get(position).getExamName());
				// Only the chosen subject's row is enabled, so the layout can style it
				// differently.
				holder.mTvName
						.setEnabled((mListInfo.get(position).isChoice()));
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
		// Sets an empty background drawable, which PopupWindow relies on to be dismissed by
		// outside touches and the Back key.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		// Anchored under the subject strip.
		popupWindow.showAsDropDown(view);
	}

	class ViewHolder {
		TextView mTvName;
	}

	/**
	 * 隐藏键盘
	 */
	private void hideSoftWindow() {
		// Uses the root layout's window token, so this works whichever view has focus.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(
				this.findViewById(R.id.lin_vod_searche).getWindowToken(), 0);
	}

	private void insertData(String tempName) {
		// Apostrophes are removed before storing; a term that becomes empty is not stored.
		String s = tempName.replaceAll("'", "");
		if (!s.equals("")) {
			db = helper.getWritableDatabase();
			// The value is passed as a bound parameter and the connection is closed after the
			// write.
			db.execSQL("insert into records(TeacherName) values(?)", new Object[] { s });
			db.close();
		}
	}

	// 查询所有

	private void queryData(String tempName) {
		// Does a substring match with LIKE; "" becomes "%%" and returns every row. There is no
		// ORDER BY, so rows come back in whatever order SQLite returns them.
		String s = tempName.replaceAll("'", "");
		Cursor cursor = helper.getReadableDatabase().query("records",
				new String[] { "id", "TeacherName" }, "TeacherName LIKE ?",
				new String[] { "%" + s + "%" }, null, null, null, null);
		SQLiteQuerys.clear();
		while (cursor.moveToNext()) {
			int nameColumnIndex = cursor.getColumnIndex("TeacherName");
			String strValue = cursor.getString(nameColumnIndex);
			SQLiteQuerys.add(strValue);
		}
		cursor.close();
		// Shows the history panel only when at least one term matched.
		if (SQLiteQuerys.size() > 0) {
			lin_search.setVisibility(View.VISIBLE);
		} else {
			lin_search.setVisibility(View.GONE);
		}

		adapter.notifyDataSetChanged();
	}

	// 以精确方式检查姓名为tempname是否存在

	private boolean hasData(String tempName) {
		// Exact-match check on the same apostrophe-stripped form that insertData stores, so the
		// check and the insert agree.
		String s = tempName.replaceAll("'", "");
		Cursor cursor = helper.getReadableDatabase().query("records",
				new String[] { "id" }, "TeacherName =?", new String[] { s },
				null, null, null);
		// The result is true if any row has exactly this name.
		boolean has = cursor.moveToNext();
		cursor.close();
		return has;
	}

	// 删除操作

	private void deleteByName(String tempName) {
		// Removes every row with this exact term, including duplicates.
		String s = tempName.replaceAll("'", "");
		db = helper.getWritableDatabase();
		db.execSQL("delete from records WHERE TeacherName = ?", new Object[] { s });
	}

	private void deleteData() {
		db = helper.getWritableDatabase();
		// Unconditional delete of all history rows.
		db.execSQL("delete from records");
		db.close();
	}

	/**
	 * Lists the current history terms from SQLiteQuerys; each row has its own delete icon.
	 */
	class QueryDateAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return SQLiteQuerys.size();
		}

		@Override
		public Object getItem(int position) {
			return SQLiteQuerys.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// Reuses a recycled row when one is given and looks up its views again on each call.
			if (convertView == null) {
				convertView = LayoutInflater.from(WanNengSearchActivity.this).inflate(
						R.layout.wanneng_search_item, null);

			}
			TextView tv = (TextView) convertView.findViewById(R.id.name);
			ImageView im = (ImageView) convertView
					.findViewById(R.id.im_search_del);
			tv.setText(SQLiteQuerys.get(position));
			// Deletes this row's term and reloads the full history rather than the filtered one;
			// the panel hides once nothing is left.
			im.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteByName(SQLiteQuerys.get(position));
					queryData("");
					if (SQLiteQuerys.size() == 0) {
						lin_search.setVisibility(View.GONE);
					}

				}
			});

			return convertView;
		}

	}

	/**
	 * Serves the pages of list by position; the page count is the size of list.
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
	}
}
