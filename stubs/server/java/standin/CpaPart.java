package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in server: CPA continuing education (pelrino.cn.yaoxuexi_new.yaoxuexi_cpaedu) — the event's fee
 * (paid through the cashier: a payment holding cpaEventId, paid only when a test's own call sets it), its courses with
 * chapters studied in order, each course's exam, the credit hours earned by passing exams, the certificate sent by
 * e-mail and the invoice. The event and its courses come from data.json "cpaEvent"; each user's study lives in
 * State.cpaStudy.
 */
public final class CpaPart {
    private CpaPart() {
    }

    /** getCpaEventInfo: the event's fee and the receiver's details kept for the user. */
    static JSONObject getCpaEventInfo(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONObject event = event(state);
        JSONObject registration = registration(state, user);
        JSONObject receiver = registration == null ? null : registration.optJSONObject("receiver");
        return Reply.ok(new JSONObject().put("cpaEventId", event.optInt("cpaEventId")).put("price", event.optDouble("price"))
                .put("eventImg", "").put("userAddressInfo", receiver == null ? new JSONObject() : receiver));
    }

    /**
     * BUY_getPaymentId for the event's fee (cpaEventId): a registered user who chose the course gets one unpaid
     * payment at the event's price, with the invoice asked for; the rest is the course purchase's or the shop's.
     */
    static JSONObject getPaymentId(State state, Request request) throws Exception {
        if (request.integer("cpaEventId", 0) == 0) {
            return LearningPart.getPaymentId(state, request);
        }
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONObject event = event(state);
        JSONObject registration = registration(state, user);
        if (request.integer("cpaEventId", 0) != event.optInt("cpaEventId") || registration == null || !registration.optBoolean("chosenCourse")) {
            return Reply.fail(Reply.INVALID_PARAM, "请先报名并选择课程");
        }
        if (paid(state, user)) {
            return Reply.fail(Reply.UNKNOWN, "您已缴费");
        }
        JSONObject payment = LearningPart.payment(state, user, request, event.optDouble("price")).put("cpaEventId", event.optInt("cpaEventId"));
        if ("true".equals(request.string("isNeedInvoice"))) {
            payment.put("invoice", new JSONObject().put("email", request.string("email"))
                    .put("invoiceFlag", "true".equals(request.string("isPersonalInvoice")) ? "个人" : "单位")
                    .put("invoiceTitle", request.string("invoiceTitle")).put("taxNo", request.string("taxpayerId")));
        }
        return Reply.ok(new JSONObject().put("orderId", payment.optString("paymentId")));
    }

    /** getCpaCourseStatusLevel: the filter of the course list (all, not started, studying, passed) with its counts. */
    static JSONObject getCpaCourseStatusLevel(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONObject refused = refuse(state, user, request);
        if (refused != null) {
            return refused;
        }
        String[] titles = {"未开始", "学习中", "已通过"};
        int[] counts = new int[3];
        for (JSONObject course : courses(state)) {
            counts[status(state, user, course)]++;
        }
        JSONArray list = new JSONArray().put(new JSONObject().put("title", "全部课程").put("count", courses(state).size()).put("status", -1));
        for (int i = 0; i < titles.length; i++) {
            list.put(new JSONObject().put("title", titles[i]).put("count", counts[i]).put("status", i));
        }
        return Reply.ok(list);
    }

    /** getChoseCourse: the courses of the status asked for (sort; -1 all), with the hours earned (current) of those required (total). */
    static JSONObject getChoseCourse(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONObject refused = refuse(state, user, request);
        if (refused != null) {
            return refused;
        }
        int sort = request.integer("sort", -1);
        JSONArray list = new JSONArray();
        for (JSONObject course : courses(state)) {
            int status = status(state, user, course);
            if (sort < 0 || sort == status) {
                JSONObject study = study(state, user, course);
                list.put(new JSONObject().put("courseId", course.optInt("courseId")).put("title", course.optString("title")).put("logo", "")
                        .put("hours", course.optInt("hours") + "学时").put("status", status)
                        .put("scoreDesc", study.has("highest") ? "最高分：" + study.optInt("highest") : "未考试"));
            }
        }
        return Reply.ok(new JSONObject().put("courseList", list).put("current", hours(state, user)).put("total", requiredHours(state)));
    }

    /**
     * getCpaChapter: a course of the event (courseId) with its chapters; the chapters are studied in order, so the
     * one to watch (lastWatchChapter) is the first not finished, with the seconds already watched on it.
     */
    static JSONObject getCpaChapter(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONObject course = course(state, request.string("courseId"));
        JSONObject refused = course == null ? Reply.fail(Reply.INVALID_PARAM, "课程不存在") : refuse(state, user, request);
        if (refused != null) {
            return refused;
        }
        JSONObject study = study(state, user, course);
        List<JSONObject> chapters = LearningPart.items(course.optJSONArray("chapters"));
        int finished = finished(study).length();
        JSONObject next = chapters.get(Math.min(finished, chapters.size() - 1));
        JSONArray list = new JSONArray();
        for (int i = 0; i < chapters.size(); i++) {
            JSONObject c = chapters.get(i);
            list.put(new JSONObject().put("chapterid", c.optString("chapterId")).put("title", c.optString("title"))
                    .put("schedule", i < finished ? "已学完" : i == finished ? "学习中" : "未解锁").put("authoritycode", "3")
                    .put("videourl", state.domain + LearningPart.MEDIA_PATH + c.optString("chapterId") + ".mp4").put("adurl", "")
                    .put("videotime", c.optInt("videoTime")));
        }
        return Reply.ok(new JSONObject().put("courseId", course.optInt("courseId")).put("coursetitle", course.optString("title"))
                .put("coursetypename", "视频").put("teacher", course.optString("teacher")).put("summary", course.optInt("hours") + "学时")
                .put("buydesc", "").put("price", 0).put("collectstate", false).put("finish", finished)
                .put("lastWatchChapter", next.optString("chapterId"))
                .put("lastWatchChapterTime", study.optJSONObject("watched") == null ? 0 : study.optJSONObject("watched").optInt(next.optString("chapterId")))
                .put("teachers", new JSONArray().put(new JSONObject().put("teachername", course.optString("teacher"))
                        .put("teacherdesc", course.optString("teacherDesc")).put("teacherlogo", "")))
                .put("chapters", list));
    }

    /** getCpaUserVideoTime: where the user stopped in the course. */
    static JSONObject getCpaUserVideoTime(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONObject course = course(state, request.string("courseId"));
        if (user == null || course == null) {
            return user == null ? Reply.fail(Reply.NOT_LOGIN, "请先登录") : Reply.fail(Reply.INVALID_PARAM, "课程不存在");
        }
        JSONObject study = study(state, user, course);
        return Reply.ok(new JSONObject().put("chapterId", study.optInt("chapterId")).put("endTime", study.optInt("endTime")));
    }

    /** updateCpaUserVideoTime: keeps where the user stopped (chapterId, endTime in seconds). */
    static JSONObject updateCpaUserVideoTime(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONObject course = course(state, request.string("courseId"));
        if (user == null || course == null || chapter(course, request.string("chapterId")) == null) {
            return user == null ? Reply.fail(Reply.NOT_LOGIN, "请先登录") : Reply.fail(Reply.INVALID_PARAM, "课程不存在");
        }
        study(state, user, course).put("chapterId", request.integer("chapterId", 0)).put("endTime", request.integer("endTime", 0));
        return Reply.ok(new JSONObject());
    }

    /**
     * recordCpaWatchInfo: seconds watched (watchtime) on a chapter are added up; a chapter watched to its end
     * (finished 1) counts as studied when it is the next one in order.
     */
    static JSONObject recordCpaWatchInfo(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONObject course = course(state, request.string("courseId"));
        JSONObject refused = course == null || chapter(course, request.string("chapterId")) == null
                ? Reply.fail(Reply.INVALID_PARAM, "课时不存在") : refuse(state, user, request);
        if (refused != null) {
            return refused;
        }
        JSONObject study = study(state, user, course);
        synchronized (state) {
            JSONObject watched = study.optJSONObject("watched");
            if (watched == null) {
                study.put("watched", watched = new JSONObject());
            }
            String chapterId = request.string("chapterId");
            watched.put(chapterId, watched.optInt(chapterId) + Math.max(0, request.integer("watchtime", 0)));
            JSONArray finished = finished(study);
            List<JSONObject> chapters = LearningPart.items(course.optJSONArray("chapters"));
            if (request.integer("finished", 0) == 1 && finished.length() < chapters.size()
                    && chapters.get(finished.length()).optString("chapterId").equals(chapterId)) {
                finished.put(chapterId);
            }
        }
        return Reply.ok(new JSONObject());
    }

    /** cpaCommentCourse: the user's comment (content) on a course of the event, listed with the course comments. */
    static JSONObject cpaCommentCourse(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        if (course(state, request.string("courseId")) == null || request.string("content").trim().isEmpty()) {
            return Reply.fail(Reply.INVALID_PARAM, "评论内容不能为空");
        }
        synchronized (state) {
            state.courseComments.add(new JSONObject().put("courseId", request.string("courseId")).put("username", user.optString("username"))
                    .put("content", request.string("content").trim())
                    .put("createtime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.CHINA).format(new java.util.Date())));
        }
        return Reply.ok(new JSONObject());
    }

    /**
     * getCpaExamEntranceMsg: the user's record of a course's exam (courseId): the latest and highest scores, the share
     * of the other takers beaten (rank), whether the answers may be seen (passed), were seen, or the certificate
     * was sent. The exam opens once every chapter is studied.
     */
    static JSONObject getCpaExamEntranceMsg(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONObject course = course(state, request.string("courseId"));
        JSONObject refused = course == null ? Reply.fail(Reply.INVALID_PARAM, "课程不存在") : refuse(state, user, request);
        if (refused != null) {
            return refused;
        }
        JSONObject study = study(state, user, course);
        if (finished(study).length() < course.optJSONArray("chapters").length()) {
            return Reply.fail(Reply.UNKNOWN, "请先学完全部课时");
        }
        return Reply.ok(new JSONObject().put("title", course.optString("title") + " 课后考试").put("examId", course.optInt("examId"))
                .put("paperId", course.optInt("examId")).put("courseId", course.optInt("courseId")).put("examType", 5)
                .put("hasAnswer", passed(state, study)).put("isSawAnswer", study.optBoolean("sawAnswer"))
                .put("isSendPoof", registration(state, user).optBoolean("proofSent")).put("score", study.optInt("score"))
                .put("accuracy", study.optDouble("accuracy", 0)).put("highestScore", study.optInt("highest"))
                .put("rank", beaten(state, course, study.optInt("highest"))).put("examStatus", study.has("highest") ? 1 : 0));
    }

    /** getCpaExamDetail: the questions of a course's exam (examid). */
    static JSONObject getCpaExamDetail(State state, Request request) throws Exception {
        JSONObject course = exam(state, request.string("examid"));
        if (course == null) {
            return Reply.fail(Reply.INVALID_PARAM, "考试不存在");
        }
        JSONArray list = new JSONArray();
        List<JSONObject> questions = LearningPart.items(course.optJSONArray("questions"));
        for (int i = 0; i < questions.size(); i++) {
            JSONObject q = questions.get(i);
            JSONArray options = new JSONArray();
            for (int j = 0; j < q.getJSONArray("answers").length(); j++) {
                options.put(new JSONObject().put("answertext", q.getJSONArray("answers").optString(j)).put("answerimgurl", ""));
            }
            list.put(new JSONObject().put("posterId", course.optInt("examId") * 100 + i + 1).put("questiontitle", q.optString("questiontitle"))
                    .put("questiontype", q.optInt("questiontype")).put("score", q.optInt("score")).put("correctanswer", q.optString("correctanswer"))
                    .put("description", q.optString("description")).put("questionimgurl", "").put("answers", options));
        }
        return Reply.ok(list);
    }

    /**
     * CpaSubmitExam: the answers (one string of option letters per question) scored; the score, the highest, the
     * questions right and wrong (by place) and the share of the other takers beaten. Once the answers were seen the
     * exam can't be taken again.
     */
    static JSONObject submitExam(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONObject course = exam(state, request.string("examid"));
        JSONObject refused = course == null ? Reply.fail(Reply.INVALID_PARAM, "考试不存在") : refuse(state, user, request);
        if (refused != null) {
            return refused;
        }
        JSONObject study = study(state, user, course);
        if (study.optBoolean("sawAnswer") || finished(study).length() < course.optJSONArray("chapters").length()) {
            return Reply.fail(Reply.UNKNOWN, study.optBoolean("sawAnswer") ? "查看答案后不能再参加考试" : "请先学完全部课时");
        }
        JSONArray answers = request.array("answer");
        List<JSONObject> questions = LearningPart.items(course.optJSONArray("questions"));
        JSONArray right = new JSONArray();
        JSONArray wrong = new JSONArray();
        int score = 0;
        int total = 0;
        int answered = 0;
        for (int i = 0; i < questions.size(); i++) {
            String answer = i < answers.length() ? answers.optString(i).trim() : "";
            total += questions.get(i).optInt("score");
            answered += answer.isEmpty() ? 0 : 1;
            if (!answer.isEmpty() && LearningPart.sorted(answer).equals(LearningPart.sorted(questions.get(i).optString("correctanswer")))) {
                score += questions.get(i).optInt("score");
                right.put(i);
            } else if (!answer.isEmpty()) {
                wrong.put(i);
            }
        }
        int last;
        int highest;
        synchronized (state) {
            last = study.optInt("score");
            highest = Math.max(score, study.optInt("highest"));
            study.put("score", score).put("highest", highest)
                    .put("accuracy", questions.isEmpty() ? 0 : PurchasePart.round(right.length() * 100.0 / questions.size()));
        }
        return Reply.ok(new JSONObject().put("examrecordid", state.nextId()).put("score", score).put("totalscore", total)
                .put("answerNum", answered).put("accuracy", study.optDouble("accuracy")).put("highestScore", highest)
                .put("rank", beaten(state, course, highest)).put("rankcompare", 0).put("scorecompare", Integer.compare(score, last))
                .put("correctList", right).put("errorList", wrong).put("hasAnswer", passed(state, study)));
    }

    /** CpaRecordAnswer: the user looks at the answers of a passed course's exam (courseId); from then on it can't be taken again. */
    static JSONObject recordAnswer(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONObject course = course(state, request.string("courseId"));
        JSONObject refused = course == null ? Reply.fail(Reply.INVALID_PARAM, "课程不存在") : refuse(state, user, request);
        if (refused != null) {
            return refused;
        }
        JSONObject study = study(state, user, course);
        if (!passed(state, study)) {
            return Reply.fail(Reply.UNKNOWN, "您的成绩未达60分，无法查看答案");
        }
        study.put("sawAnswer", true);
        return Reply.ok(new JSONObject());
    }

    /** getProofMsg: the certificate of the event: the user's name, the event's time, the hours earned of those required. */
    static JSONObject getProofMsg(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONObject refused = refuse(state, user, request);
        if (refused != null) {
            return refused;
        }
        JSONObject event = event(state);
        return Reply.ok(new JSONObject().put("name", user.optString("realname")).put("major", event.optString("major"))
                .put("time", event.optString("beginTime") + "至" + event.optString("endTime"))
                .put("certno", "CPA" + event.optInt("cpaEventId") + user.optString("userId"))
                .put("current", hours(state, user)).put("total", requiredHours(state)).put("imgUrl", new JSONArray()));
    }

    /** sendProofToEmail: the certificate goes to the e-mail address given, once every required hour is earned. */
    static JSONObject sendProofToEmail(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONObject refused = refuse(state, user, request);
        if (refused != null) {
            return refused;
        }
        String email = request.string("email").trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return Reply.fail(Reply.INVALID_PARAM, "请输入正确的邮箱");
        }
        if (hours(state, user) < requiredHours(state)) {
            return Reply.fail(Reply.UNKNOWN, "学时未满，暂不能领取学分证明");
        }
        registration(state, user).put("proofSent", true).put("proofEmail", email);
        return Reply.ok(new JSONObject()).put("message", "学分证明已发送至" + email);
    }

    /** getInvoiceStatus: the invoice of the user's fee: not asked for (0, may be asked for), being made (1). */
    static JSONObject getInvoiceStatus(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONObject refused = refuse(state, user, request);
        if (refused != null) {
            return refused;
        }
        JSONObject invoice = invoice(state, user);
        JSONObject data = new JSONObject().put("status", invoice == null ? 0 : 1)
                .put("msg", invoice == null ? "如需发票，请点击申请电子发票" : "发票开具中，开具后将发送至" + invoice.optString("email"));
        for (String key : new String[]{"email", "invoiceFlag", "invoiceTitle", "taxNo"}) {
            data.put(key, invoice == null ? "" : invoice.optString(key));
        }
        return Reply.ok(data);
    }

    /** getInvoice: the user asks for the invoice of the fee (email, invoiceFlag, invoiceTitle, taxNo). */
    static JSONObject getInvoice(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONObject refused = refuse(state, user, request);
        if (refused != null) {
            return refused;
        }
        if (!request.string("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return Reply.fail(Reply.INVALID_PARAM, "请输入正确的邮箱");
        }
        for (JSONObject payment : state.payments.values()) {
            if (payment.has("cpaEventId") && payment.optBoolean("paid") && payment.optString("userId").equals(user.optString("userId"))) {
                payment.put("invoice", new JSONObject().put("email", request.string("email")).put("invoiceFlag", request.string("invoiceFlag"))
                        .put("invoiceTitle", request.string("invoiceTitle")).put("taxNo", request.string("taxNo")));
            }
        }
        return getInvoiceStatus(state, request);
    }

    // ---------------------------------------------------------------- helpers

    static JSONObject event(State state) {
        JSONObject event = state.data.optJSONObject("cpaEvent");
        return event == null ? new JSONObject() : event;
    }

    static JSONObject registration(State state, JSONObject user) {
        return user == null ? null : State.find(event(state).optJSONArray("registrations"), "userId", user.optString("userId"));
    }

    /** Whether the user has paid the event's fee (a payment holding cpaEventId that a test's own call set paid). */
    static boolean paid(State state, JSONObject user) {
        for (JSONObject payment : state.payments.values()) {
            if (user != null && payment.has("cpaEventId") && payment.optBoolean("paid") && payment.optString("userId").equals(user.optString("userId"))) {
                return true;
            }
        }
        return false;
    }

    /** The failure for a user who may not study: not signed in, or the fee not paid; null when the user may. */
    private static JSONObject refuse(State state, JSONObject user, Request request) {
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        return paid(state, user) ? null : Reply.fail(Reply.UNKNOWN, "请先缴纳继续教育费用");
    }

    private static List<JSONObject> courses(State state) {
        return LearningPart.items(event(state).optJSONArray("courses"));
    }

    private static JSONObject course(State state, String courseId) {
        return State.find(event(state).optJSONArray("courses"), "courseId", courseId);
    }

    private static JSONObject exam(State state, String examId) {
        return State.find(event(state).optJSONArray("courses"), "examId", examId);
    }

    private static JSONObject chapter(JSONObject course, String chapterId) {
        return State.find(course.optJSONArray("chapters"), "chapterId", chapterId);
    }

    /** The user's study of the course, made empty on first use. */
    private static JSONObject study(State state, JSONObject user, JSONObject course) {
        return state.cpaStudy.computeIfAbsent(user.optString("userId") + ":" + course.optString("courseId"), k -> new JSONObject());
    }

    private static JSONArray finished(JSONObject study) {
        try {
            if (!study.has("finished")) {
                study.put("finished", new JSONArray());
            }
            return study.getJSONArray("finished");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean passed(State state, JSONObject study) {
        return study.optInt("highest") >= event(state).optInt("passScore", 60);
    }

    /** 0 not started, 1 studying, 2 passed. */
    private static int status(State state, JSONObject user, JSONObject course) {
        JSONObject study = study(state, user, course);
        return passed(state, study) ? 2 : finished(study).length() > 0 || study.has("watched") ? 1 : 0;
    }

    /** The hours of the courses whose exam the user passed. */
    private static int hours(State state, JSONObject user) {
        int hours = 0;
        for (JSONObject course : courses(state)) {
            hours += passed(state, study(state, user, course)) ? course.optInt("hours") : 0;
        }
        return hours;
    }

    private static int requiredHours(State state) {
        int hours = 0;
        for (JSONObject course : courses(state)) {
            hours += course.optInt("hours");
        }
        return hours;
    }

    /** The share (percent) of the other takers of the course's exam whose highest score is below the one given. */
    private static double beaten(State state, JSONObject course, int highest) {
        int others = 0;
        int below = 0;
        for (java.util.Map.Entry<String, JSONObject> e : new ArrayList<>(state.cpaStudy.entrySet())) {
            if (e.getKey().endsWith(":" + course.optString("courseId")) && e.getValue().has("highest") && e.getValue().optInt("highest") != highest) {
                others++;
                below += e.getValue().optInt("highest") < highest ? 1 : 0;
            }
        }
        return others == 0 ? 100 : PurchasePart.round(below * 100.0 / others);
    }

    /** The invoice asked for with the user's paid fee, or null. */
    private static JSONObject invoice(State state, JSONObject user) {
        for (JSONObject payment : state.payments.values()) {
            if (payment.has("cpaEventId") && payment.optBoolean("paid") && payment.optString("userId").equals(user.optString("userId"))) {
                return payment.optJSONObject("invoice");
            }
        }
        return null;
    }
}
