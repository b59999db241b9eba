/*
 * Runs a loan quote screen whose kind comes from the "tipoConsulta" extra of the launching intent.
 * That text becomes the title and picks which rate table name the button passes to RateFetcher.
 * The button checks connectivity, validates the amount, and shows a progress dialog before
 * fetching. onRatesLoaded builds one quote per returned rate, computing the total percentage and
 * installment from the amount and term, then opens ResultadoActivity. A banner ad is loaded in
 * onCreate and destroyed in onDestroy. onLoansLoaded handles offer lists in the same way as the
 * real-estate screen, reading prazoMeses set by the click.
 */
package com.valnovex.consultaemprestimos;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.valnovex.consultaemprestimos.callback.LoansListener;
import com.valnovex.consultaemprestimos.callback.RatesListener;
import com.valnovex.consultaemprestimos.model.Emprestimo;
import com.valnovex.consultaemprestimos.model.TaxaBancoCentral;
import com.valnovex.consultaemprestimos.task.LoanOffersFetcher;
import com.valnovex.consultaemprestimos.task.RateFetcher;

import java.util.ArrayList;
import java.util.List;

import br.com.concretesolutions.canarinho.watcher.ValorMonetarioWatcher;

public class MainActivity extends AppCompatActivity implements LoansListener, RatesListener
{
    /**
     * tipoConsulta is set once in onCreate. prazoMeses is filled by the click handler and read
     * only by onLoansLoaded.
     */
    private String tipoConsulta, prazoMeses = "";
    private EditText valorField;
    private Spinner spinnerPrazo, spinnerEstado;
    private RateFetcher rateFetcher;
    /**
     * onRatesLoaded turns position p into (p + 1) * 12 months, so the fifth option gives 60.
     */
    private String[] prazoOptions = {"1 ano", "2 anos", "3 anos", "4 anos", "5 anos"};
    private String[] estadoOptions = {"Acre", "Alagoas", "Amapá", "Amazonas", "Bahia", "Ceará", "Distrito Federal", "Espírito Santo", "Goiás", "Maranhão", "Mato Grosso", "Mato Grosso do Sul", "Minas Gerais", "Pará", "Paraíba", "Paraná", "Pernambuco", "Piauí", "Rio de Janeiro", "Rio Grande do Norte", "Rio Grande do Sul", "Rondônia", "Roraima", "Santa Catarina", "São Paulo", "Sergipe", "Tocantins"};
    ProgressDialog progressDialog;
    private AdView adView;


