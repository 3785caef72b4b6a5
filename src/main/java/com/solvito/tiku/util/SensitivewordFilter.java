/*
 * Holds one process-wide word tree, reached through getInstance, and masks the words it contains
 * in text. Callers register asset paths with addSensitiveWordsAssetsPath and then call initWords,
 * which reads every registered file and hands all the words to addWords; words can also be added
 * directly. replaceSensitiveWord walks the text once. At each position it asks checkSensitiveWord
 * how long a word starting there is, then either replaces that many characters or copies one. Text
 * masked before any words are loaded meets an empty tree and comes back unchanged.
 */
package com.solvito.tiku.util;

import com.solvito.newer.tiku.ExamApplication;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Masks sensitive words in chat text. The words come from asset files (one word a line) and
 * are kept as a character tree; matching takes the shortest or the longest word at a position.
 */
public class SensitivewordFilter {

	/** Match the shortest word starting at a position. */
	public static final int MATCH_TYPE_MIN = 1;
	/** Match the longest word starting at a position. */
	public static final int MATCH_TYPE_MAX = 2;

	/**
	 * Marks a node that ends a word; its key is a String while letter keys are Characters, so it
	 * never clashes with a letter of the text.
	 */
	private static final String END = "isEnd";
	private static SensitivewordFilter instance;

	private final List<String> assetPaths = new ArrayList<String>();
	/**
	 * Nested maps, one level per character: "ab" alone gives {a:{isEnd:false, b:{isEnd:true}}}.
	 */
	private Map<Object, Object> wordTree = new HashMap<Object, Object>();

	public static synchronized SensitivewordFilter getInstance() {
		if (instance == null) {
			instance = new SensitivewordFilter();
		}
		return instance;
	}

	public synchronized void addSensitiveWordsAssetsPath(String assetPath) {
		if (!assetPaths.contains(assetPath)) {
			assetPaths.add(assetPath);
		}
	}

	/** Reads the word files given so far into the tree; a missing file adds no words. */
	public void initWords() {
		List<String> words = new ArrayList<String>();
		// Loops over a copy, so a path registered while files are read does not change this loop.
		for (String path : new ArrayList<String>(assetPaths)) {
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new InputStreamReader(
						ExamApplication.getInstance().getAssets().open(path), "UTF-8"));
				String line;
				while ((line = reader.readLine()) != null) {
					line = line.trim();
					if (!line.isEmpty() && !line.startsWith("#")) {
						words.add(line);
					}
				}
			} catch (Exception e) {
				// Lines already read from a failing file stay in words, and the remaining paths
				// are still read.
				LogUtil.e("SensitivewordFilter", "no word list " + path);
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (Exception e) {
						// closed
					}
				}
			}
		}
		addWords(words);
	}

	/** Adds words to the tree. */
	@SuppressWarnings("unchecked")
	public synchronized void addWords(List<String> words) {
		// Words go into a copy of the top level that replaces wordTree at the end; deeper nodes
		// are the existing maps, extended in place.
		Map<Object, Object> tree = new HashMap<Object, Object>(wordTree);
		for (String word : words) {
			Map<Object, Object> node = tree;
			for (int i = 0; i < word.length(); i++) {
				Character c = word.charAt(i);
				Object next = node.get(c);
				if (next == null) {
					Map<Object, Object> child = new HashMap<Object, Object>();
					child.put(END, Boolean.FALSE);
					node.put(c, child);
					node = child;
				} else {
					node = (Map<Object, Object>) next;
				}
				if (i == word.length() - 1) {
					// Only the last character's node becomes an end; a word that is a prefix of
					// one already held just flips this flag, and a duplicate changes nothing.
					node.put(END, Boolean.TRUE);
				}
			}
		}
		wordTree = tree;
	}

	/** The length of the word starting at begin, 0 when none starts there. */
	@SuppressWarnings("unchecked")
	private int checkSensitiveWord(String txt, int begin, int matchType) {
		Map<Object, Object> node = wordTree;
		int length = 0;
		int matched = 0;
		for (int i = begin; i < txt.length(); i++) {
			Object next = node.get(txt.charAt(i));
			if (next == null) {
				break;
			}
			node = (Map<Object, Object>) next;
			length++;
			// With words "ab" and "abc" and text "abcd" from 0: MIN stops at the first end and
			// gives 2, MAX walks on and gives 3; "ax" reaches no end and gives 0.
			if (Boolean.TRUE.equals(node.get(END))) {
				matched = length;
				if (matchType == MATCH_TYPE_MIN) {
					break;
				}
			}
		}
		return matched;
	}

	/** The text with each sensitive word replaced by replaceChar once per character. */
	public String replaceSensitiveWord(String txt, int matchType, String replaceChar) {
		if (txt == null || txt.isEmpty()) {
			return txt;
		}
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < txt.length()) {
			int length = checkSensitiveWord(txt, i, matchType);
			// The scan jumps past a match, so matches never overlap: with "abc" held, MAX and "*",
			// "abcd" becomes "***d".
			if (length > 0) {
				for (int j = 0; j < length; j++) {
					sb.append(replaceChar);
				}
				i += length;
			} else {
				sb.append(txt.charAt(i));
				i++;
			}
		}
		return sb.toString();
	}
}
