/*
 * Holds one receipt row as strings and orders receipts by days left when they are sorted.
 */
package com.ZalleLix.Hardees.model;

/**
 * One saved receipt row with the days left until its expiry. Sorted by days left,
 * so the receipt that expires first comes first; daysleft must be a whole number.
 */
public class MyReceipts implements Comparable<MyReceipts>
{

    String receipt_id;
    String store_id;
    String date;
    String time;
    /**
     * datetime and expirydatetime have setters only and are not read back through this class.
     */
    String datetime;
    String expirydatetime;
    /**
     * Must hold a whole number such as "3" or "-1", because compareTo parses it.
     */
    String daysleft;
    String image;

    public String getReceipt_id() {
        return receipt_id;
    }

    public void setReceipt_id(String receipt_id) {
        this.receipt_id = receipt_id;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setExpirydatetime(String expirydatetime) {
        this.expirydatetime = expirydatetime;
    }

    public String getDaysleft() {
        return daysleft;
    }

    public void setDaysleft(String daysleft) {
        this.daysleft = daysleft;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    @Override
    public int compareTo(MyReceipts another) {
        // Parses both sides on each call. For example, "3" against "10" gives a negative result,
        // so the 3-day receipt sorts first. Integer.compare avoids the overflow that plain
        // subtraction could hit with a large negative and positive pair. A null or non-integer
        // daysleft throws NumberFormatException.
        return Integer.compare(Integer.parseInt(daysleft), Integer.parseInt(another.daysleft));
    }

}