    /**
     * Runs on the rates result and turns each rate into a quote for the entered amount and
     * selected term.
     */
    @Override public void onRatesLoaded(List<TaxaBancoCentral> taxas)
    {

        double valorEmprestimo = NetworkUtils.parseCurrency(valorField);
        // For example, position 2 gives 36 months.
        int totalMeses = (spinnerPrazo.getSelectedItemPosition() + 1) * 12;
        double percentualTotal;
        List<Emprestimo> lista = new ArrayList<>();
        if (taxas != null && !taxas.isEmpty())
        {
            for (TaxaBancoCentral taxa : taxas)
            {
                Emprestimo emprestimo = new Emprestimo();
                emprestimo.setCompanhia(taxa.getInstituicao());
                emprestimo.setDescricao(emprestimo.getCompanhia() + "\n\n" + tipoConsulta);
                emprestimo.setDetalhes("");

                if (spinnerPrazo.getSelectedItemPosition() == 0)
                {
                    // For a one-year term the annual rate is taken directly as the total
                    // percentage, with no compounding.
                    percentualTotal = taxa.getJurosAno();
                }
                else
                {
                    // Taxa mensal composta ao longo de todo o prazo
                    double fatorMensal = (taxa.getJurosMes() / 100d) + 1;
                    // For example, 2% a month over 24 months gives 1.02^24 ≈ 1.6084, a total of
                    // about 60.84%.
                    percentualTotal = (Math.pow(fatorMensal, totalMeses) - 1) * 100;
                }

                // The installment is an equal share of the principal marked up by the total
                // percentage. For example, 12000 over 24 months at 60.84% gives 500 × 1.6084 ≈
                // 804.22.
                double valorDividido = valorEmprestimo / totalMeses;
                double somaPercentual = (percentualTotal / 100d) + 1;
                double total = valorDividido * somaPercentual;

                emprestimo.setParcela(NetworkUtils.formatCurrency(total));
                emprestimo.setObservacao("Consulte a instituição");
                // Two decimals with a comma as the separator, so 60.8437 is shown as "60,84%".
                emprestimo.setCtf(String.format("%.2f", percentualTotal).replace(".", ",") + "%");
                lista.add(emprestimo);
            }


            if (!lista.isEmpty())
            {
                Intent it = new Intent(this, ResultadoActivity.class);
                it.putExtra("lista", (ArrayList<Emprestimo>) lista);
                // Unlike onLoansLoaded, this passes the full formatted text, cents included.
                it.putExtra("valorTotal", valorField.getText().toString());
                it.putExtra("totalParcelas", totalMeses);
                it.putExtra("tipoConsulta", tipoConsulta);
                startActivity(it);
                MenuActivity.showInterstitialAd(this);
            }
            else
            {
                showDialog("Erro ao Consultar", "Não foram encontradas ofertas para o valor e prazo desejados.");
            }
        }
        else
        {
            showDialog("Consulta Indisponível", "Tente novamente mais tarde.");
        }
        // Dismissed after whichever branch ran. The guard covers a dialog that was never created
        // or is already closed.
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        new SettingsStore(this);
        // The exact text of this extra decides which rate table the button requests.
        tipoConsulta = getIntent().getStringExtra("tipoConsulta");
        setTitle(tipoConsulta);
        adView = findViewById(R.id.banner);
        try
        {
            AdRequest.Builder adBuilder;
            // Without personalized ads the request carries the splash's "npa" extras. Any
            // exception from ad loading is swallowed so the screen still opens.
            if (!SplashActivity.personalizedAds)
            {
                // SplashActivity.adExtras carries the non-personalized ad settings into the
                // request.
                adBuilder = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, SplashActivity.adExtras);
            }
            else
            {
                adBuilder = new AdRequest.Builder();
            }
            adView.loadAd(adBuilder.build());
        }
        catch (Exception ignored)
        {

        }

        new LoanOffersFetcher(MainActivity.this, MainActivity.this);

        valorField = findViewById(R.id.edtvalor);
        ValorMonetarioWatcher.Builder valorWatcher = new ValorMonetarioWatcher.Builder();
        valorWatcher.comSimboloReal();
        valorWatcher.comMantemZerosAoLimpar();
        valorField.addTextChangedListener(valorWatcher.build());

        spinnerPrazo = findViewById(R.id.spnprazo);
        spinnerEstado = findViewById(R.id.spnestado);

