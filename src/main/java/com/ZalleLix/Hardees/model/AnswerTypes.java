/*
 * Holds one answer type string behind a plain getter and setter.
 */
package com.ZalleLix.Hardees.model;

public  class AnswerTypes
{

    String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


}
