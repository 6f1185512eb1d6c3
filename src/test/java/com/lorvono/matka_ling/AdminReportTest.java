/*
 * Drives the admin report, jantry and bid-history screens against seeded database records and
 * checks their totals, filters, copies and deletions. Before each test an admin is logged in with
 * two players, u1 and u2, and two games, g1 named Kalyan and g2 named Milan. The helpers bid,
 * money and win store records under the bid, transaction and winner nodes. Each test seeds its
 * records before starting the screen, because the screens read them as they open. Assertions wait
 * with until for values that load asynchronously, and read stored nodes back to check what the
 * screens wrote.
 */
package com.lorvono.matka_ling;

import static com.lorvono.matka_ling.AdminMoneyTest.OLD;
import static com.lorvono.matka_ling.AdminMoneyTest.TODAY;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.matka_ling.AdminModule.DeleteBiddingHistory;
import com.lorvono.matka_ling.AdminModule.JantryHistory_Activity;
import com.lorvono.matka_ling.AdminModule.ReportActivity;
import com.lorvono.matka_ling.Model.BidModel;
import com.lorvono.matka_ling.Model.GameModel;
import com.lorvono.matka_ling.Model.TransactionModel;
import com.lorvono.matka_ling.Model.UserWinModel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AdminReportTest extends AppHost {

    @Before
    public void admin() {
        // a1 is the logged-in admin; u1 starts with balance 100 and u2 with 50, and the refund
        // tests add to these.
        loggedIn(user("a1", Utils.Admin, "9000000009", "secret9", "0"));
        user("u1", Utils.User, "9000000001", "secret1", "100");
        user("u2", Utils.User, "9000000002", "secret2", "50");
        // These names must match bid(), which names g1 Kalyan and every other game id Milan.
        db(Utils.Games + "/g1").setValue(new GameModel("g1", "Kalyan", "", "", ""));
        db(Utils.Games + "/g2").setValue(new GameModel("g2", "Milan", "", "", ""));
    }

    /** A bid and its transaction, as SingleGamePlayFragment writes them. */
    void bid(String key, String user, String game, String type, String numbers, String amounts, String date) {
        // Sums the comma-separated amounts, so "100,50" gives 150; a non-numeric entry throws
        // NumberFormatException. The numbers and amounts strings stay index-aligned, which the
        // deletion tests rely on.
        int total = 0;
        for (String am : amounts.split(",")) total += Integer.parseInt(am);
        BidModel bid = new BidModel();
        bid.setBid_string(numbers);
        bid.setBid_amount_str(amounts);
        bid.setUserid(user);
        bid.setBid_type(type);
        bid.setDate(date);
        bid.setMonth(Utils.Get_MonthFromDate(date));
        bid.setKey(key);
        bid.setTime(Utils.Get_Time());
        bid.setTotal("" + total);
        bid.setBid_amount("" + total);
        bid.setGame_name(game.equals("g1") ? "Kalyan" : "Milan");
        bid.setGameid(game);
        bid.setUsername("Name " + user);
        bid.setItem_type("BID");
        db(Utils.Biddings + "/" + key).setValue(bid);
        // The paying transaction shares the bid's key and holds the numbers in the field the tests
        // read back as screenshot. The next line sets the amounts as transaction_id, so a partial
        // deletion can be checked on both records.
        TransactionModel paid = new TransactionModel("" + total, user, date, key, numbers, Utils.Offline, Utils.Approved, type, "BID", "0");
        paid.setTransaction_id(amounts);
        paid.setMonth(bid.getMonth());
        db(Utils.Transactions + "/" + key).setValue(paid);
    }

    void money(String key, String type, String user, String amount, String status, String date) {
        // Online transaction built by AdminMoneyTest.money under the given key; its status decides
        // whether the report counts it.
        db(Utils.Transactions + "/" + key).setValue(AdminMoneyTest.money(key, type, user, amount, status, date, Utils.Online));
    }

    void win(String key, String user, String amount, String date) {
        // Win on the fixed game g1 (Kalyan); only the user, amount and date vary.
        UserWinModel win = new UserWinModel(user, "Name " + user, "", amount, date, "Kalyan", "g1", "47", "r1", key);
        win.setMonth(Utils.Get_MonthFromDate(date));
        win.setWin_date(date);
        db(Utils.WinnerUsers + "/" + key).setValue(win);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    // ---- report

    @Test
    public void reportByDateMonthAndUser() {
        // Replaces the first two characters of TODAY with 01, or with 02 when TODAY already starts
        // with 01. The date then differs from TODAY, yet the month totals below show it stays in
        // this month.
        String monthDay = (TODAY.startsWith("01") ? "02" : "01") + TODAY.substring(2);
        money("t1", Utils.Deposit, "u1", "500", Utils.Approved, TODAY);
        money("t2", Utils.Withdraw, "u1", "100", Utils.Approved, TODAY);
        money("t3", Utils.Refferal, "u1", "20", Utils.Approved, TODAY);
        money("t4", Utils.Deposit, "u1", "70", Utils.Pending, TODAY);
        money("t5", Utils.Deposit, "u2", "300", Utils.Approved, TODAY);
        money("t6", Utils.Deposit, "u1", "1000", Utils.Approved, monthDay);
        money("t7", Utils.Deposit, "u1", "9000", Utils.Approved, OLD);
        // another month's day whose number is this month's
        money("t8", Utils.Deposit, "u1", "3000", Utils.Approved, Utils.Get_Month() + OLD.substring(2, 6) + Utils.Get_Year());
        // u1's bid totals 100 + 50 = 150 and u2's totals 40, the bid column values expected below.
        bid("b1", "u1", "g1", "JODI", "47,05", "100,50", TODAY);
        bid("b2", "u2", "g1", "JODI", "47", "40", TODAY);
        win("w1", "u1", "90", TODAY);
        ReportActivity screen = start(ReportActivity.class);
        RecyclerView list = screen.findViewById(R.id.RecyclerView);
        // The profit text gets its rupee sign only once the report has loaded, so this waits for
        // the query.
        until(() -> text(screen, R.id.tv_net_profit).contains("₹"));
        // bid | win | deposit | withdraw | referral
        assertTrue(texts(row(list, "Name u1")).contains("|150|90|500|100|20|"));
        assertTrue(texts(row(list, "Name u2")).contains("|40|0|300|0|0|"));
        // Totals row: approved deposits today are 500 + 300 = 800 and bids are 150 + 40 = 190. t4
        // is pending and t6, t7 and t8 fall on other days, so none of them appears.
        assertTrue(texts(row(list, "+ 800")).contains("|+ 190|- 90|+ 800|- 100|- 20|"));
        // Net profit 700 is the 800 deposited minus the 100 withdrawn.
        assertEquals("Net Profit\n₹ 700", text(screen, R.id.tv_net_profit));
        assertEquals("Total Profit\n₹ -80", text(screen, R.id.tv_total_profit));

        // Choosing the current month widens the range: deposits 500 + 300 + 1000 = 1800, minus
        // 100, gives 1700.
        click(screen, R.id.tv_month);
        tap(Utils.Get_Month());
        until(() -> text(screen, R.id.tv_net_profit).equals("Net Profit\n₹ 1700"));
        // Restricting to u1 leaves 500 + 1000 - 100 = 1400 and drops u2's deposit.
        click(screen, R.id.tv_User);
        tap("Name u1");
        until(() -> text(screen, R.id.tv_net_profit).equals("Net Profit\n₹ 1400"));
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(texts(row(list, "Name u1")).contains("|150|90|1500|100|20|"));
        // Stored after loading, this deposit appears only once the month is picked again, giving
        // 1405 with u1 still selected.
        money("t9", Utils.Deposit, "u1", "5", Utils.Approved, TODAY);
        click(screen, R.id.tv_month);
        tap(Utils.Get_Month());
        until(() -> text(screen, R.id.tv_net_profit).equals("Net Profit\n₹ 1405"));
        // With u2 alone there are 300 deposited and no withdrawal.
        click(screen, R.id.tv_User);
        tap("Name u2");
        until(() -> text(screen, R.id.tv_net_profit).equals("Net Profit\n₹ 300"));
        assertTrue(texts(row(list, "Name u2")).contains("|40|0|300|0|0|"));
        // Switching back to All must return within 5000 ms of uptime, then show 1800 + 5 - 100 =
        // 1705.
        long before = SystemClock.uptimeMillis();
        click(screen, R.id.tv_User);
        tap("All");
        assertTrue(SystemClock.uptimeMillis() - before < 5000);
        until(() -> text(screen, R.id.tv_net_profit).equals("Net Profit\n₹ 1705"));
        click(screen, R.id.tv_User);
        tap("Name u1");

        // With u1 selected again, picking the OLD date leaves only t7's 9000 and hides the
        // empty-state text.
        click(screen, R.id.tv_date);
        pickDate(OLD);
        until(() -> text(screen, R.id.tv_net_profit).equals("Net Profit\n₹ 9000"));
        assertEquals(View.GONE, screen.findViewById(R.id.tv_no).getVisibility());
    }

    @Test
    public void reportOfADayWithNothing() {
        // The only record is a rejected deposit, so the day counts as empty: the empty-state text
        // shows and the list has no rows.
        money("t1", Utils.Deposit, "u1", "500", Utils.Rejected, TODAY);
        ReportActivity screen = start(ReportActivity.class);
        until(() -> screen.findViewById(R.id.tv_no).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.RecyclerView)).getAdapter().getItemCount());
    }

    // ---- jantry

    void copy(Activity screen) {
        // Lays out the window so the copy button can be clicked, then taps the Copy option it
        // offers.
        lay(screen.getWindow().getDecorView());
        click(screen, R.id.btn_copy);
        tap(screen.getString(R.string.Copy));
    }

    @Test
    public void jantrySumsBidsIntoThePanel() {
        // For the default game Kalyan only today's g1 bids count: 10 + 20 + 4 + 5 + 6 + 7 = 52. b3
        // is on Milan and b4 is on the OLD date.
        bid("b1", "u1", "g1", "JODI", "47,05,00", "10,20,4", TODAY);
        bid("b2", "u2", "g1", "HARUP", "3,13,10", "5,6,7", TODAY);
        bid("b3", "u1", "g2", "JODI", "47", "50", TODAY);
        bid("b4", "u1", "g1", "JODI", "47", "60", OLD);
        JantryHistory_Activity screen = start(JantryHistory_Activity.class);
        until(() -> text(screen, R.id.tv_total).equals("52"));
        assertEquals("Kalyan", text(screen, R.id.tv_game));
        assertEquals("20|0|0|0|10|0|0|0|0|4|5|13|", rows(screen.findViewById(R.id.RecyclerView1)).replace("\n", ""));
        RecyclerView panel = screen.findViewById(R.id.RecyclerView);
        // getChildAt counts laid-out child views, so reading positions 100 and 119 needs at least
        // 120 panel cells laid out.
        assertEquals("111", ((TextView) panel.getChildAt(100).findViewById(R.id.num_count)).getText().toString());
        assertEquals("000", ((TextView) panel.getChildAt(119).findViewById(R.id.num_count)).getText().toString());
        copy(screen);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied code holds the entries of both bids, each written as a box followed by its
        // amount in brackets.
        assertEquals("05(20)47(10)00(4)103(5)113(6)120(7)", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Code Copied", ShadowToast.getTextOfLatestToast());

        // Filtering to u2 leaves only b2: 5 + 6 + 7 = 18, and only its entries are copied.
        click(screen, R.id.tv_user);
        tap("Name u2");
        until(() -> text(screen, R.id.tv_total).equals("18"));
        copy(screen);
        assertEquals("103(5)113(6)120(7)", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // u2 has no Milan bid, so with u2 still selected the total drops to 0.
        click(screen, R.id.tv_game);
        tap("Milan");
        assertEquals("0", text(screen, R.id.tv_total));
    }

    @Test
    public void jantryOfADayWithoutBids() {
        // The only bid is on OLD, so the default date of today finds nothing.
        bid("b1", "u1", "g1", "JODI", "47", "10", OLD);
        JantryHistory_Activity screen = start(JantryHistory_Activity.class);
        until(() -> "No Bid History Found For This Date".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", text(screen, R.id.tv_total));
        lay(screen.getWindow().getDecorView());
        // With empty boxes the copy button shows only a toast, so this click is not followed by
        // the tap that copy() makes.
        click(screen, R.id.btn_copy);
        assertEquals("No Have Data In Boxes", ShadowToast.getTextOfLatestToast());
    }

    // ---- bid history

    @Test
    public void bidsListedByDateGameAndUser() {
        // Today's bids cover both games and both users. b1 and b2 have two numbers each, which
        // makes the four rows awaited below; b3 is on OLD.
        bid("b1", "u1", "g1", "JODI", "47,05", "10,20", TODAY);
        bid("b2", "u2", "g2", "HARUP", "3,13", "5,6", TODAY);
        bid("b3", "u1", "g2", "JODI", "62", "30", OLD);
        DeleteBiddingHistory screen = start(DeleteBiddingHistory.class);
        RecyclerView list = screen.findViewById(R.id.RecyclerView);
        until(() -> list.getAdapter().getItemCount() == 4);
        assertTrue(rows(list).contains("47\n(JODI)|10|"));
        click(screen, R.id.tv_game);
        // Milan keeps only b2's two numbers; its HARUP entries show Andar or Bahar in place of
        // JODI.
        tap("Milan");
        assertEquals(2, list.getAdapter().getItemCount());
        String shown = rows(list);
        assertTrue(shown.contains("333\n(Andar)|5|") && shown.contains("333\n(Bahar)|6|"));
        click(screen, R.id.tv_user);
        // The game and user filters apply together: u1 has no Milan bid today, so the list empties
        // and the no-data text shows.
        tap("Name u1");
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_no).getVisibility());
        // Changing the date keeps the game and user choices, so only b3 (u1, Milan, OLD) is
        // listed.
        click(screen, R.id.tv_date);
        pickDate(OLD);
        assertTrue(rows(list).contains("62\n(JODI)|30|"));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void oneOfTwoSameNumbersDeleted() {
        // 47 appears twice, with 10 and 30; deleting the row matched by 30 must remove the second
        // entry and keep the first.
        bid("b1", "u1", "g1", "JODI", "47,05,47", "10,20,30", TODAY);
        DeleteBiddingHistory screen = start(DeleteBiddingHistory.class);
        RecyclerView list = screen.findViewById(R.id.RecyclerView);
        until(() -> list.getAdapter().getItemCount() == 3);
        row(list, "47\n(JODI)|30|").findViewById(R.id.tv_delete).performClick();
        tap("Yes");
        // The refund of 30 on u1's 100 gives 130; the remaining numbers and amounts stay aligned
        // and total 10 + 20 = 30.
        until(() -> "130".equals(read(Utils.Users + "/u1/balance").getValue()));
        assertEquals("47,05", read(Utils.Biddings + "/b1/bid_string").getValue());
        assertEquals("10,20", read(Utils.Biddings + "/b1/bid_amount_str").getValue());
        assertEquals("30", read(Utils.Biddings + "/b1/total").getValue());
    }

    @Test
    public void wholeBidDeletedAndRefunded() {
        // u3 is created with a null balance, so the refund of 30 starts from no stored balance and
        // must still give "30".
        user("u3", Utils.User, "9000000003", "secret3", null);
        bid("b1", "u3", "g1", "JODI", "47,05", "10,20", TODAY);
        DeleteBiddingHistory screen = start(DeleteBiddingHistory.class);
        // Invokes OnEvent directly with the stored bid and position 0, then idles so the
        // confirmation dialog is up before Yes is tapped.
        screen.OnEvent(read(Utils.Biddings + "/b1").getValue(BidModel.class), 0);
        idle();
        tap("Yes");
        until(() -> "30".equals(read(Utils.Users + "/u3/balance").getValue()));
        assertFalse(read(Utils.Biddings + "/b1").exists());
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bidNumbersDeletedAndRefunded() {
        bid("b1", "u1", "g1", "JODI", "47,05", "10,20", TODAY);
        DeleteBiddingHistory screen = start(DeleteBiddingHistory.class);
        RecyclerView list = screen.findViewById(R.id.RecyclerView);
        until(() -> list.getAdapter().getItemCount() == 2);
        row(list, "47\n(JODI)").findViewById(R.id.tv_delete).performClick();
        // Cancel must leave the bid unchanged.
        tap("Cancel");
        assertEquals("47,05", read(Utils.Biddings + "/b1/bid_string").getValue());

        row(list, "47\n(JODI)").findViewById(R.id.tv_delete).performClick();
        // Deleting 47 refunds its 10 (100 + 10 = 110); the bid and its transaction both shrink to
        // 05 and 20.
        tap("Yes");
        until(() -> "110".equals(read(Utils.Users + "/u1/balance").getValue()));
        assertEquals("05", read(Utils.Biddings + "/b1/bid_string").getValue());
        assertEquals("20", read(Utils.Biddings + "/b1/bid_amount_str").getValue());
        assertEquals("20", read(Utils.Biddings + "/b1/total").getValue());
        assertEquals("05", read(Utils.Transactions + "/b1/screenshot").getValue());
        assertEquals("20", read(Utils.Transactions + "/b1/transaction_id").getValue());
        assertEquals("20", read(Utils.Transactions + "/b1/amount").getValue());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());

        row(list, "05\n(JODI)").findViewById(R.id.tv_delete).performClick();
        // Removing the last number refunds the other 20 (130) and deletes both the bid and the
        // transaction node rather than leaving empty strings.
        tap("Yes");
        until(() -> "130".equals(read(Utils.Users + "/u1/balance").getValue()));
        assertFalse(read(Utils.Biddings + "/b1").exists());
        assertFalse(read(Utils.Transactions + "/b1").exists());
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
