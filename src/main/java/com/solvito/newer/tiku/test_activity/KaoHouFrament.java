/*
 * Renders one category's child subjects as a grid inside KaoHouActivity's pager. A tap either
 * opens that subject's paper screen or shows KaoHouNoLineDialog. The child list is handed in by
 * the activity's handler and shared by reference. The submit button and paper taps cast the host
 * to KaoHouActivity to call showWeiXinDialog and setIsClickPaper, so this page works only inside
 * that activity.
 */
package com.solvito.newer.tiku.test_activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvito.newer.tiku.bean.KaoHouChildInfo;
import com.solvito.newer.tiku.dialog.KaoHouNoLineDialog;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.util.IntentUtil;
import com.solvito.tiku.util.NO2Click;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyGridView;
import com.solvito.wantiku.R;

import java.util.ArrayList;

public class KaoHouFrament extends Fragment {
	/**
	 * Defaults to an empty list, so a page built with the no-argument constructor shows its empty
	 * layout.
	 */
	private ArrayList<KaoHouChildInfo> mLists = new ArrayList<KaoHouChildInfo>();
	private GAdapter mAdapter;
	private int Id;
	private MyGridView gridView;

	private LayoutInflater inflater;
	private Activity mMainActivity;
	private RelativeLayout empty_layout;
	private TextView submit;

	/**
	 * Keeps the passed list by reference rather than copying it.
	 */
	public KaoHouFrament(Activity mMainActivity, ArrayList<KaoHouChildInfo> mLists) {
		this.mLists = mLists;
		this.mMainActivity = mMainActivity;
	}

	public KaoHouFrament() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_kaohou, null);
		this.inflater = inflater;
		// Falls back to the attached activity when the page was built without one; the casts below
		// need it to be a KaoHouActivity.
		if (mMainActivity == null) {
			mMainActivity = getActivity();
		}

		gridView = (MyGridView) view.findViewById(R.id.gridView);
		empty_layout = (RelativeLayout) view.findViewById(R.id.empty_layout);
		submit = (TextView) view.findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((KaoHouActivity) mMainActivity).showWeiXinDialog();
			}
		});
		mAdapter = new GAdapter();
		gridView.setAdapter(mAdapter);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views exist here because onCreateView runs before onActivityCreated. The empty layout is
		// shown only for a null or empty list; otherwise it keeps its inflated visibility.
		if (mLists != null && mLists.size() > 0) {
		} else {
			empty_layout.setVisibility(View.VISIBLE);
		}
	}

	class GAdapter extends BaseAdapter {

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final KaoHouChildInfo kaoHouChildInfo = mLists.get(position);
			ViewHolder viewHolder;
			// Inflates a row only when no recycled view is given, and keeps its child views in a
			// ViewHolder tag so later binds skip findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.new_kaohou_item_grid, null);
				viewHolder = new ViewHolder();
				viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
				viewHolder.img = (ImageView) convertView.findViewById(R.id.img);
				viewHolder.name = (TextView) convertView.findViewById(R.id.name);
				viewHolder.lable_img = (ImageView) convertView.findViewById(R.id.lable_img);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Lable 0 hides the badge, and 1, 2 and 3 each show a different badge image.
			if (kaoHouChildInfo.lable == 0) {
				viewHolder.lable_img.setVisibility(View.GONE);
			} else if (kaoHouChildInfo.lable == 1) {
				viewHolder.lable_img.setImageResource(R.drawable.kaohou_label_online_img);
				viewHolder.lable_img.setVisibility(View.VISIBLE);
			} else if (kaoHouChildInfo.lable == 2) {
				viewHolder.lable_img.setImageResource(R.drawable.kaohou_label_gengxin_img);
				viewHolder.lable_img.setVisibility(View.VISIBLE);
			} else if (kaoHouChildInfo.lable == 3) {
				viewHolder.lable_img.setImageResource(R.drawable.kaohou_label_wanzheng_img);
				viewHolder.lable_img.setVisibility(View.VISIBLE);
			}

			viewHolder.name.setText(kaoHouChildInfo.SubjectName);
			// Icon backgrounds cycle every four items. For example, position 5 gives 5 % 4 = 1 and
			// so the second background; positions are never negative, so one branch always
			// matches.
			int model = position % 4;
			if (model == 0) {
				viewHolder.img.setImageResource(R.drawable.kaohou_icon_bg1);
			} else if (model == 1) {
				viewHolder.img.setImageResource(R.drawable.kaohou_icon_bg2);
			} else if (model == 2) {
				viewHolder.img.setImageResource(R.drawable.kaohou_icon_bg3);
			} else if (model == 3) {
				viewHolder.img.setImageResource(R.drawable.kaohou_icon_bg4);
			}

			// The listener is set again on each bind so it captures the item now shown in this
			// recycled row.
			viewHolder.layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A tap that isFastClick reports as too quick is ignored.
					if (!NO2Click.isFastClick()) {
						// Only Online equal to 1 with a PaperId other than 0 or -1 opens the
						// paper. Every other case shows KaoHouNoLineDialog with a listener that
						// does nothing.
						if (kaoHouChildInfo.Online == 1) {
							if (kaoHouChildInfo.PaperId == 0 || kaoHouChildInfo.PaperId == -1) {
								new KaoHouNoLineDialog(getActivity(), new KaoHouNoLineDialog.Listener() {

									@Override
									public void submit() {

									}
								}).show();
							} else {
								// DisplayTitle is the subject name followed by the fixed suffix;
								// ExamType 2, isKaoHou and ParseMark are passed on unchanged for
								// the paper screen.
								Bundle mBundle = new Bundle();
								mBundle.putInt("SubjectID", kaoHouChildInfo.SubjectId);
								mBundle.putInt("PaperId", kaoHouChildInfo.PaperId);
								mBundle.putString("DisplayTitle", kaoHouChildInfo.SubjectName + "估分");
								mBundle.putString("SubjectName", kaoHouChildInfo.SubjectName);
								mBundle.putBoolean("isKaoHou", true);
								mBundle.putInt("ExamType", 2);
								mBundle.putString("ParseMark", "PaperResult");
								IntentUtil.startDisplayPapersAcitvity(getActivity(), mBundle);
								// Sends a report of type 2 through this fragment's own task, then
								// flags the activity so its next onResume can show the prompt.
								Utils.executeTask(new SaveTKKaoBaJiangTangMeta(8, 2));
								((KaoHouActivity) mMainActivity).setIsClickPaper();
							}
						} else {
							new KaoHouNoLineDialog(getActivity(), new KaoHouNoLineDialog.Listener() {

								@Override
								public void submit() {

								}
							}).show();
						}
					}
				}
			});

			return convertView;
		}

		@Override
		public Object getItem(int position) {
			return mLists.get(position);
		}

		@Override
		public int getCount() {
			return mLists.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			LinearLayout layout;
			ImageView img;
			TextView name;
			ImageView lable_img;
		}
	}

	/**
	 * Same report task as in KaoHouActivity, but it reads the URL template through this fragment's
	 * getString.
	 */
	class SaveTKKaoBaJiangTangMeta implements Runnable {
		int source;
		int vType;

		public SaveTKKaoBaJiangTangMeta(int source, int vType) {
			this.source = source;
			this.vType = vType;
		}

		@Override
		public void run() {
			String urlapp = String.format(getString(R.string.Url_kbjt_SaveTKKaoBaJiangTangMeta), source + "", vType + "");
			try {
				HttpDownload mApp = new HttpDownload(urlapp);
				mApp.getContent();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	};

}
