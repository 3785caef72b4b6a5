/*
 * Lists the exam subjects so the user can pick one and open the collection, wrong-answer, history,
 * note or report screen for it. The "SelectIntent" extra chooses the title and which screen a
 * tapped row opens, passing that row's subject id. The list first comes from cached JSON in shared
 * preferences and is shown at once if it is non-empty. A worker runnable then always downloads and
 * parses a fresh copy. Both paths deliver the list through mHandler, which replaces the adapter
 * data and dismisses the loading dialog.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solvito.newer.tiku.BaseActivity;
import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.ExamSubject;
import com.solvito.tiku.config.VersionConfig;
import com.solvito.tiku.http.HttpDownload;
import com.solvito.tiku.json.SlidingMenuExamListInfoPare;
import com.solvito.tiku.util.MySharedPreferences;
import com.solvito.tiku.util.StaticMemberUtils;
import com.solvito.tiku.util.Utils;
import com.solvito.tiku.view.MyDialog;
import com.solvito.wantiku.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class NewPaperNoteSubjectsActivity extends BaseActivity{

    private ListView listView;
    /**
     * 1 to 5 select collection, wrong answers, history, notes or assessment report, in both
     * getTitle and the row click handler.
     */
    private int flag;
    private SelectSubjectAdapter mSelectSubjectAdapter;
    /**
     * Only mHandler refills this list, on the UI thread.
     */
    private List<ExamSubject> mListInfo;
    private MyDialog mMyDialog;
	private String mCurrentContent;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.new_activity_select_subject);
        listView = (ListView)findViewById(R.id.gridView);
        flag = getIntent().getIntExtra("SelectIntent", 0);
        initData();
    }
    
    private void initData() {
    	mSelectSubjectAdapter = new SelectSubjectAdapter();
    	mListInfo = new ArrayList<ExamSubject>();
    	listView.setAdapter(mSelectSubjectAdapter);
    	mMyDialog = new MyDialog(this, R.style.dialog);
    	// Shown before loading; mHandler dismisses it on either success or failure.
    	mMyDialog.show();
		executeControl();
    	setTitle(getTitle(flag));
	}
    
    /**
     * Any flag outside 1–5 leaves the title empty.
     */
    private String getTitle(int flag) {
    	String title = "";
    	switch(flag) {
    	case 1:
    		title = "收藏";
    		break;
    	case 2:
    		title = "错题";
    		break;
    	case 3:
    		title = "历史";
    		break;
    	case 4:
    		title = "笔记";
    		break;
    	case 5:
    		title = "能力评估报告";
    		break;
    	default:
    		break;
    	}
    	return title;
    }

    class ViewHolder{
        TextView mTvName;
    }
    class SelectSubjectAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return mListInfo.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the ExamSubject; callers index mListInfo themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row only when there is none to reuse, and caches its text view in a
            // ViewHolder tag.
            if(convertView == null) {
                convertView = LayoutInflater.from(NewPaperNoteSubjectsActivity.this).inflate(R.layout.new_select_subjet_item, null);
                holder = new ViewHolder();
                holder.mTvName = (TextView)convertView.findViewById(R.id.comm_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            holder.mTvName.setText(mListInfo.get(position).getExamName());
            // A fresh listener is attached on each bind so it captures this row's position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = null;
                    // Flags 1, 2 and 4 all open RecordsActivity with type 2, 1 and 3 respectively;
                    // 3 opens the history screen, and 5 logs an analytics event and opens the data
                    // report.
                    switch (flag) {
                    case 1:
                        intent = new Intent(NewPaperNoteSubjectsActivity.this, RecordsActivity.class);
                        intent.putExtra("type", 2);
                        break;
                    case 2:
                        intent = new Intent(NewPaperNoteSubjectsActivity.this, RecordsActivity.class);
                        intent.putExtra("type", 1);
                        break;
                    case 3:
                        intent = new Intent(NewPaperNoteSubjectsActivity.this, NewPaperHistoryActivity.class);
                        break;
                    case 4:
                        intent = new Intent(NewPaperNoteSubjectsActivity.this, RecordsActivity.class);
                        intent.putExtra("type", 3);
                        break;
					case 5: {
						MobclickAgent.onEvent(NewPaperNoteSubjectsActivity.this, "estimate_score");
						intent = new Intent(NewPaperNoteSubjectsActivity.this, DataReportActivity.class);
						intent.putExtra("type", 2);
					}
						break;
                    default:
                        break;
                    }
                    // Every target gets the subject id under "SubjectId", the key
                    // NewPaperHistoryActivity reads.
                    intent.putExtra("SubjectId", mListInfo.get(position).getSubjectID());
                    startActivity(intent);
                    overridePendingTransition(R.anim.animation_right_in, R.anim.animation);
                }
            });
            return convertView;
        }
        
    }
    
    

    private final int SUECESS = 0x111;
	private final int FAILED = 0x222;
	
	
	   
    	/*
		 * Handler的声明。
		 */
		private Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case SUECESS:
					mMyDialog.dismiss();
					List<ExamSubject> ListInfoCache= (List<ExamSubject>)msg.obj;
					// Copies the delivered list into mListInfo, after clearing it, so the adapter
					// keeps its own list object.
					mListInfo.clear();
					mListInfo.addAll(ListInfoCache);
					mSelectSubjectAdapter.notifyDataSetChanged();
					break;
				case FAILED:
					mMyDialog.dismiss();
					break;
				default:
					break;
				}
			}

		};
		
		
		protected void executeControl()
		{
			// The cache key joins the user id and the parent subject with "_"; a missing entry
			// yields an empty string, meaning no cache.
			mCurrentContent = MySharedPreferences.getMySharedPreferences(NewPaperNoteSubjectsActivity.this).getValue(
					ExamApplication.getAccountInfo().userId+"_"+VersionConfig.getSubjectParent(), "");

			if (!"".equals(mCurrentContent))
			{
				SlidingMenuExamListInfoPare slidingMenuExamListInfo = new SlidingMenuExamListInfoPare();
				@SuppressWarnings("unchecked")
				List<ExamSubject> listInfo = (List<ExamSubject>) slidingMenuExamListInfo
						.parser(mCurrentContent).get("slidingMenuEaxmList");

				Message msg = new Message();
				// The cached list is also stored in StaticMemberUtils; an empty cached list sends
				// nothing, so the dialog stays until the network result.
				if (listInfo != null && listInfo.size() > 0)
				{
					StaticMemberUtils.setSlidingMenuExamList(listInfo);
					
					msg.what = SUECESS;
					msg.obj = listInfo;
				 	mHandler.sendMessage(msg);
				}

				// The network refresh runs whether or not the cache was shown, so the list may be
				// replaced twice.
				Utils.executeTask(new SlidingMenuExamListRunnable(VersionConfig.getSubjectParent()));
			}

			else
			{
				Utils.executeTask(new SlidingMenuExamListRunnable(VersionConfig.getSubjectParent()));
			}

		}
   
	
	
	class SlidingMenuExamListRunnable implements Runnable
	{
		int subjectID;

		public SlidingMenuExamListRunnable(int subjectID)
		{
			this.subjectID = subjectID;
		}

		@Override
		public void run()
		{
			try
			{
				String url = getExamListInfoListURL();
				HttpDownload downloader;
				downloader = new HttpDownload(url);

				SlidingMenuExamListInfoPare slidingMenuExamListInfo = new SlidingMenuExamListInfoPare();
				// mCurrentContent is overwritten here, on the worker thread, with the raw
				// downloaded text.
				mCurrentContent = downloader.getContent();
					
					@SuppressWarnings("unchecked")
					List<ExamSubject> listInfo = (List<ExamSubject>) slidingMenuExamListInfo
							.parser(mCurrentContent).get("slidingMenuEaxmList");

					Message msg = new Message();
					// A null or empty result counts as failure: the dialog closes and any list
					// already shown from the cache stays.
					if (listInfo == null || listInfo.size() == 0)
					{
						msg.what = FAILED;
						mHandler.sendMessage(msg);
					}

					else
					{
						msg.what = SUECESS;
						msg.obj = listInfo;
					 	mHandler.sendMessage(msg);
					}
				
			} catch (Exception e)
			{
				// An exception here sends a failure message, so the loading dialog is dismissed on
				// this path.
				e.printStackTrace();
				mHandler.sendEmptyMessage(FAILED);
			}

		}
		private String getExamListInfoListURL()
		{
			// The URL is the resource string itself, passed through format with no arguments.
			String url = String.format(
					getString(R.string.url_slidingmenu_subject));			
			return url;
		}

	}
}
