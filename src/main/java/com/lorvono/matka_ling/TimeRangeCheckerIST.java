package com.lorvono.matka_ling;

public class TimeRangeCheckerIST {

    public static class Result {
        public boolean inRange, inSameDay, inNextDay;
    }

    // start/end as "hh:mm a"; an end not after the start means the range runs past midnight
    public static Result checkCurrentPosition(String start, String end) {
        Result res = new Result();
        try {
            long s = Utils.TimeOfDay(start), e = Utils.TimeOfDay(end), n = Utils.NowTimeOfDay();
            // Example: 10:00 PM–02:00 AM checked at 11:00 PM sets inSameDay, and at 01:00 AM sets
            // inNextDay. A parse error leaves every flag false.
            if (s < e) {
                res.inRange = res.inSameDay = n >= s && n <= e;
            } else if (n >= s) {
                res.inRange = res.inSameDay = true;
            } else if (n <= e) {
                res.inRange = res.inNextDay = true;
            }
        } catch (Exception ex) {
        }
        return res;
    }
}
