/*
 * Lists saved calculations in a RecyclerView. It loads every SaveForm record ordered by id
 * descending, keeps at most the first 30, and hands them to HistoryAdapter along with this
 * activity. An empty history shows the vazio message and hides the banner. Otherwise a banner ad
 * is requested, with SplashActivity.adExtras attached when SplashActivity.personalizedAds is
 * false.
 */
package com.valnovex.consultaemprestimos.novacalculadora;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.valnovex.consultaemprestimos.R;
import com.valnovex.consultaemprestimos.SplashActivity;

import java.util.List;

public class HistoricoActivity extends AppCompatActivity {
    RecyclerView listaHistorico;
    HistoryAdapter adapter;
    TextView vazio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_historico);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });
        AdView adView = findViewById(R.id.adView);
        vazio = findViewById(R.id.vazio);

        listaHistorico = findViewById(R.id.listaHistorico);
        listaHistorico.setLayoutManager(new LinearLayoutManager(this));
        // "id desc" is passed as the ordering, so records with higher ids come first.
        List<SaveForm> historico = SaveForm.listAll(SaveForm.class,"id desc");
        // subList is a view of historico, not a copy. With 45 records it holds the first 30, and
        // with none it is empty, so the branch below shows the vazio message.
        List<SaveForm> toShow = historico.subList(0,Math.min(30,historico.size()));
        adapter = new HistoryAdapter(toShow,this,this);
        listaHistorico.setAdapter(adapter);
        listaHistorico.setNestedScrollingEnabled(false);
        if(toShow.isEmpty()){
            vazio.setVisibility(View.VISIBLE);
            adView.setVisibility(View.GONE);
        } else {
            AdRequest adRequest;
            // Without personalized ads the request carries the splash's "npa" extras.
            if (!SplashActivity.personalizedAds) {
                adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, SplashActivity.adExtras)
                        .build();
            } else {
                adRequest = new AdRequest.Builder()
                        .build();
            }
            adView.loadAd(adRequest);
        }
    }
}
