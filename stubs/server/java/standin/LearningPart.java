package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the stand-in server: learning (pelrino.cn.yaoxuexi_new) — the learning home, course lists, a course with
 * its chapters, watch progress, favourites, and exams (types, lists, questions, answers scored against the data).
 * Courses and exams come from data.json "learning"; progress and exam records live in State.
 */
public final class LearningPart {
    private LearningPart() {
    }

    /** getInitialize: the scrolling lines and the learning sorts. */
    static JSONObject getInitialize(State state, Request request) throws Exception {
        JSONObject learning = learning(state);
        JSONObject data = new JSONObject();
        data.put("scrollMsg", learning.optJSONArray("scrollMsg"));
        data.put("infos", learning.optJSONArray("sorts"));
        return Reply.ok(data);
    }

    /**
     * getCategoryListBySortId: the categories of a sort, each with its number of courses and the date of its newest
     * course (videoUpdate: the latest of its courses' startTime, yyyy-MM-dd).
     */
    static JSONObject getCategoryListBySortId(State state, Request request) throws Exception {
        int sortId = request.integer("sortId", 0);
        JSONArray list = new JSONArray();
        for (JSONObject category : items(learning(state).optJSONArray("categories"))) {
            if (category.optInt("sortId") == sortId) {
                List<JSONObject> courses = courses(state, category.optInt("categoryId"));
                String update = "";
                for (JSONObject course : courses) {
                    update = course.optString("startTime").compareTo(update) > 0 ? course.optString("startTime") : update;
                }
                list.put(new JSONObject().put("categoryId", category.optInt("categoryId"))
                        .put("categoryName", category.optString("categoryName")).put("note", category.optString("note"))
                        .put("videoNum", courses.size()).put("videoUpdate", update).put("categoryLogo", ""));
            }
        }
        if (list.length() == 0) {
            return Reply.fail(Reply.INVALID_PARAM, "没有该分类");
        }
        return Reply.ok(list);
    }

    /** getLevelInfo: the categories of a sort as the filter reads them (one level each). */
    static JSONObject getLevelInfo(State state, Request request) throws Exception {
        int sortId = request.integer("sortId", 0);
        JSONArray list = new JSONArray();
        for (JSONObject category : items(learning(state).optJSONArray("categories"))) {
            if (category.optInt("sortId") == sortId) {
                int count = courses(state, category.optInt("categoryId")).size();
                list.put(new JSONObject().put("categoryId", category.optInt("categoryId"))
                        .put("categoryName", category.optString("categoryName")).put("categoryCount", count)
                        .put("level", new JSONArray().put(new JSONObject().put("levelId", 0).put("levelName", "全部").put("count", count))));
            }
        }
        return Reply.ok(list);
    }

