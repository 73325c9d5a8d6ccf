/*
 * Base for the app's screens. customActionBar swaps the support action bar's icon and title for an
 * inflated custom view and keeps that view's title TextView. requestAd loads a banner into the
 * layout's adView. customActionBar needs a support action bar to exist, and requestAd needs a
 * content view that contains R.id.adView.
 */
package com.bellatec.cj.Activity;

import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bellatec.cj.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class BaseActivity extends AppCompatActivity {
    /**
     * Filled from the custom view by customActionBar; null until that method runs.
     */
    TextView titleTextView;

    protected void customActionBar(){
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(false); //hide the default icon
        actionBar.setDisplayShowTitleEnabled(false); //hide the default title
        LayoutInflater inflater = LayoutInflater.from(this);
        // The custom view only shows once setCustomView and setDisplayShowCustomEnabled(true)
        // below both run.
        View customActionBar = inflater.inflate(R.layout.custom_actionbar, null);
        titleTextView = customActionBar.findViewById(R.id.title_text);
        ImageButton shareButton = customActionBar.findViewById(R.id.shareButton);

        shareButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        actionBar.setCustomView(customActionBar);
        actionBar.setDisplayShowCustomEnabled(true); //show custom title

    }

    protected void requestAd(){
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener( new AdListener() {
            @Override
            public void onAdOpened() {
                Log.e("GoogleAd", "no network");
            }
        });
    }
}
