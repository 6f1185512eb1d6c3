/*
 * Gives an admin a list of games stored in the Realtime Database and lets them add, edit and
 * delete games, or switch all games off or on. onCreate sets up the database references and the
 * RecyclerView, then Get_games reads the games node once, sorts it by its numeric order field and
 * hands the list to the adapter. Adding and editing share Show_Add_Product_Dialog; for an edit,
 * Update_Product must first store the game in UpdatedproductModel and its position in update_pos,
 * which the save path reads and then resets. A picked image goes from the permission check to
 * select_thumbnail and then onActivityResult, which keeps it in SelectedUri until saving, when
 * upload stores it and writes its link. The shared list is changed in place and the adapter is
 * notified, so the screen updates without reloading from the database.
 */
package com.lorvono.matka_ling.AdminModule;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.lorvono.matka_ling.Adapters.AllGamesAdapter;
import com.lorvono.matka_ling.Model.Common;
import com.lorvono.matka_ling.Model.GameModel;
import com.lorvono.matka_ling.R;
import com.lorvono.matka_ling.TimeHelper;
import com.lorvono.matka_ling.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * Delete_Product, Update_Product and UpdateSwitch are public and take an adapter position, which
 * must index the shared list as it stands when they run.
 */
public class See_AllGames_Activity extends AppCompatActivity {
    RecyclerView recyclerView;
    /**
     * Both references sit under the same app root, and their children are keyed by game key, so a
     * game key links a game to its results node, and Delete_Product clears both.
     */
    DatabaseReference GamesRef, ResultRef;
    ProgressDialog progressDialog;
    Activity activity;
    AllGamesAdapter allProductsAdapter;
    /**
     * Holds the game being edited; the dialog prefills from it and the save path takes its key,
     * gameOff flag and image link from it, then sets it back to null.
     */
    GameModel UpdatedproductModel;
    /**
     * gamedialog is set to the add or update dialog each time one is built, so it holds the most
     * recent one.
     */
    Dialog dialog, gamedialog;
    CheckBox switch_game_off;
    String User_ID;

