/*
 * Turns the result-entry screen into a read-only list of every result declared on the date shown
 * in tv_date. It does this by hiding the game dropdown, the result field and the add button.
 * Get_Result is overridden to ignore its game argument and query by date only. It runs once at
 * start and again after every change to tv_date's text.
 */
package com.lorvono.matka_ling.AdminModule;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.lorvono.matka_ling.Model.GameModel;
import com.lorvono.matka_ling.Model.ResultModel;
import com.lorvono.matka_ling.R;
import com.lorvono.matka_ling.Utils;

/**
 * The declared results of the picked date, on the result screen's layout without its form;
 * Delete_Result is the one of Add_Game_Result_Activity.
 */
public class AllResultHistory_Activity extends Add_Game_Result_Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must come first, so the inherited views and adapter exist before they are hidden or used
        // below.
        super.onCreate(savedInstanceState);
        dropdown.setVisibility(View.GONE);
        tv_result.setVisibility(View.GONE);
        findViewById(R.id.btn_add_result).setVisibility(View.GONE);
        tv_date.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every text change, so each new date shown in tv_date triggers a fresh
                // query.
                Get_Result(null);
            }
        });
        // Initial load for the date already in tv_date.
        Get_Result(null);
    }

    @Override
    public void Get_Result(GameModel gameModel) {
        // Matches result_date by exact string, so tv_date must use the same format as the stored
        // results.
        FirebaseDatabase.getInstance().getReference(Utils.AppName_Ref).child(Utils.AllGamesResults).orderByChild("result_date").equalTo(tv_date.getText().toString().trim()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Clears inside the callback, so whichever query finishes last sets the list. Rows
                // are replaced, not appended.
                resultModelArrayList.clear();
                for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                    resultModelArrayList.add(dataSnapshot.getValue(ResultModel.class));
                }
                resultAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }
}
