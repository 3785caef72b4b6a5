/*
 * Shows a list of payment periods and an HTML note parsed from a JSON string passed in the
 * launching Intent, and closes itself when that data can't be used. onCreate sets up the layout
 * and binds views, then initData creates the shared list and adapter and hands the extra to
 * parseJson. parseJson fills mListInfos, which the inner adapter reads directly for every row, and
 * then notifies the adapter. A MsgCode other than 1, or any exception while parsing, finishes the
 * activity instead, as does the close button.
 */
package com.solvito.tiku.live.vod;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseFragmentActivity;
import com.solvito.wantiku.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaiduFenqiDetailDialog extends BaseFragmentActivity implements View.OnClickListener {

	private ImageView btn_negative;
	private TextView tv_baidu_fenqi_info;
	private ListView mListView;
	private BaiduFenqiAdpter mBaiduFenqiAdpter;
	private List<BaiduFenqiDetailInfo> mListInfos;
	private String mOtherInstructions = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTag(3);
		super.onCreate(savedInstanceState);

		setContentLayout(R.layout.baidu_fenqi_detail_dialog2);
		setLinearContentBg(R.color.xn_black_half);
		hideTitleView();
		// Views must be bound before initData, since it attaches the adapter to mListView and
		// parseJson writes to tv_baidu_fenqi_info; reversing the calls fails with a
		// NullPointerException.
		findViewById();
		initData();
	}

	private void findViewById(){
		mListView = (ListView) findViewById(R.id.list);
		tv_baidu_fenqi_info = (TextView) findViewById(R.id.tv_baidu_fenqi_info);
		btn_negative = (ImageView) findViewById(R.id.btn_negative);
		btn_negative.setOnClickListener(this);
	}
	
	private void initData() {
		mBaiduFenqiAdpter =  new BaiduFenqiAdpter();
		// The list is created before setAdapter because the adapter's getCount reads mListInfos,
		// and the ListView may ask for it as soon as the adapter is attached.
		mListInfos = new ArrayList<BaiduFenqiDetailDialog.BaiduFenqiDetailInfo>();
		mListView.setAdapter(mBaiduFenqiAdpter);
		
		String strJson =  getIntent().getStringExtra("BaiduFenqiDetaliJson");
		// A missing extra gives null, which makes the JSONObject constructor throw; parseJson
		// catches that and finishes.
		parseJson(strJson);
	}
	
	private void parseJson(String strJson){
		try {
			JSONObject jsonObject = new JSONObject(strJson);
			// optInt yields 0 when MsgCode is absent or not a number, so such a payload also
			// closes the screen.
			int MsgCode = jsonObject.optInt("MsgCode");
			if (MsgCode == 1) {
				mOtherInstructions =  jsonObject.optString("OtherInstructions");
				JSONArray baiduPeriodInfoJsonArray = jsonObject.optJSONArray("baiduPeriodInfo");
				// Rows are collected in a separate list and swapped in only after the loop, so an
				// exception partway through leaves the displayed list untouched before the
				// activity finishes.
				List<BaiduFenqiDetailInfo> listInfosCache = new ArrayList<BaiduFenqiDetailDialog.BaiduFenqiDetailInfo>(); 
				// If the array key is missing, optJSONArray returns null and length() throws into
				// the catch below; an empty array just gives an empty list.
				for (int i = 0; i < baiduPeriodInfoJsonArray.length(); i++) {
					JSONObject baiduPeriodInfoJsonObject = baiduPeriodInfoJsonArray.optJSONObject(i);
					BaiduFenqiDetailInfo baiduFenqiDetailInfo = new BaiduFenqiDetailInfo();
					baiduFenqiDetailInfo.fenqiInfo = baiduPeriodInfoJsonObject.optString("PeriodInfo");
					baiduFenqiDetailInfo.PeriodMoney = baiduPeriodInfoJsonObject.optString("PeriodMoney");
					baiduFenqiDetailInfo.Period = baiduPeriodInfoJsonObject.optInt("Period");
					listInfosCache.add(baiduFenqiDetailInfo);
				}
				mListInfos.clear();
				mListInfos.addAll(listInfosCache);
				mBaiduFenqiAdpter.notifyDataSetChanged();
				
				tv_baidu_fenqi_info.setText(Html.fromHtml(mOtherInstructions));
			} else {
					this.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.finish();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_negative:
			this.finish();
			break;
		default:
			break;
		}
	}

	class ViewHoder {
		TextView tv_fenqi_detail_item1;
		TextView tv_fenqi_detail_item2;
		View last_line;
	}

	class BaiduFenqiDetailInfo {
		String PeriodMoney;
		String fenqiInfo;
		int Period;
	}

	class BaiduFenqiAdpter extends BaseAdapter {

		@Override
		public int getCount() {
			return mListInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return mListInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHoder viewHoder;
			if (convertView == null) {
				viewHoder = new ViewHoder();
				convertView = LayoutInflater.from(BaiduFenqiDetailDialog.this).inflate(R.layout.item_baidu_fenqi_detail, null);
				viewHoder.tv_fenqi_detail_item1 = (TextView) convertView.findViewById(R.id.tv_fenqi_detail_item1);
				viewHoder.tv_fenqi_detail_item2 = (TextView) convertView.findViewById(R.id.tv_fenqi_detail_item2);
				viewHoder.last_line = convertView.findViewById(R.id.last_line);
				convertView.setTag(viewHoder);
			} else {
				viewHoder = (ViewHoder) convertView.getTag();
			}
			BaiduFenqiDetailInfo baiduFenqiDetailInfo = mListInfos.get(position);
			// A single period shows only the amount, otherwise the count is appended, e.g.
			// PeriodMoney "100" and Period 3 give "￥100 X 3期"; a missing Period parses as 0 and
			// takes the second branch.
			if (baiduFenqiDetailInfo.Period == 1) {
				viewHoder.tv_fenqi_detail_item1.setText("￥" + baiduFenqiDetailInfo.PeriodMoney);
			} else {
				viewHoder.tv_fenqi_detail_item1.setText("￥" + baiduFenqiDetailInfo.PeriodMoney + " X " + baiduFenqiDetailInfo.Period + "期");
			}
			viewHoder.tv_fenqi_detail_item2.setText(baiduFenqiDetailInfo.fenqiInfo);
			// Only the last row shows last_line; both branches set visibility because recycled
			// rows keep whatever state they had before.
			if (position == mListInfos.size() - 1) {
				viewHoder.last_line.setVisibility(View.VISIBLE);
			} else {
				viewHoder.last_line.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
}
