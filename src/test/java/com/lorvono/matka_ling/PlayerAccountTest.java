/*
 * Robolectric tests that drive the player's account flows through the app's real screens: sign-up
 * and password recovery (each through the OTP screen), the home drawer, balance refresh,
 * notifications, profile edits, push delivery and the network and clock guards. Each test seeds
 * the database and session through AppHost helpers, starts an activity, types into its views and
 * taps them, then checks toasts, the next started activity and the values written back. otpScreen
 * takes over the intent that registration or recovery started. home seeds the app details the
 * drawer reads and logs in u1. menu taps one drawer row.
 */
package com.lorvono.matka_ling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.matka_ling.Model.AppDetailModel;
import com.lorvono.matka_ling.Model.NotificationModel;
import com.lorvono.matka_ling.Model.UserModel;
import com.mukeshsolanki.OtpView;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PlayerAccountTest extends AppHost {

    /**
     * Consumes the intent the previous screen started, so each call sees the next launch. It
     * starts Otp_Activity2 with that same intent so its extras reach the screen. The test goes on
     * only after that screen shows its "Submitted Successfully" toast.
     */
    private Otp_Activity2 otpScreen() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Otp_Activity2.class.getName(), intent.getComponent().getClassName());
        Otp_Activity2 otp = start(Otp_Activity2.class, intent);
        until(() -> "Submitted Successfully".equals(ShadowToast.getTextOfLatestToast()));
        return otp;
    }

    @Test
    public void registerWithOtp() {
        // The referrer carries refcode AB1234. Typing that code into tv_confirm must link the new
        // account to r1, which the ref_by check further down proves.
        UserModel referrer = user("r1", Utils.User, "9000000001", "secret1", "0");
        referrer.setRefcode("AB1234");
        db(Utils.Users + "/r1").setValue(referrer);
        RegisterUser register = start(RegisterUser.class);
        type(register, R.id.reg_name, "Ravi");
        type(register, R.id.reg_phoneNo, "9111111111");
        type(register, R.id.tv_password, "secret1");
        type(register, R.id.tv_confirm, "AB1234");
        click(register, R.id.btn_started);
        // The registration checks read the database before anything is launched, so the test waits
        // for a started activity before otpScreen takes it.
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Otp_Activity2 otp = otpScreen();
        // The code last issued for this number is the one that passes verification.
        type(otp, R.id.tv_edit_otp, standin.Authkey.lastOtp("9111111111"));
        click(otp, R.id.call_otp_verify);
        assertEquals(MainActivity.class.getName(), nextScreen());
        UserModel saved = Utils.Get_Current_User(otp);
        assertEquals("Ravi", read(Utils.Users + "/" + saved.getUserid() + "/name").getValue());
        assertEquals("0", read(Utils.Users + "/" + saved.getUserid() + "/balance").getValue());
        assertEquals("r1", read(Utils.Users + "/" + saved.getUserid() + "/ref_by").getValue());
        // The new account is stored with the typed name, a balance of "0" and ref_by r1, and the
        // login flag is set in preferences.
        assertTrue(Utils.GetStoreInPref(otp));
    }

    @Test
    public void registerRefusals() {
        // u1 already holds 9111111111, so the first attempt must stop at the duplicate-phone toast
        // without launching anything.
        user("u1", Utils.User, "9111111111", "secret1", "0");
        RegisterUser register = start(RegisterUser.class);
        type(register, R.id.reg_name, "Ravi");
        type(register, R.id.reg_phoneNo, "9111111111");
        type(register, R.id.tv_password, "secret1");
        click(register, R.id.btn_started);
        until(() -> "The Phone number is already in use by another account, Please Login".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextScreen());
        // The number is now free, but ZZ9999 matches no user's refcode, so this attempt is refused
        // at the referral check.
        type(register, R.id.reg_phoneNo, "9222222222");
        type(register, R.id.tv_confirm, "ZZ9999");
        click(register, R.id.btn_started);
        until(() -> "No Any User Found With This Referral Code In Our System".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextScreen());

        // With the code field emptied, registration goes ahead, so a referral code is optional.
        type(register, R.id.tv_confirm, "");
        click(register, R.id.btn_started);
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Otp_Activity2 otp = otpScreen();
        // Verifying with nothing typed sets an error on the OtpView instead of showing a toast.
        click(otp, R.id.call_otp_verify);
        assertEquals("Enter OTP", ((OtpView) otp.findViewById(R.id.tv_edit_otp)).getError().toString());
        // Picks a code that surely differs from the one issued: 111111 if the issued code is
        // 000000, otherwise 000000.
        String wrong = standin.Authkey.lastOtp("9222222222").equals("000000") ? "111111" : "000000";
        type(otp, R.id.tv_edit_otp, wrong);
        click(otp, R.id.call_otp_verify);
        assertEquals("Invalid OTP", ShadowToast.getTextOfLatestToast());
        assertNull(nextScreen());
        // Only the seeded u1 exists, so neither refusal nor the wrong OTP created an account.
        assertEquals(1, read(Utils.Users).getChildrenCount());
    }

    @Test
    public void forgottenPassword() {
        // u1's balance of "20" is irrelevant here, since recovery only has to find the number.
        user("u1", Utils.User, "9111111111", "secret1", "20");
        NumberActivity number = start(NumberActivity.class);
        type(number, R.id.tv_phone, "9333333333");
        click(number, R.id.btn_check_acc);
        // An unregistered number is refused before any OTP screen opens.
        until(() -> "The Phone number is not register".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextScreen());

        type(number, R.id.tv_phone, "9111111111");
        click(number, R.id.btn_check_acc);
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Otp_Activity2 otp = otpScreen();
        type(otp, R.id.tv_edit_otp, standin.Authkey.lastOtp("9111111111"));
        click(otp, R.id.call_otp_verify);
        assertEquals(MainActivity.class.getName(), nextScreen());
        assertTrue(Utils.GetStoreInPref(otp));
        // Recovery logs in the existing account (u1) rather than creating a new one.
        assertEquals("u1", Utils.Get_Current_User(otp).getUserid());
    }

    /**
     * Seeds the app details that the drawer actions read, logs in u1 with the given balance and
     * opens MainActivity.
     */
    private MainActivity home(String balance) {
        AppDetailModel details = new AppDetailModel();
        details.setWhatsappno("919876543210");
        details.setVideo_link("https://video.example/how");
        details.setTerms("https://site.example/terms");
        details.setPrivacy_url("https://site.example/privacy");
        details.setAboutus_url("https://site.example/about");
        details.setApp_url("https://site.example/app");
        db(Utils.App_Details).setValue(details);
        loggedIn(user("u1", Utils.User, "9111111111", "secret1", balance));
        MainActivity main = start(MainActivity.class);
        // Utils.appDetailModel is static and filled by MainActivity's read, so drawer actions have
        // their links only after this.
        until(() -> Utils.appDetailModel != null);
        // Drops the activities MainActivity launched while starting, so later
        // getNextStartedActivity calls return only what the test's own taps start.
        shadowOf(app).clearNextStartedActivities();
        return main;
    }

    private void menu(MainActivity main, int position) {
        ((DrawerLayout) main.findViewById(R.id.drawer)).openDrawer(GravityCompat.START, false);
        idle();
        row(main.findViewById(R.id.RecyclerDrawe), position).performClick();
        idle();
    }

    private Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.framelayout);
    }

    @Test
    public void sideMenu() {
        MainActivity main = home("0");
        menu(main, 1);
        // Row 1 builds a chat link from whatsappno, with "+" put before the number and "?text=Hi,"
        // after it.
        assertEquals("https://wa.me/+919876543210?text=Hi,", shadowOf(app).getNextStartedActivity().getDataString());
        menu(main, 2);
        assertEquals("https://video.example/how", shadowOf(app).getNextStartedActivity().getDataString());
        // Row 6 starts a chooser, and the share intent it wraps carries app_url inside its text.
        menu(main, 6);
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://site.example/app"));
        String[] pages = {"terms", "privacy", "about"};
        // Rows 3, 4 and 5 open the fragment whose WebView loads the terms, privacy and about
        // links, in that order.
        for (int i = 0; i < 3; i++) {
            menu(main, 3 + i);
            WebView web = shown(main).getView().findViewById(R.id.web);
            assertEquals("https://site.example/" + pages[i], shadowOf(web).getLastLoadedUrl());
        }
        menu(main, 0);
        ((android.widget.CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.check_hindi)).setChecked(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        idle();
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(main.isFinishing());
        // The restarted screen's first drawer row now shows its Hindi label.
        MainActivity hindi = start(MainActivity.class, restart);
        assertEquals("भाषा", ((TextView) row(hindi.findViewById(R.id.RecyclerDrawe), 0).findViewById(R.id.tvname)).getText().toString());
    }

    @Test
    public void balanceRefresh() {
        MainActivity main = home("50");
        TextView balance = main.findViewById(R.id.tv_balance);
        until(() -> balance.getText().toString().contains("50 ₹"));
        // The new balance is written straight to the database, and the header shows it after the
        // ic_refresh tap.
        db(Utils.Users + "/u1/balance").setValue("75");
        click(main, R.id.ic_refresh);
        until(() -> balance.getText().toString().contains("75 ₹"));
    }

    @Test
    public void notificationsForThisPlayerAndAll() {
        // n1 is addressed to "ALL", n2 to u1 and n3 to u2. Only n1 and n2 belong on u1's list,
        // with u1's own notice first.
        db(Utils.Notifications + "/n1").setValue(new NotificationModel("n1", "01-01-2026", "10:00 AM", "To all", "Hello", "ALL"));
        db(Utils.Notifications + "/n2").setValue(new NotificationModel("n2", "01-01-2026", "10:00 AM", "To you", "Hi", "u1"));
        db(Utils.Notifications + "/n3").setValue(new NotificationModel("n3", "01-01-2026", "10:00 AM", "To other", "Hey", "u2"));
        MainActivity main = home("0");
        click(main, R.id.ic_noti);
        RecyclerView list = shown(main).getView().findViewById(R.id.RecyclerView);
        until(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("To you", ((TextView) row(list, 0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("To all", ((TextView) row(list, 1).findViewById(R.id.tv_title)).getText().toString());
    }

    /** Answers the permission request the screen made last, as the system dialog does when the user allows it. */
    private void grant(Activity screen) {
        // The request shows up as an activity started for a result, with the permission names as
        // an extra.
        Intent ask = shadowOf(screen).getNextStartedActivityForResult().intent;
        String[] names = ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        shadowOf(app).grantPermissions(names);
        // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so each name
        // is reported as allowed.
        shadowOf(screen).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[names.length]));
        idle();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void profileNameAndPhoto() throws Exception {
        MainActivity main = home("0");
        click(main, R.id.ic_user);
        View profile = shown(main).getView();
        ((EditText) profile.findViewById(R.id.tv_name)).setText("Ravi Kumar");
        profile.findViewById(R.id.btnConfirm).performClick();
        idle();
        // Confirming saves the name under Users/u1/name and also updates the drawer header's
        // tv_username.
        assertEquals("Ravi Kumar", read(Utils.Users + "/u1/name").getValue());
        assertEquals("Ravi Kumar", ((TextView) main.findViewById(R.id.tv_username)).getText().toString());

        ImageView header = main.findViewById(R.id.porfile_image);
        Drawable before = header.getDrawable();
        // the notification request MainActivity makes at its start has been answered (home() dropped its screen)
        ReflectionHelpers.setField(main, "mHasCurrentPermissionsRequest", false);
        // The header image opens the profile screen, and its ic_user tap asks for permission
        // before it starts the picker.
        click(main, R.id.porfile_image);
        shown(main).getView().findViewById(R.id.ic_user).performClick();
        grant(main);
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Returns picture() as the picked content, which starts the cropper next.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture()));
        idle();
        Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
        // Creates the cropper with the intent MainActivity sent it, then hands its result code and
        // intent back as if it had finished.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).create().get();
        shadowOf(main).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // The upload is done once the stored profileimage becomes a "file:" link, and the saved
        // session copy must hold the same link.
        until(() -> read(Utils.Users + "/u1/profileimage").getValue(String.class).startsWith("file:"));
        String link = read(Utils.Users + "/u1/profileimage").getValue(String.class);
        assertEquals(link, Utils.Get_Current_User(main).getProfileimage());
        // Advances the clock one second each round until the header holds a new BitmapDrawable
        // whose pixel (32, 32) is black.
        until(() -> {
            idleFor(1);
            return header.getDrawable() != before && header.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) header.getDrawable()).getBitmap().getPixel(32, 32) == Color.BLACK;
        });
    }

    private boolean shownAfterPush(String id) {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // Clears earlier notifications so the count reflects this one push alone.
        manager.cancelAll();
        Intent push = new Intent(app, FirbaseMessagingService.class).putExtra("NotificationType", "Notification")
                .putExtra("title", "Result").putExtra("msg", "Open").putExtra("id", id);
        Robolectric.buildService(FirbaseMessagingService.class, push).create().startCommand(0, 1);
        // True when this push posted exactly one notification.
        return shadowOf(manager).size() == 1;
    }

    @Test
    public void pushGoesOnlyToItsAddressees() {
        // A plain user gets pushes addressed to its own id or to "ALL", but not another user's,
        // "Admin" or "Agent".
        loggedIn(user("u1", Utils.User, "9111111111", "secret1", "0"));
        assertTrue(shownAfterPush("u1"));
        assertTrue(shownAfterPush("ALL"));
        assertFalse(shownAfterPush("u2"));
        assertFalse(shownAfterPush("Admin"));
        assertFalse(shownAfterPush("Agent"));
        // loggedIn replaces the session. An agent gets "Agent" pushes, and an admin gets both
        // "Admin" and "Agent".
        loggedIn(user("g1", Utils.Agent, "9222222222", "secret1", "0"));
        assertTrue(shownAfterPush("Agent"));
        assertFalse(shownAfterPush("Admin"));
        loggedIn(user("a1", Utils.Admin, "9333333333", "secret1", "0"));
        assertTrue(shownAfterPush("Admin"));
        assertTrue(shownAfterPush("Agent"));
    }

    @Test
    public void clockAndNetworkGuard() throws InterruptedException {
        MainActivity main = home("0");
        // MainActivity.Score runs as separate threads, so each is joined before the dialog check
        // to let its work finish.
        for (Thread score : Thread.getAllStackTraces().keySet()) {
            if (score instanceof MainActivity.Score) score.join();
        }
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        ConnectivityManager.NetworkCallback callback = shadowOf(connectivity).getNetworkCallbacks().iterator().next();
        // Losing the network shows the connect-to-internet dialog, and regaining it dismisses that
        // same dialog.
        callback.onLost(null);
        idle();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Please Connect Your Mobile With Internet", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        callback.onAvailable(null);
        idle();
        assertFalse(dialog.isShowing());
        // 2 × 24 × 60 × 60 × 1000 = 172800000 ms, two days of offset. A fresh MainActivity then
        // shows the dialog whose message starts with "Current DateTime : ".
        standin.Servers.ntpOffset(2L * 24 * 60 * 60 * 1000);
        start(MainActivity.class);
        for (Thread score : Thread.getAllStackTraces().keySet()) {
            if (score instanceof MainActivity.Score) score.join();
        }
        idle();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().startsWith("Current DateTime : "));
    }
}
