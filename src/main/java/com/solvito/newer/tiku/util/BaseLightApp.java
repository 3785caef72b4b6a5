/*
 * Host-side callbacks for a light-app web container, covering sharing, location and custom native
 * methods. getCurrentLocation turns one fix from the shared LocationManager into the container's
 * location model, then stops the client and detaches its listener. lightappInvoke parses a JSON
 * argument, dispatches on its method_name and answers through the callback; getMethodList names
 * the methods that dispatch handles.
 */
package com.solvito.newer.tiku.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.apollon.lightapp.ILightAppListener;
import com.baidu.apollon.lightapp.ILightappInvokerCallback;
import com.baidu.apollon.lightapp.LightAppWrapper;
import com.baidu.apollon.lightapp.datamodel.LightAppLocationModel;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class BaseLightApp implements ILightAppListener {

    private String TAG = getClass().getSimpleName();

    @Override
    public boolean callShare(Activity activity, Map<String, String> map, ILightappInvokerCallback iLightappInvokerCallback) {
        // Reads the share fields from the map but returns false in every case, including a null
        // activity or map.
        if (null != activity && null != map) {

            Map<String, String> data = map;
            String shareTitle = data.get("key_share_title");
            String shareContent = data.get("key_share_content");
            String linkUrl = data.get("key_share_link");
            String shareIcon = data.get("key_share_icon");
            String shareMediaType = data.get("key_share_mediatype");

            if (TextUtils.isEmpty(linkUrl)) {
            }
        }
        return false;

    }

    /* (non-Javadoc)
     * @see com.baidu.apollon.lightapp.ILightAppListener#getCurrentLocation(com.baidu.apollon.lightapp.LightAppWrapper.ILocationCallback)
     */
    @Override
    public boolean getCurrentLocation(LightAppWrapper.ILocationCallback iLightAppLocationCallback) {

        // Without a callback there is nowhere to deliver a result, so no request is started.
        if (null == iLightAppLocationCallback) {
            return false;
        } else {

            // The listener is registered before start so that the first fix reaches it.
            LocationManager.getInstance().registerLocationListener(new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    if (null != location) {
                        LightAppLocationModel model = new LightAppLocationModel();
                        // A result of 0 marks success; accuracy is the fix radius, in the bd09ll
                        // coordinates set in LocationManager.
                        model.result = 0;
                        model.coords = new LightAppLocationModel.Coords();
                        model.coords.accuracy = location.getRadius();
                        model.coords.latitude = location.getLatitude();
                        model.coords.longitude = location.getLongitude();
                        iLightAppLocationCallback.onReceiveLocation(model);
                    } else {
                        iLightAppLocationCallback.onReceiveLocation(null);
                    }
                    // Stopping and unregistering after the first callback gives one result per
                    // request, even though the client is set to repeat every 5000 ms.
                    LocationManager.getInstance().stop();
                    LocationManager.getInstance().unregisterLocationListener(this);
                }
                @Override
                public void onConnectHotSpotMessage(String s, int i) {

                }
            });
            LocationManager.getInstance().start();
            // True means the request has started; the location arrives later through the listener.
            return true;
        }

    }

    @Override
    public void lightappInvoke(Context context, String s, ILightappInvokerCallback iLightappInvokerCallback) {
        // s是任意自定义扩展参数
        if (!TextUtils.isEmpty(s)) {
            try {
                JSONObject jsonObject = new JSONObject(s);

                // getString throws when method_name is absent; the outer catch swallows that and
                // the callback gets no reply.
                String method = jsonObject.getString("method_name");
                if (TextUtils.isEmpty(method)) {
                    return;
                }
                try{
                    String from = jsonObject.getString("from_url");
                }catch (Exception e){
                    e.printStackTrace();
                }
                if ("toast".equals(method)) {
                    // Each known method replies with code 1 and a fixed JSON string, and any other
                    // name gets no reply.
                    iLightappInvokerCallback.onResult(1, "{\"a\":\"1\"}");
                } else if ("callNativeVoice".equals(method)) {
                    iLightappInvokerCallback.onResult(1, "{\"a\":\"please implement callNativeVoice \"}");
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public Set<String> getMethodList() {
        // Must stay in step with the names dispatched in lightappInvoke.
        Set<String> methodset = new HashSet<String>();
        methodset.add("toast");
        methodset.add("callNativeVoice");
        return methodset;
    }
}
