/*
 * Reports a usage event as three integer codes (source, operation, category) to a server URL taken
 * from a string resource. execute hands a runnable to Utils.executeTask. The runnable issues the
 * request through HttpDownload, reads the "S" field of the JSON reply, and posts SUCCESS or FAILED
 * to a Handler that only logs the outcome. resetData converts a caller's tag into the category
 * code used for home-page events.
 */
package com.solvito.tiku.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.wantiku.R;

import org.json.JSONObject;

public class ReportMeta {
  private static ReportMeta reportMeta;

  private ReportMeta() {
  }

  /**
   * Creates the single instance on first call. Because the instance's Handler is built then, the
   * first call must come from a thread with a Looper.
   */
  public static ReportMeta getInstence() {
    if (reportMeta == null) {
      reportMeta = new ReportMeta();
    }
    return reportMeta;
  }

  /**
   * Returns at once; the caller learns nothing of the outcome.
   */
  public void execute(Context context, int source, int operation, int category) {
    Utils.executeTask(new UserTrackingSaveRunnable(source, operation, category));
  }

  class UserTrackingSaveRunnable implements Runnable {
    int source;
    int operation;
    int category;

    UserTrackingSaveRunnable(int source, int operation, int category) {
      this.source = source;
      this.operation = operation;
      this.category = category;
    }

    private String getExerciseCountURL() {
      // Example: source 1, operation 3, category 2 appends "?source=1&operation=3&category=2" to
      // the resource URL.
      String url = ExamApplication.getInstance().getString(R.string.url_SaveSuperDistributeReportMeta) + "?source=" + source + "&operation=" + operation + "&category=" + category;
      return url;
    }

    @Override
    public void run() {
      String url = getExerciseCountURL();
      try {
        HttpDownload download = new HttpDownload(url);
        String content = download.getContent();
        JSONObject jo = new JSONObject(content);
        // optInt yields 0 when "S" is missing or not numeric, so such replies count as failure. A
        // reply that is not JSON throws and is also reported as FAILED.
        if (jo.optInt("S") == 1) {
          mHandler1.sendEmptyMessage(SUCCESS);
        } else {
          mHandler1.sendEmptyMessage(FAILED);
        }
      } catch (Exception e) {
        mHandler1.sendEmptyMessage(FAILED);
        e.printStackTrace();
      }
    }
  }

  // 0：默认
  public static final int DEFAULT = 0;//默认
  public static final int WEIXIN = 1;//从微信直接打开
  //1：分享
  public static final int suozai_page = 1;//缩在页
  public static final int shuju_page = 2;//数据
  public static final int suzai_click = 3;//缩在页点击
  public static final int wx_page = 4;//微信页
  public static final int close = 5;//关闭
  public static final int zonghe_page = 6;//综合页
  //2：首页
  public static final int Shuatishuju = 1;
  public static final int Shuajuanshuju = 2;
  public static final int mokao = 3;
  public static final int Zhibo = 4;
  public static final int Zhangjieke = 5;
  public static final int Daka = 7;
  public static final int Shuatishuju_High = 8;
  public static final int Shuajuanshuju_High = 9;
  public static final int Study_High = 10;
  public static final int Study = 6;
  public static final int STUDY = 2;//学习
  public static final int DAKA = 3;//打卡

  // 将传入的类型映射为上报用的类型，未知类型按刷题数据处理
  public static int resetData(int tag) {
    int type = ReportMeta.Shuatishuju;
    switch (tag) {
      case 2:
        type = ReportMeta.Shuajuanshuju;
        break;
      case 3:
        type = ReportMeta.mokao;
        break;
      case 4:
        type = ReportMeta.Zhangjieke;
        break;
      case 5:
        type = ReportMeta.Zhibo;
        break;
      case 6:
        type = ReportMeta.Study;
        break;
      case 17:
        type = ReportMeta.Shuajuanshuju;
        break;
      case 18:
        type = ReportMeta.mokao;
        break;
      case 19:
        type = ReportMeta.Zhangjieke;
        break;
      case 20:
        type = ReportMeta.Zhibo;
        break;
      case 21:
        type = ReportMeta.Study;
        break;
      case 25:
        type = ReportMeta.Shuatishuju_High;
        break;
      case 26:
        type = ReportMeta.Shuajuanshuju_High;
        break;
      case 27:
        type = ReportMeta.Study_High;
        break;
      default:
        break;
    }
    return type;
  }

  /**
   * These values are compared against msg.what in the Handler below and must stay distinct from
   * each other.
   */
  public int SUCCESS = 1;
  public int FAILED = 2;

  /**
   * A no-argument Handler binds to the Looper of the thread that constructs the instance, so
   * results posted from the worker thread are handled there.
   */
  private Handler mHandler1 = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      if (msg.what == SUCCESS) {
        Log.e("WeChatStatisticsUtils", "WeChatStatisticsUtils : sucess");
      } else if (msg.what == FAILED) {
        Log.e("WeChatStatisticsUtils", "WeChatStatisticsUtils : failed");
      }
    }
  };

}
