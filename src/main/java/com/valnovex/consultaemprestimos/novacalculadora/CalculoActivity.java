/*
 * Loan calculator screen: the user enters an amount, a rate and a term, then picks Price or SAC
 * and a monthly or yearly rate. The calculate button runs validarEntradas and parses the fields
 * with parseMoeda and parseNumero. It then calls calcularPrice or calcularSac, stores the inputs
 * as a SaveForm and starts ResultadoActivity with the installment list and inputs as extras. The
 * opcao extra from the launching intent picks the title, labels and default method, and it is
 * carried into both the saved record and the result screen.
 */
package com.valnovex.consultaemprestimos.novacalculadora;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.valnovex.consultaemprestimos.GlobalMenuLinks;
import com.valnovex.consultaemprestimos.R;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class CalculoActivity extends AppCompatActivity {
    private TextView ajudaTipo;
    private TextView textoPrazo;
    private EditText valor;
    private EditText juros;
    private EditText tempo;
    private TextView leiaMais;
    private TextView textoValor;
    private Button calcular;
    String opcao;
    private Spinner tipoCalculo;
    private Spinner tipoPrazo;

    /**
     * Price (French) table with a fixed installment; nPeriodos is the number of periods, and juros
     * is a percentage such as 2 for 2%.
     */
    public static ArrayList<Installment> calcularPrice(Double nValor, Double juros, int nPeriodos, String prazo) {
        // Throws NullPointerException if prazo is null; any value other than "ano", in any case,
        // is treated as monthly.
        boolean anual = prazo.toLowerCase().equals("ano");
        double jurosUnitarios = juros / 100;
        if (anual) {
            // A yearly rate becomes the equivalent compound monthly rate, so 12% a year gives
            // 1.12^(1/12) - 1, about 0.949% per period, and each of the nPeriodos is charged that
            // monthly rate.
            jurosUnitarios = Math.pow(1 + jurosUnitarios, (double) 1 / 12) - 1;
            System.out.println("juros unitarios: " + jurosUnitarios);
        }
        Double power = Math.pow(1 + jurosUnitarios, nPeriodos);
        // The fixed payment comes from the annuity formula: with 1000 at 10% over 2 periods, power
        // is 1.21 and the payment is 1000 * 0.121 / 0.21, about 576.19. A zero rate would make
        // power - 1 zero, and validarEntradas rejects a zero rate before the screen calls this.
        Double valorInstallment = nValor * (power * jurosUnitarios / (power - 1));
        ArrayList<Installment> installmentArrayList = new ArrayList<>();
        // nValor is reused as the running balance: each period charges interest on what is left
        // and amortizes the rest of the payment. In the example, period 1 has interest 100,
        // amortization 476.19 and balance 523.81. Period 2 has interest 52.38 and leaves about 0.
        // Each entry gets payment, amortization, interest and balance, in that order.
        for (int i = 1; i <= nPeriodos; i++) {
            Double juroValue = nValor * jurosUnitarios;
            Double amortizacao = valorInstallment - juroValue;
            nValor = nValor - amortizacao;
            installmentArrayList.add(new Installment(valorInstallment, amortizacao, juroValue, nValor));
        }
        for (Installment installment : installmentArrayList) {
            System.out.println(installment.toString());
        }
        return installmentArrayList;
    }

    /**
     * SAC table: the amortization is constant and interest is charged on the shrinking balance, so
     * installments fall each period. juros and prazo are read exactly as in calcularPrice.
     */
    public static ArrayList<Installment> calcularSac(Double nValor, Double juros, int nPeriodos, String prazo) {
        boolean anual = prazo.toLowerCase().equals("ano");
        double jurosUnitarios = juros / 100;
        if (anual) {
            jurosUnitarios = Math.pow(1 + jurosUnitarios, (double) 1 / 12) - 1;
            System.out.println("juros unitarios: " + jurosUnitarios);
        }
        // 1200 over 12 periods amortizes 100 each time; a zero nPeriodos yields an empty list.
        Double amortizacao = nValor / nPeriodos;
        ArrayList<Installment> installmentArrayList = new ArrayList<>();
        for (int i = 1; i <= nPeriodos; i++) {
            // With 1200 at 1% over 12 periods, period 1 pays 12 interest plus 100, that is 112.
            // Period 2 pays 11 plus 100, that is 111, and the last pays 1 plus 100, leaving a
            // balance of 0.
            Double juroValue = nValor * jurosUnitarios;
            Double valorInstallment = juroValue + amortizacao;
            nValor = nValor - amortizacao;
            installmentArrayList.add(new Installment(valorInstallment, amortizacao, juroValue, nValor));
        }
        for (Installment installment : installmentArrayList) {
            System.out.println(installment.toString());
        }
        return installmentArrayList;
    }

    /**
     * Parses with the default locale's currency format, so the text must follow that format. On
     * failure it prints the stack trace and returns 0, which validarEntradas then reports as below
     * the minimum amount.
     */
    public static double parseMoeda(String currency) {
        NumberFormat format = NumberFormat.getCurrencyInstance();
        try {
            return format.parse(currency).doubleValue();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * Shows a dialog with one button that only dismisses it. validarEntradas uses it for each
     * rejected input.
     */
    private void mostrarAlerta(String titulo, String mensagem) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(titulo);
        alertDialog.setMessage(mensagem);
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok),
                (dialog, which) -> dialog.dismiss());
        alertDialog.show();
    }

    /**
     * Formats with the default locale's currency format, the same format parseMoeda reads back.
     */
    public static String formatarMoeda(double value) {
        NumberFormat formatter = NumberFormat.getCurrencyInstance();
        return formatter.format(value);
    }

    /**
     * Formats as currency, then keeps only digits, dots and commas, dropping the symbol and any
     * spacing. In a Brazilian locale, 1234.5 comes out as 1.234,50.
     */
    public static String formatarValorSemSimbolo(double value) {
        NumberFormat formatter = NumberFormat.getCurrencyInstance();
        String moneyString = formatter.format(value);
        return moneyString.replaceAll("[^0-9.,]","");
    }

    /**
     * Uses the default locale's plain number format, so in a Brazilian locale "2,5" parses as 2.5.
     * Unparseable text prints the stack trace and returns 0, which validarEntradas treats like an
     * empty rate.
     */
    public static double parseNumero(String number) {
        NumberFormat format = NumberFormat.getInstance();
        try {
            return format.parse(number).doubleValue();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * Checks the amount, then the term, then the rate, and alerts only on the first failure. It
     * returns true only when the amount parses to at least 1.00, the term's digits form a number
     * above zero, and the rate parses to something other than zero.
     */
    public boolean validarEntradas() {
        if (valor.getText().toString().equals("") || parseMoeda(valor.getText().toString()) < 1.00) {
            mostrarAlerta(getString(R.string.atencao), getString(R.string.valor_minimo));
        } else if (tempo.getText().toString().equals("") || !(Integer.parseInt(tempo.getText().toString().replaceAll("[^0-9]", "")) > 0)) {
            mostrarAlerta(getString(R.string.atencao), getString(R.string.numero_meses_anos_maior_que_zero));
        } else if (juros.getText().toString().equals("") || parseNumero(juros.getText().toString()) == 0) {
            mostrarAlerta(getString(R.string.atencao), getString(R.string.digite_um_valor_para_os_juros));
        } else {
            return true;
        }

        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculo);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPressed();
            }
        });
        ajudaTipo = findViewById(R.id.ajudaTipo);
        textoPrazo = findViewById(R.id.textoPrazo);
        calcular = findViewById(R.id.calcular);
        valor = findViewById(R.id.valor);
        juros = findViewById(R.id.juros);
        tempo = findViewById(R.id.tempo);
        leiaMais = findViewById(R.id.leiaMais);
        // The explanation link and the method help show only when the default locale is exactly
        // pt_BR. In any other locale both views are hidden.
        if(Locale.getDefault().toString().equals("pt_BR")){
            leiaMais.setOnClickListener(v->{
                startActivity(new Intent(this,ExplicacaoActivity.class));
                GlobalMenuLinks.afterNavigation();
            });
        } else {
            leiaMais.setVisibility(View.GONE);
            ajudaTipo.setVisibility(View.GONE);
        }

        // The hints show zero in the same currency and number formats that parseMoeda and
        // parseNumero read.
        valor.setHint(NumberFormat.getCurrencyInstance().format(new BigDecimal("0")));
        valor.addTextChangedListener(new CurrencyTextWatcher(valor));

        juros.setHint(NumberFormat.getInstance().format(new BigDecimal("0")));
        juros.addTextChangedListener(new AmountTextWatcher(juros));

        tipoCalculo = findViewById(R.id.tipocalculo);
        String[] items = new String[]{getString(R.string.price), getString(R.string.sac)};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        tipoCalculo.setAdapter(adapter);

        // opcao is used at once, so the launching intent must carry it. MainActivityCalculadora
        // sends emprestimo, veiculo, imovel or outros, and any other value falls into the generic
        // last branch.
        opcao = getIntent().getStringExtra("opcao");

        if(opcao.equals("emprestimo")){
            textoValor=findViewById(R.id.textoValor);
            textoValor.setText(R.string.valor_a_ser_emprestado);
            ajudaTipo.setText(R.string.o_tipo_price);
            setTitle(getString(R.string.emprestimo_pessoal));
        } else if (opcao.equals("veiculo")){
            ajudaTipo.setText(R.string.o_tipo_price_2);
            setTitle(getString(R.string.financiamento_de_veiculo));
        } else if (opcao.equals("imovel")){
            ajudaTipo.setText(R.string.o_tipo_sac);
            setTitle(getString(R.string.financiamento_de_imovel));
            // Real estate preselects SAC, which is position 1 of items. The other options keep
            // Price at position 0.
            tipoCalculo.setSelection(1);
        } else {
            textoValor=findViewById(R.id.textoValor);
            textoValor.setText(R.string.valor);
            ajudaTipo.setVisibility(View.GONE);
            setTitle(getString(R.string.outras_finalidades));
        }

        tipoPrazo = findViewById(R.id.tipoprazo);
        String[] prazoItems = new String[]{getString(R.string.ao_mes), getString(R.string.ao_ano)};
        ArrayAdapter<String> prazoAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, prazoItems);
        prazoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        tipoPrazo.setAdapter(prazoAdapter);

        calcular.setOnClickListener(v -> {
            if (validarEntradas()) {
                Double valorNumerico = parseMoeda(valor.getText().toString());
                Double jurosNumerico = parseNumero(juros.getText().toString());
                Integer tempoInteiro = Integer.parseInt(tempo.getText().toString());
                // Spinner positions map to fixed strings, so these must match the order of items
                // and prazoItems.
                String codigoPrazo = tipoPrazo.getSelectedItemPosition()==0?"mes":"ano";
                String codigoCalculo = tipoCalculo.getSelectedItemPosition()==0?"price":"sac";
                ArrayList<Installment> installmentArrayList = codigoCalculo.equals("price")?calcularPrice(valorNumerico, jurosNumerico, tempoInteiro, codigoPrazo):calcularSac(valorNumerico, jurosNumerico, tempoInteiro, codigoPrazo);
                // Each valid calculation is saved with the current time before the result screen
                // opens, which is what HistoricoActivity later lists.
                SaveForm saveForm = new SaveForm();
                saveForm.setJuros(jurosNumerico);
                saveForm.setPrazo(codigoPrazo);
                saveForm.setTempo(tempoInteiro);
                saveForm.setTipoCalculo(codigoCalculo);
                saveForm.setValor(valorNumerico);
                saveForm.setData(Calendar.getInstance().getTime());
                saveForm.setOpcao(opcao);
                saveForm.save();
                Intent intent = new Intent(this, ResultadoActivity.class);
                // The list goes as a Serializable ArrayList extra. The rate stays a percentage,
                // and the mes/ano and price/sac codes are the same strings passed to the
                // calculators.
                intent.putExtra("parcelas",installmentArrayList);
                intent.putExtra("valor",valorNumerico);
                intent.putExtra("juros",jurosNumerico);
                intent.putExtra("tipoPrazo",codigoPrazo);
                intent.putExtra("tipoCalculo",codigoCalculo);
                intent.putExtra("opcao",opcao);
                startActivity(intent);
                GlobalMenuLinks.afterNavigation();
            }
        });

    }
}
