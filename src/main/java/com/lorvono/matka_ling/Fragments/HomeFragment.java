/*
 * Three one-time Firebase reads, running side by side, each fill a list behind its own
 * RecyclerView. Banners and today's results scroll horizontally, and the visible games vertically.
 * Game taps go to MainActivity.GameClick, and the leaderboard link swaps LeaderBoardFragment into
 * framelayout. Both casts assume the host activity is MainActivity.
 */
package com.lorvono.matka_ling.Fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.lorvono.matka_ling.Adapters.BannerListAdapter;
import com.lorvono.matka_ling.Adapters.LiveGameAdapter;
import com.lorvono.matka_ling.Adapters.LiveGameResultAdapter;
import com.lorvono.matka_ling.MainActivity;
import com.lorvono.matka_ling.Model.BannerModel;
import com.lorvono.matka_ling.Model.GameModel;
import com.lorvono.matka_ling.Model.ResultModel;
import com.lorvono.matka_ling.R;
import com.lorvono.matka_ling.Utils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Home: banners, a link to the leader board, today's results and the games that are not hidden.
 */
public class HomeFragment extends Fragment implements LiveGameAdapter.LiveGameClicker {
    View view;
    Activity activity;
    /**
     * These three lists are owned here. The adapters hold references and are told to refresh after
     * each read.
     */
    ArrayList<BannerModel> banner_list = new ArrayList<>();
    ArrayList<ResultModel> result_list = new ArrayList<>();
    ArrayList<GameModel> game_list = new ArrayList<>();
    BannerListAdapter bannerListAdapter;
    LiveGameResultAdapter liveGameResultAdapter;
    LiveGameAdapter liveGameAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home, container, false);
        activity = getActivity();

        RecyclerView RecyclerBanner = view.findViewById(R.id.RecyclerBanner);
        RecyclerBanner.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        bannerListAdapter = new BannerListAdapter(banner_list, activity);
        RecyclerBanner.setAdapter(bannerListAdapter);

        RecyclerView RecyclerResult = view.findViewById(R.id.RecyclerResult);
        RecyclerResult.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        liveGameResultAdapter = new LiveGameResultAdapter(result_list, activity);
        RecyclerResult.setAdapter(liveGameResultAdapter);

        RecyclerView RecyclerGames = view.findViewById(R.id.RecyclerGames);
        RecyclerGames.setLayoutManager(new LinearLayoutManager(activity));
        liveGameAdapter = new LiveGameAdapter(game_list, activity, this);
        RecyclerGames.setAdapter(liveGameAdapter);

        view.findViewById(R.id.tv_leaderboard).setOnClickListener(v ->
                ((MainActivity) activity).getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right).replace(R.id.framelayout, new LeaderBoardFragment()).addToBackStack("LeaderBoardFragment").commit());

        // The three reads have no order between them, and each refreshes only its own adapter.
        Get_Banners();
        Get_Results();
        Get_Games();
        return view;
    }

    private void Get_Banners() {
        FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Banners).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                banner_list.clear();
                for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                    // Each Banners child is a key mapped to a single URL string.
                    banner_list.add(new BannerModel(dataSnapshot.getKey(), dataSnapshot.getValue(String.class)));
                }
                bannerListAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }

    private void Get_Results() {
        // Only results whose result_date equals today's Utils.Get_Date string are shown.
        FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.AllGamesResults).orderByChild("result_date").equalTo(Utils.Get_Date()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                result_list.clear();
                for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                    result_list.add(dataSnapshot.getValue(ResultModel.class));
                }
                liveGameResultAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }

    /**
     * All games, sorted by their numeric order, are kept in the pref "TotalGames" for the result
     * chart and the bid screens; the list shows those not hidden.
     */
    private void Get_Games() {
        FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Games).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                ArrayList<GameModel> list = new ArrayList<>();
                for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                    list.add(dataSnapshot.getValue(GameModel.class));
                }
                // The order strings are compared as integers via Utils.GetINT, so "9" sorts before
                // "10". A plain string comparison would put "10" first.
                Collections.sort(list, (o1, o2) -> Integer.compare(Utils.GetINT(o1.getOrder()), Utils.GetINT(o2.getOrder())));
                // Saved before filtering, so "TotalGames" also holds the hidden games.
                Utils.StoreString(activity, "TotalGames", new Gson().toJson(list));
                // Hidden games are dropped only from the on-screen list. The sorted order is kept.
                game_list.clear();
                for (GameModel gameModel : list) {
                    if (!gameModel.getGame_hide()) {
                        game_list.add(gameModel);
                    }
                }
                liveGameAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }

    @Override
    public void onGameEvent(int pos, GameModel gameModel) {
        ((MainActivity) activity).GameClick(gameModel, pos);
    }
}
