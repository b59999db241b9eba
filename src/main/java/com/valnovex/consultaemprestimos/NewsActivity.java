/*
 * Shows fetched news items in a vertical RecyclerView, with a banner ad and links opened in
 * outside apps. onCreate builds the empty list and adapter first. If the device is online, it then
 * shows a blocking progress dialog and creates a NewsFetcher with this activity as listener.
 * onNewsLoaded later appends the results to the same list the adapter holds and refreshes it. Back
 * navigation depends on the origin extra, so origin is read before any back call.
 */
package com.valnovex.consultaemprestimos;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;

public class NewsActivity extends AppCompatActivity implements NewsLoadListener, LinkClickListener {

    private RecyclerView
            recyclerView;
    private NewsAdapter
            adapter;
    private AdView
            bannerAdView;
    private List <NewsItem>
            newsItems;
    ProgressDialog
            progressDialog;
    private UnifiedNativeAd
            nativeAd;
    private String
            origin;

    private void showProgress(){
        // Indeterminate and not cancelable, so it stays up until onNewsLoaded or onDestroy
        // dismisses it.
        progressDialog = ProgressDialog.show(NewsActivity.this, "", "Aguarde...", true);
        progressDialog.setCancelable(false);
    }

    @Override
    public void onNewsLoaded(List<NewsItem> loadedNewsItems) {
        // progressDialog is only created when the network was available, which is also the only
        // time this callback can be triggered by the fetcher started in onCreate. If the screen
        // was destroyed first, onDestroy has already dismissed it and this does nothing.
        progressDialog.dismiss();

        // newsItems is the same list object passed to the adapter, so adding to it and notifying
        // is enough; replacing the list would leave the adapter showing the old one.
        newsItems.addAll(loadedNewsItems);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // When opened with the "splash" extra equal to "splash", back launches MenuActivity and
        // finishes this screen instead of the default back action. origin is never null here,
        // because getString with a default returns "" for a missing or null value.
        if (origin.equals("splash")) {
            startActivity(new Intent(this, MenuActivity.class));
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_newsfullconsultas);


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar's navigation icon runs the same back logic as the system back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        newsItems = new ArrayList <NewsItem> ();

        // origin has to be set before the offline branch further down, which calls onBackPressed
        // and so reads it.
        try {
            // The extra keyed "splash" may be absent, or the intent may carry no extras at all.
            // Either way origin falls back to "".
            origin = getIntent().getExtras().getString("splash", "");
        } catch (Exception e) {
            origin = "";
        }

        recyclerView = findViewById(R.id.lstnews);
        recyclerView.setHasFixedSize(true);

        bannerAdView = findViewById(R.id.banner);

        try {
            System.out.println("requestad banner");
            AdRequest.Builder bannerAdRequest;

            // without personalized ads the request carries the splash's "npa" extras
            if (SplashActivity.personalizedAds == false) {
                bannerAdRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, SplashActivity.adExtras);
            }else{
                bannerAdRequest = new AdRequest.Builder();
            }

            AdRequest adRequest = bannerAdRequest.build();
            bannerAdView.loadAd(adRequest);

        } catch (Exception e) {
        }

        //vertical
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new NewsAdapter(newsItems, this, this);
        recyclerView.setAdapter(adapter);

        if (NetworkUtils.isNetworkAvailable(this) == true) {
            showProgress();
            // The fetcher receives this activity for both arguments, and results come back through
            // onNewsLoaded.
            new NewsFetcher(this, this);
        }else{
            Toast toast = Toast.makeText(this, "Sem conexão com a Internet...", Toast.LENGTH_LONG);
            toast.show();
            // Without a connection no fetch starts and back navigation runs at once, which opens
            // the menu when the screen came from the splash.
            onBackPressed();
        }

        // Stops the list from passing scroll events to a nested-scrolling parent.
        ViewCompat.setNestedScrollingEnabled(recyclerView, false);
    }

    @Override
    public void onDestroy() {
        // The banner is destroyed and the dialog dismissed before super.onDestroy, so neither
        // outlives the window.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The banner is paused here and resumed in onResume, in step with the activity.
        if (bannerAdView != null) {
            bannerAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (bannerAdView != null) {
            bannerAdView.resume();
        }
    }

    @Override
    public void onLinkClick(String url) {
        // Hands the clicked link to whichever app handles ACTION_VIEW for that URI.
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setData(Uri.parse(url));
        startActivity(intent);
    }
}
