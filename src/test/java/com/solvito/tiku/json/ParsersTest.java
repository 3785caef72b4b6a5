/*
 * Runs each parser over literal JSON replies and checks what comes back. Most parsers return a
 * HashMap whose values are read back by key and cast to typed lists, which is why unchecked
 * warnings are suppressed. Others return a list, a boolean or a string array, or fill a map the
 * caller passes in. Several replies are nested trees, so the children, levels and parent links the
 * parsers build are checked as well as flat fields. Most tests also feed a reply that fails its
 * status check or is not JSON, and expect null, false or an empty list instead of an exception.
 */
package com.solvito.tiku.json;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.tiku.info.AccountInfo;
import com.solvito.tiku.info.BuyMenusInfo;
import com.solvito.tiku.info.NoteTreeElementInfo;
import com.solvito.tiku.info.PaperAnswerCartInfo;
import com.solvito.tiku.info.PapersAnalysisUserRemark;
import com.solvito.tiku.info.PapersReportInfo;
import com.solvito.tiku.info.SearchSubjectInfo;
import com.solvito.tiku.info.TreeElementInfo;
import com.solvito.tiku.info.TreeElementReportExamInfo;
import com.solvito.test.AppTestRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The parsers of com.solvito.tiku.json: the keys they read, their status checks and the maps they fill. */
@RunWith(AppTestRunner.class)
@Config(application = android.app.Application.class)
@SuppressWarnings("unchecked")
public class ParsersTest {

    @Test
    public void noteTreesReadTheWrappedResultWithChildrenUnderTheListKey() {
        String errors = "{\"GetErrorResult\":{\"S\":\"1\",\"ErrorList\":[{\"ExamSiteId\":7,\"ExamSiteName\":\"第一章\","
                + "\"SiteLevel\":1,\"UserTotalQuestions\":3,\"FavorCount\":9,\"ErrorList\":[{\"ExamSiteId\":8,"
                + "\"SiteLevel\":2,\"UserTotalQuestions\":2,\"ErrorCount\":2}]}]}}";
        // The first constructor argument names the wrapping object and the second the list key,
        // which is reused for the children. The tree comes back under SpecialFirstList.
        List<NoteTreeElementInfo> tree = (List<NoteTreeElementInfo>) new NoteTopicParser("GetErrorResult", "ErrorList")
                .parser(errors).get("SpecialFirstList");
        NoteTreeElementInfo chapter = tree.get(0);
        assertEquals(7, chapter.ExamSiteId);
        assertEquals(3, chapter.UserTotalQuestions);
        assertTrue(chapter.isHasChild());
        NoteTreeElementInfo site = chapter.getChildList().get(0);
        assertEquals(8, site.ExamSiteId);
        // The child's SiteLevel is 2 but getLevel gives 1, so the level is not copied from
        // SiteLevel.
        assertEquals(1, site.getLevel());
        assertEquals(2, site.ErrorCount);
        assertFalse(site.isHasChild());

        // Favourites count their questions under "FavorCount".
        String favors = errors.replace("GetErrorResult", "GetFavorResult");
        // The JSON differs only in the wrapper name, so getting 9 rather than 3 shows that
        // parserCollect reads FavorCount where parser reads UserTotalQuestions.
        tree = (List<NoteTreeElementInfo>) new NoteTopicParser("GetFavorResult", "ErrorList")
                .parserCollect(favors).get("SpecialFirstList");
        assertEquals(9, tree.get(0).UserTotalQuestions);

        // The textbook lists are not wrapped.
        String textbook = "{\"S\":\"1\",\"FavorList\":[{\"ExamSiteId\":3,\"IsFree\":1,\"BuyState\":0,\"ErrorCount\":4}]}";
        // parse reads S and the list at the top level and returns the tree under ErrorTextBook.
        tree = (List<NoteTreeElementInfo>) new ErrorTextBookParser("FavorList").parse(textbook).get("ErrorTextBook");
        assertEquals(1, tree.get(0).IsFree);
        assertEquals(4, tree.get(0).ErrorCount);

        NoteTopicParser failing = new NoteTopicParser("GetErrorResult", "ErrorList");
        // An S of 0 gives null and keeps Msg for getError.
        assertNull(failing.parser("{\"GetErrorResult\":{\"S\":\"0\",\"Msg\":\"未登录\"}}"));
        assertEquals("未登录", failing.getError());
        // A reply without the GetErrorResult object also gives null.
        assertNull(failing.parser("{\"S\":\"1\",\"ErrorList\":[]}"));
        // Text that is not JSON gives null rather than an exception.
        assertNull(new ErrorTextBookParser("ErrorList").parse("not json"));
    }

