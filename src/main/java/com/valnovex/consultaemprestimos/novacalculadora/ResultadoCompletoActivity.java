/*
 * Shows the full repayment schedule. The summary strings from ResultadoActivity are displayed as
 * given, and a table row is built for each installment with its number, payment, amortization,
 * interest and remaining balance, formatted without a currency symbol. It uses the same ad request
 * and first-back rating dialog as ResultadoActivity. Sharing goes through
 * ResultadoActivity.shareView on the ssview layout.
 */
package com.valnovex.consultaemprestimos.novacalculadora;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.valnovex.consultaemprestimos.R;
import com.valnovex.consultaemprestimos.SplashActivity;

import com.codemybrainsout.ratingdialog.RatingDialog;

import java.util.ArrayList;

public class ResultadoCompletoActivity extends AppCompatActivity {

    TextView loanValueView, finalValueView, installmentCountView, installmentValueView, interestView, totalInterestView;
    LinearLayout screenshotLayout;
    Button shareButton;
    TextView loanLabelView;
    /**
     * Kept per activity instance, so the dialog is offered at most once for each instance unless
     * the user has chosen never.
     */
    private boolean ratingDialogShown = false;
    @Override
    public void onBackPressed() {
        // When show_never is true, or the dialog was already shown here, back leaves normally.
        // Otherwise the first press only shows the dialog.
        SharedPreferences prefs = getSharedPreferences("RatingDialog", MODE_PRIVATE);
        boolean showNever = prefs.getBoolean("show_never", false);

        if (!showNever && !ratingDialogShown) {
            new RatingDialog.Builder(this).threshold(4)
                    .title(getString(R.string.poderia_avaliar))
                    .titleTextColor(R.color.black)
                    .positiveButtonText(getString(R.string.mais_tarde))
                    .negativeButtonText(getString(R.string.nunca))
                    .positiveButtonTextColor(R.color.grey_500)
                    .negativeButtonTextColor(R.color.grey_500)
                    .formTitle(getString(R.string.enviar_sugestao))
                    .formHint(getString(R.string.como_podemos_melhorar))
                    .formSubmitText(getString(R.string.enviar))
                    .formCancelText(getString(R.string.cancelar))
                    .build().show();
            ratingDialogShown = true;
        } else {
            super.onBackPressed();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resultado_completo_nova_calculadora);
        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

// The navigation button behaves like the back button
        toolbar.setNavigationOnClickListener(view -> {
            onBackPressed();
        });

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest;
        // When personalizedAds is false, SplashActivity.adExtras is attached to the request.
        // Otherwise a plain request is built.
        if(SplashActivity.personalizedAds == false) {
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, SplashActivity.adExtras)
                    .build();
        }
        else adRequest = new AdRequest.Builder().build();

        mAdView.loadAd(adRequest);
        loanValueView = findViewById(R.id.valorEmprestado);
        finalValueView = findViewById(R.id.valorFinal);
        installmentCountView = findViewById(R.id.nParcelas);
        installmentValueView = findViewById(R.id.valorParcela);
        interestView = findViewById(R.id.juros);
        totalInterestView = findViewById(R.id.totalJuros);
        loanLabelView = findViewById(R.id.valorEmprestadoTexto);
        screenshotLayout = findViewById(R.id.ssview);
        shareButton = findViewById(R.id.compartilhar);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Renders the ssview layout to an image, so the layout must already be measured
                // when the button is tapped.
                ResultadoActivity.shareView(ResultadoCompletoActivity.this, screenshotLayout);
            }
        });
        String opcao = getIntent().getStringExtra("opcao");
        if(opcao.equals("imovel") || opcao.equals("veiculo")){
            // Here the financed-amount label also gets ": " appended after the text.
            loanLabelView.setText(getString(R.string.valor_financiado) + ": ");
        }
        // The list is required, because the table loop below iterates it.
        ArrayList<Installment> installments = (ArrayList<Installment>) getIntent().getSerializableExtra("parcelas");

        // These values arrive already formatted by ResultadoActivity and are shown unchanged, with
        // no arithmetic done on this screen.
        String loanValue = getIntent().getStringExtra("valorEmprestado");
        String finalValue = getIntent().getStringExtra("valorFinal");
        String installmentCount = getIntent().getStringExtra("nParcelas");
        String installmentValue = getIntent().getStringExtra("valorParcela");
        String interest = getIntent().getStringExtra("valorJuros");
        String totalInterest = getIntent().getStringExtra("totalJuros");

        loanValueView.setText(loanValue);
        finalValueView.setText(finalValue);
        installmentCountView.setText(installmentCount);
        installmentValueView.setText(installmentValue);
        interestView.setText(interest);
        totalInterestView.setText(totalInterest);

        TableLayout table = findViewById(R.id.tabela);

        // Installment numbers start at 1. The first pass of the loop shows "1".
        int count = 0;
        for(Installment installment : installments){
            count++;
            TableRow row = new TableRow(this);
            // The row is created with a WRAP_CONTENT width.
            LinearLayout.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT);
            row.setLayoutParams(lp);
            TextView nParcTv = new TextView(this);
            nParcTv.setText(count + "");
            nParcTv.setTypeface(null, Typeface.BOLD);
            nParcTv.setGravity(Gravity.CENTER_HORIZONTAL);
            nParcTv.setTextColor(Color.BLACK);
            // Each cell is added with an explicit index from 0 to 4, which fixes the column order:
            // number, payment, amortization, interest, balance.
            row.addView(nParcTv, 0);
            TextView valorParTv = new TextView(this);
            valorParTv.setText(CalculoActivity.formatarValorSemSimbolo(installment.getInstallmentValue()));
            valorParTv.setGravity(Gravity.CENTER_HORIZONTAL);
            valorParTv.setTextColor(Color.BLACK);
            row.addView(valorParTv, 1);
            TextView amortizacaoParTv = new TextView(this);
            amortizacaoParTv.setText(CalculoActivity.formatarValorSemSimbolo(installment.getAmortization()));
            amortizacaoParTv.setGravity(Gravity.CENTER_HORIZONTAL);
            amortizacaoParTv.setTextColor(Color.BLACK);
            row.addView(amortizacaoParTv, 2);
            TextView jurosParTv = new TextView(this);
            jurosParTv.setText(CalculoActivity.formatarValorSemSimbolo(installment.getInterest()));
            jurosParTv.setGravity(Gravity.CENTER_HORIZONTAL);
            jurosParTv.setTextColor(Color.BLACK);
            row.addView(jurosParTv, 3);
            TextView saldoDevParTv = new TextView(this);saldoDevParTv.setText(CalculoActivity.formatarValorSemSimbolo(installment.getOutstandingBalance()));
            saldoDevParTv.setGravity(Gravity.CENTER_HORIZONTAL);
            saldoDevParTv.setTextColor(Color.BLACK);
            row.addView(saldoDevParTv, 4);

            // Each row is appended after whatever children tabela already holds, so schedule rows
            // follow them in order.
            table.addView(row);
        }
    }
}
