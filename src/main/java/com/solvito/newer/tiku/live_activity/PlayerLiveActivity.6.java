package com.solvito.newer.tiku.live_activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.newer.tiku.tools.TouristManager.ClickListener;
import com.solvito.tiku.live.ChatFragment;
import com.solvito.tiku.live.LivePlayInfo;
import com.solvito.tiku.socket.SocketDataManager;
import com.solvito.tiku.socket.SocketManager;
import com.solvito.tiku.socketInfo.CommentInfo;
import com.solvito.tiku.socketInfo.CommentType;
import com.solvito.tiku.socketInfo.FocusTeacherInfo;
import com.solvito.tiku.socketInfo.GiftInfo;
import com.solvito.tiku.socketInfo.TeacherGiftInfo;
import com.solvito.tiku.socketListener.SocketListener;
import com.solvito.tiku.util.SensitivewordFilter;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.GiftPanelViewTran;
import com.solvito.wantiku.R;
import com.gensee.callback.IVoteCallBack;
import com.gensee.net.RtComp;
import com.gensee.view.ChatEditText;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedList;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.IDataSource;
import master.flame.danmaku.danmaku.parser.android.BiliDanmukuParser;

/**
 * Live player: popup chat bar, danmaku display, gift and chat messages from
 * the socket, and teacher status updates.
 */