    @Test
    public void textbookFavouritesCountTheirQuestionsUnderFavorCount() {
        String favors = "{\"S\":\"1\",\"FavorList\":[{\"ExamSiteId\":3,\"FavorCount\":5,\"FavorList\":[{\"ExamSiteId\":4,\"FavorCount\":2}]}]}";
        List<NoteTreeElementInfo> tree = (List<NoteTreeElementInfo>) new ErrorTextBookParser("FavorList").parse(favors).get("ErrorTextBook");
        // The chapter and its child both take FavorCount, so the count is read at both levels.
        assertEquals(5, tree.get(0).UserTotalQuestions);
        assertEquals(2, tree.get(0).getChildList().get(0).UserTotalQuestions);
    }

    @Test
    public void practiceTreesCheckTheirOwnStatusKeyAndAlwaysGiveTheLastSite() {
        String tree = "\"SiteQuestionUserList\":[{\"ExamSiteId\":1,\"ExamSiteName\":\"A\",\"TotalQuestions\":10,"
                + "\"BuyState\":0,\"SiteQuestionUserList\":[{\"ExamSiteId\":2,\"StarCount\":3}]}]";
        SpacialExamInfoParser parser = new SpacialExamInfoParser();
        // parser needs a MsgCode of 1 and stores the question totals as ints.
        HashMap<String, Object> smart = parser.parser("{\"MsgCode\":1,\"TotalQuestionCount\":10,"
                + "\"TotalUserQuestionCount\":4," + tree + "}");
        assertEquals(10, smart.get("TotalQuestionCount"));
        assertEquals(4, smart.get("TotalUserQuestionCount"));
        // No last site in the reply: 0, so the screens offer no "continue".
        assertEquals(0, smart.get("ExamSiteId"));
        TreeElementInfo first = ((List<TreeElementInfo>) smart.get("SpecialFirstList")).get(0);
        TreeElementInfo child = first.getChildList().get(0);
        // Each child keeps a reference to the very same parent object, and as the only child it is
        // also the last sibling.
        assertSame(first, child.getParent());
        assertEquals(1, child.getLevel());
        // The reply's StarCount comes back through getStartCount.
        assertEquals(3, child.getStartCount());
        assertTrue(child.isLastSibling());

        // parser() wants "MsgCode" 1, parserS() "S" "1".
        assertNull(parser.parser("{\"S\":\"1\"," + tree + "}"));
        HashMap<String, Object> sites = parser.parserS("{\"S\":\"1\",\"ExamSiteId\":2,\"ExamSiteName\":\"B\"," + tree + "}");
        // parserS takes the last site from ExamSiteId and ExamSiteName.
        assertEquals(2, sites.get("ExamSiteId"));
        assertEquals("B", sites.get("ExamSiteName"));

        // A textbook's chapters; a bought textbook has every chapter bought.
        String book = "{\"S\":\"1\",\"ChapterSiteList\":[{\"ExamSiteId\":5,\"BuyState\":0,\"ChapterSiteList\":[{\"ExamSiteId\":6}]}]}";
        // parserAsyncShuaTi reads ChapterSiteList and keeps BuyState 0. SyncBuyParser gives 1 to
        // the chapter and also to its child, which has no BuyState in the reply.
        TreeElementInfo chapter = ((List<TreeElementInfo>) parser.parserAsyncShuaTi(book).get("SpecialFirstList")).get(0);
        assertEquals(0, chapter.getBuyState());
        chapter = ((List<TreeElementInfo>) new SyncBuyParser().parserAsyncShuaTi(book).get("SpecialFirstList")).get(0);
        assertEquals(1, chapter.getBuyState());
        assertEquals(1, chapter.getChildList().get(0).getBuyState());
    }

