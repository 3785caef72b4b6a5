/*
 * Collects news-flash statistics events in two static JSON arrays and uploads one array per run.
 * Callers build an event with CreatNewDetailJson or CreatNewShareJson, append it with
 * setNewsDetailJson or setNewsShareJson, and later run a KuaiXunPost whose type picks both the
 * array and the report URL. An array is replaced with an empty one only when the server replies
 * with S equal to 1. After a failed post or an exception the queued events stay in place and are
 * sent again by the next run.
 */
package com.solvito.newer.tiku.tools;

import android.content.Context;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.util.HttpUtil;
import com.solvito.wantiku.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KuaiXunPost implements Runnable{
	private  Context mContext;
	/**
	 * Selects the upload target: 2 means the share array and share report URL, while 1 and every
	 * other value mean the detail array and detail report URL. The NEWS_ constants below are not
	 * type values but Operation codes written into each event.
	 */
	private int type=1;//post的类型
	public static int NEWS_list_v = 1;// list页面接口
	public static int NEWS_list_click =2;//list页面，点击了一条快讯,传FastNewsId(Int)和TypeId(int)(点击列表页进快讯详情)
	public static int NEWS_list_push_click = 3;// push点击(Int)(点击收到的推送进入list页)
	public static int NEWS_ding = 4;//顶(Int)(list或详情页点击 - 赞)
	public static int NEWS_cai = 5;//踩(Int)(list或详情页点击 - 踩)
	public static int NEWS_list_share = 6;//list页面，点击分享出现分享控件(int)
	public static int NEWS_list_share_suc = 7;//list页面，点击分享出现分享控件, int分享成功(Int)(点击list页分享出现的)
	public static int NEWS_det_share = 8;//详情页点击分享(int)
	public static int NEWS_det_share_suc = 9;//详情页分享成功(Int)
	public static int NEWS_share = 10;//分享(Int)(传快讯Id和分享平台)
	public static int NEWS_share_suc = 11;//分享成功(Int)
	
	public static int NEWS_SHARE_wx = 1;//微信
	public static int NEWS_SHARE_freind = 2;//微信朋友圈
	public static int NEWS_SHARE_qq = 3;//qq
	public static int NEWS_SHARE_weibo = 4;//微博
	public static int NEWS_SHARE_xiazai = 5;//复制下载链接
	public  static JSONArray JsonNewsDetail =new JSONArray();//快讯详情页面统计
	public  static JSONArray JsonNewsShare =new JSONArray();//快讯分享统计
	public static void setNewsDetailJson(JSONObject jsb){
		JsonNewsDetail.put(jsb);
	}
	public static void setNewsShareJson(JSONObject jsb){
		JsonNewsShare.put(jsb);
	}
	//传参顺序，typeid，FastNewsId，Operation；fastNewId为-1时不传FastNewsId
	public  static JSONObject CreatNewDetailJson(int TypeId,int fastNewId,int Operation){
		JSONObject jsb = new JSONObject() ;
		try {
			jsb.put("SubjectParentId", "" + ExamApplication.subjectParentId);// 一级科目Id
			jsb.put("SubjectLevelId", "" + ExamApplication.SubjectLevel);// 二级科目Id
			jsb.put("ClientType", "1");// 客户端类型
			jsb.put("UserId", ""+ExamApplication.getAccountInfo().userId);// 传用户ID
			jsb.put("TypeId", ""+TypeId);// TypeId(int)(点击列表页进快讯详情)
			if(fastNewId!=-1){
				jsb.put("FastNewsId", ""+fastNewId);// 快讯Id
			}
			jsb.put("Operation", ""+Operation);// 操作类型(上面参数)
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsb;
	}
	
	//获得分享json
	public static JSONObject CreatNewShareJson(int Operation){
		JSONObject jsb = new JSONObject() ;
		try {
			jsb.put("SubjectParentId", "" + ExamApplication.subjectParentId);// 一级科目Id
			jsb.put("SubjectLevelId", "" + ExamApplication.SubjectLevel);// 二级科目Id
			jsb.put("ClientType", "1");// 客户端类型
			jsb.put("UserId", ""+ExamApplication.getAccountInfo().userId);// 传用户ID
			jsb.put("Operation", ""+Operation);// 操作类型(上面参数)
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsb;
	}
	
	public KuaiXunPost(Context context,int type){
		this.type=type;
		mContext=context;
	}
	
	@Override
	public void run() {
		String url=getUrl();
		try {
			
			String JsonString=getJsonString();
			// The whole queued array is sent as one JSON string body. A reply that is not JSON
			// makes the JSONObject constructor throw, which leaves the queue untouched.
			String content=HttpUtil.postGetString(url, JsonString,"UTF-8");
			JSONObject mJson = new JSONObject(content) ;
			
			if(mJson.optInt("S")==1){//如果上传服务器成功，应该把缓存的json置为空
				switch(this.type){
				case 1:
					JsonNewsDetail=new JSONArray();
					break;
				case 2:
					JsonNewsShare=new JSONArray();
					break;
				default:
					JsonNewsDetail=new JSONArray();
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String getUrl() {
		String urlString="";
		switch(this.type){
		case 1:
			urlString=mContext.getString(R.string.url_SaveFastNewsDetailReport);
			break;
		case 2:
			urlString=mContext.getString(R.string.url_SaveFastNewsShareReport);
			break;
		default:
			urlString=mContext.getString(R.string.url_SaveFastNewsDetailReport);
			break;
		}
		return urlString;
	}
	private String getJsonString() {
		String json="";
		switch(this.type){
		case 1:
			json=JsonNewsDetail.toString();
			break;
		case 2:
			json=JsonNewsShare.toString();
			break;
		default:
			json=JsonNewsDetail.toString();
			break;
		}
		return json;
	}

}
