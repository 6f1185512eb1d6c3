/*
 * Exercises the admin user list: listing, search, the per-user menu actions (status, adding money,
 * notifying, wiping data and deleting) and creating accounts. users() logs the admin in, adds
 * player Ravi as u1 and opens the list, keeping its RecyclerView in list for menu() and the
 * assertions. history() gives a user one bid, one win and one transaction under the same key, so
 * deletions can be checked across all three nodes. register(), find() and refusals() are static
 * and take the AppHost, so other test classes can call them.
 */
package com.lorvono.matka_ling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.lorvono.matka_ling.AdminModule.*;
import com.lorvono.matka_ling.Model.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AdminUsersTest extends AppHost {
    private RecyclerView list;

    private void player(String id, String name, String phone, String date) {
        // Every player starts with balance 150, which the add-money checks build on.
        UserModel model = user(id, Utils.User, phone, "secret1", "150");
        model.setName(name);
        model.setProfileimage("");
        model.setRegisterdate(date);
        db(Utils.Users + "/" + id).setValue(model);
    }

    private void history(String key, String userid) {
        // Each record sets only the user id, which is all that ties it to the player for the
        // delete actions.
        BidModel bid = new BidModel();
        bid.setUserid(userid);
        db(Utils.Biddings + "/" + key).setValue(bid);
        UserWinModel win = new UserWinModel();
        win.setUserid(userid);
        db(Utils.WinnerUsers + "/" + key).setValue(win);
        TransactionModel tr = new TransactionModel();
        tr.setUserId(userid);
        db(Utils.Transactions + "/" + key).setValue(tr);
    }

    private AllUser_Activity users() {
        AdminHomeTest.admin(this, "Users");
        player("u1", "Ravi", "9000000001", "01-01-2025 10:00 AM");
        AllUser_Activity activity = start(AllUser_Activity.class);
        list = activity.findViewById(R.id.RecyclerView);
        return activity;
    }

    private void menu(int position, String option) {
        // Opens the row's overflow menu, idles so the popup shows, then picks the option by its
        // label.
        row(list, position).findViewById(R.id.menu).performClick();
        idle();
        choose(option);
    }

    private Dialog addMoney(String amount) {
        // Fills in the latest dialog's amount and presses continue; the dialog is returned so
        // callers can check that it stays open on refusal.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.tv_amount)).setText(amount);
        dialog.findViewById(R.id.tv_continue).performClick();
        idle();
        return dialog;
    }

    @Test
    public void listSearchStatusMoneyNotifyAndDeletes() {
        // u2 registered after u1 and is listed first; the agent g1 is not listed, which leaves two
        // rows.
        player("u2", "Kiran", "9000000002", "02-01-2025 10:00 AM");
        user("g1", Utils.Agent, "9000000003", "secret3", "0");
        history("k1", "u1");
        history("k2", "u2");
        AllUser_Activity activity = users();
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(texts(row(list, 0)).contains("Kiran"));

        searchAndLeave(activity, "ravi", 2);
        SearchView search = (SearchView) ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
        // Search ignores case: "ravi" matches Ravi, and only that row remains.
        search.setQuery("ravi", false);
        idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(texts(row(list, 0)).contains("9000000001"));

        menu(0, Utils.InActive);
        assertEquals(Utils.InActive, read(Utils.Users + "/u1/status").getValue());
        assertTrue(texts(row(list, 0)).contains(Utils.InActive));
        menu(0, Utils.Active);
        assertEquals(Utils.Active, read(Utils.Users + "/u1/status").getValue());

        // the balance moved after the list was loaded
        db(Utils.Users + "/u1/balance").setValue("170");
        // Adding 50 must start from the stored 170, not the 150 the list loaded: 170 + 50 = 220,
        // and the new approved deposit records 220 as its balance.
        menu(0, "Add Money");
        addMoney("50");
        assertEquals("220", read(Utils.Users + "/u1/balance").getValue());
        TransactionModel deposit = null;
        for (DataSnapshot child : read(Utils.Transactions).getChildren()) {
            if ("50".equals(child.getValue(TransactionModel.class).getAmount())) deposit = child.getValue(TransactionModel.class);
        }
        assertEquals("u1", deposit.getUserId());
        assertEquals(Utils.Approved, deposit.getStatus());
        assertEquals(Utils.Deposit, deposit.getTransaction_Type());
        assertEquals("220", deposit.getBalance());

        // Send Notification opens the notification screen with the user's id in the id extra.
        menu(0, "Send Notification");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Add_Notification_Activity.class.getName(), intent.getComponent().getClassName());
        assertEquals("u1", intent.getStringExtra("id"));

        // Delete Data resets the balance to 0 and removes u1's k1 records from all three nodes;
        // this is checked after idleFor(6).
        menu(0, "Delete Data");
        press(DialogInterface.BUTTON_POSITIVE);
        idleFor(6);
        assertEquals("0", read(Utils.Users + "/u1/balance").getValue());
        for (String node : new String[]{Utils.Biddings, Utils.WinnerUsers, Utils.Transactions}) {
            assertFalse(read(node + "/k1").exists());
        }
        // k1 is written again so the next delete can be shown to remove it too.
        history("k1", "u1");

        // Clearing the search brings back both rows, with u1 now at row 1 behind Kiran.
        search.setQuery("", false);
        idle();
        menu(1, "Delete");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Delete Successfully", ShadowToast.getTextOfLatestToast());
        assertFalse(read(Utils.Users + "/u1").exists());
        // Deleting the user removes u1's k1 records and keeps Kiran's k2.
        for (String node : new String[]{Utils.Biddings, Utils.WinnerUsers, Utils.Transactions}) {
            assertFalse(read(node + "/k1").exists());
            assertTrue(read(node + "/k2").exists());
        }
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void addMoneyRefusals() {
        users();
        menu(0, "Add Money");
        // Empty, zero and oversized amounts are refused, and 99999999999 exceeds the int range.
        // The last two leave the dialog open, and no balance change or transaction is stored.
        addMoney("");
        assertEquals("Enter Amount First", ShadowToast.getTextOfLatestToast());
        assertTrue(addMoney("0").isShowing());
        assertEquals("Amount must be greater then 0", ShadowToast.getTextOfLatestToast());
        assertTrue(addMoney("99999999999").isShowing());
        assertEquals("150", read(Utils.Users + "/u1/balance").getValue());
        assertFalse(read(Utils.Transactions).exists());
    }

    static <T extends android.app.Activity> T register(AppHost host, Class<T> screen, String name, String phone, String password) {
        // Opens the screen in Add mode through the type extra, fills in name, phone and password,
        // and presses start. The activity is returned so callers can check isFinishing or the
        // field errors.
        T activity = host.start(screen, new Intent(host.app, screen).putExtra("type", "Add"));
        host.type(activity, R.id.reg_name, name);
        host.type(activity, R.id.reg_phoneNo, phone);
        host.type(activity, R.id.tv_password, password);
        host.click(activity, R.id.btn_started);
        return activity;
    }

    static UserModel find(AppHost host, String phone) {
        // Returns the first stored user with this phone, or null when none matches.
        for (DataSnapshot child : host.read(Utils.Users).getChildren()) {
            if (phone.equals(child.getValue(UserModel.class).getPhone())) return child.getValue(UserModel.class);
        }
        return null;
    }

    @Test
    public void createUser() {
        click(users(), R.id.add_admin);
        assertEquals(CreateUser.class.getName(), nextScreen());
        // A created account starts at balance 0 as a User, with the admin a1 recorded as its agent
        // and Admin as the agent type.
        assertTrue(register(this, CreateUser.class, "Mohan", "9000000005", "pass55").isFinishing());
        assertEquals("Created", ShadowToast.getTextOfLatestToast());
        UserModel model = find(this, "9000000005");
        assertEquals("Mohan", model.getName());
        assertEquals("pass55", model.getPassword());
        assertEquals("0", model.getBalance());
        assertEquals(Utils.User, model.getUser_type());
        assertEquals("a1", model.getAgent_id());
        assertEquals(Utils.Admin, model.getAgent_type());
    }

    /** The refusals CreateUser and CreateAgent share. */
    static void refusals(AppHost host, Class<? extends android.app.Activity> screen) {
        // Name, phone and password errors appear on their own fields; a five-digit phone counts as
        // too short.
        assertEquals("Enter Name", ((EditText) register(host, screen, "", "9000000005", "pass55").findViewById(R.id.reg_name)).getError().toString());
        assertEquals("must enter 10 character", ((EditText) register(host, screen, "Mohan", "90000", "pass55").findViewById(R.id.reg_phoneNo)).getError().toString());
        assertEquals("Enter Password", ((EditText) register(host, screen, "Mohan", "9000000005", "").findViewById(R.id.tv_password)).getError().toString());
        // This phone belongs to an existing account, so the screen stays open with a toast. The
        // final count of 1 shows that none of the five attempts stored a user.
        assertFalse(register(host, screen, "Mohan", "9000000009", "pass55").isFinishing());
        assertEquals("The Phone number is already in use by another account, Please Login", ShadowToast.getTextOfLatestToast());
        assertEquals(1, host.read(Utils.Users).getChildrenCount());
    }

    @Test
    public void createUserRefusals() {
        AdminHomeTest.admin(this, "Users");
        refusals(this, CreateUser.class);
    }
}
