/*
 * Turns a paper's JSON reply into one flat HashMap of model objects, keyed by fixed prefixes
 * joined to ids or to the objects' toString() values. parser walks the reply from the top down:
 * the paper entity, then each section in TKQuestionsBasicEntityList, then each section's
 * questions, and for each question its key-value content, user answer, exam sites, statistics,
 * chapter sites and answer. It then adds the context questions and the user's saved exam progress.
 * A status other than "1" leaves a message for getError() and returns an empty map, while empty
 * input or any thrown exception returns null.
 */
package com.solvito.tiku.json;

import android.text.TextUtils;

import com.solvito.tiku.info.ContextQuestionsInfo;
import com.solvito.tiku.info.PaperDaTiInfo;
import com.solvito.tiku.info.PaperExamSitesInfo;
import com.solvito.tiku.info.PaperInfo;
import com.solvito.tiku.info.PaperQuestionKeyValueInfo;
import com.solvito.tiku.info.PaperQuestionsAnswerInfo;
import com.solvito.tiku.info.PaperXiaoTiInfo;
import com.solvito.tiku.info.PapersAnalysisStatisticInfo;
import com.solvito.tiku.info.PapersAnalysisUserAnswerInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no state between calls except error, which is only ever written, never cleared, so a later
 * successful parse leaves the previous failure message in place.
 */
public class PaperInfoParser {
	
	
	private String TAG = PaperInfoParser.class.getSimpleName();
	/**
	 * Set only when the reply's "S" status is not "1", from its "Msg" value; JSON errors caught
	 * below do not touch it.
	 */
	private String error ;

	/**
	 * Meaningful only after parser returned an empty map; after a null result it still holds
	 * whatever an earlier failed call stored, or null.
	 */
	public String getError() {
		return error;
	}



