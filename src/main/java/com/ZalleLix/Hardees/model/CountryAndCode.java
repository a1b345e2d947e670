package com.ZalleLix.Hardees.model;

/**
 * One row of the phone-code picker: a country name and its calling code, paired
 * by position from the arrays country_name and countrycodes.
 */
public class CountryAndCode
{

    String name;
    String code;

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * What the phone-code picker shows for this row: the country name followed by its code.
     */
    @Override
    public String toString() {
        return name + " (" + code + ")";
    }

}
