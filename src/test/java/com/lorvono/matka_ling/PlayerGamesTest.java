/*
 * Robolectric tests for the player's betting screens: which games Home shows open or closed,
 * placing JODI, HARUP and crossing bids from grids or typed pairs, the game countdown, the
 * player's own bids, the monthly result chart, the winners list and the leaderboard. game writes a
 * GameModel with India-time open and close strings clamped to today, home seeds the bid limits and
 * a logged-in u1, and open taps a game on Home. On days when monthRuleCloses holds, open returns
 * null and the bid tests return early. assertSaved checks a stored bid together with the new
 * balance, the BID transaction filed under the bid's key and the success toast.
 */
package com.lorvono.matka_ling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.lorvono.matka_ling.Fragments.HomeFragment;
import com.lorvono.matka_ling.Fragments.LeaderBoardFragment;
import com.lorvono.matka_ling.Fragments.MyMatchesFragment;
import com.lorvono.matka_ling.Fragments.SingleGamePlayFragment;
import com.lorvono.matka_ling.Model.AppDetailModel;
import com.lorvono.matka_ling.Model.BidModel;
import com.lorvono.matka_ling.Model.GameModel;
import com.lorvono.matka_ling.Model.ResultModel;
import com.lorvono.matka_ling.Model.TodayPlayedClassModel;
import com.lorvono.matka_ling.Model.TransactionModel;
import com.lorvono.matka_ling.Model.UserModel;
import com.lorvono.matka_ling.Model.UserWinModel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The tall screen gives the lists room to lay out all the rows the tests read by child index, such
 * as the 100 JODI cells.
 */
@Config(qualifiers = "h800dp")
public class PlayerGamesTest extends AppHost {
    /**
     * MIN is 60000 ms, and DAY is 24 × 60 × MIN = 86400000 ms.
     */
    static final long MIN = 60000, DAY = 24 * 60 * MIN;

