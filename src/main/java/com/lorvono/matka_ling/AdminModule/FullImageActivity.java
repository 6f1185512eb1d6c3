/*
 * Shows full-screen the image whose URL arrives in the intent's "link" extra, loaded by Glide.
 */
package com.lorvono.matka_ling.AdminModule;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.lorvono.matka_ling.R;

public class FullImageActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image);
        Glide.with(this).load(getIntent().getStringExtra("link")).into((ImageView) findViewById(R.id.full_image));
    }
}
