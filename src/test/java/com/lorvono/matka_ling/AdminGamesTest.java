/*
 * Robolectric tests for the admin games screen covering: adding games through its dialog, the
 * fields stored from the picked times, refusals of bad input, updates with and without an image,
 * switching games off and on, and deleting. games() stores admin a1 with the Games permission and
 * one seeded game g1 with a result, then starts the screen into the screen field. list() and
 * menu() read that field, so games() has to run first in every test. fill() and error() drive the
 * add/update dialog and read back the field errors it sets.
 */
package com.lorvono.matka_ling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.lorvono.matka_ling.AdminModule.See_AllGames_Activity;
import com.lorvono.matka_ling.Model.GameModel;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

public class AdminGamesTest extends AppHost {

    /**
     * Set only by games(); it is null until then.
     */
    private See_AllGames_Activity screen;

    private See_AllGames_Activity games() {
        AdminHomeTest.admin(this, "Games");
        GameModel game = new GameModel("g1", "Milan", "01:00:00 PM-02:00:00 PM", "13:00:00-14:00:00", "01:00 PM-02:00 PM", "90");
        game.setOrder("0");
        game.setImagelink("");
        db(Utils.Games + "/g1").setValue(game);
        // A result under g1 lets the delete test check that results are removed together with the
        // game.
        db(Utils.GamesResults + "/g1/r1/result").setValue("123");
        return screen = start(See_AllGames_Activity.class);
    }

    private RecyclerView list() {
        return screen.findViewById(R.id.RecyclerView);
    }

    /**
     * On this screen the row's popup is opened from its tv_delete view.
     */
    private void menu(int position, String option) {
        row(list(), position).findViewById(R.id.tv_delete).performClick();
        idle();
        choose(option);
    }

    /** Fills the game dialog on top; a negative hour leaves that time unpicked. */
    private Dialog fill(Dialog dialog, String name, String rate, int start, int end) {
        ((TextView) dialog.findViewById(R.id.tv_name)).setText(name);
        ((TextView) dialog.findViewById(R.id.tv_rate)).setText(rate);
        // The start time is always picked at minute 0 and the end at minute 30, so hours 10 and 11
        // give a span of one hour thirty.
        if (start >= 0) {
            dialog.findViewById(R.id.tv_start_time).performClick();
            pickTime(start, 0);
        }
        if (end >= 0) {
            dialog.findViewById(R.id.tv_end_time).performClick();
            pickTime(end, 30);
        }
        return dialog;
    }

