/*
 * Builds and checks paths for downloaded chapter videos and handouts on external storage, and
 * grabs a video's first frame. Videos live at <external storage>/CCDownload/Chapter/<videoId>.pcm
 * and handouts at <external storage>/CCDownload/Handout/<id>.Html or .pdf. The create methods also
 * make the folder and the get methods do not; both kinds return null when storage is not mounted.
 * The status methods build on the get methods: getVideoFileStuas only checks existence, while the
 * handout checks treat a zero-length file as a failed download, delete it and pass the id to
 * DataSetHandout.removeDownloadInfo.
 */
package com.solvito.tiku.chapter.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.lang.reflect.Method;

public class MediaUtil {
    /*
     * 获取视频文件第一帧截图（通过反射调用 MediaMetadataRetriever）
     */

    public static Bitmap getVideoFirstFrame(Context context, Uri uri) {// 视频的第一帧
        // Stays null, and null is returned, if any reflective step fails, such as a missing class
        // or method or a source that cannot be read.
        Bitmap bitmap = null;

        Object objectMediaMetadataRetriever = null;
        // hasRelease is set once the release method is resolved; only then does finally call it.
        boolean hasRelease = false;
        Method methodForRelease = null;
        
        try {
        	String nameClass = "android.media.MediaMetadataRetriever";
        	// The retriever is created and called only through reflection, so the class name is
        	// looked up again for each method it needs.
        	objectMediaMetadataRetriever = Class.forName(nameClass).newInstance();
        	methodForRelease = Class.forName(nameClass).getMethod("release");
        	hasRelease = true;

        	Method methodforSource = Class.forName(nameClass).getMethod("setDataSource",Context.class, Uri.class);
            methodforSource.invoke(objectMediaMetadataRetriever, context,uri);

            // 获取第一帧图片
            Method methodforFrame = Class.forName(nameClass).getMethod("getFrameAtTime");

            // The no-argument getFrameAtTime overload is used, and a null result from it is passed
            // through unchanged.
            bitmap = (Bitmap)methodforFrame.invoke(objectMediaMetadataRetriever);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // If newInstance failed, hasRelease is still false and release is skipped, since there
            // is no object to release.
            if (hasRelease) {
                try {
                    methodForRelease.invoke(objectMediaMetadataRetriever);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return bitmap;
    }
		 
		 /**
	     * 创建已下载视频的缓存文件
	     * 
	     * @return File
	     */
	    public static File createVadioFile(String videoId) {
	        File file = null;
	        String fileName = null;
	        if (Environment.MEDIA_MOUNTED.equals(Environment
	                .getExternalStorageState())) {
	            File sdDir = Environment.getExternalStorageDirectory();
	            // Example: videoId "42" gives <external storage>/CCDownload/Chapter/42.pcm. Only
	            // the folder is created here, not the file itself.
	            File destDir = new File(sdDir + "/CCDownload/Chapter");
	            if (!destDir.exists()) {
	                // The result of mkdirs is ignored, so a folder that cannot be made still
	                // yields a File that points into it.
	                destDir.mkdirs();
	            }
	            fileName = destDir+"/"+videoId+".pcm";
	            file = new File(fileName);
	        }
	        // When external storage is not mounted, file stays null and null is
	        // returned.
	        Log.v("createFile", "file = "+(file != null && file.exists()));
	        return file;
	    }
	    
	    /**
	     * 删除已下载的视频文件
	     */
	    public static void delVadioFile(String videoId) {
	        File file = null;
	        String fileName = null;
	        if (Environment.MEDIA_MOUNTED.equals(Environment
	                .getExternalStorageState())) {
	            File sdDir = Environment.getExternalStorageDirectory();
	            File destDir = new File(sdDir + "/CCDownload/Chapter");
	            // Same path as createVadioFile and getVadioFile, but no folder is created. The
	            // delete result is only logged, and nothing happens when storage is unmounted.
	            fileName = destDir+"/"+videoId+".pcm";
	            file = new File(fileName);
	            Log.v("delFile", "file = "+file.delete());
	        }
	    }
	    
	    
	    
	    
	    /**
	     * 创建讲义的缓存文件（Html）
	     * 
	     * @return File
	     */
	    public static File createHandoutFile(String handoutId) {
	        File file = null;
	        String fileName = null;
	        if (Environment.MEDIA_MOUNTED.equals(Environment
	                .getExternalStorageState())) {
	            File sdDir = Environment.getExternalStorageDirectory();
	            File destDir = new File(sdDir + "/CCDownload/Handout");
	            if (!destDir.exists()) {
	                destDir.mkdirs();
	            }
	            // Example: handoutId "9" gives <external storage>/CCDownload/Handout/9.Html; the
	            // capital H matches getHandoutFile, so the two must change together.
	            fileName = destDir+"/"+handoutId+".Html";
	            file = new File(fileName);
	        }
	        // Same null case as createVadioFile: returns null when storage is unmounted.
	        Log.v("createFile", "file = "+(file != null && file.exists()));
	        return file;
	    }
	    
	    
	    
	    /**
	     * 创建讲义的缓存文件（pdf）
	     * 
	     * @return File
	     */
	    public static File createHandoutFile1(String handoutId) {
	        File file = null;
	        String fileName = null;
	        if (Environment.MEDIA_MOUNTED.equals(Environment
	                .getExternalStorageState())) {
	            File sdDir = Environment.getExternalStorageDirectory();
	            File destDir = new File(sdDir + "/CCDownload/Handout");
	            if (!destDir.exists()) {
	                destDir.mkdirs();
	            }
	            // Same folder as the Html handout but with the .pdf extension, matching
	            // getHandoutFile1.
	            fileName = destDir+"/"+handoutId+".pdf";
	            file = new File(fileName);
	        }
	        // Same null case: returns null when storage is unmounted.
	        Log.v("createFile", "file = "+(file != null && file.exists()));
	        return file;
	    }

	    
	    /**
	     * 删除已下载的讲义文件
	     */
	    public static void delHandoutFile(String handoutId) {
	        File file = null;
	        String fileName = null;
	        if (Environment.MEDIA_MOUNTED.equals(Environment
	                .getExternalStorageState())) {
	            File sdDir = Environment.getExternalStorageDirectory();
	            File destDir = new File(sdDir + "/CCDownload/Handout");
	            // Only the .Html path is removed here; the .pdf path built by createHandoutFile1
	            // is not touched.
	            fileName = destDir+"/"+handoutId+".Html";
	            file = new File(fileName);
	            Log.v("delFile", "file = "+file.delete());
	        }
	    }

	    
	     
    /**
     * 获取下载的视频文件
     */
    public static File getVadioFile(String videoId) {
        File file;
        // Returns the path whether or not the file exists; callers check existence themselves.
        if (!Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            file = null;
        } else {

            File sdDir = Environment.getExternalStorageDirectory();
            File destDir = new File(sdDir + "/CCDownload/Chapter");
            String fileName = destDir+"/"+videoId+".pcm";
            file = new File(fileName);
        }
        return file;
    }

    
    /**
     * 下载的视频文件是否存在
     */
    public static boolean getVideoFileStuas(String videoId) {
        File file = getVadioFile(videoId);
        // True only when storage is mounted and the file exists.
        if(file!=null){
            if (file.exists()){
                return true;
            }else{
                return false;
            }
        }else{
            return false;
        }

    }
    
    /**
     * 讲义文件（Html）是否已下载，空文件会被删除并移除下载记录
     */
    public static boolean getHandoutFileStuas(String lectureId) {
        File file = getHandoutFile(lectureId);
        if(file!=null){
            Log.v("getHandoutFileStuas", "file.length() ::"+file.length());
            // File.length() also returns 0 for a missing file, so a handout that was never
            // downloaded takes this branch too: the delete does nothing, removeDownloadInfo is
            // still called, and the method falls through to return false.
            if (file.length() == 0){
                file.delete();
                DataSetHandout.removeDownloadInfo(lectureId);
            }else if (file.exists()){
                return true;
            }else{
                return false;
            }
        }else{
            return false;
        }
        // Reached only after the zero-length branch has deleted the file.
        return false;
    }
    
    
    /**
     * 讲义文件（pdf）是否已下载，空文件会被删除并移除下载记录
     */
    public static boolean getHandoutFileStuas1(String lectureId) {
        File file = getHandoutFile1(lectureId);
        if(file!=null){
            Log.v("getHandoutFileStuas", "file.length() ::"+file.length());
            // Same zero-length handling as getHandoutFileStuas, applied to the .pdf path from
            // getHandoutFile1.
            if (file.length() == 0){
                file.delete();
                DataSetHandout.removeDownloadInfo(lectureId);
            }else if (file.exists()){
                return true;
            }else{
                return false;
            }
        }else{
            return false;
        }
        return false;
    }
    
    

    /**
     * 获取下载的讲义文件
     */
    public static File getHandoutFile(String lectureId) {
        File file;
        if (!Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            file = null;
        } else {
            File sdDir = Environment.getExternalStorageDirectory();
            File destDir = new File(sdDir + "/CCDownload/Handout");
            String fileName = destDir+"/"+lectureId+".Html";
            file = new File(fileName);
        }
        return file;
    }
    

    
    /**
     * 获取下载的讲义文件
     */
    public static File getHandoutFile1(String lectureId) {
        File file;
        if (!Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            file = null;
        } else {
            File sdDir = Environment.getExternalStorageDirectory();
            File destDir = new File(sdDir + "/CCDownload/Handout");
            String fileName = destDir+"/"+lectureId+".pdf";
            file = new File(fileName);
        }
        return file;
    }

	 
}
