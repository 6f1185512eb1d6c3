/*
 * Robolectric tests for the admin deposit and withdrawal request screens, run against transactions
 * seeded into the database by seed(). Each test logs in admin a1 alongside users u1 and u2, starts
 * a screen, and waits with until() for rows and owners' names that load later. They cover the
 * month, date and user filters and the running total. They check what approving, rejecting and
 * deleting a request does to the user's balance, the transaction's note and the push sent. They
 * also cover which options a settled request offers, rows that scroll in while the month changes,
 * and the copy and QR actions on withdrawals.
 */
package com.lorvono.matka_ling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.matka_ling.AdminModule.AllDepositRequest_Activity;
import com.lorvono.matka_ling.AdminModule.AllWithdrawRequest_Activity;
import com.lorvono.matka_ling.AdminModule.FullImageActivity;
import com.lorvono.matka_ling.Model.TransactionModel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AdminMoneyTest extends AppHost {
    /**
     * TODAY is the current date. OLD falls on the 15th of a month other than the current one, in
     * the previous year, so the default current-month view never matches it.
     */
    static final String TODAY = Utils.Get_Date();
    // a past day in another month
    static final String OLD = "15-" + (Utils.Get_Month().equals("01") ? "02" : "01") + "-" + (Integer.parseInt(Utils.Get_Year()) - 1);

    @Before
    public void admin() {
        // The last argument of user acts as the balance checked later: u1 starts at 100 and u2 at
        // 50.
        loggedIn(user("a1", Utils.Admin, "9000000009", "secret9", "0"));
        user("u1", Utils.User, "9000000001", "secret1", "100");
        user("u2", Utils.User, "9000000002", "secret2", "50");
    }

    static TransactionModel money(String key, String type, String user, String amount, String status, String date, String method) {
        TransactionModel model = new TransactionModel(amount, user, date, key, method, method, status, "", type, "0");
        // A per-user transaction id gives each row a text such as u1@upi to find it by.
        model.setTransaction_id(user + "@upi");
        // The month is derived from the date so that the month filter matches the seeded rows.
        model.setMonth(Utils.Get_MonthFromDate(date));
        model.setTime(Utils.Get_Time());
        return model;
    }

    void seed(String key, String type, String user, String amount, String status, String date, String method) {
        db(Utils.Transactions + "/" + key).setValue(money(key, type, user, amount, status, date, method));
    }

    /**
     * Opens the row's options dialog and returns all its texts, so tests can check which options
     * it offers. The dialog stays open for a following tap.
     */
    String menu(RecyclerView list, String text) {
        row(list, text).findViewById(R.id.menu).performClick();
        idle();
        return texts(lay(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
    }

    /**
     * Checks the latest push intent's title and that its id extra is the user key.
     */
    void pushed(String title, String user) {
        Intent push = push();
        assertEquals(title, push.getStringExtra("title"));
        assertEquals(user, push.getStringExtra("id"));
    }

    static String total(Activity screen) {
        return ((TextView) screen.findViewById(R.id.tv_total_am)).getText().toString();
    }

    /**
     * Values are read as strings, since balances and statuses are compared as strings.
     */
    String value(String path) {
        return read(path).getValue(String.class);
    }

    // ---- deposits

    @Test
    public void depositsListedByMonthDateAndUser() {
        seed("d1", Utils.Deposit, "u1", "200", Utils.Approved, TODAY, Utils.Online);
        seed("d2", Utils.Deposit, "u2", "300", Utils.Pending, TODAY, Utils.Online);
        seed("d3", Utils.Deposit, "u1", "400", Utils.Approved, OLD, Utils.Online);
        // Same month and year as OLD but on the 16th, so the date filter can tell it apart from
        // d3.
        seed("d4", Utils.Deposit, "u2", "250", Utils.Approved, "16" + OLD.substring(2), Utils.Online);
        seed("w1", Utils.Withdraw, "u1", "500", Utils.Approved, TODAY, "UPI");
        AllDepositRequest_Activity screen = start(AllDepositRequest_Activity.class);
        RecyclerView list = screen.findViewById(R.id.RecyclerView);
        until(() -> rows(list).contains("u2@upi"));
        // Only this month's deposits d1 and d2 are listed. The total counts only approved d1
        // (200), not pending d2.
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(rows(list).contains("₹ 200") && rows(list).contains("₹ 300"));
        assertEquals("Total \n200", total(screen));

        click(screen, R.id.tv_game);
        // In a dd-MM-yyyy date, characters 3 to 5 are the month, so this picks OLD's month: 400
        // plus 250 gives 650.
        tap(OLD.substring(3, 5));
        until(() -> rows(list).contains("₹ 400") && rows(list).contains("₹ 250"));
        assertEquals("Total \n650", total(screen));
        click(screen, R.id.tv_date);
        pickDate(OLD);
        until(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Total \n400", total(screen));
        click(screen, R.id.tv_user);
        // With OLD's date still set, u2 has no deposit on that day, so the empty view shows.
        tap("Name u2");
        until(() -> screen.findViewById(R.id.tv_no).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());
        click(screen, R.id.tv_game);
        // Picking the month again drops the date filter but keeps the u2 filter, so only d4 is
        // left.
        tap(OLD.substring(3, 5));
        until(() -> rows(list).contains("₹ 250"));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void depositApprovedRejectedDeleted() {
        seed("d1", Utils.Deposit, "u1", "200", Utils.Pending, TODAY, Utils.Online);
        seed("d2", Utils.Deposit, "u2", "300", Utils.Pending, TODAY, Utils.Online);
        AllDepositRequest_Activity screen = start(AllDepositRequest_Activity.class);
        RecyclerView list = screen.findViewById(R.id.RecyclerView);
        until(() -> rows(list).contains("u2@upi"));

        menu(list, "u1@upi");
        tap(Utils.Approved);
        // Approving d1 credits 200, so u1 goes from 100 to 300, and 300 is also stored as the
        // transaction's balance.
        until(() -> "300".equals(value(Utils.Users + "/u1/balance")));
        assertEquals(Utils.Approved, value(Utils.Transactions + "/d1/status"));
        assertEquals("Approved By Admin ( Name a1 )", value(Utils.Transactions + "/d1/note"));
        assertEquals("300", value(Utils.Transactions + "/d1/balance"));
        assertEquals("Total \n200", total(screen));
        pushed("Approved", "u1");

        menu(list, "u2@upi");
        tap(Utils.Rejected);
        assertEquals(Utils.Rejected, value(Utils.Transactions + "/d2/status"));
        assertEquals("Rejected By Admin ( Name a1 )", value(Utils.Transactions + "/d2/note"));
        // Rejecting a pending deposit leaves u2 at 50.
        assertEquals("50", value(Utils.Users + "/u2/balance"));
        pushed("Rejected", "u2");

        menu(list, "u1@upi");
        tap("Delete");
        tap("Yes");
        // Deleting the approved d1 takes the 200 back, so u1 returns to 100.
        until(() -> "100".equals(value(Utils.Users + "/u1/balance")));
        assertFalse(read(Utils.Transactions + "/d1").exists());
        assertEquals("Delete Successfully", ShadowToast.getTextOfLatestToast());
        assertNull(row(list, "u1@upi"));
        pushed("Deleted", "u1");
    }

    @Test
    public void depositRefusals() {
        seed("d1", Utils.Deposit, "u1", "200", Utils.Approved, TODAY, Utils.Online);
        seed("d2", Utils.Deposit, "u2", "300", Utils.Rejected, TODAY, Utils.Online);
        AllDepositRequest_Activity screen = start(AllDepositRequest_Activity.class);
        RecyclerView list = screen.findViewById(R.id.RecyclerView);
        until(() -> rows(list).contains("u2@upi"));
        // a settled request is not approved or rejected again
        assertFalse(menu(list, "u1@upi").contains(Utils.Rejected));
        assertFalse(menu(list, "u2@upi").contains(Utils.Approved));
        // a delete that is not confirmed keeps it; a rejected one takes nothing back
        tap("Delete");
        tap("No");
        assertTrue(read(Utils.Transactions + "/d2").exists());
        menu(list, "u2@upi");
        tap("Delete");
        tap("Yes");
        until(() -> !read(Utils.Transactions + "/d2").exists());
        // A rejected deposit was never credited, so deleting it leaves u2 at 50.
        assertEquals("50", value(Utils.Users + "/u2/balance"));
    }

    /** Picks another month while the rows just scrolled in still wait for their owners' names. */
    void monthPicked(Activity screen, String other) {
        RecyclerView list = screen.findViewById(R.id.RecyclerView);
        // Owners' names arrive after the rows, shown as Name u1/, so the wait makes sure they are
        // in before scrolling.
        until(() -> rows(list).contains("Name u1/"));
        // Scrolling far brings later rows into view whose names are still loading when the month
        // changes right after.
        list.scrollBy(0, 10000);
        screen.findViewById(R.id.tv_game).performClick();
        tap(OLD.substring(3, 5));
        until(() -> rows(list).contains(other) && rows(list).contains("Name u1/"));
    }

    @Test
    public void anotherMonthPickedWhileNamesLoad() {
        // Twenty deposits and twenty withdrawals this month give enough rows to scroll.
        for (int i = 10; i < 30; i++) {
            seed("d" + i, Utils.Deposit, "u1", "" + i, Utils.Approved, TODAY, Utils.Online);
            seed("w" + i, Utils.Withdraw, "u1", "" + i, Utils.Approved, TODAY, "UPI");
        }
        seed("d3", Utils.Deposit, "u1", "400", Utils.Approved, OLD, "");
        seed("w3", Utils.Withdraw, "u1", "70", Utils.Approved, OLD, "UPI");
        AllDepositRequest_Activity deposits = start(AllDepositRequest_Activity.class);
        monthPicked(deposits, "₹ 400");
        // d3 has no screenshot; its row showed another deposit's before
        row(deposits.findViewById(R.id.RecyclerView), "₹ 400").findViewById(R.id.user_img).performClick();
        // Tapping the image of a deposit with no screenshot starts no screen.
        assertNull(nextScreen());
        monthPicked(start(AllWithdrawRequest_Activity.class), "₹ 70");
    }

    // ---- withdrawals

    @Test
    public void withdrawApprovedRejectedDeletedCopiedAndQrOpened() {
        db(Utils.Users + "/u1/upi").setValue("pay-u1@upi");
        db(Utils.Users + "/u2/user_payment_qr").setValue("https://qr.example/u2.png");
        seed("w1", Utils.Withdraw, "u1", "40", Utils.Pending, TODAY, "UPI");
        seed("w2", Utils.Withdraw, "u2", "30", Utils.Pending, TODAY, "QR");
        seed("w3", Utils.Withdraw, "u1", "20", Utils.Pending, TODAY, "UPI");
        AllWithdrawRequest_Activity screen = start(AllWithdrawRequest_Activity.class);
        RecyclerView list = screen.findViewById(R.id.RecyclerView);
        until(() -> rows(list).contains("Name u2/"));

        menu(list, "₹ 40");
        tap(Utils.Approved);
        assertEquals(Utils.Approved, value(Utils.Transactions + "/w1/status"));
        assertEquals("Approved By Admin ( Name a1 )", value(Utils.Transactions + "/w1/note"));
        // Approving withdrawal w1 leaves u1's balance at 100 and adds 40 to the total.
        assertEquals("100", value(Utils.Users + "/u1/balance"));
        assertEquals("Total \n40", total(screen));
        pushed("Approved", "u1");

        menu(list, "₹ 30");
        tap(Utils.Rejected);
        // Rejecting w2 pays its 30 back, so u2 goes from 50 to 80.
        until(() -> "80".equals(value(Utils.Users + "/u2/balance")));
        assertEquals(Utils.Rejected, value(Utils.Transactions + "/w2/status"));
        assertEquals("Rejected By Admin ( Name a1 )", value(Utils.Transactions + "/w2/note"));
        pushed("Rejected", "u2");

        menu(list, "₹ 20");
        tap("Delete");
        tap("Yes");
        assertFalse(read(Utils.Transactions + "/w3").exists());
        assertNull(row(list, "₹ 20"));
        pushed("Deleted", "u1");

        // Tapping a UPI request copies the user's upi to the clipboard. A QR request opens the
        // full image screen with the user's payment QR link.
        row(list, "₹ 40").findViewById(R.id.cntnt).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("pay-u1@upi", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        row(list, "₹ 30").findViewById(R.id.cntnt).performClick();
        Intent qr = shadowOf(app).getNextStartedActivity();
        assertEquals(FullImageActivity.class.getName(), qr.getComponent().getClassName());
        assertEquals("https://qr.example/u2.png", qr.getStringExtra("link"));
    }

    @Test
    public void withdrawalsListedAndRefusals() {
        seed("w1", Utils.Withdraw, "u1", "40", Utils.Approved, TODAY, "UPI");
        seed("w2", Utils.Withdraw, "u2", "30", Utils.Rejected, TODAY, "UPI");
        seed("w3", Utils.Withdraw, "u2", "70", Utils.Approved, OLD, "UPI");
        seed("d1", Utils.Deposit, "u1", "90", Utils.Approved, TODAY, Utils.Online);
        AllWithdrawRequest_Activity screen = start(AllWithdrawRequest_Activity.class);
        RecyclerView list = screen.findViewById(R.id.RecyclerView);
        until(() -> rows(list).contains("Name u2/"));
        // This month's w1 and w2 are both listed, but only approved w1 counts toward the total of
        // 40.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Total \n40", total(screen));
        click(screen, R.id.tv_user);
        tap("Name u2");
        until(() -> list.getAdapter().getItemCount() == 1);
        click(screen, R.id.tv_game);
        tap(OLD.substring(3, 5));
        until(() -> rows(list).contains("₹ 70"));
        assertEquals(1, list.getAdapter().getItemCount());
        // settled: no approve or reject; deleting it refunds nothing
        assertFalse(menu(list, "₹ 70").contains(Utils.Rejected));
        tap("Delete");
        tap("Yes");
        assertFalse(read(Utils.Transactions + "/w3").exists());
        // Deleting a settled withdrawal leaves u2's balance at 50.
        assertEquals("50", value(Utils.Users + "/u2/balance"));
    }
}
