/*
 * Runs the chat panel of a live class room: a public list, a private list and a list of private
 * conversations, with sending and receiving done through the RtSdk passed to the constructor.
 * Outgoing text is filtered for sensitive words, then sent as a ChatMsg of type 0 (public) or 2
 * (private), and the SDK callback records it locally through onChatToPublic or onChatToPersion.
 * Incoming messages reach onChatMessage, are stored in PublicChatManager or PrivateChatManager,
 * and mHandler then re-reads the visible adapter. currentUserId == -1000 selects public mode,
 * while currentAt and mUserID pick the private peer. The host activity must call initWidget with
 * the input widgets before any click or SDK callback uses them.
 */
package com.solvito.tiku.live;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.alipay.Keys;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorButton;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.newer.tiku.inter.OnDialogListener;
import com.solvito.newer.tiku.live_activity.PlayerLiveActivity;
import com.solvito.newer.tiku.tools.DialogUtils;
import com.solvito.newer.tiku.tools.TouristManager;
import com.solvito.tiku.info.HeadMasterInfo;
import com.solvito.tiku.inter.ChatItemOnClick;
import com.solvito.tiku.inter.MyTouch;
import com.solvito.tiku.live.chat.PrivateChatManager;
import com.solvito.tiku.live.chat.PrivateChatMessage;
import com.solvito.tiku.live.chat.PublicChatManager;
import com.solvito.tiku.live.chat.PublicChatMessage;
import com.solvito.tiku.util.MasterIdCountRunnable;
import com.solvito.tiku.util.SensitivewordFilter;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.util.WeChatStatisticsUtils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;
import com.gensee.callback.IChatCallBack;
import com.gensee.entity.ChatMsg;
import com.gensee.room.RTRoom;
import com.gensee.room.RtSdk;
import com.gensee.taskret.OnTaskRet;
import com.gensee.view.ChatEditText;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/**
 * The RtSdk arrives through a constructor instead of fragment arguments, so this lint check is
 * suppressed; onActivityCreated needs mRtSdk, and only the one-argument constructor sets it.
 */