    @Test
    public void paperReportGroupsTheAnswerSheetByQuestionTypeInPaperOrder() {
        String report = "{\"MsgCode\":1,\"S\":\"1\",\"CreateDate\":\"2024-05-01\",\"UserScore\":\"61.5\","
                + "\"PaperTotalScore\":\"100\",\"BeatCount\":\"0.25\",\"RightRatio\":\"0.6\",\"TotalCount\":3,"
                + "\"AnswerCardList\":["
                + "{\"QuestionId\":\"a\",\"QuestionNumber\":1,\"QuestionState\":1,\"QuestionTypeId\":20},"
                + "{\"QuestionId\":\"b\",\"QuestionNumber\":2,\"QuestionState\":-1,\"QuestionTypeId\":10},"
                + "{\"QuestionId\":\"c\",\"QuestionNumber\":3,\"QuestionState\":0,\"QuestionTypeId\":20}],"
                + "\"CapabilityReportList\":[],\"ExerciseReportList\":[]}";
        // The cards arrive with types 20, 10, 20, and ParentList starts with the group holding a
        // and c. So groups follow the type of the first card, and that group keeps the cards in
        // reply order.
        HashMap<String, Object> map = new PapersReportParser().parser(report);
        PapersReportInfo info = (PapersReportInfo) map.get("PapersReportInfo");
        // Scores and ratios stay strings, while TotalCount is an int.
        assertEquals("61.5", info.getUserScore());
        assertEquals("0.25", info.getBeatCount());
        assertEquals(3, info.getTotalCount());
        assertEquals(Arrays.asList("多选题", "单选题"), map.get("ParentList"));
        List<PaperAnswerCartInfo> multi = ((Map<String, List<PaperAnswerCartInfo>>) map.get("PaperAnswerCartMap")).get("多选题");
        assertEquals("c", multi.get(1).qustionId);
        // Card c is third in the reply with QuestionNumber 3 and gets position 2, so positions
        // count from 0.
        assertEquals(2, multi.get(1).postionInPaper);

        // A MsgCode of 1 is not enough: S 0 still gives null.
        assertNull(new PapersReportParser().parser("{\"MsgCode\":1,\"S\":\"0\",\"Msg\":\"x\"}"));
    }

    @Test
    public void weeklyReportGroupsTheAnswerSheetBySection() {
        String report = "{\"S\":\"1\",\"UserTotalCount\":40,\"MaxRightQuestions\":9,\"ExerciseReportList\":["
                + "{\"ExerciseName\":\"言语\",\"TotalCount\":2,\"RightQuestions\":1,\"AnswerCardList\":["
                + "{\"QuestionId\":\"q1\",\"QuestionNumber\":1,\"QuestionState\":1},{\"QuestionId\":\"q2\",\"QuestionNumber\":2,\"QuestionState\":-1}]},"
                + "{\"ExerciseName\":\"数量\",\"TotalCount\":1,\"AnswerCardList\":[{\"QuestionId\":\"q3\",\"QuestionNumber\":3}]}]}";
        HashMap<String, Object> map = new ZZCPapersReportParser().parser(report);
        assertEquals(40, ((PapersReportInfo) map.get("PapersReportInfo")).UserTotalCount);
        // Here ParentList holds one map per section, each keyed by ExerciseName.
        List<Map<String, TreeElementReportExamInfo>> groups = (List<Map<String, TreeElementReportExamInfo>>) map.get("ParentList");
        assertEquals(2, groups.size());
        assertEquals(1, groups.get(0).get("言语").getRightQuestions());
        List<PaperAnswerCartInfo> cells = ((Map<String, List<PaperAnswerCartInfo>>) map.get("PaperAnswerCartMap")).get("数量");
        assertEquals("q3", cells.get(0).qustionId);
        // q3 gets position 2, its place across both sections counted from 0, not its place within
        // its own section.
        assertEquals(2, cells.get(0).postionInPaper);
        // S given as the number 0 also gives null.
        assertNull(new ZZCPapersReportParser().parser("{\"S\":0}"));
    }

