/*
 * Binds a list of news-flash items to a RecyclerView. Each row shows a title with an optional
 * inline tag image, collapsible content, like, comment, favorite and share counters, and up to
 * three pictures. onBindViewHolder reads and changes the shared KuaiXunInfo objects directly, so a
 * like or favorite toggle updates the model in place and the next bind redraws from it. Like and
 * favorite clicks start Runnables through Utils.executeTask that request a URL built from string
 * resources, while title, comment and share clicks go to the listeners set by
 * setOnItemClickListener. getGroupName and isItemHeader let the caller draw date headers over runs
 * of items that share the same date string.
 */
package com.solvito.newer.tiku.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.KuaiXunInfo;
import com.solvito.newer.tiku.test_activity.WebviewActivity;
import com.solvito.newer.tiku.tools.KuaiXunPost;
import com.solvito.newer.tiku.tools.MImageGetter;
import com.solvito.tiku.activity.GalleryActivity;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.ToastUtils;
import com.solvito.tiku.util.UiUtil;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class NewsFlashAdapter2 extends RecyclerView.Adapter<NewsFlashAdapter2.ViewHolder> {
	/**
	 * Kept as an Activity rather than a plain Context because the row clicks call
	 * startActivityForResult and overridePendingTransition on it.
	 */
	private Activity mContext;
	/**
	 * Held by reference, not copied, so changes the caller makes to this list show up in
	 * getItemCount and on the next bind.
	 */
	private List<KuaiXunInfo> list;
	private OnItemClickListener onItemClickListener;
	private OnItemClickListener1 onItemClickListener1;
	public NewsFlashAdapter2(Activity context,List<KuaiXunInfo> list){
		mContext=context;
		this.list=list;
	}
	/**
	 * Both listeners are set together: title and comment clicks reach the first, share clicks the
	 * second. Both must be set before any of those views is clicked, since the forwarding
	 * listeners call them without a null check.
	 */
	public void setOnItemClickListener(OnItemClickListener onItemClickListener,OnItemClickListener1 onItemClickListener1){
		this.onItemClickListener=onItemClickListener;
		this.onItemClickListener1=onItemClickListener1;
	}
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false because RecyclerView adds the item view to the parent itself.
		View view=LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_flash_title2, parent, false);
		ViewHolder viewHolder=new ViewHolder(view);
		return viewHolder;
	}
	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		// Final so every click listener below works on this exact object, whatever position the
		// holder is later rebound to.
		final KuaiXunInfo info=list.get(position);
		// With a tag URL the title becomes HTML with an img tag in front, and MImageGetter
		// supplies the drawable for that tag; without one the plain title is set.
		if(!TextUtils.isEmpty(info.TagUrl)){
			String source = "<img src=\""+info.TagUrl+"\"/> "+info.Title;
			holder.title.setText(Html.fromHtml(source, new MImageGetter(holder.title, mContext), null));
		}else{
			holder.title.setText(info.Title);
		}
		
		// Visibility is set in both branches because holders are recycled and would otherwise keep
		// the previous row's state.
		if(TextUtils.isEmpty(info.OriLink)){
			holder.see_orign.setVisibility(View.GONE);
		}else{
			holder.see_orign.setVisibility(View.VISIBLE);
			holder.see_orign.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(mContext, "yuanwen_click");
					Intent intent = new Intent();
					intent.putExtra("Type", "kuaixun");
					intent.putExtra("Title", "万题库快讯");
					intent.putExtra("Url", info.OriLink);
					intent.setClass(mContext, WebviewActivity.class);
					// Request code 273 lets the hosting activity's onActivityResult recognise the
					// return from the web view.
					mContext.startActivityForResult(intent, 273);
				}
			});
		}
		holder.content.setText(info.NewsContent);
		// isClick stores the expanded state per item so a recycled holder restores it; 100 lines
		// stands for expanded and 5 for collapsed.
		if (info.isClick) {
			holder.content.setMaxLines(100);
		} else {
			holder.content.setMaxLines(5);
		}
		holder.content.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only expanding reports a list-click detail record through KuaiXunPost;
				// collapsing just shrinks the text. The analytics event below fires either way.
				if (info.isClick) {
					info.isClick = false;
					holder.content.setMaxLines(5);
				} else {
					info.isClick = true;
					holder.content.setMaxLines(100);
					KuaiXunPost.setNewsDetailJson(KuaiXunPost.CreatNewDetailJson(info.TypeId,
							info.FastNewsId, KuaiXunPost.NEWS_list_click));
				}
				MobclickAgent.onEvent(mContext, "kuaixun_zhankai");
				
			}
		});
		holder.time.setText(info.time);
		// Type 1 tells the first listener that the title was tapped; the comment button reuses 1
		// when there are no replies.
		holder.title.setOnClickListener(new MyOnClickListener(position, holder.title, 1));
		// Colours and marker visibility are set in both branches so a recycled holder never keeps
		// the highlight of an earlier important item.
		if (info.Important) {
			holder.time.setTextColor(Color.parseColor("#FF7E00"));
			holder.title.setTextColor(Color.parseColor("#FF7E00"));
			holder.logo.setBackgroundColor(Color.parseColor("#FF7E00"));
			holder.logo1.setVisibility(View.VISIBLE);
		} else {
			holder.time.setTextColor(Color.parseColor("#333333"));
			holder.title.setTextColor(Color.parseColor("#333333"));
			holder.logo.setBackgroundResource(R.color.new_head_bg);
			holder.logo1.setVisibility(View.GONE);
		}

		// A count of zero or less is clamped to 0 in the model and shows the text label instead of
		// a number.
		if (info.LikeCount <= 0) {
			info.LikeCount = 0;
			holder.ding_tv.setText("赞");
		} else
			holder.ding_tv.setText("" + info.LikeCount);

		// In this adapter a UserLikeStatus of 0 means liked and gets the selected icon with green
		// text; any other value shows the unliked look.
		if (info.UserLikeStatus == 0) {
			holder.ding_iv.setImageResource(R.drawable.kuaixun_btn_ding_s);
			holder.ding_tv.setTextColor(Color.parseColor("#41D497"));
		} else {
			holder.ding_iv.setImageResource(R.drawable.kuaixun_btn_ding_n);
			holder.ding_tv.setTextColor(Color.parseColor("#979797"));
		}

		if (info.ReplyCount <= 0) {
			info.ReplyCount = 0;
			holder.pinglun_tv.setText("评论");
		} else
			holder.pinglun_tv.setText("" + info.ReplyCount);
		// The favorite count is hidden entirely when it is zero or less, instead of showing a
		// label.
		if (info.CollectionCount > 0) {
			holder.shoucang_count.setText("" + info.CollectionCount);
			holder.shoucang_count.setVisibility(View.VISIBLE);
		} else {
			holder.shoucang_count.setVisibility(View.GONE);
		}
		// A negative FastNewsSaveId means not favorited; zero or any positive value shows the
		// favorited icon in orange.
		if (info.FastNewsSaveId < 0) {
			holder.shoucang_iv.setImageResource(R.drawable.kuaixun_ic_shoucang);
			holder.shoucang_count.setTextColor(Color.parseColor("#999999"));
		} else {
			holder.shoucang_iv
					.setImageResource(R.drawable.kuaixun_ic_shoucang_s);
			holder.shoucang_count.setTextColor(Color.parseColor("#FF7E00"));
		}
		// The shown share figure adds ShareCount and InitCount, so 3 shares on an initial 10 show
		// "13"; a sum of zero or less shows the label.
		if (info.ShareCount + info.InitCount <= 0) {
			holder.share_tv.setText("分享");
		} else {
			holder.share_tv.setText("" + (info.ShareCount + info.InitCount));
		}
		// Share clicks pass the bind-time position and the share layout itself to the second
		// listener.
		holder.share_layout.setOnClickListener(new MyOnClickListener1(position, holder.share_layout));
		holder.ding_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike path: the status becomes -1, the count drops and is clamped at 0, and
				// status 2 is sent to the server. Example: a liked item with LikeCount 1 goes to 0
				// and shows the label again.
				if (info.UserLikeStatus == 0) {
					info.UserLikeStatus = -1;
					holder.ding_iv.setImageResource(R.drawable.kuaixun_btn_ding_n);
					holder.ding_tv.setTextColor(Color.parseColor("#979797"));
					info.LikeCount--;
					if (info.LikeCount <= 0) {
						info.LikeCount = 0;
						holder.ding_tv.setText("赞");
					} else
						holder.ding_tv.setText("" + info.LikeCount);
					Utils.executeTask(new FastNewsLikeOrDislike(
							info.FastNewsId, 2));
				} else {
					// Like path: the status becomes 0, the count rises, the icon plays a scale
					// animation, and status 0 is sent. The UI changes at once, before any server
					// reply.
					info.UserLikeStatus = 0;
					holder.ding_iv.setImageResource(R.drawable.kuaixun_btn_ding_s);
					holder.ding_tv.setTextColor(Color.parseColor("#41D497"));
					info.LikeCount++;
					if (info.LikeCount <= 0) {
						info.LikeCount = 0;
						holder.ding_tv.setText("赞");
					} else
						holder.ding_tv.setText("" + info.LikeCount);
					Animation animationscale = AnimationUtils
							.loadAnimation(mContext,
									R.anim.kuaixun_dianzan_scale);
					holder.ding_iv.startAnimation(animationscale);
					Utils.executeTask(new FastNewsLikeOrDislike(
							info.FastNewsId, 0));
				}
				// Runs after either branch, so every toggle, like or unlike, is reported with the
				// same detail-event code.
				KuaiXunPost.setNewsDetailJson(KuaiXunPost.CreatNewDetailJson(info.TypeId,
						info.FastNewsId, KuaiXunPost.NEWS_ding));
			}
		});

		// With replies, the comment button forwards type 2 so the listener can tell it apart from
		// a title tap. With none it forwards type 1, the same as the title.
		if (info.ReplyCount > 0) {
			holder.pinglun_layout.setOnClickListener(new MyOnClickListener(position, holder.title, 2));
			holder.pinglun_tv.setText("" + info.ReplyCount);
		} else {
			holder.pinglun_layout.setOnClickListener(new MyOnClickListener(position, holder.title, 1));
			info.ReplyCount = 0;
			holder.pinglun_tv.setText("评论");
		}

		holder.shoucang_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Favoriting sets FastNewsSaveId to 1 only as a local marker that is not negative;
				// it is not a server id. The count rises and is always made visible.
				if (info.FastNewsSaveId < 0) {
					info.FastNewsSaveId = 1;
					info.CollectionCount++;
					holder.shoucang_iv.setImageResource(R.drawable.kuaixun_ic_shoucang_s);
					holder.shoucang_count.setTextColor(Color.parseColor("#FF7E00"));
					holder.shoucang_count.setText("" + info.CollectionCount);
					holder.shoucang_count.setVisibility(View.VISIBLE);
					Utils.executeTask(new SaveFastNewsSave(info.FastNewsId));
					Animation animationscale = AnimationUtils.loadAnimation(mContext, R.anim.kuaixun_dianzan_scale);
					holder.shoucang_iv.startAnimation(animationscale);
					ToastUtils.showToast(mContext, "收藏成功", 0);
				} else {
					// On unfavorite the count text is refreshed only while it stays above zero; at
					// zero the view is hidden instead. Example: a count of 1 drops to 0 and
					// disappears.
					info.FastNewsSaveId = -1;
					info.CollectionCount--;
					holder.shoucang_iv.setImageResource(R.drawable.kuaixun_ic_shoucang);
					holder.shoucang_count.setTextColor(Color.parseColor("#999999"));
					if (info.CollectionCount > 0) {
						holder.shoucang_count.setText("" + info.CollectionCount);
					} else {
						holder.shoucang_count.setVisibility(View.GONE);
					}
					Utils.executeTask(new DeleteFastNewsSave(info.FastNewsId));
					ToastUtils.showToast(mContext, "收藏已取消", 0);
				}
			}
		});
		// Layout depends on the picture count. One picture uses the single sized view. Two show
		// img1 and img2 with img3 INVISIBLE so it keeps its space. Three or more show only the
		// first three.
		if (info.PicList != null && info.PicList.size() > 0) {
			if (info.PicList.size() == 1) {
				holder.one_img.setVisibility(View.VISIBLE);
				holder.img_layout.setVisibility(View.GONE);
				// options leaves the picture uncropped for images that fit; options1 adds
				// centerCrop for images shrunk to a capped box.
				RequestOptions options = new RequestOptions().dontAnimate();
				final RequestOptions options1 = new RequestOptions().centerCrop().dontAnimate();
				// Load the bitmap first to size the single image view by its real dimensions
				Glide.with(mContext).asBitmap().load(info.PicList.get(0)).apply(options).into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
					@Override
					public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
						// The bitmap arrives asynchronously. If the holder has since been rebound
						// to another item or removed, the callback returns so it cannot resize a
						// different row.
						int pos = holder.getAdapterPosition();
						if (pos == RecyclerView.NO_POSITION || pos >= list.size() || list.get(pos) != info) {
							return;
						}
						int imageHeight = resource.getHeight();
						int ImageWidth = resource.getWidth();
						// The height is capped at 268dp and the width at the screen width minus
						// 51.7dp. Example: with caps of 800 px tall and 1000 px wide, a 1200 by
						// 2000 px image gets a 1000 by 800 box and is center-cropped.
						if(imageHeight>Utils.dip2px(mContext,268)) {
							imageHeight=Utils.dip2px(mContext,268);
							ViewGroup.LayoutParams lp = holder.one_img.getLayoutParams();
							if(ImageWidth>(UiUtil.getScreenWidth()-Utils.dip2px(mContext,51.7f))) {
								lp.width = UiUtil.getScreenWidth()-Utils.dip2px(mContext,51.7f);
							}else{
								lp.width = ImageWidth;
							}
							lp.height = imageHeight;
							holder.one_img.setLayoutParams(lp);
							Glide.with(mContext).load(info.PicList.get(0)).apply(options1).into(holder.one_img);
						}else{
							ViewGroup.LayoutParams lp = holder.one_img.getLayoutParams();
							// Only width is limited here; the height keeps its natural value,
							// and centerCrop clips the sides.
							if(ImageWidth>(UiUtil.getScreenWidth()-Utils.dip2px(mContext,51.7f))) {
								lp.width = UiUtil.getScreenWidth()-Utils.dip2px(mContext,51.7f);
								lp.height = imageHeight;
								holder.one_img.setLayoutParams(lp);
								Glide.with(mContext).load(info.PicList.get(0)).apply(options1).into(holder.one_img);
							}else{
								lp.width = ImageWidth;
								lp.height = imageHeight;
								holder.one_img.setLayoutParams(lp);
								Glide.with(mContext).load(info.PicList.get(0)).apply(options).into(holder.one_img);
							}
						}
					}
				});
			} else if (info.PicList.size() == 2) {
				// The single view is hidden and the three-slot row shown, because recycled holders
				// may still carry the other layout.
				holder.one_img.setVisibility(View.GONE);
				holder.img_layout.setVisibility(View.VISIBLE);
				holder.img1.setVisibility(View.VISIBLE);
				holder.img2.setVisibility(View.VISIBLE);
				holder.img3.setVisibility(View.INVISIBLE);
				ExamApplication.imageLoader.displayImage(info.PicList.get(0),
						holder.img1);
				ExamApplication.imageLoader.displayImage(info.PicList.get(1),
						holder.img2);
			} else {
				holder.one_img.setVisibility(View.GONE);
				holder.img_layout.setVisibility(View.VISIBLE);
				holder.img1.setVisibility(View.VISIBLE);
				holder.img2.setVisibility(View.VISIBLE);
				holder.img3.setVisibility(View.VISIBLE);
				ExamApplication.imageLoader.displayImage(info.PicList.get(0),
						holder.img1);
				ExamApplication.imageLoader.displayImage(info.PicList.get(1),
						holder.img2);
				ExamApplication.imageLoader.displayImage(info.PicList.get(2),
						holder.img3);
			}
		} else {
			// No pictures, or a null list, hides both picture layouts.
			holder.one_img.setVisibility(View.GONE);
			holder.img_layout.setVisibility(View.GONE);
		}
		// Each picture opens GalleryActivity with the whole PicList and the index of the tapped
		// slot, with deletion turned off. The listeners are set even when the views are hidden.
		holder.one_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, GalleryActivity.class);
				intent.putExtra("index", 0);
				intent.putStringArrayListExtra("paths", info.PicList);
				intent.putExtra("canDelete", false);
				mContext.startActivity(intent);
				mContext.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
			}
		});
		holder.img1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, GalleryActivity.class);
				intent.putExtra("index", 0);
				intent.putStringArrayListExtra("paths", info.PicList);
				intent.putExtra("canDelete", false);
				mContext.startActivity(intent);
				mContext.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
			}
		});
		holder.img2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, GalleryActivity.class);
				intent.putExtra("index", 1);
				intent.putStringArrayListExtra("paths", info.PicList);
				intent.putExtra("canDelete", false);
				mContext.startActivity(intent);
				mContext.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
			}
		});
		holder.img3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, GalleryActivity.class);
				intent.putExtra("index", 2);
				intent.putStringArrayListExtra("paths", info.PicList);
				intent.putExtra("canDelete", false);
				mContext.startActivity(intent);
				mContext.overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
			}
		});
	}
	/**
	 * Keeps the position, a second view and a type code from bind time and passes them with the
	 * clicked view to onItemClickListener.
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private int position;
		private View view1;
		private int type;

		public MyOnClickListener(int position, View view1, int type) {
			this.position = position;
			this.view1 = view1;
			this.type = type;
		}

		@Override
		public void onClick(View view) {
			onItemClickListener.onItemClick(view, position, view1, type);
		}

	}
	/**
	 * Same as MyOnClickListener but without a type code, forwarding to onItemClickListener1 for
	 * share clicks.
	 */
	private class MyOnClickListener1 implements View.OnClickListener {
		private int position;
		private View view1;

		public MyOnClickListener1(int position, View view1) {
			this.position = position;
			this.view1 = view1;
		}

		@Override
		public void onClick(View view) {
			onItemClickListener1.onItemClick(view, position, view1);
		}

	}
	/**
	 * view is the clicked view, view1 the row's title view, and type 1 means the title or a
	 * comment button with no replies, 2 a comment button with replies.
	 */
	public interface OnItemClickListener {
		void onItemClick(View view, int position, View view1, int type);
	}
	
	public interface OnItemClickListener1 {
		void onItemClick(View view, int position, View view1);
	}
	@Override
	public int getItemCount() {
		return list.size();
	}
	/**
	 * Looks up all row views once per holder so onBindViewHolder only sets values on them.
	 */
	class ViewHolder extends RecyclerView.ViewHolder{
		TextView time, title;
		TextView content;
		View logo, logo1;
		TextView see_orign;
		LinearLayout ding_layout, pinglun_layout, shoucang_layout, share_layout;
		ImageView ding_iv, pinglun_iv, shoucang_iv;
		TextView ding_tv, pinglun_tv, shoucang_tv, share_tv,shoucang_count;
		ImageView one_img;
		LinearLayout img_layout;
		ImageView img1, img2, img3;
		ViewHolder(View itemView){
			super(itemView);
			time = (TextView) itemView.findViewById(R.id.time);
			title = (TextView) itemView.findViewById(R.id.title);
			content = (TextView) itemView.findViewById(R.id.content);
			logo = itemView.findViewById(R.id.logo);
			logo1 = itemView.findViewById(R.id.logo1);
			see_orign = (TextView) itemView.findViewById(R.id.see_orign);
			ding_layout = (LinearLayout) itemView.findViewById(R.id.ding_layout);
			ding_iv = (ImageView) itemView.findViewById(R.id.ding_iv);
			ding_tv = (TextView) itemView.findViewById(R.id.ding_tv);
			pinglun_layout = (LinearLayout) itemView.findViewById(R.id.pinglun_layout);
			pinglun_iv = (ImageView) itemView.findViewById(R.id.pinglun_iv);
			pinglun_tv = (TextView) itemView.findViewById(R.id.pinglun_tv);
			shoucang_layout = (LinearLayout) itemView.findViewById(R.id.shoucang_layout);
			shoucang_iv = (ImageView) itemView.findViewById(R.id.shoucang_iv);
			shoucang_tv = (TextView) itemView.findViewById(R.id.shoucang_tv);
			shoucang_count=(TextView) itemView.findViewById(R.id.shoucang_count);
			share_layout = (LinearLayout) itemView.findViewById(R.id.share_layout);
			share_tv = (TextView) itemView.findViewById(R.id.share_tv);
			one_img = (ImageView) itemView.findViewById(R.id.one_img);
			img_layout = (LinearLayout) itemView.findViewById(R.id.img_layout);
			img1 = (ImageView) itemView.findViewById(R.id.img1);
			img2 = (ImageView) itemView.findViewById(R.id.img2);
			img3 = (ImageView) itemView.findViewById(R.id.img3);
		}
	}
	// --------------------快讯------------------------------------------------
	private SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm");
	/**
	 * Sends the unfavorite request for one item id when run through Utils.executeTask. Any network
	 * or JSON exception is caught and printed, and the model keeps the state the click already
	 * set.
	 */
	private class DeleteFastNewsSave implements Runnable {
		private int fastnewsid;
		DeleteFastNewsSave(int fastnewsid) {
			super();
			this.fastnewsid = fastnewsid;
		}

		@Override
		public void run() {
			try {
				String url = mContext.getString(R.string.url_DeleteFastNewsSave, ""
						+ fastnewsid);
				HttpDownload hu = new HttpDownload(url);
				String result = hu.getContent();
				JSONObject object = new JSONObject(result);
				int s = object.optInt("S");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	/**
	 * Sends the favorite request for one item id, with the same catch-and-print handling, so a
	 * failure leaves the favorited look in place.
	 */
	private class SaveFastNewsSave implements Runnable {
		private int fastnewsid;

		SaveFastNewsSave(int fastnewsid) {
			super();
			this.fastnewsid = fastnewsid;
		}
		@Override
		public void run() {
			try {
				String url = mContext.getString(
						R.string.url_SaveFastNewsSave, "" + fastnewsid);
				HttpDownload hu = new HttpDownload(url);
				String result = hu.getContent();
				JSONObject object = new JSONObject(result);
				int s = object.optInt("S");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	private class FastNewsLikeOrDislike implements Runnable {
		private int fastnewsid;
		private int status;
		FastNewsLikeOrDislike(int fastnewsid, int status) {
			super();
			this.fastnewsid = fastnewsid;
			this.status = status;
		}
		@Override
		public void run() {
			try {
				// The URL template takes the item id and a status; callers pass 0 for a like and 2
				// for an unlike.
				String url = mContext.getString(R.string.url_FastNewsLikeOrDislike, "" + fastnewsid, "" + status);
				HttpDownload hu = new HttpDownload(url);
				String result = hu.getContent();
				JSONObject object = new JSONObject(result);
				int s = object.optInt("S");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Builds a header label from the item's date field. It adds the today, yesterday or day-before
	 * prefix when the gap between CreateTime and the current day is exactly 0, 1 or 2 days. A
	 * position past the end returns an empty string.
	 */
	public String getGroupName(int position) {
		String tag="";
		if (position > list.size() - 1) {
			tag="";
		}else {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
			String time="";
				try {
					// If CreateTime fails to parse, time stays empty, the next parse fails too, t1
					// and t2 both stay 0, and the label gets the today prefix.
					Date dt = sdf.parse(list.get(position).CreateTime);
					time = sdf1.format(dt);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				String currentTime = sdf1.format(new Date());
				long t1=0,t2=0;
				try {
					// Both days are reduced to yyyy-MM-dd and parsed back as midnight, so only
					// whole days differ. Example: an item from the previous calendar day gives t2
					// - t1 = 86,400,000 ms.
					Date d1 = sdf1.parse(time);
					t1 = d1.getTime();
					Date d2 = sdf1.parse(currentTime);
					t2 = d2.getTime();
				} catch (ParseException e) {
					e.printStackTrace();
				}
			if(position> list.size() - 1) {
				tag = "";
			} else {
				// The label text comes from the item's date field, not from the formatted
				// CreateTime; only the prefix is computed from CreateTime.
				tag = list.get(position).date;
				if (t1 == t2) {
					tag = "今天 " + tag;
				} else if ((t2 - t1) == 24 * 60 * 60 * 1000) {
					tag = "昨天 " + tag;
				} else if ((t2 - t1) == 2 * 24 * 60 * 60 * 1000) {
					tag = "前天 " + tag;
				}
			}
		}
		return tag;
	}
	/**
	 * A row starts a new header when it is first, or when its date string differs from the row
	 * before. Example: dates A, A, B give true, false, true. A position past the end returns
	 * false.
	 */
	public boolean isItemHeader(int position) {
		if(position>list.size()-1){
			return false;
		}else {
			if (position == 0) {
				return true;
			} else {
				String prev = list.get(position - 1).date;
				String next = list.get(position).date;
				return !prev.equals(next);
			}
		}
	}

}
