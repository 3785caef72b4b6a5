/*
 * A process-wide, in-memory cache of four per-subject values, keyed by the subject id as text.
 * Every method synchronizes on the one instance, so screens on different threads see whole
 * updates. Nothing is persisted, so all values are lost when the process ends, and each getter
 * returns its own default for a subject never set.
 */
package com.solvito.tiku.util;

import com.solvito.tiku.info.MoKaoInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * What the home screens learn per subject during a session and the other screens read back: the
 * running mock exam, the predicted score, the subject's full score and the data report's JSON,
 * each under the subject id as text.
 */
public class PreUserManger {

	private static final PreUserManger INSTANCE = new PreUserManger();

	/**
	 * Keys are text, so every caller must turn a subject id into the same string for a value to be
	 * found again.
	 */
	private final Map<String, MoKaoInfo> moKaoInfos = new HashMap<String, MoKaoInfo>();
	private final Map<String, Integer> predictScores = new HashMap<String, Integer>();
	private final Map<String, Integer> subjectScores = new HashMap<String, Integer>();
	private final Map<String, String> dataJsons = new HashMap<String, String>();

	public static PreUserManger getPreUserManger() {
		return INSTANCE;
	}

	/** The subject's mock exam, or null while none is known. */
	public synchronized MoKaoInfo getMoKaoInfo(String subjectId) {
		return moKaoInfos.get(subjectId);
	}

	/**
	 * A null moKaoInfo is stored and read back as null, the same as never set.
	 */
	public synchronized void setMoKaoInfo(String subjectId, MoKaoInfo moKaoInfo) {
		moKaoInfos.put(subjectId, moKaoInfo);
	}

	/** The predicted score, -1 while unknown. */
	public synchronized int getMyPredictScore(String subjectId) {
		Integer score = predictScores.get(subjectId);
		// A score never set reads as -1.
		return score == null ? -1 : score;
	}

	public synchronized void setMyPredictScore(String subjectId, int score) {
		predictScores.put(subjectId, score);
	}

	/** The subject's full score, 0 while unknown. */
	public synchronized int getSubjectScore(String subjectId) {
		Integer score = subjectScores.get(subjectId);
		// A score never set reads as 0.
		return score == null ? 0 : score;
	}

	public synchronized void setSubjectScore(String subjectId, int score) {
		subjectScores.put(subjectId, score);
	}

	/** The data report's JSON, "" while none was loaded. */
	public synchronized String getDataJeson(String subjectId) {
		String json = dataJsons.get(subjectId);
		return json == null ? "" : json;
	}

	public synchronized void setDataJeson(String subjectId, String json) {
		// A null json is stored and later read back as "".
		dataJsons.put(subjectId, json);
	}
}
