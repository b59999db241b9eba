/*
 * Shows the loan offers from one query. onCreate reads the query type, borrowed amount,
 * installment count and full offer list from the intent extras, fills the summary views and binds
 * a RecyclerView to listaVisivel. Until the "avaliou_lista" preference is set, only the first
 * offers are visible, and a "see more" button leads through a survey dialog and a rating modal.
 * Each answer to the survey, and the closing of the rating modal, copies the whole list into
 * listaVisivel and hides the button. Tapping an offer reaches onLoanSelected through LoanListener,
 * which opens a details dialog with the interest and total cost.
 */
package com.valnovex.consultaemprestimos;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import com.valnovex.consultaemprestimos.callback.LoanListener;
import com.valnovex.consultaemprestimos.adapter.LoanAdapter;
import com.valnovex.consultaemprestimos.model.Emprestimo;

import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.List;

public class ResultadoActivity  extends AppCompatActivity implements LoanListener {


    private RecyclerView recycleView;
    private LoanAdapter adapter;
    /**
     * Installment count from the intent; shown as text and used as the multiplier in
     * onLoanSelected.
     */
    private int totalParcelas;
    /**
     * Borrowed amount kept as the formatted string from the intent; it is parsed back to a number
     * only for the interest calculation.
     */
    private String valorTotal;
    private SettingsStore prefs;
    /**
     * Source list taken from the intent; it is only read, never cleared or refilled.
     */
    private List<Emprestimo> listaCompleta;
    /**
     * The list the adapter shows. It is a separate ArrayList, so clearing it leaves listaCompleta
     * intact for the refill.
     */
    private List<Emprestimo> listaVisivel;
    private LinearLayout btnVerMais;

    private void showRatingDialog() {
        // A one-slot array lets the click lambdas, which are created before the dialog exists,
        // reach it once create() fills the slot below.
        final AlertDialog[] ratingDialog = new AlertDialog[1];
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setView(R.layout.modal_avaliacao);
        dialogBuilder.setCancelable(true);
        // The buttons that get listeners are found in this inflated view, which is the view
        // finally given to the builder.
        View view = getLayoutInflater().inflate(R.layout.modal_avaliacao, null);
        dialogBuilder.setView(view);
        TextView btnAvaliarMaisTarde = view.findViewById(R.id.btnAvaliarMaisTarde);

        LinearLayout btnAvaliarAgora = view.findViewById(R.id.btnAvaliarAgora);

        LinearLayout btnAvaliarLayoutEstrelas = view.findViewById(R.id.btnAvaliarLayoutEstrelas);
        // Tapping the stars row behaves exactly like the rate-now button.
        btnAvaliarLayoutEstrelas.setOnClickListener(v -> btnAvaliarAgora.performClick());
        btnAvaliarMaisTarde.setOnClickListener(v
                -> ratingDialog[0].dismiss());
        btnAvaliarAgora.setOnClickListener(v -> {

            // Stored before leaving for the store. From the next onCreate on, the full list shows
            // at once, and RespostaActivity also skips its rating prompt.
            prefs.putBooleanPref("avaliou_lista", true);
            ratingDialog[0].dismiss();

            try {
                // Tries the store app's market: scheme first; if no activity can handle it, falls
                // back to the web page for the same package name.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            }

        });
        // Closing the dialog reveals the full list
        dialogBuilder.setOnDismissListener(dialog -> {

            btnVerMais.setVisibility(View.GONE);
            listaVisivel.clear();
            listaVisivel.addAll(listaCompleta);
            adapter.notifyDataSetChanged();

        });
        // Both buttons call dismiss and a back press also dismisses, so each way of closing the
        // modal runs the listener that reveals the full list.
        ratingDialog[0] = dialogBuilder.create();
        try {
            // A transparent window background lets the modal layout's own shape show; a failure
            // here is ignored and the dialog still opens.
            if (ratingDialog[0].getWindow() != null)
                ratingDialog[0].getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception ignored) {

        }
        ratingDialog[0].show();

    }

    @Override
    public void onBackPressed() {
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resultado);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        AdView mAdView = findViewById(R.id.banner);
        AdRequest.Builder adBuilderNormal;
        // Same ad request logic as the other screens: with personalized ads off,
        // SplashActivity.adExtras is attached to the request.
        if (!SplashActivity.personalizedAds) {

            adBuilderNormal = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, SplashActivity.adExtras);
        } else {
            adBuilderNormal = new AdRequest.Builder();
        }

        try {
            AdRequest adRequest = adBuilderNormal.build();
            mAdView.loadAd(adRequest);
        } catch (Exception ignored) {

        }


        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        prefs = new SettingsStore(this);

