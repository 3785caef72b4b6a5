/*
 * Reuses LiveCourseDetailDialog's load, order and pay flow, swapping its URLs and parameters for
 * exercise ones keyed by product group, type, SubjectId and ExerciseId. Coupons are off, and every
 * order goes to SecureLivePayChoiceActivity. Payment only returns RESULT_OK, without recording a
 * VIP course.
 */
package com.solvito.tiku.live.vod;

import android.app.Activity;

import com.solvito.wantiku.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Purchase sheet the teacher pushes in the live room for question bank products of "SubjectId"
 * ("ExerciseId" "-11" when none is named): "type" 1 handouts, 2 chapter courses, 3 frequent exam
 * points, 4 frequent wrong questions, 5 textbook sync. Ordered and paid like a course.
 */
public class LiveCourseExerciseDetailDialog extends LiveCourseDetailDialog {

	/** Which product list "type" counts in: 1 here, 2 for the paper products. */
	protected int getProductGroup() {
		return 1;
	}

	@Override
	protected String getProductIds() {
		return getIntent().getStringExtra("SubjectId");
	}

	@Override
	protected boolean canUseCoupon() {
		return false;
	}

	@Override
	protected String getInfoUrl() {
		// Fills the URL with product group, type, subject id and exercise id in that order, so the
		// resource's placeholders must follow the same order.
		return String.format(getString(R.string.url_Webcast_GetExerciseBuyInfo), getProductGroup(), getType(),
				getProductIds(), getIntent().getStringExtra("ExerciseId"));
	}

	@Override
	protected String getOrderUrl() {
		return getString(R.string.url_Webcast_ExerciseOrderConfirm);
	}

	@Override
	protected List<HashMap<String, String>> getOrderParams() {
		List<HashMap<String, String>> params = new ArrayList<HashMap<String, String>>();
		// Numbers are sent as strings, and the teacher fields are appended as for courses.
		params.add(param("ProductGroup", "" + getProductGroup()));
		params.add(param("Type", "" + getType()));
		params.add(param("SubjectId", getProductIds()));
		params.add(param("ExerciseId", getIntent().getStringExtra("ExerciseId")));
		addTeacherParams(params);
		return params;
	}

	@Override
	protected Class<?> getPayActivity() {
		return SecureLivePayChoiceActivity.class;
	}

	@Override
	protected void onPaid() {
		setResult(Activity.RESULT_OK);
		finish();
	}
}
