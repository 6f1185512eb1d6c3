/*
 * Base class for the Robolectric tests of the app. Before each test it resets the device id, the
 * shared Firebase database and sign-in, and the static session fields in Utils. Subclasses then
 * drive activities and dialogs through the helpers and check the database and the screen started
 * next. Helpers that click, pick or start end by idling the main looper, so posted callbacks run
 * before assertions. until() repeats that idling so asynchronous database reads can finish.
 * Helpers that read what is on screen first lay views out at a fixed 1080-pixel width, because a
 * RecyclerView creates its rows only during layout.
 */
package com.lorvono.matka_ling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** The host's part: the stand-ins of stubs/ running, an empty database, and helpers that drive the app's screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {
    /**
     * Set before each test. It is the Context for intents and the application shadow that records
     * started activities and services.
     */
    protected Application app;

    /**
     * Runs before every test in subclasses, so no test sees another test's sign-in, database
     * contents or cached session.
     */
    @Before
    public void startHost() {
        app = RuntimeEnvironment.getApplication();
        // A fixed ANDROID_ID, so code that reads the device id gets the same value in every test.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        standin.Servers.start();
        standin.Servers.ntpOffset(0);
        standin.Fcm.device(app);
        FirebaseDatabase.getInstance().reset();
        FirebaseAuth.getInstance().signOut();
        // Utils keeps the session in static fields, which outlive a single test in the same JVM.
        // Clearing them keeps an earlier test's user, app details or payment gateway from leaking
        // in.
        Utils.userModel = null;
        Utils.appDetailModel = null;
        Utils.GateWay_Payment = "";
    }

    /** Runs the main looper, letting the stand-in servers answer, until cond holds. */
    protected void until(BooleanSupplier cond) {
        // The deadline is 20 seconds of wall-clock time. The loop idles before it checks cond, so
        // a condition made true by queued main-thread work passes on the first pass with no sleep.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                // A short real sleep lets work on background threads, such as server replies,
                // arrive before the next idle.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected void idle() {
        // Runs the tasks that are due now on the paused main looper, without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void idleFor(int seconds) {
        // Moves the looper clock forward by the given seconds and runs the delayed posts that fall
        // within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    protected <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so its views are
        // inflated and its listeners wired. The idle after it runs what onCreate posted.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    protected <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(app, screen));
    }

    /** The next screen the app opened, or null. */
    protected String nextScreen() {
        // Each call removes the oldest recorded start, so the next call moves on to the one after
        // it. Tests call clearNextStartedActivities to drop earlier starts. The class name is
        // returned so tests can compare it with SomeActivity.class.getName().
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName();
    }

    /**
     * Sets the text directly, with no key events and no idle.
     */
    protected void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    protected DatabaseReference db(String path) {
        // All app data sits under the Utils.AppName_Ref root, so paths given here are relative to
        // it, for example Utils.Users + "/u1".
        return FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(path);
    }

    protected DataSnapshot read(String path) {
        // A one-element array, because the anonymous listener can only capture effectively final
        // locals.
        final DataSnapshot[] result = new DataSnapshot[1];
        db(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                result[0] = snapshot;
            }

            // A cancelled read leaves result empty, so the wait below ends in the 20-second
            // timeout.
            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        until(() -> result[0] != null);
        return result[0];
    }

    protected UserModel user(String id, String type, String phone, String password, String balance) {
        // Writes a user at Users/<id> with status Utils.Active, the name "Name " + id, an empty
        // email and agent type Utils.Admin. It returns the model so a test can change it and write
        // it again.
        UserModel model = new UserModel(id, "Name " + id, password, phone, Utils.Active);
        model.setUser_type(type);
        model.setBalance(balance);
        model.setEmail("");
        model.setAgent_type(Utils.Admin);
        db(Utils.Users + "/" + id).setValue(model);
        return model;
    }

    /** The row at this position of a list on screen, laid out. */
    protected View row(RecyclerView list, int position) {
        // Measures with up to 20000 px of height so that enough rows are built.
        // findViewHolderForAdapterPosition sees only the rows this layout pass created.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the item with this label in the list of the dialog last shown. */
    protected void choose(String label) {
        // Compares each item's toString exactly. If nothing matches, nothing is clicked, but the
        // looper still idles.
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getCount(); i++) {
            if (label.equals(items.getItemAtPosition(i).toString())) {
                // Passing a null view still calls the dialog's item listener with position i.
                items.performItemClick(null, i, i);
                break;
            }
        }
        idle();
    }

    /** Presses a button (DialogInterface.BUTTON_POSITIVE...) of the alert dialog last shown. */
    protected void press(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    /** A picture file, as the gallery returns a pick. */
    protected Uri picture() throws IOException {
        File file = File.createTempFile("pick", ".png", app.getCacheDir());
        // A real 40x20 PNG is written, so the screen can decode the pick.
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", file);
        return Uri.fromFile(file);
    }

    /** Answers the gallery the screen opened with a picture. */
    protected void pickPicture(Activity screen) throws IOException {
        // Takes the oldest pending startActivityForResult. It answers that same request with
        // RESULT_OK and the file Uri, so onActivityResult gets the matching request code.
        Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture()));
        idle();
    }

    /** All texts a view shows, each followed by "|". */
    protected static String texts(View view) {
        // Walks the tree depth-first in child order. For example, a row holding texts A and B
        // gives "A|B|". Views that are neither a TextView nor a ViewGroup add nothing.
        if (view instanceof TextView) return ((TextView) view).getText() + "|";
        String all = "";
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all += texts(((ViewGroup) view).getChildAt(i));
        return all;
    }

    protected static View lay(View view) {
        // Lays out at an exact 1080x4000 size. Applied to the root view, it gives the lists inside
        // it a height.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
        return view;
    }

    private static View find(View view, String text) {
        // Returns the first TextView, depth-first, whose whole text equals text, or null.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The rows a list on screen shows, each as its texts on a line. */
    protected static String rows(RecyclerView list) {
        // Only the rows currently attached as children are read. Rows below the 4000-px layout
        // height are not included.
        lay(list.getRootView());
        String all = "";
        for (int i = 0; i < list.getChildCount(); i++) all += texts(list.getChildAt(i)) + "\n";
        return all;
    }

    /** The row of a list on screen that shows this text, or null. */
    protected static View row(RecyclerView list, String text) {
        lay(list.getRootView());
        for (int i = 0; i < list.getChildCount(); i++)
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        return null;
    }

    /** Taps the item, row or button showing this text in the dialog on top. */
    protected void tap(String text) {
        View view = find(lay(ShadowDialog.getLatestDialog().getWindow().getDecorView()), text);
        while (!view.hasOnClickListeners() && !(view.getParent() instanceof AdapterView)) view = (View) view.getParent();
        if (view.hasOnClickListeners()) view.performClick();
        else ((AdapterView<?>) view.getParent()).performItemClick(view, ((AdapterView<?>) view.getParent()).getPositionForView(view), 0);
        idle();
    }

    /** Sets the date picker on top to dd-MM-yyyy and presses OK. */
    protected void pickDate(String date) {
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        String[] d = date.split("-");
        // The parts are day, month and year. The month is lowered by one because DatePicker months
        // start at 0.
        dialog.updateDate(Integer.parseInt(d[2]), Integer.parseInt(d[1]) - 1, Integer.parseInt(d[0]));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Sets the time picker on top to hour:minute (0-23) and presses OK. */
    protected void pickTime(int hour, int minute) {
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The hour is given in 24-hour form, whatever the dialog displays.
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Searches a list screen: a match shows one row, and leaving the search shows all rows again. */
    protected void searchAndLeave(Activity screen, String match, int all) {
        // The search view is the action view of the toolbar's search item. The checks count the
        // adapter's items, which are the items the filter kept, not the rows on screen.
        SearchView search = (SearchView) ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
        RecyclerView list = screen.findViewById(R.id.RecyclerView);
        search.setQuery(match, false);
        idle();
        assertEquals(1, list.getAdapter().getItemCount());
        // Moving focus into the view and then out makes the screen restore the full list, which
        // must then hold all items.
        search.requestFocus();
        search.clearFocus();
        idle();
        assertEquals(all, list.getAdapter().getItemCount());
        // Clears the query after the checks. No idle follows.
        search.setQuery("", false);
    }

    /** The next push the device got. */
    protected Intent push() {
        Intent[] got = new Intent[1];
        // Polls the recorded started services. Each call removes one, so pushes come back in the
        // order they were started.
        until(() -> (got[0] = shadowOf(app).getNextStartedService()) != null);
        return got[0];
    }

    /** A stored session of this user, as LoginActivity leaves it. */
    protected UserModel loggedIn(UserModel model) {
        // A bare activity, never set up, that only serves as the Context for the Utils preference
        // helpers.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        Utils.StoreInPref(activity);
        // Stores the session flag, the user as JSON under "User" and the static cache, so screens
        // that read any of them see this user.
        Utils.StoreString(activity, "User", new Gson().toJson(model));
        Utils.userModel = model;
        return model;
    }
}
