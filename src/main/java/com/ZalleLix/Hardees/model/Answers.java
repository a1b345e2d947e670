package com.ZalleLix.Hardees.model;

import java.util.ArrayList;

/**
 * One answer option of a question. answer_selected holds what the user picked or
 * typed when the object is used as a submitted answer; qusetionList holds the
 * sub-questions this option opens (empty when it opens none).
 */
public class Answers
{

    String qid;
    String id;
    String option;
    String subquestions;
    String answer_selected;
    ArrayList<Questions> qusetionList;

    public void setQid(String qid) {
        this.qid = qid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public String getSubquestions() {
        return subquestions;
    }

    public void setSubquestions(String subquestions) {
        this.subquestions = subquestions;
    }

    public String getAnswer_selected() {
        return answer_selected;
    }

    public void setAnswer_selected(String answer_selected) {
        this.answer_selected = answer_selected;
    }

    public ArrayList<Questions> getQusetionList() {
        return qusetionList;
    }

    public void setQusetionList(ArrayList<Questions> qusetionList) {
        this.qusetionList = qusetionList;
    }

    /**
     * The option text, so an ArrayAdapter of answers lists each answer by its option.
     */
    @Override
    public String toString() {
        return option;
    }

}
