/*
 * Sends one operation-statistics report. It is constructed with channel, notice id, operation and
 * source codes, and run() places them in the R.string.url_saveoperationreportmeta template and
 * requests that URL. Any exception is ignored, so a failed report is simply lost. The constants
 * name the codes accepted for each field, and setData maps a type code to a channel.
 */
package com.solvito.tiku.util;

import android.content.Context;

import com.solvito.tiku.http.HttpDownload;
import com.solvito.wantiku.R;

public class StatisticRunnable implements Runnable {
	Context mContext;
	int channel;
	int noticeId;
	int operation;
	int source;
	
	/**
	 * Channel codes are passed as the first template argument; five of them can also come from
	 * setData.
	 */
	public static final int ChannelChapter = 50;
	public static final int ChannelTongguan = 200;
	public static final int ChannelHF = 8;
	public static final int ChannelSecret = 40;
	public static final int ChannelBurn = 20;
	public static final int ChannelLastN = 45;
	public static final int ChannelJiaoCai = 10;
	public static final int ChannelOneSale = 175;
	public static final int ChannelTeacherPress = 170;

	public static final int OperationReceive = 1;// 获取量
	public static final int OperationOpen = 2;// 曝光量
	public static final int OperationClickBuy = 3;// 点击量
	public static final int OperationSureBuy = 4;// 确认支付量
	public static final int OperationSurePay = 5;// 支付点击量
	public static final int OperationPaySuccess = 6;// 购买量
	public static final int pv_all = 7;//活跃,不属于以上任何统计的数据

	public static final int SourceHome = 1;// 点击首页促销
	public static final int SourceLaunchAd = 2;// 点击启动页图片
	public static final int SourceNoticeDetail = 3;// 点击公告详情
	public static final int SourcePush = 4;//通过推送点击进来
	public static final int SourceAppAd = 5;//点击app广告进来
	public static final int SourceAlert = 6;// 某些购买链接跳转报表

	/**
	 * Source codes jump from 6 to 18; the gap is not used by this class.
	 */
	public static final int SourceShuatishuju = 18;//点击开始刷题的统计
	public static final int SourceShuajuanshuju = 19;//点击开始刷卷的统计
	public static final int SourceZhangjieke = 20;//点击开始刷章节的统计
	public static final int SourceZhibo = 21;//通道25的直播视频块
	public static final int SourceStudy = 22;//每日学习任务
	public static final int SourceDaka = 23;//打卡任务
	public static final int SourceOther = 100;// 其他来源

	public StatisticRunnable(Context context, int channel, int noticeId,
			int operation, int source) {
		this.mContext = context;
		this.channel = channel;
		this.noticeId = noticeId;
		this.operation = operation;
		this.source = source;
	}
	
	/**
	 * Maps type 5 to 175, 6 to 45, 7 to 20, 8 to 170 and 9 to 10. Any other type returns 0. For
	 * example, setData(8) gives ChannelTeacherPress, 170.
	 */
	public static int setData(int type){
		int channel= 0;
		switch (type) {
		case 5:
			channel = ChannelOneSale;
			break;
		case 6:
			channel = ChannelLastN;
			break;
		case 7:
			channel = ChannelBurn;
			break;
		case 8:
			channel = ChannelTeacherPress;
			break;
		case 9:
			channel = ChannelJiaoCai;
			break;
		}
		return channel;
	}

	@Override
	public void run() {
        // The four codes are turned into strings in the order channel, noticeId, operation,
        // source. For example, 50, 3, 2, 1 become "50", "3", "2", "1". The application context's
        // resources supply the template.
        String url = mContext.getApplicationContext().getString(R.string.url_saveoperationreportmeta, ""+channel, ""+ noticeId, ""+operation, ""+source);
		try {
			HttpDownload httpDownload = new HttpDownload(url);
			// The response is discarded; only making the request matters.
			httpDownload.getContent();
		} catch (Exception e) {
		}
	}
}