        btnVerMais = findViewById(R.id.btnVerMaisOpcoes);
        // The button opens a yes/no survey first; only a "Sim" answer leads to the rating modal.
        btnVerMais.setOnClickListener((view -> {

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ResultadoActivity.this);
            alertDialogBuilder.setTitle("Pesquisa");
            alertDialogBuilder.setMessage("O App está te ajudando?");
            alertDialogBuilder.setCancelable(true);
            // dismiss does not fire the cancel listener below, so after "Sim" the list stays short
            // until the rating modal closes.
            alertDialogBuilder.setPositiveButton("Sim", (dialog, arg1) -> {

                dialog.dismiss();
                showRatingDialog();
            });

            alertDialogBuilder.setNegativeButton("Não", (dialog, arg1) -> {

                    btnVerMais.setVisibility(View.GONE);
                    listaVisivel.clear();
                    listaVisivel.addAll(listaCompleta);
                    adapter.notifyDataSetChanged();
                dialog.dismiss();

            });
            // Runs when the cancelable survey is closed by back or an outside touch; the user
            // still gets the full list.
            alertDialogBuilder.setOnCancelListener(dialog -> {

                        btnVerMais.setVisibility(View.GONE);
                        listaVisivel.clear();
                        listaVisivel.addAll(listaCompleta);
                        adapter.notifyDataSetChanged();

            });

            alertDialogBuilder.create().show();

        }));

        recycleView = findViewById(R.id.recycleview);
        recycleView.setLayoutManager(new LinearLayoutManager(this));
        // getExtras() must be non-null here; a missing "totalParcelas" key reads as 0.
        totalParcelas = getIntent().getExtras().getInt("totalParcelas");
        valorTotal = getIntent().getExtras().getString("valorTotal");
        final TextView tipoView = findViewById(R.id.txtTipoEmprestimo);
        tipoView.setText(getIntent().getStringExtra("tipoConsulta"));

        String tipo = getIntent().getStringExtra("tipoConsulta");

        final TextView duvida = findViewById(R.id.txtDuvida);


        // For vehicle financing the explanation link is hidden, though its text and click listener
        // are still set below.
        if (tipo.equals("Financiamento Veículo")) {
            duvida.setVisibility(View.GONE);
        }

        duvida.setText("O que é "+tipo+"? Clique aqui e descubra");
        duvida.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A type containing "Não" gets the non-consigned explanation and any other type
                // gets the consigned one. The question is built from the title view, which holds
                // the same text as tipo.
                if (tipo.contains("Não")) {
                    startActivity(new Intent(ResultadoActivity.this, RespostaActivity.class).putExtra("pergunta", "O que é "+tipoView.getText().toString()+"?").putExtra("resposta", getString(R.string.emprestimoNaoconsignadoDuvida)));
                } else {
                    startActivity(new Intent(ResultadoActivity.this, RespostaActivity.class).putExtra("pergunta", "O que é "+tipoView.getText().toString()+"?").putExtra("resposta", getString(R.string.emprestimoconsignadoDuvida)));
                }

                // Called after startActivity, so the interstitial is requested while the answer
                // screen is opening.
                MenuActivity.showInterstitialAd(ResultadoActivity.this);
            }
        });

        TextView valorView = findViewById(R.id.txtvalor);
        TextView prazo = findViewById(R.id.txtprazo);

        valorView.setText(valorTotal);
        prazo.setText(String.valueOf(totalParcelas));

        // The "lista" extra has to be an ArrayList of Emprestimo, or this cast throws.
        listaCompleta = (ArrayList<Emprestimo>) getIntent().getExtras().get("lista");
        listaVisivel = new ArrayList<>();
        // Only the first five offers are shown until the user has rated the app
        if (!prefs.getBooleanPref("avaliou_lista")) {
            btnVerMais.setVisibility(View.VISIBLE);
            // subList caps the visible offers at five: 12 offers show 5, and 3 offers show all 3.
            // addAll copies them, so later changes to listaVisivel do not touch the source.
            listaVisivel.addAll(listaCompleta.subList(0, Math.min(5, listaCompleta.size())));
        } else {
            btnVerMais.setVisibility(View.GONE);
            listaVisivel.addAll(listaCompleta);
        }

        // The adapter keeps this same list object, so clearing and refilling it and then calling
        // notifyDataSetChanged updates the screen.
        adapter = new LoanAdapter(listaVisivel, this, this);

        recycleView.setAdapter(adapter);
        recycleView.setFocusable(false);
        ViewCompat.setNestedScrollingEnabled(recycleView, false);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onLoanSelected(Emprestimo emprestimo) {

        String msg = "";
        msg += emprestimo.getDescricao()+"\n\n";
        msg += "Valor Parcela: " + emprestimo.getParcela()+"\n\n";
        // Every offer is assumed to use the same installment count as the query.
        msg += "Qtd Parcelas: " + String.valueOf(totalParcelas)+"\n\n";
        msg += "Valor Emprestado: " + valorTotal+"\n\n";

        // Interest is the sum of installments minus the amount borrowed. For example, an
        // installment of 250 over 12 gives 3000, and with 2500 borrowed the interest shown is 500.
        msg += "Valor do juros: " + NetworkUtils.formatMoney(NetworkUtils.parseMoney(emprestimo.getParcela()) * totalParcelas - NetworkUtils.parseMoney(valorTotal)) +"\n\n";
        msg += "Valor total que você pagará: " + NetworkUtils.formatMoney(NetworkUtils.parseMoney(emprestimo.getParcela()) * totalParcelas) +"\n\n";

        // The interest rate text is taken from the offer's observacao field.
        msg += "Juros: " + emprestimo.getObservacao() +"\n\n";
        msg += "CET: " + emprestimo.getCtf()+"\n\n";



        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ResultadoActivity.this);
        alertDialogBuilder.setTitle("Detalhes").setMessage(msg).setNegativeButton("Sair", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }
}
