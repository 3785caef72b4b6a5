/*
 * Builds DownloadInfo records for a webcast course's VIP sections from a JSON reply, one per
 * VipVideoList entry, and tags each with the course name and id from the top level. The isVedio
 * flag chooses whether the size comes from VideoSize or LectureSize. The method returns null when
 * S is not 1 or the reply cannot be parsed.
 */
package com.solvito.tiku.json;

import android.util.Log;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.chapter.download.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VipVideoDownLoadParser {
    public static List<DownloadInfo> ParserVipVideoList(String content,boolean isVedio){
        List<DownloadInfo> listDownloadInfos = null;
        JSONObject jsondownloadobject = null;
        JSONArray jsondownloadarry = null;
       try {
          Log.v("VipVideoDownload", "content = " + content);
          JSONObject jsonobject = new JSONObject(content);
          // Any exception inside is caught below, but the list is created before the loop. A
          // missing VipVideoList makes length() throw on null and returns an empty list, and a
          // failing entry partway through returns the entries built so far.
          if(jsonobject.optInt("S") == 1){
              jsondownloadarry = jsonobject.optJSONArray("VipVideoList");
              String courseName = jsonobject.optString("WebcastCourseName");
              int WebcastCourseId = jsonobject.optInt("WebcastCourseId");
              listDownloadInfos = new ArrayList<DownloadInfo>();
              for (int i = 0; i < jsondownloadarry.length(); i++) {
                  DownloadInfo downloadInfo = new DownloadInfo();
                  jsondownloadobject = jsondownloadarry.optJSONObject(i);
                  downloadInfo.setVideoId(jsondownloadobject.optString("VideoId"));
                  // Chapter, site and subject ids are fixed constants here rather than values from
                  // the reply.
                  downloadInfo.setChapterCourseId(0);
                  downloadInfo.setName(jsondownloadobject.optString("SectionName"));
                  if(isVedio){
                      downloadInfo.setChapterSize(jsondownloadobject.optLong("VideoSize"));
                  }else {
                      downloadInfo.setChapterSize(jsondownloadobject.optLong("LectureSize"));
                  }
                  downloadInfo.setHandoutId(jsondownloadobject.optInt("SectionId"));
                  downloadInfo.setHandoutURL(jsondownloadobject.optString("LectureUrl"));
                  downloadInfo.setPdfUrl(jsondownloadobject.optString("LecturePdfUrl"));
                  downloadInfo.hasLecture = jsondownloadobject.optInt("hasLecture");
                  downloadInfo.setCourseName(courseName);
                  downloadInfo.setSiteId(0);
                  downloadInfo.setParentSiteId(0);
                  downloadInfo.setSubjectId(-2);
                  downloadInfo.setWebcastCourseId(WebcastCourseId);
                  // The application subject id is read from ExamApplication.subjectParentId at
                  // parse time, not from the reply.
                  downloadInfo.setApplicationSubjectId(ExamApplication.subjectParentId);
                  listDownloadInfos.add(downloadInfo);
              }
          }
      }catch (Exception e){
          e.printStackTrace();
      }
       return listDownloadInfos;
    }
}
