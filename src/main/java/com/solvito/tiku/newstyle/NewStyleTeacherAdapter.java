/*
 * Binds an array of teacher names to RecyclerView cards, one card per array element, with the
 * count taken from the array length.
 */
package com.solvito.tiku.newstyle;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvito.wantiku.R;

/**
 * The horizontal row of teachers on the discover page, one card per name.
 */
public class NewStyleTeacherAdapter extends RecyclerView.Adapter<NewStyleTeacherAdapter.ViewHolder> {

	private Context mContext;
	private String[] mTeachers;

	public NewStyleTeacherAdapter(Context context, String[] teachers) {
		mContext = context;
		mTeachers = teachers;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The parent is passed with attachToRoot false, so the item keeps its layout parameters
		// and RecyclerView attaches it itself.
		return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.new_style_teacher_adapter_item, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// Only the name is set; the rest of the card comes from the item layout.
		holder.name.setText(mTeachers[position]);
	}

	@Override
	public int getItemCount() {
		return mTeachers.length;
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		TextView name;

		ViewHolder(View itemView) {
			super(itemView);
			// Looked up once per holder, so binding does no view search.
			name = (TextView) itemView.findViewById(R.id.new_style_teacher_name);
		}
	}
}
