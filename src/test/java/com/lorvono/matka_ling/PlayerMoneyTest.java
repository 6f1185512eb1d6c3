/*
 * Robolectric tests that drive the player's money screens of MainActivity against seeded database
 * records and check what the app writes back: deposits, withdrawals, the statement and account
 * details. Each test first seeds a player with player() and then reaches a screen through open(),
 * which writes the app settings and starts MainActivity. The tests then type into views, press
 * buttons through press() and check the Transactions and Users records, the latest toast or
 * dialog, and the push intent the app sent. Asynchronous results such as image loads, uploads and
 * gateway callbacks are awaited with until() before anything is asserted.
 */
package com.lorvono.matka_ling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.lorvono.matka_ling.Fragments.AccountDetailFragment;
import com.lorvono.matka_ling.Fragments.PayMoneyFragment;
import com.lorvono.matka_ling.Fragments.SelectMoneyFragment;
import com.lorvono.matka_ling.Fragments.WithdrawMoneyFragment;
import com.lorvono.matka_ling.Model.AppDetailModel;
import com.lorvono.matka_ling.Model.OrderModel;
import com.lorvono.matka_ling.Model.TransactionModel;
import com.lorvono.matka_ling.Model.UserModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class PlayerMoneyTest extends AppHost {

    /**
     * Set by open() and read by screen(), so every helper that inspects fragments needs open() to
     * have run first in the same test.
     */
    private MainActivity main;

    /**
     * Fixed settings used by every test: minimum deposit 100 and minimum withdrawal 500, which the
     * refusal tests assert against. withdrawTime is passed as an empty string by tests that never
     * withdraw.
     */
    private AppDetailModel settings(String withdrawTime) {
        AppDetailModel model = new AppDetailModel();
        model.setMindeposit("100");
        model.setMinwithdraw("500");
        model.setOnlineupi("admin@upi");
        model.setWithdraw_time(withdrawTime);
        model.setUpi_gateway_key("key1");
        model.setIndpay_api_token("tok");
        model.setIndpay_marchant_id("m1");
        model.setIndpay_api_pw_token("pw");
        model.setIndpay_wallet_id("w1");
        return model;
    }

    // "hh:mm a - hh:mm a" starting `from` hours from now, India time, lasting 2 hours
    private String window(int from) {
        // Formats in India time with a US locale, so the text reads like "01:30 PM" whatever the
        // host's zone or language. For example, from = -1 at 2:30 PM India time gives "01:30 PM -
        // 03:30 PM", a window that contains the current time.
        SimpleDateFormat f = new SimpleDateFormat("hh:mm a", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
        long now = System.currentTimeMillis();
        return f.format(new Date(now + from * 3600000L)) + " - " + f.format(new Date(now + (from + 2) * 3600000L));
    }

    private UserModel player(String agentType, String agentId) {
        // The player starts with a balance of "1000". Withdrawal tests derive their numbers from
        // it: 600 leaves 400, and 1001 is refused as more than 1000.
        UserModel model = new UserModel("p1", "Ravi", "secret1", "9000000001", Utils.Active);
        model.setUser_type(Utils.User);
        model.setBalance("1000");
        model.setEmail("");
        model.setUpi("ravi@upi");
        model.setPaytm("");
        model.setPhonepe("");
        model.setGpay("");
        model.setAccountnumber("");
        model.setIfsccode("");
        model.setBankname("");
        model.setUser_payment_qr("");
        model.setAgent_type(agentType);
        model.setAgent_id(agentId);
        // The user record is written to the database before loggedIn() runs, so screens that read
        // Users/p1 find it.
        db(Utils.Users + "/p1").setValue(model);
        return loggedIn(model);
    }

    private Fragment open(AppDetailModel settings, int button) {
        // The settings are written before MainActivity is started, so they are in place from the
        // first screen.
        db(Utils.App_Details).setValue(settings);
        main = start(MainActivity.class);
        click(main, button);
        return screen();
    }

    private Fragment screen() {
        // Lets pending main-looper work, such as a fragment transaction triggered by a click,
        // finish before the fragment in R.id.framelayout is looked up.
        idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.framelayout);
    }

    private TextView view(Fragment fragment, int id) {
        return fragment.getView().findViewById(id);
    }

    private void press(Fragment fragment, int id) {
        fragment.getView().findViewById(id).performClick();
        idle();
    }

    private TransactionModel onlyTransaction() {
        DataSnapshot all = read(Utils.Transactions);
        // Fails the test unless exactly one transaction exists, so it also guards against a
        // request being written twice.
        assertEquals(1, all.getChildrenCount());
        return all.getChildren().iterator().next().getValue(TransactionModel.class);
    }

    // the next push the device got: its addressee and title
    private String pushed() {
        Intent push = push();
        return push.getStringExtra("id") + ": " + push.getStringExtra("title");
    }

    // a picture as the gallery hands it over
    private Uri png() {
        // Each call builds a new content URI from System.nanoTime(), so two pictures in one test
        // never share a registration.
        Uri uri = Uri.parse("content://com.android.providers.media.documents/document/image%3A" + System.nanoTime());
        byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
        // Registers a supplier rather than a single stream, so every read of the URI gets a fresh
        // stream starting at the first byte.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png));
        return uri;
    }

    private Fragment payScreen(String amount) {
        // The empty withdrawal time is enough here because only the add-money path is taken.
        Fragment select = open(settings(""), R.id.lladd_money);
        view(select, R.id.tv_amount).setText(amount);
        press(select, R.id.btnConfirm);
        return screen();
    }

    @Test
    public void offlineDepositWithUtrGoesToAdmin() {
        player(Utils.Admin, "");
        Fragment pay = payScreen("150");
        assertTrue(pay instanceof PayMoneyFragment);
        // The UPI field is filled asynchronously, so the test waits for the admin UPI from the
        // settings before typing the UTR.
        until(() -> "admin@upi".contentEquals(view(pay, R.id.tv_upi).getText()));
        view(pay, R.id.tv_upr_num).setText("UTR123");
        press(pay, R.id.btnConfirm);
        TransactionModel t = onlyTransaction();
        assertEquals("150", t.getAmount());
        assertEquals(Utils.Pending, t.getStatus());
        assertEquals(Utils.Deposit, t.getTransaction_Type());
        assertEquals("UTR123", t.getTransaction_id());
        // With agent type Admin, the push goes to "Admin". A successful submit then returns to the
        // amount screen.
        assertEquals("Admin: Add request", pushed());
        assertEquals(main.getString(R.string.Request_Submit_Successfully), ShadowToast.getTextOfLatestToast());
        assertTrue(screen() instanceof SelectMoneyFragment);
    }

    @Test
    public void offlineDepositWithScreenshotGoesToAgent() {
        player(Utils.Agent, "g1");
        // The agent's own payment details under AgentSetting/g1 replace the admin UPI from
        // App_Details for a player whose agent_id is g1.
        AppDetailModel agent = new AppDetailModel();
        agent.setOnlineupi("agent@upi");
        agent.setUpiqr(png().toString());
        db(Utils.AgentSetting + "/g1").setValue(agent);
        Fragment pay = payScreen("150");
        until(() -> "agent@upi".contentEquals(view(pay, R.id.tv_upi).getText()));
        ImageView qr = pay.getView().findViewById(R.id.ic_qr);
        int logo = app.getDrawable(R.drawable.app_logo).getIntrinsicWidth();
        // The QR image counts as loaded once the ImageView holds a drawable whose width differs
        // from app_logo's.
        until(() -> qr.getDrawable() != null && qr.getDrawable().getIntrinsicWidth() != logo);

        // The permission is granted up front, so pressing the screenshot icon goes straight to the
        // ACTION_GET_CONTENT pick that the next lines answer.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        press(pay, R.id.ic_screenshot);
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(png()));
        idle();
        press(pay, R.id.btnConfirm);
        // The screenshot upload finishes after the confirm press, so the test waits until the
        // stored screenshot path has been filled in.
        until(() -> onlyTransaction().getScreenshot().contains("PaymentScreenShot"));
        TransactionModel t = onlyTransaction();
        assertEquals(Utils.Pending, t.getStatus());
        // With no UTR typed, the transaction id stays empty and the screenshot path, which carries
        // the transaction key, identifies the payment.
        assertEquals("", t.getTransaction_id());
        assertTrue(t.getScreenshot().contains("PaymentScreenShot/" + t.getKey()));
        assertEquals("Agent: Add request", pushed());
    }

    @Test
    public void failedScreenshotUploadTakesBackTheRequest() {
        player(Utils.Admin, "");
        Fragment pay = payScreen("150");
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        press(pay, R.id.ic_screenshot);
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        Uri picked = png();
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        idle();
        // the picture can no longer be read when it is sent, so its upload fails
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(picked, () -> new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("gone");
            }
        });
        press(pay, R.id.btnConfirm);
        // A failed upload must leave no transaction behind. The user stays on the pay screen with
        // an error toast.
        assertFalse(read(Utils.Transactions).exists());
        assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
        assertTrue(screen() instanceof PayMoneyFragment);
    }

    @Test
    public void offlineDepositRefusals() {
        player(Utils.Admin, "");
        Fragment select = open(settings(""), R.id.lladd_money);
        // 99 is below the minimum deposit of 100. 150.5 is rejected as invalid because it is not a
        // whole number, and 100 is accepted because the minimum itself passes.
        view(select, R.id.tv_amount).setText("99");
        press(select, R.id.btnConfirm);
        assertEquals(main.getString(R.string.Minimum_Add_Amt) + "100", view(select, R.id.tv_amount).getError().toString());
        view(select, R.id.tv_amount).setText("150.5");
        press(select, R.id.btnConfirm);
        assertEquals(main.getString(R.string.Enter_Valid_Amount), view(select, R.id.tv_amount).getError().toString());
        assertTrue(screen() instanceof SelectMoneyFragment);
        view(select, R.id.tv_amount).setText("100");
        press(select, R.id.btnConfirm);
        Fragment pay = screen();
        assertTrue(pay instanceof PayMoneyFragment);
        // Confirming with neither a UTR nor a screenshot gives both complaints: an error on the
        // UTR field and a toast asking for a screenshot.
        press(pay, R.id.btnConfirm);
        assertEquals(main.getString(R.string.Enter_UPR), view(pay, R.id.tv_upr_num).getError().toString());
        assertEquals(main.getString(R.string.Add_Payment_Screenshot), ShadowToast.getTextOfLatestToast());
        assertFalse(read(Utils.Transactions).exists());
    }

    // from the add-money screen to the gateway page; returns the order the page was opened with
    private Intent gatewayPage(AppDetailModel settings, Class<? extends Activity> page) {
        Fragment select = open(settings, R.id.lladd_money);
        view(select, R.id.tv_amount).setText("200");
        press(select, R.id.btnConfirm);
        // A one-element array lets the lambda store the intent it found, because a captured local
        // variable must be effectively final.
        Intent[] next = new Intent[1];
        // Started activities are consumed one at a time until one has a component. That component
        // must then be the expected gateway page.
        until(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null && next[0].getComponent() != null);
        assertEquals(page.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    private <T extends Activity> T pay(Class<T> page, Intent intent, String id, String pageUrl) throws Exception {
        T activity = start(page, intent);
        WebView web = activity.findViewById(R.id.web);
        assertEquals(pageUrl + id, shadowOf(web).getLastLoadedUrl());
        // getJavascriptInterface returns a plain Object, so paymentResponse is called by
        // reflection, as page JavaScript would call it, passing the order id and an empty second
        // argument.
        Object bridge = shadowOf(web).getJavascriptInterface("Interface");
        bridge.getClass().getMethod("paymentResponse", String.class, String.class).invoke(bridge, id, "");
        return activity;
    }

    @Test
    public void upiGatewayDeposit() throws Exception {
        player(Utils.Admin, "");
        AppDetailModel settings = settings("");
        settings.setIs_upi_gateway(true);
        Intent intent = gatewayPage(settings, WebPageActivity2.class);
        // The UPI gateway page is matched by the order's client_txn_id, while the IndPay test uses
        // getOrderId().
        String id = ((OrderModel) intent.getSerializableExtra("orderModel")).getClient_txn_id();
        String url = "https://" + standin.Gateways.UPI_HOST + "/pay/";
        pay(WebPageActivity2.class, intent, id, url);
        // Before the order is paid, the callback only shows this toast. The balance stays at 1000
        // and no transaction is written.
        until(() -> "Paying Payment First By Clicking Pay Bitton".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1000", read(Utils.Users + "/p1/balance").getValue());
        assertFalse(read(Utils.Transactions).exists());

        // After markPaid(id), the same intent is opened a second time, and the callback now
        // credits 1000 + 200 = 1200 and writes one Approved deposit carrying the order id.
        standin.Gateways.markPaid(id);
        WebPageActivity2 page = pay(WebPageActivity2.class, intent, id, url);
        until(page::isFinishing);
        assertEquals("1200", read(Utils.Users + "/p1/balance").getValue());
        TransactionModel t = onlyTransaction();
        assertEquals("200", t.getAmount());
        assertEquals(Utils.Approved, t.getStatus());
        assertEquals(Utils.Deposit, t.getTransaction_Type());
        assertEquals(id, t.getTransaction_id());
        assertEquals("Admin: Money Added", pushed());
    }

    @Test
    public void indPayDeposit() throws Exception {
        player(Utils.Admin, "");
        AppDetailModel settings = settings("");
        settings.setIs_indpay_gateway(true);
        Intent intent = gatewayPage(settings, WebPageActivity.class);
        String id = ((OrderModel) intent.getSerializableExtra("orderModel")).getOrderId();
        String url = "https://" + standin.Gateways.INDPAY_HOST + "/pay/";
        WebPageActivity page = pay(WebPageActivity.class, intent, id, url);
        until(page::isFinishing);
        // An unpaid IndPay order closes the page with an error toast and changes nothing.
        assertEquals("Error Occur During Payment, Contact To Admin", ShadowToast.getTextOfLatestToast());
        assertEquals("1000", read(Utils.Users + "/p1/balance").getValue());
        assertFalse(read(Utils.Transactions).exists());

        standin.Gateways.markPaid(id);
        WebPageActivity page2 = pay(WebPageActivity.class, intent, id, url);
        Object bridge = shadowOf((WebView) page2.findViewById(R.id.web)).getJavascriptInterface("Interface");
        // The callback is fired a second time on the same page. The wall-clock wait after the page
        // finishes gives any further write time to land, so the single transaction and the 1200
        // balance show that the deposit was credited once.
        bridge.getClass().getMethod("paymentResponse", String.class, String.class).invoke(bridge, id, "");
        until(page2::isFinishing);
        long settle = System.currentTimeMillis() + 2000;
        until(() -> System.currentTimeMillis() > settle);
        assertEquals("1200", read(Utils.Users + "/p1/balance").getValue());
        TransactionModel t = onlyTransaction();
        assertEquals("200", t.getAmount());
        assertEquals(Utils.Approved, t.getStatus());
        assertEquals(Utils.Deposit, t.getTransaction_Type());
        assertEquals("Admin: Money Added", pushed());
    }

    private Fragment withdrawScreen(String withdrawTime, int method, String amount) {
        Fragment withdraw = open(settings(withdrawTime), R.id.llwithdraw);
        assertTrue(withdraw instanceof WithdrawMoneyFragment);
        // method 0 skips choosing a payment method, which leaves the method field empty for the
        // Select_Method refusal.
        if (method != 0) {
            press(withdraw, R.id.tv_select);
            ShadowDialog.getLatestDialog().findViewById(method).performClick();
        }
        view(withdraw, R.id.tv_amount).setText(amount);
        press(withdraw, R.id.btnConfirm);
        return withdraw;
    }

    @Test
    public void withdraw() {
        player(Utils.Agent, "g1");
        // The first window started an hour ago and runs two hours, so withdrawing is open now. The
        // trailing "-true-false" is passed as the setting requires.
        withdrawScreen(window(-1) + "-" + window(5) + "-true-false", R.id.tv_upi, "600");
        TransactionModel t = onlyTransaction();
        assertEquals("600", t.getAmount());
        assertEquals(Utils.Pending, t.getStatus());
        assertEquals(Utils.Withdraw, t.getTransaction_Type());
        assertEquals("UPI", t.getPayment_Method());
        assertEquals("ravi@upi", t.getTransaction_id());
        // A pending withdrawal takes the money at once: 1000 - 600 = 400. The request is pushed to
        // the player's agent.
        assertEquals("400", read(Utils.Users + "/p1/balance").getValue());
        assertEquals("Agent: Withdraw request", pushed());
    }

    @Test
    public void withdrawRefusals() {
        player(Utils.Admin, "");
        String open = window(-1) + "-" + window(5) + "-true-false";
        Fragment w = withdrawScreen(open, R.id.tv_upi, "499");
        assertEquals(main.getString(R.string.Minimum_Withdrawal_Amt) + "500", view(w, R.id.tv_amount).getError().toString());
        // Every withdrawScreen() call starts a fresh MainActivity, so each refusal is checked on a
        // new screen.
        w = withdrawScreen(open, R.id.tv_upi, "1001");
        assertEquals(main.getString(R.string.Insufficient_Balance) + "1000", view(w, R.id.tv_amount).getError().toString());
        // 99999999999 is above Integer.MAX_VALUE (2147483647) and is refused as invalid, not as
        // more than the balance.
        w = withdrawScreen(open, R.id.tv_upi, "99999999999");
        assertEquals(main.getString(R.string.Enter_Valid_Amount), view(w, R.id.tv_amount).getError().toString());
        AppDetailModel higher = settings(open);
        higher.setMinwithdraw("600");
        w = open(higher, R.id.llwithdraw);
        press(w, R.id.tv_select);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_upi).performClick();
        // With the minimum raised to 600, the 500 quick-amount button is refused with a toast
        // naming 600.
        press(w, R.id.tv_500);
        assertEquals(main.getString(R.string.Minimum_Withdrawal_Amt) + "600", ShadowToast.getTextOfLatestToast());
        w = withdrawScreen(open, 0, "600");
        assertEquals(main.getString(R.string.Select_Method), view(w, R.id.tv_select).getError().toString());
        // player() sets paytm to an empty string, so choosing Paytm gives the toast asking for
        // Paytm details.
        withdrawScreen(open, R.id.tv_paytm, "600");
        assertEquals(main.getString(R.string.First_add_Paytm_detail_in_account_section), ShadowToast.getTextOfLatestToast());
        // With the windows swapped, the first one starts three hours from now, and the request is
        // refused with a dialog whose message starts "Please Check Withdraw Timing".
        withdrawScreen(window(3) + "-" + window(-1) + "-true-false", R.id.tv_upi, "600");
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().startsWith("Please Check Withdraw Timing"));
        // None of these refusals may write a transaction or touch the balance of 1000.
        assertFalse(read(Utils.Transactions).exists());
        assertEquals("1000", read(Utils.Users + "/p1/balance").getValue());
    }

    private void transaction(String key, String user, String amount, String status, String type) {
        // The date and time are fixed so the statement rows can be compared as exact text.
        TransactionModel t = new TransactionModel(amount, user, "01-05-2026", key, "", "UPI", status, "", type, "0");
        t.setTime("10:00 AM");
        db(Utils.Transactions + "/" + key).setValue(t);
    }

    @Test
    public void statementAndCancelPendingWithdrawal() {
        player(Utils.Admin, "");
        // A balance of 700 plus the pending withdrawal t1 of 300 gives 1000 once t1 is cancelled.
        db(Utils.Users + "/p1/balance").setValue("700");
        transaction("t1", "p1", "300", Utils.Pending, Utils.Withdraw);
        transaction("t2", "p1", "150", Utils.Approved, Utils.Deposit);
        // t3 belongs to another user, so the statement for p1 shows two rows, not three.
        transaction("t3", "p2", "999", Utils.Pending, Utils.Withdraw);
        Fragment statement = open(settings(""), R.id.llstatement);
        RecyclerView list = statement.getView().findViewById(R.id.RecyclerView);
        until(() -> list.getAdapter().getItemCount() == 2);
        View deposit = row(list, 0), pending = row(list, 1);
        assertTrue(texts(deposit).startsWith("Add Money|10:00 AM - 01-05-2026|₹ 150|Approved|"));
        assertTrue(texts(pending).startsWith("Withdraw|10:00 AM - 01-05-2026|₹ 300|Pending|"));
        // Only the pending withdrawal offers delete. The approved deposit's delete view is hidden.
        assertEquals(View.GONE, deposit.findViewById(R.id.tv_delete).getVisibility());
        pending.findViewById(R.id.tv_delete).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        // Cancelling refunds the 300, deletes t1 and removes its row. The balance shown in the
        // main activity follows the new value.
        until(() -> "1000".equals(read(Utils.Users + "/p1/balance").getValue()));
        assertFalse(read(Utils.Transactions + "/t1").exists());
        assertEquals("Delete Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getItemCount());
        until(() -> ((TextView) main.findViewById(R.id.tv_balance)).getText().toString().contains("1000"));
    }

    @Test
    public void accountDetailsFeedTheWithdrawal() {
        player(Utils.Admin, "");
        Fragment account = open(settings(""), R.id.llbankdetail);
        assertTrue(account instanceof AccountDetailFragment);
        // The UPI field is pre-filled from the stored user record.
        assertEquals("ravi@upi", view(account, R.id.tv_upi).getText().toString());
        view(account, R.id.tv_paytm).setText("ravi@paytm");
        view(account, R.id.tv_accountnumber).setText("12345678");
        press(account, R.id.btnConfirm);
        assertEquals("ravi@paytm", read(Utils.Users + "/p1/paytm").getValue());
        assertEquals("12345678", read(Utils.Users + "/p1/accountnumber").getValue());
        // Picking a QR image uploads it, and the test waits until user_payment_qr has been
        // written.
        press(account, R.id.ic_qr);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(png()));
        until(() -> read(Utils.Users + "/p1/user_payment_qr").exists());

        // The withdrawal runs in the same activity after the details were saved, so the chosen
        // method Paytm records the saved Paytm id as the transaction id.
        click(main, R.id.llwithdraw);
        Fragment withdraw = screen();
        press(withdraw, R.id.tv_select);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_paytm).performClick();
        view(withdraw, R.id.tv_amount).setText("600");
        press(withdraw, R.id.btnConfirm);
        TransactionModel t = onlyTransaction();
        assertEquals("Paytm", t.getPayment_Method());
        assertEquals("ravi@paytm", t.getTransaction_id());
    }
}