public class PlayerLiveActivity extends BaseFragmentActivity implements
		RtComp.Callback, IVoteCallBack, View.OnClickListener,
		View.OnLayoutChangeListener, SocketListener {

	private GiftPanelViewTran mGiftPanelViewTran;

	private LivePlayInfo mLivePlayInfo;

	private SocketManager mScoManager;
	private SocketDataManager mSocketDataManager;
	private ChatFragment mChatFragment;
	private boolean bIsVedio = false;

	// 弹窗共有的控件
	private ImageView im_gift_state_buttom;

	private TextView tv_guanzhu;// 老师关注
	private int mNoticeUserNum;

	private TextView tv_teacher_wanpiao;// 老师挽票
	private TextView tv_teacher_wanpiao_full;// 老师挽票
	private TextView tv_teacher_wanpiao_tip;// 老师挽票
	private TextView tv_teacher_wanpiao_tip_full;// 老师挽票
	private boolean isSoftShow = false;
	
	private boolean isShowDanmu;
	private boolean isShowGift;

	private ImageView mGiftState;
	
	private PopupWindow editPopWindow;
	private ChatEditText Et_Barrage_content;

	private DanmakuContext mContext;
	private IDanmakuView mDanmakuView;
	private BaseDanmakuParser mParser;
	private BaseCacheStuffer.Proxy mCacheStufferAdapter;
	private LinkedList<GiftInfo> mLinkedListALl;
	
	private void initPopButtomChat() {
		//主体布局
		View popupWindow_edit = View.inflate(this,
				R.layout.new_pop_chat_buttom, null);
		// The popup fills the whole window and is focusable, so the edit box can take keyboard
		// input.
		editPopWindow = new PopupWindow(popupWindow_edit,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		// 给pop指定一个背景
		editPopWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
		// Touches outside the popup do not dismiss it. A transparent background is still set so
		// the popup draws nothing behind its own content.
		editPopWindow.setOutsideTouchable(false);

		editPopWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
		// This second call replaces the input-method mode set just above it with resize behaviour.
		editPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		//弹幕发送栏目
		Et_Barrage_content = (ChatEditText) popupWindow_edit
				.findViewById(R.id.Et_Barrage_content);
		final ImageView im_Barrage_state_buttom = (ImageView) popupWindow_edit.findViewById(R.id.im_Barrage_state_buttom);
		im_gift_state_buttom = (ImageView) popupWindow_edit.findViewById(R.id.im_gift_state_buttom);
		ImageView iv_big_gift = (ImageView) popupWindow_edit.findViewById(R.id.iv_big_gift);
		//全屏悬浮按钮
		popupWindow_edit.findViewById(R.id.big_include);
		CheckedTextView big_checked_left1 = (CheckedTextView) popupWindow_edit.findViewById(R.id.big_checked_left1);
		CheckedTextView big_checked_right = (CheckedTextView) popupWindow_edit
				.findViewById(R.id.big_checked_right);
		final CheckedTextView big_iv_ppt_vedio = (CheckedTextView) popupWindow_edit
				.findViewById(R.id.big_iv_ppt_vedio);
		CheckedTextView big_iv_handup = (CheckedTextView) popupWindow_edit
				.findViewById(R.id.big_iv_handup);
		View big_include_pop = popupWindow_edit.findViewById(R.id.big_include_pop);
		// The right button is hidden for on-demand playback and shown for live sessions.
		if(mLivePlayInfo.isVodLive()){
			big_checked_right.setVisibility(View.GONE);
		}else{
			big_checked_right.setVisibility(View.VISIBLE);
		}
		big_include_pop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onTouchControlBarListener();
			}
		});
		big_iv_handup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each action runs only through TouristManager's callback. Otherwise the given
				// login prompt is used.
				TouristManager.onClick(PlayerLiveActivity.this,
						2, 9,
						true, "课堂互动请登录/注册。", new ClickListener() {
							@Override
							public void onClick() {
								onClickRoomHandup();
								// Message 101 is posted to mHandler. Here it is sent at once,
								// while the toggle buttons post it after 2000 ms and a send posts
								// it after 1000 ms.
								mHandler.sendEmptyMessageDelayed(101, 0);
							}
						}, -1);
			}
		});
		big_iv_ppt_vedio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label shows the mode to switch to, based on bIsVedio before onClickPPtVedio
				// runs.
				if (bIsVedio) {
					big_iv_ppt_vedio.setText("视频");
				} else {
					big_iv_ppt_vedio.setText("PPT");
				}
				onClickPPtVedio();
				mHandler.sendEmptyMessageDelayed(101, 0);
			}
		});
		big_checked_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCheckedRight();
				mHandler.sendEmptyMessageDelayed(101, 2000);
			}
		});
		big_checked_left1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		//大礼物
		iv_big_gift.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TouristManager.onClick(PlayerLiveActivity.this,
						2, 9,
						true, "登录/注册后即可给老师发送礼物。", new ClickListener() {
							@Override
							public void onClick() {
								Log.v("PopButtomChat", "iv_big_gift");
								hideFullSoftWindow();
								isSoftShow = false;
								mGiftPanelViewTran.setVisibility(View.VISIBLE);
								refreshYuanbaoNumber();
								mHandler.sendEmptyMessageDelayed(101, 0);
							}
						}, -1);
			}
		});

		im_gift_state_buttom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TouristManager.onClick(PlayerLiveActivity.this,
						2, 9,
						true, "为更好的学习体验，请登录/注册。", new ClickListener() {
							@Override
							public void onClick() {
								if (isShowGift) {
									Toast.makeText(PlayerLiveActivity.this,
											"礼物特效已关闭！", Toast.LENGTH_LONG)
											.show();
									isShowGift = false;
									im_gift_state_buttom
											.setImageResource(R.drawable.live_gift_pasue_buttom);
									mGiftState
											.setImageResource(R.drawable.selector_live_gift_pause);
								} else {
									Toast.makeText(PlayerLiveActivity.this,
											"礼物特效已开启！", Toast.LENGTH_LONG).show();
									isShowGift = true;
									im_gift_state_buttom
											.setImageResource(R.drawable.live_gift_start_buttom);
									mGiftState
											.setImageResource(R.drawable.selector_live_gift_start);
								}
								mHandler.sendEmptyMessageDelayed(101, 2000);
							}
						}, -1);
			}
		});

		im_Barrage_state_buttom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TouristManager.onClick(PlayerLiveActivity.this,
						2, 9,
						true, "为更好的学习体验，请登录/注册。", new ClickListener() {
							@Override
							public void onClick() {
								if (isShowDanmu) {
									Toast.makeText(PlayerLiveActivity.this,
											"弹幕已关闭！", Toast.LENGTH_LONG).show();
									isShowDanmu = false;
									im_Barrage_state_buttom
											.setImageResource(R.drawable.barrage_state_pause);
									mDanmakuView.hide();
								} else {
									Toast.makeText(PlayerLiveActivity.this,
											"弹幕已开启！", Toast.LENGTH_LONG).show();
									isShowDanmu = true;
									im_Barrage_state_buttom
											.setImageResource(R.drawable.barrage_state_start);
									mDanmakuView.show();
								}
								mHandler.sendEmptyMessageDelayed(101, 2000);
							}
						}, -1);
			}
		});

		Et_Barrage_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.v("Barrage_conten", "OnClickListener");
				isSoftShow = true;
			}
		});
		
		//发送视图
		popupWindow_edit.findViewById(R.id.im_Barrage_send_buttom).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						TouristManager.onClick(PlayerLiveActivity.this,
								2, 9,
								true, "课堂互动请登录/注册。", new ClickListener() {
									@Override
									public void onClick() {
										String str = Et_Barrage_content.getText().toString().trim();
										// Empty or whitespace-only input is rejected before any
										// filtering or sending.
										if (str.equals("")) {
											Toast.makeText(PlayerLiveActivity.this, "请输入弹幕内容！", 1000).show();
										} else {
											hideFullSoftWindow();
											// Sensitive words are replaced with * using the
											// longest-match mode before the text is sent.
											str = SensitivewordFilter.getInstance().replaceSensitiveWord(str, SensitivewordFilter.MATCH_TYPE_MAX, "*");
											mChatFragment.sendDanmuChat(str.toString());
											// The input is cleared only after a successful send,
											// so rejected text stays in the box.
											Et_Barrage_content.setText("");
											mHandler.sendEmptyMessageDelayed(101, 1000);
										}
									}
								}, -1);
					}
				});
	}

	private void showPopButtomChat() {
		// The popup is placed at the top of the content view, offset down by the status bar
		// height.
		editPopWindow.showAtLocation(findViewById(R.id.fr_content),Gravity.TOP, 0, getStatusBarHeight());
	}
	
	private void dissPopButtomChat() {
		// The keyboard is hidden before dismissing so it is not left open with no popup.
		hideFullSoftWindow();
		editPopWindow.dismiss();
	}

	private BaseDanmakuParser createParser(InputStream stream) {

		// A null stream gives a parser with an empty danmaku list, so prepare still has something
		// to load.
		if (stream == null) {
			return new BaseDanmakuParser() {

				@Override
				protected Danmakus parse() {
					return new Danmakus();
				}
			};
		}

		ILoader loader = DanmakuLoaderFactory
				.create(DanmakuLoaderFactory.TAG_BILI);

		// If the data is malformed, only the stack trace is printed. The parser is still built
		// from whatever the loader holds.
		try {
			loader.load(stream);
		} catch (IllegalDataException e) {
			e.printStackTrace();
		}
		BaseDanmakuParser parser = new BiliDanmukuParser();
		IDataSource<?> dataSource = loader.getDataSource();
		parser.load(dataSource);
		return parser;

	}

	private void initDanmaku() {
		// 弹幕配置信息
		HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
		// 滚动弹幕最大显示5行
		maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 5);

		HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
		// 是否可以重叠（位置重叠）
		overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
		overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);
		mDanmakuView = (IDanmakuView) findViewById(R.id.sv_danmaku);

		// 设置弹幕最大行数和重叠
		mContext = DanmakuContext.create();
		// Scroll speed factor 1.2 makes scrolling slightly slower. Text scale is 1.2 and the
		// stroke width is 3.
		mContext.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 3.0f)//
				.setDuplicateMergingEnabled(false)//
				// 设置是否启用合并重复弹幕
				.setScrollSpeedFactor(1.2f)// 弹幕运动速度(数值越大、速度越慢)
				.setScaleTextSize(1.2f)//
				.setCacheStuffer(new SpannedCacheStuffer(),
						mCacheStufferAdapter)// 设置缓存绘制填充器
				.setMaximumLines(maxLinesPair)// 设置最大显示行数
				.preventOverlapping(overlappingEnablePair);// 设置防弹幕重叠
		if (mDanmakuView != null) {
			mParser = createParser(this.getResources().openRawResource(
					R.raw.comments));
			mDanmakuView.setCallback(new DrawHandler.Callback() {
				@Override
				public void prepared() {
					// Playback starts only once the view reports it is prepared.
					mDanmakuView.start();
				}

				@Override
				public void updateTimer(DanmakuTimer timer) {

				}

				@Override
				public void danmakuShown(BaseDanmaku danmaku) {

				}

				@Override
				public void drawingFinished() {

				}
			});
			mDanmakuView
					.setOnDanmakuClickListener(new IDanmakuView.OnDanmakuClickListener() {

						@Override
						public void onDanmakuClick(IDanmakus danmakus) {
							Log.d("DFM", "onDanmakuClick danmakus size:"
									+ danmakus.size());
						}

						@Override
						public void onDanmakuClick(BaseDanmaku latest) {
							Log.d("DFM", "onDanmakuClick text:" + latest.text);
						}
					});
			mDanmakuView.prepare(mParser, mContext);
			mDanmakuView.showFPS(false);
			mDanmakuView.enableDanmakuDrawingCache(true);
			((View) mDanmakuView).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					onTouchControlBarListener();
				}
			});
		}
		// Danmaku start hidden whether or not the view was found. If the view is missing, this
		// dereferences null.
		mDanmakuView.hide();

	}

	public void addDanmaku(boolean islive, String strDanma, boolean isMine) {
		BaseDanmaku danmaku = mContext.mDanmakuFactory
				.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
		// Returns without adding when the factory gives no danmaku or the view was not found in
		// the layout.
		if (danmaku == null || mDanmakuView == null) {
			return;
		}
		// 去掉【】及其中的内容
		if (strDanma.contains("美好明天APP") && strDanma.contains("【")) {
			// Only the first 【 and first 】 are used. Text before the first 【 is kept, and so is
			// text after the first 】.
			int pindex = strDanma.indexOf('【');
			int findex = strDanma.indexOf('】');
			String firstStr = strDanma.substring(0, pindex);
			// If no 】 is present, indexOf returns -1 and findex + 1 is 0, so secondStr becomes the
			// whole string and the prefix is repeated.
			String secondStr = strDanma.substring(findex + 1);
			if (secondStr == null) {
				secondStr = "";
			}
			strDanma = firstStr + secondStr;
		}
		Log.v("Danmaku", "strDanma :: " + strDanma);
		danmaku.forceBuildCacheInSameThread = true;
		danmaku.text = strDanma;
		danmaku.padding = 5;
		danmaku.priority = 1;
		danmaku.isLive = islive;
		// The danmaku is scheduled 1200 ms past the view's current time, so it enters shortly
		// after being added rather than at a time already drawn.
		danmaku.time = mDanmakuView.getCurrentTime() + 1200;
		// Size scales with display density minus 0.6. For example, density 3.0 gives 20 * 2.4 = 48
		// and density 2.0 gives 20 * 1.4 = 28.
		danmaku.textSize = 20 * (mParser.getDisplayer().getDensity() - 0.6f);

		if (isMine) {
			danmaku.textColor = Color.WHITE;
		} else {
			danmaku.textColor = Color.WHITE;
			danmaku.textShadowColor = Color.BLACK;
		}
		// This runs after both branches, so the shadow colour is always 0 whatever isMine was.
		danmaku.textShadowColor = 0;
		if (isMine) {
			danmaku.borderColor = Color.WHITE;// 设置描边颜色
		} else {
			danmaku.borderColor = Color.TRANSPARENT;// 设置描边颜色
		}

		mDanmakuView.addDanmaku(danmaku);
	}

	public void addDanmaKuShowTextAndImage(boolean islive, String DanmuText) {
		BaseDanmaku danmaku = mContext.mDanmakuFactory
				.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
		Drawable drawable = getResources().getDrawable(R.drawable.brow_xh);

		// The drawable is bounded to 40 by 40 pixels but is not attached to the text that is built
		// below.
		drawable.setBounds(0, 0, 40, 40);

		// Assumes Utils.createSpannable returns a SpannableStringBuilder; any other type throws a
		// ClassCastException.
		SpannableStringBuilder builder = (SpannableStringBuilder) Utils.createSpannable(DanmuText);

		danmaku.text = builder;
		danmaku.padding = 5;
		danmaku.priority = 1;
		danmaku.isLive = islive;
		danmaku.time = mDanmakuView.getCurrentTime() + 1200;

		danmaku.textSize = 20 * (mParser.getDisplayer().getDensity() - 0.6f);
		danmaku.textColor = Color.WHITE;
		danmaku.textShadowColor = Color.TRANSPARENT;
		danmaku.underlineColor = Color.TRANSPARENT;
		mDanmakuView.addDanmaku(danmaku);
	}

	private void initSocket() {
		mScoManager = SocketManager.getScoketMangerInstance();
		mScoManager.regiestSocketListener(this);
		mSocketDataManager = SocketDataManager.getSocketDataInstance();
		// Pending socket data is cleared before starting, so nothing queued for an earlier
		// connection is sent on the new one.
		mSocketDataManager.clearSocetData();
		mScoManager.startSocket();
	}

	@Override
	public void sokcetReConnet() {
		// Sends a logout for this course on the old connection, closes it, then rebuilds the
		// socket through initSocket, which clears queued data and starts again.
		mSocketDataManager.SendData(SocketDataManager.getSocketDataInstance()
				.creatLoginComent(CommentType.loginOut,
						mLivePlayInfo.isVodLive(), mLivePlayInfo.getCourseID()));
		mScoManager.closeScoket();
		SocketDataManager.getSocketDataInstance().SendData(new CommentInfo());
		initSocket();
	}

	@Override
	public void soketCreatSuccessCallBack() {
		mSocketDataManager.SendData(SocketDataManager.getSocketDataInstance()
				.creatLoginComent(CommentType.login,
						mLivePlayInfo.isVodLive(), mLivePlayInfo.getCourseID()));
	}

	@Override
	public void socketGitfCallback(GiftInfo giftInfo) {
		Log.v("SocketCallback", "type :: " + giftInfo);
		// Gifts are dropped entirely while gift effects are switched off, so they are neither
		// posted to chat nor queued.
		if (giftInfo != null && isShowGift) {
			setchatView(giftInfo);
			// Accepted gifts are also added to mLinkedListALl after being posted to chat.
			mLinkedListALl.add(giftInfo);
		}
	}

	public void setchatView(GiftInfo giftInfo) {

		// A single gift is posted with a blank combo label. Larger counts post only at multiples
		// of 10 (10, 20, 30…), so counts such as 2 to 9 or 11 post nothing to chat.
		if (giftInfo.GiftNum == 1) {

			String mUserName = giftInfo.UserName;
			String mGiftName = giftInfo.GiftName;
			String mGiftImg = giftInfo.GiftImg;
			String mGiftLianJi = " ";

			// The chat line is four fields joined by '#': user, gift name, image and combo label.
			// A '#' inside any field would shift the fields after it.
			String richText = mUserName + "#" + mGiftName + "#" + mGiftImg
					+ "#" + mGiftLianJi;
			mChatFragment.sendLianjiChat(richText, mUserName);

		} else if (giftInfo.GiftNum > 1 && giftInfo.GiftNum % 10 == 0) {

			String mUserName = giftInfo.UserName;
			String mGiftName = giftInfo.GiftName;
			String mGiftImg = giftInfo.GiftImg;
			// The combo label is the count followed by 连击, for example 20 gives "20连击".
			String mGiftLianJi = giftInfo.GiftNum + "连击";

			String richText = mUserName + "#" + mGiftName + "#" + mGiftImg
					+ "#" + mGiftLianJi;
			mChatFragment.sendLianjiChat(richText, mUserName);

		}

	}

	@Override
	public void socketTeacherGift(final TeacherGiftInfo teacherGiftInfo) {
		Log.v("Socket", teacherGiftInfo.toString());
		// Socket callbacks arrive off the UI thread, so the text views are updated through
		// runOnUiThread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				tv_teacher_wanpiao_tip.setText(teacherGiftInfo.Label + ": ") ;
				// Count is passed straight to setText. If it is an int, it is taken as a string
				// resource id, not as the number.
				tv_teacher_wanpiao.setText(teacherGiftInfo.Count);
				tv_teacher_wanpiao_tip_full.setText(teacherGiftInfo.Label + ": ") ;
				tv_teacher_wanpiao_full.setText(teacherGiftInfo.Count);
			}
		});
	}

	@Override
	public void socketFocusTeacher(final FocusTeacherInfo teacherGiftInfo) {
		Log.e("SocketCallback", "teacherGiftInfo = " + teacherGiftInfo.toString());
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						 // The follower count is stored for later use and also shown with a 人
						 // suffix.
						 mNoticeUserNum = teacherGiftInfo.Count;
						 tv_guanzhu.setText(teacherGiftInfo.Count + "人");
					}
				});
	}

}
