/*
 * Robolectric tests for the admin screens that list, create, change and delete agents and admins,
 * run against the database that AppHost keeps. Each test first stores admin a1 with a single
 * permission through AdminHomeTest.admin and seeds users. It then starts an activity, drives its
 * rows, menus, dialogs and forms, and checks the stored records, toasts and started intents.
 * person writes a user under a chosen agent, menu picks an option from a row's popup, and
 * adminForm fills and submits the admin form, including its permission dialog.
 */
package com.lorvono.matka_ling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.matka_ling.AdminModule.*;
import com.lorvono.matka_ling.Model.UserModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AdminAgentsTest extends AppHost {

    /**
     * Builds the user with password secret1 and a zero last argument, then sets an empty profile
     * image and the owning agent id. The record is written again after these setters so that the
     * stored copy carries them.
     */
    private UserModel person(String id, String type, String phone, String agent) {
        UserModel model = user(id, type, phone, "secret1", "0");
        model.setProfileimage("");
        model.setAgent_id(agent);
        db(Utils.Users + "/" + id).setValue(model);
        return model;
    }

    /**
     * The popup needs the main looper to run before an option can be chosen, hence idle between
     * the click and choose.
     */
    private void menu(Activity activity, int position, String option) {
        row((RecyclerView) activity.findViewById(R.id.RecyclerView), position).findViewById(R.id.menu).performClick();
        idle();
        choose(option);
    }

    @Test
    public void agentsListStatusDeleteAndOpen() {
        AdminHomeTest.admin(this, "Agents");
        // Two agents belong to admin a1 and user u1 belongs to g1, so deleting g1 leaves a
        // dependent user that has to move. The AgentSetting entry is there to check that it is
        // removed along with the agent.
        person("g1", Utils.Agent, "9000000003", "a1");
        person("g2", Utils.Agent, "9000000004", "a1");
        person("u1", Utils.User, "9000000001", "g1");
        db(Utils.AgentSetting + "/g1/whatsapp").setValue("9000000003");
        AllAgent_Activity activity = start(AllAgent_Activity.class);
        RecyclerView list = activity.findViewById(R.id.RecyclerView);
        // Only the two agent records are counted; u1 is a plain user and does not appear in this
        // list.
        assertEquals(2, list.getAdapter().getItemCount());
        searchAndLeave(activity, "Name g1", 2);
        // Row order is not fixed, so g1 is found by its phone in the name text: position 0 if the
        // first row shows 9000000003, otherwise 1.
        int g1 = ((TextView) row(list, 0).findViewById(R.id.tv_name)).getText().toString().contains("9000000003") ? 0 : 1;

        menu(activity, g1, Utils.InActive);
        assertEquals(Utils.InActive, read(Utils.Users + "/g1/status").getValue());
        menu(activity, g1, Utils.Active);
        assertEquals(Utils.Active, read(Utils.Users + "/g1/status").getValue());

        // Deletion only happens once the confirm dialog is accepted. After it the agent and its
        // AgentSetting are gone, u1 now has agent_id 3333333333 and agent_type Admin, and one row
        // is left.
        menu(activity, g1, "Delete");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Delete Successfully", ShadowToast.getTextOfLatestToast());
        assertFalse(read(Utils.Users + "/g1").exists());
        assertFalse(read(Utils.AgentSetting + "/g1").exists());
        assertEquals("3333333333", read(Utils.Users + "/u1/agent_id").getValue());
        assertEquals(Utils.Admin, read(Utils.Users + "/u1/agent_type").getValue());
        assertEquals(1, list.getAdapter().getItemCount());

        // The remaining row is g2. The recorded intent is used to start the agent screen by hand,
        // and that screen's title carries g2's name.
        row(list, 0).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(CheckAgentMainActivity.class.getName(), open.getComponent().getClassName());
        CheckAgentMainActivity agent = start(CheckAgentMainActivity.class, open);
        assertEquals("Agent ( Name g2 )", ((TextView) agent.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void createAgentAndRefusals() {
        AdminHomeTest.admin(this, "Agents");
        // The add button opens CreateAgent. The shared user-form checks from AdminUsersTest run
        // against it before a valid agent is registered.
        click(start(AllAgent_Activity.class), R.id.add_admin);
        assertEquals(CreateAgent.class.getName(), nextScreen());
        AdminUsersTest.refusals(this, CreateAgent.class);
        assertTrue(AdminUsersTest.register(this, CreateAgent.class, "Mohan", "9000000005", "pass55").isFinishing());
        assertEquals("Created", ShadowToast.getTextOfLatestToast());
        UserModel model = AdminUsersTest.find(this, "9000000005");
        assertEquals(Utils.Agent, model.getUser_type());
        assertEquals("pass55", model.getPassword());
        // The new agent's agent_id is a1, the logged-in admin that created it.
        assertEquals("a1", model.getAgent_id());
    }

    /**
     * Starts the admin form from the given intent, so the same helper serves both create and
     * update. It ticks permission rows by their list position before submitting.
     */
    private Create_Admin_Activity adminForm(Intent intent, String name, String phone, String password, int... ticks) {
        Create_Admin_Activity activity = start(Create_Admin_Activity.class, intent);
        type(activity, R.id.col_name, name);
        type(activity, R.id.col1, phone);
        type(activity, R.id.col2, password);
        click(activity, R.id.tvpermission);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView perms = dialog.findViewById(R.id.list);
        // Each tick indexes a row of the permission list. Ticks 0 and 1 make the stored
        // admin_permission Jantry,Users, and tick 2 alone gives Agents.
        for (int i : ticks) ((CheckBox) perms.getChildAt(i).findViewById(R.id.radio)).setChecked(true);
        dialog.findViewById(R.id.tv_submit).performClick();
        View permission = activity.findViewById(R.id.tvpermission);
        ViewGroup form = (ViewGroup) permission.getParent();
        // The view right after the permission field in the same parent is clicked to submit the
        // form.
        form.getChildAt(form.indexOfChild(permission) + 1).performClick();
        idle();
        return activity;
    }

    @Test
    public void adminsCreateUpdateDelete() {
        AdminHomeTest.admin(this, "Admins");
        AllAdmin_Activity list = start(AllAdmin_Activity.class);
        click(list, R.id.add_admin);
        Intent add = shadowOf(app).getNextStartedActivity();
        assertEquals(Create_Admin_Activity.class.getName(), add.getComponent().getClassName());
        adminForm(add, "Sita", "9000000007", "pass77", 0, 1);
        assertEquals("Admin Created Successfully", ShadowToast.getTextOfLatestToast());
        UserModel model = read(Utils.Users + "/9000000007").getValue(UserModel.class);
        assertEquals(Utils.Admin, model.getUser_type());
        assertEquals("Jantry,Users", model.getAdmin_permission());
        assertEquals("pass77", model.getPassword());

        // Reusing the same phone is refused with a toast. The permission dialog is left closed and
        // the first admin's stored name stays unchanged.
        adminForm(add, "Gita", "9000000007", "pass88", 2);
        assertEquals("The Phone number is already in use by another account, Please Login", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Sita", read(Utils.Users + "/9000000007/name").getValue());

        // A fresh list shows a1 and the new admin. The new one is found by its name text, and its
        // row text must not contain the password.
        list = start(AllAdmin_Activity.class);
        RecyclerView rows = list.findViewById(R.id.RecyclerView);
        assertEquals(2, rows.getAdapter().getItemCount());
        int sita = ((TextView) row(rows, 0).findViewById(R.id.tv_name)).getText().toString().contains("Sita") ? 0 : 1;
        assertFalse(texts(row(rows, sita)).contains("pass77"));
        menu(list, sita, "Update Detail");
        // The update option passes type Update. Submitting it with tick 2 alone replaces the name,
        // the password and the permissions.
        Intent update = shadowOf(app).getNextStartedActivity();
        assertEquals("Update", update.getStringExtra("type"));
        adminForm(update, "Sita Ram", "9000000007", "pass99", 2);
        assertEquals("Updated", ShadowToast.getTextOfLatestToast());
        model = read(Utils.Users + "/9000000007").getValue(UserModel.class);
        assertEquals("Sita Ram", model.getName());
        assertEquals("pass99", model.getPassword());
        assertEquals("Agents", model.getAdmin_permission());

        menu(list, sita, "Delete Admin");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Delete Successfully", ShadowToast.getTextOfLatestToast());
        assertFalse(read(Utils.Users + "/9000000007").exists());
        // With the new admin deleted only a1 remains. Deleting it is refused with a toast, so the
        // last admin record stays.
        menu(list, 0, "Delete Admin");
        assertEquals("First Add Any New Admin Then Delete", ShadowToast.getTextOfLatestToast());
        assertTrue(read(Utils.Users + "/a1").exists());
    }
}
