/*
 * Plays one audio source in a background service that is controlled by broadcast actions such as
 * play, pause, stop, seek and stop-service. Remote http(s) paths are prepared asynchronously and
 * start in the prepared listener; local paths are prepared and started at once. While the player
 * is playing, a worker thread broadcasts the current position once per second. When the player
 * stops, the worker waits, and play, seekTo, onPrepared and onDestroy each wake it with notify.
 * Buffering and state changes go out as separate broadcasts, and the last buffered percentage
 * limits how far seekTo may jump.
 */
package com.solvito.tiku.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.IBinder;

public class MusicPlayService extends Service {
    private MediaPlayer player;
    /**
     * The latest buffering percentage, from 0 to 100, set by the buffering listener and reset to 0
     * whenever new media loads.
     */
    private int currentPrecent = 0;
    private boolean isLooper;
    private boolean needUpdate;
    private boolean isPause;
    private Thread workThread;
    private String currentPath = "";
    private InnerReceiver receiver;
    private int totalDuration = 0;
    /**
     * Set when the PLAY intent supplies its own duration and start offset; the player then seeks
     * to startMills on prepare instead of reading the duration.
     */
    private boolean isFromAnaly = false;
    private int startMills = 0;
    
    public void play(boolean newMedia){
	// A plain resume happens only when the player is paused and no new media was asked for; every
	// other case resets the player and loads currentPath again.
	if(isPause && newMedia == false){
	    player.start();
	}else{
            try {
                player.reset();
                // With an empty path the player stays reset, and the method returns before isPause
                // is cleared and before the worker is woken.
                if(currentPath.equals("")){
                	return;
                }
                currentPrecent = 0;
                player.setDataSource(currentPath);
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // Network sources use prepareAsync so the caller does not block; playback then
                // begins in onPrepared.
                if(currentPath.contains("http:") || currentPath.contains("https:")){
                	player.prepareAsync();
                }else{
            	    player.prepare();
            	    player.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
	isPause = false;
	
	// Wakes the worker from its wait so it resumes the once-per-second progress broadcasts;
	// onCreate creates workThread before the receiver exists, so it is never null here.
	synchronized (workThread) {
	    try {
		workThread.notify();
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}
    }
    
    public void pause(){
	// Checking isPlaying keeps isPause false when the player was not playing, so a later
	// play(false) reloads the media rather than resuming it.
	if(player.isPlaying()){
	    player.pause();
	    isPause = true;
	}
    }
    
    public void stop(){
        player.stop();
        isPause = false;
    }
    
    @Override
    public IBinder onBind(Intent intent) {
	return null;
    }
    
    public void seekTo(int time){
    	
    	// The seek limit follows what has been buffered: for example, a duration of 200000 ms at
    	// 50 percent gives tt = 100000. With an analysis offset of 30000 ms on a 60000 ms duration
    	// at 50 percent, tt = 45000 and tt1 = 90000.
    	int tt = (int) (this.totalDuration*currentPrecent/100);
    	int tt1 = this.totalDuration;
    	if(isFromAnaly){
    		tt = (int) ((this.totalDuration + this.startMills)*currentPrecent/100);
    		tt1 = this.totalDuration + this.startMills;
    	}
    	
    	// Paths without "http" count as local and fully available, so only the total length limits
    	// the seek.
    	if(!currentPath.contains("http")){
    		tt = tt1;
    	}
        // A target outside the limits is ignored silently; a valid seek also resumes playback if
        // the player was paused.
        if (time>=0 && time<tt1 && time<tt)
        {
        	player.seekTo(time);
       
            if (isPause) {
                player.start();
                isPause = false;
                synchronized (workThread) {
                    try {
                        workThread.notify();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private class InnerReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	    String action = intent.getAction();
	    if ("com.solvito.zhukuai.tiku.action.PLAY".equals(action)) {
		// newmedia defaults to true, so a PLAY intent without the extra loads a new path.
		boolean b = intent.getBooleanExtra("newmedia", true);
		if (b){
		    player.reset();
		}
		if (b){
		    currentPath = intent.getStringExtra("newmediapath");
		    isFromAnaly = intent.getBooleanExtra("fromanaly", false);
		    if(isFromAnaly){
				currentPath = intent.getStringExtra("newmediapath");
				totalDuration = intent.getIntExtra("playduration",0);
				startMills = intent.getIntExtra("playstartmills",0);
		    }
		}
		play(b);
	    } else if ("com.solvito.zhukuai.tiku.action.PAUSE".equals(action)) {
		pause();
	    } else if ("com.solvito.zhukuai.tiku.action.STOP".equals(action)) {
		stop();
	    } else if ("com.solvito.zhukuai.tiku.action.SEEKTO".equals(action)) {
            int progress = intent.getIntExtra("currentProgress", 0);
            seekTo(progress);
	    } else if ("com.solvito.zhukuai.tiku.action.PLAY_STOP_SERVICE".equals(action)) {
		// Stops the progress loop before stopSelf; onDestroy then ends the worker.
		needUpdate = false;
		stopSelf();
	    } 
	}
    }

    @Override
    public void onCreate() {
	super.onCreate();
	
	isPause = false;
	player = new MediaPlayer();
	// Completion broadcasts playState 4; onPrepared broadcasts playState 1.
	player.setOnCompletionListener(new OnCompletionListener() {

	    @Override
	    public void onCompletion(MediaPlayer mp) {
		Intent broadcast = new Intent("com.solvito.zhukuai.tiku.action.PLAY_STATE");
		broadcast.putExtra("playState", 4);
		sendBroadcast(broadcast);
	    }
	});
	player.setOnErrorListener(new OnErrorListener() {

	    public boolean onError(MediaPlayer mp, int what, int extra) {
		switch (what) {
		default:
		    break;
		}
		// Returning false means MediaPlayer goes on to call the completion listener, so an error
		// also sends playState 4.
		return false;
	    }
	});
	player.setOnPreparedListener(new OnPreparedListener() {

	    public void onPrepared(MediaPlayer mp) {
	    	if(isFromAnaly){
				player.seekTo(startMills);
		    }else{
				totalDuration = player.getDuration();
		    }
            player.start();
            synchronized (workThread) {
                try {
                	workThread.notify();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Intent broadcast = new Intent("com.solvito.zhukuai.tiku.action.PLAY_STATE");
            broadcast.putExtra("playState", 1);
            // The duration is sent only when it was read from the player; in analysis mode the
            // sender already supplied it.
            if(!isFromAnaly) broadcast.putExtra("playduration", totalDuration);
            sendBroadcast(broadcast);
	    }
	});
	player.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {
	    
	    @Override
	    public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// Stored for seekTo, and also broadcast as a secondary progress value.
		currentPrecent  = percent;
		Intent intent = new Intent("com.solvito.zhukuai.tiku.action.CURRENT_MUSIC_CHANGED");
		intent.putExtra("secondaryProgress", percent);
		sendBroadcast(intent);
	    }
	});

	needUpdate = true;
	isLooper   = true;
	// Inside run, "this" is the thread itself, so its wait and the notify calls in the service
	// lock the same monitor.
	workThread = new Thread () {

	    @Override
	    public void run() {
		while (isLooper) {
		    // Both flags are checked again before each one-second tick, so pausing, stopping or
		    // clearing needUpdate ends the inner loop within about a second.
		    while (needUpdate && player.isPlaying()) {
			Intent intent = new Intent("com.solvito.zhukuai.tiku.action.PLAY_UPDATE_PROGRESS");
			intent.putExtra("currentProgress", player.getCurrentPosition());
			sendBroadcast(intent);
			try {
			    sleep(1000);
			} catch (InterruptedException e) {
			    e.printStackTrace();
			}
		    }
		    synchronized (this) {
			try {
			    // isLooper is checked again under the lock, so a worker told to stop does not go
			    // back into an endless wait.
			    if (isLooper) {
				wait();
			    }
			} catch (InterruptedException e) {
			    e.printStackTrace();
			}
		    }
		}

	    }
	};
	workThread.start();
	
	receiver = new InnerReceiver();
	IntentFilter filter = new IntentFilter();
	filter.addAction("com.solvito.zhukuai.tiku.action.PAUSE");
	filter.addAction("com.solvito.zhukuai.tiku.action.STOP");
	filter.addAction("com.solvito.zhukuai.tiku.action.PLAY");
	filter.addAction("com.solvito.zhukuai.tiku.action.SEEKTO");
	filter.addAction("com.solvito.zhukuai.tiku.action.PLAY_STOP_SERVICE");
	filter.addAction("com.solvito.zhukuai.tiku.action.ACTIVITY_STARTED");
	filter.addAction("com.solvito.zhukuai.tiku.action.ACTIVITY_STOP");
	registerReceiver(receiver, filter, "com.solvito.custom.permission", null);
	
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The flags are cleared before notify, so the worker wakes up, sees isLooper false and
        // leaves its loop.
        isLooper = false;
        needUpdate = false;
        isPause = false;
	synchronized (workThread) {
	    try {
		workThread.notify();
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}
        // Released after the worker is signalled; the receiver is unregistered last.
        player.release();
        
        unregisterReceiver(receiver);
    }
}
