/*
 * Plain holder for a survey section with no logic; every field stays null until its setter runs.
 */
package com.ZalleLix.Hardees.model;

import java.util.ArrayList;

/**
 * One survey section: its heading text, introduction, image URL and, in
 * CommonData.allHeadingList, the questions listed under it.
 */
public class Headings
{

    String headers;
    String introduction;
    /**
     * Kept as the URL text; nothing here loads it.
     */
    String img;
    /**
     * The getter hands back this same list object, so changes made through it change the heading's
     * questions.
     */
    ArrayList<Questions> questions;

    public String getHeaders() {
        return headers;
    }

    public void setHeaders(String headers) {
        this.headers = headers;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public ArrayList<Questions> getQuestions() {
        return questions;
    }

    public void setQuestions(ArrayList<Questions> questions) {
        this.questions = questions;
    }

}