    @Test
    public void listRepliesAndTheirFailures() throws Exception {
        List<BuyMenusInfo> menus = new BuyMenusInfoParse().parser(
                "{\"S\":\"1\",\"BuyMenus\":[{\"ItemId\":5,\"ItemType\":30,\"ItemName\":\"章节课\"}]}");
        assertEquals(30, menus.get(0).getItemType());
        assertEquals(5, menus.get(0).getItemId());
        assertNull(new BuyMenusInfoParse().parser("{\"S\":\"0\"}"));

        HashMap<String, Object> found = new SearchSubjectInfoParser().parser(
                "{\"S\":\"1\",\"TotalCount\":21,\"QuestionList\":[{\"QuestionId\":\"88\",\"QuestionTitle\":\"题干\"}]}");
        // TotalCount is stored as an Integer, hence the boxed expected value.
        assertEquals(Integer.valueOf(21), found.get("TotalCount"));
        assertEquals("88", ((List<SearchSubjectInfo>) found.get("SearchInfoList")).get(0).getQuestionId());

        // MsgCode 1 keeps both gifts even though the second has no Price. MsgCode 0 gives an empty
        // list, not null.
        assertEquals(2, GiftPanelParse.parser("{\"MsgCode\":1,\"GiftList\":[{\"GiftId\":1,\"Price\":10},{\"GiftId\":2}]}").size());
        assertTrue(GiftPanelParse.parser("{\"MsgCode\":0,\"GiftList\":[{\"GiftId\":1}]}").isEmpty());

        // Collect replies reduce to a boolean taken from S.
        assertTrue(new SingleQuestionCollectParser().parser("{\"S\":\"1\"}"));
        assertFalse(new SingleQuestionCollectParser().parser("{\"S\":\"0\",\"Msg\":\"失败\"}"));

        // When ret is 0, the array holds the nickname, the figure URL and the gender, in that
        // order. A ret of 100030 gives null.
        assertArrayEquals(new String[] { "小明", "http://q/1", "男" }, QQLoginParser.parse(new JSONObject(
                "{\"ret\":0,\"nickname\":\"小明\",\"figureurl_qq_1\":\"http://q/1\",\"gender\":\"男\"}")));
        assertNull(QQLoginParser.parse(new JSONObject("{\"ret\":100030}")));
    }

    @Test
    public void notePicturesOfTheDynamicDataComeBackAsLists() {
        String dynamic = "{\"MsgCode\":1,\"S\":\"1\",\"List\":[{\"RealQuestionId\":\"9\",\"QuestionId\":\"9\",\"IsFavor\":1,"
                + "\"QuestionStatisticsEntity\":null,\"UserAnswerEntity\":null,\"UserQuestionReMarkEntity\":{\"Remark\":\"记\","
                + "\"UserQuestionNoteImgEntities\":[{\"RemarkId\":4,\"ImgId\":12,\"ImgPath\":\"http://i/1.png\"},"
                + "{\"RemarkId\":4,\"ImgId\":34,\"ImgPath\":\"http://i/2.png\"}]}}]}";
        HashMap<String, Object> map = new HashMap<String, Object>();
        // The parser fills the map it is given rather than returning one, and the third map is
        // passed in empty.
        new DynamicDataParser().parser(dynamic, map, new HashMap<String, Integer>());
        // The remark is stored under analysis__ReMark followed by the QuestionId, here 9. Null
        // statistics and answer entities do not stop the parse.
        PapersAnalysisUserRemark remark = (PapersAnalysisUserRemark) map.get("analysis__ReMark9");
        // Image ids and paths come back as two lists in reply order.
        assertEquals(Arrays.asList(12, 34), remark.getListIds());
        assertEquals(Arrays.asList("http://i/1.png", "http://i/2.png"), remark.getListUrls());
        // The remark object has no RemarkId of its own, so the 4 comes from its image entries.
        assertEquals(4, remark.getReMarkId());
    }

    @Test
    @Config(application = ExamApplication.class)
    public void userInfoTakesOverOnlyTheKeysTheReplyCarries() {
        AccountInfo account = new AccountInfo();
        account.nickName = "旧";
        account.userScore = 5;
        ExamApplication.setAccountInfo(account);

        assertTrue(UserInfoParser.parser("{\"MsgCode\":1,\"NickName\":\"新\",\"VipLevel\":2}"));
        assertEquals("新", ExamApplication.getAccountInfo().nickName);
        assertEquals(2, ExamApplication.getAccountInfo().VipLevel);
        // userScore has no key in the reply, so it keeps its 5.
        assertEquals(5, ExamApplication.getAccountInfo().userScore);

        // A MsgCode of 0 gives false and leaves the nickname set by the earlier reply.
        assertFalse(UserInfoParser.parser("{\"MsgCode\":0,\"NickName\":\"x\"}"));
        assertEquals("新", ExamApplication.getAccountInfo().nickName);
    }
}
