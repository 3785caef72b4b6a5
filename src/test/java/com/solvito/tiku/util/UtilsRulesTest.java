/*
 * Pins the behaviour of the request and data helpers in Utils, HttpClientUtil, VipUtils and
 * SensitivewordFilter. Most tests are plain calls on fixed input. The multipart test starts a JDK
 * HttpServer on a free loopback port and records the Content-Type header and the body it receives.
 * VipUtils reads the static ExamApplication.VipPrivilege, so the @After hook clears it to keep one
 * test's membership out of the next.
 */
package com.solvito.tiku.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solvito.newer.tiku.ExamApplication;
import com.solvito.newer.tiku.bean.VipPrivilegeRes;
import com.solvito.test.AppTestRunner;
import com.solvito.tiku.info.PaperXiaoTiInfo;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The rules the requests, papers and memberships rest on. */
@RunWith(AppTestRunner.class)
public class UtilsRulesTest {

    @After
    public void reset() {
        ExamApplication.VipPrivilege = null;
    }

    @Test
    public void requestsCarryTheirSecureCodeAndEncodedUrls() {
        String code = Utils.buildSecureCode("GetReport");
        // The secure code is a query fragment made of a decimal Timestamp and a 32-character
        // lowercase hex SecureCode.
        Matcher m = Pattern.compile("^&Timestamp=(\\d+)&SecureCode=([0-9a-f]{32})$").matcher(code);
        assertTrue(code, m.matches());
        // Recomputes the SecureCode as the lowercase MD5 of the action name, the current user id
        // and the same timestamp, in that order, so any change to that order or to the hex case
        // fails here.
        assertEquals(Utils.md5EncryptStr("GetReport" + ExamApplication.getAccountInfo().userId + m.group(1), false),
                m.group(2));
        // The boolean picks the hex case of the digest: true gives uppercase, as this one for
        // 123456 shows, and false gives lowercase, as in the SecureCode pattern.
        assertEquals("E10ADC3949BA59ABBE56E057F20F883E", Utils.md5EncryptStr("123456", true));

        // getURL percent-encodes the non-ASCII characters as UTF-8 and the space as %20, not +. It
        // leaves the scheme, host, path, ?, & and = as they are.
        assertEquals("http://api.566.com/search?Key=%E4%BC%9A%E8%AE%A1%20%E5%AE%9E%E5%8A%A1&Page=1",
                Utils.getURL("http://api.566.com/search?Key=会计 实务&Page=1"));
    }