    /**
     * The US locale keeps AM and PM in English whatever the device locale is.
     */
    static String ist(String pattern, long millis) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
        return format.format(new Date(millis));
    }

    /** A game stored as the admin screen stores it, open from..to (India time, kept within today). */
    GameModel game(String key, String name, long from, long to) {
        // day is the start of the current day by Utils.NowTimeOfDay. from is raised to it and to
        // is capped at 23:59, so at 00:30 a start an hour back becomes 00:00.
        long now = System.currentTimeMillis(), day = now - Utils.NowTimeOfDay();
        from = Math.max(from, day);
        to = Math.min(to, day + DAY - MIN);
        GameModel game = new GameModel(key, name, ist("hh:mm:ss a", from) + "-" + ist("hh:mm:ss a", to),
                ist("hh:mm a", from) + "-" + ist("hh:mm a", to), "90");
        game.setGante("2");
        // The order comes from the key without its first letter, so "g1" gives "1".
        game.setOrder(key.substring(1));
        db(Utils.Games + "/" + key).setValue(game);
        return game;
    }

    /** A game here is kept within one India day, so no test starts in the day's last two minutes. */
    @Before
    public void notAtMidnight() throws InterruptedException {
        // left is the time until midnight. With 90 s left, the test sleeps 91 s, into the next
        // day.
        long left = DAY - Utils.NowTimeOfDay();
        if (left < 2 * MIN) Thread.sleep(left + 1000);
    }

    GameModel openGame() {
        long now = System.currentTimeMillis();
        // Opens from one hour before now to one hour after, so the close is under an hour away
        // unless clamped.
        return game("g1", "Alpha", now - 60 * MIN, now + 60 * MIN);
    }

    MainActivity home(String balance) {
        AppDetailModel settings = new AppDetailModel();
        // The minimum bid is 10 for JODI and HARUP, with per-number caps of 100 for JODI and 200
        // for HARUP, as the refusal tests rely on.
        settings.setMin_bid("10");
        settings.setMax_jodi("100");
        settings.setMin_harup_bid("10");
        settings.setMax_harup("200");
        db(Utils.App_Details).setValue(settings);
        UserModel model = user("u1", Utils.User, "9000000001", "secret1", balance);
        model.setEmail("");
        db(Utils.Users + "/u1").setValue(model);
        loggedIn(model);
        MainActivity activity = start(MainActivity.class);
        // Home is ready once the games list has a row.
        until(() -> list(activity, R.id.RecyclerGames).getChildCount() > 0);
        return activity;
    }

    RecyclerView list(MainActivity activity, int id) {
        return activity.findViewById(id);
    }

    View row(RecyclerView list, int textId, String text) {
        // Searches only the children the list has laid out, and fails the test if none shows the
        // text.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(textId)).getText().toString().equals(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    Activity activity(View view) {
        return (Activity) view.getContext();
    }

    Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.framelayout);
    }

    /**
     * LiveGameAdapter's month rule, read as it reads it: on the month's last day every game is closed
     * outside 12:01-03:30 AM India time, on the 1st from 12:01 to 09:58 AM.
     */
    static boolean monthRuleCloses() {
        Calendar today = Calendar.getInstance();
        String time = ist("HH:mm:ss", System.currentTimeMillis());
        // Both times are zero-padded HH:mm:ss strings, so string comparison orders them like clock
        // times.
        if (today.get(Calendar.DAY_OF_MONTH) == today.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            return time.compareTo("00:01:00") < 0 || time.compareTo("03:30:00") > 0;
        }
        return today.get(Calendar.DAY_OF_MONTH) == 1 && time.compareTo("00:01:00") >= 0 && time.compareTo("09:58:00") <= 0;
    }

    /** Taps the game on Home: its bid screen, or null where the month rule closes it (the row shows closed, the tap refuses). */
    View open(MainActivity activity, String name) {
        View row = row(list(activity, R.id.RecyclerGames), R.id.tv_game_name, name);
        row.performClick();
        // Advances one second so the tap's delayed work and the countdown tick run.
        idleFor(1);
        idle();
        if (monthRuleCloses()) {
            // A closed row shows its time range in place of "Left Time", and the tap stays on Home
            // with a toast.
            assertTrue(text(row, R.id.tv_left_time).matches("\\d\\d:\\d\\d [AP]M - \\d\\d:\\d\\d [AP]M"));
            assertEquals("Game close yet", ShadowToast.getTextOfLatestToast());
            assertTrue(shown(activity) instanceof HomeFragment);
            return null;
        }
        return shown(activity).getView();
    }

    EditText cell(View screen, int grid, int i) {
        return ((RecyclerView) screen.findViewById(grid)).getChildAt(i).findViewById(R.id.edt_value);
    }

    void bid(View screen) {
        screen.findViewById(R.id.btn_bid_done).performClick();
        idle();
    }

    List<BidModel> bids() {
        List<BidModel> list = new ArrayList<>();
        // Reads every stored bid, whoever placed it.
        for (DataSnapshot child : read(Utils.Biddings).getChildren()) list.add(child.getValue(BidModel.class));
        return list;
    }

    BidModel onlyBid() {
        List<BidModel> list = bids();
        assertEquals(1, list.size());
        return list.get(0);
    }

    void assertSaved(BidModel bid, String numbers, String amounts, String type, String total, String balance) {
        assertEquals(numbers, bid.getBid_string());
        assertEquals(amounts, bid.getBid_amount_str());
        assertEquals(type, bid.getBid_type());
        assertEquals(total, bid.getTotal());
        assertEquals(Utils.Get_Date(), bid.getDate());
        assertEquals("g1", bid.getGameid());
        assertEquals("u1", bid.getUserid());
        assertEquals(balance, read(Utils.Users + "/u1/balance").getValue(String.class));
        // The transaction shares the bid's key, which ties each charge to its bid.
        TransactionModel transaction = read(Utils.Transactions + "/" + bid.getKey()).getValue(TransactionModel.class);
        assertEquals("BID", transaction.getTransaction_Type());
        assertEquals(total, transaction.getAmount());
        assertEquals("Bid Place Successfully", ShadowToast.getTextOfLatestToast());
    }

    void bidOn(String key, String user, String type, String numbers, String amounts, String date) {
        BidModel bid = new BidModel();
        bid.setKey(key);
        bid.setUserid(user);
        bid.setGameid("g1");
        bid.setGame_name("Alpha");
        bid.setDate(date);
        // Seeded bids skip the bid screen, so no balance is charged for them.
        bid.setTime("10:00 AM");
        bid.setBid_type(type);
        bid.setBid_string(numbers);
        bid.setBid_amount_str(amounts);
        bid.setItem_type("BID");
        db(Utils.Biddings + "/" + key).setValue(bid);
    }

    void win(String key, String user, String date, String game, String won, String entries) {
        UserWinModel win = new UserWinModel(user, "Name " + user, "", won, date, game, "g1", "12", "r1", key);
        win.setBit_amount("10");
        // Entries are comma-separated with slash-separated fields, and the winners list shows the
        // third field per entry. For example, "…/1800/JODI,1/50/450/Andar" gives rows of 1800 and
        // 450.
        win.setBid_am_str(entries);
        db(Utils.WinnerUsers + "/" + key).setValue(win);
    }

    /** The rows a list shows, each as its texts joined by "|". */
    List<String> rows(RecyclerView list, int... ids) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            for (int id : ids) row.append(row.length() == 0 ? "" : "|").append(text(list.getChildAt(i), id));
            rows.add(row.toString());
        }
        return rows;
    }

    String cells(RecyclerView chart, int row) {
        ViewGroup container = chart.getChildAt(row).findViewById(R.id.container);
        StringBuilder cells = new StringBuilder();
        // Reads the children at indices 0, 2, 4… and joins their texts with spaces, skipping each
        // odd-index child.
        for (int i = 0; i < container.getChildCount(); i += 2) cells.append(((TextView) container.getChildAt(i)).getText()).append(" ");
        return cells.toString().trim();
    }

    void result(String key, String game, String number, String date) {
        ResultModel result = new ResultModel(game, game.equals("g1") ? "Alpha" : "Beta", number, "90", date, date, key);
        // The date is dd-MM-yyyy, so "02-05-…" gives month "05". The result is stored both in the
        // all-games list and under its game.
        result.setMonth(date.split("-")[1]);
        db(Utils.AllGamesResults + "/" + key).setValue(result);
        db(Utils.GamesResults + "/" + game + "/" + key).setValue(result);
    }

    @Test
    public void homeShowsOpenAndClosedGamesAndTodaysResults() {
        long now = System.currentTimeMillis();
        openGame();
        // After 04:00 Beta runs from three hours back to two hours back, so it has ended. Before
        // 04:00 it starts two hours ahead. Either way it is closed now.
        long shift = Utils.NowTimeOfDay() > 240 * MIN ? -180 * MIN : 120 * MIN;
        GameModel closed = game("g2", "Beta", now + shift, now + shift + 60 * MIN);
        result("r1", "g2", "45", Utils.Get_Date());
        MainActivity activity = home("100");
        RecyclerView games = list(activity, R.id.RecyclerGames);
        until(() -> games.getChildCount() == 2 && list(activity, R.id.RecyclerResult).getChildCount() == 1);
        // Alpha closes within the hour, so its countdown reads 00 or 01 hours.
        assertTrue(monthRuleCloses() || text(row(games, R.id.tv_game_name, "Alpha"), R.id.tv_left_time).matches("Left Time 0[01]:\\d\\d:\\d\\d"));
        View beta = row(games, R.id.tv_game_name, "Beta");
        // A closed row shows its 12-hour range with spaces around the dash, plus today's result of
        // 45.
        assertEquals(closed.getTime12().replace("-", " - "), text(beta, R.id.tv_left_time));
        assertEquals("45", text(beta, R.id.tv_result));
        View result = list(activity, R.id.RecyclerResult).getChildAt(0);
        assertEquals("Beta", text(result, R.id.tv_game_name));
        assertEquals("45", text(result, R.id.tv_result));

        beta.performClick();
        idle();
        assertEquals("Game close yet", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(activity) instanceof HomeFragment);
        View screen = open(activity, "Alpha");
        if (screen == null) return;
        assertTrue(shown(activity) instanceof SingleGamePlayFragment);
        assertEquals("Alpha", text(screen, R.id.tv_game_name));
    }

    @Test
    public void jodiBidFromTheGrid() {
        openGame();
        View screen = open(home("500"), "Alpha");
        if (screen == null) return;
        RecyclerView grid = screen.findViewById(R.id.RecyclerJodi);
        // The grid has cells 00 to 99, each at the index equal to its number.
        assertEquals(100, grid.getChildCount());
        assertEquals("34", text(grid.getChildAt(34), R.id.tv_number));
        cell(screen, R.id.RecyclerJodi, 12).setText("20");
        cell(screen, R.id.RecyclerJodi, 34).setText("30");
        assertEquals("₹ 50", text(screen, R.id.tv_total));
        bid(screen);
        // 20 + 30 = 50 is charged, leaving 500 − 50 = 450. The saved bid lists numbers and amounts
        // in grid order.
        assertSaved(onlyBid(), "12,34", "20,30", "JODI", "50", "450");
        idle();
        assertEquals("", cell(screen, R.id.RecyclerJodi, 12).getText().toString());
        assertEquals("₹ 0", text(screen, R.id.tv_total));
    }

    @Test
    public void jodiGridRefusals() {
        openGame();
        // u1 already has 80 on 12 today, against the JODI cap of 100.
        bidOn("b0", "u1", "JODI", "12", "80", Utils.Get_Date());
        View screen = open(home("50"), "Alpha");
        if (screen == null) return;
        cell(screen, R.id.RecyclerJodi, 5).setText("5");
        bid(screen);
        // 5 is below the minimum of 10.
        assertEquals(activity(screen).getString(R.string.Min_bet_amount) + " 10", ShadowToast.getTextOfLatestToast());
        cell(screen, R.id.RecyclerJodi, 5).setText("");
        cell(screen, R.id.RecyclerJodi, 12).setText("30");
        bid(screen);
        // 80 + 30 = 110 is over 100, so the bid is refused and the cell is cut to 100 − 80 = 20.
        assertEquals(activity(screen).getString(R.string.Max_bid_limit_reach_for_these_boxes), ShadowToast.getTextOfLatestToast());
        assertEquals("20", cell(screen, R.id.RecyclerJodi, 12).getText().toString());
        cell(screen, R.id.RecyclerJodi, 12).setText("");
        cell(screen, R.id.RecyclerJodi, 7).setText("60");
        bid(screen);
        // 60 is more than the balance of 50. Only the seeded bid remains and the balance is
        // unchanged.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(activity(screen).getString(R.string.Insufficient_Balance)));
        assertEquals(1, bids().size());
        assertEquals("50", read(Utils.Users + "/u1/balance").getValue(String.class));
    }

    Dialog typing(View screen) {
        screen.findViewById(R.id.tv_typing).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Fills both fields and taps continue, then returns the field whose error the caller reads.
     */
    EditText type(Dialog dialog, String numbers, String amount, int field) {
        ((EditText) dialog.findViewById(R.id.tv_number)).setText(numbers);
        ((EditText) dialog.findViewById(R.id.tv_amount)).setText(amount);
        dialog.findViewById(R.id.tv_continue).performClick();
        idle();
        return dialog.findViewById(field);
    }

    @Test
    public void jodiBidByTypingPairs() {
        openGame();
        View screen = open(home("500"), "Alpha");
        if (screen == null) return;
        Dialog dialog = typing(screen);
        ((EditText) dialog.findViewById(R.id.tv_number)).setText("1234");
        ((EditText) dialog.findViewById(R.id.tv_amount)).setText("20");
        // "1234" splits into the pairs 12 and 34, so 2 × 20 = 40 shows before continuing. A bid of
        // 40 leaves 460.
        assertEquals("40", ((TextView) dialog.findViewById(R.id.tv_total)).getText().toString());
        dialog.findViewById(R.id.tv_continue).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertSaved(onlyBid(), "12,34", "20,20", "JODI", "40", "460");
    }

    @Test
    public void typingRefusals() {
        openGame();
        View screen = open(home("500"), "Alpha");
        if (screen == null) return;
        Dialog dialog = typing(screen);
        // "123" has an odd digit count, so it can't be split into pairs.
        assertEquals("Enter Valid Jodi", type(dialog, "123", "20", R.id.tv_number).getError().toString());
        assertEquals("Enter Amt", type(dialog, "12", "", R.id.tv_amount).getError().toString());
        type(dialog, "12", "5", R.id.tv_amount);
        assertEquals(activity(screen).getString(R.string.Min_bet_amount) + " 10", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // "1212" is 12 twice, and 2 × 60 = 120 is over the cap of 100. This refusal comes as a
        // dialog, not a toast.
        type(dialog, "1212", "60", R.id.tv_amount);
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()
                .startsWith(activity(screen).getString(R.string.Max_bid_limit_reach_for_these_boxes)));
        assertEquals(0, bids().size());
    }

    View harup(MainActivity activity) {
        View screen = open(activity, "Alpha");
        if (screen != null) {
            screen.findViewById(R.id.llharup).performClick();
            idleFor(1);
        }
        return screen;
    }

    @Test
    public void harupBidOnAndarAndBahar() {
        openGame();
        View screen = harup(home("500"));
        if (screen == null) return;
        // Andar starts at 111, and Bahar's tenth cell is 000.
        assertEquals("111", text(((RecyclerView) screen.findViewById(R.id.RecyclerAndar)).getChildAt(0), R.id.tv_number));
        assertEquals("000", text(((RecyclerView) screen.findViewById(R.id.RecyclerBahar)).getChildAt(9), R.id.tv_number));
        cell(screen, R.id.RecyclerAndar, 0).setText("20");
        cell(screen, R.id.RecyclerBahar, 9).setText("30");
        assertEquals("₹ 50", text(screen, R.id.tv_total));
        bid(screen);
        // Andar digit d is saved as "d" and Bahar digit d as "d+10", so Andar 1 and Bahar 0 give
        // "1,10".
        assertSaved(onlyBid(), "1,10", "20,30", "HARUP", "50", "450");
        idle();
        assertEquals("", cell(screen, R.id.RecyclerAndar, 0).getText().toString());
    }

    @Test
    public void harupRefusals() {
        openGame();
        // "13" is Bahar digit 3, which already holds 150 against the HARUP cap of 200.
        bidOn("b0", "u1", "HARUP", "13", "150", Utils.Get_Date());
        View screen = harup(home("100"));
        if (screen == null) return;
        cell(screen, R.id.RecyclerAndar, 1).setText("5");
        bid(screen);
        assertEquals(activity(screen).getString(R.string.Min_bet_amount) + " 10", ShadowToast.getTextOfLatestToast());
        cell(screen, R.id.RecyclerAndar, 1).setText("");
        // Bahar index 2 is digit 3. 150 + 60 = 210 is over 200, so the cell is cut to 50.
        cell(screen, R.id.RecyclerBahar, 2).setText("60");
        bid(screen);
        assertEquals(activity(screen).getString(R.string.Max_bid_limit_reach_for_these_boxes), ShadowToast.getTextOfLatestToast());
        assertEquals("50", cell(screen, R.id.RecyclerBahar, 2).getText().toString());
        cell(screen, R.id.RecyclerBahar, 2).setText("");
        // 150 is more than the balance of 100.
        cell(screen, R.id.RecyclerAndar, 4).setText("150");
        bid(screen);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(activity(screen).getString(R.string.Insufficient_Balance)));
        assertEquals(1, bids().size());
    }

    @Test
    public void crossingBidPairsThePickedDigits() {
        openGame();
        View screen = open(home("500"), "Alpha");
        if (screen == null) return;
        screen.findViewById(R.id.llcross).performClick();
        idleFor(1);
        RecyclerView digits = screen.findViewById(R.id.RecyclerCrossing);
        // Picks digits 1, 2 and 3, giving 3 × 3 = 9 pairs, so 9 × 10 = 90.
        for (int digit : new int[]{1, 2, 3}) digits.getChildAt(digit).findViewById(R.id.tv_number).performClick();
        ((EditText) screen.findViewById(R.id.tv_cross_am)).setText("10");
        assertEquals("₹ 90", text(screen, R.id.tv_total));
        assertTrue(text(screen, R.id.tv_total_cross).endsWith("11  12  13  21  22  23  31  32  33"));
        // check_jode drops the doubles 11, 22 and 33, leaving six pairs, so 6 × 10 = 60. A bid of
        // 60 leaves 440.
        screen.findViewById(R.id.check_jode).performClick();
        assertEquals("₹ 60", text(screen, R.id.tv_total));
        bid(screen);
        assertSaved(onlyBid(), "12,13,21,23,31,32", "10,10,10,10,10,10", "JODI", "60", "440");
    }

    @Test
    public void headerCountsDownTheLastGameOpenedAcrossMidnight() throws Exception {
        GameModel first = openGame();
        MainActivity activity = home("500");
        long now = System.currentTimeMillis();
        // The offset is DAY − 30 min − NowTimeOfDay, so the app's clock reads 23:30. At 10:00 that
        // is 13 h 30 min.
        standin.Servers.ntpOffset(now - Utils.NowTimeOfDay() + DAY - 30 * MIN - now);
        GameModel night = new GameModel("g9", "Night", "10:00:00 PM-02:00:00 AM", "10:00 PM-02:00 AM", "90");
        night.setGante("4");
        activity.GameClick(first, 0);
        // The header follows the last game clicked. From 23:30 to the night game's 02:00 close is
        // 2 h 30 min, checked after the first two ticks.
        activity.GameClick(night, 1);
        for (int i = 0; i < 8; i++) {
            Thread.sleep(500);
            idleFor(1);
            if (i > 1) assertTrue(activity.tv_left_time.getText().toString(), activity.tv_left_time.getText().toString().matches("02:[23]\\d:\\d\\d"));
        }
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        int callbacks = shadowOf(connectivity).getNetworkCallbacks().size();
        // Creating and destroying another MainActivity leaves the network-callback count as it
        // was, so its registration is undone on destroy.
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        assertEquals(callbacks, shadowOf(connectivity).getNetworkCallbacks().size());
    }

    @Test
    public void crossingBidPairsTheTypedDigits() {
        openGame();
        View screen = open(home("500"), "Alpha");
        if (screen == null) return;
        screen.findViewById(R.id.llcross).performClick();
        idleFor(1);
        ((TextView) screen.findViewById(R.id.tv_cross1)).setText("1");
        ((TextView) screen.findViewById(R.id.tv_cross2)).setText("23");
        ((EditText) screen.findViewById(R.id.tv_cross_am)).setText("10");
        // cross1 "1" with cross2 "23" gives the pairs 12 and 13, so 2 × 10 = 20, leaving 480.
        assertEquals("₹ 20", text(screen, R.id.tv_total));
        bid(screen);
        assertSaved(onlyBid(), "12,13", "10,10", "JODI", "20", "480");
    }

    /** An evening game that ends after midnight is open between its start and midnight (India time). */
    @Test
    public void eveningGameRunningPastMidnightStaysOpen() {
        long now = System.currentTimeMillis();
        // Runs only from 12:05 PM, so the start five minutes back falls in the evening and the
        // close at 02:00 AM is after midnight.
        if (Utils.NowTimeOfDay() < 12 * 60 * MIN + 5 * MIN) return;
        GameModel game = new GameModel("g1", "Alpha", ist("hh:mm:ss a", now - 5 * MIN) + "-02:00:00 AM",
                ist("hh:mm a", now - 5 * MIN) + "-02:00 AM", "90");
        game.setGante("2");
        game.setOrder("1");
        db(Utils.Games + "/g1").setValue(game);
        MainActivity activity = home("500");
        View screen = open(activity, "Alpha");
        if (screen == null) return;
        idleFor(2);
        until(() -> text(screen, R.id.tv_left_time).matches("\\d\\d:\\d\\d:\\d\\d"));
        assertTrue(shown(activity) instanceof SingleGamePlayFragment);
    }

    @Test
    public void countdownClosesTheGameAndLateBidsAreRefused() throws Exception {
        long now = System.currentTimeMillis();
        // end is the next whole minute, plus one more if under 8 s remain. At 10:15:55 that is
        // 10:17:00.
        long end = (now / MIN + 1) * MIN;
        if (end - now < 8000) end += MIN;
        game("g1", "Alpha", now - 60 * MIN, end);
        MainActivity activity = home("500");
        View screen = open(activity, "Alpha");
        if (screen == null) return;
        cell(screen, R.id.RecyclerJodi, 12).setText("20");
        idleFor(1);
        until(() -> text(screen, R.id.tv_left_time).matches("00:0[01]:\\d\\d"));
        // Sleeps until a second past the close, so the filled bid is refused with no bid saved.
        Thread.sleep(end - System.currentTimeMillis() + 1000);
        bid(screen);
        assertEquals(0, bids().size());
        // Waits up to 100 rounds of one second of clock and 100 ms of real time for the screen to
        // return to Home.
        for (int i = 0; i < 100 && !(shown(activity) instanceof HomeFragment); i++) {
            idleFor(1);
            Thread.sleep(100);
        }
        assertEquals("Games Closed", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(activity) instanceof HomeFragment);
    }

    @Test
    public void myBidsOfADateWithTheirWinnings() {
        openGame();
        // Only u1's bids dated today show: b1's two entries and b2's two. b3 is yesterday's and b4
        // is u2's.
        bidOn("b1", "u1", "JODI", "12,34", "20,30", Utils.Get_Date());
        bidOn("b2", "u1", "HARUP", "1,12", "50,40", Utils.Get_Date());
        bidOn("b3", "u1", "JODI", "56", "10", Utils.Get_Prev_Date());
        bidOn("b4", "u2", "JODI", "78", "10", Utils.Get_Date());
        result("r1", "g1", "12", Utils.Get_Date());
        MainActivity activity = home("100");
        click(activity, R.id.nav2);
        idleFor(2);
        RecyclerView list = list(activity, R.id.RecyclerJodi);
        until(() -> list.getChildCount() == 4 && text(list.getChildAt(3), R.id.tv_win).length() > 1);
        List<String> rows = rows(list, R.id.tv_bid_num, R.id.tv_bid_am, R.id.tv_win);
        assertEquals(4, rows.size());
        // The result is 12. 20 × 90 = 1800 on JODI 12, Andar 1 gives 50 × 9 = 450 and Bahar 2
        // gives 40 × 9 = 360.
        assertTrue(rows.containsAll(Arrays.asList("12|20|1800", "34|30|0", "111 (A)|50|450", "222 (B)|40|360")));

        activity.findViewById(R.id.tv_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        String[] day = Utils.Get_Prev_Date().split("-");
        // updateDate takes year, zero-based month and day, so the dd-MM-yyyy parts go in reverse
        // with one taken off the month.
        picker.updateDate(Integer.parseInt(day[2]), Integer.parseInt(day[1]) - 1, Integer.parseInt(day[0]));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> list.getChildCount() == 1);
        assertEquals(Arrays.asList("56|10|0"), rows(list, R.id.tv_bid_num, R.id.tv_bid_am, R.id.tv_win));
    }

    /** Deleting one entry of a bid, as the bid list's delete would, takes out that entry only; the screen may be left at once. */
    @Test
    public void deletingOneEntryOfABid() {
        openGame();
        bidOn("b1", "u1", "JODI", "12,34,12", "20,30,40", Utils.Get_Date());
        MainActivity activity = home("100");
        click(activity, R.id.nav2);
        idleFor(2);
        until(() -> list(activity, R.id.RecyclerJodi).getChildCount() == 3);
        // Deletes the third entry: number 12 with amount 40.
        TodayPlayedClassModel entry = new TodayPlayedClassModel();
        entry.setId("b1");
        entry.setNumber("12");
        entry.setAmount("40");
        ((MyMatchesFragment) shown(activity)).Delete_Bid(0, entry);
        press(DialogInterface.BUTTON_POSITIVE);
        // Leaves the screen right after confirming, and the refund must still arrive: 100 + 40 =
        // 140.
        click(activity, R.id.nav1);
        idleFor(2);
        until(() -> "140".equals(read(Utils.Users + "/u1/balance").getValue(String.class)));
        BidModel bid = read(Utils.Biddings + "/b1").getValue(BidModel.class);
        assertEquals("12,34", bid.getBid_string());
        assertEquals("20,30", bid.getBid_amount_str());
        // The first 12 stays, and the total drops to 20 + 30 = 50.
        assertEquals("50", bid.getTotal());
    }

    @Test
    public void resultChartOfAMonth() {
        openGame();
        // Beta is open for a minute, so Home lists two games and the chart has two columns.
        game("g2", "Beta", System.currentTimeMillis(), System.currentTimeMillis() + MIN);
        String month = Utils.Get_Month(), year = Utils.Get_Year();
        String other = month.equals("01") ? "02" : "01";
        // r1 and r2 fall in this month. r3 is in another month of this year and r4 in the same
        // month last year, so only r1 and r2 show.
        result("r1", "g1", "11", "01-" + month + "-" + year);
        result("r2", "g2", "22", "02-" + month + "-" + year);
        result("r3", "g1", "33", "03-" + other + "-" + year);
        result("r4", "g2", "44", "03-" + month + "-" + (Integer.parseInt(year) - 1));
        MainActivity activity = home("100");
        until(() -> list(activity, R.id.RecyclerGames).getChildCount() == 2);
        click(activity, R.id.nav1);
        RecyclerView names = list(activity, R.id.RecyclerNames), chart = list(activity, R.id.RecyclerHarup);
        until(() -> chart.getChildCount() > 3);
        assertEquals("Date Alpha Beta", cells(names, 0));
        // Each row is a day, with one column per game and "--" where a game has no result that
        // day.
        assertEquals("01 11 --", cells(chart, 0));
        assertEquals("02 -- 22", cells(chart, 1));
        assertEquals("03 -- --", cells(chart, 2));
        // scrolled down the month and back up, the rows are bound again
        chart.scrollBy(0, 10000);
        chart.scrollBy(0, -10000);
        assertEquals("01 11 --", cells(chart, 0));

        activity.findViewById(R.id.tv_date).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, Integer.parseInt(other) - 1, 0);
        idle();
        until(() -> chart.getChildCount() > 3 && cells(chart, 2).equals("03 33 --"));
        assertEquals("01 -- --", cells(chart, 0));
        // The title shows the full month name and the year.
        assertEquals(Utils.monthNames_full[Integer.parseInt(other) - 1] + " - " + year, text(activity.findViewById(R.id.framelayout), R.id.tv_date));
    }

    @Test
    public void winnersOfADate() {
        user("u2", Utils.User, "9000000002", "secret2", "0");
        // w1 has one entry and w2 two, so today lists three rows. w3 is from yesterday and left
        // out.
        win("w1", "u1", Utils.Get_Date(), "Alpha", "1800", "12/20/1800/JODI");
        win("w2", "u2", Utils.Get_Date(), "Beta", "2250", "12/20/1800/JODI,1/50/450/Andar");
        win("w3", "u1", Utils.Get_Prev_Date(), "Alpha", "900", "12/10/900/JODI");
        openGame();
        MainActivity activity = home("100");
        click(activity, R.id.nav3);
        RecyclerView list = list(activity, R.id.RecyclerHarup);
        until(() -> list.getChildCount() == 3 && text(list.getChildAt(2), R.id.tv_name).length() > 0);
        String date = Utils.ParseDate(Utils.Get_Date());
        assertEquals(Arrays.asList("Name u1|Alpha|1800|" + date, "Name u2|Beta|1800|" + date, "Name u2|Beta|450|" + date),
                rows(list, R.id.tv_name, R.id.tv_game_name, R.id.tv_win, R.id.tv_date));
    }

    @Test
    public void leaderBoardRanksWinnersByWhatTheyWon() {
        user("u2", Utils.User, "9000000002", "secret2", "0");
        user("u3", Utils.User, "9000000003", "secret3", "0");
        // u1 wins 150 today and 50 yesterday, so the board adds across dates: 200 won on bets of
        // 10 + 10 = 20.
        win("w1", "u1", Utils.Get_Date(), "Alpha", "150", "12/10/150/JODI");
        win("w2", "u2", Utils.Get_Date(), "Alpha", "900", "12/10/900/JODI");
        win("w3", "u1", Utils.Get_Prev_Date(), "Alpha", "50", "12/10/50/JODI");
        win("w4", "u3", Utils.Get_Date(), "Alpha", "1000", "12/10/1000/JODI");
        openGame();
        MainActivity activity = home("100");
        click(activity, R.id.tv_leaderboard);
        assertTrue(shown(activity) instanceof LeaderBoardFragment);
        RecyclerView list = list(activity, R.id.RecyclerLeader);
        until(() -> list.getChildCount() == 3 && text(list.getChildAt(2), R.id.tv_name).length() > 0);
        // Ranked by total won: u3 with 1000, u2 with 900, u1 with 200.
        assertEquals(Arrays.asList("1|Name u3|1000|10", "2|Name u2|900|10", "3|Name u1|200|20"),
                rows(list, R.id.tv_rank, R.id.tv_name, R.id.tv_total_win, R.id.tv_total_bet));

        // its view made again (another screen put over it, then popped) reads the same totals
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.framelayout, new HomeFragment()).addToBackStack(null).commit();
        idle();
        activity.getSupportFragmentManager().popBackStack();
        idle();
        until(() -> activity.findViewById(R.id.tv_loading).getVisibility() == View.GONE);
        assertEquals(Arrays.asList("1|Name u3|1000|10", "2|Name u2|900|10", "3|Name u1|200|20"),
                rows(list(activity, R.id.RecyclerLeader), R.id.tv_rank, R.id.tv_name, R.id.tv_total_win, R.id.tv_total_bet));

        // Back from the leaderboard returns to Home and doesn't finish the activity.
        activity.onBackPressed();
        idle();
        assertTrue(shown(activity) instanceof HomeFragment);
        assertFalse(activity.isFinishing());
    }
}
