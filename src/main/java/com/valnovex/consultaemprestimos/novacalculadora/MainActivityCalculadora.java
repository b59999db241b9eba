/*
 * Calculator menu. Four tiles start CalculoActivity with an opcao extra of emprestimo, veiculo,
 * imovel or outros, which that screen uses to choose its title, labels and default method. A fifth
 * tile opens HistoricoActivity. Each tap calls GlobalMenuLinks.afterNavigation right after
 * startActivity, as the other calculator screens do. The banner ad is requested once in onCreate,
 * with SplashActivity's extras attached when personalizedAds is false.
 */
package com.valnovex.consultaemprestimos.novacalculadora;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.valnovex.consultaemprestimos.GlobalMenuLinks;
import com.valnovex.consultaemprestimos.R;
import com.valnovex.consultaemprestimos.SplashActivity;

public class MainActivityCalculadora extends AppCompatActivity {
    /**
     * Static and reassigned on every tap, so it holds only the most recent intent. Each listener
     * builds a fresh one before starting it.
     */
    static Intent intent;
    LinearLayout emprestimo;
    LinearLayout veiculo;
    LinearLayout imovel;
    LinearLayout outros;
    LinearLayout historico;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_calculadora);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });

        AdView adView = findViewById(R.id.adView);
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
        emprestimo = findViewById(R.id.emprestimo);
        veiculo = findViewById(R.id.veiculo);
        imovel = findViewById(R.id.imovel);
        outros = findViewById(R.id.outros);
        historico = findViewById(R.id.historico);

        // These opcao strings must match the values CalculoActivity compares against. An unknown
        // value would land in its generic outros branch.
        emprestimo.setOnClickListener(v->{
            intent = new Intent(this, CalculoActivity.class);
            intent.putExtra("opcao","emprestimo");
            startActivity(intent);
            GlobalMenuLinks.afterNavigation();
        });
        veiculo.setOnClickListener(v->{
            intent = new Intent(this, CalculoActivity.class);
            intent.putExtra("opcao","veiculo");
            startActivity(intent);
            GlobalMenuLinks.afterNavigation();
        });
        imovel.setOnClickListener(v->{
            intent = new Intent(this, CalculoActivity.class);
            intent.putExtra("opcao","imovel");
            startActivity(intent);
            GlobalMenuLinks.afterNavigation();
        });
        outros.setOnClickListener(v->{
            intent = new Intent(this, CalculoActivity.class);
            intent.putExtra("opcao","outros");
            startActivity(intent);
            GlobalMenuLinks.afterNavigation();
        });
        // History takes no extras: HistoricoActivity reads the saved records itself.
        historico.setOnClickListener(v->{
            intent = new Intent(this, HistoricoActivity.class);
            startActivity(intent);
            GlobalMenuLinks.afterNavigation();
        });

        // Fixed sample values that are only printed to standard output. Nothing else on this
        // screen reads them.
        double valor = 30000;
        double juro = 3.00;
        int tempo = 12;

        System.out.println("valor: " + valor);
        System.out.println("juros: " + juro);
        System.out.println("tempo: " + tempo);

    }
}