    /** GetFilteredCourseList: the courses of the category asked for (all of the sort when none), paged. */
    static JSONObject getFilteredCourseList(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        int categoryId = request.integer("categoryId", 0);
        List<JSONObject> found = courses(state, categoryId);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject course : PurchasePart.page(found, request.page(), request.integer("pagesize", 10))) {
            list.add(courseSummary(state, user, course));
        }
        return Reply.ok(new JSONArray(list));
    }

    /** getChapters: the courses of a category (the catalogue screen). */
    static JSONObject getChapters(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONArray list = new JSONArray();
        for (JSONObject course : courses(state, request.integer("categoryId", 0))) {
            list.put(courseSummary(state, user, course).put("coursenum", course.getJSONArray("chapters").length()));
        }
        return Reply.ok(list);
    }

    /** chapter: one course (courseid) with its teachers and a page of its chapters; an unknown course fails. */
    static JSONObject chapter(State state, Request request) throws Exception {
        JSONObject course = course(state, request.string("courseid"));
        if (course == null) {
            return Reply.fail(Reply.INVALID_PARAM, "课程不存在");
        }
        JSONObject user = state.user(request);
        JSONObject data = new JSONObject();
        data.put("courseId", course.optString("courseId"));
        data.put("coursetitle", course.optString("title"));
        data.put("coursetypename", "视频");
        data.put("teacher", course.optString("teacher"));
        data.put("summary", course.optString("summary"));
        data.put("price", course.optDouble("price"));
        data.put("buydesc", buydesc(state, user, course));
        data.put("browsenum", course.optLong("browsenum"));
        data.put("isvalid", true);
        data.put("enabled", true);
        data.put("collectstate", progress(state, user, course).optBoolean("collected"));
        data.put("iscache", true);
        data.put("teachers", new JSONArray().put(new JSONObject().put("teachername", course.optString("teacher"))
                .put("teacherdesc", course.optString("teacherDesc")).put("teacherlogo", "")));
        JSONArray chapters = new JSONArray();
        List<JSONObject> all = items(course.optJSONArray("chapters"));
        for (JSONObject c : PurchasePart.page(all, request.page(), request.integer("pagesize", 100))) {
            chapters.put(new JSONObject().put("chapterid", c.optString("chapterId")).put("title", c.optString("title"))
                    .put("videourl", videoUrl(state, c)).put("videotime", c.optInt("videoTime")).put("adurl", "")
                    .put("childCount", all.size()).put("authoritycode", bought(state, user, course) ? "3" : "0"));
        }
        data.put("chapters", chapters);
        return Reply.ok(data);
    }

    /** getUserVideoTime: where the user stopped in the course. */
    static JSONObject getUserVideoTime(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        JSONObject course = course(state, request.string("courseId"));
        if (course == null) {
            return Reply.fail(Reply.INVALID_PARAM, "课程不存在");
        }
        JSONObject progress = progress(state, user, course);
        return Reply.ok(new JSONObject().put("chapterId", progress.optInt("chapterId")).put("endTime", progress.optInt("endTime")));
    }

    /** updateUserVideoTime: keeps where the user stopped (chapterId, endTime). */
    static JSONObject updateUserVideoTime(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONObject course = course(state, request.string("courseId"));
        if (course == null || State.find(course.optJSONArray("chapters"), "chapterId", request.string("chapterId")) == null) {
            return Reply.fail(Reply.INVALID_PARAM, "课程不存在");
        }
        progress(state, user, course).put("chapterId", request.integer("chapterId", 0)).put("endTime", request.integer("endTime", 0));
        return Reply.ok(new JSONObject());
    }

    /** addBrowsenum: a chapter was opened to play (chapterId); counts its plays. */
    static JSONObject addBrowsenum(State state, Request request) throws Exception {
        String chapterId = request.string("chapterId");
        if (chapter(state, chapterId) == null) {
            return Reply.fail(Reply.INVALID_PARAM, "课时不存在");
        }
        state.chapterPlays.merge(chapterId, 1, Integer::sum);
        return Reply.ok(new JSONObject());
    }

    /** recordWatchInfo: the seconds the user watched chapters (list of {chapterid, watchtime}), added up per chapter. */
    static JSONObject recordWatchInfo(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONArray list = request.array("list");
        for (int i = 0; i < list.length(); i++) {
            JSONObject info = list.optJSONObject(i);
            if (info == null || chapter(state, info.optString("chapterid")) == null) {
                return Reply.fail(Reply.INVALID_PARAM, "课时不存在");
            }
        }
        for (int i = 0; i < list.length(); i++) {
            JSONObject info = list.optJSONObject(i);
            state.watchSeconds.merge(user.optString("userId") + ":" + info.optString("chapterid"), info.optInt("watchtime"), Integer::sum);
        }
        return Reply.ok(new JSONObject());
    }

    /** collectCourse: marks the course a favourite (collectstate 1) or not. */
    static JSONObject collectCourse(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONObject course = course(state, request.string("courseId"));
        if (course == null) {
            return Reply.fail(Reply.INVALID_PARAM, "课程不存在");
        }
        progress(state, user, course).put("collected", request.integer("collectstate", 0) == 1);
        return Reply.ok(new JSONObject());
    }

    /** commentCourse: the user's comment (content) on a course. */
    static JSONObject commentCourse(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONObject course = course(state, request.string("courseId"));
        if (course == null) {
            return Reply.fail(Reply.INVALID_PARAM, "课程不存在");
        }
        String content = request.string("content").trim();
        if (content.isEmpty()) {
            return Reply.fail(Reply.INVALID_PARAM, "评论内容不能为空");
        }
        synchronized (state) {
            state.courseComments.add(new JSONObject().put("courseId", course.optString("courseId"))
                    .put("username", user.optString("username")).put("content", content)
                    .put("createtime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm", java.util.Locale.CHINA).format(new java.util.Date())));
        }
        return Reply.ok(new JSONObject());
    }

    /** getCourseComment: the comments on a course, newest first, paged by page/pageSize. */
    static JSONObject getCourseComment(State state, Request request) throws Exception {
        if (course(state, request.string("courseId")) == null
                && State.find(CpaPart.event(state).optJSONArray("courses"), "courseId", request.string("courseId")) == null) {
            return Reply.fail(Reply.INVALID_PARAM, "课程不存在");
        }
        List<JSONObject> found = new ArrayList<>();
        synchronized (state) {
            for (int i = state.courseComments.size() - 1; i >= 0; i--) {
                JSONObject c = state.courseComments.get(i);
                if (c.optString("courseId").equals(request.string("courseId"))) {
                    found.add(new JSONObject().put("username", c.optString("username")).put("userlogo", "")
                            .put("content", c.optString("content")).put("createtime", c.optString("createtime")).put("reply", ""));
                }
            }
        }
        return Reply.ok(new JSONObject().put("commentlist", new JSONArray(PurchasePart.page(found, request.page(), request.integer("pageSize", 10)))));
    }

    /** getCourseExames: the exams of a course. */
    static JSONObject getCourseExames(State state, Request request) throws Exception {
        int courseId = request.integer("courseId", 0);
        JSONArray list = new JSONArray();
        for (JSONObject exam : items(learning(state).optJSONArray("exams"))) {
            if (exam.optInt("courseId") == courseId) {
                list.put(examItem(state, state.user(request), exam));
            }
        }
        return Reply.ok(list);
    }

    /** getExamEntranceMsg: the exam types shown on the exam tab. */
    static JSONObject getExamEntranceMsg(State state, Request request) throws Exception {
        JSONArray types = new JSONArray();
        for (JSONObject type : items(learning(state).optJSONArray("examTypes"))) {
            types.put(new JSONObject().put("id", type.optInt("examtype")).put("type", type.optInt("examtype"))
                    .put("title", type.optString("title")).put("note", type.optString("note")).put("logoUrl", ""));
        }
        return Reply.ok(new JSONObject().put("examTypeDetail", types));
    }

    /** getSecondaryExamTypeList: the sub-types of an exam type, with their number of exams. */
    static JSONObject getSecondaryExamTypeList(State state, Request request) throws Exception {
        int examType = request.integer("examtype", 1);
        JSONObject type = State.find(learning(state).optJSONArray("examTypes"), "examtype", "" + examType);
        if (type == null) {
            return Reply.fail(Reply.INVALID_PARAM, "没有该考试类型");
        }
        JSONArray list = new JSONArray();
        for (JSONObject child : items(type.optJSONArray("children"))) {
            int count = 0;
            for (JSONObject exam : items(learning(state).optJSONArray("exams"))) {
                count += exam.optInt("type2") == child.optInt("id") ? 1 : 0;
            }
            list.put(new JSONObject().put("id", child.optInt("id")).put("typeName", child.optString("typeName"))
                    .put("totalNum", count).put("logo", ""));
        }
        return Reply.ok(list);
    }

    /** getExamlistByType2: the exams of a type (and sub-type when given), paged. */
    static JSONObject getExamlistByType2(State state, Request request) throws Exception {
        int examType = request.integer("examtype", 1);
        int type2 = request.integer("type2", -1);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject exam : items(learning(state).optJSONArray("exams"))) {
            if (exam.optInt("examtype") == examType && (type2 < 0 || exam.optInt("type2") == type2)) {
                found.add(examItem(state, state.user(request), exam));
            }
        }
        return Reply.ok(new JSONArray(PurchasePart.page(found, request.page(), request.integer("pagesize", 10))));
    }

    /** getExamAuth: an exam may be taken (0); an unknown exam fails. */
    static JSONObject getExamAuth(State state, Request request) throws Exception {
        JSONObject exam = exam(state, request.string("examid"));
        if (exam == null) {
            return Reply.fail(Reply.INVALID_PARAM, "考试不存在");
        }
        return Reply.ok(new JSONObject().put("authType", 0).put("courseId", exam.optInt("courseId")));
    }

    /** getExamDetail: the questions of an exam with their options and correct letters (the analysis screen reads them). */
    static JSONObject getExamDetail(State state, Request request) throws Exception {
        JSONObject exam = exam(state, request.string("examid"));
        if (exam == null) {
            return Reply.fail(Reply.INVALID_PARAM, "考试不存在");
        }
        JSONArray list = new JSONArray();
        int index = 0;
        for (JSONObject q : items(exam.optJSONArray("questions"))) {
            list.put(new JSONObject().put("questiontitle", q.optString("questiontitle")).put("questiontype", q.optString("questiontype"))
                    .put("scroe", q.optString("scroe")).put("correctanswer", q.optString("correctanswer"))
                    .put("description", q.optString("description")).put("questionimgurl", "").put("answers", options(q))
                    .put("questionIndex", index++));
        }
        return Reply.ok(list);
    }

    /**
     * getSubmitExam: the answers (one string of option letters per question, as "AB") scored against the correct
     * ones, kept with them on the record (a new one, or the user's record examrecordid that the user went on with);
     * the score, the accuracy and the rank among the records of the exam are answered.
     */
    static JSONObject getSubmitExam(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONObject exam = exam(state, request.string("examid"));
        if (exam == null) {
            return Reply.fail(Reply.INVALID_PARAM, "考试不存在");
        }
        JSONArray answers = request.array("answer");
        List<JSONObject> questions = items(exam.optJSONArray("questions"));
        int total = 0;
        int score = 0;
        int right = 0;
        for (int i = 0; i < questions.size(); i++) {
            JSONObject q = questions.get(i);
            int points = Integer.parseInt(q.optString("scroe", "0"));
            total += points;
            if (i < answers.length() && sorted(answers.optString(i)).equals(sorted(q.optString("correctanswer")))) {
                score += points;
                right++;
            }
        }
        JSONObject record;
        int rank = 1;
        synchronized (state) {
            JSONObject old = record(state, user, request.string("examrecordid"));
            JSONObject last = null;
            for (JSONObject r : state.examRecords) {
                if (r != old && r.optInt("examid") == exam.optInt("examid")) {
                    rank += r.optInt("score") > score ? 1 : 0;
                    if (r.optString("userId").equals(user.optString("userId"))) {
                        last = r;
                    }
                }
            }
            int answered = 0;
            for (int i = 0; i < answers.length(); i++) {
                answered += answers.optString(i).trim().isEmpty() ? 0 : 1;
            }
            record = new JSONObject().put("examrecordid", old == null ? state.nextId() : old.optInt("examrecordid"))
                    .put("examid", exam.optInt("examid")).put("userId", user.optString("userId")).put("score", score)
                    .put("usedtimes", request.integer("usedtimes", 0)).put("totalnum", questions.size()).put("answernum", answered)
                    .put("accuracy", questions.isEmpty() ? 0 : PurchasePart.round(right * 100.0 / questions.size()))
                    .put("day", java.time.LocalDate.now().toString()).put("lastposter", request.integer("lastposter", 0)).put("answers", answers);
            record.put("scorecompare", last == null ? 0 : Integer.compare(score, last.optInt("score")));
            state.examRecords.remove(old);
            state.examRecords.add(record);
            // the questions answered wrong go into the user's wrong-answer book
            Map<Integer, String> book = wrongBook(state, user, exam);
            for (int i = 0; i < questions.size() && i < answers.length(); i++) {
                String answer = answers.optString(i).trim();
                if (!answer.isEmpty() && !sorted(answer).equals(sorted(questions.get(i).optString("correctanswer")))) {
                    book.put(postId(exam, i), answer);
                }
            }
        }
        JSONObject data = new JSONObject();
        data.put("examrecordid", record.optInt("examrecordid"));
        data.put("totalscore", "" + total);
        data.put("score", "" + score);
        data.put("scorecompare", record.optInt("scorecompare"));
        data.put("accuracy", questions.isEmpty() ? 0 : PurchasePart.round(right * 100.0 / questions.size()));
        data.put("rank", rank);
        data.put("rankcompare", 0);
        return Reply.ok(data);
    }

    /** getMyStudyHomeIndex (my study): the questions the user answered in exams, today and this month, from the records. */
    static JSONObject getMyStudyHomeIndex(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        String today = java.time.LocalDate.now().toString();
        int total = 0;
        int todayCount = 0;
        int month = 0;
        java.util.Set<String> days = new java.util.HashSet<>();
        synchronized (state) {
            for (JSONObject r : state.examRecords) {
                if (r.optString("userId").equals(user.optString("userId"))) {
                    total += r.optInt("answernum");
                    todayCount += today.equals(r.optString("day")) ? r.optInt("answernum") : 0;
                    if (r.optString("day").startsWith(today.substring(0, 7))) {
                        month += r.optInt("answernum");
                        days.add(r.optString("day"));
                    }
                }
            }
        }
        return Reply.ok(new JSONObject().put("todaylearntime", 0).put("totallearntime", 0).put("weekLearnDays", 0)
                .put("monthLearnDays", days.size()).put("keepLearnDays", 0).put("monthLearnHours", 0)
                .put("monthExamQCnt", month).put("totalexams", total).put("todayexams", todayCount).put("weeklyIsNew", false)
                .put("weeklyUrl", "").put("recordUrl", "").put("taskUrl", ""));
    }

    /** getMyLearnGoal (my study): the weekly goal the user set (none until set: its fields stay out); no day's learning time is kept, so none is on target. */
    static JSONObject getMyLearnGoal(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONObject goal = new JSONObject().put("maxLearnMins", 0).put("dayLearnList", new JSONArray());
        if (user.has("learnMins")) {
            goal.put("learnDays", user.optInt("learnDays")).put("learnMins", user.optInt("learnMins")).put("percent", 0);
        }
        return Reply.ok(goal);
    }

    /** setMyLearnGoal (my study): keeps the user's weekly goal, days a week and minutes a day. */
    static JSONObject setMyLearnGoal(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        user.put("learnDays", request.integer("learnDays", 0)).put("learnMins", request.integer("learnMins", 0));
        return Reply.ok(new JSONObject());
    }

    /** myexam (my exams): the user's exam records, newest first, paged by page/pagesize; a record saved mid-exam (lastposter) is unsubmitted (2). */
    static JSONObject myexam(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        List<JSONObject> found = new ArrayList<>();
        synchronized (state) {
            for (int i = state.examRecords.size() - 1; i >= 0; i--) {
                JSONObject r = state.examRecords.get(i);
                JSONObject exam = exam(state, r.optString("examid"));
                if (exam != null && r.optString("userId").equals(user.optString("userId"))) {
                    found.add(new JSONObject().put("examrecordid", r.optString("examrecordid")).put("examid", r.optString("examid"))
                            .put("examtitle", exam.optString("examtitle")).put("examtype", exam.optString("examtype"))
                            .put("usetime", exam.optString("usetime")).put("totalnum", r.optInt("totalnum"))
                            .put("examstatus", r.optInt("lastposter") == 0 ? 1 : 2)
                            .put("answernum", r.optInt("answernum")).put("accuracy", r.optDouble("accuracy"))
                            .put("usedtimes", r.optString("usedtimes")).put("lastposter", r.optInt("lastposter")));
                }
            }
        }
        return Reply.ok(new JSONArray(PurchasePart.page(found, request.page(), request.integer("pagesize", 10))));
    }

    /**
     * deleteMyExamRecord (my exams): the user's records of the exams ticked (examIds: the list sends each ticked
     * record's examid) are deleted.
     */
    static JSONObject deleteMyExamRecord(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONArray ids = request.array("examIds");
        java.util.Set<String> exams = new java.util.HashSet<>();
        for (int i = 0; i < ids.length(); i++) {
            exams.add(ids.optString(i));
        }
        if (exams.isEmpty()) {
            return Reply.fail(Reply.INVALID_PARAM, "请选择要删除的记录");
        }
        synchronized (state) {
            state.examRecords.removeIf(r -> r.optString("userId").equals(user.optString("userId")) && exams.contains(r.optString("examid")));
        }
        return Reply.ok(new JSONObject()).put("message", "删除成功");
    }

    /**
     * getUserExamDetail (my exams): a record of the user (examrecordid) for its 答题详情 or for going on with it: the
     * exam's questions with the answers given, the score, the rank among the exam's records and the time used.
     */
    static JSONObject getUserExamDetail(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONObject record;
        int rank = 1;
        synchronized (state) {
            record = record(state, user, request.string("examrecordid"));
            for (JSONObject r : state.examRecords) {
                rank += record != null && r.optInt("examid") == record.optInt("examid") && r.optInt("score") > record.optInt("score") ? 1 : 0;
            }
        }
        JSONObject exam = record == null ? null : exam(state, record.optString("examid"));
        if (exam == null) {
            return Reply.fail(Reply.INVALID_PARAM, "考试记录不存在");
        }
        JSONArray answers = record.optJSONArray("answers");
        JSONArray detail = new JSONArray();
        double total = 0;
        List<JSONObject> questions = items(exam.optJSONArray("questions"));
        for (int i = 0; i < questions.size(); i++) {
            JSONObject q = questions.get(i);
            total += Double.parseDouble(q.optString("scroe", "0"));
            detail.put(new JSONObject().put("questiontitle", q.optString("questiontitle")).put("questiontype", q.optString("questiontype"))
                    .put("score", Double.parseDouble(q.optString("scroe", "0"))).put("correctanswer", q.optString("correctanswer"))
                    .put("useranswer", answers == null ? "" : answers.optString(i)).put("description", q.optString("description"))
                    .put("questionimgurl", "").put("postId", postId(exam, i)).put("answers", options(q)));
        }
        return Reply.ok(new JSONObject().put("examrecordid", record.optInt("examrecordid")).put("totalscore", total)
                .put("userscore", record.optInt("score")).put("scorecompare", record.optInt("scorecompare")).put("rank", rank)
                .put("rankcompare", 0).put("accuracy", record.optDouble("accuracy")).put("consumetime", record.optInt("usedtimes"))
                .put("detail", detail));
    }

    /** The user's exam record (examrecordid), or null; the caller holds the state's lock. */
    private static JSONObject record(State state, JSONObject user, String examRecordId) {
        for (JSONObject r : state.examRecords) {
            if (r.optString("examrecordid").equals(examRecordId) && r.optString("userId").equals(user.optString("userId"))) {
                return r;
            }
        }
        return null;
    }

    /** getSearchVideoList: the courses whose title, teacher or summary holds keyWord, paged by page/pageSize, with their number. */
    static JSONObject getSearchVideoList(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject course : courses(state, 0)) {
            if (matches(course, request.string("keyWord"))) {
                found.add(courseSummary(state, user, course));
            }
        }
        return Reply.ok(new JSONObject().put("num", found.size())
                .put("courselist", new JSONArray(PurchasePart.page(found, request.page(), request.integer("pageSize", 10)))));
    }

    /** autoCompleteByKeyWord: the titles of at most size courses that match keyWord. */
    static JSONObject autoCompleteByKeyWord(State state, Request request) throws Exception {
        JSONArray keys = new JSONArray();
        for (JSONObject course : courses(state, 0)) {
            if (keys.length() < request.integer("size", 10) && matches(course, request.string("keyWord"))) {
                keys.put(course.optString("title"));
            }
        }
        return Reply.ok(new JSONObject().put("keys", keys).put("toast", keys.length() == 0 ? "没有相关课程" : ""));
    }

    /**
     * BUY_getPaymentId (and its v4250 path) for learning: a course purchase (courseIdList) makes one unpaid payment
     * holding the courses, at their price less the course coupons used (couponIdList), which the payment then takes
     * (one with nothing left to pay is paid at once); any other request is the purchase's own (PaymentPart).
     */
    static JSONObject getPaymentId(State state, Request request) throws Exception {
        JSONArray courseIds = request.array("courseIdList");
        if (courseIds.length() == 0) {
            return PaymentPart.getPaymentId(state, request);
        }
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        double price = 0;
        for (int i = 0; i < courseIds.length(); i++) {
            JSONObject course = course(state, courseIds.optString(i));
            if (course == null) {
                return Reply.fail(Reply.INVALID_PARAM, "课程不存在");
            }
            if (bought(state, user, course)) {
                return Reply.fail(Reply.UNKNOWN, "您已购买过该课程");
            }
            price += course.optDouble("price");
        }
        JSONArray couponIds = request.array("couponIdList");
        JSONArray usable = new JSONArray(courseCoupons(state, user, courseIds, price));
        double cut = 0;
        for (int i = 0; i < couponIds.length(); i++) {
            JSONObject coupon = State.find(usable, "couponId", couponIds.optString(i));
            if (coupon == null) {
                return Reply.fail(Reply.INVALID_PARAM, "优惠券不可用");
            }
            cut += coupon.optDouble("couponPrice");
        }
        cut = Math.min(cut, price);
        JSONObject payment = payment(state, user, request, price - cut).put("courseIds", courseIds).put("couponIds", couponIds).put("couponCut", cut);
        if (price - cut <= 0) {
            // nothing is left to pay: the courses are the user's at once
            state.markPaid(payment.optString("paymentId"));
        }
        return Reply.ok(new JSONObject().put("orderId", payment.optString("paymentId")));
    }

    /**
     * getUserCourseCouponsList (buying a course: its coupon row): the user's course coupons that the courses
     * (courseIdList) can use, paged by page/pageSize: one for any course (type 7) or for these (8), whose least pay
     * (minPay) their price reaches, and that no payment not cancelled took.
     */
    static JSONObject getUserCourseCouponsList(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONArray courseIds = request.array("courseIdList");
        double price = 0;
        for (int i = 0; i < courseIds.length(); i++) {
            JSONObject course = course(state, courseIds.optString(i));
            if (course == null) {
                return Reply.fail(Reply.INVALID_PARAM, "课程不存在");
            }
            price += course.optDouble("price");
        }
        List<JSONObject> found = new ArrayList<>();
        java.time.ZoneId zone = java.time.ZoneId.systemDefault();
        for (JSONObject c : courseCoupons(state, user, courseIds, price)) {
            boolean any = c.getJSONArray("courseIds").length() == 0;
            found.add(new JSONObject().put("couponId", c.optString("couponId")).put("couponType", c.optString("name"))
                    .put("type", any ? 7 : 8).put("couponPrice", c.optDouble("couponPrice")).put("minPay", c.optDouble("minPay"))
                    .put("couponDesc", any ? "全部课程可用" : "指定课程可用").put("status", 1)
                    .put("beginTime", java.time.LocalDate.parse(c.optString("beginTime")).atStartOfDay(zone).toEpochSecond())
                    .put("endTime", java.time.LocalDate.parse(c.optString("endTime")).atStartOfDay(zone).toEpochSecond()));
        }
        return Reply.ok(new JSONArray(PurchasePart.page(found, request.page(), request.integer("pageSize", 10))));
    }

    /**
     * The user's course coupons (data.json learning.courseCoupons) that no payment not cancelled took, for any course
     * or for all the courses given, whose least pay the price reaches.
     */
    private static List<JSONObject> courseCoupons(State state, JSONObject user, JSONArray courseIds, double price) throws Exception {
        java.util.Set<String> taken = new java.util.HashSet<>();
        for (JSONObject payment : coursePayments(state, user)) {
            JSONArray ids = payment.optJSONArray("couponIds");
            for (int i = 0; ids != null && !payment.optBoolean("cancelled") && i < ids.length(); i++) {
                taken.add(ids.optString(i));
            }
        }
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : items(learning(state).optJSONArray("courseCoupons"))) {
            JSONArray only = c.getJSONArray("courseIds");
            boolean fits = c.optString("userId").equals(user.optString("userId")) && !taken.contains(c.optString("couponId"))
                    && price >= c.optDouble("minPay");
            for (int i = 0; fits && only.length() > 0 && i < courseIds.length(); i++) {
                fits = ("," + only.join(",") + ",").contains("," + courseIds.optString(i) + ",");
            }
            if (fits) {
                list.add(c);
            }
        }
        return list;
    }

    /** A new unpaid payment of the user (kept in State.payments, where only a test's own call sets it paid). */
    static JSONObject payment(State state, JSONObject user, Request request, double price) throws Exception {
        String paymentId = "" + state.nextId();
        JSONObject payment = new JSONObject().put("paymentId", paymentId).put("userId", user.optString("userId"))
                .put("orderIds", new JSONArray()).put("price", PurchasePart.round(price))
                .put("businessType", request.integer("businessType", 0)).put("payType", request.string("payType"))
                .put("time", System.currentTimeMillis() / 1000).put("paid", false);
        state.payments.put(paymentId, payment);
        return payment;
    }

    /** getusercourselist (my courses): the courses the user has paid for. */
    static JSONObject getusercourselist(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONArray list = new JSONArray();
        for (JSONObject course : courses(state, 0)) {
            if (course.optDouble("price") > 0 && bought(state, user, course)) {
                list.put(courseSummary(state, user, course).put("isCpa", false));
            }
        }
        return Reply.ok(list);
    }

    /** getMyCollections (my favourites): the courses the user marked a favourite. */
    static JSONObject getMyCollections(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONArray list = new JSONArray();
        for (JSONObject course : courses(state, 0)) {
            if (progress(state, user, course).optBoolean("collected")) {
                list.put(courseSummary(state, user, course));
            }
        }
        return Reply.ok(list);
    }

    /** getUserCourseOrders (my orders): the user's course payments not deleted, newest first, paged by page/pageSize; status 0 to pay, 1 paid, 2 cancelled. */
    static JSONObject getUserCourseOrders(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject payment : coursePayments(state, user)) {
            if (!payment.optBoolean("deleted")) {
                JSONObject course = course(state, payment.getJSONArray("courseIds").optString(0));
                found.add(new JSONObject().put("orderId", payment.optString("paymentId")).put("orderSn", "YSB" + payment.optString("paymentId"))
                        .put("courseTitle", course.optString("title")).put("teacherName", course.optString("teacher"))
                        .put("courseImgurl", "").put("courseTypeUrl", "").put("price", payment.optDouble("price"))
                        .put("time", payment.optLong("time")).put("buydesc", buydesc(state, user, course))
                        .put("couponAmount", payment.optDouble("couponCut") > 0 ? PurchasePart.money(payment.optDouble("couponCut")) : "")
                        .put("status", payment.optBoolean("paid") ? "1" : payment.optBoolean("cancelled") ? "2" : "0"));
            }
        }
        found.sort((a, b) -> Long.compare(b.optLong("orderId"), a.optLong("orderId")));
        int size = request.integer("pageSize", 10);
        List<JSONObject> page = PurchasePart.page(found, request.page(), size);
        return Reply.ok(new JSONObject().put("results", new JSONArray(page)).put("totalRecord", found.size())
                .put("totalPage", (found.size() + size - 1) / size).put("pageNo", request.page()).put("pageSize", size));
    }

    /** cancelCourseOrder: the user's unpaid course orders (orderIdList) are cancelled. */
    static JSONObject cancelCourseOrder(State state, Request request) throws Exception {
        return changeCourseOrders(state, request, "cancelled");
    }

    /** deleteCourseOrder: the user's course orders (orderIdList) no longer show in my orders. */
    static JSONObject deleteCourseOrder(State state, Request request) throws Exception {
        return changeCourseOrders(state, request, "deleted");
    }

    private static JSONObject changeCourseOrders(State state, Request request, String flag) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONArray ids = request.array("orderIdList");
        List<JSONObject> mine = coursePayments(state, user);
        for (int i = 0; i < ids.length(); i++) {
            JSONObject payment = state.payments.get(ids.optString(i));
            if (payment == null || !mine.contains(payment) || ("cancelled".equals(flag) && payment.optBoolean("paid"))) {
                return Reply.fail(Reply.INVALID_PARAM, "订单不存在或已支付");
            }
        }
        for (int i = 0; i < ids.length(); i++) {
            state.payments.get(ids.optString(i)).put(flag, true);
        }
        return Reply.ok(new JSONObject());
    }

    /** myStudy_getMyErrorList (wrong-answer book): the exams holding the user's wrong answers (of the exam type sortId, all when negative), paged. */
    static JSONObject getMyErrorList(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        int sortId = request.integer("sortId", -1);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject exam : items(learning(state).optJSONArray("exams"))) {
            int errors = wrongBook(state, user, exam).size();
            if (errors > 0 && (sortId < 0 || exam.optInt("examtype") == sortId)) {
                found.add(new JSONObject().put("paperId", exam.optInt("examid")).put("newPaperId", exam.optInt("examid"))
                        .put("examId", exam.optInt("examid")).put("examType", exam.optInt("examtype"))
                        .put("errorTitle", exam.optString("examtitle")).put("errorNum", errors).put("logo", ""));
            }
        }
        int size = request.integer("pageSize", 10);
        return Reply.ok(new JSONObject().put("pageNo", request.page()).put("pageSize", size)
                .put("results", new JSONArray(PurchasePart.page(found, request.page(), size))));
    }

    /** getMyErrorDetail: the questions of the exam (paperId) in the user's wrong-answer book, with the wrong answer given. */
    static JSONObject getMyErrorDetail(State state, Request request) throws Exception {
        return wrongTopics(state, request, Integer.MAX_VALUE);
    }

    /** myStudy_getPracticeErrorList: at most num questions of the exam (paperId) in the user's wrong-answer book, to practise. */
    static JSONObject getPracticeErrorList(State state, Request request) throws Exception {
        return wrongTopics(state, request, request.integer("num", 5));
    }

    /**
     * myStudy_getPracticeResult: the answers (userAnswer) to the practised questions (topicList, by postId) of the
     * exam (paperId) scored; a right answer takes the question out of the wrong-answer book, a wrong one is kept.
     */
    static JSONObject getPracticeResult(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONObject exam = exam(state, request.string("paperId"));
        if (exam == null) {
            return Reply.fail(Reply.INVALID_PARAM, "试卷不存在");
        }
        JSONArray topics = request.array("topicList");
        JSONArray answers = request.array("userAnswer");
        List<JSONObject> questions = items(exam.optJSONArray("questions"));
        Map<Integer, String> book = wrongBook(state, user, exam);
        JSONArray right = new JSONArray();
        JSONArray wrong = new JSONArray();
        double score = 0;
        double total = 0;
        int answered = 0;
        synchronized (state) {
            for (int i = 0; i < topics.length(); i++) {
                int postId = Integer.parseInt(topics.optString(i).trim());
                int index = postId - postId(exam, 0);
                if (index < 0 || index >= questions.size()) {
                    return Reply.fail(Reply.INVALID_PARAM, "题目不存在");
                }
                JSONObject q = questions.get(index);
                String answer = i < answers.length() ? answers.optString(i).trim() : "";
                total += Double.parseDouble(q.optString("scroe", "0"));
                if (answer.isEmpty()) {
                    continue;
                }
                answered++;
                if (sorted(answer).equals(sorted(q.optString("correctanswer")))) {
                    score += Double.parseDouble(q.optString("scroe", "0"));
                    right.put(postId);
                    book.remove(postId);
                } else {
                    wrong.put(postId);
                    book.put(postId, answer);
                }
            }
        }
        return Reply.ok(new JSONObject().put("userId", user.optString("userId")).put("userScore", score).put("totalScore", total)
                .put("accuracy", topics.length() == 0 ? 0 : PurchasePart.round(right.length() * 100.0 / topics.length()))
                .put("rightCount", right.length()).put("wrongCount", wrong.length()).put("answerCount", answered)
                .put("posterCount", topics.length()).put("correctList", right).put("errorList", wrong));
    }

    /** getCdnUrl: where the media of a chapter (chapterId) is fetched from now, as the reply's data. */
    static JSONObject getCdnUrl(State state, Request request) throws Exception {
        JSONObject chapter = chapter(state, request.string("chapterId"));
        if (chapter == null) {
            return Reply.fail(Reply.INVALID_PARAM, "课时不存在");
        }
        return Reply.ok(videoUrl(state, chapter));
    }

    /**
     * isAliIp: the address ("ip") that the phone resolved the learning CDN (sysconf CDN_AUTHEN_URL) to on opening 药学习,
     * kept in State.cdnReports with whether it is the CDN's own; "0.0.0.0" stands for a failed lookup.
     */
    static JSONObject isAliIp(State state, Request request) throws Exception {
        String ip = request.string("ip");
        if (!ip.matches("\\d{1,3}(\\.\\d{1,3}){3}")) {
            return Reply.fail(Reply.INVALID_PARAM, "IP地址有误");
        }
        String cdn = state.data.optJSONObject("sysconf").optString("CDN_AUTHEN_URL").replace("{domain}", state.domain);
        boolean own = ip.equals(java.net.InetAddress.getByName(new java.net.URL(cdn).getHost()).getHostAddress());
        JSONObject user = state.user(request);
        state.cdnReports.add(new JSONObject().put("userId", user == null ? "" : user.optString("userId")).put("ip", ip).put("isAliIp", own));
        return Reply.ok(new JSONObject().put("isAliIp", own));
    }

    /** submitCourseCacheRecord: the user cached chapters (chapterIds); each must be a chapter of a course. */
    static JSONObject submitCourseCacheRecord(State state, Request request) throws Exception {
        if (state.user(request) == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONArray ids = request.array("chapterIds");
        for (int i = 0; i < ids.length(); i++) {
            if (chapter(state, ids.optString(i)) == null) {
                return Reply.fail(Reply.INVALID_PARAM, "课时不存在");
            }
        }
        return Reply.ok(new JSONObject());
    }

    /** The path of the chapters' media on this server (media/<chapterId>.mp4). */
    static final String MEDIA_PATH = "media/";

    /**
     * A chapter's media file: this server holds no real video, so each chapter's file is text naming the chapter,
     * as long as its playing time in seconds times 32 bytes. A Range request ("bytes=a-b") gets that part (206).
     */
    static void media(State state, com.sun.net.httpserver.HttpExchange exchange) throws java.io.IOException {
        String name = exchange.getRequestURI().getPath().substring(1 + MEDIA_PATH.length());
        JSONObject chapter = name.endsWith(".mp4") ? chapter(state, name.substring(0, name.length() - 4)) : null;
        if (chapter == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] line = ("chapter " + chapter.optString("chapterId") + " " + chapter.optString("title") + "\n").getBytes(java.nio.charset.StandardCharsets.UTF_8);
        byte[] body = new byte[Math.max(line.length, chapter.optInt("videoTime") * 32)];
        for (int i = 0; i < body.length; i++) {
            body[i] = line[i % line.length];
        }
        int from = 0;
        int to = body.length - 1;
        String range = exchange.getRequestHeaders().getFirst("Range");
        java.util.regex.Matcher m = range == null ? null : java.util.regex.Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
        boolean partial = m != null && m.matches();
        if (partial) {
            from = Integer.parseInt(m.group(1));
            to = m.group(2).isEmpty() ? to : Math.min(to, Integer.parseInt(m.group(2)));
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
        }
        exchange.getResponseHeaders().set("Content-Type", "video/mp4");
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        int length = Math.max(0, to - from + 1);
        exchange.sendResponseHeaders(partial ? 206 : 200, length == 0 ? -1 : length);
        try (java.io.OutputStream out = exchange.getResponseBody()) {
            out.write(body, from, length);
        }
    }

    // ---------------------------------------------------------------- helpers

    /** The user's wrong-answer book of the exam, made empty on first use. */
    private static Map<Integer, String> wrongBook(State state, JSONObject user, JSONObject exam) {
        return state.wrongAnswers.computeIfAbsent(user.optString("userId") + ":" + exam.optInt("examid"),
                k -> java.util.Collections.synchronizedMap(new LinkedHashMap<>()));
    }

    /** The options of a question as the exam screens read them. */
    private static JSONArray options(JSONObject question) throws Exception {
        JSONArray options = new JSONArray();
        JSONArray texts = question.optJSONArray("answers");
        for (int i = 0; texts != null && i < texts.length(); i++) {
            options.put(new JSONObject().put("answertext", texts.optString(i)).put("answerimgurl", ""));
        }
        return options;
    }

    /** A question's id among all exams: the exam's id, then its place in the exam (901 01 for the first question of exam 901). */
    private static int postId(JSONObject exam, int index) {
        return exam.optInt("examid") * 100 + index + 1;
    }

    /** At most max questions of the exam (paperId) in the user's wrong-answer book, as the practice and review screens read them. */
    private static JSONObject wrongTopics(State state, Request request, int max) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONObject exam = exam(state, request.string("paperId"));
        if (exam == null) {
            return Reply.fail(Reply.INVALID_PARAM, "试卷不存在");
        }
        List<JSONObject> questions = items(exam.optJSONArray("questions"));
        JSONArray list = new JSONArray();
        synchronized (state) {
            for (Map.Entry<Integer, String> e : new ArrayList<>(wrongBook(state, user, exam).entrySet())) {
                if (list.length() >= max) {
                    break;
                }
                JSONObject q = questions.get(e.getKey() - postId(exam, 0));
                list.put(new JSONObject().put("postId", e.getKey()).put("thread", e.getKey()).put("questionTitle", q.optString("questiontitle"))
                        .put("questionType", q.optInt("questiontype")).put("questiontype", q.optString("questiontype"))
                        .put("errAnswer", e.getValue()).put("correctAnswer", q.optString("correctanswer"))
                        .put("score", q.optDouble("scroe")).put("scroe", q.optString("scroe")).put("description", q.optString("description"))
                        .put("questionImgUrl", "").put("questionimgurl", "").put("answers", options(q)));
            }
        }
        return Reply.ok(list);
    }

    /** The user's course payments (those holding courseIds). */
    private static List<JSONObject> coursePayments(State state, JSONObject user) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject payment : state.payments.values()) {
            if (user != null && payment.has("courseIds") && payment.optString("userId").equals(user.optString("userId"))) {
                list.add(payment);
            }
        }
        return list;
    }

    /** Whether the user has a paid payment holding the course. */
    private static boolean bought(State state, JSONObject user, JSONObject course) {
        for (JSONObject payment : coursePayments(state, user)) {
            JSONArray ids = payment.optJSONArray("courseIds");
            for (int i = 0; payment.optBoolean("paid") && i < ids.length(); i++) {
                if (ids.optString(i).equals(course.optString("courseId"))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String buydesc(State state, JSONObject user, JSONObject course) {
        return course.optDouble("price") <= 0 ? "免费" : bought(state, user, course) ? "已购买" : "";
    }

    private static boolean matches(JSONObject course, String word) {
        String w = word.trim();
        return course.optString("title").contains(w) || course.optString("teacher").contains(w) || course.optString("summary").contains(w);
    }

    private static JSONObject learning(State state) {
        JSONObject learning = state.data.optJSONObject("learning");
        return learning == null ? new JSONObject() : learning;
    }

    static List<JSONObject> items(JSONArray array) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optJSONObject(i));
        }
        return list;
    }

    private static List<JSONObject> courses(State state, int categoryId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject course : items(learning(state).optJSONArray("courses"))) {
            if (categoryId <= 0 || course.optInt("categoryId") == categoryId) {
                list.add(course);
            }
        }
        return list;
    }

    private static JSONObject course(State state, String courseId) {
        return State.find(learning(state).optJSONArray("courses"), "courseId", courseId);
    }

    /** The chapter (chapterId) of any course, or null. */
    private static JSONObject chapter(State state, String chapterId) {
        for (JSONObject course : items(learning(state).optJSONArray("courses"))) {
            JSONObject chapter = State.find(course.optJSONArray("chapters"), "chapterId", chapterId);
            if (chapter != null) {
                return chapter;
            }
        }
        return null;
    }

    /** The chapter's media: its videoUrl, else the file this server names for it (media/<chapterId>.mp4). */
    private static String videoUrl(State state, JSONObject chapter) {
        String url = chapter.optString("videoUrl");
        return url.isEmpty() ? state.domain + "media/" + chapter.optString("chapterId") + ".mp4" : url;
    }

    private static JSONObject exam(State state, String examId) {
        return State.find(learning(state).optJSONArray("exams"), "examid", examId);
    }

    private static JSONObject courseSummary(State state, JSONObject user, JSONObject course) throws Exception {
        return new JSONObject().put("courseid", course.optInt("courseId")).put("coursetitle", course.optString("title"))
                .put("teacher", course.optString("teacher")).put("summary", course.optString("summary"))
                .put("starttime", course.optString("startTime")).put("price", course.optDouble("price"))
                .put("buydesc", buydesc(state, user, course)).put("browsenum", course.optLong("browsenum"))
                .put("coursetypename", "视频").put("courseimgurl", "").put("isEnd", true)
                .put("collectstate", progress(state, user, course).optBoolean("collected"));
    }

    private static JSONObject examItem(State state, JSONObject user, JSONObject exam) throws Exception {
        double latest = 0;
        double highest = 0;
        boolean answered = false;
        synchronized (state) {
            for (JSONObject r : state.examRecords) {
                if (user != null && r.optInt("examid") == exam.optInt("examid") && r.optString("userId").equals(user.optString("userId"))) {
                    answered = true;
                    latest = r.optInt("score");
                    highest = Math.max(highest, latest);
                }
            }
        }
        return new JSONObject().put("examid", exam.optInt("examid")).put("examtype", exam.optInt("examtype"))
                .put("examtitle", exam.optString("examtitle")).put("usetime", exam.optInt("usetime"))
                .put("latestScore", latest).put("highestScore", highest).put("isAnswer", answered);
    }

    /**
     * getUserCpaStatus: the user's place in the CPA continuing-education event (data.json "cpaEvent"): whether the
     * event is on today (isActive), from its registrations by userId whether the user registered and chose the
     * course, and whether the user paid the fee (CpaPart). The app opens url (with ?cpaEventId) for the steps done on the web.
     */
    static JSONObject getUserCpaStatus(State state, Request request) throws Exception {
        JSONObject user = state.user(request);
        if (user == null) {
            return Reply.fail(Reply.NOT_LOGIN, "请先登录");
        }
        JSONObject event = state.data.optJSONObject("cpaEvent");
        if (event == null) {
            return Reply.fail(Reply.UNKNOWN, "暂无继续教育活动");
        }
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.CHINA).format(new java.util.Date());
        boolean active = today.compareTo(event.optString("beginTime")) >= 0 && today.compareTo(event.optString("endTime")) <= 0;
        JSONObject registration = State.find(event.optJSONArray("registrations"), "userId", user.optString("userId"));
        JSONObject data = new JSONObject();
        data.put("cpaEventId", event.optInt("cpaEventId"));
        data.put("isActive", active ? 1 : 0);
        data.put("isRegist", registration == null ? 0 : 1);
        data.put("isChosenCourse", registration != null && registration.optBoolean("chosenCourse") ? 1 : 0);
        data.put("isPayment", CpaPart.paid(state, user) ? 1 : 0);
        data.put("url", state.domain + (active ? "cpa/regist.html" : "cpa/ended.html"));
        return Reply.ok(data);
    }

    /** The user's progress in the course (a fresh one for a guest, kept nowhere). */
    private static JSONObject progress(State state, JSONObject user, JSONObject course) {
        if (user == null) {
            return new JSONObject();
        }
        return state.courseProgress.computeIfAbsent(user.optString("userId") + ":" + course.optString("courseId"), k -> new JSONObject());
    }

    static String sorted(String letters) {
        char[] chars = letters.replaceAll("[^A-Za-z]", "").toUpperCase().toCharArray();
        java.util.Arrays.sort(chars);
        return new String(chars);
    }
}
