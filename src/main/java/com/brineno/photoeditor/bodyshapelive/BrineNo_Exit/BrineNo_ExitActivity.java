/*
 * Exit screen that asks the user to confirm leaving and lists the apps in AppCatalog.apps, each
 * opening its store page when tapped. An interstitial ad is loaded in onCreate and reloaded after
 * every close, so one can be ready when the No button shows it. Yes only finishes this screen,
 * while No and the back key both return to the home screen.
 */
package com.brineno.photoeditor.bodyshapelive.BrineNo_Exit;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.brineno.photoeditor.bodyshapelive.AppCatalog;
import com.brineno.photoeditor.bodyshapelive.R;
import com.brineno.photoeditor.bodyshapelive.BrineNo_HomeActivity;

public class BrineNo_ExitActivity extends AppCompatActivity {

    Button btnyes, btnno;
    ListView product_listview;
    AppListAdapter productListAdapter;
    private InterstitialAd interstitialAd;

    @Override
    public void onBackPressed() {
        // super finishes this activity, so the home screen is started as its replacement.
        super.onBackPressed();
        startActivity(new Intent(BrineNo_ExitActivity.this, BrineNo_HomeActivity.class));
        finish();
    }

    private void setupAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
        // Reloading on close keeps a fresh ad ready for the next show.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadAd();
            }
        });

        loadAd();
    }

    private void loadAd() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.brineno_activity_exit);


        btnyes = (Button) findViewById(R.id.btnYes);
        btnno = (Button) findViewById(R.id.btnNo);

        setupAd();

        btnyes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        btnno.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(BrineNo_ExitActivity.this, BrineNo_HomeActivity.class);
                startActivity(i);
                finish();
                // The ad is shown only if loading has completed; otherwise the user goes home
                // without one.
                if (interstitialAd.isLoaded()) interstitialAd.show();
            }
        });

        product_listview = (ListView) findViewById(R.id.listApps);
        // The adapter and the click handler both index AppCatalog.apps, so a tapped position maps
        // to the same entry that was drawn.
        productListAdapter = new AppListAdapter(getApplicationContext(), AppCatalog.apps);
        product_listview.setAdapter(productListAdapter);
        product_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Builds a market details URI from the package name; any exception, such as no
                    // app handling that URI, is caught and ignored.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AppCatalog.apps.get(position).getPackageName())));
                } catch (Exception e) {
                }
            }
        });
    }

}