    /**
     * Preview inside the dialog most recently inflated; onActivityResult writes the picked image
     * into whatever this field points to at that time.
     */
    ImageView imageView;
    /**
     * A picked image still waiting to be uploaded; null means no new image, and it is cleared when
     * a dialog opens and after a successful upload.
     */
    Uri SelectedUri = null;
    /**
     * Tally of switched-off games counted while Get_games reads the database; it is compared with
     * the child count to set the master switch.
     */
    int off_count = 0;
    /**
     * The same list object is passed to every adapter built here, so add, set and remove calls
     * followed by a notify call show on screen.
     */
    ArrayList<GameModel> list = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_games);
        activity = See_AllGames_Activity.this;
        // The callback is empty, so the app details fetched here don't affect this screen.
        Utils.Get_App_Detail(activity, new Common.CallSuccess() {
            @Override
            public void onReceived(boolean is) {

            }
        });
        GamesRef = FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Games);
        ResultRef = FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.GamesResults);
        // One progress dialog is shared; upload later retitles it and switches it to a horizontal
        // bar.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Sending");
        progressDialog.setCancelable(false);
        switch_game_off = findViewById(R.id.switch_game_off);

        recyclerView = findViewById(R.id.RecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // This first adapter shows an empty list; Get_games replaces it once data arrives.
        allProductsAdapter = new AllGamesAdapter(activity, list);
        recyclerView.setAdapter(allProductsAdapter);

        findViewById(R.id.back).setOnClickListener(v -> finish());
        findViewById(R.id.add_new).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Show_Add_Product_Dialog("Add");
            }
        });
        // Loading starts before the switch is hidden; the switch keeps its click listener while
        // hidden.
        Get_games();
        findViewById(R.id.switch_game_off).setVisibility(View.GONE);
        switch_game_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no games loaded there is nothing to write, so the click does nothing beyond
                // toggling the checkbox.
                if (list.size() > 0) {
                    GameOnOff(switch_game_off.isChecked());
                }
            }
        });

    }

    /**
     * off set to true turns every game off, and false turns every game on. Each game is written on
     * its own, and the local list is updated to match.
     */
    public void GameOnOff(boolean off) {
        // The message depends only on the requested state; nothing is written until the admin
        // confirms.
        String message = "";
        if (off)
            message = "Are you sure you want to Off All Games?";
        else
            message = "Are you sure you want to On All Games?";
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Each game's gameOff child is written on its own, so a partly finished
                        // run can leave some games changed and others not.
                        for (int i = 0; i < list.size(); i++) {
                            FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Games).child(list.get(i).getKey()).child("gameOff").setValue(off);
                            // Updating the local model too lets the adapter redraw the new state
                            // without reading the database again.
                            list.get(i).setGameOff(off);
                        }
                        allProductsAdapter.notifyDataSetChanged();

                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The click has already flipped the checkbox, so setting it to !off undoes
                        // that when the admin declines.
                        switch_game_off.setChecked(!off);
                    }
                }).show();
    }

    /**
     * Builds the add or edit dialog; type "Add" creates a new game, and any other value edits
     * UpdatedproductModel, which must be set first. Saving checks the fields, derives the end time
     * from the start time plus the duration, builds the 12-hour and 24-hour time strings, writes
     * the game, and uploads a picked image before the list is refreshed.
     */
    public void Show_Add_Product_Dialog(String type) {
        View v = getLayoutInflater().inflate(R.layout.add_game_dialog, null);
        imageView = v.findViewById(R.id.imageView);
        // An image picked in an earlier dialog belongs to that dialog's game.
        SelectedUri = null;
        TextView tv_disclimar = v.findViewById(R.id.tv_disclimar);
        TextView tv_continue = v.findViewById(R.id.tv_continue);
        EditText tv_name = v.findViewById(R.id.tv_name);
        EditText tv_rate = v.findViewById(R.id.tv_rate);
        EditText tv_order = v.findViewById(R.id.tv_order);
        EditText tv_harup_rate = v.findViewById(R.id.tv_harup_rate);
        TextView tv_start_time = v.findViewById(R.id.tv_start_time);
        TextView tv_end_time = v.findViewById(R.id.tv_end_time);
        TextView tv_enter_hours = v.findViewById(R.id.tv_enter_hours);
        TextView tv_result_time = v.findViewById(R.id.tv_result_time);
        CheckBox check_sunday = v.findViewById(R.id.check_sunday);
        CheckBox check_result_off = v.findViewById(R.id.check_result_off);
        CheckBox check_game_hide = v.findViewById(R.id.check_game_hide);
        Calendar myCalendar = Calendar.getInstance();

        v.findViewById(R.id.tv_sel_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens straight away only when the permissions are already granted;
                // otherwise onRequestPermissionsResult opens it after a grant.
                if (checkPermission()) {
                    select_thumbnail();
                } else {
                    getpermission();
                }
            }
        });

        // All three time fields use the same picker, which writes text in the "hh:mm a" form that
        // the save path later parses.
        tv_start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetTime(tv_start_time);
            }
        });
        tv_end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetTime(tv_end_time);
            }
        });
        tv_result_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetTime(tv_result_time);
            }
        });
        // Only the title and button text change for adding; editing also prefills each field from
        // the stored game.
        if (type.equals("Add")) {
            tv_disclimar.setText("Add New Game");
            tv_continue.setText(type);
        } else {
            // If any step here throws, for example a null model or a time12 without "-",
            // prefilling stops at that step and the dialog still opens with the fields set so far.
            try {
                tv_disclimar.setText("Update Game");
                tv_continue.setText(type);

                tv_name.setText(UpdatedproductModel.getName());
                tv_rate.setText(UpdatedproductModel.getRate());

                if (UpdatedproductModel.getResult_time() != null)
                    tv_result_time.setText(UpdatedproductModel.getResult_time());

                if (UpdatedproductModel.getOrder() != null)
                    tv_order.setText(UpdatedproductModel.getOrder());

                // time12 is stored as start and end joined by "-", so "10:00 AM-02:30 PM" splits
                // into "10:00 AM" and "02:30 PM".
                tv_start_time.setText(UpdatedproductModel.getTime12().split("-")[0].trim());
                tv_end_time.setText(UpdatedproductModel.getTime12().split("-")[1].trim());
                if (UpdatedproductModel.getGante() != null)
                    tv_enter_hours.setText(UpdatedproductModel.getGante());
                if (UpdatedproductModel.getImagelink() != null) {
                    Glide.with(activity)
                            .load(UpdatedproductModel.getImagelink())
                            .into(imageView);

                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(activity, FullImageActivity.class).putExtra("link", UpdatedproductModel.getImagelink()));
                        }
                    });
                }
                // When minutes are stored, the hours field is replaced by hours and minutes joined
                // with a dot, so gante "04" and minutes "30" show as "04.30".
                if (UpdatedproductModel.getMinutes() != null && UpdatedproductModel.getGante() != null)
                    tv_enter_hours.setText(UpdatedproductModel.getGante() + "." + UpdatedproductModel.getMinutes());
                check_sunday.setChecked(UpdatedproductModel.getSundayoff());
                check_result_off.setChecked(UpdatedproductModel.getResult_show());
                check_game_hide.setChecked(UpdatedproductModel.getGame_hide());
                tv_order.setText(UpdatedproductModel.getOrder());
            } catch (Exception e) {

            }

        }

        // The dialog can't be cancelled by tapping outside; only Cancel or a successful save
        // closes it.
        final Dialog addDialog = new Dialog(activity);
        addDialog.setCancelable(false);
        addDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        addDialog.setContentView(v);
        v.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addDialog.dismiss();
            }
        });
        gamedialog = addDialog;
        v.findViewById(R.id.tv_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Start and end are uppercased below so the "AM"/"PM" checks and the US-locale
                // parse match.
                String gorder = tv_order.getText().toString().trim();
                String name = tv_name.getText().toString().trim();
                String rate = tv_rate.getText().toString().trim();
                // harup_rate is a fixed value here, not read from tv_harup_rate.
                String harup_rate = "10";
                String start = tv_start_time.getText().toString().trim().toUpperCase();
                String end = tv_end_time.getText().toString().trim().toUpperCase();
                String result_time = tv_result_time.getText().toString().trim();
                String h_text = tv_enter_hours.getText().toString().trim();
                if (harup_rate.equals("")) {
                    tv_harup_rate.setError("No Empty");
                    tv_harup_rate.requestFocus();
                }
                // An empty name or rate marks that field and ends the save without writing
                // anything.
                if (name.equals("")) {
                    tv_name.setError("No Empty");
                    tv_name.requestFocus();
                } else if (rate.equals("")) {
                    tv_rate.setError("No Empty");
                    tv_rate.requestFocus();
                } else {
                    if (start.equals("")) {
                        tv_start_time.setError("No Empty");
                        tv_start_time.requestFocus();
                    }
                    // An empty end time returns at once, before any duration or time string is
                    // worked out.
                    if (end.equals("")) {
                        tv_end_time.setError("No Empty");
                        tv_end_time.requestFocus();
                        return;
                    }
                    String hours = GetHours(start, end);
                    // The duration is worked out from start and end, replacing whatever the hours
                    // field held; the checks below need it as two dot-separated numbers such as
                    // "04.30".
                    h_text = TimeHelper.getHourMinuteDifference(start, end);
                    int grate = Integer.parseInt(rate);
                    int hrate = Integer.parseInt(harup_rate);
                    if (hrate <= 0) {
                        tv_harup_rate.setError("Valid Rate");
                        tv_harup_rate.requestFocus();
                    }
                    if (grate <= 0) {
                        tv_rate.setError("Valid Rate");
                        tv_rate.requestFocus();
                    } else if (h_text.equals("")) {
                        tv_enter_hours.setError("No Empty");
                        tv_enter_hours.requestFocus();
                    } else if (!h_text.contains(".")) {
                        tv_enter_hours.setError("No Valid,Enter Like 04.00 Or 04.30");
                        tv_enter_hours.requestFocus();
                    } else {
                        // split takes a regular expression, so the dot is escaped; "04.30" gives
                        // ["04", "30"] and text with two dots gives three parts and is rejected.
                        String[] arr_hh = h_text.split("\\.");

                        if (arr_hh.length != 2) {
                            tv_enter_hours.setError("No Valid,Enter Like 04.00 Or 04.30" + arr_hh.length);
                            tv_enter_hours.requestFocus();
                        } else {
                            // For "04.30" this gives hh 4 and mm 30.
                            int hh = Integer.parseInt(arr_hh[0]);
                            int mm = Integer.parseInt(arr_hh[1]);

                            // A duration of zero hours and zero minutes is rejected.
                            if (hh <= 0 && mm <= 0) {
                                tv_enter_hours.setError("Enter Valid Time Duration");
                                tv_enter_hours.requestFocus();
                            } else if (hh < 0 && hh > 24) {
                                tv_enter_hours.setError("Enter Valid Hours");
                                tv_enter_hours.requestFocus();
                            } else if (mm > 59) {
                                tv_enter_hours.setError("Enter Valid Minutes");
                                tv_enter_hours.requestFocus();
                            } else {

                                // Locale.US keeps the markers as "AM" and "PM" on any device,
                                // matching the uppercased text typed or picked.
                                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.US);
                                String currentDateandTime = sdf.format(new Date()).replace(".", "").trim();
                                try {
                                    // A start that doesn't match "hh:mm a" throws ParseException;
                                    // the empty catch below then leaves the dialog open with
                                    // nothing written.
                                    Date date = sdf.parse(start); //Getting the Date object

                                    Calendar calendar = Calendar.getInstance();
                                    calendar.setTime(date); //Assigning it to MyCalender
                                    // Calendar.add rolls past noon and midnight, so "10:00 AM"
                                    // plus 4 hours 30 minutes gives "02:30 PM", and "10:00 PM"
                                    // plus 4 hours gives "02:00 AM".
                                    if (hh > 0)
                                        calendar.add(Calendar.HOUR, hh); //Adding hours
                                    if (mm > 0)
                                        calendar.add(Calendar.MINUTE, mm); //Adding minutes
                                    // The end field and the end value are both replaced by start
                                    // plus duration, so the end time saved always comes from this
                                    // sum.
                                    tv_end_time.setText("" + sdf.format(calendar.getTime()));
                                    end = "" + sdf.format(calendar.getTime()).toUpperCase();
                                    System.out.println("Time here " + calendar.getTime());

                                    if (type.equals("Add")) {

                                        // A new game's order is the current list size; with 5
                                        // games it gets "5", which puts it last under the numeric
                                        // sort in Get_games.
                                        String gorder1 = "" + list.size();
                                        String time12 = start + "-" + end;
                                        // Seconds are inserted after each clock part, so "10:00
                                        // AM-02:30 PM" becomes "10:00:00 AM-02:30:00 PM".
                                        String time12format = start.split(" ")[0] + ":00 " + start.split(" ")[1] + "-" + end.split(" ")[0] + ":00 " + end.split(" ")[1];
                                        String time24format = "";

                                        // Hour 12 counts as 0, so 12 AM gives 00 and 12 PM
                                        // gives 12.
                                        int h12 = Integer.parseInt(start.split(":")[0]) % 12;
                                        int h2 = Integer.parseInt(end.split(":")[0]) % 12;

                                        // For "10:00 AM" to "02:30 PM", h12 is 10 and h2 is 2,
                                        // giving "10:00:00-14:30:00 "; a PM hour gets 12 added, so
                                        // 12 PM gives 0 + 12 = 12.
                                        if (start.toUpperCase().contains("AM") && end.toUpperCase().contains("AM"))
                                            time24format = Utils.MakeNumber2Digit(h12) + ":" + start.split(" ")[0].split(":")[1] + ":00" + "-" + Utils.MakeNumber2Digit(h2) + ":" + end.split(" ")[0].split(":")[1] + ":00" + " ";
                                        else if (start.toUpperCase().contains("AM") && end.toUpperCase().contains("PM")) {
                                            // A PM hour after adding 12 is always 12 to 23, so it
                                            // has two digits without padding.
                                            time24format = Utils.MakeNumber2Digit(h12) + ":" + start.split(" ")[0].split(":")[1] + ":00" + "-" + (h2 + 12) + ":" + end.split(" ")[0].split(":")[1] + ":00 ";

                                        } else if (start.toUpperCase().contains("PM") && end.toUpperCase().contains("AM"))


                                            time24format = (h12 + 12) + ":" + start.split(" ")[0].split(":")[1] + ":00" + "-" + Utils.MakeNumber2Digit(h2) + ":" + end.split(" ")[0].split(":")[1] + ":00 ";
                                        else if (start.toUpperCase().contains("PM") && end.toUpperCase().contains("PM")) {
                                            time24format = (h12 + 12) + ":" + start.split(" ")[0].split(":")[1] + ":00" + "-" + (h2 + 12) + ":" + end.split(" ")[0].split(":")[1] + ":00 ";

                                        }


                                        // push().getKey() makes a new unique key on the client;
                                        // nothing is stored until setValue below.
                                        String key = GamesRef.push().getKey();
                                        GameModel productModel = new GameModel(key, name, time12format.toUpperCase(), time24format.toUpperCase(), time12.toUpperCase(), rate);
                                        // A new game always starts switched on and active, with an
                                        // empty harup rate and image link.
                                        productModel.setGameOff(false);
                                        productModel.setStatus(Utils.Active);
                                        productModel.setSundayoff(check_sunday.isChecked());
                                        productModel.setResult_show(check_result_off.isChecked());
                                        productModel.setGame_hide(check_game_hide.isChecked());
                                        productModel.setGante("" + Utils.MakeNumber2Digit(hh));
                                        productModel.setMinutes("" + Utils.MakeNumber2Digit(mm));
                                        productModel.setHarup_rate("");
                                        productModel.setResult_time(result_time);
                                        productModel.setOrder(gorder1);
                                        productModel.setImagelink("");

                                        // The game is written with an empty image link. A picked
                                        // image is then uploaded, and upload adds the game to the
                                        // list once the link is stored.
                                        GamesRef.child(key).setValue(productModel);
                                        if (SelectedUri != null) {
                                            upload(SelectedUri, productModel, type);
                                        } else {
                                            list.add(productModel);

                                            allProductsAdapter.notifyDataSetChanged();
                                        }

                                    } else {
                                        // Same conversion as the Add branch; start and end are
                                        // already uppercase here, so plain contains checks match
                                        // the markers.
                                        String time12 = start + "-" + end;

                                        String time12format = start.split(" ")[0] + ":00 " + start.split(" ")[1] + "-" + end.split(" ")[0] + ":00 " + end.split(" ")[1];
                                        String time24format = "";


                                        int h12 = Integer.parseInt(start.split(":")[0]) % 12;
                                        int h2 = Integer.parseInt(end.split(":")[0]) % 12;
                                        if (start.contains("AM") && end.contains("AM"))

                                            time24format = Utils.MakeNumber2Digit(h12) + ":" + start.split(" ")[0].split(":")[1] + ":00" + "-" + Utils.MakeNumber2Digit(h2) + ":" + end.split(" ")[0].split(":")[1] + ":00" + " ";
                                        else if (start.contains("AM") && end.contains("PM")) {
                                            time24format = Utils.MakeNumber2Digit(h12) + ":" + start.split(" ")[0].split(":")[1] + ":00" + "-" + (h2 + 12) + ":" + end.split(" ")[0].split(":")[1] + ":00 ";

                                        } else if (start.contains("PM") && end.contains("AM"))


                                            time24format = (h12 + 12) + ":" + start.split(" ")[0].split(":")[1] + ":00" + "-" + Utils.MakeNumber2Digit(h2) + ":" + end.split(" ")[0].split(":")[1] + ":00 ";
                                        else if (start.contains("PM") && end.contains("PM")) {

                                            time24format = (h12 + 12) + ":" + start.split(" ")[0].split(":")[1] + ":00" + "-" + (h2 + 12) + ":" + end.split(" ")[0].split(":")[1] + ":00 ";

                                        } else
                                            time24format = (start.split(" ")[0] + ":00" + "-" + end.split(" ")[0] + ":00" + " ");


                                        // Keeping the old key makes the write below replace the
                                        // existing game instead of adding a new one.
                                        String key = UpdatedproductModel.getKey();
                                        GameModel productModel = new GameModel(key, name, time12format.trim().toUpperCase(), time24format.trim().toUpperCase(), time12.trim().toUpperCase(), rate);
                                        // The dialog has no field for the off state, so it is
                                        // carried over from the stored game; the order comes from
                                        // the typed field, not from the list size.
                                        productModel.setGameOff(UpdatedproductModel.getGameOff());
                                        productModel.setSundayoff(check_sunday.isChecked());
                                        productModel.setResult_show(check_result_off.isChecked());
                                        productModel.setGame_hide(check_game_hide.isChecked());
                                        productModel.setOrder("" + gorder);
                                        productModel.setStatus(Utils.Active);
                                        productModel.setGante("" + Utils.MakeNumber2Digit(hh));
                                        productModel.setMinutes("" + Utils.MakeNumber2Digit(mm));
                                        productModel.setHarup_rate(harup_rate);
                                        // The second call wins, so the harup rate is saved empty.
                                        productModel.setHarup_rate("");
                                        productModel.setResult_time(result_time);
                                        // The old image link is kept; upload replaces it only when
                                        // a new image was picked.
                                        productModel.setImagelink(UpdatedproductModel.getImagelink());
                                        // setValue replaces the whole game node with the fields of
                                        // productModel.
                                        GamesRef.child(UpdatedproductModel.getKey()).setValue(productModel);

                                        // When a new image was picked, the list refresh and the
                                        // reset of update_pos happen in upload's success callback instead
                                        // of here.
                                        if (SelectedUri != null) {
                                            upload(SelectedUri, productModel, type);
                                        } else {
                                            // update_pos is the adapter position stored by Update_Product.
                                            // After the refresh it is reset to -1 together with
                                            // the edited model.
                                            list.set(update_pos, productModel);
                                            allProductsAdapter.notifyItemChanged(update_pos);
                                            UpdatedproductModel = null;
                                            update_pos = -1;

                                        }


                                    }


                                    // The dialog closes only after the write path has run; a
                                    // failed parse skips this line and leaves it open.
                                    addDialog.dismiss();
                                } catch (ParseException e) {
                                }


                            }
                        }
                    }


                }

            }
        });
        addDialog.show();
        // The window is styled after show(), once the dialog's window is in use, so the layout's
        // own background shows through.
        addDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        addDialog.getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * Uploads the picked image to Storage under the game's key, so a new upload for the same game
     * replaces the file at that path. Only after the download URL arrives is the imagelink child
     * written and the game added to the list (Add) or replaced at update_pos (any other type).
     */
    public void upload(Uri urifile, GameModel productModel, String type) {
        progressDialog.setTitle("Uploading Image");
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.show();
        // The storage path mirrors the database path of the game, one file per game key.
        StorageReference imageRef = FirebaseStorage.getInstance().getReference(Utils.AppName_Ref).child(Utils.Games).child(productModel.getKey());

        imageRef.putFile(urifile)
                .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
                        // The download URL can only be requested once the upload has finished, so
                        // it is chained inside the upload's success callback.
                        imageRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                            @Override
                            public void onSuccess(Uri uri) {
                                String link = uri.toString();
                                // Only the imagelink child is written, so the rest of the game
                                // already saved in the dialog stays as it is.
                                GamesRef.child(productModel.getKey()).child("imagelink").setValue(link);
                                productModel.setImagelink(link);
                                if (type.equals("Add")) {
                                    list.add(productModel);

                                    allProductsAdapter.notifyDataSetChanged();
                                } else {
                                    // update_pos must still be the edited game's index; it is
                                    // reset together with UpdatedproductModel after the refresh.
                                    list.set(update_pos, productModel);
                                    allProductsAdapter.notifyItemChanged(update_pos);
                                    UpdatedproductModel = null;
                                    update_pos = -1;
                                }
                                Toast.makeText(activity, "Done", Toast.LENGTH_SHORT).show();

                                progressDialog.dismiss();
                                SelectedUri = null;

                            }
                        });
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        // On failure the progress dialog just closes; the game stays saved with
                        // its previous link, and the list and SelectedUri are left unchanged.
                        progressDialog.dismiss();
                    }
                })
                .addOnProgressListener(new OnProgressListener<UploadTask.TaskSnapshot>() {
                    @Override
                    public void onProgress(@NonNull UploadTask.TaskSnapshot snapshot) {
                        // Multiplying by 100 before dividing keeps the percentage whole; 512 of
                        // 2048 bytes gives 25.
                        progressDialog.setProgress((int) ((100 * snapshot.getBytesTransferred()) / snapshot.getTotalByteCount()));
                    }
                });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 111 is the request code used by select_thumbnail. The picked image is only previewed here
        // and uploaded when the dialog is saved.
        if (requestCode == 111 && resultCode == RESULT_OK && data != null) {
            Uri uri = data.getData();
            SelectedUri = uri;
            // The preview goes into the ImageView of the dialog that was inflated last.
            imageView.setImageURI(uri);


        }
    }

    public void select_thumbnail() {

        Intent imgintent = new Intent();
        imgintent.setType("image/*");
        imgintent.setAction(Intent.ACTION_GET_CONTENT);

        startActivityForResult(imgintent, 111);


    }


    /**
     * From TIRAMISU onward only READ_MEDIA_IMAGES is needed; on older versions both storage read
     * and write must be granted for this to return true.
     */
    public boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            int imagePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_IMAGES);
            return imagePermission == PackageManager.PERMISSION_GRANTED;
        } else {
            int readPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
            int writePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);


            return readPermission == PackageManager.PERMISSION_GRANTED && writePermission == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Both branches use request code 200, which onRequestPermissionsResult checks; the media
     * permission is only requested from TIRAMISU onward, and older versions get the two storage
     * permissions.
     */
    public void getpermission() {

        int imagePermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_IMAGES);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && imagePermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                    200);
        } else {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result is checked, so on older versions the picker opens once read access
        // is granted, whatever the write result.
        if (requestCode == 200 && grantResults.length > 0) {

            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                select_thumbnail();
            }
        }

        return;

    }

    /**
     * Opens a 12-hour picker started at the current time; the chosen hourOfDay, from 0 to 23, goes
     * to GetTime, which writes the text into the given field.
     */
    public void SetTime(TextView textView) {
        Calendar myCalendar = Calendar.getInstance();

        // time picker dialog

        TimePickerDialog picker = new TimePickerDialog(activity,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker tp, int hourOfDay, int minute) {

                        myCalendar.set(Calendar.HOUR, hourOfDay);
                        myCalendar.set(Calendar.MINUTE, minute);

                        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.US);
                        GetTime(hourOfDay, minute, textView);
                    }
                }, myCalendar.get(Calendar.HOUR),
                myCalendar.get(Calendar.MINUTE), false);

        picker.show();
    }

    /**
     * Turns a 24-hour time into "hh:mm AM/PM" text: 0 becomes 12 AM, 12 stays 12 PM, and 14:05
     * becomes "02:05 PM". The result matches the "hh:mm a" pattern the save path parses.
     */
    public void GetTime(int hourOfDay, int minute, TextView tv) {
        String am_pm;
        if (hourOfDay > 12) {
            hourOfDay -= 12;
            am_pm = "PM";
        } else if (hourOfDay == 0) {
            hourOfDay += 12;
            am_pm = "AM";
        } else if (hourOfDay == 12) {
            am_pm = "PM";
        } else {
            am_pm = "AM";
        }

        // Hours and minutes under 10 get a leading zero, so 9 becomes "09".
        String hr = (hourOfDay < 10) ? "0" + hourOfDay : String.valueOf(hourOfDay);
        String min = (minute < 10) ? "0" + minute : String.valueOf(minute);

        // display selected time in textbox
        tv.setText(hr + ":" + min + " " + am_pm);
    }

    /**
     * Parses both times with the same pattern as the dialog and hands the two dates to
     * Utils.GetTimeDifference; if either fails to parse it returns an empty string.
     */
    public String GetHours(String start, String end) {
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.US);
        try {
            return Utils.GetTimeDifference(sdf.parse(start), sdf.parse(end));
        } catch (ParseException e) {
            return "";
        }
    }

    /**
     * Reads the games node once, so later changes in the database are not shown until this runs
     * again.
     */
    private void Get_games() {
        // The list is cleared and a fresh adapter attached before the read, so the screen shows
        // empty until data arrives.
        list.clear();
        allProductsAdapter = new AllGamesAdapter(See_AllGames_Activity.this, list);
        recyclerView.setAdapter(allProductsAdapter);
        GamesRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                        // Each child is turned into a GameModel by the database's class mapping
                        // and added in key order before sorting.
                        GameModel gameModel = dataSnapshot.getValue(GameModel.class);
                        list.add(gameModel);
                        if (gameModel.getGameOff()) {
                            off_count = off_count + 1;
                        }
                    }
                    // The master switch is checked only when every game read is off; one game
                    // still on leaves it unchecked.
                    if (off_count == snapshot.getChildrenCount()) {
                        switch_game_off.setChecked(true);
                    } else {
                        switch_game_off.setChecked(false);
                    }

                    // Sorts ascending by the numeric value of the order field, so orders "2", "10"
                    // and "1" become 1, 2, 10 instead of text order; Collections.sort is stable,
                    // so equal orders keep their read order.
                    Collections.sort(list, new Comparator<GameModel>() {
                        @Override
                        public int compare(GameModel o1, GameModel o2) {
                            int n1 = Utils.GetINT(o1.getOrder()), n2 = Utils.GetINT(o2.getOrder());
                            if (n1 > n2) {
                                return 1;
                            } else if (n1 < n2) {
                                return -1;
                            } else {
                                return 0;
                            }
                        }
                    });
                    // A new adapter over the sorted list replaces the one attached before the
                    // read.
                    allProductsAdapter = new AllGamesAdapter(See_AllGames_Activity.this, list);
                    recyclerView.setAdapter(allProductsAdapter);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * After confirmation removes the game node, its results node and its winner users node, all
     * under the game's key, then drops the local entry at adapterPosition.
     */
    public void Delete_Product(GameModel model, int adapterPosition) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Delete Game");
        builder.setMessage("Are You Sure You Want To Delete This Game...?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                GamesRef.child(model.getKey()).setValue(null);
                ResultRef.child(model.getKey()).setValue(null);
                FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.WinnerUsers).child(model.getKey()).setValue(null);
                // list.remove(int) removes by index, so adapterPosition must still point at model
                // in the list.
                list.remove(adapterPosition);
                allProductsAdapter.notifyItemRemoved(adapterPosition);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * -1 means no edit is in progress; Update_Product sets it, and the update save path resets it.
     */
    int update_pos = -1;

    /**
     * The model and position must be stored before the dialog opens, because the dialog's prefill
     * and its save path both read them.
     */
    public void Update_Product(GameModel model, int adapterPosition) {
        UpdatedproductModel = model;
        update_pos = adapterPosition;
        Show_Add_Product_Dialog("Update");
    }

    /**
     * Recomputes the master switch from the local list, not from the database; the local off_count
     * hides the field of the same name, which is left unchanged.
     */
    public void UpdateSwitch() {
        int off_count = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getGameOff()) {
                off_count = off_count + 1;
            }
        }
        // An empty list gives 0 == 0, so the switch is checked when there are no games.
        if (off_count == list.size())
            switch_game_off.setChecked(true);
        else
            switch_game_off.setChecked(false);
    }

}
