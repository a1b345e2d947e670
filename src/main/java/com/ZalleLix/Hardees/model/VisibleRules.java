/*
 * A plain holder for one answer id and the question ids tied to it, with direct getters and
 * setters and no checks.
 */
package com.ZalleLix.Hardees.model;

import java.util.ArrayList;

/**
 * Picking the answer answerid shows the questions listed in question_id.
 */
public class VisibleRules
{

    String answerid;
    ArrayList<String> question_id;

    public String getAnswerid() {
        return answerid;
    }

    public void setAnswerid(String answerid) {
        this.answerid = answerid;
    }

    public ArrayList<String> getQuestion_id() {
        return question_id;
    }

    /**
     * The caller's list is kept as is, not copied, so later changes to it show through
     * getQuestion_id; null is stored as given.
     */
    public void setQuestion_id(ArrayList<String> question_id) {
        this.question_id = question_id;
    }

}
