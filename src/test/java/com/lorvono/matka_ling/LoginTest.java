/*
 * Tests the app's login paths end to end: phone and password login, the Google account chooser,
 * and the staff login on LoginActivity2. For each path it checks which home screen starts for each
 * user type, the refusal messages, and the fields written to the database on success. Users are
 * written straight into the database with user(), and the screens are driven with the AppHost
 * helpers. nextScreen() removes each recorded start it returns, so every check reads the screen
 * started by the steps just before it.
 */
package com.lorvono.matka_ling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.auth.api.signin.AccountChooserActivity;
import com.google.firebase.database.DataSnapshot;
import com.lorvono.matka_ling.AdminModule.AdminMainActivity;
import com.lorvono.matka_ling.AgentModule.AgentMainActivity;
import com.lorvono.matka_ling.Model.UserModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppHost {

    /**
     * Fills in phone and password and taps login. The second idle runs anything posted during the
     * first one.
     */
    private LoginActivity login(String phone, String password) {
        LoginActivity activity = start(LoginActivity.class);
        type(activity, R.id.tv_phone, phone);
        type(activity, R.id.tv_password, password);
        click(activity, R.id.btn_login);
        idle();
        return activity;
    }

    @Test
    public void eachRoleReachesItsHome() {
        // One user of each type, each with its own phone number, so a lookup by phone finds a
        // single user.
        user("u1", Utils.User, "9000000001", "secret1", "50");
        user("a1", Utils.Admin, "9000000002", "secret2", "0");
        user("g1", Utils.Agent, "9000000003", "secret3", "0");
        login("9000000001", "secret1");
        assertEquals(MainActivity.class.getName(), nextScreen());
        // A successful login writes lastlogin and mobileid into the user's node.
        assertTrue(read(Utils.Users + "/u1/lastlogin").exists());
        assertTrue(read(Utils.Users + "/u1/mobileid").exists());
        login("9000000002", "secret2");
        assertEquals(AdminMainActivity.class.getName(), nextScreen());
        login("9000000003", "secret3");
        assertEquals(AgentMainActivity.class.getName(), nextScreen());
    }

    @Test
    public void refusals() {
        user("u1", Utils.User, "9000000001", "secret1", "50");
        // A 5-digit phone fails the min_ten check and a 3-character password fails the min_6
        // check. Both show as field errors.
        LoginActivity activity = login("90000", "secret1");
        assertEquals(activity.getString(R.string.min_ten), ((EditText) activity.findViewById(R.id.tv_phone)).getError().toString());
        activity = login("9000000001", "123");
        assertEquals(activity.getString(R.string.min_6), ((EditText) activity.findViewById(R.id.tv_password)).getError().toString());
        login("9000000009", "secret1");
        assertEquals("Wrong Phone Number", ShadowToast.getTextOfLatestToast());
        login("9000000001", "secret9");
        assertEquals("Wrong Password", ShadowToast.getTextOfLatestToast());
        // Neither the unknown phone nor the wrong password starts a screen.
        assertNull(nextScreen());
        // With status InActive, correct credentials get a dialog instead of a screen. lastlogin
        // stays absent because no login in this test succeeded.
        db(Utils.Users + "/u1/status").setValue(Utils.InActive);
        login("9000000001", "secret1");
        assertEquals("Admin InActive Your Account", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertNull(nextScreen());
        assertFalse(read(Utils.Users + "/u1/lastlogin").exists());
    }

    @Test
    public void sessionKeepsEachRoleInUntilLogout() {
        loggedIn(user("u1", Utils.User, "9000000001", "secret1", "0"));
        start(LoginActivity.class);
        // A stored session makes LoginActivity forward straight to the home screen for the stored
        // user type.
        assertEquals(MainActivity.class.getName(), nextScreen());
        MainActivity main = start(MainActivity.class);
        // Drops the starts recorded so far, so loggedOut sees only the start that comes from
        // logging out.
        shadowOf(app).clearNextStartedActivities();
        ((DrawerLayout) main.findViewById(R.id.drawer)).openDrawer(GravityCompat.START, false);
        // Opens the drawer without animation so its list can be laid out, then taps the row at
        // adapter position 7. loggedOut checks that this signed the user out.
        row(main.findViewById(R.id.RecyclerDrawe), 7).performClick();
        loggedOut(main);

        loggedIn(user("a1", Utils.Admin, "9000000002", "secret2", "0"));
        start(LoginActivity.class);
        assertEquals(AdminMainActivity.class.getName(), nextScreen());
        AdminMainActivity admin = start(AdminMainActivity.class);
        click(admin, R.id.ivLogout);
        loggedOut(admin);

        loggedIn(user("g1", Utils.Agent, "9000000003", "secret3", "0"));
        start(LoginActivity.class);
        assertEquals(AgentMainActivity.class.getName(), nextScreen());
        AgentMainActivity agent = start(AgentMainActivity.class);
        click(agent, R.id.ivLogout);
        loggedOut(agent);
    }

    /**
     * A logout must start LoginActivity, finish the home screen and clear the stored session flag.
     * After that, a fresh LoginActivity must forward nowhere.
     */
    private void loggedOut(Activity home) {
        idle();
        assertEquals(LoginActivity.class.getName(), nextScreen());
        assertTrue(home.isFinishing());
        assertFalse(Utils.GetStoreInPref(home));
        shadowOf(app).clearNextStartedActivities();
        start(LoginActivity.class);
        assertNull(nextScreen());
    }

    private LoginActivity chooseGoogleAccount(String email, boolean ok) {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.btn_google_login);
        // The Google button starts a request for a result. The chooser is built from that same
        // intent, and its result code and data are passed back to the login screen.
        Intent request = shadowOf(login).getNextStartedActivityForResult().intent;
        // Clears the recorded starts, so nextScreen afterwards reports only where the login went.
        shadowOf(app).clearNextStartedActivities();
        AccountChooserActivity chooser = Robolectric.buildActivity(AccountChooserActivity.class, request).setup().get();
        type(chooser, android.R.id.text1, email);
        type(chooser, android.R.id.text2, "Google Player");
        // When ok is false, button1 is never pressed, and the login treats the chooser's default
        // result as a cancel.
        if (ok) click(chooser, android.R.id.button1);
        shadowOf(login).receiveResult(request, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        idle();
        return login;
    }

    @Test
    public void googleSignIn() {
        chooseGoogleAccount("new.player@example.com", true);
        assertEquals(MainActivity.class.getName(), nextScreen());
        // A first-time Google account creates exactly one user, with the chosen email and name and
        // a balance of "0". The stored session holds that same user id.
        DataSnapshot users = read(Utils.Users);
        assertEquals(1, users.getChildrenCount());
        UserModel created = users.getChildren().iterator().next().getValue(UserModel.class);
        assertEquals("new.player@example.com", created.getEmail());
        assertEquals("Google Player", created.getName());
        assertEquals("0", created.getBalance());
        assertEquals(created.getUserid(), Utils.Get_Current_User(start(LoginActivity.class)).getUserid());

        // Clears the stored session, so the next LoginActivity shows the form instead of
        // forwarding.
        Utils.ClearStoreInPref(start(LoginActivity.class));
        UserModel known = user("k1", Utils.User, "9000000004", "secret4", "10");
        // user() writes an empty email, so the node is written again with the email set.
        known.setEmail("known@example.com");
        db(Utils.Users + "/k1").setValue(known);
        chooseGoogleAccount("known@example.com", true);
        assertEquals(MainActivity.class.getName(), nextScreen());
        // An existing user with a matching email is reused: no new node is added, lastlogin is
        // written and the cached user is k1.
        assertEquals("k1", Utils.userModel.getUserid());
        assertTrue(read(Utils.Users + "/k1/lastlogin").exists());
        assertEquals(2, read(Utils.Users).getChildrenCount());

        Utils.ClearStoreInPref(start(LoginActivity.class));
        UserModel agent = user("g1", Utils.Agent, "9000000005", "secret5", "0");
        agent.setEmail("agent@example.com");
        db(Utils.Users + "/g1").setValue(agent);
        chooseGoogleAccount("agent@example.com", true);
        // An agent found by email goes to the agent home screen.
        assertEquals(AgentMainActivity.class.getName(), nextScreen());
    }

    @Test
    public void googleChooserCancelled() {
        // The chooser returns without button1 being pressed. The login must show the
        // Sign_in_cancel toast, create no user and store no session.
        chooseGoogleAccount("", false);
        assertEquals(app.getString(R.string.Sign_in_cancel), ShadowToast.getTextOfLatestToast());
        assertNull(nextScreen());
        assertFalse(read(Utils.Users).exists());
        assertFalse(Utils.GetStoreInPref(start(LoginActivity.class)));
    }

    private void staffLogin(String phone, String password) {
        // The staff login uses its own fields, tv_number and tv_password, and the btn_next button.
        LoginActivity2 login = start(LoginActivity2.class);
        type(login, R.id.tv_number, phone);
        type(login, R.id.tv_password, password);
        click(login, R.id.btn_next);
        idle();
    }

    @Test
    public void staffLoginRoutesAdminsAndAgentsOnly() {
        user("a1", Utils.Admin, "9000000002", "secret2", "0");
        user("g1", Utils.Agent, "9000000003", "secret3", "0");
        user("u1", Utils.User, "9000000001", "secret1", "0");
        staffLogin("9000000002", "secret2");
        assertEquals(AdminMainActivity.class.getName(), nextScreen());
        staffLogin("9000000003", "secret3");
        assertEquals(AgentMainActivity.class.getName(), nextScreen());
        assertTrue(read(Utils.Users + "/g1/lastlogin").exists());
        // Clears the agent's stored session, so the final check about the stored flag concerns
        // only the plain user's attempt.
        Utils.ClearStoreInPref(start(LoginActivity2.class));
        staffLogin("9000000001", "secret1");
        assertEquals("No Any Admin Or Agent Found", ShadowToast.getTextOfLatestToast());
        assertNull(nextScreen());
        assertFalse(Utils.GetStoreInPref(start(LoginActivity2.class)));
    }
}
