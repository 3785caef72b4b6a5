/*
 * Fetches JSON from server endpoints named by string resources, parses it with Gson into response
 * beans, and reports each result on the Android main thread. Every request downloads in the
 * background through HttpDownload and counts a response as successful only when getMsgCode() is 1.
 * Results arrive in one of three ways: hand-written AsyncTasks that report to the shared callback
 * field, CommonAsyncTask subclasses that report to a per-call Callback, or RxJava observables
 * built by getData. The singleton's context must be set through context(...) before any method
 * that reads URLs from it, and callback(...) must be set before the two methods that read that
 * field.
 */
package com.solvito.newer.tiku.util;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.ADResponse;
import com.solvito.newer.tiku.bean.AdNoticeList;
import com.solvito.newer.tiku.bean.MJCommentResponse;
import com.solvito.newer.tiku.bean.MKHistoryResponse;
import com.solvito.newer.tiku.bean.RankListResponse;
import com.solvito.newer.tiku.bean.Response;
import com.solvito.newer.tiku.bean.TongGuanMiJuanResponse;
import com.solvito.newer.tiku.bean.VipDiscountRes;
import com.solvito.newer.tiku.bean.VipPrivilegeRes;
import com.solvito.newer.tiku.bean.VipUserStatus;
import com.solvito.newer.tiku.bean.VipZoneDetailInfo;
import com.solvito.newer.tiku.bean.VipZoneDetailResponse;
import com.solvito.newer.tiku.bean.VipZoneResponse;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.wantiku.R;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.ParameterizedType;

public class NetWorkUtils {


    private static final String TAG = "NetWorkUtils";

    /**
     * Controls only printLog; while it is false printLog writes nothing, but the Log.e calls
     * elsewhere still log every response body.
     */
    private static final boolean LOG_OPEN = false;

    /**
     * This field is shared by every caller of the singleton. A later callback(...) replaces it, so
     * each request reads it once when it starts and keeps that callback until it finishes.
     * Only getHasVipPrivilege and getGetVipDiscountInfo read this field; the other
     * methods take their own callback parameter.
     */
    private Callback callback;
    /**
     * Null until context(...) is called, so each method that calls context.getString needs that
     * call first or throws NullPointerException.
     */
    private Context context;

    /**
     * The url argument becomes the log tag, so an empty url gives an empty tag.
     */
    private static void printLog(String url,String log){
        if(LOG_OPEN){
            Log.e(url,log);
        }
    }

    /**
     * The holder class is initialized by the JVM on the first getInstance call, and that
     * initialization runs once, so there is a single instance, created lazily.
     */
    private static class InstanceHolder {
        private static final NetWorkUtils sInstance = new NetWorkUtils();
    }

    private NetWorkUtils() {

    }

    public static NetWorkUtils getInstance() {
        return InstanceHolder.sInstance;
    }

    /**
     * Writes to the shared instance, so the most recent context wins for every caller; returning
     * the instance allows chains such as
     * getInstance().context(ctx).callback(cb).getHasVipPrivilege().
     */
    public NetWorkUtils context(Context context) {
        InstanceHolder.sInstance.context = context;
        return InstanceHolder.sInstance;
    }

    /**
     * Stored without its type argument, so nothing checks that T matches the response type of the
     * request that later reads it.
     */
    public <T> NetWorkUtils callback(Callback<T> callback) {
        this.callback = callback;
        return InstanceHolder.sInstance;
    }

