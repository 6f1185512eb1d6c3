/*
 * Robolectric test of the admin home screen, whose tiles follow the stored admin_permission list.
 * admin() is the setup the other admin tests also call: it stores admin a1 with a permission
 * string and logs it in. With every permission the home shows one tile per Utils.GetPermissionList
 * entry, in that order, and each tile opens its screen. The refresh button rereads permissions by
 * relaunching the home, and the title and logout buttons lead to the main and login screens.
 */
package com.lorvono.matka_ling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvono.matka_ling.AdminModule.*;
import com.lorvono.matka_ling.Model.UserModel;

import org.junit.Test;

public class AdminHomeTest extends AppHost {

    /**
     * Writes a1 to the database before logging in, so screens reading Users/a1 see the given
     * permissions.
     */
    static UserModel admin(AppHost host, String permissions) {
        UserModel admin = host.user("a1", Utils.Admin, "9000000009", "secret9", "0");
        admin.setAdmin_permission(permissions);
        host.db(Utils.Users + "/a1").setValue(admin);
        return host.loggedIn(admin);
    }

    @Test
    public void tilesOpenTheirScreensRefreshTitleAndLogout() {
        admin(this, String.join(",", Utils.GetPermissionList()));
        // Index i pairs tile i with screens[i], so this order must match GetPermissionList. All 16
        // entries are listed.
        Class<?>[] screens = {JantryHistory_Activity.class, AllUser_Activity.class, AllAgent_Activity.class,
                Add_Basic_Detail_Activity.class, Add_Notification_Activity.class, AllDepositRequest_Activity.class,
                AllWithdrawRequest_Activity.class, See_AllGames_Activity.class, AllAdmin_Activity.class,
                DeleteBiddingHistory.class, Add_Game_Result_Activity.class, AllResultHistory_Activity.class,
                Winner_List_Activity.class, ReportActivity.class, Add_Banner_Activity.class, CreateAgent.class};
        AdminMainActivity home = start(AdminMainActivity.class);
        RecyclerView tiles = home.findViewById(R.id.optionlist);
        assertEquals(16, tiles.getAdapter().getItemCount());
        for (int i = 0; i < screens.length; i++) {
            assertEquals(Utils.GetPermissionList().get(i), ((TextView) row(tiles, i).findViewById(R.id.tvCafeName)).getText().toString());
            row(tiles, i).performClick();
            assertEquals(screens[i].getName(), nextScreen());
        }

        // Narrowing the stored permissions to two and refreshing starts a new home and finishes
        // the old one; the new home shows two tiles.
        db(Utils.Users + "/a1/admin_permission").setValue("Users,Games");
        click(home, R.id.ivRefresh);
        assertEquals(AdminMainActivity.class.getName(), nextScreen());
        assertTrue(home.isFinishing());
        home = start(AdminMainActivity.class);
        assertEquals(2, ((RecyclerView) home.findViewById(R.id.optionlist)).getAdapter().getItemCount());

        click(home, R.id.tv_title);
        assertEquals(MainActivity.class.getName(), nextScreen());
        // Logout opens the login screen, clears the stored login flag and empties the saved User
        // string.
        click(home, R.id.ivLogout);
        assertEquals(LoginActivity.class.getName(), nextScreen());
        assertFalse(Utils.GetStoreInPref(home));
        assertEquals("", Utils.GetString(home, "User"));
    }
}
