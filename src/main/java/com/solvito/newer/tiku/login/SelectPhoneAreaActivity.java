/*
 * Two-level picker built on SelectGwyAreaActivity's list. A null mProvince means the province rows
 * are showing; a non-null one means that province's cities are. loadRows parses the cached or
 * downloaded list into mProvinces off the main thread. A province pick swaps in its city rows with
 * no new request. A city pick saves both levels and closes. Back steps from cities to provinces
 * before it closes the screen.
 */
package com.solvito.newer.tiku.login;

import android.content.Intent;
import android.text.TextUtils;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.info.CityInfo;
import com.solvito.tiku.info.ProviceInfo;
import com.solvito.tiku.util.Utils;
import com.solvito.wantiku.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 报考地区: a province, then one of its cities, from url_province_city_list (kept in
 * ExamApplication's PhoneAreaContent cache, as StudyPlanSettingActivity keeps it). The choice
 * becomes the user's province and city; the "cityname" extra ("省 市") goes back with RESULT_OK
 * for SettingsActivity, which then uploads the area.
 */
public class SelectPhoneAreaActivity extends SelectGwyAreaActivity {

    /**
     * Filled on the worker thread once the whole response has parsed; provinceRows and onPick read
     * it afterwards.
     */
    private List<ProviceInfo> mProvinces = new ArrayList<ProviceInfo>();
    private ProviceInfo mProvince;

    @Override
    protected String getScreenTitle() {
        return "选择地区";
    }

    @Override
    protected void loadRows() {
        mMyDialog.setTextTip("正在获取地区");
        mMyDialog.show();
        Utils.executeTask(new Runnable() {
            @Override
            public void run() {
                try {
                    // Uses the cached response first and downloads only when the cache is empty.
                    String content = ExamApplication.getPhoneAreaContent();
                    boolean downloaded = false;
                    if (TextUtils.isEmpty(content)) {
                        content = new HttpDownload(getString(R.string.url_province_city_list)).getContent();
                        downloaded = true;
                    }
                    JSONObject jsonObject = new JSONObject(content);
                    // A cached response goes through the same MsgCode check as a fresh one.
                    if (jsonObject.optInt("MsgCode") != 1) {
                        mHandler.sendEmptyMessage(FAILED);
                        return;
                    }
                    List<ProviceInfo> provinces = new ArrayList<ProviceInfo>();
                    JSONArray jsonArray = jsonObject.getJSONArray("AreaModels");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonProvince = jsonArray.getJSONObject(i);
                        ProviceInfo proviceInfo = new ProviceInfo();
                        proviceInfo.Province = jsonProvince.optString("Province");
                        proviceInfo.ProvinceID = jsonProvince.optInt("ProvinceID");
                        proviceInfo.cityList = new ArrayList<CityInfo>();
                        JSONArray jsonCities = jsonProvince.getJSONArray("CityList");
                        for (int j = 0; j < jsonCities.length(); j++) {
                            JSONObject jsonCity = jsonCities.getJSONObject(j);
                            CityInfo cityInfo = new CityInfo();
                            cityInfo.City = jsonCity.optString("City");
                            cityInfo.CityID = jsonCity.optInt("CityID");
                            proviceInfo.cityList.add(cityInfo);
                        }
                        provinces.add(proviceInfo);
                    }
                    // Only a freshly downloaded response that parsed in full is cached, so a
                    // failed or partial one is never kept.
                    if (downloaded) {
                        ExamApplication.setPhoneAreaContent(content);
                    }
                    mProvinces = provinces;
                    mHandler.obtainMessage(SUCCESS, provinceRows()).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(FAILED);
                }
            }
        });
    }

    private List<HashMap<String, String>> provinceRows() {
        List<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
        for (ProviceInfo proviceInfo : mProvinces) {
            // true gives each province the arrow, since picking a province opens a city level.
            rows.add(row(proviceInfo.Province, proviceInfo.ProvinceID + "", true));
        }
        return rows;
    }

    @Override
    protected boolean isChosen(HashMap<String, String> row) {
        if (mProvince == null) {
            return row.get("id").equals(ExamApplication.getProvinceID() + "");
        }
        // On the city level, a row is ticked only when the shown province is the user's own. With
        // province 5 and city 12 saved, a city 12 under province 7 is not ticked.
        return mProvince.ProvinceID == ExamApplication.getProvinceID()
                && row.get("id").equals(ExamApplication.getCityID() + "");
    }

    @Override
    protected void onPick(HashMap<String, String> row) {
        if (mProvince == null) {
            for (ProviceInfo proviceInfo : mProvinces) {
                // The loop has no break, so if two provinces share an id, the last one wins.
                if (row.get("id").equals(proviceInfo.ProvinceID + "")) {
                    mProvince = proviceInfo;
                }
            }
            List<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
            for (CityInfo cityInfo : mProvince.cityList) {
                rows.add(row(cityInfo.City, cityInfo.CityID + "", false));
            }
            // The title shows the chosen province while its cities are listed.
            setTitle(mProvince.Province);
            showRows(rows);
            return;
        }
        // Province and city are saved together at the city pick, so merely opening a province
        // never changes the user's province.
        ExamApplication.setProvinceID(mProvince.ProvinceID);
        ExamApplication.setProvince(mProvince.Province);
        ExamApplication.setCityID(Integer.parseInt(row.get("id")));
        ExamApplication.setCityName(row.get("name"));
        Intent data = new Intent();
        // For province P and city C, the extra reads "P C".
        data.putExtra("cityname", mProvince.Province + " " + row.get("name"));
        setResult(RESULT_OK, data);
        finish();
        overridePendingTransition(R.anim.animation, R.anim.animation_right_out);
    }

    @Override
    public void onBackTopPressed() {
        // The title bar's back button goes through the same two-level back as the back key.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (mProvince != null) {
            // From the city level, back clears mProvince and rebuilds the province rows from
            // mProvinces, with no new download, instead of closing.
            mProvince = null;
            setTitle(getScreenTitle());
            showRows(provinceRows());
            return;
        }
        // From the province level, the parent finishes with its exit animation and no result.
        super.onBackPressed();
    }
}