    /**
     * 获取用户是否拥有某些会员特权信息
     */
    public void getHasVipPrivilege() {
        String url = context.getString(R.string.url_HasVipPrivilege);
        // A local copy captured by the task, so a callback(...) call made while this request is
        // running does not redirect its result.
        final Callback callback = this.callback;
        // doInBackground runs on a pool thread and onPostExecute on the main thread;
        // THREAD_POOL_EXECUTOR lets several requests run in parallel instead of queueing on
        // AsyncTask's serial default.
        new AsyncTask<String, Integer, VipPrivilegeRes>() {

            @Override
            protected void onPostExecute(VipPrivilegeRes vipPrivilegeResponse) {
                super.onPostExecute(vipPrivilegeResponse);

                // A null result means the download or parse threw, or Gson produced no object, and
                // it is reported as "network failed!".
                if (vipPrivilegeResponse == null) {
                    if (callback != null) {
                        callback.failed("network failed!");
                    }
                    printLog("","network failed!");
                } else {
                    // Only msgCode 1 counts as success; any other code sends the bean's toString()
                    // as the failure message.
                    if (vipPrivilegeResponse.getMsgCode() == 1) {
                        if (callback != null) {
                            callback.success(vipPrivilegeResponse);
                        }
                    } else {
                        if (callback != null) {
                            callback.failed(vipPrivilegeResponse.toString());
                        }
                    }
                }
            }

            @Override
            protected VipPrivilegeRes doInBackground(String... params) {
                VipPrivilegeRes response = null;
                try {
                    // params[0] is the url handed to executeOnExecutor.
                    HttpDownload download = new HttpDownload(params[0]);
                    String content = download.getContent();
                    printLog(params[0],content);
                    Gson gson = new Gson();
                    response = gson.fromJson(content, VipPrivilegeRes.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return response;
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }


    /**
     * 获取VIP优惠信息
     */
    public void getGetVipDiscountInfo(VipDiscountRes.VipDiscountType vipDiscountType) {
        String url = context.getString(R.string.url_GetVipDiscountInfo);
        final Callback callback = this.callback;

        // Fills the resource's format placeholder with the enum's value(), so each discount type
        // requests its own URL.
        url = String.format(url, vipDiscountType.value());
        new AsyncTask<String, Integer, VipDiscountRes>() {

            @Override
            protected VipDiscountRes doInBackground(String... params) {
                VipDiscountRes response = null;
                try {
                    HttpDownload download = new HttpDownload(params[0]);
                    String content = download.getContent();
                    Log.e(TAG, content);
                    Gson gson = new Gson();
                    response = gson.fromJson(content, VipDiscountRes.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return response;
            }

            @Override
            protected void onPostExecute(VipDiscountRes vipDiscountRes) {
                super.onPostExecute(vipDiscountRes);
                if (vipDiscountRes == null) {
                    if (callback != null) {
                        // Null here is reported as "failed", a different message from
                        // getHasVipPrivilege's.
                        callback.failed("failed");
                    }
                } else {
                    if (vipDiscountRes.getMsgCode() == 1) {
                        if (callback != null) {
                            callback.success(vipDiscountRes);
                        }
                    } else {
                        if (callback != null) {
                            callback.failed(vipDiscountRes.toString());
                        }
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }


    /**
     * 更新用户VIP状态
     */
    public void updateUserVipStatue(final Callback<VipUserStatus> callback) {
        // Uses the callback parameter, not the shared field; it is final so the anonymous task can
        // capture it.
        String url = context.getString(R.string.url_Sys_UserVipStatus);
        new AsyncTask<String, Integer, VipUserStatus>() {
            @Override
            protected VipUserStatus doInBackground(String... params) {
                VipUserStatus response = null;
                try {
                    HttpDownload download = new HttpDownload(params[0]);
                    String content = download.getContent();
                    Log.e(TAG, content);
                    Gson gson = new Gson();
                    response = gson.fromJson(content, VipUserStatus.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, e.toString());
                    // onPostExecute sees the null result and reports the failure on the main
                    // thread.
                }
                return response;
            }

            @Override
            protected void onPostExecute(VipUserStatus vipUserStatus) {
                super.onPostExecute(vipUserStatus);
                if (vipUserStatus == null) {
                    if (callback != null) {
                        callback.failed("failed");
                    }
                } else {
                    // Same rule as the other tasks: msgCode 1 calls success with the bean,
                    // anything else calls failed with its toString().
                    if (vipUserStatus.getMsgCode() == 1) {
                        if (callback != null) {
                            callback.success(vipUserStatus);
                        }
                    } else {
                        if (callback != null) {
                            callback.failed(vipUserStatus.toString());
                        }
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }

    /**
     * 获取取某场MK考试排行榜
     */
    public void getMKRank(int examFightId, Callback<RankListResponse> callback) {
        String url = context.getString(R.string.url_GetMKRank);
        // The exam fight id fills the resource's format placeholder, giving one URL per exam.
        url = String.format(url, examFightId);
        // CommonAsyncTask does the download, parsing and msgCode check; this anonymous subclass
        // binds Res to RankListResponse, which doInBackground reads back by reflection.
        new CommonAsyncTask<String, Integer, RankListResponse>() {
            @Override
            protected void onSuccess(RankListResponse rankListResponse) {
                // The callback is called without a null check, so callers must pass a non-null
                // Callback.
                callback.success(rankListResponse);
            }

            @Override
            protected void onFailed(String failedMessage) {
                callback.failed(failedMessage);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }

    /**
     * 获取取用户MK历史信息
     */
    public void getMKHistory(int examFightId, Callback<MKHistoryResponse> callback) {
        String url = context.getString(R.string.url_GetMKHistory);
        url = String.format(url, examFightId);
        new CommonAsyncTask<String, Integer, MKHistoryResponse>() {
            @Override
            protected void onSuccess(MKHistoryResponse mkHistoryResponse) {
                callback.success(mkHistoryResponse);
            }

            @Override
            protected void onFailed(String failedMessage) {
                callback.failed(failedMessage);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }

    /**
     * 获取通关秘卷信息
     */
    public void getTongGuanMiJuan(Callback<TongGuanMiJuanResponse> callback) {
        // Reads the URL through the application instance, so this method does not depend on
        // context(...) having been called.
        String url = ExamApplication.getInstance().getString(R.string.url_TongGuanMiJuan);
        new CommonAsyncTask<String, Integer, TongGuanMiJuanResponse>() {
            @Override
            protected void onSuccess(TongGuanMiJuanResponse tongGuanMiJuanResponse) {
                callback.success(tongGuanMiJuanResponse);
            }

            @Override
            protected void onFailed(String failedMessage) {
                callback.failed(failedMessage);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }

    /**
     * 获取评论信息
     */
    public void getTongGuanMiJuanEval( int projectId, int pageIndex, int pageSize, Callback<MJCommentResponse> callback) {
        String url = ExamApplication.getInstance().getString(R.string.url_TongGuanMiJuanEval);
        // The arguments fill the placeholders in order: projectId, then pageIndex, then pageSize.
        url = String.format(  url, projectId, pageIndex, pageSize);
        new CommonAsyncTask<String, Integer, MJCommentResponse>() {
            @Override
            protected void onSuccess(MJCommentResponse mjCommentResponse) {
                callback.success(mjCommentResponse);
            }

            @Override
            protected void onFailed(String failedMessage) {
                callback.failed(failedMessage);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
    }

    /**
     * Inner class, so each task holds a reference to the singleton; Res must extend Response so
     * onPostExecute can call getMsgCode() on it.
     */
    abstract class CommonAsyncTask<Params extends String, Progress, Res extends Response> extends
            AsyncTask<Params, Progress, Res> {

        @Override
        protected Res doInBackground(Params... params) {
            Res response = null;
            try {
                HttpDownload download = new HttpDownload(params[0]);
                String content = download.getContent();
                Log.e(TAG, content);
                // the response class is the third type argument of the anonymous subclass
                ParameterizedType type = (ParameterizedType) getClass().getGenericSuperclass();
                // Only works when this task is created as an anonymous subclass that binds all
                // three type arguments to concrete classes, as the methods above do. A generic or
                // intermediate subclass makes the cast fail, and onPostExecute then reports
                // "failed".
                Class<Res> resCls = (Class<Res>) type.getActualTypeArguments()[2];
                Gson gson = new Gson();
                // For the subclass created in getMKRank, index 2 resolves to
                // RankListResponse.class, so Gson builds a RankListResponse from the body.
                response = gson.fromJson(content, resCls);

            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, e.toString());
                // Because response stays null, onPostExecute calls onFailed on the main thread.
            }
            return response;
        }

        @Override
        protected void onPostExecute(Res res) {
            super.onPostExecute(res);
            // Each task calls exactly one of onSuccess or onFailed, always on the main thread.
            if (res == null) {
                onFailed("failed");
            } else {
                if (res.getMsgCode() == 1) {
                    onSuccess(res);
                } else {
                    onFailed(res.toString());
                }
            }
        }

        /**
         * Receives only responses whose msgCode is 1.
         */
        protected abstract void onSuccess(Res res);

        /**
         * Receives "failed" when nothing was parsed, otherwise the response's toString().
         */
        protected abstract void onFailed(String failedMessage);

    }

    /**
     * No-op implementations of all four Observer methods, so a subclass overrides only the events
     * it needs.
     */
    public static abstract class HttpObserverImpl<Res extends Response> implements Observer<Res> {

        @Override
        public void onSubscribe(@NonNull Disposable d) {

        }

        @Override
        public void onNext(@NonNull Res res) {

        }

        @Override
        public void onError(@NonNull Throwable e) {

        }

        @Override
        public void onComplete() {

        }
    }

    /**
     * Runs on the io scheduler thread chosen in getData and emits at most one item for each
     * subscription.
     */
    static class HttpObservableImpl<Res extends Response> implements ObservableOnSubscribe<Res> {
        private String url;
        private Class<Res> resClazz;

        public HttpObservableImpl(String url,Class<Res> clazz) {
            this.url = url;
            this.resClazz=clazz;
        }

        @Override
        public void subscribe(@NonNull ObservableEmitter<Res> e) throws Exception {
            try {
                HttpDownload download = new HttpDownload(url);
                String content = download.getContent();
                Log.e(TAG, content);
                Gson gson = new Gson();
                Res response = gson.fromJson(content, resClazz);
                // A null parse and a msgCode other than 1 are both turned into exceptions, so the
                // catch block routes them to onError instead of onNext.
                if(null==response){
                    throw new RuntimeException("Network Error");
                }else{
                    if(response.getMsgCode()!=1){
                        throw new RuntimeException(response.toString());
                    }else{
                        e.onNext(response);
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                Log.e(TAG, exception.toString());
                // The error passes to the observer instead of being thrown from subscribe.
                e.onError(exception);
            }
            // Runs after onError as well, but the RxJava emitter drops events that come after a
            // terminal one, so the observer sees either onNext then onComplete, or onError alone.
            e.onComplete();
        }
    }

    /**
     * subscribeOn(io) moves the blocking download off the caller's thread, and
     * observeOn(mainThread) delivers every observer event on the main thread; each call subscribes
     * again and so makes a new request.
     */
    private <Res extends Response> void getData(final Observer<Res> observer, Class<Res> clazz, String url){
        // The class argument supplies the Gson target type, replacing the reflection that
        // CommonAsyncTask uses.
        Observable.create(new HttpObservableImpl<>(url,clazz))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void getNewADInfo(Observer<ADResponse> observer){
        // The URL has no placeholders, so it is passed through unchanged.
        String url=ExamApplication.getInstance().getString(R.string.url_ad_list);
        getData(observer,ADResponse.class,url);
    }

    public void getVipZone(Observer<VipZoneResponse> observer){
        String url=ExamApplication.getInstance().getString(R.string.url_GetVipZone);
        getData(observer,VipZoneResponse.class,url);
    }

    public void getVipZoneDetail(Observer<VipZoneDetailResponse> observer,int zoneId){
        String url=ExamApplication.getInstance().getString(R.string.url_GetVipZoneDetail);
        // zoneId fills the resource's format placeholder.
        url=String.format(url,zoneId);
        getData(observer,VipZoneDetailResponse.class,url);
    }

    public void getVipZoneDetailInfo(Observer<VipZoneDetailInfo> observer,int zoneId){
        String url=ExamApplication.getInstance().getString(R.string.url_GetVipZoneDetailInfo);
        // Same zone URL pattern as getVipZoneDetail, but with a different resource and response
        // type.
        url=String.format(url,zoneId);
        getData(observer,VipZoneDetailInfo.class,url);
    }

    public void getNoticeList(Observer<AdNoticeList> observer){
        String url=ExamApplication.getInstance().getString(R.string.url_ad_notice_list);
        getData(observer,AdNoticeList.class,url);
    }

    /**
     * The success and failed methods are invoked on the main thread.
     */
    public interface Callback<T> {

        /**
         * Called with the parsed bean only when its msgCode is 1.
         */
        void success(T t);

        /**
         * Gets "failed", "network failed!", or the response's toString(), depending on the method
         * and on whether parsing produced an object.
         */
        void failed(String msg);
    }
}
