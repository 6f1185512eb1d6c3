/*
 * Reads the whole Notifications node once and keeps only the entries addressed to this user's id
 * or to "ALL". It then reverses the list and hands it to NotificationAdapter.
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
import com.lorvono.matka_ling.Adapters.NotificationAdapter;
import com.lorvono.matka_ling.Model.NotificationModel;
import com.lorvono.matka_ling.R;
import com.lorvono.matka_ling.Utils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The notifications sent to this player or to "ALL", newest first.
 */
public class NotificationFragment extends Fragment {
    View view;
    Activity activity;
    ArrayList<NotificationModel> notificationModels = new ArrayList<>();
    NotificationAdapter notificationAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_notification, container, false);
        activity = getActivity();
        RecyclerView recyclerView = view.findViewById(R.id.RecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        notificationAdapter = new NotificationAdapter(activity, notificationModels);
        recyclerView.setAdapter(notificationAdapter);

        // This is a single read, so notifications sent later appear only when the fragment is
        // created again.
        FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.Notifications).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                notificationModels.clear();
                for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                    NotificationModel model = dataSnapshot.getValue(NotificationModel.class);
                    // The user ids are compared exactly, so Utils.userModel must be loaded before
                    // this callback runs.
                    if (model.getUserId().equals("ALL") || model.getUserId().equals(Utils.userModel.getUserid())) {
                        notificationModels.add(model);
                    }
                }
                // Firebase delivers children in key order. Reversing after filtering puts the
                // greatest key first.
                Collections.reverse(notificationModels);
                notificationAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
        return view;
    }
}