        ArrayAdapter<String> adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, prazoOptions);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerPrazo.setAdapter(adapter);

        ArrayAdapter<String> estadoAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, estadoOptions);
        estadoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerEstado.setAdapter(estadoAdapter);


        Button btnConsultar = findViewById(R.id.btnconsultar);
        btnConsultar.setOnClickListener(v ->
        {
            if (!NetworkUtils.isConnected(MainActivity.this))
            {
                showConnectionError();
            }
            else
            {
                // Same parsing as the real-estate screen: "R$ 1.500,00" becomes "1500", and an
                // empty field is read as 0.
                String valorEmprestimo = valorField.getText().toString().split(",")[0].replace("R$", "").replace(".", "").trim();

                String mensagemErro = "";
                // Accepted amounts run from 500 to 1.000.000 after the cents are dropped.
                if (Double.parseDouble("0" + valorEmprestimo) < 500)
                {
                    mensagemErro += "O valor mínimo para o empréstimo é de R$ 500,00" + "\n\n";
                }
                if (Double.parseDouble("0" + valorEmprestimo) > (1 * 1000000))
                {
                    mensagemErro += "O valor máximo para o empréstimo é de R$ 1.000.000" + "\n\n";
                }
                if (!mensagemErro.isEmpty())
                {
                    showMessage(mensagemErro);
                }
                else
                {
                    // Reset before mapping so a value from an earlier search never carries over.
                    // This string is used only by onLoansLoaded; onRatesLoaded derives its months
                    // from the spinner position itself.
                    prazoMeses = "";

                    if (spinnerPrazo.getSelectedItemPosition() == 0)
                    {
                        prazoMeses = "12";
                    }
                    else if (spinnerPrazo.getSelectedItemPosition() == 1)
                    {
                        prazoMeses = "24";
                    }
                    else if (spinnerPrazo.getSelectedItemPosition() == 2)
                    {
                        prazoMeses = "36";
                    }
                    else if (spinnerPrazo.getSelectedItemPosition() == 3)
                    {
                        prazoMeses = "48";
                    }

                    // Dismissed by whichever callback delivers the result.
                    progressDialog = ProgressDialog.show(MainActivity.this, "", "Consultando...", true);

                    // Each supported consultation type maps to one rate table name, which is
                    // passed to fetchRates. The comparison is exact, so the intent extra must
                    // match these strings character for character.
                    if(tipoConsulta.equals("Crédito Pessoal - Não Consignado"))
                    {
                        rateFetcher.fetchRates("taxascreditopessoalnaoconsignado");
                    }
                    else if(tipoConsulta.equals("Crédito Pessoal - Consignado Privado"))
                    {
                        rateFetcher.fetchRates("taxascreditopessoalconsignadoprivado");
                    }
                    else if(tipoConsulta.equals("Crédito Pessoal - Consignado Público"))
                    {
                        rateFetcher.fetchRates("taxascreditopessoalconsignadopublico");
                    }
                    else if(tipoConsulta.equals("Crédito Pessoal - Consignado INSS"))
                    {
                        rateFetcher.fetchRates("taxascreditopessoalconsignadoinss");
                    }
                    else if(tipoConsulta.equals("Financiamento Veículo"))
                    {
                        rateFetcher.fetchRates("taxasfinanciamentoveiculo");
                    }

                }


            }
        });

        // Click callbacks only run after onCreate returns, so creating the fetcher here is early
        // enough for the handler above.
        rateFetcher = new RateFetcher(MainActivity.this, this);

    }


    @Override
    public void onDestroy()
    {
        // The banner is released before the activity itself is torn down.
        if (adView != null)
        {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Shows a titled dialog with a single OK button; onRatesLoaded uses it for the no-offers and
     * unavailable cases.
     */
    public void showDialog(String title, String message)
    {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", (dialog, which) -> dialog.dismiss());
        alertDialog.show();
    }

    private void showMessage(String msg)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Atenção");
        builder.setMessage(msg);
        builder.setPositiveButton("Entendi", (dialog, id) -> dialog.dismiss());
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    private void showConnectionError()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Atenção");
        builder.setMessage("Por favor, verifique sua conexão com a internet e tente novamente.");
        builder.setPositiveButton("Entendi", (dialog, id) -> dialog.dismiss());
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    @Override
    public void onLoansLoaded(List<Emprestimo> emprestimos)
    {
        // progressDialog is only assigned in the click handler, so this callback relies on a
        // search having been started first.
        progressDialog.dismiss();
        if (emprestimos != null && !emprestimos.isEmpty())
        {
            // totalParcelas is parsed from prazoMeses, so "36" becomes 36. valorTotal is the field
            // text cut at the decimal comma.
            Intent intent = new Intent(MainActivity.this, ResultadoActivity.class)
                    .putExtra("tipoConsulta", "Resultado Crédito Pessoal")
                    .putExtra("lista", (ArrayList<Emprestimo>) emprestimos)
                    .putExtra("totalParcelas", Integer.valueOf(prazoMeses))
                    .putExtra("valorTotal", valorField.getText().toString().split(",")[0]);
            startActivity(intent);
            MenuActivity.showInterstitialAd(MainActivity.this);
        }
        else
        {
            Toast.makeText(MainActivity.this, "Nenhum empréstimo encontrado.", Toast.LENGTH_LONG).show();
        }
    }
}
