/*
 * Shared static toolkit covering Firebase path and status strings, a session cache of the
 * signed-in user and app settings, and preference storage. It also has dialog and clipboard
 * helpers, India-time date formatting, game-window arithmetic and lenient number parsing. The user
 * is cached both in the static userModel and in the "User" preference as Gson JSON, and
 * Get_User_From_DB refreshes both from the database. Game timing turns "hh:mm a" strings into
 * milliseconds since midnight with TimeOfDay and compares them with NowTimeOfDay; windows that
 * cross midnight are handled by wrapping around DAY_MS.
 */
package com.lorvono.matka_ling;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.lorvono.matka_ling.Model.AppDetailModel;
import com.lorvono.matka_ling.Model.Common;
import com.lorvono.matka_ling.Model.GameModel;
import com.lorvono.matka_ling.Model.OrderModel;
import com.lorvono.matka_ling.Model.UserModel;

import org.json.JSONObject;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class Utils {

    /**
     * Root node of all app data; the other path constants name its children, as in AppName_Ref
     * then Users.
     */
    public static final String AppName_Ref = "matka_ling";
    public static final String Users = "Users";
    public static final String Transactions = "Transactions";
    public static final String Biddings = "Biddings";
    /**
     * Alias of Biddings, so both names address the same node.
     */
    public static final String Bidding = Biddings;
    public static final String Games = "Games";
    public static final String GamesResults = "GamesResults";
    public static final String AllGamesResults = "AllGamesResults";
    public static final String WinnerUsers = "WinnerUsers";
    public static final String Notifications = "Notifications";
    public static final String Banners = "Banners";
    public static final String App_Details = "App_Details";
    public static final String AgentSetting = "AgentSetting";
    public static final String QRIMage = "QRImage";

    /**
     * Values stored in model fields; RegisterUser, for instance, writes User as user_type and
     * Active as status.
     */
    public static final String User = "User";
    public static final String Admin = "Admin";
    public static final String Agent = "Agent";
    public static final String Active = "Active";
    public static final String InActive = "InActive";
    public static final String Approved = "Approved";
    public static final String Rejected = "Rejected";
    public static final String Pending = "Pending";
    public static final String Deposit = "Deposit";
    public static final String Withdraw = "Withdraw";
    public static final String Refferal = "Refferal";
    public static final String Win = "Win";
    public static final String Online = "Online";
    public static final String Offline = "Offline";
    public static final String GameOn = "Game On";
    public static final String GameOff = "Game Off";
    public static final String Cursor = "Cursor";
    public static final String Total = "Total";

    public static final String FCM_URL = "https://fcm.googleapis.com/fcm/send";
    /**
     * 86,400,000 ms, used to wrap time-of-day differences across midnight.
     */
    public static final long DAY_MS = 24 * 60 * 60 * 1000L;
    /**
     * All formatting and the current time of day use this zone, which is a fixed five and a half
     * hours ahead of UTC.
     */
    private static final TimeZone IST = TimeZone.getTimeZone("Asia/Kolkata");
    private static final String PREF = "Userpref";

    /**
     * Indexed by month minus one, as Get_Month_Year2 does.
     */
    public static final String[] monthNames_full = {"January", "February", "March", "April", "May", "June", "July",
            "August", "September", "October", "November", "December"};
    public static final String[] monthNames_short_num = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};

    /**
     * In-memory copy of the signed-in user; Get_User_From_DB refreshes it and reads it before the
     * stored preference.
     */
    public static UserModel userModel;
    /**
     * Get_App_Detail sets this to a non-null model on each successful read.
     */
    public static AppDetailModel appDetailModel;
    public static OrderModel orderModel;
    public static String GateWay_Payment = "";
    public static String Admin_Uid = "";

    /**
     * At most one progress dialog is tracked: ShowProgressDialog replaces it and
     * HideProgressDialog clears it.
     */
    private static ProgressDialog progressDialog;
    /**
     * The one non-cancelable message dialog that ShowErrorTimeDialog reuses and
     * HideErrorTimeDialog closes.
     */
    private static AlertDialog errorTimeDialog;

    // ---- preferences / session

    private static SharedPreferences Pref(Activity activity) {
        // Every preference helper goes through this private "Userpref" file, so the login flag and
        // the stored strings share one store.
        return activity.getSharedPreferences(PREF, Context.MODE_PRIVATE);
    }

    public static void StoreInPref(Activity activity) {
        // Only a flag is kept here; the user details themselves go in the "User" string through
        // StoreString.
        Pref(activity).edit().putBoolean("isLogin", true).apply();
    }

    public static boolean GetStoreInPref(Activity activity) {
        return Pref(activity).getBoolean("isLogin", false);
    }

    public static void ClearStoreInPref(Activity activity) {
        Pref(activity).edit().remove("isLogin").apply();
    }

    public static void StoreString(Activity activity, String key, String value) {
        Pref(activity).edit().putString(key, value).apply();
    }

    public static String GetString(Activity activity, String key) {
        return Pref(activity).getString(key, "");
    }

    public static UserModel Get_Current_User(Activity activity) {
        // Rebuilds the user from the "User" JSON; Get_User_From_DB treats a null result as meaning
        // no user is signed in.
        return new Gson().fromJson(GetString(activity, "User"), UserModel.class);
    }

    public static void Get_User_From_DB(final Activity activity, final Common.CallSuccess callSuccess) {
        // The cached static copy wins over the preference copy; only its userid is needed to
        // locate the fresh record.
        UserModel current = userModel != null ? userModel : Get_Current_User(activity);
        if (current == null) {
            callSuccess.onReceived(false);
            return;
        }
        FirebaseDatabase.getInstance().getReference(AppName_Ref).child(Users).child(current.getUserid())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        UserModel model = snapshot.getValue(UserModel.class);
                        // A missing node leaves both caches untouched and reports false.
                        if (model != null) {
                            userModel = model;
                            StoreString(activity, "User", new Gson().toJson(model));
                        }
                        callSuccess.onReceived(model != null);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        callSuccess.onReceived(false);
                    }
                });
    }

    public static void Get_App_Detail(Activity activity, final Common.CallSuccess callSuccess) {
        FirebaseDatabase.getInstance().getReference(AppName_Ref).child(App_Details)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        AppDetailModel model = snapshot.getValue(AppDetailModel.class);
                        // A missing App_Details node still counts as success, with an empty model,
                        // so a true callback always comes with appDetailModel set.
                        appDetailModel = model != null ? model : new AppDetailModel();
                        callSuccess.onReceived(true);
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        callSuccess.onReceived(false);
                    }
                });
    }

    public static void googlelogout(Activity activity) {
        // Builds a client with the default sign-in and email options and signs it out; the
        // returned task is ignored.
        GoogleSignIn.getClient(activity, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail().build()).signOut();
    }

    public static void SetLanguage(Activity activity) {
        // The language code comes from AppLangSessionManager; updating the resources'
        // configuration affects strings loaded afterwards, not views already shown.
        Locale locale = new Locale(new AppLangSessionManager(activity).getLanguage());
        Configuration config = activity.getResources().getConfiguration();
        config.setLocale(locale);
        activity.getResources().updateConfiguration(config, activity.getResources().getDisplayMetrics());
    }

    // ---- push

    public static void notifiy(JSONObject data, Activity activity) {
        try {
            JSONObject body = new JSONObject();
            // Every device subscribed to the "all" topic receives the data payload.
            body.put("to", "/topics/all");
            body.put("data", data);
            // The request has no response or error listeners, so its outcome is never reported; it
            // is sent on AppController's shared Volley queue.
            AppController.getInstance().getRequestQueue().add(new JsonObjectRequest(Request.Method.POST, FCM_URL, body, null, null));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ---- UI helpers

    public static void ShowProgressDialog(Activity activity, String message) {
        // Closing any previous dialog first keeps the static field from losing track of one still
        // on screen.
        HideProgressDialog(activity);
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(message);
        // Users can't dismiss it, so every code path that shows it has to call HideProgressDialog.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void HideProgressDialog(Activity activity) {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
        }
        // The field is cleared even when dismissal throws, so a later Show starts fresh.
        progressDialog = null;
    }

    public static void setToast(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    public static void ShowErrorDialog(Activity activity, String message) {
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton("OK", null).show();
    }

    public static void ShowErrorTimeDialog(final Activity activity, final String message) {
        // Moves the work to the UI thread, so background callbacks can call it.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (errorTimeDialog != null && errorTimeDialog.isShowing()) {
                    // A dialog that is already visible only gets its text changed, so repeated
                    // calls don't stack dialogs.
                    errorTimeDialog.setMessage(message);
                } else if (!activity.isFinishing()) {
                    // It has no button and can't be cancelled, so HideErrorTimeDialog is how the
                    // code closes it.
                    errorTimeDialog = new AlertDialog.Builder(activity).setMessage(message).setCancelable(false).show();
                }
            }
        });
    }

    public static void HideErrorTimeDialog(Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (errorTimeDialog != null && errorTimeDialog.isShowing()) {
                        errorTimeDialog.dismiss();
                    }
                } catch (Exception e) {
                }
                errorTimeDialog = null;
            }
        });
    }

    public static void Open_WhatsApp(Activity activity, String url) {
        // Opens any URL with whatever app handles ACTION_VIEW.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void Copy_Content(Activity activity, String text) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        setToast(activity, "Copied");
    }

    public static void GetTime(int hourOfDay, int minute, TextView textView) {
        int h = hourOfDay % 12 == 0 ? 12 : hourOfDay % 12;
        // Converts 24-hour picker values to the "hh:mm a" shape the time parsers read: 0:00
        // becomes "12:00 AM" and 13:05 becomes "01:05 PM".
        textView.setText(MakeNumber2Digit(h) + ":" + MakeNumber2Digit(minute) + (hourOfDay < 12 ? " AM" : " PM"));
    }

    // ---- date / time (India time)

    private static String Format(String pattern, Date date) {
        // Creating a formatter per call avoids sharing a SimpleDateFormat, which isn't
        // thread-safe; ENGLISH keeps AM/PM and month names the same on every device.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.ENGLISH);
        sdf.setTimeZone(IST);
        return sdf.format(date);
    }

    public static String Get_Date() {
        return Format("dd-MM-yyyy", new Date());
    }

    public static String Get_Date2() {
        return Get_Date();
    }

    public static String Get_Prev_Date() {
        return Format("dd-MM-yyyy", new Date(System.currentTimeMillis() - DAY_MS));
    }

    public static String Get_Time() {
        return Format("hh:mm a", new Date());
    }

    public static String Get_Date_Time() {
        return Format("dd-MM-yyyy hh:mm a", new Date());
    }

    public static String Get_Month() {
        return Format("MM", new Date());
    }

    public static String Get_Year() {
        return Format("yyyy", new Date());
    }

    public static String Get_Month_Year2() {
        // Get_Month "03" becomes index 2, "March", followed by " - " and the year.
        return monthNames_full[GetINT(Get_Month()) - 1] + " - " + Get_Year();
    }

    public static String Get_MonthFromDate(String date) {
        // Expects "dd-MM-yyyy" and returns the middle part; input with no dash throws
        // ArrayIndexOutOfBoundsException.
        return date.split("-")[1];
    }

    public static int getMonthDays(int month, int year) {
        // Takes a 1-based month and shifts it to GregorianCalendar's 0-based months; February of a
        // leap year gives 29.
        return new GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public static String ParseDate(String date) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            // Turns "dd-MM-yyyy" into "dd MMM yyyy" with an English month abbreviation; unparsable
            // input comes back unchanged.
            return new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(sdf.parse(date));
        } catch (Exception e) {
            return date;
        }
    }

    public static String GetTimeDifference(Date start, Date end) {
        long diff = end.getTime() - start.getTime();
        // A negative span is taken as ending the next day: 22:00 to 02:00 on the same date is -20
        // hours, plus 24 gives "04". Only whole hours are kept.
        if (diff < 0) diff += DAY_MS;
        return MakeNumber2Digit((int) (diff / 3600000));
    }

    public static String Get_Key() {
        // Generates a unique push key on the client without writing to the database.
        return FirebaseDatabase.getInstance().getReference(AppName_Ref).push().getKey();
    }

    // "hh:mm:ss a" or "hh:mm a" -> millis since midnight
    static long TimeOfDay(String time) throws Exception {
        time = time.trim().toUpperCase(Locale.ENGLISH);
        // Three colon-separated parts select the pattern with seconds; the upper-casing lets "pm"
        // parse.
        SimpleDateFormat sdf = new SimpleDateFormat(time.split(":").length > 2 ? "hh:mm:ss a" : "hh:mm a", Locale.ENGLISH);
        // Parsing in UTC makes getTime() equal the milliseconds since midnight: "01:30 PM" gives
        // 48,600,000.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.parse(time).getTime();
    }

    static long NowTimeOfDay() {
        long now = System.currentTimeMillis();
        // Shifts UTC epoch time by the India offset of 19,800,000 ms, then keeps the remainder
        // within one day. This gives the India time of day on the same scale as TimeOfDay.
        return (now + IST.getOffset(now)) % DAY_MS;
    }

    // millis left until the game closes, 0 when it is not open now (sessions may run past midnight)
    public static long Time_Left3(GameModel model) {
        try {
            // Expects getTime12format in a form such as "10:00 PM-02:00 AM"; a missing dash or an
            // unparsable part lands in the catch and returns 0.
            String[] times = model.getTime12format().split("-");
            long s = TimeOfDay(times[0]), e = TimeOfDay(times[1]), n = NowTimeOfDay();
            // Same-day window: open from the start inclusive to the end exclusive.
            if (s < e) return n >= s && n < e ? e - n : 0;
            // Overnight window, before midnight: 10:00 PM-02:00 AM checked at 11:00 PM gives
            // 86,400,000 - 82,800,000 + 7,200,000 = 10,800,000, three hours.
            if (n >= s) return DAY_MS - n + e;
            // After midnight, the window is open until the end time.
            return n < e ? e - n : 0;
        } catch (Exception ex) {
            return 0;
        }
    }

    // PLAY_GAME while open, NO_PLAY once today's session has closed, WAIT before it opens
    public static String Time_Left4(GameModel model) {
        if (Time_Left3(model) > 0) return "PLAY_GAME";
        try {
            String[] times = model.getTime12format().split("-");
            long s = TimeOfDay(times[0]), e = TimeOfDay(times[1]);
            // For windows whose end isn't after the start, a closed state gives WAIT, because
            // there is no same-day end to have passed.
            return s < e && NowTimeOfDay() >= e ? "NO_PLAY" : "WAIT";
        } catch (Exception ex) {
            // Time text that can't be parsed counts as closed.
            return "NO_PLAY";
        }
    }

    public static String Time_Left5(GameModel model) {
        return Time_Left4(model);
    }

    public static String ShowTime(long millis) {
        // 10,800,000 ms shows as "03:00:00"; hours are not capped at 24.
        return String.format(Locale.ENGLISH, "%02d:%02d:%02d", millis / 3600000, millis / 60000 % 60, millis / 1000 % 60);
    }

    // ---- numbers / strings

    public static int GetINT(String value) {
        try {
            // Tries integer parsing first, then truncates a decimal: "12.7" gives 12, and null or
            // other text gives 0.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            try {
                return (int) Double.parseDouble(value.trim());
            } catch (Exception e1) {
                return 0;
            }
        }
    }

    public static float GetFLOAT(String value) {
        try {
            return Float.parseFloat(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static String MakeNumber2Digit(int number) {
        // 7 becomes "07"; negatives and numbers of two or more digits pass through unchanged.
        return number < 10 && number >= 0 ? "0" + number : "" + number;
    }

    public static boolean isStringInt(String value) {
        try {
            // Fails for values beyond int range, such as an eleven-digit number, which
            // isStringBigInteger still accepts; null also gives false.
            Integer.parseInt(value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isStringBigInteger(String value) {
        try {
            new BigInteger(value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // first 2 upper-case letters + first 4 digits of the id
    public static String GetCode(String userid) {
        // Collects up to two upper-case letters and up to four digits separately, in order of
        // appearance, then puts the letters first; ids with fewer of either yield a shorter code.
        String letters = "", digits = "";
        for (int i = 0; i < userid.length(); i++) {
            char c = userid.charAt(i);
            if (Character.isDigit(c) && digits.length() < 4) digits += c;
            if (Character.isUpperCase(c) && letters.length() < 2) letters += c;
        }
        return letters + digits;
    }

    // digits only: the OTP it makes is typed into a numeric OtpView
    public static String randomAlphanumericString(int length) {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            // Each position is a digit from 0 to 9, so a length-6 result is one of a million
            // values.
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    // Andar/Bahar digit "1".."9","0" -> "111".."999","000"; a JODI number ("47") stays as it is
    public static String GetWinBaharNumber(String number) {
        if (number.length() > 1) return number;
        int d = GetINT(number) % 10;
        return "" + d + d + d;
    }

    // panel row index 0..9 (Andar/Bahar boxes 100-109 / 110-119) -> "111".."999","000"
    public static String GetBaharNumber(String index) {
        // Adds one before keeping the last digit, so index "0" gives "111", "8" gives "999" and
        // "9" wraps to "000".
        return GetWinBaharNumber("" + (GetINT(index) + 1) % 10);
    }

    // ---- tile lists

    public static ArrayList<String> GetPermissionList() {
        // Returns a new list on each call, so callers may add or remove tiles freely; this full
        // set has sixteen entries.
        return new ArrayList<>(Arrays.asList("Jantry", "Users", "Agents", "Setting", "Notification", "Add History",
                "Withdraw History", "Games", "Admins", "Bid History", "Result", "Result History", "Win History",
                "Report", "Add Banner", "Add Agent"));
    }

    public static ArrayList<String> GetAgentPermissionList() {
        // A nine-entry subset of the full list, without Agents, Games, Admins, Result, Result
        // History, Add Banner and Add Agent.
        return new ArrayList<>(Arrays.asList("Jantry", "Users", "Setting", "Notification", "Add History",
                "Withdraw History", "Bid History", "Win History", "Report"));
    }

    public static ArrayList<String> GetCheckAgentPermissionList() {
        // Same contents as GetAgentPermissionList, as a fresh list.
        return GetAgentPermissionList();
    }
}
