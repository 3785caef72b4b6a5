package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

/**
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk), which no registry serves. WeChat is not
 * installed here: the supported API level is 0 and requests are refused. A test may install it
 * (wxAppSupportApi); a pay order then comes back to the app's wxapi.WXPayEntryActivity as
 * cancelled, unless the test set payErrCode to 0.
 */
public class WXAPIFactory {

    static final String EXTRA_COMMAND_TYPE = "_wxapi_command_type";
    static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    static final String EXTRA_TRANSACTION = "_wxapi_baseresp_transaction";

    /** Test hook: WeChat's API level; 0 means not installed. */
    static int wxAppSupportApi = 0;
    /** Test hook: the answer of a pay order. */
    static int payErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;

    /**
     * appId is ignored here, while the SDK's API keeps it for registration.
     */
    public static IWXAPI createWXAPI(Context context, String appId) {
        return new LocalApi(context);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new LocalApi(context);
    }

    private static class LocalApi implements IWXAPI {
        private final Context context;

        LocalApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return isWXAppInstalled();
        }

        @Override
        public boolean isWXAppInstalled() {
            return wxAppSupportApi > 0;
        }

        @Override
        public int getWXAppSupportAPI() {
            return wxAppSupportApi;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!isWXAppInstalled() || req == null) {
                return false;
            }
            if (req instanceof PayReq) {
                Intent intent = new Intent();
                intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(EXTRA_COMMAND_TYPE, req.getType());
                intent.putExtra(EXTRA_ERR_CODE, payErrCode);
                intent.putExtra(EXTRA_TRANSACTION, req.transaction);
                try {
                    context.startActivity(intent);
                } catch (RuntimeException e) {
                    Log.w("WXAPIFactory", "no pay result screen: " + e);
                    return false;
                }
            }
            // A share or other non-pay request reports success without going anywhere, unlike the
            // SDK, which hands it to WeChat.
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            // Only pay results are read back; the SDK's handleIntent also passes WeChat's requests
            // to onReq and other answers to onResp.
            if (intent == null || handler == null || intent.getIntExtra(EXTRA_COMMAND_TYPE, 0) != PayReq.TYPE) {
                return false;
            }
            PayResp resp = new PayResp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
            resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
            handler.onResp(resp);
            return true;
        }
    }
}
