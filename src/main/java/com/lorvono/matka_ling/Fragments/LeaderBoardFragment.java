/*
 * Shows a ranking of users by total winnings. One read of the winners node gives many win records.
 * Records that share a user id are merged into one entry holding the summed win and bid amounts.
 * The merged list is sorted with the biggest winner first and shown through the adapter, which
 * holds the same list instance. SetUsers then loads profile images for the top three into the
 * three podium images. onCreateView must set the view, the database reference and the adapter
 * before GetWin runs, because GetWin's callback uses all three.
 */
package com.lorvono.matka_ling.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.lorvono.matka_ling.Adapters.LeaderBoardAdapter;
import com.lorvono.matka_ling.Model.UserModel;
import com.lorvono.matka_ling.Model.UserWinModel;
import com.lorvono.matka_ling.R;
import com.lorvono.matka_ling.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class LeaderBoardFragment extends Fragment {

    /**
     * Bundle keys that newInstance writes and onCreate reads back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    View view;
    Activity activity;
    private String mParam1;
    private String mParam2;
    /**
     * Podium images, filled by SetUsers in rank order: ic_user1 for index 0, ic_user2 for index 1,
     * ic_user3 for index 2.
     */
    ImageView ic_user3, ic_user1, ic_user2;
    DatabaseReference WintRef;
    RecyclerView RecyclerLeader;
    LeaderBoardAdapter leaderBoardAdapter;
    /**
     * Runs parallel to list while records are merged: entry i here is the user id of list entry i,
     * so indexOf finds the running total for a repeated user. The pairing holds only until the
     * sort reorders list alone; both are cleared before the next read refills them.
     */
    ArrayList<String> ids_list = new ArrayList<>();
    /**
     * This same instance is handed to the adapter, so it is changed in place with clear, add, set
     * and sort and never replaced.
     */
    ArrayList<UserWinModel> list = new ArrayList<>();
    /**
     * Goes up by one for each user id that is seen for the first time.
     */
    int pos = 0;

    /**
     * Puts both strings into the arguments Bundle, which the fragment framework keeps across
     * recreation; onCreate reads them back.
     */
    public static LeaderBoardFragment newInstance(String param1, String param2) {
        LeaderBoardFragment fragment = new LeaderBoardFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment was built without newInstance, and then both
        // params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_leader_board, container, false);
        activity = getActivity();
        // Win records sit under the app root node, in the WinnerUsers child.
        WintRef = FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref)
                .child(Utils.WinnerUsers);
        ic_user1 = view.findViewById(R.id.ic_user1);
        ic_user2 = view.findViewById(R.id.ic_user2);
        ic_user3 = view.findViewById(R.id.ic_user3);
        RecyclerLeader = view.findViewById(R.id.RecyclerLeader);
        RecyclerLeader.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter is built over the shared list while it is still empty; GetWin fills it and
        // then notifies.
        leaderBoardAdapter = new LeaderBoardAdapter(list, activity);
        RecyclerLeader.setAdapter(leaderBoardAdapter);
        GetWin();

        return view;
    }

    private void GetWin() {
        // The loading label stays visible until results are sorted. It is also reused to show the
        // "no rank" message.
        view.findViewById(R.id.tv_loading).setVisibility(View.VISIBLE);
        // A single-value listener gets one snapshot and is then removed, so later wins do not
        // appear until the view is created again.
        WintRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // When the node does not exist, nothing is changed and the loading label stays on
                // screen.
                if (snapshot.exists()) {
                    // A recreated view reads again into the same fields, so the totals start afresh.
                    ids_list.clear();
                    list.clear();
                    for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                        // Each child is one win record. The same user can appear in many children.
                        UserWinModel winModel = dataSnapshot.getValue(
                                UserWinModel.class
                        );
                        // Merge example: records (u1, win "50", bid "10") and (u1, win "30", bid
                        // "5") become one u1 entry with win "80" and bid "15".
                        if (ids_list.contains(winModel.getUserid())) {
                            int i = ids_list.indexOf(
                                    winModel.getUserid()
                            );
                            // The first record seen for a user becomes the running total, and it
                            // is changed in place.
                            UserWinModel userWinModel = list.get(i);
                            // Amounts are stored as strings, so each side goes through
                            // Utils.GetINT. The sum is turned back into a string by appending "".
                            int winTotal = Utils.GetINT(
                                    userWinModel.getWin_amount()
                            ) + Utils.GetINT(
                                    winModel.getWin_amount()
                            );
                            userWinModel.setBit_amount(
                                    Utils.GetINT(
                                            userWinModel.getBit_amount()
                                    ) + Utils.GetINT(
                                            winModel.getBit_amount()
                                    ) + ""
                            );
                            userWinModel.setWin_amount(winTotal + "");
                            list.set(i, userWinModel);
                        } else {
                            ids_list.add(winModel.getUserid());
                            // The first record for a user is added as it is; later records for
                            // that user are summed into it.
                            list.add(winModel);
                            pos = pos + 1;
                        }
                    }
                    // Sorted by win_amount as a number, the biggest winner first.
                    if (list.size() > 0) {
                        Collections.sort(
                                list, new Comparator<UserWinModel>() {
                                    @Override
                                    public int compare(UserWinModel o1,
                                                       UserWinModel o2) {
                                        // Compares o2 against o1 to get descending order. For
                                        // totals 80 (o1) and 120 (o2), 120 - 80 = 40 is positive,
                                        // so the 80 entry sorts after the 120 entry.
                                        return Utils.GetINT(o2.getWin_amount()) - Utils.GetINT(
                                                o1.getWin_amount()
                                        );
                                    }
                                }
                        );
                        // The adapter is notified only after the sort, so the list is drawn once,
                        // already in rank order.
                        leaderBoardAdapter.notifyDataSetChanged();
                        view.findViewById(R.id.tv_loading).setVisibility(
                                View.GONE
                        );
                        // Called after sorting, so list indices 0, 1 and 2 are the top three.
                        SetUsers();
                    } else {
                        ((TextView) view.findViewById(
                                R.id.tv_loading
                        )).setText(
                                getString(R.string.No_Rank_Found)
                        );
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }

        }
        );
    }

    /**
     * Reads each of the top three profiles from the Users node, keyed by user id. The three reads
     * run independently and can finish in any order, but each callback writes only its own podium
     * image.
     */
    public void SetUsers() {
        // The size checks let a board with one or two users fill only that many podium images.
        if (list.size() >= 1) {
            FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref)
                    .child(Utils.Users).child(list.get(0)
                            .getUserid())
                    .addListenerForSingleValueEvent(
                            new ValueEventListener() {
                                @Override
                                public void onDataChange(
                                        @NonNull DataSnapshot snapshot) {
                                    if (snapshot.exists()) {
                                        UserModel userModel = snapshot
                                                .getValue(UserModel.class);
                                        // The profile image URL from the user record is loaded
                                        // with Glide, using the activity as context.
                                        Glide.with(activity)
                                                .load(userModel.getProfileimage())
                                                .into(ic_user1);

                                    }
                                }

                                @Override
                                public void onCancelled(
                                        @NonNull DatabaseError error) {

                                }
                            }
                    );
        }
        // Second place; this runs only when at least two merged users exist.
        if (list.size() >= 2) {
            FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref)
                    .child(Utils.Users).child(list.get(1)
                            .getUserid())
                    .addListenerForSingleValueEvent(
                            new ValueEventListener() {
                                @Override
                                public void onDataChange(
                                        @NonNull DataSnapshot snapshot) {
                                    if (snapshot.exists()) {
                                        UserModel userModel = snapshot
                                                .getValue(UserModel.class);
                                        Glide.with(activity)
                                                .load(userModel.getProfileimage())
                                                .into(ic_user2);

                                    }
                                }

                                @Override
                                public void onCancelled(
                                        @NonNull DatabaseError error) {

                                }
                            }
                    );
        }

        // Third place; this runs only when at least three merged users exist.
        if (list.size() >= 3) {
            FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref)
                    .child(Utils.Users).child(list.get(2)
                            .getUserid())
                    .addListenerForSingleValueEvent(
                            new ValueEventListener() {
                                @Override
                                public void onDataChange(
                                        @NonNull DataSnapshot snapshot) {
                                    if (snapshot.exists()) {
                                        UserModel userModel = snapshot
                                                .getValue(UserModel.class);
                                        Glide.with(activity)
                                                .load(userModel.getProfileimage())
                                                .into(ic_user3);

                                    }
                                }

                                @Override
                                public void onCancelled(
                                        @NonNull DatabaseError error) {

                                }
                            }
                    );
        }
    }
}