    @Test
    public void multipartFormReachesTheServerWithItsFieldsAndFile() throws Exception {
        final List<String> received = new ArrayList<String>();
        // Port 0 asks for any free port; the real port is read back from getAddress when the
        // action URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The handler runs on the server's thread and appends the header and then the body, so
        // received index 0 is the Content-Type and index 1 is the raw body.
        server.createContext("/ask", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                body.write(buffer, 0, len);
            }
            received.add(exchange.getRequestHeaders().getFirst("Content-Type"));
            received.add(body.toString("UTF-8"));
            byte[] reply = "{\"MsgCode\":1}".getBytes("UTF-8");
            // Passing the exact length sends a Content-Length instead of a chunked reply.
            exchange.sendResponseHeaders(200, reply.length);
            OutputStream out = exchange.getResponseBody();
            out.write(reply);
            out.close();
        });
        server.start();
        try {
            File picture = File.createTempFile("ask", ".jpg");
            FileOutputStream out = new FileOutputStream(picture);
            out.write("JPEGDATA".getBytes("UTF-8"));
            out.close();

            HttpClientUtil util = new HttpClientUtil();
            // MultipartForm is an inner class, so creating one needs an HttpClientUtil instance.
            HttpClientUtil.MultipartForm form = util.new MultipartForm();
            form.setAction("http://127.0.0.1:" + server.getAddress().getPort() + "/ask");
            form.addNormalField("AskContent", "第3题怎么做");
            form.addFileField("ImageFile1", picture);

            // submitForm returns the reply body as text. It has finished by now, so received is
            // already filled for the checks below.
            assertEquals("{\"MsgCode\":1}", HttpClientUtil.submitForm(form));
            assertTrue(received.get(0).startsWith("multipart/form-data; boundary="));
            String body = received.get(1);
            // Each field part is its name line, a blank line, the value and a CRLF, as
            // multipart/form-data lays it out.
            assertTrue(body, body.contains("name=\"AskContent\"\r\n\r\n第3题怎么做\r\n"));
            assertTrue(body, body.contains("name=\"ImageFile1\"; filename=\"" + picture.getName() + "\""));
            assertTrue(body, body.contains("JPEGDATA"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void answerSheetJsonCarriesTheAnswersByQuestion() throws Exception {
        List<PaperXiaoTiInfo> questions = new ArrayList<PaperXiaoTiInfo>();
        for (int i = 1; i <= 3; i++) {
            PaperXiaoTiInfo q = new PaperXiaoTiInfo();
            // QuestionIds are 101 to 103 and RealQuestionIds 901 to 903. Answers are keyed by
            // RealQuestionId, so 901 and 903 are answered and 902 is left blank.
            q.setQuestionId("" + (100 + i));
            q.setRealQuestionId("" + (900 + i));
            q.setOrderNumber(i);
            q.setQuestionTypeId(10);
            questions.add(q);
        }
        HashMap<String, Object> paper = new HashMap<String, Object>();
        paper.put("901", "A");
        paper.put("903", "C");

        // checkPaperAnswer is true here with 902 unanswered, and false once all three are answered
        // at the end.
        assertTrue(Utils.checkPaperAnswer(questions, paper));
        JSONObject entity = new JSONObject(Utils.getSubmitPapersJeson1(questions, paper));
        // LastQuestionNumber is 3, the highest order number. The answer list has one entry per
        // question, with an empty UserAnswer for the unanswered 902.
        assertEquals(3, entity.getInt("LastQuestionNumber"));
        JSONArray answers = entity.getJSONArray("TkUserAnswerEntityList");
        assertEquals(3, answers.length());
        assertEquals("A", answers.getJSONObject(0).getString("UserAnswer"));
        assertEquals("", answers.getJSONObject(1).getString("UserAnswer"));
        assertEquals("903", answers.getJSONObject(2).getString("RealQuestionId"));

        // Wraps the entity JSON under UserExamPaperEntity with paper id 55 and user exam paper id
        // 77; the false and 1 arguments are not checked here.
        JSONObject queued = new JSONObject(Utils.reGetSubmitPapersJeson(entity.toString(), 55, false, 1, "77"));
        assertEquals(55, queued.getInt("PaperId"));
        assertEquals("77", queued.getString("UserExamPaperId"));
        assertEquals(3, queued.getJSONObject("UserExamPaperEntity").getJSONArray("TkUserAnswerEntityList").length());

        paper.put("902", "B");
        assertFalse(Utils.checkPaperAnswer(questions, paper));
    }

    @Test
    public void liveChatIdsCarryTheVipLevel() {
        // getRealPrefixId folds VIP level 3 into the user id. getVIPleVels reads the level back as
        // 【VIP3】, and getEscapeUserID strips it to give the original number.
        long id = Long.parseLong(Utils.getRealPrefixId("13800000000", 3));
        assertEquals("【VIP3】", Utils.getVIPleVels(id));
        assertEquals(13800000000L, Utils.getEscapeUserID(id));
        // An id without the prefix reads as level 0 and comes back unchanged.
        assertEquals("【VIP0】", Utils.getVIPleVels(5566L));
        assertEquals(5566L, Utils.getEscapeUserID(5566L));
    }

    @Test
    public void datesRoundTripThroughTimestamps() {
        // date2TimeStamp gives seconds as a string and date2TimeStamp2 gives milliseconds as a
        // long, so one is the other times 1000. The round trip through timeStamp2Date gives back
        // the same wall-clock time.
        String seconds = Utils.date2TimeStamp("2024-05-01T08:30:00", "yyyy-MM-dd'T'HH:mm:ss");
        assertEquals("2024-05-01 08:30", Utils.timeStamp2Date(seconds, "yyyy-MM-dd HH:mm"));
        assertEquals(Long.parseLong(seconds) * 1000,
                Utils.date2TimeStamp2("2024-05-01T08:30:00", "yyyy-MM-dd'T'HH:mm:ss"));
        // Input that can't be parsed yields "0" and no exception.
        assertEquals("0", Utils.date2TimeStamp("not a date", "yyyy-MM-dd"));
    }

    @Test
    public void membershipComesOnlyFromTheServersAnswer() {
        ExamApplication.VipPrivilege = null;
        // With no server answer stored, every privilege check and the subject-config check are
        // false.
        assertFalse(VipUtils.hasPrivilege(19));
        assertFalse(VipUtils.HasSubjectConfig());

        VipPrivilegeRes res = new VipPrivilegeRes();
        res.setPris(Arrays.asList(19, 28));
        ExamApplication.VipPrivilege = res;
        assertTrue(VipUtils.hasPrivilege(19));
        assertFalse(VipUtils.hasPrivilege(20));
        // The name for id 4 comes back even though 4 is not one of the held privileges.
        assertEquals("会员", VipUtils.getPrivilegeName(4));
    }

    @Test
    public void chatMasksSensitiveWords() {
        SensitivewordFilter filter = SensitivewordFilter.getInstance();
        filter.addWords(Arrays.asList("代考", "代考答疑"));
        // MATCH_TYPE_MAX masks the longest match, 代考答疑, with four stars, and MATCH_TYPE_MIN stops
        // at the shortest, 代考, with two. Each matched character becomes one replacement character.
        assertEquals("找****吗", filter.replaceSensitiveWord("找代考答疑吗", SensitivewordFilter.MATCH_TYPE_MAX, "*"));
        assertEquals("找**答疑吗", filter.replaceSensitiveWord("找代考答疑吗", SensitivewordFilter.MATCH_TYPE_MIN, "*"));
        assertEquals("好好学习", filter.replaceSensitiveWord("好好学习", SensitivewordFilter.MATCH_TYPE_MAX, "*"));
    }
}
