package com.lorvono.matka_ling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.lorvono.matka_ling.AdminModule.AdminMainActivity;
import com.lorvono.matka_ling.AgentModule.AgentMainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppHost {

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
        user("u1", Utils.User, "9000000001", "secret1", "50");
        user("a1", Utils.Admin, "9000000002", "secret2", "0");
        user("g1", Utils.Agent, "9000000003", "secret3", "0");
        login("9000000001", "secret1");
        assertEquals(MainActivity.class.getName(), nextScreen());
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
        LoginActivity activity = login("90000", "secret1");
        assertEquals(activity.getString(R.string.min_ten), ((EditText) activity.findViewById(R.id.tv_phone)).getError().toString());
        activity = login("9000000001", "123");
        assertEquals(activity.getString(R.string.min_6), ((EditText) activity.findViewById(R.id.tv_password)).getError().toString());
        login("9000000009", "secret1");
        assertEquals("Wrong Phone Number", ShadowToast.getTextOfLatestToast());
        login("9000000001", "secret9");
        assertEquals("Wrong Password", ShadowToast.getTextOfLatestToast());
        assertNull(nextScreen());
    }
}
