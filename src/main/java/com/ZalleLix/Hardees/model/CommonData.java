/*
 * Shared static state: lists of survey data models plus two int flags, visible app-wide; each list
 * stays null until other code assigns it.
 */
package com.ZalleLix.Hardees.model;

import java.util.ArrayList;

public class CommonData {

    public static  ArrayList<MainCategory> al_category;
    public static  ArrayList<AnswerTypes> al_types;
    public static  ArrayList<VisibleRules> al_visiblerules;
    public static  ArrayList<HideRules> al_hiderules;
    public static  ArrayList<Headings> allHeadingList;
    public static  ArrayList<Headings> al_headings;
    public static  ArrayList<Questions> al_questions;

    public static int first_time=0;

    public static int lang = 1;

    public static  ArrayList<String> al_nextpage ;



}