    /**
     * Presses continue, lets the main looper run, and returns the error text set on the given
     * field, or null when none is set.
     */
    private String error(Dialog dialog, int id) {
        dialog.findViewById(R.id.tv_continue).performClick();
        idle();
        CharSequence error = ((TextView) dialog.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void addGame() {
        games();
        click(screen, R.id.add_new);
        // fill sets a start of 10:00 and an end of 11:30; the extra pick below sets a result time
        // of 12:00.
        Dialog dialog = fill(ShadowDialog.getLatestDialog(), "Kalyan", "95", 10, 11);
        dialog.findViewById(R.id.tv_result_time).performClick();
        pickTime(12, 0);
        ((CheckBox) dialog.findViewById(R.id.check_sunday)).setChecked(true);
        ((CheckBox) dialog.findViewById(R.id.check_game_hide)).setChecked(true);
        dialog.findViewById(R.id.tv_continue).performClick();
        idle();
        assertFalse(dialog.isShowing());
        GameModel added = null;
        for (DataSnapshot child : read(Utils.Games).getChildren()) {
            if (!child.getKey().equals("g1")) added = child.getValue(GameModel.class);
        }
        assertEquals("Kalyan", added.getName());
        assertEquals("95", added.getRate());
        assertEquals("10:00 AM-11:30 AM", added.getTime12());
        assertEquals("10:00:00 AM-11:30:00 AM", added.getTime12format());
        // The 24-hour form ends in a space as stored; the other tests trim it before comparing.
        assertEquals("10:00:00-11:30:00 ", added.getTime24format());
        // The span from 10:00 to 11:30 is stored as gante 01 and minutes 30.
        assertEquals("01", added.getGante());
        assertEquals("30", added.getMinutes());
        assertEquals("12:00 PM", added.getResult_time());
        // The added game gets order 1, after the seeded game's 0. Result display and game-off stay
        // false.
        assertEquals("1", added.getOrder());
        assertTrue(added.getSundayoff());
        assertTrue(added.getGame_hide());
        assertFalse(added.getResult_show());
        assertFalse(added.getGameOff());
        assertEquals(2, list().getAdapter().getItemCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void addGamesAtNoonAndMidnightThenUpdateWithoutImage() throws Exception {
        // Granting the media permission lets the image pick go ahead without a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        games();
        click(screen, R.id.add_new);
        // Hours 11 and 12 end at 12:30, which must stay 12 in 24-hour form.
        Dialog dialog = fill(ShadowDialog.getLatestDialog(), "Noon", "95", 11, 12);
        dialog.findViewById(R.id.tv_sel_image).performClick();
        pickPicture(screen);
        dialog.findViewById(R.id.tv_continue).performClick();
        // The add with an image finishes later, so the test waits for the second row before
        // starting another add.
        until(() -> list().getAdapter().getItemCount() == 2);
        click(screen, R.id.add_new);
        // Hours 0 and 1 check that a midnight start is written as 00 in 24-hour form.
        fill(ShadowDialog.getLatestDialog(), "Night", "95", 0, 1).findViewById(R.id.tv_continue).performClick();
        idle();
        for (DataSnapshot child : read(Utils.Games).getChildren()) {
            GameModel game = child.getValue(GameModel.class);
            if (game.getName().equals("Noon")) {
                assertEquals("11:00:00-12:30:00", game.getTime24format().trim());
                assertFalse(game.getImagelink().equals(""));
            }
            if (game.getName().equals("Night")) assertEquals("00:00:00-01:30:00", game.getTime24format().trim());
        }
        // Updating g1 without picking a picture leaves its image link empty.
        menu(0, "Update");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_continue).performClick();
        idle();
        assertEquals("", read(Utils.Games + "/g1/imagelink").getValue());
    }

    @Test
    public void addGameRefusals() {
        games();
        click(screen, R.id.add_new);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("No Empty", error(fill(dialog, "", "95", 10, 11), R.id.tv_name));
        // Negative hours keep the times already picked, so only the emptied rate is at fault. A
        // rate of 0 is then refused as invalid.
        assertEquals("No Empty", error(fill(dialog, "Kalyan", "", -1, -1), R.id.tv_rate));
        assertEquals("Valid Rate", error(fill(dialog, "Kalyan", "0", -1, -1), R.id.tv_rate));
        ((TextView) dialog.findViewById(R.id.tv_end_time)).setText("");
        assertEquals("No Empty", error(fill(dialog, "Kalyan", "95", -1, -1), R.id.tv_end_time));
        dialog.findViewById(R.id.tv_end_time).performClick();
        // An end of 10:00 equals the 10:00 start, a zero span, and it is refused on the hours
        // field.
        pickTime(10, 0);
        assertEquals("Enter Valid Time Duration", error(dialog, R.id.tv_enter_hours));
        ((TextView) dialog.findViewById(R.id.tv_start_time)).setText("");
        assertEquals("No Empty", error(dialog, R.id.tv_enter_hours));
        // After every refusal the dialog stays open and only the seeded game is stored.
        assertTrue(dialog.isShowing());
        assertEquals(1, read(Utils.Games).getChildrenCount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void updateWithImageOffOnAndDelete() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        games();
        menu(0, "Update");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Milan", ((TextView) dialog.findViewById(R.id.tv_name)).getText().toString());
        ((TextView) dialog.findViewById(R.id.tv_name)).setText("Milan Day");
        dialog.findViewById(R.id.tv_sel_image).performClick();
        pickPicture(screen);
        dialog.findViewById(R.id.tv_continue).performClick();
        // The image link is stored later, so the test waits until g1's link is no longer empty.
        // The times were not touched and stay as seeded.
        until(() -> !"".equals(read(Utils.Games + "/g1/imagelink").getValue()));
        GameModel updated = read(Utils.Games + "/g1").getValue(GameModel.class);
        assertEquals("Milan Day", updated.getName());
        assertEquals("01:00 PM-02:00 PM", updated.getTime12());

        // The row option writes gameOff true and the row shows the OFF status; the on option
        // writes it back to false.
        menu(0, Utils.GameOff);
        assertEquals(true, read(Utils.Games + "/g1/gameOff").getValue());
        assertTrue(texts(row(list(), 0)).contains("Game Status : OFF"));
        menu(0, Utils.GameOn);
        assertEquals(false, read(Utils.Games + "/g1/gameOff").getValue());

        // The screen-wide switch also flips g1's gameOff, each time after the confirm dialog's
        // positive button.
        screen.findViewById(R.id.switch_game_off).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(true, read(Utils.Games + "/g1/gameOff").getValue());
        screen.findViewById(R.id.switch_game_off).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(false, read(Utils.Games + "/g1/gameOff").getValue());

        // A confirmed delete removes the game and its results and empties the list.
        menu(0, "Delete");
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(read(Utils.Games + "/g1").exists());
        assertFalse(read(Utils.GamesResults + "/g1").exists());
        assertEquals(0, list().getAdapter().getItemCount());
    }
}