	/**
	 * Returns null for empty input or on any exception, an empty map when the server status is not
	 * "1", and otherwise the filled map; the map's values are of mixed types, so callers must cast
	 * by key.
	 */
	public HashMap<String, Object>  parser(String returnData,String parserMark){	
		
		
		// TextUtils.isEmpty treats both null and "" as empty, so neither reaches the JSON
		// constructor.
		if(TextUtils.isEmpty(returnData)){
			
			return null;
		}
		else{
			try{
		
				HashMap<String, Object> data = new HashMap<String, Object>();
				
				JSONObject json = new JSONObject(returnData);
				
				// isNull is true when "MsgCode" is absent or JSON null; the payload is then
				// expected one level down under parserMark, e.g. {"X":{"S":"1",...}} with
				// parserMark "X". If that key is missing, json becomes null and the next line
				// throws, so the catch returns null.
				if(json.isNull("MsgCode")){
					json = json.optJSONObject(parserMark);
				}
				
				String state = json.optString("S");
				
				// optString turns a numeric 1 into "1" as well, so both string and number status
				// values pass; a missing "S" gives "" and counts as failure.
				if(!("1").equals(state)){
					// Falls through to return the still-empty data map, which is how callers tell
					// a server-reported failure apart from a parse failure (null).
					error = json.optString("Msg");	
				}
				else{
					PaperInfo paperInfo = new PaperInfo();
					// PaperEntity is required: if it is absent, jsonPaper is null and the first
					// optInt throws, so the whole parse returns null.
					JSONObject jsonPaper = json.optJSONObject("PaperEntity");
					paperInfo.setPaperId(jsonPaper.optInt("PaperId"));
					paperInfo.setPaperName(jsonPaper.optString("PaperName"));
					paperInfo.setScore(jsonPaper.optInt("Score"));
					paperInfo.setExamDuration(jsonPaper.optInt("ExamDuration"));
					paperInfo.setAreaId(jsonPaper.optInt("AreaId"));
					paperInfo.setIsRecommend(jsonPaper.optInt("IsRecommend"));
					paperInfo.setDifficultyFactor(jsonPaper.optString("DifficultyFactor"));
					paperInfo.setExamUserCount(jsonPaper.optInt("ExamUserCount"));
					paperInfo.setAverage(jsonPaper.optInt("Average"));
					paperInfo.setIsGenerate(jsonPaper.optInt("IsGenerate"));
					paperInfo.setQuestionsCount(jsonPaper.optInt("QuestionsCount"));
					paperInfo.setFinishCount(jsonPaper.optInt("FinishCount"));
					paperInfo.setUnFinishCount(jsonPaper.optInt("UnFinishCount"));
				
					
					
					// getJSONArray throws when the key is missing or not an array, so a paper
					// without this section list fails as a whole; an empty array just gives an
					// empty section list.
					JSONArray jsonArrayPaperDaTiInfo = jsonPaper.getJSONArray("TKQuestionsBasicEntityList");
					List<PaperDaTiInfo> paperDaTiInfoList = new ArrayList<PaperDaTiInfo>();
					for(int iDaTi = 0,iDaTiEnd = jsonArrayPaperDaTiInfo.length();iDaTi<iDaTiEnd;iDaTi++){
						JSONObject jSONObjectDaTiInfo = jsonArrayPaperDaTiInfo.getJSONObject(iDaTi);
						PaperDaTiInfo paperDaTiInfo = new PaperDaTiInfo();
						paperDaTiInfo.setIsGenerate(jSONObjectDaTiInfo.optInt("IsGenerate"));
						paperDaTiInfo.setIsRandom(jSONObjectDaTiInfo.optInt("IsRandom"));
						paperDaTiInfo.setPaperId(jSONObjectDaTiInfo.optInt("PaperId"));
						paperDaTiInfo.setPaperName(jSONObjectDaTiInfo.optString("PaperName"));
						paperDaTiInfo.setQuantity(jSONObjectDaTiInfo.optInt("Quantity"));
						paperDaTiInfo.setQuestionBasicId(jSONObjectDaTiInfo.optInt("QuestionBasicId"));
						paperDaTiInfo.setQuestionDescription(jSONObjectDaTiInfo.optString("QuestionDescription"));
						paperDaTiInfo.setQuestionTitle(jSONObjectDaTiInfo.optString("QuestionTitle"));
						paperDaTiInfo.setQuestionTypeId(jSONObjectDaTiInfo.optInt("QuestionTypeId"));
						paperDaTiInfo.setSubjectId(jSONObjectDaTiInfo.optInt("SubjectId"));
						paperDaTiInfo.setSubjectName(jSONObjectDaTiInfo.optString("SubjectName"));
						
						
                        
						// Only an absent key falls back: with no ShortTitle and QuestionTitle
						// "Part A", the short title becomes "Part A", but a present empty
						// ShortTitle stays empty.
						if(jSONObjectDaTiInfo.has("ShortTitle")){
							paperDaTiInfo.setShortTitle(jSONObjectDaTiInfo.optString("ShortTitle"));
						}else{
							paperDaTiInfo.setShortTitle(paperDaTiInfo.getQuestionTitle());
						}
						
						
						
						
						// Each section must carry QuestionsEntityList as an array, or the whole
						// parse fails.
						JSONArray jesonArrayPaperXiaoDi = jSONObjectDaTiInfo.getJSONArray("QuestionsEntityList");
						List<PaperXiaoTiInfo> paperXiaoTiInfoList = new ArrayList<PaperXiaoTiInfo>();
						
						for(int iXiaoTi = 0,iXiaoTiEnd = jesonArrayPaperXiaoDi.length();iXiaoTi<iXiaoTiEnd;iXiaoTi++){
							JSONObject jsoNObjectXiaoTi = jesonArrayPaperXiaoDi.getJSONObject(iXiaoTi);
							PaperXiaoTiInfo paperXiaoTiInfo = new  PaperXiaoTiInfo ();
							paperXiaoTiInfo.setAnswerCount(jsoNObjectXiaoTi.optInt("AnswerCount"));
							paperXiaoTiInfo.setAnswerErrorCount(jsoNObjectXiaoTi.optInt("AnswerErrorCount"));
							paperXiaoTiInfo.setContextQuestionId(jsoNObjectXiaoTi.optInt("ContextQuestionId"));
							paperXiaoTiInfo.setDifficultyFactor(jsoNObjectXiaoTi.optString("DifficultyFactor"));
							paperXiaoTiInfo.setErrorScore(jsoNObjectXiaoTi.optString("ErrorScore"));
							paperXiaoTiInfo.setFormatContent(jsoNObjectXiaoTi.optString("FormatContent"));
							
							List<String> formatImages = new ArrayList<String>();
							// FormatImages is required on every question; an empty array yields an
							// empty list rather than null.
							JSONArray jSONArrayImages = jsoNObjectXiaoTi.getJSONArray("FormatImages");
							for(int iImages = 0,iImagesEnd = jSONArrayImages.length();iImages<iImagesEnd;iImages++){
								formatImages.add(jSONArrayImages.getString(iImages));
							}
							
							paperXiaoTiInfo.setFormatImages(formatImages);
							paperXiaoTiInfo.setIsFavor(jsoNObjectXiaoTi.optInt("IsFavor"));
							paperXiaoTiInfo.setIsRandom(jsoNObjectXiaoTi.optInt("IsRandom"));
							paperXiaoTiInfo.setIsRemark(jsoNObjectXiaoTi.optInt("IsRemark"));
							paperXiaoTiInfo.setOrderNumber(jsoNObjectXiaoTi.optInt("OrderNumber"));
							paperXiaoTiInfo.setPaperId(jsoNObjectXiaoTi.optInt("PaperId"));
							paperXiaoTiInfo.setQuestionId(jsoNObjectXiaoTi.optString("QuestionId"));
							paperXiaoTiInfo.setQuestionScore(jsoNObjectXiaoTi.optString("QuestionScore"));
							paperXiaoTiInfo.setQuestionTypeId(jsoNObjectXiaoTi.optInt("QuestionTypeId"));
							paperXiaoTiInfo.setRealOrderNumber(jsoNObjectXiaoTi.optInt("RealOrderNumber"));
							paperXiaoTiInfo.setRealPaperId(jsoNObjectXiaoTi.optInt("RealPaperId"));
							paperXiaoTiInfo.setRealPaperName(jsoNObjectXiaoTi.optString("RealPaperName"));
							paperXiaoTiInfo.setRealQuestionId(jsoNObjectXiaoTi.optString("RealQuestionId"));
							paperXiaoTiInfo.setIsToll(jsoNObjectXiaoTi.optInt("IsToll"));
                            paperXiaoTiInfo.setExamPaperType(jsoNObjectXiaoTi.optInt("ExamPaperType"));
                            paperXiaoTiInfo.setIsAudio(jsoNObjectXiaoTi.optInt("IsAudio"));
                            paperXiaoTiInfo.setAudioEnd(jsoNObjectXiaoTi.optString("AudioEnd"));
                            paperXiaoTiInfo.setAudioStart(jsoNObjectXiaoTi.optString("AudioStart"));
                            paperXiaoTiInfo.setAudioUrl(jsoNObjectXiaoTi.optString("AudioUrl"));

                            
                            
                            
                            
							// Each question copies its section's title and short title, taken
							// after the ShortTitle fallback above, so a section without ShortTitle
							// still passes its full title down.
							paperXiaoTiInfo.setQuestionTitle(paperDaTiInfo
									.getQuestionTitle());
                            paperXiaoTiInfo.setShortTitle(paperDaTiInfo.getShortTitle());

							
							
							// QuestionContentKeyValue is required; each entry also gets the
							// question's id and type, so the QuestionId and QuestionTypeId setters
							// above must run before this loop.
							List<PaperQuestionKeyValueInfo> PaperQuestionKeyValueInfoList = new ArrayList<PaperQuestionKeyValueInfo>();
							
							JSONArray jsoNArrayKeyValue = jsoNObjectXiaoTi.getJSONArray("QuestionContentKeyValue");
							
							for(int iKeyValue = 0,iKeyValueEnd = jsoNArrayKeyValue.length();iKeyValue<iKeyValueEnd;iKeyValue++){
								
								JSONObject jsoNObjectKeyValue = jsoNArrayKeyValue.getJSONObject(iKeyValue);
								
								PaperQuestionKeyValueInfo paperQuestionKeyValueInfo = new PaperQuestionKeyValueInfo();
								
								paperQuestionKeyValueInfo.setKey(jsoNObjectKeyValue.optString("Key"));
								paperQuestionKeyValueInfo.setValue(jsoNObjectKeyValue.optString("Value"));
								paperQuestionKeyValueInfo.setQuestionID(paperXiaoTiInfo.getQuestionId());
								paperQuestionKeyValueInfo.setQuestionType(paperXiaoTiInfo.getQuestionTypeId());
								
								PaperQuestionKeyValueInfoList.add(paperQuestionKeyValueInfo);
							}
							
							// Keyed by the question object's toString(), so lookups must use that
							// same string value; the section list and answer entries below use the
							// same scheme.
							data.put("key_value"+paperXiaoTiInfo.toString(), PaperQuestionKeyValueInfoList);
							
							
						
							
                            PapersAnalysisUserAnswerInfo papersAnalysisUserAnswerInfo = new PapersAnalysisUserAnswerInfo();
                            // Two checks are needed: has() skips a missing key, and getString
                            // returns the text "null" for a JSON null, which would make
                            // getJSONObject throw.
                            if (jsoNObjectXiaoTi.has("UserAnswerEntity")
                                    && !jsoNObjectXiaoTi.getString("UserAnswerEntity").equals("null")) {
                                JSONObject jsoNArrayUserAnswerEntity = jsoNObjectXiaoTi.getJSONObject("UserAnswerEntity");
                                if (jsoNArrayUserAnswerEntity != null) {
                                    papersAnalysisUserAnswerInfo
                                            .setAnswerDuration(jsoNArrayUserAnswerEntity
                                                    .optInt("AnswerDuration"));
                                    papersAnalysisUserAnswerInfo
                                            .setIsState(jsoNArrayUserAnswerEntity
                                                    .optInt("IsState"));
                                    papersAnalysisUserAnswerInfo
                                            .setQuestionId(jsoNArrayUserAnswerEntity.optString("QuestionId"));
                                    papersAnalysisUserAnswerInfo
                                            .setRealQuesttionId(jsoNArrayUserAnswerEntity.optString("RealQuestionId"));
                                    papersAnalysisUserAnswerInfo
                                            .setUserAnswer(jsoNArrayUserAnswerEntity
                                                    .optString("UserAnswer"));
                                    // Keyed by the answer entity's RealQuestionId, not the
                                    // question's QuestionId, and stored only when the entity is
                                    // present; the empty object made above is otherwise dropped.
                                    data.put("analysis__UserAnswer"
                                            + papersAnalysisUserAnswerInfo.getRealQuesttionId(),
                                            papersAnalysisUserAnswerInfo);
                                }
                            }
                             
							
							List<PaperExamSitesInfo> PaperExamSitesInfoList =  new ArrayList<PaperExamSitesInfo>();
							
							// Unlike the chapter sites below, this key is required: getString
							// throws if ExamSitesEntityList is missing, failing the whole parse. A
							// JSON null gives an empty list that is still stored.
							if(!jsoNObjectXiaoTi.getString("ExamSitesEntityList").equals("null")){
								JSONArray jsoNArrayExamSites = jsoNObjectXiaoTi.getJSONArray("ExamSitesEntityList");
								for(int iExamSites = 0,iExamSitesEnd = jsoNArrayExamSites.length();iExamSites<iExamSitesEnd;iExamSites++){
									JSONObject jsoNObjectExamSites = jsoNArrayExamSites.getJSONObject(iExamSites);
									PaperExamSitesInfo paperExamSitesInfo = new PaperExamSitesInfo();
									paperExamSitesInfo.setExamFrequency(jsoNObjectExamSites.optInt("ExamFrequency"));
									paperExamSitesInfo.setExamParentId(jsoNObjectExamSites.optInt("ExamParentId"));
									paperExamSitesInfo.setExamSiteId(jsoNObjectExamSites.optInt("ExamSiteId"));
									// ExamSiteName uses getString, so a site without a name aborts
									// the parse, while the numeric fields default to 0.
									paperExamSitesInfo.setExamSiteName(jsoNObjectExamSites.getString("ExamSiteName"));
									PaperExamSitesInfoList.add(paperExamSitesInfo);
								}
							}
							data.put("exam_sites"+paperXiaoTiInfo.toString(), PaperExamSitesInfoList);
							// A statistics object is stored for every question, even when
							// QuestionStatisticsEntity is JSON null; the key is still required, as
							// getString throws without it.
							PapersAnalysisStatisticInfo papersAnalysisStatisticInfo = new PapersAnalysisStatisticInfo ();
							if(!jsoNObjectXiaoTi.getString("QuestionStatisticsEntity").equals("null")){
								JSONObject jesonObjectStatis = jsoNObjectXiaoTi.getJSONObject("QuestionStatisticsEntity");
								papersAnalysisStatisticInfo.setErrorItem(jesonObjectStatis.optString("ErrorItem"));
								papersAnalysisStatisticInfo.setQuestionId(jesonObjectStatis.optString("QuestionId"));
								papersAnalysisStatisticInfo.setQuestionStatisticId(jesonObjectStatis.optInt("QuestionStatisticId"));
								papersAnalysisStatisticInfo.setRightCount(jesonObjectStatis.optInt("RightCount"));
								papersAnalysisStatisticInfo.setTotalCount(jesonObjectStatis.optInt("TotalCount"));
								papersAnalysisStatisticInfo.setWrongCount(jesonObjectStatis.optInt("WrongCount"));
								papersAnalysisStatisticInfo.setAskCount(jesonObjectStatis.optInt("AskCount"));
							}
							// These lines run after the block above, so the question's own counts
							// and QuestionId win; e.g. a statistics QuestionId "7" inside a
							// question with QuestionId "5" ends up as "5", and the key becomes
							// "analysis__Statistics5".
							papersAnalysisStatisticInfo.setAnswerCount(paperXiaoTiInfo.getAnswerCount());
							papersAnalysisStatisticInfo.setAnswerErrorCount(paperXiaoTiInfo.getAnswerErrorCount());
							papersAnalysisStatisticInfo.setQuestionId(paperXiaoTiInfo.getQuestionId());
							data.put("analysis__Statistics"+papersAnalysisStatisticInfo.getQuestionId(), papersAnalysisStatisticInfo);
							
							
							
							
							
							
							List<PaperExamSitesInfo> SynBookPaperExamSitesInfoList =  new ArrayList<PaperExamSitesInfo>();
							// This key is optional: a missing or JSON null value leaves the list
							// empty, and the empty list is still stored for the question.
							if(jsoNObjectXiaoTi.has("ExamChapterSitesEntitiesList") && !jsoNObjectXiaoTi.getString("ExamChapterSitesEntitiesList").equals("null")){
							    JSONArray jsoNArraySynBookExamSites = jsoNObjectXiaoTi.getJSONArray("ExamChapterSitesEntitiesList");
							    for(int i=0;i<jsoNArraySynBookExamSites.length();i++){
							        // The value must be an array of arrays; each element is read
							        // with getJSONArray, so a flat list of site objects throws and
							        // fails the parse.
							        JSONArray jsoNArraySynBookChild = jsoNArraySynBookExamSites.getJSONArray(i);
							        // The views show this list as one path of sites, so each inner
							        // array that has sites replaces it: the last such array's sites
							        // survive, and an empty inner array keeps them.
							        if(jsoNArraySynBookChild.length()>0){
							            SynBookPaperExamSitesInfoList.clear();;
							        }
							        for(int j=0;j<jsoNArraySynBookChild.length();j++){
							            JSONObject jsoNObjectExamSites = jsoNArraySynBookChild.getJSONObject(j);
	                                    PaperExamSitesInfo paperExamSitesInfo = new PaperExamSitesInfo();
	                                    paperExamSitesInfo.setExamFrequency(jsoNObjectExamSites.optInt("ExamFrequency"));
	                                    paperExamSitesInfo.setExamSiteId(jsoNObjectExamSites.optInt("ExamSiteId"));
	                                    paperExamSitesInfo.setExamSiteName(jsoNObjectExamSites.getString("ExamSiteName"));
	                                    SynBookPaperExamSitesInfoList.add(paperExamSitesInfo);
							        }
							    }
							}
						    
						    data.put("synBook_exam_sites"+paperXiaoTiInfo.toString(), SynBookPaperExamSitesInfoList);
						    
						    
							// Stored for every question; when QuestionsAnswerEntity is JSON null
							// the object stays unfilled. The key itself is required, as getString
							// throws without it.
							PaperQuestionsAnswerInfo paperQuestionsAnswerInfo = new PaperQuestionsAnswerInfo();
							if(!jsoNObjectXiaoTi.getString("QuestionsAnswerEntity").equals("null")){
								JSONObject jSONObjectAnswer = jsoNObjectXiaoTi.getJSONObject("QuestionsAnswerEntity");
								paperQuestionsAnswerInfo.setFormatContent(jSONObjectAnswer.optString("FormatContent"));
								paperQuestionsAnswerInfo.setVideoSrc(jSONObjectAnswer.optString("VideoSrc"));
								paperQuestionsAnswerInfo.setVId(jSONObjectAnswer.optString("VId"));
								List<String> AnswerArray = new ArrayList<String>();
								// Within a present answer entity, both AnswerArray and
								// FormatImages are required arrays.
								JSONArray  jSONArrayAnswer =jSONObjectAnswer.getJSONArray("AnswerArray");
								for(int iAnswer = 0,iAnswerEnd = jSONArrayAnswer.length();iAnswer<iAnswerEnd;iAnswer++){
									AnswerArray.add(jSONArrayAnswer.getString(iAnswer));
								}
								paperQuestionsAnswerInfo.setAnswerArray(AnswerArray);
								List<String> FormatImages = new ArrayList<String>();
								JSONArray jSONArraFormatImages = jSONObjectAnswer.getJSONArray("FormatImages");
								for(int iFormatImages = 0,iFormatImagesEnd = jSONArraFormatImages.length();iFormatImages<iFormatImagesEnd;iFormatImages++){
									FormatImages.add(jSONArraFormatImages.getString(iFormatImages));
								}
								paperQuestionsAnswerInfo.setFormatImages(FormatImages);
							}
							
							data.put("questions_answer"+paperXiaoTiInfo.toString(),paperQuestionsAnswerInfo);
							paperXiaoTiInfoList.add(paperXiaoTiInfo);
						}
						// The section's questions in reply order, keyed by the section object's
						// toString().
						data.put(paperDaTiInfo.toString(), paperXiaoTiInfoList);
						paperDaTiInfoList.add(paperDaTiInfo);
					}
					data.put("paperInfo",paperInfo);
					// The paper's section list, keyed by the paper object's toString(), alongside
					// the paper itself under the fixed key "paperInfo".
					data.put(paperInfo.toString(), paperDaTiInfoList);
					// The check reads the outer reply object, where optString gives "" for a
					// missing key, so the block runs unless that value is literally null there.
					// The array itself comes from PaperEntity and may be absent, which the loop's
					// null test turns into an empty list.
					if(!json.optString("TKContextQuestionsEntityList").equals("null")){
						
						JSONArray jsonArrayContextQuestions = jsonPaper.optJSONArray("TKContextQuestionsEntityList");
						
						List<ContextQuestionsInfo> contextQuestionsInfoList = new ArrayList<ContextQuestionsInfo>();
						
						for(int iContextQuestions = 0;jsonArrayContextQuestions != null && iContextQuestions<jsonArrayContextQuestions.length();iContextQuestions++){
							JSONObject jSONObjectContextQuestions = jsonArrayContextQuestions.getJSONObject(iContextQuestions);
							ContextQuestionsInfo contextQuestionsInfo = new ContextQuestionsInfo();
							contextQuestionsInfo.setContextId(jSONObjectContextQuestions.optInt("ContextId"));
							contextQuestionsInfo.setContextTitle(jSONObjectContextQuestions.optString("ContextTitle"));
							contextQuestionsInfo.setFormatContent(jSONObjectContextQuestions.optString("FormatContent"));
							
							// Each context question must carry a FormatImages array, or the parse
							// fails.
							JSONArray JSONArrayFormatImages = jSONObjectContextQuestions.getJSONArray("FormatImages");
							List<String> ImagesList = new ArrayList<String>();
							for(int iJSONArrayFormatImages = 0;iJSONArrayFormatImages<JSONArrayFormatImages.length();iJSONArrayFormatImages++){
								ImagesList.add(JSONArrayFormatImages.getString(iJSONArrayFormatImages));
							}
							contextQuestionsInfo.setFormatImages(ImagesList);
							contextQuestionsInfoList.add(contextQuestionsInfo);
							// Each context question is stored on its own under its ContextId, and
							// the full list under the PaperId, both with the same
							// "context_questions" prefix.
							data.put("context_questions"+contextQuestionsInfo.getContextId(), contextQuestionsInfo);
						}
						
						data.put("context_questions"+paperInfo.getPaperId() , contextQuestionsInfoList);
					}
					
					
					// optJSONObject returns null when the key is missing, JSON null or not an
					// object, and JSONObject.NULL.equals(null) is true, so the block is skipped in
					// those cases.
					JSONObject jSONObjectPaperUserAnswer = json.optJSONObject("UserExamPaperEntity");
					if(!JSONObject.NULL.equals(jSONObjectPaperUserAnswer)){
						// LastQuestionNumber defaults to 0 when absent, but UserExamPaperId and
						// TkUserAnswerEntityList are required and throw, making the whole parse
						// return null.
						data.put("LastQuestionNumber", jSONObjectPaperUserAnswer.optInt("LastQuestionNumber"));
						data.put("UserExamPaperId", jSONObjectPaperUserAnswer.getInt("UserExamPaperId"));
						JSONArray jsonArrayUserAnswer = jSONObjectPaperUserAnswer.getJSONArray("TkUserAnswerEntityList");
						for(int iUserAnser = 0,iUserAnswerEnd = jsonArrayUserAnswer.length();iUserAnser<iUserAnswerEnd;iUserAnser++){
							JSONObject jSONObjectAnswerList = jsonArrayUserAnswer.getJSONObject(iUserAnser);
							// Each saved answer is stored raw under its QuestionId, so its type
							// depends on the JSON value (string, number or JSONObject.NULL). A
							// repeated QuestionId keeps the later entry.
							data.put(jSONObjectAnswerList.getString("QuestionId"),jSONObjectAnswerList.get("UserAnswer"));
						}
						
						// Takes the position only from the last entry in array order; with three
						// answers whose last has QuestionNumber 7, PaperOrderNumber is 7. An empty
						// list leaves the key absent.
						if(jsonArrayUserAnswer!=null && jsonArrayUserAnswer.length() > 0){
						    
						    JSONObject jsb = jsonArrayUserAnswer.getJSONObject(jsonArrayUserAnswer.length()-1);
						    Integer PaperOrderNumber = jsb.getInt("QuestionNumber");
						    data.put("PaperOrderNumber", PaperOrderNumber);
						}
						
		               
					}
				}
				return data;
			}
			catch(Exception e){
				// Any failure, including JSON type errors and null dereferences from missing
				// objects, is printed only; error is not set, so getError() does not explain a
				// null result.
				e.printStackTrace();
			} 
		}
		// Reached only through the catch above, since every non-throwing path inside the try
		// returns data.
		return null;
			
	}
	
	
}
