/*
 * Builds each web service endpoint by appending a path to base_url when the class is initialized.
 */
package com.ZalleLix.Hardees.model;

public  class Links

{

    public static  String base_url="https://www.feedback-portal.example/site/index.php/webservices/";

    /**
     * These values are fixed at class initialization, so assigning base_url later changes none of
     * them; get_survey and submit are not final and can be reassigned directly.
     */
    public static final String landpage = base_url + "landpage";
    public static final String get_splash_image = base_url + "get_splash_image";
    public static  String get_survey = base_url + "get_survey";
    public static String submit = base_url + "survey_submit";
    public static final String get_coupons = base_url + "coupon_list";
    public static final String get_validate= base_url + "check_storeid";
    public static final String get_stores= base_url + "get_stores";
    public static final String get_new_survey= base_url + "get_survey_new";
    public static final String get_redeem= base_url + "redeem";

}
