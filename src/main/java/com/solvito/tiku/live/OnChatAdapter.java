/*
 * Shows live chat messages, one per list row, from the public chat manager or a private chat
 * manager chosen in init, and lets a manager act on a message's sender. getView inflates a row,
 * and the inner ViewHolder stores that row's views in adapter fields. It then fills them by role:
 * a gift strip, a teacher line, or a user line with a VIP prefix. The click listener is attached
 * to the message view the holder just stored. It calls back to the ChatFragment and, when
 * PlayerLiveActivity.IsManager is 1, opens KitOutDialog, which sends a KitOutUserInfo command
 * through SocketDataManager.
 */
package com.solvito.tiku.live;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.live_activity.PlayerLiveActivity;
import com.solvito.tiku.inter.MyTouch;
import com.solvito.tiku.live.chat.AbsChatMessage;
import com.solvito.tiku.live.chat.PrivateChatManager;
import com.solvito.tiku.live.chat.PublicChatManager;
import com.solvito.tiku.socket.SocketDataManager;
import com.solvito.tiku.socketInfo.CommentType;
import com.solvito.tiku.socketInfo.KitOutUserInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyToast;
import com.solvito.wantiku.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Row views are kept in adapter fields, not per row, so after each getView they point at the row
 * just built.
 */
public class OnChatAdapter extends AbstractAdapter<AbsChatMessage>{
    private TextView mSendNameText;
    private ImageView im_gift;
	private long mUserId;
	private Context mContext;
	/**
	 * Starts empty so getCount returns 0 before init; init swaps in the list returned by the
	 * chosen chat manager.
	 */
	private List<AbsChatMessage> mList = new ArrayList<AbsChatMessage>();
	private MyTouch myTouch;
	private MyTextView mViewContextText;
	private LinearLayout lin_lianji;
	private TextView tv_lianjie_msg;
	private TextView tv_lianjie_tip;
	private ChatFragment mChatFragment;
	
	public OnChatAdapter(ChatFragment chatFragment,Context context, MyTouch myTouch) {
		super(context);
		mList = new ArrayList<AbsChatMessage>();
		mContext =  context;
		this.myTouch = myTouch;
		mChatFragment = chatFragment;
	}
	public void init(long mUserID, long currentUserID){
		mUserId = mUserID;
		// -1000 selects the public chat, any other id a private chat
		if (currentUserID == -1000L) {
			mList = new ArrayList<AbsChatMessage>();
			mList = PublicChatManager.getIns().getMsgList();
		} else {
			mList = new ArrayList<AbsChatMessage>();
			mList = PrivateChatManager.getIns().getMsgListByUserId(currentUserID);
		}
		// Needed so the ListView redraws from the newly chosen source list.
		notifyDataSetChanged();
	}
	
	/**
	 * Way to reach a message by index, since getItem returns null; throws
	 * IndexOutOfBoundsException for an index at or past getCount().
	 */
	public AbsChatMessage getUserInfo(int index){
		return mList.get(index);
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}
	
