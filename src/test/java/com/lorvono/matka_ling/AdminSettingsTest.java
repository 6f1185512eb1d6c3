/*
 * Checks the admin's settings, notification and banner screens by driving each form and reading
 * back what lands in the database. Where a setting reaches players, a player is then logged in to
 * see it on the player screens. Each test starts with AdminHomeTest.admin and the home tile it
 * covers. player() replaces the login, so it comes after the admin steps. Image tests grant media
 * permission and feed a picture through the picker.
 */
package com.lorvono.matka_ling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.lorvono.matka_ling.AdminModule.Add_Banner_Activity;
import com.lorvono.matka_ling.AdminModule.Add_Basic_Detail_Activity;
import com.lorvono.matka_ling.AdminModule.Add_Notification_Activity;
import com.lorvono.matka_ling.Model.AppDetailModel;
import com.lorvono.matka_ling.Model.BannerModel;
import com.lorvono.matka_ling.Model.NotificationModel;
import com.lorvono.matka_ling.Model.UserModel;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

public class AdminSettingsTest extends AppHost {

    private MainActivity player() {
        // Player u1 with balance 1000; the model is written back with an empty profile image
        // before logging in as it.
        UserModel model = user("u1", Utils.User, "9000000001", "secret1", "1000");
        model.setProfileimage("");
        db(Utils.Users + "/u1").setValue(model);
        loggedIn(model);
        return start(MainActivity.class);
    }

    @Test
    public void settingsSavedAndUsedByPlayerScreens() {
        AdminHomeTest.admin(this, "Setting");
        Add_Basic_Detail_Activity form = start(Add_Basic_Detail_Activity.class);
        // The login switches save on each toggle, before submit, as the reads right after show.
        click(form, R.id.sw_phone_login);
        click(form, R.id.sw_google_login);
        assertEquals(true, read(Utils.App_Details + "/isphonelogin").getValue());
        assertEquals(true, read(Utils.App_Details + "/isgooglelogin").getValue());
        type(form, R.id.tv_min_deposit, "300");
        type(form, R.id.tv_min_withdraw, "500");
        type(form, R.id.tv_whatsapp, "9111111111");
        type(form, R.id.tv_online_upi_id, "pay@upi");
        type(form, R.id.tv_terms, "https://example.com/terms");
        // Turning offline on switches the UPI gateway back off, so the saved model has offline
        // true and gateway false.
        click(form, R.id.upi_gateway_switch);
        click(form, R.id.offline_switch);
        assertFalse(((CompoundButton) form.findViewById(R.id.upi_gateway_switch)).isChecked());
        // The times 9:00 and 18:30 are saved in 12-hour form at the start of withdraw_time; the
        // part after the trailing hyphen is not checked.
        click(form, R.id.tv_withdraw_start_time);
        pickTime(9, 0);
        click(form, R.id.tv_withdraw_end_time);
        pickTime(18, 30);
        click(form, R.id.switch_withdraw_time1);
        click(form, R.id.submit);
        assertEquals("Updated", ShadowToast.getTextOfLatestToast());
        AppDetailModel saved = read(Utils.App_Details).getValue(AppDetailModel.class);
        assertEquals("300", saved.getMindeposit());
        assertEquals("9111111111", saved.getWhatsappno());
        assertEquals("https://example.com/terms", saved.getTerms());
        assertTrue(saved.isIs_pay_offline());
        assertFalse(saved.isIs_upi_gateway());
        assertTrue(saved.isIsphonelogin());
        assertTrue(saved.getWithdraw_time().startsWith("09:00 AM - 06:30 PM-"));

        MainActivity main = player();
        // The deposit form uses the minimum of 300: 200 is refused with an error naming 300, and
        // 300 moves on to the page showing pay@upi.
        click(main, R.id.lladd_money);
        assertTrue(((TextView) main.findViewById(R.id.tvdetail)).getText().toString().endsWith("₹ 300"));
        type(main, R.id.tv_amount, "200");
        click(main, R.id.btnConfirm);
        assertTrue(((EditText) main.findViewById(R.id.tv_amount)).getError().toString().endsWith("300"));
        type(main, R.id.tv_amount, "300");
        click(main, R.id.btnConfirm);
        until(() -> "pay@upi".equals(((TextView) main.findViewById(R.id.tv_upi)).getText().toString()));
        // The withdraw note shows the 500 minimum and the time window, which is written there with
        // no space before the hyphen.
        click(main, R.id.llwithdraw);
        String note = ((TextView) main.findViewById(R.id.tvdetail)).getText().toString();
        assertTrue(note, note.contains("₹ 500") && note.contains("09:00 AM- 06:30 PM"));
    }

