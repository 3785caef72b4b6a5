/*
 * Shows playback chat in a list capped at 20 rows and formats each row the way the live chat does.
 * Role 1 gets a fixed prefix and a red name; other roles get a VIP-level prefix and the themed
 * user color, and names are used whole. The worker and the handler share mBlockingQueue, isRefresh
 * and the Msg objects, and the worker rewrites each Msg before posting it. mList and the adapter
 * must exist before startHistoryChat, and onDestroyView ends the worker.
 */
package com.solvito.tiku.live;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.colorUi.widget.ColorTextView;
import com.solvito.tiku.live.vod.PlayerSingleVodActivity;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.gensee.entity.ChatMsg;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Chat pane for recorded playback. refresh queues messages, a worker thread cleans them, and the
 * handler stores them, redraws the list and shows each message as a danmaku.
 */
public class VodChatFragment extends Fragment {
	private View mainView;
	private PlayerSingleVodActivity mainActivity;
	private ListView mChatListView;
	private ChatListAdapter mChatListAdapter;
	/**
	 * Null until onActivityCreated; the handler trims it so it never holds more than 20 messages.
	 */
	private List<Msg> mList;
	
	/**
	 * Built with no looper argument, so it binds to the looper of the thread that constructs the
	 * fragment; list and view changes run on that thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Msg item = (Msg) msg.obj;
				if(mList!=null && item!=null){
					// Oldest entries go first: at 20 items one is removed to leave 19, then the
					// add brings it back to 20.
					while (mList.size() >= 20) {
						mList.remove(0);
					}
					mList.add(item);
				}
				mChatListAdapter.notifyDataSetChanged();
				// Selecting the count, one past the last index, scrolls to the newest row.
				mChatListView.setSelection(mChatListAdapter.getCount());
				// The danmaku text is read from the Bundle copy of content; null or empty gives an
				// empty string instead of an exception.
				String str = msg.getData().getString("msg");
				String strMsg = "";
				if (!TextUtils.isEmpty(str)) {
					strMsg = str.replaceAll("<span>", "").replaceAll("<br\\s*/?>", "")
							.replaceAll("</span>", "");
				}
				// Text containing '【' goes to the text-and-image danmaku call, anything else to
				// the plain one.
				if (strMsg.contains("【"))
					mainActivity.addDanmaKuShowTextAndImage(true, strMsg);
				else
					mainActivity.addDanmaku(true, strMsg, false);
				// Sets the flag the worker checks before each take; nothing in this class clears
				// it.
				isRefresh = true;

				break;
			}
		}
	};
	private boolean isRefresh = true;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainView = inflater.inflate(R.layout.new_fragment_chat_vod, null);
		mChatListView = (ListView) mainView.findViewById(R.id.chat_listview);
		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Throws ClassCastException if the fragment is attached to any other activity.
		mainActivity = (PlayerSingleVodActivity) getActivity();
		mChatListAdapter = new ChatListAdapter();
		// mList has to exist before setAdapter, as the ListView may call getCount at once, and
		// before the worker starts, as the handler adds to it.
		mList = new ArrayList<Msg>();
		mChatListView.setAdapter(mChatListAdapter);
		startHistoryChat();
	}
	
	/**
	 * This flag is cleared in onDestroyView. The worker checks it between iterations, and is
	 * interrupted so a worker blocked in take() leaves at once.
	 */
	private boolean mIsRunnning = true;
	private Thread mWorker;

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		mIsRunnning = false;
		if (mWorker != null) {
			mWorker.interrupt();
		}
	}

	
	/**
	 * Unbounded, so the add in refresh never fails for capacity, and take blocks while the queue
	 * is empty.
	 */
	private BlockingQueue<VodChatFragment.Msg> mBlockingQueue = new LinkedBlockingQueue<Msg>();

	private void startHistoryChat() {
		// drains queued chat messages into the list, keeping the last 20
		mWorker = new Thread() {
			public void run() {
				super.run();
				while (mIsRunnning) {
					// While isRefresh is false the loop only sleeps.
					if (isRefresh) {
						try {
							// Blocks until refresh queues a message or the thread is interrupted;
							// an interrupt is caught, and the loop then rechecks mIsRunnning.
							Msg msg = mBlockingQueue.take();
							// Both richtext and content lose their first '【'…'】' run when they
							// contain the marker string, the same way the live adapter cleans its
							// text.
							if(msg.richtext.contains("美好明天APP")&&msg.richtext.contains("【")){
					    		int openIndex = msg.richtext.indexOf('【');
					    		int closeIndex = msg.richtext.indexOf('】');
					    		String head = msg.richtext.substring(0, openIndex);
					    		String tail = msg.richtext.substring(closeIndex+1);
					    		if(tail==null)
					    			tail = "";
					    		msg.richtext = head+tail;
					    	}
							if(msg.content.contains("美好明天APP")&&msg.content.contains("【")){
					    		int openIndex = msg.content.indexOf('【');
					    		int closeIndex = msg.content.indexOf('】');
					    		String head = msg.content.substring(0, openIndex);
					    		String tail = msg.content.substring(closeIndex+1);
					    		if(tail==null)
					    			tail = "";
					    		msg.content = head+tail;
					    	}
							Message message = new Message();
							message.what = 1;
							message.obj = msg;
							Bundle data = new Bundle();
							data.putString("msg", msg.content);
							message.setData(data);
							// One take per pass plus the 100 ms sleep caps delivery near ten
							// messages a second, so 30 queued messages take at least 3 seconds to
							// appear.
							handler.sendMessageDelayed(message, 10);

						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					try {
						sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};
		mWorker.start();
	}

	/**
	 * Takes the sender id, name, rich text, content and role from the SDK message and queues them;
	 * LinkedBlockingQueue lets this run from any thread.
	 */
	public void refresh(ChatMsg chatMsg) {
		Msg msg = new Msg(chatMsg.getSenderId(), chatMsg.getSender(),
				chatMsg.getRichText(), chatMsg.getContent(),
				chatMsg.getSenderRole());
		mBlockingQueue.add(msg);
	}

	private class ChatListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int positon) {
			return positon;
		}

		@Override
		public View getView(final int position, View contentView,
				ViewGroup parent) {
			ViewHolder holder = null;
			// A new row gets a ViewHolder stored in its tag; a recycled row reuses the stored one.
			if (contentView == null) {
				contentView = LayoutInflater.from(getActivity()).inflate(
						R.layout.chat_listitem_layout, null);
				holder = new ViewHolder();
				holder.name = (ColorTextView) contentView
						.findViewById(R.id.chatnametext);
				holder.msg = (MyTextView) contentView
						.findViewById(R.id.chatcontexttextview);

				contentView.setTag(holder);
			} else {
				holder = (ViewHolder) contentView.getTag();
			}
			
		    	String sendUserName = mList.get(position).sender;				
			
		    	// role 1: teacher
		    	if(mList.get(position).senderRole == 1)
		    	{
		    		
		    		String vipStr = "【VIPlaoshi】";
		    		String NameShuo = ": ";
		    		String str = mList.get(position).content;
		    		String strMsg = "";
		    		// Teacher content that is null or empty leaves an empty message after the
		    		// name.
		    		if (!TextUtils.isEmpty(str)) {
		    			strMsg = str.replaceAll("<span>", "").replaceAll("<br\\s*/?>", "").replaceAll("</span>", "");
		    		}
		    		if(strMsg.equals("1"))
		    		{
		    			strMsg = "【Kou1】";
		    		}
		    		else if(strMsg.equals("2"))
		    		{
		    			strMsg = "【Kou2】";
		    		}
		    		SpannableStringBuilder spannable =(SpannableStringBuilder) Utils.createSpannable(vipStr+sendUserName+NameShuo+strMsg);
		    		ForegroundColorSpan span1 = new ForegroundColorSpan(Color.parseColor("#da5744"));
		    		ForegroundColorSpan span2 = new ForegroundColorSpan(Color.parseColor("#da5744"));
		    		spannable.setSpan(span1, vipStr.length(), vipStr.length()+sendUserName.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		    		spannable.setSpan(span2, vipStr.length()+sendUserName.length(), vipStr.length()+sendUserName.length()+NameShuo.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		    		holder.msg.setText(spannable);
		    	}
		    	else
		    	{
		    		
		    		// The prefix comes from SenderId and the level-0 prefix is dropped, so the
		    		// name span then begins at 0.
		    		String vipStr = Utils.getVIPleVels(mList.get(position).SenderId);
		    		if (vipStr.equals("【VIP0】")) {
		    			vipStr = "";
		    		}
		    		String NameShuo = ": ";
		    		String strMsg = mList.get(position).content.replaceAll("<span>", "").replaceAll("<br\\s*/?>", "").replaceAll("</span>", "");
		    		if(strMsg.equals("1"))
		    		{
		    			strMsg = "【Kou1】";
		    		}
		    		else if(strMsg.equals("2"))
		    		{
		    			strMsg = "【Kou2】";
		    		}
		    		SpannableStringBuilder spannable = (SpannableStringBuilder) Utils.createSpannable(vipStr+sendUserName+NameShuo+strMsg);
		    		ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor(ExamApplication.getInstance().getString(R.string.new_chat_user)));
		    		ForegroundColorSpan span2 = new ForegroundColorSpan(Color.parseColor(ExamApplication.getInstance().getString(R.string.new_chat_user)));
		    		spannable.setSpan(span, vipStr.length(), vipStr.length()+sendUserName.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		    		spannable.setSpan(span2, vipStr.length()+sendUserName.length(), vipStr.length()+sendUserName.length()+NameShuo.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		    		holder.msg.setText(spannable);
		    	}
			return contentView;
		}

		class ViewHolder {
			ColorTextView name;
			MyTextView msg;

		}
	}

	/**
	 * Fields are public and mutable: the worker rewrites richtext and content before the handler
	 * and adapter read them.
	 */
	public class Msg {
		public long SenderId;
		public String sender;
		public String richtext;
		public String content;
		public int senderRole;

		public Msg(long SenderId, String sender, String richtext,
				String content, int senderRole) {
			this.sender = sender;
			this.richtext = richtext;
			this.content = content;
			this.senderRole = senderRole;
			this.SenderId = SenderId;
		}
	}
}