	@Override
	public Object getItem(int position) {
		return null;
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is not used, so the holder's lookups
		// always refer to this row.
		final View view = createView();
		final AbstractViewHolder mAbstractViewHolder = createViewHolder(view);
		view.setTag(mAbstractViewHolder);
		// The ViewHolder constructor must run before the listener is set: it assigns
		// mViewContextText, and the listener below attaches to that field's current value, which
		// is this row's message view.
		mAbstractViewHolder.init(position);
		mViewContextText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mChatFragment.onItemClick();
				KitOutDialog KitOutDialog1;
				Log.v("SendUserId", "mViewContextText : ");
				// Non-managers only trigger the fragment callback; the dialog gets whatever
				// message sits at this position in mList at click time.
				if(PlayerLiveActivity.IsManager == 1){
					KitOutDialog1 = new KitOutDialog(mContext, R.style.dialog, mList.get(position));
					KitOutDialog1.show();
				}
			
			}
		});
		
		return view;
	}  
	
	@Override
	protected View createView() {
	        // Inflated with a null parent, so the root's layout params are not resolved against
	        // the ListView.
	        return LayoutInflater.from(mContext).inflate(R.layout.chat_listitem_layout, null);
	}

	@Override
	protected AbstractViewHolder createViewHolder(View view) {
		final ViewHolder mViewHolder = new ViewHolder(view);
        return mViewHolder;
	}

	/**
	 * Writes the looked-up views into the enclosing adapter's fields rather than its own, which is
	 * why getView can read mViewContextText right after constructing it.
	 */
	protected class ViewHolder extends AbstractViewHolder {
		public ViewHolder(final View currView) {
		    mSendNameText           = (TextView) currView.findViewById(R.id.chatnametext);
		    lin_lianji           = (LinearLayout) currView.findViewById(R.id.lin_lianji);
		    tv_lianjie_msg           = (TextView) currView.findViewById(R.id.tv_lianjie_msg);
		    tv_lianjie_tip           = (TextView) currView.findViewById(R.id.tv_lianjie_tip);
		    im_gift           = (ImageView) currView.findViewById(R.id.im_gift);
		    mViewContextText    = (MyTextView) currView.findViewById(R.id.chatcontexttextview);
		}
		
		@Override
		public void init(int position) {
		    mList.get(position).getTime();

			String sendUserName=mList.get(position).getSendUserName();
			
			// Names longer than 12 characters are cut to their first 11: a 15-character name
			// becomes 11 characters, while a 12-character name stays whole.
			if(sendUserName.length()>12){
			   sendUserName=sendUserName.substring(0,11);
			}
			
			
			Log.v("SendUserId", "getSendUserId() :: " + mList.get(position).getSendUserId());
			// role -1: gift message, role 1: teacher
			if(mList.get(position).getRole() == -1){
				lin_lianji.setVisibility(View.VISIBLE);
				mViewContextText.setVisibility(View.GONE);
				// The rich field is split on '#' and needs at least four parts. Parts 0 and 1 are
				// colored #FF7E00 around fixed grey text, part 2 goes to the image loader for
				// im_gift, and part 3 becomes the tip. With fewer parts the gift views stay as
				// inflated.
				String[] Role = mList.get(position).getRich().split("#");
				if(Role.length >=4){
					String strName = "<font color='#FF7E00'>"+Role[0]+"</font><font color='#666666'> 赠送给老师 </font><font color='#FF7E00'>"+Role[1]+"</font>";
					tv_lianjie_msg.setText(Html.fromHtml(strName));
					ExamApplication.imageLoader.displayImage(Role[2], im_gift);
					tv_lianjie_tip.setText(Role[3]);
				}
			}else if (mList.get(position).getRole() == 1) {
				lin_lianji.setVisibility(View.GONE);
				mViewContextText.setVisibility(View.VISIBLE);
				
				String vipStr = "【VIPlaoshi】";
		    	String NameShuo = ": ";
		    	// span and br tags are stripped. A message that is exactly "1" or "2" is swapped
		    	// for a bracketed token before Utils.createSpannable builds the text.
		    	String strMsg = mList.get(position).getText().replaceAll("<span>", "").replaceAll("<br\\s*/?>", "").replaceAll("</span>", "");
		    	if(strMsg.equals("1"))
		    	{
		    		strMsg = "【Kou1】";
		    	}
		    	else if(strMsg.equals("2"))
		    	{
		    		strMsg = "【Kou2】";
		    	}
		    	// The cast needs Utils.createSpannable to return a SpannableStringBuilder, else
		    	// ClassCastException. The prefix is 11 characters, so for the name "Tom" the name
		    	// span covers 11 to 14 and the ": " span covers 14 to 16.
		    	SpannableStringBuilder spannable =(SpannableStringBuilder) Utils.createSpannable(vipStr+sendUserName+NameShuo+strMsg);
		    	ForegroundColorSpan span1 = new ForegroundColorSpan(Color.parseColor("#da5744"));
		    	ForegroundColorSpan span2 = new ForegroundColorSpan(Color.parseColor("#da5744"));
		    	// SPAN_EXCLUSIVE_INCLUSIVE makes text inserted at a span's end take its color, but
		    	// not text inserted at its start.
		    	spannable.setSpan(span1, vipStr.length(), vipStr.length()+sendUserName.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		    	spannable.setSpan(span2, vipStr.length()+sendUserName.length(), vipStr.length()+sendUserName.length()+NameShuo.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
	    		mViewContextText.setText(spannable);
			}else{
				lin_lianji.setVisibility(View.GONE);
				// The prefix comes from the sender id, and the level-0 prefix is dropped, so spans
				// then start at 0: "Tom" is colored from 0 to 3 and ": " from 3 to 5.
				String vipStr = Utils.getVIPleVels(mList.get(position).getSendUserId());
		    	if (vipStr.equals("【VIP0】")) {
		    		vipStr = "";
				}
		    	
		    	String NameShuo = ": ";
		    	String strMsg = mList.get(position).getText().replaceAll("<span>", "").replaceAll("<br\\s*/?>", "").replaceAll("</span>", "");
		    	Log.e("========",strMsg);
		    	// When the text holds the marker string and a '【', the part from the first '【'
		    	// through the first '】' is cut: "ab【xy】cd" becomes "abcd".
		    	if(strMsg.contains("美好明天APP")&&strMsg.contains("【")){
		    		int openIndex = strMsg.indexOf('【');
		    		int closeIndex = strMsg.indexOf('】');
		    		String head = strMsg.substring(0, openIndex);
		    		String tail = strMsg.substring(closeIndex+1);
		    		if(tail==null)
		    			tail = "";
		    		strMsg = head+tail;
		    	}
		    	if(strMsg.equals("1"))
		    	{
		    		strMsg = "【Kou1】";
		    	}
		    	else if(strMsg.equals("2"))
		    	{
		    		strMsg = "【Kou2】";
		    	}
		    	SpannableStringBuilder spannable = (SpannableStringBuilder) Utils.createSpannable(vipStr+sendUserName+NameShuo+strMsg);
		    	// Both spans parse the color string R.string.new_chat_user with Color.parseColor,
		    	// which throws IllegalArgumentException if it is not a valid color.
		    	ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor(ExamApplication.getInstance().getString(R.string.new_chat_user)));
		    	ForegroundColorSpan span2 = new ForegroundColorSpan(Color.parseColor(ExamApplication.getInstance().getString(R.string.new_chat_user)));
		    	spannable.setSpan(span, vipStr.length(), vipStr.length()+sendUserName.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		    	spannable.setSpan(span2, vipStr.length()+sendUserName.length(), vipStr.length()+sendUserName.length()+NameShuo.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
	    		mViewContextText.setText(spannable);
			}
		}
	}
	
	
	class KitOutDialog extends Dialog implements View.OnClickListener{
		TextView btn_negative;
		TextView btn_positive;
		TextView tv_title;
        RadioGroup radio_group_title;
        RadioButton kitout_Gag;
        RadioButton kitout_user;
        RadioButton kitout_Title;
        AbsChatMessage mAbsChatMessage;
        
        /**
         * Selected action: 0 Gag (the default before any radio change), 1 KickOutLiveRoom, 2
         * KickOutUser. The radio listener sets it and the confirm button reads it.
         */
        int currentItem = 0;
    	public KitOutDialog(Context context, int theme, AbsChatMessage absChatMessage) {
    		super(context, theme);
    		// requestWindowFeature has to come before setContentView, since Android refuses window
    		// features once content is set.
    		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    		this.setContentView(R.layout.view_kitout_dialog);
    		this.setCanceledOnTouchOutside(true);
    		mAbsChatMessage = absChatMessage;
    		btn_negative = (TextView) this.findViewById(R.id.btn_negative);
    		btn_positive = (TextView) this.findViewById(R.id.btn_positive);
    		tv_title = (TextView) this.findViewById(R.id.tv_title);
    		btn_negative.setOnClickListener(this);
    		btn_positive.setOnClickListener(this);
    		
    		radio_group_title=(RadioGroup) findViewById(R.id.radio_group_title);
            kitout_Gag=(RadioButton) findViewById(R.id.kitout_Gag);
            kitout_user=(RadioButton) findViewById(R.id.kitout_user);
            kitout_Title=(RadioButton) findViewById(R.id.kitout_Title);
            // The title shows the name of the clicked message's sender.
            tv_title.setText(mAbsChatMessage.getSendUserName());
        	radio_group_title.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
    			
    			@Override
    			public void onCheckedChanged(RadioGroup group, int checkedId) {
    				// Any other checked id leaves currentItem unchanged.
    				switch (checkedId) {
    				case R.id.kitout_Gag:
    					currentItem = 0;
    					break;
    				case R.id.kitout_user:
    					currentItem = 1;
    					break;
    				case R.id.kitout_Title:
    					currentItem = 2;
    					break;
    				}
    			}

    		});

    	}
    	
    	@Override
    	public void onClick(View v) {
    		switch (v.getId()) {
    		case R.id.btn_negative:
    			this.dismiss();
    			break;
    		case R.id.btn_positive:
    			// The dialog closes before the command is sent. The sender id is converted with
    			// Utils.getEscapeUserID, and only the kick command also carries
    			// ExamApplication.couserID as LiveId.
    			this.dismiss();
    			long userRealId = 0;
    			userRealId = Utils.getEscapeUserID(mAbsChatMessage.getSendUserId());
    			switch (currentItem) {
    			case 0:
    				//禁言
    				MyToast.show(mContext, "禁言成功", Toast.LENGTH_SHORT);
    				KitOutUserInfo kintInfo2 = new KitOutUserInfo();
    				kintInfo2.userId = userRealId;
    				kintInfo2.Comment = CommentType.Gag;
    				SocketDataManager.getSocketDataInstance().SendData(kintInfo2);
    				break;
    			case 1:
    				//踢出
    				MyToast.show(mContext, "踢出成功", Toast.LENGTH_SHORT);
    				KitOutUserInfo kintInfo = new KitOutUserInfo();
    				kintInfo.userId = userRealId;
    				kintInfo.LiveId = ExamApplication.couserID;
    				kintInfo.Comment = CommentType.KickOutLiveRoom;
    				Log.v("KitOut", "userRealId = " + userRealId + ",LiveId = " + ExamApplication.couserID );
    				SocketDataManager.getSocketDataInstance().SendData(kintInfo);
    				break;
    			case 2:
    				//封号
    				MyToast.show(mContext, "封号成功", Toast.LENGTH_SHORT);
    				KitOutUserInfo kintInfo1 = new KitOutUserInfo();
    				kintInfo1.userId = userRealId;
    				kintInfo1.Comment = CommentType.KickOutUser;
    				SocketDataManager.getSocketDataInstance().SendData(kintInfo1);
    				break;
    			}
    			break;
    		}

    	}

    }
}
