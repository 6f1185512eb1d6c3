/*
 * MainActivity is the app's main screen: one frame container shows one content fragment at a time,
 * beside a side drawer menu and rows of shortcut buttons whose icons are tinted to mark the active
 * one. onCreate applies the language, shows Home as the base screen, wires every click and
 * registers a network watcher; onStart reloads the user and balance and starts a date check. Each
 * navigation click clears the back stack before adding its screen, so at most one entry sits on
 * top of Home, and the fragment field remembers the chosen screen type for onBackPressed.
 * GameClick switches the header to one game and starts a once-a-second countdown of that game's
 * open window, while HomeText restores the header and stops the countdown. State is shared through
 * static fields of Utils such as userModel, appDetailModel and GateWay_Payment.
 */
package com.lorvono.matka_ling;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.lorvono.matka_ling.Adapters.SideMenuAdapter;
import com.lorvono.matka_ling.Fragments.AccountDetailFragment;
import com.lorvono.matka_ling.Fragments.HomeFragment;
import com.lorvono.matka_ling.Fragments.MyMatchesFragment;
import com.lorvono.matka_ling.Fragments.NotificationFragment;
import com.lorvono.matka_ling.Fragments.ProfileFragment;
import com.lorvono.matka_ling.Fragments.ResultHistoryFragment;
import com.lorvono.matka_ling.Fragments.SelectMoneyFragment;
import com.lorvono.matka_ling.Fragments.SingleGamePlayFragment;
import com.lorvono.matka_ling.Fragments.StatementFragment;
import com.lorvono.matka_ling.Fragments.WebFragment;
import com.lorvono.matka_ling.Fragments.WinnerHistoryFragment;
import com.lorvono.matka_ling.Fragments.WithdrawMoneyFragment;
import com.lorvono.matka_ling.Model.Common;
import com.lorvono.matka_ling.Model.GameModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class MainActivity extends AppCompatActivity {

    /**
     * Header texts: HomeText fills them with the present label and the current-balance label,
     * while GameClick puts the game name in tv_current_open and the countdown writes its hh:mm:ss
     * string into tv_left_time.
     */
    TextView tv_current_open, tv_left_time;
    /**
     * Holds the stored language code; ChooseLanguage reads it to preset the checkboxes and writes
     * it when the choice changes.
     */
    AppLangSessionManager appLangSessionManager;
    /**
     * Set to this activity in onCreate and used as the Context for Utils calls, Glide and dialogs,
     * and by the Score thread to post work back to the UI thread.
     */
    Activity activity;
    DrawerLayout drawer;
    RecyclerView RecyclerDrawe;
    TextView tv_name;
    SideMenuAdapter sideMenuAdapter;
    /**
     * Side menu labels; their order is the contract with ClickSideMenu, where position 0 is
     * Language through position 7 Logout.
     */
    ArrayList<String> option_list;
    /**
     * The screen last chosen; in most handlers it is a fresh instance separate from the one
     * committed, so only its type matters, and onBackPressed checks whether it is a HomeFragment.
     */
    Fragment fragment;
    ImageView ic_current_open, ic_user;
    TextView tv_username, tv_phone, tv_balance;
    ImageView porfile_image;
    /**
     * The handler of the running countdown, or null when none runs; the countdown loop keeps going
     * only while this field still holds its own handler.
     */
    Handler handler = null;


    /**
     * Registered in onCreate and unregistered in onDestroy; the same instance must be passed to
     * both calls.
     */
    ConnectivityManager.NetworkCallback networkCallback;
    NetworkRequest networkRequest;



    /**
     * The list is created here, before onCreate runs, so it already exists when onCreate appends
     * the menu labels.
     */
    public MainActivity() {
        option_list = new ArrayList<>();
    }


    /**
     * Only request code 112, the notification permission asked in getNotificationPermission, is
     * handled; a grant needs no further action and anything else shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 112: {
                // The length check matters because the results array is empty when the request is
                // cancelled, and reading index 0 would then throw.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    Toast.makeText(MainActivity.this, "Permission Denied, You Not Able to Receive Notification", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    /**
     * Asks for POST_NOTIFICATIONS only on API 33 and above, with the same code 112 that
     * onRequestPermissionsResult matches; any exception from the request is swallowed.
     */
    public void getNotificationPermission() {
        try {
            if (Build.VERSION.SDK_INT > 32) {
                ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 112);
            }
        } catch (Exception e) {
        }
    }


    /**
     * Order matters here: the language is applied before the layout is inflated and before any
     * string is read, the Home screen is placed as the base screen, and the listeners are wired
     * before the network callback is registered.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Called before setContentView and before every getString below, so the views and labels
        // loaded afterwards follow whatever it sets.
        Utils.SetLanguage(activity);
        appLangSessionManager = new AppLangSessionManager(getApplicationContext());
        setContentView(R.layout.activity_main);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.purple_200));
        getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.purple_200));
        // The notification permission exists only from API 33, so older devices skip the request
        // entirely.
        if (Build.VERSION.SDK_INT > 32) {
            if (!shouldShowRequestPermissionRationale("112")) {
                getNotificationPermission();
            }
        }
        // userModel is a static field that may be empty when the activity starts, so it is
        // reloaded from the stored user before onStart and the click handlers rely on it.
        if (Utils.userModel == null) {
            Utils.userModel = Utils.Get_Current_User(activity);
        }

        tv_name = findViewById(R.id.tv_name);
        tv_left_time = findViewById(R.id.tv_left_time);
        tv_current_open = findViewById(R.id.tv_current_open);
        ic_current_open = findViewById(R.id.ic_current_open);
        drawer = findViewById(R.id.drawer);


        porfile_image = findViewById(R.id.porfile_image);
        ic_user = findViewById(R.id.ic_user);
        tv_username = findViewById(R.id.tv_username);
        tv_phone = findViewById(R.id.tv_phone);

        RecyclerDrawe = findViewById(R.id.RecyclerDrawe);
        RecyclerDrawe.setLayoutManager(new LinearLayoutManager(activity));
        tv_balance = findViewById(R.id.tv_balance);
        // A placeholder of 0 until onStart or Set_Balance reads the real value; Html.fromHtml
        // turns the br tag into a line break and colours the amount.
        tv_balance.setText(Html.fromHtml(getString(R.string.Balance) + "<br><font color=#FFD700>0 ₹</font>"));

        // The Home transaction is not added to the back stack, so it stays as the base screen that
        // every back-stack pop returns to.
        fragment = new HomeFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.framelayout, new HomeFragment()).commit();


        // The menu icon opens the drawer from its start edge, which is left in left-to-right
        // layouts.
        findViewById(R.id.ic_nav).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.openDrawer(GravityCompat.START);
            }
        });


        // Eight entries; adding, removing or reordering one shifts the positions ClickSideMenu
        // reacts to.
        option_list.add(getString(R.string.Language));
        option_list.add(getString(R.string.Contact_Us));
        option_list.add(getString(R.string.How_To_Play));
        option_list.add(getString(R.string.Terms));
        option_list.add(getString(R.string.Privacy_Policy));
        option_list.add(getString(R.string.About_Us));
        option_list.add(getString(R.string.Share_App));
        option_list.add(getString(R.string.Logout));

        // The adapter receives the labels and this activity; ClickSideMenu expects positions in
        // the same order as option_list.
        sideMenuAdapter = new SideMenuAdapter(option_list, activity);
        RecyclerDrawe.setAdapter(sideMenuAdapter);


        // Start state: the games icon is highlighted and the header shows the home texts.
        SetIcontint(0);
        HomeText();
        // The notification button opens its screen without changing the icon tint, so the previous
        // highlight stays.
        findViewById(R.id.ic_noti).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                // Every navigation handler clears the whole back stack before adding its own
                // entry, so at most one entry sits above the base Home and Back always lands on
                // Home; popBackStackImmediate runs at once, before the new transaction commits.
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                // The entry name is only a label; the back stack was just emptied, so this becomes
                // its single entry.
                fragmentTransaction.replace(R.id.framelayout, new NotificationFragment()).addToBackStack("NotificationFragment").commit();
                // A separate instance from the committed one, kept only so onBackPressed can see
                // which type was chosen.
                fragment = new NotificationFragment();

            }
        });
        // Result history button; tint index 4 highlights the result icon.
        findViewById(R.id.nav1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetIcontint(4);
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                fragmentTransaction.replace(R.id.framelayout, new ResultHistoryFragment()).addToBackStack("ResultHistoryFragment").commit();
                fragment = new ResultHistoryFragment();
            }
        });
        // Tint index 5 highlights the history icon for the matches screen.
        findViewById(R.id.nav2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetIcontint(5);
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                fragmentTransaction.replace(R.id.framelayout, new MyMatchesFragment()).addToBackStack("MyMatchesFragment").commit();
                fragment = new MyMatchesFragment();
            }
        });
        // Tint index 6 highlights the winner icon for the winner history screen.
        findViewById(R.id.nav3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SetIcontint(6);
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                fragmentTransaction.replace(R.id.framelayout, new WinnerHistoryFragment()).addToBackStack("WinnerHistoryFragment").commit();
                fragment = new WinnerHistoryFragment();
            }
        });
        // The profile screen leaves the icon tint as it was; HomeText brings the header back and
        // stops any game countdown.
        findViewById(R.id.ic_user).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                fragmentTransaction.replace(R.id.framelayout, new ProfileFragment()).addToBackStack("ProfileFragment").commit();
                fragment = new ProfileFragment();
                HomeText();
            }
        });

        // The drawer's profile image opens the same profile screen as the user icon.
        findViewById(R.id.porfile_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                fragmentTransaction.replace(R.id.framelayout, new ProfileFragment()).addToBackStack("ProfileFragment").commit();
                fragment = new ProfileFragment();
                HomeText();
            }
        });


        // Opens the statement screen with tint index 7, just as the llstatement button does.
        findViewById(R.id.nav4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SetIcontint(7);
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                fragmentTransaction.replace(R.id.framelayout, new StatementFragment()).addToBackStack("StatementFragment").commit();
                fragment = new StatementFragment();
                HomeText();
            }
        });

        // Contact opens the outside chat link and changes neither the fragment nor the tint.
        findViewById(R.id.nav5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContactUs();
            }
        });


        // Unlike the Home placed by onCreate, this Home is added to the back stack; Back then
        // finds Home on screen and takes the exit path in onBackPressed.
        findViewById(R.id.llgames).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SetIcontint(0);
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                fragmentTransaction.replace(R.id.framelayout, new HomeFragment()).addToBackStack("HomeFragment").commit();
                fragment = new HomeFragment();
                HomeText();
            }
        });


        // Shows the web screen only when app details are loaded, the result-link flag is set and
        // the link is non-null and non-empty; otherwise it falls back to result history with tint
        // 4.
        findViewById(R.id.llresultlink).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The null check on appDetailModel comes first, so a tap before the app details
                // arrive takes the fallback instead of throwing.
                if (Utils.appDetailModel != null && Utils.appDetailModel.isIsresultbtnlink() && Utils.appDetailModel.getResultbtnlink() != null && !Utils.appDetailModel.getResultbtnlink().equals("")) {
                    SetIcontint(8);
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                    if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }
                    // This WebFragment gets no "type" argument, unlike the three the side menu
                    // opens in ClickSideMenu.
                    fragmentTransaction.replace(R.id.framelayout, new WebFragment()).addToBackStack("WebFragment").commit();
                    fragment = new WebFragment();
                } else {
                    SetIcontint(4);
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                    if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }
                    fragmentTransaction.replace(R.id.framelayout, new ResultHistoryFragment()).addToBackStack("ResultHistoryFragment").commit();
                    fragment = new ResultHistoryFragment();
                }

            }
        });

        // Add money uses tint index 1; tapping the balance text opens the same screen.
        findViewById(R.id.lladd_money).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SetIcontint(1);
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                fragmentTransaction.replace(R.id.framelayout, new SelectMoneyFragment()).addToBackStack("SelectMoneyFragment").commit();
                fragment = new SelectMoneyFragment();
                HomeText();
            }
        });
        // Withdraw uses tint index 2.
        findViewById(R.id.llwithdraw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetIcontint(2);
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                fragmentTransaction.replace(R.id.framelayout, new WithdrawMoneyFragment()).addToBackStack("WithdrawMoneyFragment").commit();
                fragment = new WithdrawMoneyFragment();
                HomeText();
            }
        });
        // Bank details use tint index 3.
        findViewById(R.id.llbankdetail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetIcontint(3);
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                fragmentTransaction.replace(R.id.framelayout, new AccountDetailFragment()).addToBackStack("AccountDetailFragment").commit();
                fragment = new AccountDetailFragment();
                HomeText();
            }
        });
        // Same screen and tint as nav4.
        findViewById(R.id.llstatement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SetIcontint(7);
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                fragmentTransaction.replace(R.id.framelayout, new StatementFragment()).addToBackStack("StatementFragment").commit();
                fragment = new StatementFragment();
                HomeText();
            }
        });
        // The balance text works as a shortcut to the add-money screen, with tint index 1.
        findViewById(R.id.tv_balance).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SetIcontint(1);
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                fragmentTransaction.replace(R.id.framelayout, new SelectMoneyFragment()).addToBackStack("SelectMoneyFragment").commit();
                fragment = new SelectMoneyFragment();
                HomeText();
            }
        });

        findViewById(R.id.ic_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // reload the balance and go back to the games screen
                Set_Balance();
                // Set_Balance only starts an asynchronous read, so the balance text may update
                // after this fragment swap has finished.
                SetIcontint(0);
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }
                fragmentTransaction.replace(R.id.framelayout, new HomeFragment()).addToBackStack("HomeFragment").commit();
                fragment = new HomeFragment();
                HomeText();
            }
        });


        // Matches networks that offer internet over Wi-Fi or cellular; the callback below is told
        // when such a network appears or is lost.
        networkRequest = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .build();

        // Connectivity feeds the shared error dialog: losing the network shows it and gaining one
        // hides it.
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                Utils.HideErrorTimeDialog(activity);
            }

            @Override
            public void onLost(Network network) {
                super.onLost(network);
                // The message is a fixed English string and is not taken from the string
                // resources.
                Utils.ShowErrorTimeDialog(activity, "Please Connect Your Mobile With Internet");
            }

            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                super.onCapabilitiesChanged(network, networkCapabilities);
                networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED);
            }
        };

        // The request stays active until onDestroy unregisters the same callback object.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(ConnectivityManager.class);
        connectivityManager.requestNetwork(networkRequest, networkCallback);


    }

    /**
     * Highlights one of nine icons in red and paints the other eight teal_700; each branch sets
     * all nine, so the previous highlight is always cleared, and a pos outside 0 to 8 changes
     * nothing.
     */
    public void SetIcontint(int pos) {
        // 0 highlights the games icon, used at start, on Home, on refresh and on Back.
        if (pos == 0) {
            ((ImageView) findViewById(R.id.ic_game)).setColorFilter(getResources().getColor(R.color.red), android.graphics.PorterDuff.Mode.SRC_IN);
            ((ImageView) findViewById(R.id.ic_result_link)).setColorFilter(getResources().getColor(R.color.teal_700), android.graphics.PorterDuff.Mode.SRC_IN);
            ((ImageView) findViewById(R.id.ic_add_money)).setColorFilter(getResources().getColor(R.color.teal_700), android.graphics.PorterDuff.Mode.SRC_IN);
            ((ImageView) findViewById(R.id.ic_withdraw)).setColorFilter(getResources().getColor(R.color.teal_700), android.graphics.PorterDuff.Mode.SRC_IN);
            ((ImageView) findViewById(R.id.ic_bankdetail)).setColorFilter(getResources().getColor(R.color.teal_700), android.graphics.PorterDuff.Mode.SRC_IN);
            ((ImageView) findViewById(R.id.ic_result)).setColorFilter(getResources().getColor(R.color.teal_700), android.graphics.PorterDuff.Mode.SRC_IN);
            ((ImageView) findViewById(R.id.ic_history)).setColorFilter(getResources().getColor(R.color.teal_700), android.graphics.PorterDuff.Mode.SRC_IN);
            ((ImageView) findViewById(R.id.ic_winner)).setColorFilter(getResources().getColor(R.color.teal_700), android.graphics.PorterDuff.Mode.SRC_IN);
            ((ImageView) findViewById(R.id.ic_statement)).setColorFilter(getResources().getColor(R.color.teal_700), android.graphics.PorterDuff.Mode.SRC_IN);
        }
        // 1 highlights the add-money icon, used by lladd_money and the balance text.
        if (pos == 1) {
            ((ImageView) findViewById(R.id.ic_game)).setColorFilter(getResources().getColor(R.color.teal_700), android.graphics.PorterDuff.Mode.SRC_IN);
            ((ImageView) findViewById(R.id.ic_result_link)).setColorFilter(getResources().getColor(R.color.teal_700), android.graphics.PorterDuff.Mode.SRC_IN);
            ((ImageView) findViewById(R.id.ic_add_money)).setColorFilter(getResources().getColor(R.color.red), android.graphics.PorterDuff.Mode.SRC_IN);
            ((ImageView) findViewById(R.id.ic_withdraw)).setColorFilter(getResources().getColor(R.color.teal_700), android.graphics.PorterDuff.Mode.SRC_IN);
            ((ImageView) findViewById(R.id.ic_bankdetail)).setColorFilter(getResources().getColor(R.color.teal_700), android.graphics.PorterDuff.Mode.SRC_IN);
            ((ImageView) findViewById(R.id.ic_result)).setColorFilter(getResources().getColor(R.color.teal_700), android.graphics.PorterDuff.Mode.SRC_IN);
            ((ImageView) findViewById(R.id.ic_history)).setColorFilter(getResources().getColor(R.color.teal_700), android.graphics.PorterDuff.Mode.SRC_IN);
            ((ImageView) findViewById(R.id.ic_winner)).setColorFilter(getResources().getColor(R.color.teal_700), android.graphics.PorterDuff.Mode.SRC_IN);
            ((ImageView) findViewById(R.id.ic_statement)).setColorFilter(getResources().getColor(R.color.teal_700), android.graphics.PorterDuff.Mode.SRC_IN);
        }
        // 2 highlights the withdraw icon.
        if (pos == 2) {
            ((ImageView) findViewById(R.id.ic_game)).setColorFilter(getResources().getColor(R.color.teal_700), android.graphics.PorterDuff.Mode.SRC_IN);
            ((ImageView) findViewById(R.id.ic_result_link)).setColorFilter(getResources().getColor(R.color.teal_700), android.graphics.PorterDuff.Mode.SRC_IN);
            ((ImageView) findViewById(R.id.ic_add_money)).setColorFilter(getResources().getColor(R.color.teal_700), android.graphics.PorterDuff.Mode.SRC_IN);
            ((ImageView) findViewById(R.id.ic_withdraw)).setColorFilter(getResources().getColor(R.color.red), android.graphics.PorterDuff.Mode.SRC_IN);
            ((ImageView) findViewById(R.id.ic_bankdetail)).setColorFilter(getResources().getColor(R.color.teal_700), android.graphics.PorterDuff.Mode.SRC_IN);
            ((ImageView) findViewById(R.id.ic_result)).setColorFilter(getResources().getColor(R.color.teal_700), android.graphics.PorterDuff.Mode.SRC_IN);
            ((ImageView) findViewById(R.id.ic_history)).setColorFilter(getResources().getColor(R.color.teal_700), android.graphics.PorterDuff.Mode.SRC_IN);
            ((ImageView) findViewById(R.id.ic_winner)).setColorFilter(getResources().getColor(R.color.teal_700), android.graphics.PorterDuff.Mode.SRC_IN);
            ((ImageView) findViewById(R.id.ic_statement)).setColorFilter(getResources().getColor(R.color.teal_700), android.graphics.PorterDuff.Mode.SRC_IN);
        }
        // 3 highlights the bank detail icon.
        if (pos == 3) {
            ((ImageView) findViewById(R.id.ic_game)).setColorFilter(getResources().getColor(R.color.teal_700), android.graphics.PorterDuff.Mode.SRC_IN);
            ((ImageView) findViewById(R.id.ic_result_link)).setColorFilter(getResources().getColor(R.color.teal_700), android.graphics.PorterDuff.Mode.SRC_IN);
            ((ImageView) findViewById(R.id.ic_add_money)).setColorFilter(getResources().getColor(R.color.teal_700), android.graphics.PorterDuff.Mode.SRC_IN);
            ((ImageView) findViewById(R.id.ic_withdraw)).setColorFilter(getResources().getColor(R.color.teal_700), android.graphics.PorterDuff.Mode.SRC_IN);
            ((ImageView) findViewById(R.id.ic_bankdetail)).setColorFilter(getResources().getColor(R.color.red), android.graphics.PorterDuff.Mode.SRC_IN);
            ((ImageView) findViewById(R.id.ic_result)).setColorFilter(getResources().getColor(R.color.teal_700), android.graphics.PorterDuff.Mode.SRC_IN);
            ((ImageView) findViewById(R.id.ic_history)).setColorFilter(getResources().getColor(R.color.teal_700), android.graphics.PorterDuff.Mode.SRC_IN);
            ((ImageView) findViewById(R.id.ic_winner)).setColorFilter(getResources().getColor(R.color.teal_700), android.graphics.PorterDuff.Mode.SRC_IN);
            ((ImageView) findViewById(R.id.ic_statement)).setColorFilter(getResources().getColor(R.color.teal_700), android.graphics.PorterDuff.Mode.SRC_IN);
        }
        // 4 highlights the result icon, used by nav1 and by the result-link fallback.
        if (pos == 4) {
            ((ImageView) findViewById(R.id.ic_game)).setColorFilter(getResources().getColor(R.color.teal_700), android.graphics.PorterDuff.Mode.SRC_IN);
            ((ImageView) findViewById(R.id.ic_result_link)).setColorFilter(getResources().getColor(R.color.teal_700), android.graphics.PorterDuff.Mode.SRC_IN);
            ((ImageView) findViewById(R.id.ic_add_money)).setColorFilter(getResources().getColor(R.color.teal_700), android.graphics.PorterDuff.Mode.SRC_IN);
            ((ImageView) findViewById(R.id.ic_withdraw)).setColorFilter(getResources().getColor(R.color.teal_700), android.graphics.PorterDuff.Mode.SRC_IN);
            ((ImageView) findViewById(R.id.ic_bankdetail)).setColorFilter(getResources().getColor(R.color.teal_700), android.graphics.PorterDuff.Mode.SRC_IN);
            ((ImageView) findViewById(R.id.ic_result)).setColorFilter(getResources().getColor(R.color.red), android.graphics.PorterDuff.Mode.SRC_IN);
            ((ImageView) findViewById(R.id.ic_history)).setColorFilter(getResources().getColor(R.color.teal_700), android.graphics.PorterDuff.Mode.SRC_IN);
            ((ImageView) findViewById(R.id.ic_winner)).setColorFilter(getResources().getColor(R.color.teal_700), android.graphics.PorterDuff.Mode.SRC_IN);
            ((ImageView) findViewById(R.id.ic_statement)).setColorFilter(getResources().getColor(R.color.teal_700), android.graphics.PorterDuff.Mode.SRC_IN);
        }
        // 5 highlights the history icon, used by nav2.
        if (pos == 5) {
            ((ImageView) findViewById(R.id.ic_game)).setColorFilter(getResources().getColor(R.color.teal_700), android.graphics.PorterDuff.Mode.SRC_IN);
            ((ImageView) findViewById(R.id.ic_result_link)).setColorFilter(getResources().getColor(R.color.teal_700), android.graphics.PorterDuff.Mode.SRC_IN);
            ((ImageView) findViewById(R.id.ic_add_money)).setColorFilter(getResources().getColor(R.color.teal_700), android.graphics.PorterDuff.Mode.SRC_IN);
            ((ImageView) findViewById(R.id.ic_withdraw)).setColorFilter(getResources().getColor(R.color.teal_700), android.graphics.PorterDuff.Mode.SRC_IN);
            ((ImageView) findViewById(R.id.ic_bankdetail)).setColorFilter(getResources().getColor(R.color.teal_700), android.graphics.PorterDuff.Mode.SRC_IN);
            ((ImageView) findViewById(R.id.ic_result)).setColorFilter(getResources().getColor(R.color.teal_700), android.graphics.PorterDuff.Mode.SRC_IN);
            ((ImageView) findViewById(R.id.ic_history)).setColorFilter(getResources().getColor(R.color.red), android.graphics.PorterDuff.Mode.SRC_IN);
            ((ImageView) findViewById(R.id.ic_winner)).setColorFilter(getResources().getColor(R.color.teal_700), android.graphics.PorterDuff.Mode.SRC_IN);
            ((ImageView) findViewById(R.id.ic_statement)).setColorFilter(getResources().getColor(R.color.teal_700), android.graphics.PorterDuff.Mode.SRC_IN);
        }
        // 6 highlights the winner icon, used by nav3.
        if (pos == 6) {
            ((ImageView) findViewById(R.id.ic_game)).setColorFilter(getResources().getColor(R.color.teal_700), android.graphics.PorterDuff.Mode.SRC_IN);
            ((ImageView) findViewById(R.id.ic_result_link)).setColorFilter(getResources().getColor(R.color.teal_700), android.graphics.PorterDuff.Mode.SRC_IN);
            ((ImageView) findViewById(R.id.ic_add_money)).setColorFilter(getResources().getColor(R.color.teal_700), android.graphics.PorterDuff.Mode.SRC_IN);
            ((ImageView) findViewById(R.id.ic_withdraw)).setColorFilter(getResources().getColor(R.color.teal_700), android.graphics.PorterDuff.Mode.SRC_IN);
            ((ImageView) findViewById(R.id.ic_bankdetail)).setColorFilter(getResources().getColor(R.color.teal_700), android.graphics.PorterDuff.Mode.SRC_IN);
            ((ImageView) findViewById(R.id.ic_result)).setColorFilter(getResources().getColor(R.color.teal_700), android.graphics.PorterDuff.Mode.SRC_IN);
            ((ImageView) findViewById(R.id.ic_history)).setColorFilter(getResources().getColor(R.color.teal_700), android.graphics.PorterDuff.Mode.SRC_IN);
            ((ImageView) findViewById(R.id.ic_winner)).setColorFilter(getResources().getColor(R.color.red), android.graphics.PorterDuff.Mode.SRC_IN);
            ((ImageView) findViewById(R.id.ic_statement)).setColorFilter(getResources().getColor(R.color.teal_700), android.graphics.PorterDuff.Mode.SRC_IN);
        }
        // 7 highlights the statement icon, used by nav4 and llstatement.
        if (pos == 7) {
            ((ImageView) findViewById(R.id.ic_game)).setColorFilter(getResources().getColor(R.color.teal_700), android.graphics.PorterDuff.Mode.SRC_IN);
            ((ImageView) findViewById(R.id.ic_result_link)).setColorFilter(getResources().getColor(R.color.teal_700), android.graphics.PorterDuff.Mode.SRC_IN);
            ((ImageView) findViewById(R.id.ic_add_money)).setColorFilter(getResources().getColor(R.color.teal_700), android.graphics.PorterDuff.Mode.SRC_IN);
            ((ImageView) findViewById(R.id.ic_withdraw)).setColorFilter(getResources().getColor(R.color.teal_700), android.graphics.PorterDuff.Mode.SRC_IN);
            ((ImageView) findViewById(R.id.ic_bankdetail)).setColorFilter(getResources().getColor(R.color.teal_700), android.graphics.PorterDuff.Mode.SRC_IN);
            ((ImageView) findViewById(R.id.ic_result)).setColorFilter(getResources().getColor(R.color.teal_700), android.graphics.PorterDuff.Mode.SRC_IN);
            ((ImageView) findViewById(R.id.ic_history)).setColorFilter(getResources().getColor(R.color.teal_700), android.graphics.PorterDuff.Mode.SRC_IN);
            ((ImageView) findViewById(R.id.ic_winner)).setColorFilter(getResources().getColor(R.color.teal_700), android.graphics.PorterDuff.Mode.SRC_IN);
            ((ImageView) findViewById(R.id.ic_statement)).setColorFilter(getResources().getColor(R.color.red), android.graphics.PorterDuff.Mode.SRC_IN);
        }
        // 8 highlights the result-link icon, used only when the web result link is shown.
        if (pos == 8) {
            ((ImageView) findViewById(R.id.ic_game)).setColorFilter(getResources().getColor(R.color.teal_700), android.graphics.PorterDuff.Mode.SRC_IN);
            ((ImageView) findViewById(R.id.ic_result_link)).setColorFilter(getResources().getColor(R.color.red), android.graphics.PorterDuff.Mode.SRC_IN);
            ((ImageView) findViewById(R.id.ic_add_money)).setColorFilter(getResources().getColor(R.color.teal_700), android.graphics.PorterDuff.Mode.SRC_IN);
            ((ImageView) findViewById(R.id.ic_withdraw)).setColorFilter(getResources().getColor(R.color.teal_700), android.graphics.PorterDuff.Mode.SRC_IN);
            ((ImageView) findViewById(R.id.ic_bankdetail)).setColorFilter(getResources().getColor(R.color.teal_700), android.graphics.PorterDuff.Mode.SRC_IN);
            ((ImageView) findViewById(R.id.ic_result)).setColorFilter(getResources().getColor(R.color.teal_700), android.graphics.PorterDuff.Mode.SRC_IN);
            ((ImageView) findViewById(R.id.ic_history)).setColorFilter(getResources().getColor(R.color.teal_700), android.graphics.PorterDuff.Mode.SRC_IN);
            ((ImageView) findViewById(R.id.ic_winner)).setColorFilter(getResources().getColor(R.color.teal_700), android.graphics.PorterDuff.Mode.SRC_IN);
            ((ImageView) findViewById(R.id.ic_statement)).setColorFilter(getResources().getColor(R.color.teal_700), android.graphics.PorterDuff.Mode.SRC_IN);
        }
    }


    /**
     * Runs every time the activity becomes visible: it refreshes the user from storage, then from
     * the server, fetches app details and runs the date check; any exception thrown along the way
     * is shown as a toast.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            // Reassigned on every start, not only when null as in onCreate, so changes stored
            // while the activity was hidden are picked up.
            Utils.userModel = Utils.Get_Current_User(activity);
            // Without a stored user the drawer header and balance keep their current texts and no
            // server read is made.
            if (Utils.userModel != null) {
                UpdateProfile();
                // UpdateProfile first fills the header from the local copy; when the server call
                // reports success, the balance text is refreshed again from the updated model.
                Utils.Get_User_From_DB(activity, new Common.CallSuccess() {
                    @Override
                    public void onReceived(boolean is) {
                        if (is) {
                            //when user detail updated
                            tv_balance.setText(Html.fromHtml(getString(R.string.Balance) + "<br><font color=#FFFFFF>" + Utils.userModel.getBalance() + " ₹</font>"));
                            // A second, separate read of only the balance node, which also stores
                            // the result and redraws the balance text.
                            Set_Balance();
                        }
                    }
                });
            }
            // The callback is empty; the result is used later by handlers that read
            // Utils.appDetailModel.
            Utils.Get_App_Detail(activity, new Common.CallSuccess() {
                @Override
                public void onReceived(boolean is) {

                }
            });


            // The listener does nothing, so this Score thread runs only for its check of the
            // device date against the fetched date.
            new Score(new Common.APISuccessListener() {
                @Override
                public void onSuccessReceived(String str) {
                }
            }).start();


        } catch (Exception e) {
            Toast.makeText(activity, "" + e.toString(), Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * clickpos follows the order of option_list; each position is matched by its own if, and the
     * drawer is closed at the end for every position.
     */
    public void ClickSideMenu(int clickpos, String model) {


        if (clickpos == 0) {
            ChooseLanguage();
        }
        if (clickpos == 1) {
            ContactUs();
        }
        // Position 2 opens the video link in any app that can view it; a missing app detail or a
        // missing link ends in the toast.
        if (clickpos == 2) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Utils.appDetailModel.getVideo_link())));
            } catch (Exception e) {
                Toast.makeText(activity, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        }
        // Positions 3, 4 and 5 open WebFragment with the "type" argument term, privacy or about,
        // and here the fragment field holds the very instance that is committed.
        if (clickpos == 3) {
            //term and condition
            fragment = new WebFragment();
            // The arguments must be set before the fragment is committed.
            Bundle bundle = new Bundle();
            bundle.putString("type", "term");
            fragment.setArguments(bundle);

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
            // Same clear-then-add pattern as the other navigation handlers, so this screen becomes
            // the single back-stack entry; the icon tint is not changed.
            fragmentTransaction.replace(R.id.framelayout, fragment).addToBackStack("WebFragment").commit();
        }

        if (clickpos == 4) {
            //privacy policy
            fragment = new WebFragment();
            Bundle bundle = new Bundle();
            bundle.putString("type", "privacy");
            fragment.setArguments(bundle);

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
            fragmentTransaction.replace(R.id.framelayout, fragment).addToBackStack("WebFragment").commit();
        }

        if (clickpos == 5) {
            //about us
            fragment = new WebFragment();
            Bundle bundle = new Bundle();
            bundle.putString("type", "about");
            fragment.setArguments(bundle);

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
            fragmentTransaction.replace(R.id.framelayout, fragment).addToBackStack("WebFragment").commit();
        }

        // Position 6 shares the app through the system chooser.
        if (clickpos == 6) {
            ShareApp();
        }
        // Position 7 logs out; the drawer is still closed afterwards on the finishing activity.
        if (clickpos == 7) {
            LOgoutFun();
        }

        // Runs after every branch, including the ones that leave the activity.
        drawer.closeDrawer(GravityCompat.START);
    }

    /**
     * Shows a two-checkbox dialog that behaves like a pair of radio buttons; the choice is only
     * applied when btn_cancel is pressed, and then only if it differs from the stored language.
     */
    private void ChooseLanguage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view_devide = getLayoutInflater().inflate(R.layout.jantry_language_dialog, null);
        CheckBox check_eng = view_devide.findViewById(R.id.check_eng);
        CheckBox check_hindi = view_devide.findViewById(R.id.check_hindi);
        // A one-element array, because the anonymous listeners below may only capture effectively
        // final locals but still have to update the choice.
        final String[] language = {appLangSessionManager.getLanguage()};
        // Any stored value other than "en" checks the Hindi box.
        if (language[0].equals("en")) {
            check_eng.setChecked(true);
        } else {
            check_hindi.setChecked(true);
        }
        // Checking one box unchecks the other and records its code; unchecking a box by hand fires
        // with false and is ignored, so the last checked language stays chosen.
        check_eng.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Only the checked event acts; the programmatic uncheck of the other box arrives
                // with false, so the two listeners never call each other in a loop.
                if (isChecked) {
                    check_hindi.setChecked(false);
                    language[0] = "en";
                }
            }
        });
        check_hindi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    check_eng.setChecked(false);
                    language[0] = "hi";
                }
            }
        });


        // The inflated view holds both checkboxes and btn_cancel, so the listeners set up here
        // keep working inside the dialog.
        builder.setView(view_devide);
        // This is the dialog that is shown and later dismissed.
        Dialog dialog = builder.create();
        builder.create().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        view_devide.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Despite its id, btn_cancel confirms the choice: a changed code is stored and
                // MainActivity is started again, so onCreate reapplies the language.
                if (!appLangSessionManager.getLanguage().equals(language[0])) {
                    appLangSessionManager.setLanguage(language[0]);
                    // Starting a new instance and finishing this one leaves only one MainActivity
                    // running with the new language.
                    startActivity(new Intent(activity, MainActivity.class));
                    finish();
                }

                // The dialog is dismissed in both cases, changed or not.
                dialog.dismiss();
            }
        });

        // The window is set after show so the transparent background and centred gravity apply to
        // the dialog's window.
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setGravity(Gravity.CENTER);

    }

    /**
     * Opens a chat with the contact number from appDetailModel with a prefilled greeting; any
     * failure, such as the app details not being loaded yet, is swallowed silently.
     */
    public void ContactUs() {
        try {
            Utils.Open_WhatsApp(activity, "https://wa.me/+" + Utils.appDetailModel.getWhatsappno() + "?text=Hi,");

        } catch (Exception e) {
        }
    }

    /**
     * Shares a plain-text message with the app url from appDetailModel through the system chooser;
     * if the app details are missing the exception is swallowed and nothing is shown.
     */
    private void ShareApp() {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Great application");
            // The url is read from the static app details, so sharing before they load falls into
            // the catch.
            shareIntent.putExtra(Intent.EXTRA_TEXT, "\nLet me recommend you this application for play game\n\nDownload from here\n" + Utils.appDetailModel.getApp_url() + "\n\n");
            startActivity(Intent.createChooser(shareIntent, "choose one"));
        } catch (Exception e) {
        }
    }

    /**
     * Signs out of every source and clears local state before going to the login screen, so
     * nothing of the old user remains when a new one signs in.
     */
    private void LOgoutFun() {
        // Firebase sign-out only when someone is signed in; the Google sign-out below runs either
        // way.
        if (FirebaseAuth.getInstance().getCurrentUser() != null) {
            FirebaseAuth.getInstance().signOut();
        }
        Utils.googlelogout(activity);
        Utils.ClearStoreInPref(activity);
        // The stored user JSON is blanked, the same key Set_Balance writes under.
        Utils.StoreString(activity, "User", "");
        Utils.Admin_Uid = "";
        // finish removes this activity, so Back from the login screen does not return here.
        startActivity(new Intent(activity, LoginActivity.class));
        finish();
    }

    /**
     * A back-stack entry is popped unless Home is on screen; the fragment field decides the rest.
     * Navigation keeps at most one back-stack entry, so popping the last one returns to the Home
     * fragment that onCreate added without a back-stack entry.
     */
    @Override
    public void onBackPressed() {
        // A pop happens only when an entry exists and the visible fragment is not Home; Home that
        // was added to the back stack therefore goes to the else branch.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0 && !(getSupportFragmentManager().findFragmentById(R.id.framelayout) instanceof HomeFragment)) {
            // With one entry left, the pop reveals the base Home, so the tint and header are reset
            // now.
            if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                SetIcontint(0);
                HomeText();
            }
            // popBackStack is asynchronous; the screen changes after this method returns.
            getSupportFragmentManager().popBackStack();
        } else {
            // Reached with Home on screen or an empty stack; the remembered type decides whether
            // to leave the app or put Home back first.
            if (fragment instanceof HomeFragment) {
                HomeText();
                this.finish();
            } else {
                // Example: after onResume pops the payment entry the stack is empty, but a
                // non-Home screen type may still be remembered, so Home is restored without a
                // back-stack entry instead of closing.
                fragment = new HomeFragment();
                SetIcontint(0);
                getSupportFragmentManager().beginTransaction().replace(R.id.framelayout, new HomeFragment()).commit();
                HomeText();
            }
        }
    }

    /**
     * Restores the home layout of the header and shows the three rows that GameClick hides; it
     * also stops any game countdown.
     */
    public void HomeText() {
        findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_sec).setVisibility(View.VISIBLE);
        findViewById(R.id.llbal).setVisibility(View.VISIBLE);
        tv_current_open.setText(getString(R.string.Present));
        tv_left_time.setText("" + getString(R.string.Current_Balance));
        ic_current_open.setImageResource(R.drawable.ic_fluent_money);
        // Setting the field to null is what stops the countdown, since the running tick compares
        // the field with its own handler and stops when they differ.
        if (handler != null) {
            handler = null;
        }
    }

    /**
     * Needs a non-null userModel with non-null profile image and email, because equals is called
     * on both; the balance text is rebuilt from the local copy.
     */
    public void UpdateProfile() {
        // An empty image path skips Glide, so both image views keep whatever they showed before.
        if (!Utils.userModel.getProfileimage().equals("")) {
            Glide.with(activity).load(Utils.userModel.getProfileimage()).into(porfile_image);
            Glide.with(activity).load(Utils.userModel.getProfileimage()).into(ic_user);
        }
        // Only the name is checked for null before it is written.
        if (Utils.userModel.getName() != null) {
            tv_username.setText(Utils.userModel.getName());
        }
        // Email wins over phone: the phone is shown only when the email is an empty string.
        if (!Utils.userModel.getEmail().equals("")) {
            tv_phone.setText(Utils.userModel.getEmail());
        } else {
            tv_phone.setText(Utils.userModel.getPhone());
        }
        // The amount is shown in white here and in Set_Balance, while the placeholder in onCreate
        // uses gold.
        tv_balance.setText(Html.fromHtml(getString(R.string.Balance) + "<br><font color=#FFFFFF>" + Utils.userModel.getBalance() + " ₹</font>"));

    }

    /**
     * Forwards pos to Update_JodiCursor of a newly created SingleGamePlayFragment.
     */
    public void Update_Cursor(int pos) {
        SingleGamePlayFragment fragment1 = new SingleGamePlayFragment();
        fragment1.Update_JodiCursor(pos);
    }

    /**
     * Reads the balance of the current user once from the database and, if the node exists,
     * updates the model, saves it locally and redraws the text; a cancelled read changes nothing.
     */
    public void Set_Balance() {
        // Path is AppName_Ref, then Users, then the user id, then balance; userModel must be
        // non-null here, or this line throws.
        FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Users).child(Utils.userModel.getUserid()).child("balance").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // A missing node leaves the model, the stored copy and the text untouched.
                if (snapshot.exists()) {
                    // The value is read as a String, and the model keeps the balance as text.
                    String balance = snapshot.getValue(String.class);
                    Utils.userModel.setBalance("" + balance);
                    Gson gson = new Gson();
                    // The model is saved both through StoreInPref and as JSON under the "User"
                    // key, so later reads of the stored user see the new balance.
                    Utils.StoreInPref(activity);
                    Utils.StoreString(activity, "User", gson.toJson(Utils.userModel));
                    tv_balance.setText(Html.fromHtml(getString(R.string.Balance) + "<br><font color=#FFFFFF>" + Utils.userModel.getBalance() + " ₹</font>"));
                }
            }

            // Errors are ignored; the previous balance stays on screen.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * A non-empty GateWay_Payment marks a return from a payment screen; the flag is cleared first,
     * so the pop and the balance refresh run once per payment.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!Utils.GateWay_Payment.equals("")) {
            Utils.GateWay_Payment = "";
            // Drops the single back-stack entry, usually the money screen, leaving the base Home
            // underneath.
            getSupportFragmentManager().popBackStack();
            Set_Balance();
        }
    }

    /**
     * Passes everything to the superclass, which forwards results to fragments that started
     * activities for a result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Stops the countdown and removes the network callback registered in onCreate, so neither
     * touches this activity after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Makes a running countdown tick stop, because its handler no longer matches the field.
        handler = null;
        ((ConnectivityManager) getSystemService(ConnectivityManager.class)).unregisterNetworkCallback(networkCallback);
    }


    /**
     * Switches the header to one game and starts its countdown; the game fragment itself is not
     * committed here.
     */
    public void GameClick(GameModel gameModel, int adapterPosition) {
        // The bottom row and the second row are hidden while a game is open; the balance row
        // stays, and HomeText makes all three visible again.
        findViewById(R.id.ll_bottom).setVisibility(View.GONE);
        findViewById(R.id.ll_sec).setVisibility(View.GONE);
        tv_current_open.setText("" + gameModel.getName());
        ic_current_open.setImageResource(R.drawable.moregridgreen);
        // A new countdown replaces the field, so a countdown started by an earlier game stops at
        // its next tick.
        Time_Left3(gameModel);
        // Records the game screen type so onBackPressed does not treat it as Home.
        fragment = new SingleGamePlayFragment();

    }


    /**
     * Starts a countdown for one game that ticks every 1000 ms. The loop runs only while the
     * handler field holds the handler it was started with, so HomeText and onDestroy stop it by
     * setting the field to null, and a second call stops the earlier countdown by replacing it.
     */
    private void Time_Left3(GameModel gameModel) {
        // own keeps this countdown's handler; the checks below compare references, so only the
        // latest call to Time_Left3 keeps running.
        final android.os.Handler own = handler = new android.os.Handler();
        // The first tick runs one second after the call.
        handler.postDelayed(new Runnable() {
            public void run() {
                // Reschedules before doing any work, so a slow or failed tick never breaks the
                // chain. The next check stops this tick as well once the field has changed.
                if (handler == own) {
                    handler.postDelayed(this, 1000);
                }
                if (handler != own) {
                    return;
                }

                // Each tick starts a Score thread that fetches the real time off the UI thread;
                // the listener receives that time on the UI thread, so it can update the views.
                Score score = new Score(new Common.APISuccessListener() {
                    @Override
                    public void onSuccessReceived(String cur_time_) {
                        // Twelve-hour time with seconds and AM or PM, in a fixed India time zone;
                        // every value parses to the same day, so the differences below are times
                        // of day in milliseconds.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm:ss a", Locale.US);
                        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Kolkata"));
                        // Expected as a start and an end separated by "-", each parseable with the
                        // pattern above; the parts are trimmed and upper-cased so a lowercase am
                        // or pm still matches.
                        String start_end_time = gameModel.getTime12format();
                        String start_time_ = (start_end_time.split("-")[0].trim()).toUpperCase();
                        String end_time_ = (start_end_time.split("-")[1].trim()).toUpperCase();
                        // The game's length in hours as an int; above 12 while both ends carry the
                        // same suffix, the window is taken to cross midnight.
                        int htime = Utils.GetINT(gameModel.getGante());

                        // PLAY_GAME is the default, so a suffix pair that matches no branch
                        // changes nothing and shows no time.
                        String new_game_status = "PLAY_GAME";
                        // The branches are chosen by the suffix pair: AM-AM, AM-PM, PM-PM and
                        // PM-AM.
                        try {
                            if (start_time_.contains("AM") && end_time_.contains("AM")) {
                                // Example: start 02:00:00 AM, end 01:00:00 AM, with a length of 23
                                // hours, means the game runs through midnight and ends the next
                                // morning.
                                if (htime > 12) {
                                    // the game runs over midnight
                                    String newEnd_time_ = "11:59:00 PM";
                                    String newStart_time_ = "12:00:00 AM";


                                    Date start = simpleDateFormat.parse(start_time_);
                                    Date newEnd = simpleDateFormat.parse(newEnd_time_);

                                    Date newStart = simpleDateFormat.parse(newStart_time_);
                                    Date end = simpleDateFormat.parse(end_time_);
                                    Date curTime = simpleDateFormat.parse(cur_time_);

                                    // In the first part the time left is both parts added: at
                                    // 10:00 PM in the 02:00 AM to 01:00 AM example, 1 h 59 min
                                    // until 11:59 PM plus 1 h after midnight shows 02:59:00.
                                    if (curTime.after(start) && curTime.before(newEnd)) {
                                        new_game_status = "PLAY_GAME";

                                        // time left until 11:59 PM
                                        long diff = newEnd.getTime() - curTime.getTime();

                                        // plus the time from midnight to the end
                                        long diff1 = end.getTime() - newStart.getTime();

                                        // diff1 is the length of the after-midnight part, here the
                                        // end time minus midnight.
                                        diff = diff1 + diff;
                                        ShowTime(diff);

                                    } else {

                                        // In the after-midnight part only the time until the end
                                        // counts.
                                        if (curTime.after(newStart) && curTime.before(end)) {
                                            new_game_status = "PLAY_GAME";
                                            ShowTime(end.getTime() - curTime.getTime());
                                        } else {
                                            // Outside both parts the game is closed; the ShowTime
                                            // output is overwritten with 00:00:00 further below.
                                            new_game_status = "NO_PLAY";
                                            ShowTime(end.getTime() - curTime.getTime());
                                        }


                                    }


                                } else {

                                    // A window on one day: open strictly between start and end,
                                    // where after and before both exclude the exact boundaries.
                                    Date start = simpleDateFormat.parse(start_time_);
                                    Date end = simpleDateFormat.parse(end_time_);
                                    Date curTime = simpleDateFormat.parse(cur_time_);
                                    // Example: 09:00 AM to 11:00 AM at 10:15 AM is open and shows
                                    // 00:45:00.
                                    if (curTime.after(start) && curTime.before(end)) {
                                        new_game_status = "PLAY_GAME";
                                        ShowTime(end.getTime() - curTime.getTime());
                                    } else {
                                        new_game_status = "NO_PLAY";
                                        ShowTime(end.getTime() - curTime.getTime());
                                    }

                                }


                            } else if (start_time_.contains("AM") && end_time_.contains("PM")) {
                                // An AM start and a PM end always fall on one day, so a plain
                                // range check is enough.
                                Date start = simpleDateFormat.parse(start_time_);
                                Date end = simpleDateFormat.parse(end_time_);
                                Date curTime = simpleDateFormat.parse(cur_time_);
                                if (curTime.after(start) && curTime.before(end)) {
                                    new_game_status = "PLAY_GAME";
                                    ShowTime(end.getTime() - curTime.getTime());
                                } else {
                                    new_game_status = "NO_PLAY";
                                    ShowTime(end.getTime() - curTime.getTime());
                                }

                            } else if (start_time_.contains("PM") && end_time_.contains("PM")) {
                                // The same midnight split as in the AM-AM branch, for PM starts
                                // with a length above 12 hours.
                                if (htime > 12) {
                                    // the game runs over midnight
                                    String newEnd_time_ = "11:59:00 PM";
                                    String newStart_time_ = "12:00:00 AM";


                                    // At 11:00 PM in a 10:00 PM to 09:00 PM game, the time left is
                                    // 59 min until 11:59 PM plus 21 h after midnight.
                                    Date start = simpleDateFormat.parse(start_time_);
                                    Date newEnd = simpleDateFormat.parse(newEnd_time_);

                                    Date newStart = simpleDateFormat.parse(newStart_time_);
                                    Date end = simpleDateFormat.parse(end_time_);
                                    Date curTime = simpleDateFormat.parse(cur_time_);

                                    // Open from the start until 11:59 PM; the time left adds the
                                    // after-midnight part.
                                    if (curTime.after(start) && curTime.before(newEnd)) {
                                        new_game_status = "PLAY_GAME";

                                        // time left until 11:59 PM
                                        long diff = newEnd.getTime() - curTime.getTime();

                                        // plus the time from midnight to the end
                                        long diff1 = end.getTime() - newStart.getTime();

                                        diff = diff1 + diff;
                                        ShowTime(diff);

                                    } else {

                                        // After midnight the game is open until its end time on
                                        // the same day.
                                        if (curTime.after(newStart) && curTime.before(end)) {
                                            new_game_status = "PLAY_GAME";
                                            ShowTime(end.getTime() - curTime.getTime());
                                        } else {
                                            new_game_status = "NO_PLAY";
                                            ShowTime(end.getTime() - curTime.getTime());
                                        }


                                    }


                                } else {

                                    // A same-day PM window, checked like the AM one.
                                    Date start = simpleDateFormat.parse(start_time_);
                                    Date end = simpleDateFormat.parse(end_time_);
                                    Date curTime = simpleDateFormat.parse(cur_time_);
                                    if (curTime.after(start) && curTime.before(end)) {
                                        new_game_status = "PLAY_GAME";
                                        ShowTime(end.getTime() - curTime.getTime());
                                    } else {
                                        new_game_status = "NO_PLAY";
                                        ShowTime(end.getTime() - curTime.getTime());
                                    }

                                }


                            } else if (start_time_.contains("PM") && end_time_.contains("AM")) {
                                // A PM start with an AM end runs over midnight: it is open from
                                // the start to midnight and from midnight to the end, and the time
                                // left wraps round the day.
                                Date start = simpleDateFormat.parse(start_time_);
                                // Parsed on the same day as start, so end is earlier in the day
                                // than start.
                                Date end = simpleDateFormat.parse(end_time_);
                                Date curTime = simpleDateFormat.parse(cur_time_);
                                // With || the game is open either late in the evening after the
                                // start or early in the morning before the end.
                                if (curTime.after(start) || curTime.before(end)) {
                                    new_game_status = "PLAY_GAME";
                                    // For a 10:00 PM to 02:00 AM game at 11:00 PM, end minus now
                                    // is minus 21 hours; adding DAY_MS and taking the remainder
                                    // gives 3 hours, and at 01:00 AM the same sum gives 1 hour.
                                    ShowTime((end.getTime() - curTime.getTime() + Utils.DAY_MS) % Utils.DAY_MS);
                                } else {
                                    // Between end and start the game is closed and the text is set
                                    // to zero below.
                                    new_game_status = "NO_PLAY";
                                    ShowTime(end.getTime() - curTime.getTime());
                                }

                            }
                        } catch (Exception e) {
                            // A time that cannot be parsed marks the game as closed, so it shows
                            // 00:00:00.
                            new_game_status = "NO_PLAY";
                        }
                        // Overwrites any time ShowTime wrote for a closed game.
                        if (new_game_status.equals("NO_PLAY")) {
                            tv_left_time.setText("00:00:00");
                        }


                    }
                });
                // The tick returns right after starting the thread; the result arrives later
                // through the listener.
                score.start();

            }


        }, 1000);


    }


    /**
     * Turns milliseconds into a zero-padded hh:mm:ss string; hours wrap at 24. Example: 7,384,000
     * ms is 7384 s, giving 4 s, 3 min and 2 h, shown as 02:03:04.
     */
    public void ShowTime(long time) {
        tv_left_time.setText("" + time);
        // The cast applies to the quotient before the remainder, which is fine while the second
        // count fits in an int.
        int seconds = (int) (time / 1000) % 60;
        int minutes = (int) ((time / (1000 * 60)) % 60);
        // The remainder by 24 keeps the hour field below 24 even for longer spans.
        int hours = (int) ((time / (1000 * 60 * 60)) % 24);


        String m_ = "" + minutes;
        String s_ = "" + seconds;
        String h_ = "" + hours;

        // Single digits get a leading zero, so each field is always two characters for values from
        // 0 to 59.
        if (hours < 10) {
            h_ = "0" + hours;
        }
        if (minutes < 10) {
            m_ = "0" + minutes;
        }
        if (seconds < 10) {
            s_ = "0" + seconds;
        }

        // The first setText above is replaced at once by this formatted value.
        tv_left_time.setText(h_ + ":" + m_ + ":" + s_);
    }

    /**
     * Fetches the real time and date on a worker thread, then on the UI thread compares the date
     * with the device date, shows an error dialog on a mismatch, and passes the time to the
     * listener.
     */
    class Score extends Thread {
        /**
         * Called on the UI thread with the time string fetched by this thread.
         */
        Common.APISuccessListener listener;

        /**
         * Stores the listener; the thread does nothing until start is called.
         */
        public Score(Common.APISuccessListener listener) {
            this.listener = listener;
        }

        /**
         * The fetches run here, off the UI thread; only the view work is posted back to it.
         */
        @Override
        public void run() {
            // Both fetches finish before anything is posted, so the listener always receives the
            // time from this same run.
            String time = DateOperation.getRealTime();
            // A one-element array so the Runnable below can replace the value with its trimmed
            // form.
            final String[] date = {DateOperation.getRealDate()};
            // Dialogs and views may only be touched on the UI thread, so the comparison and the
            // callback run there.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Keeps only the part before the first space, which is compared with the
                    // device date.
                    date[0] = date[0].split(" ")[0];
                    // The comparison ignores case on both sides.
                    if (!date[0].toLowerCase().equals(Utils.Get_Date().toLowerCase())) {
                        // A fetched date containing the letter e in either case skips the dialog,
                        // even when it differs from the device date.
                        if (!date[0].toLowerCase().contains("e")) {
                            // The dialog shows both dates side by side, with a fixed English
                            // message.
                            Utils.ShowErrorTimeDialog(activity, "Current DateTime : " + date[0] + "\nYour Device DateTime : " + Utils.Get_Date() + "\nPlease Correct Your Mobile Date And Time,\nOtherwise You Can Not Able To Bid In Our App." + "\nThank You");
                        }
                    }
                    // The listener is called whether or not the dates match, so a running
                    // countdown keeps ticking while the error dialog is shown.
                    listener.onSuccessReceived(time);
                }
            });
        }
    }
}
