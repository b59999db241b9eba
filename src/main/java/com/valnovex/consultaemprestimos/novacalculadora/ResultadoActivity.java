/*
 * Shows a loan calculation result built from intent extras. It sums the installment list into a
 * total paid and a total interest, shows the summary texts, and draws four line charts of
 * per-installment values. It also loads a banner ad and offers two buttons. Share renders the
 * summary layout to a PNG in the cache and sends it through a chooser. Detail forwards the list
 * and the already formatted texts to ResultadoCompletoActivity. The first back press may show a
 * rating dialog instead of leaving.
 */
package com.valnovex.consultaemprestimos.novacalculadora;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.valnovex.consultaemprestimos.GlobalMenuLinks;
import com.valnovex.consultaemprestimos.R;
import com.valnovex.consultaemprestimos.SplashActivity;

import com.codemybrainsout.ratingdialog.RatingDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ResultadoActivity extends AppCompatActivity {

    public ResultadoActivity() {
        Color.argb(150, 51, 181, 229);
    }

    /**
     * Draws the view at its measured width and height, so the view must already be measured.
     * Bitmap.createBitmap throws when either size is zero.
     */
    public static void shareView(Context context, final View view){
        if(view != null){
            Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
            // The file has to be written before the content URI is built and the intent is sent,
            // because the receiving app reads it through the provider; nothing is shared when the
            // write fails.
            if(bitmap != null && saveBitmap(context, bitmap)){
                // This path must be the file saveBitmap just wrote. The authority must match a
                // FileProvider registered for the app's package name plus ".provider", or
                // getUriForFile throws.
                File imagePath = new File(context.getCacheDir(), "images/image.png");
                Uri imageUri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", imagePath);
                System.out.println("uri: " + imageUri);
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                // The chooser lets the user pick the receiving app, titled with the
                // compartilhar_com string.
                context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.compartilhar_com)));
            }
        }
    }

    /**
     * Writes the bitmap as PNG to cache/images/image.png and overwrites the previous share image
     * each time. Returns false when an IOException stops the write.
     */
    public static boolean saveBitmap(Context context, Bitmap bitmap){
        try {
            File cachePath = new File(context.getCacheDir(), "images");
            // The return value is ignored, because mkdirs returns false when the folder already
            // exists.
            cachePath.mkdirs();
            FileOutputStream stream = new FileOutputStream(cachePath + "/image.png");
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    TextView loanValueView, finalValueView, installmentCountView, installmentValueView, interestView, totalInterestView;
    Button detailButton, shareButton;
    TextView loanLabelView;
    LinearLayout screenshotLayout;
    /**
     * Kept per activity instance, so a recreated activity can show the dialog again.
     */
    private boolean ratingDialogShown = false;
    @Override
    public void onBackPressed() {
        // When show_never is true in the RatingDialog preferences, or this instance has already
        // shown the dialog, back leaves normally. Otherwise the first press only shows the dialog,
        // and a second press leaves.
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
    LineChart installmentChart;
    LineChart amortizationChart, interestChart, outstandingBalanceChart;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resultado_nova_calculadora);
        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

// The navigation button behaves like the back button
        toolbar.setNavigationOnClickListener(view -> {
            onBackPressed();
        });

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest;
        // When personalizedAds is false, SplashActivity.adExtras is attached as the AdMob network
        // extras bundle. Otherwise a plain request is built.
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
        shareButton = findViewById(R.id.compartilhar);
        detailButton = findViewById(R.id.resultadoDetalhado);
        loanLabelView = findViewById(R.id.valorEmprestadoTexto);
        screenshotLayout = findViewById(R.id.ssview);

        // The list is required: the sums, the installment count, get(0) and the chart loops below
        // all dereference it.
        ArrayList<Installment> installments = (ArrayList<Installment>) getIntent().getSerializableExtra("parcelas");

        // getDoubleExtra falls back to 0.0 when a key is missing.
        Double loanValue = getIntent().getDoubleExtra("valor", 0.0);
        Double interest = getIntent().getDoubleExtra("juros", 0.0);
        String timePeriod = getIntent().getStringExtra("tipoPrazo");
        // Turns "mes" into "mês" so that the check below picks the month text. Any other prazo
        // value, such as "ano", gets the year text.
        timePeriod = timePeriod.replace("mes", "mês");

        String calculationType = getIntent().getStringExtra("tipoCalculo");
        String opcao = getIntent().getStringExtra("opcao");
        // Only imovel and veiculo relabel the amount as financed. Other options keep the layout's
        // label.
        if(opcao.equals("imovel") || opcao.equals("veiculo")) {
            loanLabelView.setText(R.string.valor_financiado);
        }
        // The total paid is the sum of all payments. For example, three installments of 100.0 give
        // 300.0. The total interest below is summed the same way from each row's interest.
        Double finalValue = 0.0;
        for(Installment i : installments){
            finalValue += i.getInstallmentValue();
        }
        Double totalInterest = 0.0;
        for(Installment i : installments){
            totalInterest += i.getInterest();
        }
        loanValueView.setText(CalculoActivity.formatarMoeda(loanValue));
        finalValueView.setText(CalculoActivity.formatarMoeda(finalValue));
        installmentCountView.setText(installments.size() + "");
        // Under price the first installment's payment is shown as the fixed payment. For any other
        // type the variavel text is shown, since SAC payments change from month to month.
        installmentValueView.setText(
                calculationType.equals("price") ?
                    CalculoActivity.formatarMoeda(installments.get(0).getInstallmentValue()) :
                    getString(R.string.variavel)
        );
        String period = timePeriod.equals("mês") ? getString(R.string.mes) : getString(R.string.ano);
        // The rate is shown without a currency symbol, followed by the ao text and the chosen
        // period.
        interestView.setText(CalculoActivity.formatarValorSemSimbolo(interest) + getString(R.string.ao) + period);
        totalInterestView.setText(CalculoActivity.formatarMoeda(totalInterest));

        // Sends the texts read back from the views, so the detail screen shows exactly the same
        // strings without formatting them again.
        detailButton.setOnClickListener(v -> {
            Intent intent = new Intent(ResultadoActivity.this, ResultadoCompletoActivity.class);
            intent.putExtra("parcelas", installments);
            intent.putExtra("valorEmprestado", loanValueView.getText().toString());
            intent.putExtra("valorFinal", finalValueView.getText().toString());
            intent.putExtra("nParcelas", installmentCountView.getText().toString());
            intent.putExtra("valorParcela", installmentValueView.getText().toString());
            intent.putExtra("valorJuros", interestView.getText().toString());
            intent.putExtra("totalJuros", totalInterestView.getText().toString());
            intent.putExtra("opcao", opcao);

            startActivity(intent);
            GlobalMenuLinks.afterNavigation();
        });

        shareButton.setOnClickListener(v -> {
            shareView(this, screenshotLayout);
        });

        installmentChart = findViewById(R.id.chart_parcela);
        amortizationChart = findViewById(R.id.chart_amortizacao);
        interestChart = findViewById(R.id.chart_juros);
        outstandingBalanceChart = findViewById(R.id.chart_saldodevedor);


        // The x values start at 1, matching installment numbers. For example, 12 installments give
        // x from 1 to 12. Values are converted to float because Entry takes floats.
        List<Entry> parcelaEntries = new ArrayList<>();
        List<Entry> amortizacaoEntries = new ArrayList<>();
        List<Entry> jurosEntries = new ArrayList<>();
        List<Entry> saldoEntries = new ArrayList<>();
        int count = 0;
        for(Installment i : installments){
            count++;
            parcelaEntries.add(new Entry(count, i.getInstallmentValue().floatValue()));
            amortizacaoEntries.add(new Entry(count, i.getAmortization().floatValue()));
            jurosEntries.add(new Entry(count, i.getInterest().floatValue()));
            saldoEntries.add(new Entry(count, i.getOutstandingBalance().floatValue()));
        }

        // All four charts are set up the same way: no right axis, x axis at the bottom,
        // auto-scaled y range and no description. An x granularity of 1 keeps the axis labels on
        // whole installment numbers, and invalidate redraws the chart with its new data.
        LineDataSet parcelaDataSet = new LineDataSet(parcelaEntries, getString(R.string.valor_da_parcela));
        parcelaDataSet.setLineWidth(2f);
        LineData parcelaLineData = new LineData(parcelaDataSet);

        installmentChart.getAxisRight().setEnabled(false);
        installmentChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        installmentChart.setAutoScaleMinMaxEnabled(true);

        installmentChart.getDescription().setEnabled(false);

        installmentChart.setData(parcelaLineData);
        installmentChart.getXAxis().setGranularity(1f);
        installmentChart.invalidate();

        LineDataSet amortizacaoDataSet = new LineDataSet(amortizacaoEntries,
                getString(R.string.valor_da_amortizacao));
        amortizacaoDataSet.setLineWidth(2f);
        LineData amortizacaoLineData = new LineData(amortizacaoDataSet);

        amortizationChart.getAxisRight().setEnabled(false);
        amortizationChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        amortizationChart.setAutoScaleMinMaxEnabled(true);

        amortizationChart.getDescription().setEnabled(false);

        amortizationChart.setData(amortizacaoLineData);
        amortizationChart.getXAxis().setGranularity(1f);
        amortizationChart.invalidate();

        LineDataSet jurosDataSet = new LineDataSet(jurosEntries, getString(R.string.valor_dos_juros));
        jurosDataSet.setLineWidth(2f);
        LineData jurosLineData = new LineData(jurosDataSet);

        interestChart.getAxisRight().setEnabled(false);
        interestChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        interestChart.setAutoScaleMinMaxEnabled(true);

        interestChart.getDescription().setEnabled(false);
        interestChart.setData(jurosLineData);
        interestChart.getXAxis().setGranularity(1f);
        interestChart.invalidate();

        LineDataSet saldoDataSet = new LineDataSet(saldoEntries, getString(R.string.valor_do_saldo_devedor));
        saldoDataSet.setLineWidth(2f);
        LineData saldoLineData = new LineData(saldoDataSet);

        outstandingBalanceChart.getAxisRight().setEnabled(false);
        outstandingBalanceChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        outstandingBalanceChart.setAutoScaleMinMaxEnabled(true);

        outstandingBalanceChart.getDescription().setEnabled(false);
        outstandingBalanceChart.setData(saldoLineData);
        outstandingBalanceChart.getXAxis().setGranularity(1f);
        outstandingBalanceChart.invalidate();
    }
}
