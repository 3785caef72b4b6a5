/*
 * Runs the Gensee VodDownLoader in the background and turns its callbacks into saved state and
 * list broadcasts. When the service is created, it resumes any download whose status is START,
 * BEGIN, WAIT or DENY. It then registers a receiver for add, delete, begin, stop and list-refresh
 * actions, and each action drives the loader. Each loader callback writes the new status into the
 * matching LiveVod record through DatabaseUtil. The callback then calls notifyData, which sends a
 * snapshot of the whole download list to listeners.
 */
package com.solvito.tiku.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.solvito.tiku.db.DatabaseUtil;
import com.solvito.tiku.json.LiveVod;
import com.solvito.tiku.live.vod.VodDownEntity;
import com.gensee.download.VodDownLoadEntity;
import com.gensee.download.VodDownLoadStatus;
import com.gensee.download.VodDownLoader;
import com.gensee.rtlib.ChatResource;
import com.gensee.utils.GenseeLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LiveDownloadService extends Service implements VodDownLoader.OnDownloadListener{
	/**
	 * Created in onCreate and set to null in onDestroy, so the receiver and the download callbacks
	 * rely on it only between those two calls.
	 */
	private VodDownLoader mVodDownLoader;
	private LiveReceiver receiver;
	private IntentFilter filter;
	
	  private static final String TAG = "DownloadService";
	  private static final int DURTIME = 2000;
	  private String currentVodId;
	  /**
	   * Local store of LiveVod records keyed by download id; every callback reads a record from it
	   * and writes it back.
	   */
	  private DatabaseUtil baseUtil;
	@Override
	public void onCreate() {
	 super.onCreate();
	 baseUtil = new DatabaseUtil(this);
	 
	 ChatResource.initChatResource(this);
	 mVodDownLoader = VodDownLoader.instance(this, this, null);
	 mVodDownLoader.setAutoDownloadNext(true);
	 // The loader keeps its list across service restarts; entries in an active, waiting or denied
	 // state are queued again here, and automatic next-download lets the queue continue by itself.
	 List<VodDownLoadEntity> downloadList = mVodDownLoader.getDownloadList();
	 for (int i = 0; i < downloadList.size(); i++) {
	  if(downloadList.get(i).getnStatus() == VodDownLoadStatus.START.getStatus()||downloadList.get(i).getnStatus() == VodDownLoadStatus.BEGIN.getStatus() || downloadList.get(i).getnStatus() == VodDownLoadStatus.WAIT.getStatus() || downloadList.get(i).getnStatus() == VodDownLoadStatus.DENY.getStatus()){
	   mVodDownLoader.download(downloadList.get(i).getDownLoadId());
	  }
	 }
	        
	 receiver = new LiveReceiver();
	 filter = new IntentFilter();
	 filter.addAction("com.solvito.zhukuai.tiku.live.vod.add");
	 filter.addAction("com.solvito.zhukuai.tiku.live.vod.delete");
	 filter.addAction("com.solvito.zhukuai.tiku.live.vod.begin");
	 filter.addAction("com.solvito.zhukuai.tiku.live.vod.stop");
	 filter.addAction("com.solvito.zhukuai.tiku.live.vod.notifylist.service");
	 // Registered with a permission, so only senders holding that permission can reach the
	 // receiver.
	 registerReceiver(receiver, filter,"com.solvito.custom.permission",null);
	}
	@Override
	public IBinder onBind(Intent intent) {

	 return null;
	}
	@Override
	public void onDLFinish(String downloadId, String localPath) {
		// Stores the finished status together with the local file path, so the record points at
		// the downloaded file.
		LiveVod vodBean = baseUtil.queryByVodId(downloadId);						
		vodBean.status =  VodDownLoadStatus.FINISH.getStatus()+"";
		vodBean.localPath = localPath;
		baseUtil.UpdateVodId(vodBean,downloadId);
		notifyData(5);
		Log.v("LiveLoad", "vodBean.status -- "+vodBean.status+", localPath= "+localPath);
	}
	@Override
	public void onDLPosition(String downloadId, int postion) {
		// Every position change rebuilds and broadcasts the full list, not just the entry that
		// moved.
		notifyData(6);
	}
	
	@Override
	public void onDLPrepare(String downloadId) {
		 GenseeLog.i(TAG, "onDLPrepare downLoadId = " + downloadId);
		 currentVodId  = downloadId;
		 LiveVod vodBean = baseUtil.queryByVodId(downloadId);						
		// Writes a literal status string here, not a VodDownLoadStatus value, before sending the
		// list.
		vodBean.status =  "100";
		 baseUtil.UpdateVodId(vodBean,downloadId);
		notifyData(7);
	}
	@Override
	public void onDLStart(String downloadId) {
		 GenseeLog.i(TAG, "onDLStart downLoadId = " + downloadId);
		 LiveVod vodBean = baseUtil.queryByVodId(downloadId);						
		 vodBean.status =  VodDownLoadStatus.START.getStatus()+"";
		 baseUtil.UpdateVodId(vodBean,downloadId);
		notifyData(8);
	}
	@Override
	public void onDLStop(String downloadId) {
		 LiveVod vodBean = baseUtil.queryByVodId(downloadId);
		 // When the stored status is empty, the record is left unchanged and no list broadcast is
		 // sent.
		 if("".equals(vodBean.status)){
		 }else {
			  vodBean.status =  VodDownLoadStatus.STOP.getStatus()+"";
			  baseUtil.UpdateVodId(vodBean,downloadId);
			  notifyData(9);
		 }
		
	}
	@Override
	public void onDLError(String downloadId, int error) {
		 LiveVod vodBean = baseUtil.queryByVodId(downloadId);						
		 vodBean.status = VodDownLoadStatus.FAILED.getStatus()+"";
		 baseUtil.UpdateVodId(vodBean,downloadId);
		notifyData(10);
	}
	@Override
	public void onDestroy() {
		 // Unregisters the receiver before releasing the loader, so no late broadcast reaches a
		 // released loader.
		 unregisterReceiver(receiver);
		 mVodDownLoader.release();
		 mVodDownLoader = null;
		super.onDestroy();
	}
	
	protected class LiveReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.v("LiveLoad", "action: "+action);
			// Only the add action goes through download(), which checks the loader's result code;
			// begin and stop call the loader directly and ignore its result.
			if("com.solvito.zhukuai.tiku.live.vod.add".equals(action)){
				final String vodId = intent.getStringExtra("vodId");
				download(vodId);
			}else if("com.solvito.zhukuai.tiku.live.vod.delete".equals(action)){
				 // The vodlist extra is a list of download ids that are removed together, followed
				 // by one list broadcast.
				 mVodDownLoader.delete(intent.getStringArrayListExtra("vodlist"));
				 notifyData(1);
			}else if("com.solvito.zhukuai.tiku.live.vod.begin".equals(action)){
				
				 mVodDownLoader.download(intent.getStringExtra("vodId"));
				 notifyData(2);
			}else if("com.solvito.zhukuai.tiku.live.vod.stop".equals(action)){
				mVodDownLoader.stop(intent.getStringExtra("vodId"));
				
				notifyData(3);
			}
			else if("com.solvito.zhukuai.tiku.live.vod.notifylist.service".equals(action)){
				 notifyData(4);
			}
		}
		
	}
	
	/**
	 * Queues one id and reports the loader's return code; the call is synchronized on the service
	 * so that two add requests do not enter the loader at the same time.
	 */
	private void download(String vodId) {
	 mVodDownLoader.setAutoDownloadNext(true);
	 synchronized (this) {
	  int ret = mVodDownLoader.download(vodId);
	  // Codes 1, 3, 4, 5 and 6 each show their own toast; any other code, including success, shows
	  // nothing.
	  switch (ret) {
	   case 1: {
			    Toast.makeText(this, "录制件已在下载队列中", DURTIME).show();
	    break;
	   }
	   case 3: {
			    Toast.makeText(this, "SD卡异常", DURTIME).show();
	    break;
	   }
	   case 4: {
			    Toast.makeText(this, "目标不存在", DURTIME).show();
	    break;
	   }
	   case 5: {
			    Toast.makeText(this, "传入参数为空", DURTIME).show();
	    break;
	   }
	   case 6: {
			    Toast.makeText(this, "下载地址为空", DURTIME).show();
	    break;
	   }
	   default:
	    break;
	  }
	 }
	}
	
	/**
	 * Static, so the sequence continues across service instances for as long as the process lives.
	 */
	private static int index = 0;
	
	private void notifyData(int flag) {
		// Copies status, subject, percent, id and length from each loader entry into a
		// VodDownEntity, because only those copies travel in the broadcast.
		List<VodDownLoadEntity> downloadList = mVodDownLoader.getDownloadList();
		List<VodDownEntity> downlist = new ArrayList<VodDownEntity>();
		
		// The flag only adds extra logging when it is 5; every broadcast carries flag 0 whatever
		// the argument.
		if(flag==5){
			Log.v("LiveLoad", "downloadList : "+downloadList.size());
			
			for(int p=0;p<downloadList.size();p++){
			
				Log.e("LiveLoadDownload", "downloadList : "+downloadList.get(p).getNickName());
			}
		}
		for (int i = 0; i < downloadList.size(); i++) {
			VodDownEntity entity = new VodDownEntity();
			
			Log.e("LiveLoadDownload", "downloadList : "+downloadList.get(i).getNickName());
			entity.getnStatus = downloadList.get(i).getnStatus();
			entity.getVodSubject = downloadList.get(i).getVodSubject();
			entity.getnPercent = downloadList.get(i).getnPercent();
			entity.getDownloadId = downloadList.get(i).getDownLoadId();
			entity.getnLength = downloadList.get(i).getnLength();
			downlist.add(entity);
		}
		 Intent intent = new Intent("com.solvito.zhukuai.tiku.live.vod.notifyWTKlist");
		 // The list is sent as a Serializable extra, so its elements must serialize when the
		 // intent is marshalled.
		 intent.putExtra("vodentity", (Serializable)downlist);
		 intent.putExtra("flag", 0);
		 // Each broadcast gets the next number, so receivers can tell snapshots apart;
		 // post-increment sends 0 first.
		 intent.putExtra("index", index++);
		 sendBroadcast(intent);
		}

}
