package com.pd.common.view;

/**
 * One wrongly answered question of a quiz result: the question, the pupil's choice and the right
 * answer.
 */
public class ContentInfo {

    /**
     * Every field, including points and questionNum, is held as a String. Nothing here parses or
     * checks it, and a field never set stays null.
     */
    private String questionId;
    private String questionText;
    private String type;
    private String answerSelect;
    private String trueAnswer;
    private String points;
    private String falseAnswerDetail;
    private String trueAnswerDetail;
    private String questionNum;

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getQuestionText() {
        return questionText;
    }

    public void setQuestionText(String questionText) {
        this.questionText = questionText;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAnswerSelect() {
        return answerSelect;
    }

    public void setAnswerSelect(String answerSelect) {
        this.answerSelect = answerSelect;
    }

    public String getTrueAnswer() {
        return trueAnswer;
    }

    public void setTrueAnswer(String trueAnswer) {
        this.trueAnswer = trueAnswer;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getFalseAnswerDetail() {
        return falseAnswerDetail;
    }

    public void setFalseAnswerDetail(String falseAnswerDetail) {
        this.falseAnswerDetail = falseAnswerDetail;
    }

    public String getTrueAnswerDetail() {
        return trueAnswerDetail;
    }

    public void setTrueAnswerDetail(String trueAnswerDetail) {
        this.trueAnswerDetail = trueAnswerDetail;
    }

    public String getQuestionNum() {
        return questionNum;
    }

    public void setQuestionNum(String questionNum) {
        this.questionNum = questionNum;
    }
}
