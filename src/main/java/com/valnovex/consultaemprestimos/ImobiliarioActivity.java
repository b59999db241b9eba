/*
 * Runs the real-estate loan request screen. The user enters a loan value and a property value in
 * currency-masked fields and picks a term. The button checks connectivity, strips the formatting,
 * and checks both values against fixed limits. If all limits pass, it converts the term to months,
 * shows a blocking progress dialog and asks LoanOffersFetcher for offers. The activity passes
 * itself to the fetcher as its LoansListener, and onLoansLoaded handles the result. That callback
 * relies on progressDialog and prazoMeses having been set by the click that started the search.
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

import com.valnovex.consultaemprestimos.callback.LoansListener;
import com.valnovex.consultaemprestimos.model.Emprestimo;
import com.valnovex.consultaemprestimos.task.LoanOffersFetcher;

import java.util.ArrayList;
import java.util.List;

import br.com.concretesolutions.canarinho.watcher.ValorMonetarioWatcher;

public class ImobiliarioActivity extends AppCompatActivity implements LoansListener
{
    /**
     * Prazo selecionado, em meses
     */
    private String prazoMeses = "";
    private EditText valorField, imovelField;
    private Spinner spinnerPrazo;
    private LoanOffersFetcher loanFetcher;
    /**
     * Order matters: the click handler maps spinner positions 0 to 3 onto 60, 120, 240 and 360
     * months, so reordering or adding entries here means changing that mapping too.
     */
    private String[] prazoOptions = {"5 anos", "10 anos", "20 anos", "30 anos"};
    /**
     * Assigned on every search and dismissed in onLoansLoaded.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imobiliario);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        // Created once and reused for every search, with this activity as both the context and the
        // listener that receives the offers.
        loanFetcher = new LoanOffersFetcher(ImobiliarioActivity.this, ImobiliarioActivity.this);

        valorField = findViewById(R.id.edtvalor);
        // Each field gets its own ValorMonetarioWatcher.Builder, set up the same way, and attaches the text watcher
        // from build().
        ValorMonetarioWatcher.Builder valorWatcher = new ValorMonetarioWatcher.Builder();
        valorWatcher.comSimboloReal();
        valorWatcher.comMantemZerosAoLimpar();
        valorField.addTextChangedListener(valorWatcher.build());

        imovelField = findViewById(R.id.edtvalorimovel);
        ValorMonetarioWatcher.Builder imovelWatcher = new ValorMonetarioWatcher.Builder();
        imovelWatcher.comSimboloReal();
        imovelWatcher.comMantemZerosAoLimpar();
        imovelField.addTextChangedListener(imovelWatcher.build());

        spinnerPrazo = findViewById(R.id.spnprazo);
        ArrayAdapter<String> adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, prazoOptions);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerPrazo.setAdapter(adapter);


        Button btnConsultar = findViewById(R.id.btnconsultar);
        btnConsultar.setOnClickListener(v ->
        {
            if (!NetworkUtils.isConnected(ImobiliarioActivity.this))
            {
                showConnectionError();
            }
            else
            {
                // Keeps only the part before the decimal comma, then drops the symbol and the
                // thousands dots, so "R$ 250.000,00" becomes "250000" and cents are ignored.
                String valorEmprestimo = valorField.getText().toString().split(",")[0].replace("R$", "").replace(".", "").trim();
                String valorImovel = imovelField.getText().toString().split(",")[0].replace("R$", "").replace(".", "").trim();

                // Messages accumulate so every broken limit is shown in one dialog; a loan of
                // 10.000 with a property of 3.000.000 produces two messages.
                String mensagemErro = "";
                // The "0" in front reads an empty field as 0, and a double holds values of any
                // length, so neither throws.
                if (Double.parseDouble("0" + valorEmprestimo) < 20000)
                {
                    mensagemErro += "O valor mínimo para o empréstimo é de R$ 20.000" + "\n\n";
                }
                if (Double.parseDouble("0" + valorEmprestimo) > 1000000)
                {
                    mensagemErro += "O valor máximo para o empréstimo é de R$ 1.000.000" + "\n\n";
                }
                if (Double.parseDouble("0" + valorImovel) < 50000)
                {
                    mensagemErro += "O valor mínimo do imóvel é de R$ 50.000" + "\n\n";
                }
                if (Double.parseDouble("0" + valorImovel) > 2000000)
                {
                    mensagemErro += "O valor máximo do imóvel é de R$ 2.000.000" + "\n\n";
                }

                if (!mensagemErro.isEmpty())
                {
                    showMessage(mensagemErro);
                }
                else
                {
                    // Reset before mapping so a value from an earlier search never carries over;
                    // each option is its years times 12.
                    prazoMeses = "";

                    if (spinnerPrazo.getSelectedItemPosition() == 0)
                    {
                        prazoMeses = "60";
                    }
                    else if (spinnerPrazo.getSelectedItemPosition() == 1)
                    {
                        prazoMeses = "120";
                    }
                    else if (spinnerPrazo.getSelectedItemPosition() == 2)
                    {
                        prazoMeses = "240";
                    }
                    else if (spinnerPrazo.getSelectedItemPosition() == 3)
                    {
                        prazoMeses = "360";
                    }

                    // Not cancelable, so the user cannot start a second search while one is
                    // pending; only onLoansLoaded dismisses it.
                    progressDialog = ProgressDialog.show(ImobiliarioActivity.this, "", "Aguarde...", true);
                    progressDialog.setCancelable(false);
                    // Sends the cleaned digit strings, not the formatted field text, together with
                    // the term in months.
                    loanFetcher.startHouseLoanSearch(valorEmprestimo, valorImovel, prazoMeses);

                }

            }
        });
    }



    /**
     * Shows the combined validation messages built in the click handler.
     */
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
            // totalParcelas is parsed back from prazoMeses, so "240" becomes 240. valorTotal is
            // the field text cut at the comma, such as "R$ 250.000".
            Intent intent = new Intent(ImobiliarioActivity.this, ResultadoActivity.class)
                    .putExtra("tipoConsulta", "Resultado Crédito Imobiliário")
                    .putExtra("lista", (ArrayList<Emprestimo>) emprestimos)
                    .putExtra("totalParcelas", Integer.valueOf(prazoMeses))
                    .putExtra("valorTotal", valorField.getText().toString().split(",")[0]);
            startActivity(intent);
            // The interstitial is requested after the result screen has been launched.
            MenuActivity.showInterstitialAd(ImobiliarioActivity.this);
        }
        else
        {
            Toast.makeText(ImobiliarioActivity.this, "Nenhum empréstimo encontrado.", Toast.LENGTH_LONG).show();
        }
    }
}
