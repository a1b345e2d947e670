/*
 * Plain holder for one survey question; every value is a string or list set from outside, with no
 * checks.
 */
package com.ZalleLix.Hardees.model;

import java.util.ArrayList;

/**
 * One survey question with its id, text, answer type, visibility ("S" shown,
 * "H" hidden) and its answers. Sub-questions carry no heading, position or visibility.
 */
public class Questions
{

    /**
     * heading and qposition have setters only and are not read back through this class.
     */
    String heading;
    String qid;
    String qposition;
    String question;
    /**
     * Kept as the raw type text; this class does not interpret it.
     */
    String answerType;
    String visibility;
    /**
     * Returned as the same list object, so edits through getqAnswerList change the question; each
     * Answers may hold its own sub-questions.
     */
    ArrayList<Answers> qAnswerList;

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public String getQid() {
        return qid;
    }

    public void setQid(String qid) {
        this.qid = qid;
    }

    public void setQposition(String qposition) {
        this.qposition = qposition;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswerType() {
        return answerType;
    }

    public void setAnswerType(String answerType) {
        this.answerType = answerType;
    }

    public String getVisibility() {
        return visibility;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    public ArrayList<Answers> getqAnswerList() {
        return qAnswerList;
    }

    public void setqAnswerList(ArrayList<Answers> qAnswerList) {
        this.qAnswerList = qAnswerList;
    }

}
