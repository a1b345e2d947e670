/*
 * Plain holder for one category name, set and read through accessors.
 */
package com.ZalleLix.Hardees.model;

public  class MainCategory
{

   public MainCategory() {

    }

    String name;


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }



}
