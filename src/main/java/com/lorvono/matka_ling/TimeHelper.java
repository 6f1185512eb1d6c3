package com.lorvono.matka_ling;

import java.util.Locale;

public class TimeHelper {

    // "hh:mm a" start and end -> duration "HH.MM" (an end before the start is on the next day)
    public static String getHourMinuteDifference(String start, String end) {
        try {
            long diff = Utils.TimeOfDay(end) - Utils.TimeOfDay(start);
            // Example: 10:00 PM to 01:30 AM gives -20.5 h, plus 24 h = 3.5 h, which prints as
            // "03.30".
            if (diff < 0) diff += Utils.DAY_MS;
            return String.format(Locale.ENGLISH, "%02d.%02d", diff / 3600000, diff / 60000 % 60);
        } catch (Exception e) {
            return "";
        }
    }
}