@SuppressLint("ValidFragment")
public class ChatFragment extends Fragment implements View.OnClickListener,
		IChatCallBack, GridViewAvatarAdapter.SelectAvatarInterface, OnTaskRet,ChatItemOnClick {

	private OnChatAdapter mOnChatAdapter;//公聊适配器
	private OnChatAdapter mOnChatAdapter1;//私聊适配器
	/**
	 * Shows the public messages; it is visible only in public mode.
	 */
	private ListView mContextListView;
	/**
	 * Shows the messages of the selected private conversation; it is visible only in private mode.
	 */
	private ListView mContextListView1;
	/**
	 * Lists allUsers as private conversations, drawn by UserAdapter; it is shown only in private
	 * mode.
	 */
	private ListView mUsersListView;
	private UserAdapter mOnUserAdapter; // 人员会话列表适配器
	private Button mExpressionButton;
	private ColorTextView mSendmsgButton;
	private ChatEditText mChatEditText;
	public GridView mGridView;//表情
	/**
	 * Assigned in onActivityCreated to the activity's hostUsers list itself, so entries added here
	 * are shared with the activity.
	 */
	public List<MyUserInfo> allUsers;//所有用户
	private String[] mNameString;
	/**
	 * The mode switch; its text names the mode a click switches to ("私聊" while in public mode,
	 * "公聊" while in private mode), and it gets a red point when a private message arrives in
	 * public mode.
	 */
	public TextView mHandUp;
	/**
	 * Peer id handed to the adapters' init; set to the selected or last private peer, and reset to
	 * -1000 by public traffic.
	 */
	private long mUserID = -1000;
	/**
	 * Index into allUsers of the selected private conversation; UserAdapter highlights that row,
	 * and a switch back to private mode reopens it.
	 */
	private int currentAt = 0;
	private long currentUserId = -1000; // 当前私聊对象的用户 id，-1000 表示公聊
	private GridViewAvatarAdapter mGridViewAvatarAdapter;
	private RtSdk mRtSdk;
	private View mainView;
	/**
	 * Set in onActivityCreated, so it stays null until then; several callbacks check it before
	 * use.
	 */
	private PlayerLiveActivity mainActivity;
	
	private LinearLayout mAddWeixinTongzhi;//加微信通知栏
	private TextView add_weixin_tongzhi_text;
	/**
	 * Set by showTongZhi and hidenTongzhi; read by the contact dialog and by
	 * RefreshAddWeixinTongzhi.
	 */
	private HeadMasterInfo mHeadMasterInfo;
	/**
	 * Created with no explicit Looper, so it is bound to the thread that constructs the fragment;
	 * SDK callbacks on other threads reach the views only through it.
	 */
	public Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			// Message 101 follows an incoming private message: it puts the red point on the mode
			// switch in public mode and redraws the conversation list.
			if(msg.what == 101){
				// getResources needs an attached fragment, so a message that arrives after detach
				// does nothing.
				if(isAdded()){
					if(currentUserId == -1000){
						mHandUp.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.red_point), null, null, null);
					}
					mOnUserAdapter.notifyDataSetChanged();
				}
				return ;
			}
			// Any other what value, in practice 0, reloads the adapter of the current mode and
			// scrolls to its last row, e.g. a list with 20 rows is scrolled to position 20.
			if (currentUserId == -1000) {
				mOnChatAdapter.init(mUserID,currentUserId);
				mContextListView.setSelection(mOnChatAdapter.getCount());
			} else {
				mOnChatAdapter1.init(mUserID,currentUserId);
				mContextListView1.setSelection(mOnChatAdapter1.getCount());
			}
		};
	};
	/**
	 * Cleared by chatEnable(false); while false, sending is refused and the hint reads "休息一下吧".
	 */
	private boolean isEnable = true;
	public ChatFragment() {
	}

	public ChatFragment(RtSdk rtSdk) {
		mRtSdk = rtSdk;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without a parent; the view references taken here are used by
		// every later method.
		mainView = inflater.inflate(R.layout.new_fragment_chat, null);
		//显示收听微信的通知栏相关
		mAddWeixinTongzhi = (LinearLayout) mainView.findViewById(R.id.add_weixin_tongzhi);
		add_weixin_tongzhi_text = (TextView) mainView.findViewById(R.id.add_weixin_tongzhi_text);
		// Records two statistics events before it opens the contact dialog.
		mAddWeixinTongzhi.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				WeChatStatisticsUtils.getInstence().execute(9,1);
				WeChatStatisticsUtils.getInstence().execute(getActivity(),9,2);//统计点击弹出对话框的次数
				showWeiXinDialog();
			}
		});
		
		mContextListView = (ListView) mainView
				.findViewById(R.id.chat_context_listview);
		mContextListView1 = (ListView) mainView
				.findViewById(R.id.chat_context_listview1);
		mUsersListView = (ListView) mainView
				.findViewById(R.id.chat_users_listview);
		mContextListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if(mainActivity != null){
					mainActivity.onTouchClick();
				}
			}
		});
		mContextListView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if(mainActivity != null){
					mainActivity.onTouchClick();
				}
			}
		});
		mUsersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if(mainActivity != null){
					mainActivity.onTouchClick();
				}
			}
		});
		// Touches on any of the three lists are forwarded to the activity; returning false lets
		// the list still scroll and deliver item clicks.
		mContextListView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				Log.v("onTouch", "mContextListView");
				if(mainActivity != null){
					mainActivity.onTouchClick();
				}
				return false;
			}
		});
		mContextListView1.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				if(mainActivity != null){
					mainActivity.onTouchClick();
				}
				return false;
			}
		});
		mUsersListView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent event) {
				if(mainActivity != null){
					mainActivity.onTouchClick();
				}
				return false;
			}
		});
		return mainView;
	}
	
	/**
	 * 显示加微信的对话框
	 */
	private void showWeiXinDialog() {
		MobclickAgent.onEvent(getActivity(), "V4_add_weixin");
		// Counts the dialog opening for this master; the count is 2 when the app is really opened.
		Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId,1));
		ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		// The weChat field is copied in both branches, so in the QQ branch it carries the QQ group
		// number.
		cm.setText(mHeadMasterInfo.weChat);
		// QQOrWeChat == 0 selects the WeChat text and launcher; any other value selects QQ.
		if(mHeadMasterInfo.QQOrWeChat == 0){
			//微信
			DialogUtils dialogUtils = new DialogUtils(
					getActivity(),2,"已经成功复制“"+mHeadMasterInfo.masterName+"“的微信号啦！快去打开微信，加个好友吧！"+mHeadMasterInfo.masterName + "有问必答~",
					"好棒啊",
					new String[] { "加过了", "打开微信" },
					true, new OnDialogListener() {
						@Override
						public void onRightButton() {
							WeChatStatisticsUtils.getInstence().execute(getActivity(),9,3);
							String appId = Keys.APP_ID;
							IWXAPI api = WXAPIFactory.createWXAPI(
									ExamApplication.getInstance(), appId);
							api.registerApp(appId);
							// The API level reported by the WeChat SDK is compared with a fixed
							// minimum; below it the user only gets a toast.
							boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;

							if (!isPaySupported) {
								MyToast.show(getActivity(), "检查是否安装微信", Toast.LENGTH_LONG);
							} else {
								MobclickAgent.onEvent(getActivity(), "V4_open_wexin");
								Utils.executeTask(new MasterIdCountRunnable(mHeadMasterInfo.masterId,2));
								Intent intent = new Intent();
								// An explicit launcher component with FLAG_ACTIVITY_NEW_TASK
								// starts the app's main screen as its own task.
								ComponentName cmp = new ComponentName(
										"com.tencent.mm",
										"com.tencent.mm.ui.LauncherUI");
								intent.setAction(Intent.ACTION_MAIN);
								intent.addCategory(Intent.CATEGORY_LAUNCHER);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.setComponent(cmp);
								startActivity(intent);
							}
						}
					});
			dialogUtils.setPostiveTextColor(R.attr.new_wenzi_cheng);
			dialogUtils.setNegativeTextColor(R.attr.new_wenzi_qian);
			
		}else{
			//qq
			DialogUtils dialogUtils = new DialogUtils(
					getActivity(),2,"已经成功复制“"+mHeadMasterInfo.masterName+"“的QQ群啦！快去打开QQ，加入QQ群吧！"+mHeadMasterInfo.masterName + "有问必答~",
					"好棒啊",
					new String[] { "加过了", "打开QQ" },
					true, new OnDialogListener() {
						@Override
						public void onRightButton() {
							// The QQ branch opens the app only when Utils reports a QQ client,
							// with no SDK check.
							if (!Utils.isQQClientAvailable(getActivity())) {
								MyToast.show(getActivity(), "检查是否安装QQ", Toast.LENGTH_LONG);
							} else {
								ComponentName componet = new ComponentName(
										"com.tencent.mobileqq",
										"com.tencent.mobileqq.activity.SplashActivity");
								Intent intent = new Intent();
								intent.setComponent(componet);
								intent.setAction(Intent.ACTION_MAIN);
								intent.addCategory(Intent.CATEGORY_LAUNCHER);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
							}
						}
					});
			dialogUtils.setPostiveTextColor(R.attr.new_wenzi_cheng);
			dialogUtils.setNegativeTextColor(R.attr.new_wenzi_qian);
		}
	}
	/**
	 * Needs onCreateView to have run, because it writes to the bar's views; the text is chosen by
	 * the same QQOrWeChat rule as the dialog.
	 */
	public void showTongZhi(HeadMasterInfo headMasterInfo) {
		mHeadMasterInfo = headMasterInfo;
		if(mHeadMasterInfo.QQOrWeChat == 0){
			//显示微信
			add_weixin_tongzhi_text.setText("加微信享7*12小时五星管家服务");
		}else{
			//显示qq
			add_weixin_tongzhi_text.setText("加QQ群享7*12小时五星管家服务");
		}
		mAddWeixinTongzhi.setVisibility(View.VISIBLE);
	}
	/**
	 * Stores the info even while hiding the bar, so that RefreshAddWeixinTongzhi can show it again
	 * in public mode.
	 */
	public void hidenTongzhi(HeadMasterInfo headMasterInfo) {
		mHeadMasterInfo = headMasterInfo;
		mAddWeixinTongzhi.setVisibility(View.GONE);
	}

	/**
	 * Adapter over allUsers; getItem and getItemId both return the position itself.
	 */
	public class UserAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return allUsers.size();
		}

		@Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycles convertView; the row at currentAt is highlighted, and every other row shows a
         * red point while its user is flagged new.
         */
        @Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.chat_user_name_item, null);
			}
			ColorTextView mTv = (ColorTextView) convertView
					.findViewById(R.id.chat_user_name);
			mTv.setText(allUsers.get(position).getName());
			if (currentAt == position) {
				mTv.setBackResource(R.attr.chat_user_select_bg);
				mTv.setColorResource(R.attr.new_wenzi_cheng);
			} else {
				mTv.setBackResource(R.attr.chat_user_unselect_bg);
				mTv.setColorResource(R.attr.new_wenzi_zhong);
			}
			if (currentAt != position && allUsers.get(position).isNew()) {
				mTv.setCompoundDrawablesWithIntrinsicBounds(getResources()
						.getDrawable(R.drawable.red_point), null, null, null);
			} else {
				mTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
						null);
			}
			return convertView;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The host must be a PlayerLiveActivity; any other activity throws ClassCastException
		// here.
		mainActivity = (PlayerLiveActivity) getActivity();
		mOnUserAdapter = new UserAdapter();
		// The callback of the public adapter switches to a private chat with the user it is given.
		mOnChatAdapter = new OnChatAdapter(this,mainActivity,new MyTouch() {
			
			@Override
			public void livePrivate(String name, long otherId) {
				if(mainActivity != null){
					mainActivity.onTouchClick();
				}
				// Only otherId == 1 is acted on; every other id is ignored.
				if(otherId == 1){
					// Names longer than 12 characters are cut, e.g. a 15-character name shows its
					// first 12.
					if(name.length() > 12){
						//超过12个字符截断
						name = name.substring(0, 12);
					}
					mChatEditText.setHint("@" + name);
					mUserID =  otherId;
					mHandUp.setText("公聊");
					boolean b = false;
					// There is no break, so with duplicate ids currentAt ends on the last match.
					for(int i=0;i<allUsers.size();i++){
						if(allUsers.get(i).getId() == otherId){
							b =true;
							currentAt = i;
						}
					}
					// An unknown peer is appended, and currentAt becomes the new last index.
					if(!b){
						MyUserInfo mUserInfo = new MyUserInfo();
						mUserInfo.setId(otherId);
						mUserInfo.setName(name);
						allUsers.add(mUserInfo);//添加到集合最后一个
						currentAt = allUsers.size()-1;
					}
					currentUserId = mUserID;
					mOnUserAdapter.notifyDataSetChanged();
					mUsersListView.setVisibility(View.VISIBLE);
					mainActivity.mRlPrivate.setVisibility(View.VISIBLE);
					// Theme 0 colors the peer name with new_bg, and any other theme with
					// new_bg_night.
					if(ExamApplication.currentTheme == 0){
						mainActivity.mBtnPrivate.setText(Html.fromHtml("与  <font color="+ExamApplication.getInstance().getString(R.string.new_bg)+ ">"+name+" </font>私聊"));
					}else{
						mainActivity.mBtnPrivate.setText(Html.fromHtml("与  <font color="+ExamApplication.getInstance().getString(R.string.new_bg_night)+ ">"+name+" </font>私聊"));
					}
					mContextListView1.setVisibility(View.VISIBLE);
					mContextListView.setVisibility(View.GONE);
					// currentUserId is already set, so message 0 reloads the private adapter.
					mHandler.sendEmptyMessage(0);
				}
			}
		});
		// The private adapter's callback does nothing.
		mOnChatAdapter1 = new OnChatAdapter(this,mainActivity,new MyTouch() {
			
			@Override
			public void livePrivate(String userName, long otherId) {
				
			}
		});
		allUsers = mainActivity.hostUsers;
		mContextListView.setAdapter(mOnChatAdapter);
		mContextListView1.setAdapter(mOnChatAdapter1);
		mUsersListView.setAdapter(mOnUserAdapter);
		// Selecting a conversation clears its new flag and switches the view to private mode.
		mUsersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				currentAt = position;
				allUsers.get(currentAt).setNew(false);
				mUserID = allUsers.get(currentAt).getId();
				mUsersListView.setVisibility(View.VISIBLE);
				mContextListView1.setVisibility(View.VISIBLE);
				mContextListView.setVisibility(View.GONE);
				String userName = allUsers.get(currentAt).getName();
				if(userName.length() > 12){
					//超过12个字符截断
					userName = userName.substring(0, 12);
				}
				mChatEditText.setHint("@" + userName);
				mainActivity.mRlPrivate.setVisibility(View.VISIBLE);
				if(ExamApplication.currentTheme == 0){
					mainActivity.mBtnPrivate.setText(Html.fromHtml("与  <font color="+ExamApplication.getInstance().getString(R.string.new_bg)+ ">"+userName+" </font>私聊"));
				}else{
					mainActivity.mBtnPrivate.setText(Html.fromHtml("与  <font color="+ExamApplication.getInstance().getString(R.string.new_bg_night)+ ">"+userName+" </font>私聊"));
				}
				// Message 0 is handled after this method returns, because both run on the main
				// looper, so it already sees the currentUserId set below.
				mHandler.sendEmptyMessage(0);

				currentUserId = mUserID;
				mOnUserAdapter.notifyDataSetChanged();
			}
		});
		// Registered last, after the adapters and allUsers exist, because the chat callbacks use
		// them.
		mRtSdk.setChatCallback(this);
	}

	/**
	 * Sends a fixed text, "2" for type 2 and "1" for any other type, along the same path as the
	 * send button, but with no check of isEnable or of empty input.
	 */
	public void onKouType(int type){
		String strKou = "1";
		if(type == 2){
			strKou = "2";
		}
		String mStringText = SensitivewordFilter.getInstance().replaceSensitiveWord(strKou,SensitivewordFilter.MATCH_TYPE_MAX,"*");
		final String richText = SensitivewordFilter.getInstance().replaceSensitiveWord(strKou,SensitivewordFilter.MATCH_TYPE_MAX,"*");
		if (currentUserId == -1000) {
			final String msgId = UUID.randomUUID().toString();
			// Type 0 marks a public ChatMsg and type 2 a private one, the same values
			// onChatMessage switches on.
			ChatMsg msg = new ChatMsg(mStringText, richText, 0,msgId);
			msg.setReceiverId(currentUserId);
			// The local copy is recorded whatever ret reports, and the callback reads
			// currentUserId at the time it runs.
			mRtSdk.chatWithPublic(msg, new OnTaskRet() {
				public void onTaskRet(boolean ret, int id, String desc) {
					onChatToPublic(currentUserId, mStringText,richText,msgId);
				}
			});
		} else {
			final String msgId = UUID.randomUUID().toString();
			ChatMsg msg = new ChatMsg(mStringText, richText, 2,msgId);
			msg.setReceiverId(currentUserId);
			mRtSdk.chatWithPersion(msg, new OnTaskRet() {
				public void onTaskRet(boolean ret, int id, String desc) {
					onChatToPersion(currentUserId, mStringText,richText,msgId);
				}
			});


		}
		if (mGridView.getVisibility() == View.VISIBLE) {
			mGridView.setVisibility(View.GONE);
		}
		mChatEditText.setText("");
		if (mainActivity != null) {
			mainActivity.hideSoftWindow();
		}
	}
	public void hintChatExpression(){
		mGridView.setVisibility(View.GONE);
	}
	public void onClick(View v) {
		if (v.getId() == R.id.chat_sendmsg) {
			// TouristManager decides whether the inner onClick runs; the sending happens only
			// inside it.
			TouristManager.onClick(getActivity(), 2, 9, true, "课堂互动请登录/注册。",new TouristManager.ClickListener() {
				@Override
				public void onClick() {
					if (!isEnable) {
						MyToast.show(mainActivity, "老师正在讲要点，请注意听讲哦", Toast.LENGTH_SHORT);
						return;
					}
					// A message counts as empty only when both the plain text and the rich text
					// are empty.
					if (mChatEditText.getChatText().toString().isEmpty()
							&& mChatEditText.getRichText().isEmpty()) {
						MyToast.show(mainActivity, "聊天内容不能为空", Toast.LENGTH_SHORT);
						return;
					}
					// Sensitive words are replaced with "*" in both the plain text and the rich
					// text before sending.
					String mStringText = SensitivewordFilter.getInstance().replaceSensitiveWord(mChatEditText.getChatText().toString(),SensitivewordFilter.MATCH_TYPE_MAX,"*");
					final String richText = SensitivewordFilter.getInstance().replaceSensitiveWord(mChatEditText.getRichText(),SensitivewordFilter.MATCH_TYPE_MAX,"*");
					if (currentUserId == -1000) {
						final String msgId = UUID.randomUUID().toString();
						ChatMsg msg = new ChatMsg(mStringText, richText, 0 ,msgId);
						msg.setReceiverId(currentUserId);
						mRtSdk.chatWithPublic(msg, new OnTaskRet() {
							public void onTaskRet(boolean ret, int id, String desc) {
								onChatToPublic(currentUserId, mStringText,richText,msgId);
							}
						});
					} else {
						final String msgId = UUID.randomUUID().toString();
						ChatMsg msg = new ChatMsg(mStringText, richText, 2,msgId);
						msg.setReceiverId(currentUserId);
						mRtSdk.chatWithPersion(msg, new OnTaskRet() {
							public void onTaskRet(boolean ret, int id, String desc) {
								onChatToPersion(currentUserId, mStringText,richText,msgId);
							}
						});

					}
					// After sending, the emoji grid is hidden, the input is cleared and the soft
					// keyboard is hidden.
					if (mGridView.getVisibility() == View.VISIBLE) {
						mGridView.setVisibility(View.GONE);
					}
					mChatEditText.setText("");
					if (mainActivity != null) {
						mainActivity.hideSoftWindow();
						mainActivity.setXiaoNengWexinVisible();
					}
				}
			},-1);
		} else if (v.getId() == R.id.chat_expression) {
			// Toggles the emoji grid; showing it hides the keyboard and the activity's WeChat
			// entry, and hiding it shows that entry again.
			if (mGridView.getVisibility() == View.GONE) {
				mGridView.setVisibility(View.VISIBLE);
				if (mainActivity != null) {
					mainActivity.hideSoftWindow();
					mainActivity.setXiaoNengWexinGone();
				}
			} else if (mGridView.getVisibility() == View.VISIBLE) {
				mGridView.setVisibility(View.GONE);
				if (mainActivity != null) {
					mainActivity.setXiaoNengWexinVisible();
				}
			}
			// The emoji adapter is built on the first toggle and only refreshed afterwards.
			if (mGridViewAvatarAdapter == null) {
				mGridViewAvatarAdapter = new GridViewAvatarAdapter(mGridView.getContext(), this);
				mGridView.setAdapter(mGridViewAvatarAdapter);
			} else {
				mGridViewAvatarAdapter.notifyDataSetChanged();
			}

		} else if (v.getId() == R.id.qa_switch) {
			// Private to public: both ids are reset to -1000, the public list is shown, and the
			// contact bar is refreshed for public mode.
			if (currentUserId != -1000) {
				mHandUp.setText("私聊");
				if (isEnable) {
					mChatEditText.setHint("说点什么...");
				} else {
					mChatEditText.setHint("休息一下吧");
				}
				mUsersListView.setVisibility(View.GONE);
				mainActivity.mRlPrivate.setVisibility(View.GONE);
				mContextListView1.setVisibility(View.GONE);
				mContextListView.setVisibility(View.VISIBLE);
				mUserID = -1000;
				currentUserId = mUserID;
				mHandler.sendEmptyMessage(0);
				RefreshAddWeixinTongzhi(false);
			} else {
				// Public to private: the red point is cleared; with no conversations only a toast
				// appears, otherwise the conversation at currentAt is reopened.
				mHandUp.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				if(allUsers.size() == 0){
					MyToast.show(getActivity(), "您现在还没有私聊数据哦", Toast.LENGTH_SHORT);
				}else{
					mHandUp.setText("公聊");
					mUserID = allUsers.get(currentAt).getId();
					mUsersListView.setVisibility(View.VISIBLE);
					mContextListView1.setVisibility(View.VISIBLE);
					mContextListView.setVisibility(View.GONE);
					String userName = allUsers.get(currentAt).getName();
					if(userName.length() > 12){
						//超过12个字符截断
						userName = userName.substring(0, 12);
					}
					if (mainActivity != null) {
						mainActivity.mRlPrivate.setVisibility(View.VISIBLE);
						mainActivity.mBtnPrivate.setText(Html.fromHtml("与  <font color="+ExamApplication.getInstance().getString(R.string.new_bg)+ ">"+userName+" </font>私聊"));
					}
					RefreshAddWeixinTongzhi(true);
					mChatEditText.setHint("@" + userName);
					currentUserId = mUserID;
					mHandler.sendEmptyMessage(0);
				}
			}
		}
	}
	//刷新加微信通知栏
	public void RefreshAddWeixinTongzhi(boolean isPrivate){
		if (mainActivity != null) {
			mainActivity.RefrshReKou(isPrivate);
        }
		if(isPrivate && mAddWeixinTongzhi != null){
			mAddWeixinTongzhi.setVisibility(View.GONE);
		}else{
			if(mAddWeixinTongzhi != null && mHeadMasterInfo != null && mHeadMasterInfo.masterId != 0){
				mAddWeixinTongzhi.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * Full-screen dialog that is not cancelled by outside touches; only its negative button
	 * dismisses it.
	 */
	class CancelDialog extends Dialog implements android.view.View.OnClickListener{
		TextView tvNegative;
		Activity content;
		public CancelDialog(Activity context) {
			super(context, R.style.upgrade_dialog);
			// Window features have to be requested before setContentView, so this order is
			// required.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// The dialog fills the window.
			getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			setContentView(R.layout.view_handup_dialog);
			this.setCanceledOnTouchOutside(false);
			content = context;
			findViewById();
		}
		private void findViewById() {
			tvNegative = (TextView) findViewById(R.id.btn_negative);
			tvNegative.setOnClickListener(this);
			
		}
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.btn_negative:
				dismiss();
				break;
			default:
				break;
			}
		
		}
	}

	public void onChatJoinConfirm(boolean joined) {
	}
	/**
	 * Type 2 goes to the private path and type 0 to the public path; all other types are dropped.
	 */
	public void onChatMessage(ChatMsg chatMsg) {
		int msgType = chatMsg.getChatMsgType();
		String id = chatMsg.getId();
		String senderName = chatMsg.getSender();
		String text = chatMsg.getContent();
		String richText = chatMsg.getRichText();
		long senderId = chatMsg.getSenderId();
		int role = chatMsg.getSenderRole();
		switch (msgType) {
		case 2: //收到私聊信息
			onChatWithPersion(senderId, senderName, text,richText,id,role);
			break;
		case 0:// 收到公共信息
			onChatWithPublic(senderId, senderName, text,richText,id,role);
			break;
		default:
			break;
		}
	}

	public void onChatWithPersion(long senderId, String senderName, String msg,String rich,String id,int role) {
		PrivateChatMessage message = new PrivateChatMessage();
		message.setText(msg);
		message.setTime(Calendar.getInstance().getTimeInMillis());
		message.setSendUserId(senderId);
		message.setRich(rich);
		message.setSendUserName(senderName);
        message.setRole(role);
		// Stored under the sender's id, so each peer's messages form their own conversation.
		PrivateChatManager.getIns().addMsg(senderId, message);
		final long fSenderId = senderId;
		final String fSenderName = senderName;
		Runnable updateUsers = new Runnable() {
			public void run() {
				boolean b = false;
				for(int i=0;i<allUsers.size();i++){
					if(allUsers.get(i).getId() == fSenderId){
						b= true;
						// currentAt keeps its index in public mode too, so a message from that
						// user is not flagged new even while the private list is hidden.
						if(currentAt != i){
							allUsers.get(i).setNew(true);
						}else{
							allUsers.get(i).setNew(false);
						}
					}
				}
				if(!b){
					MyUserInfo mUserInfo = new MyUserInfo();
					mUserInfo.setId(fSenderId);
					mUserInfo.setName(fSenderName);
					mUserInfo.setNew(true);
					allUsers.add(mUserInfo);
				}
			}
		};
		// The SDK calls in on its own thread; the list behind the user adapter changes only on
		// the handler's thread.
		if (Looper.myLooper() == mHandler.getLooper()) {
			updateUsers.run();
		} else {
			mHandler.post(updateUsers);
		}
		// updateUsers is posted before these two messages on the same handler, so it runs before
		// them and the redraw sees the updated list.
		mHandler.sendEmptyMessage(101);
		mUserID = senderId;
		mHandler.sendEmptyMessage(0);
	}

	/**
	 * Stores the message, shows it as a danmaku on the activity, then reloads the public list.
	 */
	public void onChatWithPublic(long senderId, String senderName, String msg,String rich,String id,int role) {
		PublicChatMessage mPublicChatMessage = new PublicChatMessage();
		mPublicChatMessage.setText(msg);
		mPublicChatMessage.setRich(rich);
		mPublicChatMessage.setSendUserName(senderName);
		mPublicChatMessage.setTime(Calendar.getInstance().getTimeInMillis());
		mPublicChatMessage.setRole(role);
		mPublicChatMessage.setSendUserId(senderId);
		PublicChatManager.getIns().addMsg(mPublicChatMessage);
		//弹幕
		if(mainActivity != null){
			// Removes span and break tags before the text is shown as a danmaku.
			String strMsg = msg.replaceAll("<span>", "").replaceAll("<br\\s*/?>", "").replaceAll("</span>", "");
			Log.v("onChatWithPublic", "strMsg :: "+strMsg);
			// Text containing "【" goes to addDanmaKuShowTextAndImage; other text goes to
			// addDanmaku.
			if(strMsg.contains("【")){
				Log.v("onChatWithPublic", "鲜花 :: ");
				mainActivity.addDanmaKuShowTextAndImage(true, strMsg);
				
			}else{
				// The message is flagged as the viewer's own when the registered mobile number
				// equals the sender id as a string.
				if(ExamApplication.getRegMobile().equals(senderId+"")){
					mainActivity.addDanmaku(true, strMsg,true);
				}else{
					mainActivity.addDanmaku(true, strMsg,false);
				}
			}
		}
		mUserID = -1000;
		mHandler.sendEmptyMessage(0);
	}

	/**
	 * Records a sent private message under the receiver's id, with the local user as the sender.
	 */
	public void onChatToPersion(long userId, String msg,String rich,String msgId) {
		PrivateChatMessage message = new PrivateChatMessage();
		message.setText(msg);
		message.setTime(Calendar.getInstance().getTimeInMillis());
		message.setSendUserId(RTRoom.getIns().getUserId());
		message.setRich(rich);
		message.setReceiveUserId(userId);
		message.setMsgId(msgId);
		message.setSendUserName(mRtSdk.getSelfUserInfo().getName());
		PrivateChatManager.getIns().addMsg(userId, message);
		mUserID = userId;
		mHandler.sendEmptyMessage(0);
	}

	/**
	 * Records a sent public message and echoes it as the viewer's own danmaku; it reads
	 * mainActivity without a null check.
	 */
	public void onChatToPublic(long userId, String msg,String rich,String msgId) {
		PublicChatMessage message = new PublicChatMessage();
		message.setText(msg);
		message.setTime(Calendar.getInstance().getTimeInMillis());
		message.setSendUserId(RTRoom.getIns().getUserId());
		message.setRich(rich);
		message.setMsgId(msgId);
		message.setSendUserName(mRtSdk.getSelfUserInfo().getName());
		PublicChatManager.getIns().addMsg(message);
		mainActivity.addDanmaku(true, msg,true);
		mUserID = -1000;
		mHandler.sendEmptyMessage(0);
	}

	public void onChatEnable(boolean enable) {
		chatEnable(enable);
	}
	/**
	 * A nonzero senderId removes all of that user's public messages; otherwise a non-empty msgId
	 * removes one message; with neither, nothing changes. The list is not reloaded here.
	 */
	@Override
	public void onChatCensor(long senderId, String msgId) {
		if(senderId != 0){
			PublicChatManager.getIns().clearByUserId(senderId);
		}else{
			if(!TextUtils.isEmpty(msgId)){
				//根据id删除
				PublicChatManager.getIns().removeByMsgId(msgId);
			}
		}
	}

	/**
	 * Runs only while the fragment is attached, and does its work on the UI thread because the SDK
	 * may call in from its own thread.
	 */
	public void chatEnable(final boolean enable) {
		if (isAdded()) {
			mainActivity.runOnUiThread(new Runnable() {
				public void run() {
					mChatEditText.setEnabled(enable);
					mExpressionButton.setEnabled(enable);
					isEnable = enable;
					if (!enable) {
						mChatEditText.setHint("休息一下吧");
						mSendmsgButton.setText("禁言");
						mSendmsgButton.setTextColor(Color.parseColor("#999999"));
					} else {
						mSendmsgButton.setText("发送");
						String mStringText = mChatEditText.getChatText().toString();
						String richText = mChatEditText.getRichText();
						// When chat is re-enabled, the send button stays grey for empty input and
						// takes the new_bg color once there is text.
						if (mStringText.isEmpty() && richText.isEmpty()) {
							mSendmsgButton.setTextColor(Color.parseColor("#999999"));
						} else {
							mSendmsgButton.setTextColor(Color.parseColor(getString(R.string.new_bg)));
						}
					}
				}
			});
		}
	}

	@Override
	public void selectAvatar(String sAvatar, Drawable resId) {
		// Only the emoji key is passed to the edit text; the Drawable is not used.
		mChatEditText.insertAvatar(sAvatar, 0);
	}

	@Override
	public void onTaskRet(boolean ret, int id, String desc) {
		mHandler.sendEmptyMessage(0);
	}

	/**
	 * Takes the input widgets from the host and re-applies the current mode to them; view is shown
	 * only in private mode.
	 */
	public void initWidget(TextView mHandUp, ChatEditText mChatEditText,
			ColorTextView mSendmsgButton, ColorButton mExpressionButton,
			GridView mGridView, View view) {
		this.mSendmsgButton = mSendmsgButton;
		this.mExpressionButton = mExpressionButton;
		this.mChatEditText = mChatEditText;
		this.mExpressionButton.setVisibility(View.VISIBLE);
		mChatEditText.setText("");
		this.mGridView = mGridView;
		this.mHandUp = mHandUp;
		if(currentUserId == -1000){
			mHandUp.setText("私聊");
			if(!isEnable){
				mSendmsgButton.setText("禁言");
				mChatEditText.setHint("休息一下吧");
			}else{
				mSendmsgButton.setText("发送");
				mChatEditText.setHint("说点什么...");
			}
			view.setVisibility(View.GONE);
		}else{
			mHandUp.setText("公聊");
			// In private mode this reads allUsers, so it needs onActivityCreated to have run.
			String userName = allUsers.get(currentAt).getName();
			if(userName.length() > 12){
				//超过12个字符截断
				userName = userName.substring(0, 12);
			}
			mChatEditText.setHint("@" + userName);
			view.setVisibility(View.VISIBLE);
		}
		mHandUp.setOnClickListener(this);
		mSendmsgButton.setOnClickListener(this);
		mExpressionButton.setOnClickListener(this);
		mChatEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Log.v("TextChanged", "s = " + s + ",start = " + start
						+ ",before = " + before + ",s.lagnth = " + s.length());
				// The send button turns grey at length 0 and takes the new_bg color otherwise.
				if (s.length() == 0) {
					mSendmsgButton.setTextColor(Color.parseColor("#999999"));
				} else {
					mSendmsgButton.setTextColor(Color.parseColor(getString(R.string.new_bg)));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}
	/**
	 * 直播间发送弹幕
	 */
	public void sendDanmuChat(final String richText){
		// Always sent as a public message, whatever the current mode, with the same string as both
		// plain and rich text.
		final String msgId = UUID.randomUUID().toString();
		ChatMsg msg = new ChatMsg(richText, richText, 0 ,msgId);
		msg.setReceiverId(currentUserId);
		mRtSdk.chatWithPublic(msg, new OnTaskRet() {
			public void onTaskRet(boolean ret, int id, String desc) {
				onChatToPublic(currentUserId, richText,richText,msgId);
			}
		});
	}
	/**
	 * 直播间在本地公聊列表中插入一条消息（不经服务器发送）
	 */
	public void sendLianjiChat(String richText,String userName){
		// Hands the work to Utils.executeTask; the message is added to the local public list and
		// never sent through the SDK.
		Utils.executeTask(new SendLianjiChatRunnalbe(richText, userName));
	}
	class SendLianjiChatRunnalbe implements Runnable{
		String richText;
		String userName;
		public SendLianjiChatRunnalbe(String richText,String userName) {
			this.richText = richText;
			this.userName = userName;
		}
		@Override
		public void run() {
			Log.v("richText", "richText :: "+richText);
			PublicChatMessage mPublicChatMessage = new PublicChatMessage();
			mPublicChatMessage.setText(richText);
			mPublicChatMessage.setRich(richText);
			mPublicChatMessage.setSendUserName(userName);
			mPublicChatMessage.setTime(Calendar.getInstance().getTimeInMillis());
			// Role -1 and sender id -100 are the values this local message is stored with.
			mPublicChatMessage.setRole(-1);
			mPublicChatMessage.setSendUserId(-100);
			PublicChatManager.getIns().addMsg(mPublicChatMessage);
			mUserID = -1000;
			// Sending message 0 works from any thread, and the handler reloads the public list
			// when it runs.
			mHandler.sendEmptyMessage(0);
		}
	}
	@Override
	public void onItemClick() {
		Log.v("onItemClick", "onItemClick");
		if(mainActivity != null){
			mainActivity.onTouchClick();
		}
	}

}
