/*
 * Builds a WeChat mini-program share card and sends it to a chat session. The card opens a page of
 * the mini program, with the current subject selection passed as query parameters. The app id is
 * the third share id, and the target is the mini program's original id.
 */
package com.solvito.newer.tiku.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.util.ShareUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Locale;

public class CommonUtils {

    public static void shareMiniProgram(Context context,String path_prefix,String urlParams, String title, Bitmap mCoverBitmap) {
        String APP_ID = VersionConfig.getShareIds()[2];
        IWXAPI mIWXApi = WXAPIFactory.createWXAPI(context, APP_ID, true);
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = "http://www.quizshare.example";//低版本微信使用该地址
        miniProgramObj.miniprogramType = 0;//支持开发版、体验版、正式版，与微信小程序后台-设置中的版本一致
        miniProgramObj.userName = VersionConfig.getWxMinAppId();//小程序的原始id
        //需要传参
        int UserAreaId = 0;
        String shiyedanwei = "0";
        if (ExamApplication.subjectParentId == 432) {
            UserAreaId = ExamApplication.getProvinceID();
        } else if (ExamApplication.subjectParentId == 715) {
            shiyedanwei = ExamApplication.getShiYeDWAreID();
        }
        String path_template = "%s?IsShare=1&SubjectParentId=%d&SubjectLevel=%d&SubjectId=%d&SubjectParentName=%s&SubjectName=%s&UserAreaId=%d&InstitutionAreaId=%s";
        // Example: prefix "pages/x", parent 432, level 2, subject 9, names "A" and "B" and
        // province 3 give
        // pages/x?IsShare=1&SubjectParentId=432&SubjectLevel=2&SubjectId=9&SubjectParentName=A&SubjectName=B&UserAreaId=3&InstitutionAreaId=0,
        // with the names inserted as given.
        miniProgramObj.path = String.format(Locale.CHINA, path_template, path_prefix,ExamApplication.subjectParentId,
                ExamApplication.getSubjectExamLevel(),ExamApplication.getSubjectID(),
                ExamApplication.subjectParentName,ExamApplication.getExamSubjectName(),UserAreaId,shiyedanwei);
        if (!TextUtils.isEmpty(urlParams)) {
            // This is appended as-is after the query string, so extra parameters need their own
            // leading &.
            miniProgramObj.path += urlParams;
        }
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = title;
        msg.thumbData = ShareUtils.bmpToByteArray(mCoverBitmap, true);  // 小程序消息封面图片，大小不能超过128k
        SendMessageToWX.Req wxReq = new SendMessageToWX.Req();
        wxReq.message = msg;
        wxReq.scene = SendMessageToWX.Req.WXSceneSession;  // WXSceneSession
        mIWXApi.sendReq(wxReq);
    }
}
