package com.lorvono.matka_ling;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.lorvono.matka_ling.Model.UserModel;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The host's part: the stand-ins of stubs/ running, an empty database, and helpers that drive the app's screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {
    protected Application app;

    @Before
    public void startHost() {
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        standin.Servers.start();
        standin.Fcm.device(app);
        FirebaseDatabase.getInstance().reset();
        FirebaseAuth.getInstance().signOut();
        Utils.userModel = null;
        Utils.appDetailModel = null;
        Utils.GateWay_Payment = "";
    }

    /** Runs the main looper, letting the stand-in servers answer, until cond holds. */
    protected void until(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    protected <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    protected <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(app, screen));
    }

    /** The next screen the app opened, or null. */
    protected String nextScreen() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    protected void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected DatabaseReference db(String path) {
        return FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(path);
    }

    protected DataSnapshot read(String path) {
        final DataSnapshot[] result = new DataSnapshot[1];
        db(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                result[0] = snapshot;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        until(() -> result[0] != null);
        return result[0];
    }

    protected UserModel user(String id, String type, String phone, String password, String balance) {
        UserModel model = new UserModel(id, "Name " + id, password, phone, Utils.Active);
        model.setUser_type(type);
        model.setBalance(balance);
        model.setAgent_type(Utils.Admin);
        db(Utils.Users + "/" + id).setValue(model);
        return model;
    }

    /** A stored session of this user, as LoginActivity leaves it. */
    protected UserModel loggedIn(UserModel model) {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        Utils.StoreInPref(activity);
        Utils.StoreString(activity, "User", new Gson().toJson(model));
        Utils.userModel = model;
        return model;
    }
}
