/*
 * Reads per-question analysis data for a paper and calls a SOAP note-list service. parser walks
 * the response's List and writes into two caller-owned maps: favourite flags keyed by real
 * question id, and statistics, user-answer and remark objects keyed by a prefix plus a question
 * id. The response may be wrapped under DynamicNoteDataResult, and only status "1" is processed;
 * otherwise the server's Msg is kept for getError. Any exception, including one from a missing
 * field, is printed and swallowed, so entries already written to the maps stay.
 */
package com.solvito.tiku.json;

import android.text.TextUtils;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.info.PapersAnalysisStatisticInfo;
import com.solvito.tiku.info.PapersAnalysisUserAnswerInfo;
import com.solvito.tiku.info.PapersAnalysisUserRemark;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalDate;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.AndroidHttpTransport;
import org.xmlpull.v1.XmlPullParserException;

public class DynamicDataParser {
	private String TAG = DynamicDataParser.class.getSimpleName();
	private String error;

	public String getError() {
		return error;
	}

	/**
	 * Both maps must be non-null. They are only added to, never cleared, and an entry with a
	 * duplicate key replaces the earlier one.
	 */
	public void parser(String returnData, HashMap<String, Object> hashMap,
			HashMap<String, Integer> QuestionCollectMap) {
		if (TextUtils.isEmpty(returnData)) {
			return;
		}
		try {
			JSONObject jsonObject = new JSONObject(returnData);
			if (jsonObject.isNull("MsgCode")) {
				jsonObject = jsonObject.optJSONObject("DynamicNoteDataResult");
			}
			if ("1".equals(jsonObject.optString("S"))) {

				JSONArray jsonArray = jsonObject.getJSONArray("List");

				for (int i = 0, end = jsonArray.length(); i < end; i++) {
					JSONObject jsonObjectList = jsonArray.getJSONObject(i);
					String RealQuestionId = jsonObjectList
							.getString("RealQuestionId");
					Integer IsFavor = jsonObjectList.getInt("IsFavor");
					QuestionCollectMap.put(RealQuestionId, IsFavor);
					// A statistics object is stored for every list entry, even when
					// QuestionStatisticsEntity is null; in that case only the three list-level
					// fields below are filled.
					PapersAnalysisStatisticInfo papersAnalysisStatisticInfo = new PapersAnalysisStatisticInfo();
					if (!jsonObjectList.getString("QuestionStatisticsEntity")
							.equals("null")) {
						JSONObject jesonObjectStatis = jsonObjectList
								.getJSONObject("QuestionStatisticsEntity");

						papersAnalysisStatisticInfo
								.setErrorItem(jesonObjectStatis
										.optString("ErrorItem"));
						papersAnalysisStatisticInfo
								.setQuestionId(jesonObjectStatis
										.optString("QuestionId"));
						papersAnalysisStatisticInfo
								.setQuestionStatisticId(jesonObjectStatis
										.optInt("QuestionStatisticId"));
						papersAnalysisStatisticInfo.setRightCount(jesonObjectStatis
								.optInt("RightCount"));
						papersAnalysisStatisticInfo.setTotalCount(jesonObjectStatis
								.optInt("TotalCount"));
						papersAnalysisStatisticInfo.setWrongCount(jesonObjectStatis
								.optInt("WrongCount"));
						papersAnalysisStatisticInfo.setAskCount(jesonObjectStatis
								.optInt("AskCount"));
					}

					papersAnalysisStatisticInfo.setAnswerCount(jsonObjectList
							.optInt("AnswerCount"));
					papersAnalysisStatisticInfo
							.setAnswerErrorCount(jsonObjectList
									.optInt("AnswerErrorCount"));
					// This runs after the nested QuestionId is set, so the list entry's QuestionId
					// always decides the statistics key.
					papersAnalysisStatisticInfo.setQuestionId(jsonObjectList
							.optString("QuestionId"));

					hashMap.put("analysis__Statistics"
							+ papersAnalysisStatisticInfo.getQuestionId(),
							papersAnalysisStatisticInfo);

					if (!jsonObjectList.getString("UserAnswerEntity").equals(
							"null")) {
						JSONObject jesonObjectUserAnswer = jsonObjectList
								.getJSONObject("UserAnswerEntity");
						PapersAnalysisUserAnswerInfo papersAnalysisUserAnswerInfo = new PapersAnalysisUserAnswerInfo();

						papersAnalysisUserAnswerInfo
								.setAnswerDuration(jesonObjectUserAnswer
										.optInt("AnswerDuration"));
						papersAnalysisUserAnswerInfo
								.setIsState(jesonObjectUserAnswer
										.optInt("IsState"));
						papersAnalysisUserAnswerInfo
								.setQuestionId(jesonObjectUserAnswer
										.optString("QuestionId"));
						papersAnalysisUserAnswerInfo
								.setQuestionScore(jesonObjectUserAnswer
										.optInt("QuestionScore"));
						papersAnalysisUserAnswerInfo
								.setUserAnswer(jesonObjectUserAnswer
										.optString("UserAnswer"));

						// The user-answer key uses the nested entity's numeric RealQuestionId, not
						// QuestionId, and a missing value gives the key analysis__UserAnswer0.
						hashMap.put("analysis__UserAnswer"
								+ jesonObjectUserAnswer.optInt("RealQuestionId"),
								papersAnalysisUserAnswerInfo);
					}
					if (!jsonObjectList.getString("UserQuestionReMarkEntity")
							.equals("null")) {
						JSONObject jsonObjectReMarkEntity = jsonObjectList
								.getJSONObject("UserQuestionReMarkEntity");
						PapersAnalysisUserRemark papersAnalysisUserRemark = new PapersAnalysisUserRemark();

						papersAnalysisUserRemark.setQuestionId(jsonObjectList
								.optString("QuestionId"));
						// optString turns a JSON null into the text "null", which is mapped to an
						// empty remark here.
						if ("null".equals(jsonObjectReMarkEntity.optString("Remark"))) {
							papersAnalysisUserRemark.setRemark("");
						} else {
							papersAnalysisUserRemark.setRemark(jsonObjectReMarkEntity
									.optString("Remark"));
						}
						// The remark is stored before its image fields are set. Because the map
						// holds the same object, the setters below still show through it.
						hashMap.put("analysis__ReMark"
								+ papersAnalysisUserRemark.getQuestionId(),
								papersAnalysisUserRemark);
						JSONArray jsonArray2 = jsonObjectReMarkEntity
								.getJSONArray("UserQuestionNoteImgEntities");
						if (jsonArray2.length() != 0) {
							String strIds = "", strUrls = "";
							for (int length = 0; length < jsonArray2.length(); length++) {
								papersAnalysisUserRemark
										.setReMarkId(jsonArray2
												.getJSONObject(length).getInt(
														"RemarkId"));
								strIds += jsonArray2.getJSONObject(length)
										.getInt("ImgId") + ",";
								String imgPath = jsonArray2.getJSONObject(length)
										.getString("ImgPath");
								if (imgPath.startsWith("http://")) {
									strUrls += imgPath + ",";
								}
							}
							// Drops the trailing comma: ids 101 and 102 build "101,102," (8
							// characters), which becomes "101,102".
							if (strIds.length() > 5) {
								strIds = strIds.substring(0, strIds.length() - 1);
							}
							if (strUrls.length() > 5) {
								strUrls = strUrls
										.substring(0, strUrls.length() - 1);
							}
							papersAnalysisUserRemark.setListIds(strIds);
							papersAnalysisUserRemark.setListUrls(strUrls);
						}

					}

				}
			} else {
				error = jsonObject.optString("Msg");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends paras as the single property of a SOAP 1.1 GetNoteList call, with .NET-style encoding
	 * and the date marshaller registered, and returns the response's string form. Network and XML
	 * errors propagate to the caller.
	 */
	public String postListNote(String paras) throws IOException,
			XmlPullParserException {
		String strNamespace = "http://tempuri.org/";
		String strMethodName = "GetNoteList";
		String strSoapAction = strNamespace + strMethodName;

		SoapObject soapObject = new SoapObject(strNamespace, strMethodName);
		soapObject.addProperty("paras", paras);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		new MarshalDate().register(envelope);
		envelope.dotNet = true;
		envelope.bodyOut = soapObject;
		envelope.setOutputSoapObject(soapObject);

		AndroidHttpTransport hts = new AndroidHttpTransport(
				ExamApplication.url_api566 + "/tiku/UploadImage.asmx");
		hts.call(strSoapAction, envelope);
		Object response = envelope.getResponse();
		return response.toString();
	}
}
