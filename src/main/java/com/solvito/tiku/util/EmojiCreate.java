/*
 * Keeps a static table of chat tokens and their drawable ids, and turns every occurrence of a
 * token in a Spannable into an ImageSpan. initEmoji must run before setEmojiSpans can find
 * anything. getEmojis hands out a copy, so callers iterate without holding the lock and cannot
 * change the shared table.
 */
package com.solvito.tiku.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ImageSpan;

import com.solvito.wantiku.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The emoticons mixed into live-chat text: each text token (e.g. "【鲜花】") and its picture.
 */
public class EmojiCreate {

	private static final Map<String, Integer> EMOJIS = new LinkedHashMap<String, Integer>();

	/** Fills the token table (once, at the app's start). */
	public static synchronized void initEmoji() {
		// Fills only an empty table, so repeated calls add nothing twice.
		if (EMOJIS.isEmpty()) {
			EMOJIS.put("【鲜花】", R.drawable.brow_xh);
		}
	}

	public static synchronized Map<String, Integer> getEmojis() {
		// The copy is taken under the lock, so setEmojiSpans can iterate it while another thread
		// calls initEmoji.
		return new LinkedHashMap<String, Integer>(EMOJIS);
	}

	/** Shows every known token of the text as its picture, sized to one text line. */
	public static void setEmojiSpans(Context context, Spannable text) {
		String s = text.toString();
		// 20 dp in pixels: 40 px at density 2.0.
		int size = (int) (context.getResources().getDisplayMetrics().density * 20);
		for (Map.Entry<String, Integer> emoji : getEmojis().entrySet()) {
			int index = s.indexOf(emoji.getKey());
			while (index >= 0) {
				// A new drawable for each match, so each span has its own bounds.
				Drawable drawable = context.getResources().getDrawable(emoji.getValue());
				drawable.setBounds(0, 0, size, size);
				text.setSpan(new ImageSpan(drawable), index, index + emoji.getKey().length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// The search resumes after the end of this match, so overlapping occurrences are
				// not matched twice.
				index = s.indexOf(emoji.getKey(), index + emoji.getKey().length());
			}
		}
	}
}
