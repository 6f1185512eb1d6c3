/*
 * Covers the agent role: the agent home screen, the agent's user management, its payment settings,
 * and the rule that each agent screen shows only the agent's own players. seed() creates admin a1,
 * agent g1, game k1 and two players: u1 under g1 and u2 under a1. Each player has a pending
 * deposit and withdrawal, a bid and a win dated today, with amounts ending in 1 for u1 and 2 for
 * u2, so every figure shows whose record it came from. tile() opens screens as the home list does,
 * by clicking a tile and starting the intent it fired. The same filtering checks also run through
 * CheckAgentMainActivity, for an admin viewing an agent.
 */
package com.lorvono.matka_ling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.lorvono.matka_ling.AdminModule.Add_Notification_Activity;
import com.lorvono.matka_ling.AdminModule.AllDepositRequest_Activity;
import com.lorvono.matka_ling.AdminModule.AllWithdrawRequest_Activity;
import com.lorvono.matka_ling.AdminModule.CheckAgentMainActivity;
import com.lorvono.matka_ling.AdminModule.CreateUser;
import com.lorvono.matka_ling.AdminModule.DeleteBiddingHistory;
import com.lorvono.matka_ling.AdminModule.JantryHistory_Activity;
import com.lorvono.matka_ling.AdminModule.ReportActivity;
import com.lorvono.matka_ling.AdminModule.Winner_List_Activity;
import com.lorvono.matka_ling.AgentModule.AgentMainActivity;
import com.lorvono.matka_ling.AgentModule.AgentSetting_Activity;
import com.lorvono.matka_ling.AgentModule.AllUserOfAgent_Activity;
import com.lorvono.matka_ling.Model.AppDetailModel;
import com.lorvono.matka_ling.Model.BidModel;
import com.lorvono.matka_ling.Model.GameModel;
import com.lorvono.matka_ling.Model.NotificationModel;
import com.lorvono.matka_ling.Model.TransactionModel;
import com.lorvono.matka_ling.Model.UserModel;
import com.lorvono.matka_ling.Model.UserWinModel;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AgentTest extends AppHost {
    /**
     * The tile labels in display order. The home list must show exactly these, and
     * agentHomeShowsTilesAndLogsOut pairs each label with the screen class at the same index.
     */
    private static final String[] TILES = {"Jantry", "Users", "Setting", "Notification", "Add History",
            "Withdraw History", "Bid History", "Win History", "Report"};

    private UserModel agent;

    /** Agent g1 with player u1 (amounts 1x), admin a1 with player u2 (amounts 2x), each with a deposit, withdrawal, bid and win today. */
    private void seed() {
        // g1's model is kept in agent for logging in and for the CheckAgent intent.
        user("a1", Utils.Admin, "9000000002", "secret2", "0");
        agent = user("g1", Utils.Agent, "9000000003", "secret3", "0");
        db(Utils.Games + "/k1").setValue(new GameModel("k1", "Kalyan", "12:00:00 AM-12:01:00 AM", "12:00:00 AM-12:01:00 AM", "90"));
        player("u1", "9100000001", "g1", Utils.Agent, 1);
        player("u2", "9100000002", "a1", Utils.Admin, 2);
    }

    private void player(String id, String phone, String agentId, String agentType, int n) {
        // Each player starts with 500. With n = 1 the deposit is 101, the withdrawal 301, the bid
        // 51 and the win 901; with n = 2 they are 102, 302, 52 and 902.
        UserModel m = user(id, Utils.User, phone, "secret", "500");
        m.setAgent_id(agentId);
        m.setAgent_type(agentType);
        m.setProfileimage("");
        m.setRegisterdate(Utils.Get_Date_Time());
        db(Utils.Users + "/" + id).setValue(m);
        String today = Utils.Get_Date();
        tx(id + "d", id, "10" + n, Utils.Deposit);
        tx(id + "w", id, "30" + n, Utils.Withdraw);
        BidModel bid = new BidModel();
        bid.setKey(id + "b");
        bid.setUserid(id);
        bid.setUsername(m.getName());
        bid.setBid_type("JODI");
        bid.setBid_string("05");
        bid.setBid_amount_str("5" + n);
        bid.setTotal("5" + n);
        bid.setItem_type("BID");
        bid.setDate(today);
        bid.setTime(Utils.Get_Time());
        bid.setMonth(Utils.Get_Month());
        bid.setGameid("k1");
        bid.setGame_name("Kalyan");
        db(Utils.Biddings + "/" + id + "b").setValue(bid);
        UserWinModel win = new UserWinModel(id, m.getName(), phone, "90" + n, today, "Kalyan", "k1", "05", "r1", id + "v");
        win.setWin_number("05");
        win.setBit_amount("5" + n);
        win.setBid_type("JODI");
        // Joins number, bid amount, win amount and type with slashes, for example 05/51/901/JODI
        // for u1.
        win.setBid_am_str("05/5" + n + "/90" + n + "/JODI");
        db(Utils.WinnerUsers + "/" + id + "v").setValue(win);
    }

    private void tx(String key, String userId, String amount, String type) {
        // A pending online transaction dated today with balance "500"; approving or rejecting it
        // later changes the player's balance.
        TransactionModel t = new TransactionModel(amount, userId, Utils.Get_Date(), key, "", Utils.Online, Utils.Pending, "", type, "500");
        t.setTransaction_id("T" + key);
        t.setTime(Utils.Get_Time());
        t.setMonth(Utils.Get_Month());
        db(Utils.Transactions + "/" + key).setValue(t);
    }

    private String rows(Activity activity, int id) {
        // Idles first so rows loaded asynchronously are in the list before it is read.
        idle();
        return rows((RecyclerView) activity.findViewById(id));
    }

    private View menu(Activity activity) {
        // The menu button of the first row, used on lists that hold only u1.
        return row((RecyclerView) activity.findViewById(R.id.RecyclerView), 0).findViewById(R.id.menu);
    }

    /** Taps a home tile and starts the screen it opens. */
    private Activity tile(Activity home, String label) throws ClassNotFoundException {
        // Matches the tile by its label followed by "|", then starts the fired intent's class with
        // that same intent so its extras reach the screen.
        row((RecyclerView) home.findViewById(R.id.optionlist), label + "|").performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    @Test
    public void agentHomeShowsTilesAndLogsOut() {
        seed();
        loggedIn(agent);
        AgentMainActivity home = start(AgentMainActivity.class);
        assertEquals("Agent ( Name g1 )", ((TextView) home.findViewById(R.id.tv_title)).getText().toString());
        // The expected text is each label followed by "|", one per line, in TILES order.
        assertEquals(String.join("|\n", TILES) + "|\n", rows(home, R.id.optionlist));
        Class<?>[] screens = {JantryHistory_Activity.class, AllUserOfAgent_Activity.class, AgentSetting_Activity.class,
                Add_Notification_Activity.class, AllDepositRequest_Activity.class, AllWithdrawRequest_Activity.class,
                DeleteBiddingHistory.class, Winner_List_Activity.class, ReportActivity.class};
        RecyclerView tiles = home.findViewById(R.id.optionlist);
        // Each click must launch the class paired with its label.
        for (int i = 0; i < TILES.length; i++) {
            tiles.getChildAt(i).performClick();
            assertEquals(screens[i].getName(), nextScreen());
        }
        // Logout opens the login screen, finishes the home screen and clears the stored login
        // flag.
        click(home, R.id.ivLogout);
        assertEquals(LoginActivity.class.getName(), nextScreen());
        assertTrue(home.isFinishing());
        assertFalse(Utils.GetStoreInPref(home));
    }

    @Test
    public void agentManagesOwnUsers() throws Exception {
        seed();
        loggedIn(agent);
        AgentMainActivity home = start(AgentMainActivity.class);
        // The agent's Users tile lists u1 only, since u2 belongs to the admin.
        Activity users = tile(home, "Users");
        String shown = rows(users, R.id.RecyclerView);
        assertTrue(shown.contains("Name u1"));
        assertFalse(shown.contains("Name u2"));
        searchAndLeave(users, "Name u1", 1);

        // A user created from the agent's list records g1 as its agent, with Agent as the agent
        // type.
        click(users, R.id.add_admin);
        CreateUser create = start(CreateUser.class, shadowOf(app).getNextStartedActivity());
        type(create, R.id.reg_name, "Ravi");
        type(create, R.id.reg_phoneNo, "9200000001");
        type(create, R.id.tv_password, "pass12");
        click(create, R.id.btn_started);
        until(create::isFinishing);
        UserModel added = null;
        for (DataSnapshot s : read(Utils.Users).getChildren()) {
            if ("9200000001".equals(s.getValue(UserModel.class).getPhone())) added = s.getValue(UserModel.class);
        }
        assertEquals("g1", added.getAgent_id());
        assertEquals(Utils.Agent, added.getAgent_type());
        assertEquals(Utils.User, added.getUser_type());

        // Adding 40 gives 500 + 40 = 540, and the credit is marked as added by the agent, naming
        // g1.
        menu(users).performClick();
        choose("Add Money");
        Dialog money = ShadowDialog.getLatestDialog();
        ((TextView) money.findViewById(R.id.tv_amount)).setText("40");
        money.findViewById(R.id.tv_continue).performClick();
        until(() -> "540".equals(read(Utils.Users + "/u1/balance").getValue()));
        TransactionModel credit = null;
        for (DataSnapshot s : read(Utils.Transactions).getChildren()) {
            if ("40".equals(s.getValue(TransactionModel.class).getAmount())) credit = s.getValue(TransactionModel.class);
        }
        assertEquals("Approved By Agent ( Name g1 )", credit.getNote());
        assertEquals("Added By Agent", credit.getTransaction_id());

        // Deleting u1 also removes its deposit u1d.
        menu(users).performClick();
        choose("Delete");
        press(DialogInterface.BUTTON_POSITIVE);
        until(() -> !read(Utils.Users + "/u1").exists());
        assertFalse(rows(users, R.id.RecyclerView).contains("Name u1"));
        assertFalse(read(Utils.Transactions + "/u1d").exists());
    }

    /**
     * Native graphics mode lets the uploaded QR picture decode, so its drawable size can be
     * checked.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void agentPaymentSettingsReachPlayers() throws Exception {
        seed();
        AppDetailModel admin = new AppDetailModel();
        admin.setOnlineupi("admin@upi");
        admin.setMindeposit("100");
        db(Utils.App_Details).setValue(admin);
        // Before the agent saves any settings, u1 sees the admin's UPI id.
        deposit("u1", "admin@upi");
        loggedIn(agent);
        // Only is_pay_offline is preset, so the form opens with offline on.
        db(Utils.AgentSetting + "/g1/is_pay_offline").setValue(true);
        Activity settings = tile(start(AgentMainActivity.class), "Setting");
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        CompoundButton offline = settings.findViewById(R.id.offline_switch), upi = settings.findViewById(R.id.upi_gateway_switch);
        click(settings, R.id.upi_gateway_switch);
        click(settings, R.id.tv_upload);
        // Hands back a picture as the picker's result. The QR is stored under the agent's settings
        // node, offline stays on, and the gateway switch ends up off.
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picture()));
        until(() -> read(Utils.AgentSetting + "/g1/upiqr").exists() && offline.isChecked());
        assertFalse(upi.isChecked());
        type(settings, R.id.tv_whatsapp, "919000000003");
        type(settings, R.id.tv_min_deposit, "200");
        type(settings, R.id.tv_min_withdraw, "300");
        type(settings, R.id.tv_online_upi_id, "agent@upi");
        type(settings, R.id.gateway_upi_key, "key-1");
        // The clicks turn offline off, then IndPay on, then the UPI gateway on. The saved model
        // keeps only the gateway, so this last click also turns IndPay off.
        click(settings, R.id.offline_switch);
        click(settings, R.id.ind_pay_gateway_switch);
        click(settings, R.id.upi_gateway_switch);
        click(settings, R.id.submit);
        assertEquals("Updated", ShadowToast.getTextOfLatestToast());
        assertTrue(settings.isFinishing());
        AppDetailModel saved = read(Utils.AgentSetting + "/g1").getValue(AppDetailModel.class);
        assertEquals("919000000003", saved.getWhatsappno());
        assertEquals("200", saved.getMindeposit());
        assertEquals("300", saved.getMinwithdraw());
        assertEquals("agent@upi", saved.getOnlineupi());
        assertEquals("key-1", saved.getUpi_gateway_key());
        assertTrue(saved.isIs_upi_gateway());
        assertFalse(saved.isIs_pay_offline() || saved.isIs_indpay_gateway());
        // The QR is saved as a local file URI.
        assertTrue(saved.getUpiqr().startsWith("file:"));

        // u1 now sees the agent's UPI id, and the QR view must end up with a drawable twice as
        // wide as it is high.
        ImageView qr = (ImageView) deposit("u1", "agent@upi").findViewById(R.id.ic_qr);
        until(() -> qr.getDrawable().getIntrinsicWidth() == 2 * qr.getDrawable().getIntrinsicHeight());
        // u2 belongs to the admin and still gets the admin's UPI id.
        deposit("u2", "admin@upi");
    }

    /** A player opens the deposit screen for 150 and sees this UPI id. */
    private MainActivity deposit(String id, String upi) {
        // Replaces the current login with the stored player, so the calling test's earlier login
        // no longer applies afterwards.
        loggedIn(read(Utils.Users + "/" + id).getValue(UserModel.class));
        MainActivity main = start(MainActivity.class);
        click(main, R.id.lladd_money);
        type(main, R.id.tv_amount, "150");
        click(main, R.id.btnConfirm);
        until(() -> upi.equals(((TextView) main.findViewById(R.id.tv_upi)).getText().toString()));
        return main;
    }

    /** Opens each list tile of a home screen and checks it shows u1's records, not u2's; returns the notification screen with its user picker open. */
    private Activity onlyAgentsUsers(Activity home) throws ClassNotFoundException {
        // The Jantry total of 51 is u1's bid alone; with u2's 52 added it would be 103.
        Activity jantry = tile(home, "Jantry");
        until(() -> "51".equals(((TextView) jantry.findViewById(R.id.tv_total)).getText().toString()));
        for (String label : new String[]{"Users", "Add History", "Withdraw History", "Bid History", "Win History", "Report"}) {
            Activity screen = tile(home, label);
            // Each list waits for u1 to appear, then must not contain u2 once loaded.
            until(() -> rows(screen, R.id.RecyclerView).contains("Name u1"));
            assertFalse(label, rows(screen, R.id.RecyclerView).contains("Name u2"));
        }
        Activity notify = tile(home, "Notification");
        click(notify, R.id.tv_User);
        // The user picker offers ALL and u1 only.
        String picker = texts(lay(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        assertTrue(picker.contains("ALL|Name u1|"));
        assertFalse(picker.contains("Name u2"));
        return notify;
    }

    @Test
    public void agentScreensShowOwnUsersOnly() throws Exception {
        seed();
        loggedIn(agent);
        AgentMainActivity home = start(AgentMainActivity.class);
        Activity notify = onlyAgentsUsers(home);
        tap("Name u1");
        type(notify, R.id.tv_noti_title, "Hello");
        type(notify, R.id.tv_noti_text, "Play today");
        // The notice to u1 is stored with u1's id and pushed to that id.
        click(notify, R.id.btn_send_noti);
        NotificationModel sent = read(Utils.Notifications).getChildren().iterator().next().getValue(NotificationModel.class);
        assertEquals("u1", sent.getUserId());
        assertEquals("Hello", sent.getTitle());
        assertEquals("u1", push().getStringExtra("id"));

        Activity deposits = tile(home, "Add History");
        until(() -> rows(deposits, R.id.RecyclerView).contains("Name u1"));
        menu(deposits).performClick();
        // Approving the pending 101 deposit gives 500 + 101 = 601, with a note naming the agent.
        choose(Utils.Approved);
        until(() -> "601".equals(read(Utils.Users + "/u1/balance").getValue()));
        TransactionModel deposit = read(Utils.Transactions + "/u1d").getValue(TransactionModel.class);
        assertEquals(Utils.Approved, deposit.getStatus());
        assertEquals("Approved By Agent ( Name g1 )", deposit.getNote());

        Activity withdrawals = tile(home, "Withdraw History");
        until(() -> rows(withdrawals, R.id.RecyclerView).contains("Name u1"));
        menu(withdrawals).performClick();
        // Rejecting the 301 withdrawal credits it back: 601 + 301 = 902, with a note naming the
        // agent.
        choose(Utils.Rejected);
        until(() -> "902".equals(read(Utils.Users + "/u1/balance").getValue()));
        assertEquals("Rejected By Agent ( Name g1 )", read(Utils.Transactions + "/u1w").getValue(TransactionModel.class).getNote());
    }

    @Test
    public void adminSeesAgentsScreensThroughCheckAgent() throws Exception {
        seed();
        AppDetailModel detail = new AppDetailModel();
        detail.setOnlineupi("agent@upi");
        db(Utils.AgentSetting + "/g1").setValue(detail);
        loggedIn(read(Utils.Users + "/a1").getValue(UserModel.class));
        // The admin opens the agent's home by passing g1's model as the userModel extra; the title
        // names the agent and logout is hidden.
        CheckAgentMainActivity home = start(CheckAgentMainActivity.class, new Intent(app, CheckAgentMainActivity.class).putExtra("userModel", agent));
        assertEquals("Agent ( Name g1 )", ((TextView) home.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.ivLogout).getVisibility());
        // Runs the same own-players checks as the agent's own login, then the Setting tile must
        // show g1's stored UPI id.
        onlyAgentsUsers(home);
        Activity settings = tile(home, "Setting");
        until(() -> "agent@upi".equals(((TextView) settings.findViewById(R.id.tv_online_upi_id)).getText().toString()));
    }
}
