/*
 * Shows one question and its answer, passed in the "pergunta" and "resposta" intent extras, under
 * a banner ad. Leaving by the back key or the toolbar arrow first offers a rating dialog, at most
 * once per screen instance. The dialog appears only while neither the "show_never" flag in the
 * "RatingDialog" preferences nor the "avaliou_lista" preference is set. The next back press then
 * closes the screen.
 */
package com.valnovex.consultaemprestimos;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import com.codemybrainsout.ratingdialog.RatingDialog;

public class RespostaActivity extends AppCompatActivity {

    private TextView perguntaText;
    private TextView respostaText;
    private SettingsStore prefs;
    /**
     * Per instance only: a newly opened answer screen starts at false again and can ask once more.
     */
    private boolean avaliacaoMostrada;

    @Override
    public void onBackPressed() {

        // Ask for a rating once, unless the user declined for good or already rated
        if (!getSharedPreferences("RatingDialog", Context.MODE_PRIVATE).getBoolean("show_never", false) && !prefs.getBooleanPref("avaliou_lista") && !avaliacaoMostrada) {
            new RatingDialog.Builder(RespostaActivity.this)
                    .threshold(4.0F)
                    .title("O app te ajudou? Que tal avaliar com 5 estrelas?")
                    .titleTextColor(R.color.black)
                    .positiveButtonText("Mais tarde")
                    .negativeButtonText("Não Incomodar")
                    .positiveButtonTextColor(R.color.grey_500)
                    .negativeButtonTextColor(R.color.grey_500)
                    .formTitle("Enviar Sugestão")
                    .formHint("Com o que podemos melhorar?")
                    .formSubmitText("Enviar")
                    .formCancelText("Cancelar")
                    .build()
                    .show();
            // Set after show, so the following back press takes the else branch and finishes the
            // activity.
            avaliacaoMostrada = true;
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resposta);



        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        AdView mAdView = findViewById(R.id.banner);
        AdRequest.Builder adBuilderNormal;
        if (!SplashActivity.personalizedAds) {

            adBuilderNormal = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, SplashActivity.adExtras);
        } else {
            adBuilderNormal = new AdRequest.Builder();
        }

        try {
            AdRequest adRequest = adBuilderNormal.build();
            mAdView.loadAd(adRequest);
        } catch (Exception e) {

        }


        // Routes the toolbar arrow through the overridden onBackPressed, so it passes through the
        // same rating check as the back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        getSupportActionBar().setTitle("Dúvida e Resposta");

        // onBackPressed reads prefs, so prefs has to be assigned before a back press can reach
        // that method.
        prefs = new SettingsStore(this);

        perguntaText = findViewById(R.id.txtpergunta);
        respostaText = findViewById(R.id.txtresposta);

        // A missing extra yields null, which a TextView displays as empty text.
        perguntaText.setText(getIntent().getStringExtra("pergunta"));
        respostaText.setText(getIntent().getStringExtra("resposta"));




    }



    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
