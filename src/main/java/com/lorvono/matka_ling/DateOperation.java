/*
 * Fetches the current time from a public NTP server over UDP and formats it in the Asia/Kolkata
 * zone, as time only or as date and time. Each method opens its own client and blocks for up to
 * ten seconds waiting for a reply. Failure comes back as a marker string rather than an exception,
 * so callers must compare the result against "e" and "e1" before using it, and must call these off
 * the main thread because they do network I/O.
 */
package com.lorvono.matka_ling;

import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.TimeInfo;

public class DateOperation {


    public static String getRealTime(){
        String date = "";
        String TIME_SERVER = "time-a.nist.gov";
        String DATE_PATTERN = "hh:mm:ss a";

        NTPUDPClient timeClient = new NTPUDPClient();
        // Ten seconds, in milliseconds; a server that never answers ends in an IOException, which
        // yields "e1".
        timeClient.setDefaultTimeout(10000);
        try {
            InetAddress inetAddress = InetAddress.getByName(TIME_SERVER);
            TimeInfo timeInfo = timeClient.getTime(inetAddress);
            // Takes the server's receive timestamp as is, with no offset or round-trip correction
            // and no use of the device clock.
            Date returnTime = timeInfo.getMessage().getReceiveTimeStamp().getDate();   //server time
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN, Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
            // For example 14:05:09 in the target zone becomes "02:05:09 PM"; any period characters
            // are removed before trimming.
            date = sdf.format(returnTime).replace(".","").trim();
            Log.e("Date",""+returnTime);
        } catch (UnknownHostException e) {
            Log.e("UnknownHostException",e.toString());
            // "e" marks a failed name lookup, kept apart from "e1" for a timeout or other I/O
            // failure.
            date = "e";
        } catch (IOException e) {
            Log.e("IOException",e.toString());
            date = "e1";
        }
        return date;
    }

    public static String getRealDate(){
        String date = "";
        String TIME_SERVER = "time-a.nist.gov";
        // Day, month and four-digit year, then the same 12-hour time with AM/PM marker; zone and
        // error markers match getRealTime.
        String DATE_PATTERN = "dd-MM-yyyy hh:mm:ss a";

        NTPUDPClient timeClient = new NTPUDPClient();
        timeClient.setDefaultTimeout(10000);
        try {
            InetAddress inetAddress = InetAddress.getByName(TIME_SERVER);
            TimeInfo timeInfo = timeClient.getTime(inetAddress);
            Date returnTime = timeInfo.getMessage().getReceiveTimeStamp().getDate();   //server time
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN, Locale.US);
            sdf.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
            date = sdf.format(returnTime).replace(".","").trim();
            Log.e("Date",""+returnTime);
        } catch (UnknownHostException e) {
            Log.e("UnknownHostException",e.toString());
            date = "e";
        } catch (IOException e) {
            Log.e("IOException",e.toString());
            date = "e1";
        }
        return date;
    }
}
