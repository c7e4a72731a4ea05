/*
 * Quizzes for the backend stand-in (see StubServer): the quiz activities with their levels, a
 * level's questions, scoring a submitted level against the true answers, and each account's
 * wrong questions.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import server.StubServer.Reply;
import server.StubServer.Request;

class QuizRoutes {

    private final StubServer server;
    private final State state;

    QuizRoutes(StubServer server) {
        this.server = server;
        this.state = server.state;
    }

    void register() {
        server.route("/questionActivity/api/findByCondition", this::activities);
        server.route("/question/api/findByCondition", r -> {
            JsonArray questions = new JsonArray();
            for (JsonObject question : questions(levelToAnswer(r.required("questionGradeId"), r.param("accountId")))) {
                questions.add(asAsked(question, "", ""));
            }
            return questions;
        });
        server.route("/userAnswer/update/detail", this::submit);
        server.route("/userAnswer/false/question", this::wrongQuestions);
    }

    private List<JsonObject> questions(String gradeId) {
        return state.filter("questions", "questionGradeId", gradeId);
    }

    private List<JsonObject> answers(String field, String value, String accountId) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject answer : state.filter("quizAnswers", field, value)) {
            if (accountId == null || State.str(answer, "accountId").equals(accountId)) {
                found.add(answer);
            }
        }
        return found;
    }

    /**
     * The level whose questions an account is given: the one named, or once the account has
     * answered it, the account's next unanswered level of the same activity, if any.
     */
    private String levelToAnswer(String gradeId, String accountId) {
        JsonObject grade = state.find("quizGrades", "id", gradeId);
        if (grade == null || accountId == null || answers("questionGradeId", gradeId, accountId).isEmpty()) {
            return gradeId;
        }
        JsonObject next = null;
        for (JsonObject other : state.filter("quizGrades", "questionActivityId", State.str(grade, "questionActivityId"))) {
            if (State.num(other, "barrier") > State.num(grade, "barrier")
                    && answers("questionGradeId", State.str(other, "id"), accountId).isEmpty()
                    && (next == null || State.num(other, "barrier") < State.num(next, "barrier"))) {
                next = other;
            }
        }
        return next == null ? gradeId : State.str(next, "id");
    }

    /** How many different accounts have answered. */
    private static int accounts(List<JsonObject> answers) {
        List<String> ids = new ArrayList<String>();
        for (JsonObject answer : answers) {
            if (!ids.contains(State.str(answer, "accountId"))) {
                ids.add(State.str(answer, "accountId"));
            }
        }
        return ids.size();
    }

    /** A question as the answer screens read it, with the account's wrong answer if any. */
    private JsonObject asAsked(JsonObject question, String falseAnswer, String falseAnswerDetail) {
        JsonObject grade = state.find("quizGrades", "id", State.str(question, "questionGradeId"));
        JsonObject out = question.deepCopy();
        out.addProperty("barrier", State.str(grade, "barrier"));
        out.addProperty("falseAnswer", falseAnswer);
        out.addProperty("falseAnswerDetail", falseAnswerDetail);
        return out;
    }

    /** Every quiz activity as one page, with the account's passed levels and answered flags. */
    private Object activities(Request r) {
        String accountId = r.param("accountId");
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        JsonArray list = new JsonArray();
        for (JsonObject seed : state.filter("quizActivities", null, null)) {
            JsonObject activity = seed.deepCopy();
            String id = State.str(seed, "id");
            List<JsonObject> grades = state.filter("quizGrades", "questionActivityId", id);
            JsonArray gradeDtos = new JsonArray();
            for (JsonObject grade : grades) {
                JsonObject dto = new JsonObject();
                dto.add("id", grade.get("id"));
                dto.add("questionActivityId", grade.get("questionActivityId"));
                dto.add("name", grade.get("name"));
                dto.addProperty("userNum", String.valueOf(accounts(answers("questionGradeId", State.str(grade, "id"), null))));
                dto.addProperty("answerFlag", !answers("questionGradeId", State.str(grade, "id"), accountId).isEmpty());
                gradeDtos.add(dto);
            }
            activity.addProperty("userNum", String.valueOf(accounts(answers("questionActivityId", id, null))));
            activity.addProperty("barrierNum", String.valueOf(answers("questionActivityId", id, accountId).size()));
            activity.addProperty("totalBarrierNum", String.valueOf(grades.size()));
            activity.addProperty("status", now.compareTo(State.str(seed, "startTime")) < 0 ? "wait"
                    : now.compareTo(State.str(seed, "endTime")) > 0 ? "end" : "on");
            activity.add("questionGradeDtos", gradeDtos);
            list.add(activity);
        }
        int total = list.size();
        JsonObject page = new JsonObject();
        page.addProperty("pageNum", "1");
        page.addProperty("pageSize", String.valueOf(total));
        page.addProperty("size", String.valueOf(total));
        page.addProperty("startRow", total == 0 ? "0" : "1");
        page.addProperty("endRow", String.valueOf(total));
        page.addProperty("total", String.valueOf(total));
        page.addProperty("pages", "1");
        page.addProperty("prePage", "0");
        page.addProperty("nextPage", "0");
        page.addProperty("isFirstPage", true);
        page.addProperty("isLastPage", true);
        page.addProperty("hasPreviousPage", false);
        page.addProperty("hasNextPage", false);
        page.addProperty("navigatePages", "8");
        JsonArray pageNums = new JsonArray();
        pageNums.add("1");
        page.add("navigatepageNums", pageNums);
        page.addProperty("navigateFirstPage", "1");
        page.addProperty("navigateLastPage", "1");
        page.addProperty("firstPage", "1");
        page.addProperty("lastPage", "1");
        page.add("list", list);
        return page;
    }

    /**
     * Scores a level against the questions' true answers. The level is the activity's level of
     * the barrier answered (the questions given for a level carry its barrier), or without one
     * the level named. Each level is answered once per account; the wrong answers are kept for
     * the account's wrong-question list.
     */
    private Object submit(Request r) throws Reply {
        String accountId = State.str(r.requireAccount(), "accountId");
        String activityId = r.required("questionActivityId");
        JsonObject grade = state.find("quizGrades", "id", r.required("questionGradeId"));
        for (JsonObject level : state.filter("quizGrades", "questionActivityId", activityId)) {
            if (State.str(level, "barrier").equals(r.param("barrier"))) {
                grade = level;
            }
        }
        if (grade == null || !State.str(grade, "questionActivityId").equals(activityId)) {
            throw new Reply(StubServer.FAILURE, "关卡不存在");
        }
        String gradeId = State.str(grade, "id");
        if (!answers("questionGradeId", gradeId, accountId).isEmpty()) {
            throw new Reply(StubServer.FAILURE, "该关卡已经答过");
        }
        JsonArray given = r.json.has("userAnswerDetailDtos") ? r.json.getAsJsonArray("userAnswerDetailDtos") : new JsonArray();
        List<JsonObject> questions = questions(gradeId);
        int points = 0;
        int right = 0;
        JsonArray wrong = new JsonArray();
        for (int i = 0; i < questions.size(); i++) {
            JsonObject question = questions.get(i);
            String selected = "";
            for (JsonElement item : given) {
                if (State.str(item.getAsJsonObject(), "questionId").equals(State.str(question, "id"))) {
                    selected = State.str(item.getAsJsonObject(), "answerSelect");
                }
            }
            if (selected.equals(State.str(question, "trueAnswer"))) {
                points += State.num(question, "points");
                right++;
                continue;
            }
            String selectedText = optionText(question, selected);
            JsonObject miss = new JsonObject();
            miss.add("questionId", question.get("id"));
            miss.add("type", question.get("type"));
            miss.addProperty("answerSelect", selected);
            miss.add("trueAnswer", question.get("trueAnswer"));
            miss.add("points", question.get("points"));
            miss.addProperty("falseAnswerDetail", selectedText);
            miss.add("trueAnswerDetail", question.get("trueAnswerDetail"));
            miss.addProperty("questionNum", String.valueOf(i + 1));
            wrong.add(miss);
            keepWrong(accountId, question, selected, selectedText);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("accountId", accountId);
        answer.addProperty("questionActivityId", activityId);
        answer.addProperty("questionGradeId", gradeId);
        answer.addProperty("totalPoints", points);
        answer.addProperty("trueNum", right);
        answer.addProperty("answerTime", r.param("answerTime") == null ? "0" : r.param("answerTime"));
        state.list("quizAnswers").add(answer);

        boolean hasNext = false;
        for (JsonObject other : state.filter("quizGrades", "questionActivityId", activityId)) {
            hasNext |= State.num(other, "barrier") > State.num(grade, "barrier")
                    && answers("questionGradeId", State.str(other, "id"), accountId).isEmpty();
        }
        JsonObject data = new JsonObject();
        data.addProperty("totalPoints", points);
        data.addProperty("trueNum", right);
        data.addProperty("hasNext", hasNext ? "1" : "0");
        data.addProperty("questionNum", questions.size());
        data.add("falseAnswerList", wrong);
        return data;
    }

    /** The text of option "A".."F" of a question, or "" for no valid choice. */
    private static String optionText(JsonObject question, String option) {
        JsonArray selection = question.getAsJsonArray("selection");
        int index = option.length() == 1 ? option.charAt(0) - 'A' : -1;
        return index >= 0 && index < selection.size() ? selection.get(index).getAsString() : "";
    }

    /** The account's latest wrong answer to a question replaces an earlier one. */
    private void keepWrong(String accountId, JsonObject question, String selected, String selectedText) {
        JsonArray kept = state.list("wrongQuestions");
        for (int i = kept.size() - 1; i >= 0; i--) {
            JsonObject earlier = kept.get(i).getAsJsonObject();
            if (State.str(earlier, "accountId").equals(accountId)
                    && State.str(earlier, "questionId").equals(State.str(question, "id"))) {
                kept.remove(i);
            }
        }
        JsonObject wrong = new JsonObject();
        wrong.addProperty("accountId", accountId);
        wrong.add("questionId", question.get("id"));
        wrong.addProperty("falseAnswer", selected);
        wrong.addProperty("falseAnswerDetail", selectedText);
        kept.add(wrong);
    }

    /** The signed-in account's wrong questions, newest first, pages counted from 1. */
    private Object wrongQuestions(Request r) throws Reply {
        String accountId = State.str(r.requireAccount(), "accountId");
        List<JsonObject> wrong = new ArrayList<JsonObject>();
        for (JsonObject kept : state.filter("wrongQuestions", "accountId", accountId)) {
            JsonObject question = state.find("questions", "id", State.str(kept, "questionId"));
            wrong.add(0, asAsked(question, State.str(kept, "falseAnswer"), State.str(kept, "falseAnswerDetail")));
        }
        return State.page(wrong, r.intParam("pageNum", 1), r.intParam("pageSize", 10), 1);
    }
}