    /**
     * Native graphics mode lets the picked picture decode as it passes through the real
     * CropImageActivity.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void qrImageCroppedStoredAndSaved() throws Exception {
        AdminHomeTest.admin(this, "Setting");
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        AppDetailModel details = new AppDetailModel();
        details.setMindeposit("300");
        // The stored minimum deposit of 300 must survive the QR upload, which shows the upload
        // writes upiqr without replacing the whole node.
        db(Utils.App_Details).setValue(details);
        Add_Basic_Detail_Activity form = start(Add_Basic_Detail_Activity.class);
        click(form, R.id.tv_upload);
        pickPicture(form);
        // The crop screen is built from the intent the form started, and its result code and data
        // are handed back to the form as if it had finished.
        ShadowActivity.IntentForResult crop = shadowOf(form).getNextStartedActivityForResult();
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        shadowOf(form).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        until(() -> read(Utils.App_Details + "/upiqr").exists());
        assertEquals("QR Uploaded Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("300", read(Utils.App_Details + "/mindeposit").getValue());
    }

    private void send(Add_Notification_Activity screen, String title, String text) {
        type(screen, R.id.tv_noti_title, title);
        type(screen, R.id.tv_noti_text, text);
        click(screen, R.id.btn_send_noti);
    }

    @Test
    public void notificationsToAllAndOneUserAndDelete() {
        AdminHomeTest.admin(this, "Notification");
        UserModel ravi = user("u1", Utils.User, "9000000001", "secret1", "0");
        Add_Notification_Activity screen = start(Add_Notification_Activity.class);
        // With no user chosen the notice goes to ALL; push() gives the pushed message's intent,
        // whose title and id extras are checked.
        send(screen, "Hello", "Result at 5");
        assertEquals("Notification Send", ShadowToast.getTextOfLatestToast());
        NotificationModel sent = read(Utils.Notifications).getChildren().iterator().next().getValue(NotificationModel.class);
        assertEquals("ALL", sent.getUserId());
        assertEquals("Hello", sent.getTitle());
        assertEquals("Result at 5", sent.getMessage());
        Intent intent = push();
        assertEquals("Hello", intent.getStringExtra("title"));
        assertEquals("ALL", intent.getStringExtra("id"));
        RecyclerView list = screen.findViewById(R.id.RecyclerView);
        until(() -> list.getAdapter().getItemCount() == 1);

        click(screen, R.id.tv_User);
        RecyclerView users = ShadowDialog.getLatestDialog().findViewById(R.id.list);
        // Row 0 of the picker is ALL, so row 1 is u1; choosing it shows u1's name on the screen.
        row(users, 1).performClick();
        assertEquals(ravi.getName(), ((TextView) screen.findViewById(R.id.tv_User)).getText().toString());
        send(screen, "Hi Ravi", "Won");
        assertEquals("u1", push().getStringExtra("id"));
        String key = null;
        for (DataSnapshot child : read(Utils.Notifications).getChildren()) {
            if ("u1".equals(child.getValue(NotificationModel.class).getUserId())) key = child.getKey();
        }
        assertEquals("Hi Ravi", read(Utils.Notifications + "/" + key).getValue(NotificationModel.class).getTitle());
        // After u1 is picked the list shows that user's notice, which is why deleting row 0 next
        // removes the u1 entry.
        until(() -> list.getAdapter().getItemCount() == 1);

        row(list, 0).findViewById(R.id.tv_delete).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        // Only the u1 notice is gone; the ALL notice remains.
        assertFalse(read(Utils.Notifications + "/" + key).exists());
        assertEquals(1, read(Utils.Notifications).getChildrenCount());
    }

    @Test
    public void notificationRefusals() {
        AdminHomeTest.admin(this, "Notification");
        Add_Notification_Activity screen = start(Add_Notification_Activity.class);
        // Each empty field is refused with an error set on it and nothing is written; the text is
        // checked first, so the error appears even when only the text is empty.
        send(screen, "Hello", "");
        assertEquals("Enter Notification Text", ((EditText) screen.findViewById(R.id.tv_noti_text)).getError().toString());
        send(screen, "", "Result at 5");
        assertEquals("Enter Notification Title", ((EditText) screen.findViewById(R.id.tv_noti_title)).getError().toString());
        assertFalse(read(Utils.Notifications).exists());
    }

    @Test
    public void bannersListedNewestFirst() throws Exception {
        AdminHomeTest.admin(this, "Add Banner");
        // Three pictures are stored under the keys b0, b1 and b2, in that order.
        String[] urls = {picture().toString(), picture().toString(), picture().toString()};
        for (int i = 0; i < 3; i++) db(Utils.Banners + "/b" + i).setValue(urls[i]);
        Add_Banner_Activity screen = start(Add_Banner_Activity.class);
        until(() -> ((RecyclerView) screen.findViewById(R.id.RecyclerView)).getAdapter().getItemCount() == 3);
        // Reads the private list behind the adapter by reflection; the last stored banner must
        // come first.
        Field field = Add_Banner_Activity.class.getDeclaredField("bannerModelArrayList");
        field.setAccessible(true);
        List<?> shown = (List<?>) field.get(screen);
        for (int i = 0; i < 3; i++) assertEquals(urls[2 - i], ((BannerModel) shown.get(i)).getUrl());
    }

    @Test
    public void bannerStoredListedAndShownOnPlayerHome() throws Exception {
        AdminHomeTest.admin(this, "Add Banner");
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        Add_Banner_Activity screen = start(Add_Banner_Activity.class);
        // The picked picture is stored under the banner node, then appears in this list and on the
        // player's home banner strip.
        click(screen, R.id.add_banner);
        pickPicture(screen);
        until(() -> read(Utils.Banners).exists());
        assertEquals("Banner Uploaded Successfully", ShadowToast.getTextOfLatestToast());
        RecyclerView list = screen.findViewById(R.id.RecyclerView);
        until(() -> list.getAdapter().getItemCount() == 1);

        MainActivity main = player();
        RecyclerView home = main.findViewById(R.id.RecyclerBanner);
        until(() -> home.getAdapter().getItemCount() == 1);
    }
}
