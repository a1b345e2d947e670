/*
 * Measures the span from the current minute to a given timestamp and returns it as a
 * comma-separated days, hours, minutes, seconds string. calculateDiff first calls getStartDate,
 * which writes the current time into the shared dateStart field that the parse then reads.
 */
package com.ZalleLix.Hardees.model;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeDifference {

    static String dateStart = "";

   public static String calculateDiff(String   dateStop) {

      String   calculateddate="";

       // Must run before parsing because it refreshes dateStart, whose seconds are always 00.
       getStartDate();

        //HH converts hour in 24 hours format (0-23), day calculation
        SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");

        Date d1 = null;
        Date d2 = null;

        try {
            d1 = format.parse(dateStart);
            d2 = format.parse(dateStop);

            //in milliseconds
            long diff = d2.getTime() - d1.getTime();

            // Example: a diff of 90,061,000 ms gives 1 day, 1 hour, 1 minute and 1 second, so the
            // result is "1,1,1,1"; a negative diff gives negative parts.
            long diffSeconds = diff / 1000 % 60;
            long diffMinutes = diff / (60 * 1000) % 60;
            long diffHours = diff / (60 * 60 * 1000) % 24;
            long diffDays = diff / (24 * 60 * 60 * 1000);

            calculateddate=diffDays + ","+diffHours + "," +diffMinutes+","+diffSeconds;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return calculateddate;
    }


    public static String getStartDate() {

        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        // Calendar.MONTH counts from 0, hence the +1; no field is zero-padded, which the parser
        // accepts.
        month = month + 1;
        int day = c.get(Calendar.DATE);
        String a = month + "-" + day + "-" + year;


        Calendar cc = Calendar.getInstance();
        int hour = cc.get(Calendar.HOUR_OF_DAY);
        int min = cc.get(Calendar.MINUTE);
        String aa = hour + ":" + min + ":00";
        dateStart = a+" "+aa;
        return dateStart;

    }

}
