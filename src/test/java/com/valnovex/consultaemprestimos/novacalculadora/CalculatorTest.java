/*
 * Robolectric tests of the loan calculator: the kind menu, input formatting and validation in
 * CalculoActivity, saving each calculation as a Sugar ORM SaveForm record, the Price and SAC
 * schedules, the result screen with its charts, sharing, table and rating prompt, the history
 * list, and the explanation page. Most tests run with the US default locale, so fields format as
 * "$1,000.00"; one test switches to pt-BR through a qualifier. The calculation, fill and saved
 * helpers build screens and records, and tearDown undoes the ORM and locale state that tests leave
 * behind.
 */
package com.valnovex.consultaemprestimos.novacalculadora;

import static com.valnovex.consultaemprestimos.SplashAndMenuTest.latestDialogMessage;
import static com.valnovex.consultaemprestimos.SplashAndMenuTest.next;
import static com.valnovex.consultaemprestimos.SplashAndMenuTest.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.codemybrainsout.ratingdialog.RatingDialog;
import com.github.mikephil.charting.charts.LineChart;
import com.orm.SugarContext;
import com.valnovex.consultaemprestimos.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Calculator menu, calculation, result, detailed table, history and explanation page. */
@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {

    @After
    public void tearDown() {
        // Closes the ORM context after each test; restoring the US default locale undoes the pt-BR
        // default set by the explanation test.
        SugarContext.terminate();
        Locale.setDefault(Locale.US);
    }

    private static CalculoActivity calculation(String opcao) {
        return Robolectric.buildActivity(CalculoActivity.class, new Intent().putExtra("opcao", opcao)).setup().get();
    }

    /**
     * Values are typed as digit strings with two implied decimals, so "100000" becomes 1,000.00
     * and "200" becomes 2.00.
     */
    private static void fill(CalculoActivity activity, String value, String rate, String term) {
        ((EditText) activity.findViewById(R.id.valor)).setText(value);
        ((EditText) activity.findViewById(R.id.juros)).setText(rate);
        ((EditText) activity.findViewById(R.id.tempo)).setText(term);
        activity.findViewById(R.id.calcular).performClick();
    }

    /** Each key goes in at the field's cursor, as a keyboard puts it. */
    private static void type(EditText field, String keys) {
        for (char key : keys.toCharArray()) {
            // The cursor is read again for each key, so insertion follows any move the field makes
            // while it reformats.
            field.getText().insert(field.getSelectionStart(), String.valueOf(key));
        }
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Rate and term are fixed at 1% over 10 months; only value, kind and option vary, which the
     * history test relies on for "em 10 meses" and 10 installments.
     */
    public static SaveForm saved(double value, String kind, String opcao) {
        SaveForm form = new SaveForm();
        form.setValor(value);
        form.setJuros(1.0);
        form.setTempo(10);
        form.setPrazo("mes");
        form.setTipoCalculo(kind);
        form.setOpcao(opcao);
        form.setData(new Date());
        form.save();
        return form;
    }

    @Test
    public void calculatorMenuOpensEachKindAndTheHistory() {
        MainActivityCalculadora menu = Robolectric.buildActivity(MainActivityCalculadora.class).setup().get();
        int[] tiles = {R.id.emprestimo, R.id.veiculo, R.id.imovel, R.id.outros};
        String[] kinds = {"emprestimo", "veiculo", "imovel", "outros"};
        for (int i = 0; i < tiles.length; i++) {
            menu.findViewById(tiles[i]).performClick();
            Intent opened = next(menu);
            assertEquals(CalculoActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(kinds[i], opened.getStringExtra("opcao"));
        }
        menu.findViewById(R.id.historico).performClick();
        assertEquals(HistoricoActivity.class.getName(), nextScreen(menu));
    }

    @Test
    public void calculationIsSavedAndOpensItsResult() {
        CalculoActivity activity = calculation("emprestimo");
        // This is R$ 1000 at 2% over 12 months; under Price, 20 / (1 − 1.02^−12) ≈ 94.56 per
        // installment, as checked below.
        fill(activity, "100000", "200", "12");
        assertEquals("$1,000.00", text(activity, R.id.valor));
        assertEquals("2.00", text(activity, R.id.juros));

        List<SaveForm> history = SaveForm.listAll(SaveForm.class);
        assertEquals(1, history.size());
        assertEquals(1000.0, history.get(0).getValor(), 0.001);
        // A loan calculation with no kind chosen is saved as Price over months.
        assertEquals("price", history.get(0).getTipoCalculo());
        assertEquals("mes", history.get(0).getPrazo());
        assertEquals("emprestimo", history.get(0).getOpcao());

        Intent result = next(activity);
        assertEquals(ResultadoActivity.class.getName(), result.getComponent().getClassName());
        ArrayList<Installment> installments = (ArrayList<Installment>) result.getSerializableExtra("parcelas");
        assertEquals(12, installments.size());
        assertEquals(94.56, installments.get(0).getInstallmentValue(), 0.005);
    }

    @Test
    @Config(qualifiers = "pt-rBR")
    public void amountAndRateTypedKeyByKeyAreTheOnesCalculatedAndSaved() {
        CalculoActivity activity = calculation("emprestimo");
        type(activity.findViewById(R.id.valor), "1850000");
        type(activity.findViewById(R.id.juros), "123456");
        // The expected text is built with the platform's pt-BR currency format, so its spacing
        // matches the field without being written out.
        assertEquals(NumberFormat.getCurrencyInstance().format(18500), text(activity, R.id.valor));
        // Six typed digits make 1.234,56 in pt-BR grouping, which is saved as 1234.56.
        assertEquals("1.234,56", text(activity, R.id.juros));

        ((EditText) activity.findViewById(R.id.tempo)).setText("12");
        activity.findViewById(R.id.calcular).performClick();
        SaveForm saved = SaveForm.listAll(SaveForm.class).get(0);
        assertEquals(18500.0, saved.getValor(), 0.001);
        assertEquals(1234.56, saved.getJuros(), 1e-9);
        assertEquals(18500.0, next(activity).getDoubleExtra("valor", 0), 0.001);
    }

    @Test
    public void realEstateDefaultsToSacAndChecksShowTheFirstFailingRule() {
        CalculoActivity activity = calculation("imovel");
        // The real-estate option preselects the second entry, which the test name calls SAC.
        assertEquals(1, ((Spinner) activity.findViewById(R.id.tipocalculo)).getSelectedItemPosition());

        // Checks run in a fixed order: minimum amount first, then a term above zero, then a
        // present rate; each call below fixes one rule to reach the next.
        fill(activity, "", "", "");
        assertEquals(activity.getString(R.string.valor_minimo), latestDialogMessage());
        fill(activity, "100000", "", "0");
        assertEquals(activity.getString(R.string.numero_meses_anos_maior_que_zero), latestDialogMessage());
        fill(activity, "100000", "", "12");
        assertEquals(activity.getString(R.string.digite_um_valor_para_os_juros), latestDialogMessage());
        // fields left with no digits read as zero
        fill(activity, "$", ",", "12");
        assertEquals("$0.00", text(activity, R.id.valor));
        assertEquals("0.00", text(activity, R.id.juros));
        assertEquals(activity.getString(R.string.valor_minimo), latestDialogMessage());
        // No failed validation saves a record.
        assertTrue(SaveForm.listAll(SaveForm.class).isEmpty());
    }

    @Test
    public void priceKeepsTheInstallmentAndSacTheAmortizationBothEndingAtZero() {
        List<Installment> price = CalculoActivity.calcularPrice(1000.0, 2.0, 12, "mes");
        List<Installment> sac = CalculoActivity.calcularSac(1000.0, 2.0, 12, "mes");
        for (int i = 0; i < 12; i++) {
            // Price keeps every installment equal, while SAC amortizes 1000 / 12 ≈ 83.33 each
            // month.
            assertEquals(price.get(0).getInstallmentValue(), price.get(i).getInstallmentValue(), 1e-9);
            assertEquals(1000.0 / 12, sac.get(i).getAmortization(), 1e-9);
        }
        // The first SAC interest is 2% of the full 1000, which is 20, and installments fall as the
        // balance shrinks.
        assertEquals(20.0, sac.get(0).getInterest(), 1e-9);
        assertTrue(sac.get(11).getInstallmentValue() < sac.get(0).getInstallmentValue());
        assertEquals(0.0, price.get(11).getOutstandingBalance(), 1e-6);
        assertEquals(0.0, sac.get(11).getOutstandingBalance(), 1e-6);

        // 12% a year is its compound monthly equivalent, 1.12^(1/12) - 1
        double monthly = Math.pow(1.12, 1.0 / 12) - 1;
        assertEquals(1000 * monthly, CalculoActivity.calcularPrice(1000.0, 12.0, 12, "ano").get(0).getInterest(), 1e-9);
        // "ano" and "ANO" give the same result, so the term unit is matched without regard to
        // case.
        assertEquals(1000 * monthly, CalculoActivity.calcularSac(1000.0, 12.0, 12, "ANO").get(0).getInterest(), 1e-9);
    }

    @Test
    public void resultShowsTotalsChartsSharesAndOpensTheTable() {
        CalculoActivity calculation = calculation("veiculo");
        // R$ 1200 at 1% over 12 months as a vehicle loan, which labels the amount as financed
        // rather than loaned.
        fill(calculation, "120000", "100", "12");
        ResultadoActivity result = Robolectric.buildActivity(ResultadoActivity.class, next(calculation)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(calculation.getString(R.string.valor_financiado), text(result, R.id.valorEmprestadoTexto));
        assertEquals("$1,200.00", text(result, R.id.valorEmprestado));
        assertEquals("12", text(result, R.id.nParcelas));
        assertEquals("1.00 ao mês", text(result, R.id.juros));
        List<Installment> expected = CalculoActivity.calcularPrice(1200.0, 1.0, 12, "mes");
        assertEquals(CalculoActivity.formatarMoeda(expected.get(0).getInstallmentValue()), text(result, R.id.valorParcela));
        // The total shown is the Price installment times the 12 installments.
        assertEquals(CalculoActivity.formatarMoeda(expected.get(0).getInstallmentValue() * 12), text(result, R.id.valorFinal));
        for (int chart : new int[]{R.id.chart_parcela, R.id.chart_amortizacao, R.id.chart_juros, R.id.chart_saldodevedor}) {
            // Each of the four charts has one point per installment.
            assertEquals(12, ((LineChart) result.findViewById(chart)).getData().getDataSet().getEntries().size());
        }

        result.findViewById(R.id.compartilhar).performClick();
        Intent chooser = next(result);
        // The share intent is wrapped in a chooser, and its image Uri comes from the app's
        // file-provider authority.
        Uri image = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.valnovex.consultaemprestimos.provider", image.getAuthority());

        result.findViewById(R.id.resultadoDetalhado).performClick();
        ResultadoCompletoActivity table = Robolectric.buildActivity(ResultadoCompletoActivity.class, next(result)).setup().get();
        assertEquals(text(result, R.id.valorFinal), text(table, R.id.valorFinal));
        // One header row plus one row per installment.
        assertEquals(1 + 12, ((TableLayout) table.findViewById(R.id.tabela)).getChildCount());

        // The first back press shows the rating dialog and keeps the screen open; the second one
        // finishes it.
        result.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RatingDialog);
        assertFalse(result.isFinishing());
        result.onBackPressed();
        assertTrue(result.isFinishing());
    }

    @Test
    public void historyShowsTheThirtyNewestWithTheirIconsReopensAndDeletes() {
        for (int i = 1; i <= 32; i++) {
            // Records 1–16 are loans and 17–32 are real estate, with values of 1000 × i.
            saved(i * 1000, "sac", i <= 16 ? "emprestimo" : "imovel");
        }
        HistoricoActivity activity = Robolectric.buildActivity(HistoricoActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.listaHistorico);
        // Giving the list a fixed size lets it create and bind rows without a real window.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(30, list.getAdapter().getItemCount());
        // scrolled down, the rebound rows show their own kind's icon: the 16 newest are imovel
        for (int step = 0; step < 30; step++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                // Newest first, positions 0–15 hold records 32 down to 17, all real estate, and
                // only those rows have an icon drawable.
                boolean imovel = list.getChildAdapterPosition(row) < 16;
                assertEquals(imovel, ((ImageView) row.findViewById(R.id.opcao)).getDrawable() != null);
            }
            list.scrollBy(0, 100);
        }
        // Scrolls far past the top so the first child is the newest record, R$ 32000.
        list.scrollBy(0, -100000);
        View newest = list.getChildAt(0);
        assertEquals(CalculoActivity.formatarMoeda(32000) + " em 10 meses", ((TextView) newest.findViewById(R.id.nome)).getText().toString());

        newest.findViewById(R.id.botao).performClick();
        Intent reopened = next(activity);
        assertEquals(ResultadoActivity.class.getName(), reopened.getComponent().getClassName());
        assertEquals(32000.0, reopened.getDoubleExtra("valor", 0), 0.001);
        assertEquals(10, ((ArrayList<?>) reopened.getSerializableExtra("parcelas")).size());

        newest.findViewById(R.id.deletar).performClick();
        // Deleting removes one row from the 30 shown and one of the 32 stored records.
        assertEquals(29, list.getAdapter().getItemCount());
        assertEquals(31, SaveForm.count(SaveForm.class));
    }

    @Test
    public void emptyHistorySaysSoAndDeletingTheLastClosesIt() {
        HistoricoActivity empty = Robolectric.buildActivity(HistoricoActivity.class).setup().get();
        // With no records, the empty-state view is visible.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.vazio).getVisibility());

        saved(5000, "price", "imovel");
        HistoricoActivity one = Robolectric.buildActivity(HistoricoActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) one.findViewById(R.id.listaHistorico)).getChildAt(0).findViewById(R.id.deletar).performClick();
        assertEquals(0, SaveForm.count(SaveForm.class));
        // Deleting the only record also closes the history screen.
        assertTrue(one.isFinishing());
    }

    @Test
    public void explanationIsOfferedOnlyInBrazilianPortuguese() {
        assertEquals(View.GONE, calculation("emprestimo").findViewById(R.id.leiaMais).getVisibility());

        // Visibility follows the JVM default locale, which is set here instead of through a
        // resource qualifier.
        Locale.setDefault(new Locale("pt", "BR"));
        CalculoActivity activity = calculation("emprestimo");
        activity.findViewById(R.id.leiaMais).performClick();
        ExplicacaoActivity page = Robolectric.buildActivity(ExplicacaoActivity.class, next(activity)).setup().get();
        assertEquals("https://calculadora.example/pricesac.html", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
