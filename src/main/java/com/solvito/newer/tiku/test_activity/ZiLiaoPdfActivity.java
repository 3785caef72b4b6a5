/*
 * Maps the material bean onto the "PdfUrl" and "Title" extras (FileContent and LongTitle) before
 * the parent's onCreate runs.
 */
package com.solvito.newer.tiku.test_activity;

import android.content.Intent;
import android.os.Bundle;

import com.solvito.newer.tiku.bean.ZiliaoListContentInfo;
import com.solvito.tiku.live.vod.MiYaBPDF1Activity;

/**
 * An activated study material ("info", opened from its detail once "ActiveCodeStatus" is 1): its
 * PDF file (FileContent) under its title, shown by the PDF screen of MiYaBPDF1Activity.
 */
public class ZiLiaoPdfActivity extends MiYaBPDF1Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		ZiliaoListContentInfo info = (ZiliaoListContentInfo) intent.getSerializableExtra("info");
		// Without an "info" extra nothing is added, and any PdfUrl and Title the caller set are
		// left as they are.
		if (info != null) {
			intent.putExtra("PdfUrl", info.FileContent);
			intent.putExtra("Title", info.LongTitle);
		}
		super.onCreate(savedInstanceState);
	}
}
