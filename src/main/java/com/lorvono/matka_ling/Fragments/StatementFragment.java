/*
 * Loads the signed-in user's transactions from Firebase Realtime Database once, when the view is
 * created, and shows them in a RecyclerView in the reverse of the query's order. The query
 * callback and StatementAdapter share one list instance, so the callback refills that list in
 * place and then notifies the adapter. A progress dialog is shown before the query and hidden in
 * both the success and the cancel callback. Utils.userModel must already hold the user when the
 * view is created.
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
import com.lorvono.matka_ling.Adapters.StatementAdapter;
import com.lorvono.matka_ling.Model.TransactionModel;
import com.lorvono.matka_ling.R;
import com.lorvono.matka_ling.Utils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The player's transactions, newest first; StatementAdapter cancels a pending withdrawal.
 */
public class StatementFragment extends Fragment implements StatementAdapter.StatementEventListener {
    View view;
    Activity activity;
    /**
     * Shared by reference with StatementAdapter, so it has to be changed in place and never
     * reassigned, or the adapter keeps showing the old list.
     */
    ArrayList<TransactionModel> list = new ArrayList<>();
    StatementAdapter statementAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_statement, container, false);
        activity = getActivity();
        RecyclerView recyclerView = view.findViewById(R.id.RecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        statementAdapter = new StatementAdapter(list, activity, this);
        recyclerView.setAdapter(statementAdapter);

        // Shown before the query starts and hidden in both callbacks below, so every finished read
        // closes it.
        Utils.ShowProgressDialog(activity, getString(R.string.Validating));
        // A single-value read fetches the matching children once and then detaches, so later
        // changes in the database do not refresh this list. All matches share one userId, so they
        // come back ordered by key.
        FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Transactions).orderByChild("userId").equalTo(Utils.userModel.getUserid()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Cleared first so that a second delivery cannot append duplicates to rows already
                // shown.
                list.clear();
                for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                    list.add(dataSnapshot.getValue(TransactionModel.class));
                }
                // Flips the key order, e.g. keys A, B, C are shown as C, B, A, so the last key
                // appears first.
                Collections.reverse(list);
                statementAdapter.notifyDataSetChanged();
                Utils.HideProgressDialog(activity);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // On a cancelled read the list keeps whatever it held before, and only the dialog
                // is closed.
                Utils.HideProgressDialog(activity);
            }
        });
        return view;
    }

    @Override
    public void onStateEvent(int game_type, int position, String str) {
    }
}
