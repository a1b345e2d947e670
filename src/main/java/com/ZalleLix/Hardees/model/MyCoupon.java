/*
 * Holds one coupon as MyCoupons.parseResponse reads it, with every value, daysleft included, kept
 * as the JSON string. When a row is tapped, MyCoupons reads the name, description, code and QR
 * back through the getters and passes them on as extras.
 */
package com.ZalleLix.Hardees.model;

/**
 * One coupon of this device as the coupon_list answer gives it. daysleft is the
 * whole days until 23:00 on the expiry day, counted as CouponService counts them;
 * couponname_arabic and description_arabic are the Arabic texts the list shows
 * when the saved language is not English.
 */
public class MyCoupon
{

    /**
     * Passed on as extra "c" to the details screen.
     */
    String coupon_code;
    /**
     * coupon_code_id, coupon_generate_date and coupon_image, like coupon_parent_id and
     * coupon_status below, have setters only and are not read back through this class.
     */
    String coupon_code_id;
    String coupon_generate_date;
    String coupon_image;
    String coupon_name;
    String coupon_parent_id;
    String coupon_status;
    String description;
    /**
     * Filled from coupon_name_arabic and description_arabic; MyCoupons sends these as extras "a"
     * and "b" when the saved language is not English.
     */
    String couponname_arabic;
    String description_arabic;
    /**
     * Raw coupon_exp_date text; daysleft is worked out from it with " 23:00:00" appended before it
     * is stored here.
     */
    String expirydate;
    /**
     * Filled from the "qr" key and sent on as extra "d".
     */
    String qrcode;
    /**
     * Kept as the text CouponService.calculateDiff returns, not as a number.
     */
    String daysleft;

    public String getCoupon_code() {
        return coupon_code;
    }

    public void setCoupon_code(String coupon_code) {
        this.coupon_code = coupon_code;
    }

    public void setCoupon_code_id(String coupon_code_id) {
        this.coupon_code_id = coupon_code_id;
    }

    public void setCoupon_generate_date(String coupon_generate_date) {
        this.coupon_generate_date = coupon_generate_date;
    }

    public void setCoupon_image(String coupon_image) {
        this.coupon_image = coupon_image;
    }

    public String getCoupon_name() {
        return coupon_name;
    }

    public void setCoupon_name(String coupon_name) {
        this.coupon_name = coupon_name;
    }

    public void setCoupon_parent_id(String coupon_parent_id) {
        this.coupon_parent_id = coupon_parent_id;
    }

    public void setCoupon_status(String coupon_status) {
        this.coupon_status = coupon_status;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCouponname_arabic() {
        return couponname_arabic;
    }

    public void setCouponname_arabic(String couponname_arabic) {
        this.couponname_arabic = couponname_arabic;
    }

    public String getDescription_arabic() {
        return description_arabic;
    }

    public void setDescription_arabic(String description_arabic) {
        this.description_arabic = description_arabic;
    }

    public String getExpirydate() {
        return expirydate;
    }

    public void setExpirydate(String expirydate) {
        this.expirydate = expirydate;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public String getDaysleft() {
        return daysleft;
    }

    public void setDaysleft(String daysleft) {
        this.daysleft = daysleft;
    }

}
