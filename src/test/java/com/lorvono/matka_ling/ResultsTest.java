/*
 * Drives the admin result screens against the in-process database: each test seeds users, games,
 * bids, results and wins straight into the tree, starts an activity, works it through clicks and
 * dialogs, and reads the tree back. Declaring a result must pay only that game's bids on that
 * date. Deleting a result or one win entry must take the paid sums back off balances. Waits after
 * actions matter because database listener events are posted to the main looper, not run inline.
 */
package com.lorvono.matka_ling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.lorvono.matka_ling.AdminModule.Add_Game_Result_Activity;
import com.lorvono.matka_ling.AdminModule.AllResultHistory_Activity;
import com.lorvono.matka_ling.AdminModule.Winner_List_Activity;
import com.lorvono.matka_ling.Model.BidModel;
import com.lorvono.matka_ling.Model.GameModel;
import com.lorvono.matka_ling.Model.ResultModel;
import com.lorvono.matka_ling.Model.TransactionModel;
import com.lorvono.matka_ling.Model.UserWinModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class ResultsTest extends AppHost {
    private static final String D = "05-01-2025";

    /**
     * Seeds a game under Games/key with the window in both middle constructor slots. The order
     * value sets its place in the game lists, so the win-list test finds Gali, order 2, at index
     * 1.
     */
    private void game(String key, String name, String order, String window) {
        GameModel g = new GameModel(key, name, window, window, "90");
        g.setOrder(order);
        db(Utils.Games + "/" + key).setValue(g);
    }

    /**
     * Writes one bid under Biddings/key. Its numbers and amounts are comma-separated strings, so a
     * single bid can hold several entries.
     */
    private void bid(String key, String user, String game, String date, String type, String nums, String ams) {
        BidModel b = new BidModel();
        b.setKey(key);
        b.setUserid(user);
        b.setUsername("Name " + user);
        b.setUserphone("9000000000");
        b.setGameid(game);
        b.setDate(date);
        b.setBid_type(type);
        b.setBid_string(nums);
        b.setBid_amount_str(ams);
        b.setItem_type("BID");
        db(Utils.Biddings + "/" + key).setValue(b);
    }

    /**
     * Seeds a result under the same key in both the per-game and the flat result trees; its number
     * is always 05.
     */
    private void result(String key, String game, String date) {
        ResultModel r = new ResultModel(game, "Game " + game, "05", "90", date, date, key);
        db(Utils.GamesResults + "/" + game + "/" + key).setValue(r);
        db(Utils.AllGamesResults + "/" + key).setValue(r);
    }

    /**
     * Seeds a paid win as a winner record and a Win transaction sharing one key, so the delete
     * tests can check that both go together. The entries value is a comma list, with one win-list
     * row per item.
     */
    private void win(String key, String user, String game, String date, String amount, String bid, String entries) {
        UserWinModel w = new UserWinModel(user, "Name " + user, "9000000000", amount, date, "Game " + game, game, "05", "r", key);
        w.setWin_date(date);
        w.setWin_number("05");
        w.setBit_amount(bid);
        w.setBid_am_str(entries);
        db(Utils.WinnerUsers + "/" + key).setValue(w);
        db(Utils.Transactions + "/" + key).setValue(new TransactionModel(amount, user, date, key, entries, Utils.Online, Utils.Approved, "Win", Utils.Win, "0"));
    }

    private String value(String path) {
        return read(path).getValue(String.class);
    }

    /**
     * Sets the picker from a dd-MM-yyyy string. Picker months count from zero, so 05-01-2025
     * becomes updateDate(2025, 0, 5). Confirming and idling lets the screen load that date's rows.
     */
    private void pickDate(Activity activity, String date) {
        click(activity, R.id.tv_date);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        String[] p = date.split("-");
        dialog.updateDate(Integer.parseInt(p[2]), Integer.parseInt(p[1]) - 1, Integer.parseInt(p[0]));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Measures and lays the list out at 1000 by 5000 pixels. Without a layout pass no holders are
     * bound, and findViewHolderForAdapterPosition gives null.
     */
    private RecyclerView list(Activity activity) {
        RecyclerView rv = activity.findViewById(R.id.RecyclerView);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 5000);
        return rv;
    }

    /**
     * Clicks the delete control in one row and confirms the dialog. Later rows then shift up,
     * which the win-list test relies on when it deletes at position 1 three times.
     */
    private void deleteRow(Activity activity, int position, int id) {
        list(activity).findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Picks the spinner first, then idles so the selection is handled, then sets date and result
     * before pressing add. It does not wait for the save, so callers idle before reading.
     */
    private void declare(Add_Game_Result_Activity activity, int game, String date, String result) {
        ((Spinner) activity.findViewById(R.id.spinner1)).setSelection(game);
        idle();
        pickDate(activity, date);
        type(activity, R.id.tv_result, result);
        click(activity, R.id.btn_add_result);
    }

    @Test
    public void declaringResultPaysEveryWinningBid() {
        user("u1", Utils.User, "9000000001", "secret1", "100");
        user("u2", Utils.User, "9000000002", "secret2", "50");
        game("g1", "Faridabad", "1", "10:00:00 AM-11:00:00 AM");
        game("g2", "Gali", "2", "10:00:00 AM-11:00:00 AM");
        bid("b1", "u1", "g1", D, "JODI", "05,12", "10,20");
        bid("b2", "u1", "g1", D, "HARUP", "0,15", "10,20");
        bid("b3", "u2", "g1", D, "HARUP", "15,16", "50,30");
        bid("b4", "u2", "g1", D, "JODI", "50", "10");
        // Only g1 bids dated D may pay: b5 is for g2 and b6 is for the next day.
        bid("b5", "u2", "g2", D, "JODI", "05", "10");
        bid("b6", "u2", "g1", "06-01-2025", "JODI", "05", "10");
        Add_Game_Result_Activity activity = start(Add_Game_Result_Activity.class);
        // Index 0 picks g1, as the read below confirms; the typed 5 is stored as 05.
        declare(activity, 0, D, "5");
        // Lets the chained writes and posted listener events finish before anything is checked.
        idleFor(5);
        assertEquals("Added", ShadowToast.getTextOfLatestToast());

        DataSnapshot results = read(Utils.GamesResults + "/g1");
        assertEquals(1, results.getChildrenCount());
        ResultModel result = results.getChildren().iterator().next().getValue(ResultModel.class);
        assertEquals("05", result.getResult());
        assertEquals(D, result.getResult_date());
        assertEquals("05", value(Utils.AllGamesResults + "/" + result.getKey() + "/result"));
        assertEquals(1, list(activity).getAdapter().getItemCount());

        // Each winner record needs a Win transaction with its key and amount. Keying by user
        // proves there is one record per user, not one per winning bid.
        Map<String, UserWinModel> wins = new HashMap<>();
        for (DataSnapshot s : read(Utils.WinnerUsers).getChildren()) {
            UserWinModel w = s.getValue(UserWinModel.class);
            wins.put(w.getUserid(), w);
            TransactionModel t = read(Utils.Transactions + "/" + w.getKey()).getValue(TransactionModel.class);
            assertEquals(Utils.Win, t.getTransaction_Type());
            assertEquals(w.getWin_amount(), t.getAmount());
        }
        assertEquals(2, wins.size());
        // u1's three winning entries from two bids fold into one 1170 record: 100 + 1170 = 1270.
        // u2 gets 450: 50 + 450 = 500.
        assertEquals("1170", wins.get("u1").getWin_amount());
        assertEquals(3, wins.get("u1").getBid_am_str().split(",").length);
        assertEquals("450", wins.get("u2").getWin_amount());
        assertEquals(2, read(Utils.Transactions).getChildrenCount());
        assertEquals("1270", value(Utils.Users + "/u1/balance"));
        assertEquals("500", value(Utils.Users + "/u2/balance"));

        Intent[] push = new Intent[1];
        // The push is started as a service after the payouts, so the test polls for it;
        // getNextStartedService takes each intent off Robolectric's queue.
        until(() -> (push[0] = shadowOf(app).getNextStartedService()) != null);
        assertEquals("ALL", push[0].getStringExtra("id"));
        assertTrue(push[0].getStringExtra("title").contains("Faridabad"));
        assertTrue(push[0].getStringExtra("msg").contains("05"));
    }

    @Test
    public void declareRefusals() {
        // g1's window runs ten minutes either side of now in Asia/Kolkata time, in the hh:mm:ss a
        // shape the windows use. Declaring today for it is therefore refused as running.
        SimpleDateFormat time = new SimpleDateFormat("hh:mm:ss a", Locale.ENGLISH);
        time.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
        long now = System.currentTimeMillis();
        game("g1", "Open", "1", time.format(new Date(now - 600000)) + "-" + time.format(new Date(now + 600000)));
        // g2 opens at 11:59 PM and g3 already holds r1 on D, so each of the three declares below
        // meets a different refusal.
        game("g2", "Later", "2", "11:59:00 PM-12:01:00 AM");
        game("g3", "Done", "3", "10:00:00 AM-11:00:00 AM");
        result("r1", "g3", D);
        Add_Game_Result_Activity activity = start(Add_Game_Result_Activity.class);
        click(activity, R.id.btn_add_result);
        assertEquals("Enter Result", ((EditText) activity.findViewById(R.id.tv_result)).getError().toString());
        declare(activity, 0, Utils.Get_Date(), "12");
        assertEquals("You Can't Add Result Of Running Game", ShadowToast.getTextOfLatestToast());
        declare(activity, 1, Utils.Get_Date(), "12");
        assertEquals("Game not play yet", ShadowToast.getTextOfLatestToast());
        declare(activity, 2, D, "12");
        assertEquals("Already Declare Result Of This Date", ShadowToast.getTextOfLatestToast());
        idleFor(5);
        // Only the seeded r1 may remain, because no refused declare wrote to either result tree.
        assertEquals(1, read(Utils.GamesResults).getChildrenCount());
        assertEquals(1, read(Utils.AllGamesResults).getChildrenCount());
        assertEquals("05", value(Utils.GamesResults + "/g3/r1/result"));
    }

    @Test
    public void declareWithNoGames() {
        // With no games seeded, the spinner is empty when add is pressed with a valid result.
        Add_Game_Result_Activity activity = start(Add_Game_Result_Activity.class);
        type(activity, R.id.tv_result, "12");
        click(activity, R.id.btn_add_result);
        assertEquals("Select Game", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.btn_add_result).isEnabled());
        assertFalse(read(Utils.GamesResults).exists());
    }

    @Test
    public void deletingResultTakesBackItsWins() {
        user("u1", Utils.User, "9000000001", "secret1", "2000");
        user("u2", Utils.User, "9000000002", "secret2", "500");
        game("g1", "Faridabad", "1", "10:00:00 AM-11:00:00 AM");
        game("g2", "Gali", "2", "10:00:00 AM-11:00:00 AM");
        // w1 and w2 belong to g1's result and w3 to g2's, so deleting g1's row must reverse only
        // the first two.
        result("r1", "g1", D);
        result("r2", "g2", D);
        win("w1", "u1", "g1", D, "1170", "13", "05/10/900/JODI,05/1.0/90/Andar,05/2.0/180/Bahar");
        win("w2", "u2", "g1", D, "450", "5", "05/5.0/450/Bahar");
        win("w3", "u1", "g2", D, "90", "1", "05/1.0/90/Andar");
        Add_Game_Result_Activity activity = start(Add_Game_Result_Activity.class);
        deleteRow(activity, 0, R.id.ic_del);
        assertFalse(read(Utils.GamesResults + "/g1").exists());
        assertFalse(read(Utils.AllGamesResults + "/r1").exists());
        assertFalse(read(Utils.WinnerUsers + "/w1").exists());
        assertFalse(read(Utils.WinnerUsers + "/w2").exists());
        assertFalse(read(Utils.Transactions + "/w1").exists());
        assertFalse(read(Utils.Transactions + "/w2").exists());
        // Balances drop by exactly what was paid: 2000 - 1170 = 830 and 500 - 450 = 50.
        assertEquals("830", value(Utils.Users + "/u1/balance"));
        assertEquals("50", value(Utils.Users + "/u2/balance"));
        assertTrue(read(Utils.AllGamesResults + "/r2").exists());
        assertTrue(read(Utils.WinnerUsers + "/w3").exists());
        assertTrue(read(Utils.Transactions + "/w3").exists());
        assertEquals(0, list(activity).getAdapter().getItemCount());
    }

    @Test
    public void resultHistoryListsDateAndDeletes() {
        user("u1", Utils.User, "9000000001", "secret1", "1000");
        game("g1", "Faridabad", "1", "10:00:00 AM-11:00:00 AM");
        game("g2", "Gali", "2", "10:00:00 AM-11:00:00 AM");
        result("r1", "g1", D);
        result("r2", "g2", D);
        result("r3", "g1", "06-01-2025");
        win("w1", "u1", "g1", D, "900", "10", "05/10/900/JODI");
        AllResultHistory_Activity activity = start(AllResultHistory_Activity.class);
        // Picking D filters to that date: r1 and r2 show, but r3 on the next day does not.
        pickDate(activity, D);
        RecyclerView rows = list(activity);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("Game g1", ((TextView) rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_game_name)).getText().toString());
        deleteRow(activity, 0, R.id.ic_del);
        assertEquals(1, list(activity).getAdapter().getItemCount());
        assertFalse(read(Utils.AllGamesResults + "/r1").exists());
        assertFalse(read(Utils.GamesResults + "/g1/r1").exists());
        assertFalse(read(Utils.WinnerUsers + "/w1").exists());
        // u1 loses the 900 that w1 paid, 1000 - 900 = 100, while r3, the same game on another day,
        // stays.
        assertEquals("100", value(Utils.Users + "/u1/balance"));
        assertTrue(read(Utils.AllGamesResults + "/r3").exists());
    }

    @Test
    public void winHistoryListsGameAndDateAndDeletesWins() {
        loggedIn(user("a1", Utils.Admin, "9000000009", "secret9", "0"));
        user("u1", Utils.User, "9000000001", "secret1", "1000");
        user("u2", Utils.User, "9000000002", "secret2", "500");
        game("g1", "Faridabad", "1", "10:00:00 AM-11:00:00 AM");
        game("g2", "Gali", "2", "10:00:00 AM-11:00:00 AM");
        // For Gali on D the list shows w1's three entries and w2's one, four rows in all; w3 is
        // another game and w4 another day.
        win("w1", "u1", "g2", D, "1170", "13", "05/10/900/JODI,05/1.0/90/Andar,05/2.0/180/Bahar");
        win("w2", "u2", "g2", D, "450", "5", "05/5.0/450/Bahar");
        win("w3", "u1", "g1", D, "900", "10", "05/10/900/JODI");
        win("w4", "u1", "g2", "06-01-2025", "900", "10", "05/10/900/JODI");
        Winner_List_Activity activity = start(Winner_List_Activity.class);
        click(activity, R.id.tv_game);
        ListView games = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        // The game chooser is a dialog ListView; clicking the view built for position 1 picks
        // Gali.
        games.getAdapter().getView(1, null, games).performClick();
        pickDate(activity, D);
        assertEquals("Gali", ((TextView) activity.findViewById(R.id.tv_game)).getText().toString());
        assertEquals(4, list(activity).getAdapter().getItemCount());

        // Row 1 is w1's second entry. Removing it leaves w1 its other two entries and takes 90 off
        // the win, its transaction and u1's balance: 1170 - 90 = 1080 and 1000 - 90 = 910.
        deleteRow(activity, 1, R.id.tv_delete);
        assertEquals("05/10/900/JODI,05/2.0/180/Bahar", value(Utils.WinnerUsers + "/w1/bid_am_str"));
        assertEquals("1080", value(Utils.WinnerUsers + "/w1/win_amount"));
        assertEquals("1080", value(Utils.Transactions + "/w1/amount"));
        assertEquals("910", value(Utils.Users + "/u1/balance"));
        assertEquals(3, list(activity).getAdapter().getItemCount());

        // Row 1 is now the former third entry, worth 180: 1080 - 180 = 900 and 910 - 180 = 730.
        deleteRow(activity, 1, R.id.tv_delete);
        assertEquals("05/10/900/JODI", value(Utils.WinnerUsers + "/w1/bid_am_str"));
        assertEquals("900", value(Utils.Transactions + "/w1/amount"));
        assertEquals("730", value(Utils.Users + "/u1/balance"));

        // Row 1 is now w2's only entry, so the whole win and its transaction go and u2 falls to
        // 500 - 450 = 50. Only w1's last entry still shows.
        deleteRow(activity, 1, R.id.tv_delete);
        assertFalse(read(Utils.WinnerUsers + "/w2").exists());
        assertFalse(read(Utils.Transactions + "/w2").exists());
        assertEquals("50", value(Utils.Users + "/u2/balance"));
        assertEquals(1, list(activity).getAdapter().getItemCount());
        assertTrue(read(Utils.WinnerUsers + "/w3").exists());
        assertTrue(read(Utils.WinnerUsers + "/w4").exists());
    }
}
