/*
 * Checks two loan queries against a local TestServer. The rate query types an amount in cents and
 * picks a term. It then expects the rates page for its query type to be read into one offer per
 * institution, with the installment and total cost computed from the rate. The real-estate query
 * posts the amount, property value and term, and reads its offers from the HTML that comes back.
 * Amounts outside the allowed ranges must be refused with a dialog before any request reaches the
 * server.
 */
package com.valnovex.consultaemprestimos;

import static com.valnovex.consultaemprestimos.SplashAndMenuTest.goOffline;
import static com.valnovex.consultaemprestimos.SplashAndMenuTest.latestDialogMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.valnovex.consultaemprestimos.model.Emprestimo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Rate query (MainActivity + RateFetcher) and real-estate offers (ImobiliarioActivity + LoanOffersFetcher). */
@RunWith(RobolectricTestRunner.class)
public class LoanQueryTest {

    /**
     * The rate table as the rates page serves it: a title row, two header rows, then position,
     * institution, monthly rate and yearly rate in Brazilian notation.
     */
    private static final String RATES = "<table>"
            + "<tr><th>Taxas de juros</th></tr>"
            + "<tr><td>Posição</td><td>Instituição</td><td>% a.m.</td><td>% a.a.</td></tr>"
            + "<tr><td></td><td></td><td>mês</td><td>ano</td></tr>"
            + "<tr><td>1</td><td>BANCO A</td><td>2,00</td><td>26,82</td></tr>"
            + "<tr><td>2</td><td>BANCO B</td><td>1,50</td><td>1.234,56</td></tr></table>";

    /**
     * Two offer rows: description holds the institution and product, value holds the installment
     * and a redirect link whose u parameter is the lender's address, and cft holds the total cost.
     */
    private static final String OFFERS = "<div class=\"results-table-row prestamos\">"
            + "<div class=\"description\">Banco Azul - Crédito Imobiliário</div>"
            + "<div class=\"value\">R$ 1.234,56<a href=\"https://go.example/?u=https%3a%2f%2fbancoazul.example%2fimovel\">Ver</a></div>"
            + "<div class=\"cft\">9,50% a.a.</div></div>"
            + "<div class=\"results-table-row prestamos\">"
            + "<div class=\"description\">Citibank - Crédito Auto Caixa</div>"
            + "<div class=\"value\">R$ 990,00<a href=\"https://go.example/?u=https%3a%2f%2fciti.example%2f\">Ver</a></div>"
            + "<div class=\"cft\">12,00% a.a.</div></div>";

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
        // as the splash writes it: the second entry is the rates folder and the offers address
        new SettingsStore(RuntimeEnvironment.getApplication()).putStringList("var", new ArrayList<>(Arrays.asList(server.url("/json"), server.url("/tx/"))));
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Opens a personal-credit query, types the raw digits, selects a term and presses consult; per
     * the tests below, term index 0 gives 12 installments and index 1 gives 24.
     */
    private static MainActivity rateQuery(String typed, int term) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("tipoConsulta", "Crédito Pessoal - Não Consignado")).setup().get();
        ((EditText) activity.findViewById(R.id.edtvalor)).setText(typed);
        ((Spinner) activity.findViewById(R.id.spnprazo)).setSelection(term);
        activity.findViewById(R.id.btnconsultar).performClick();
        return activity;
    }

    private static Intent waitForNext(Activity activity) {
        // The fetch runs asynchronously, so this waits until a started activity is queued, then
        // takes it.
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String plain(String money) {
        // The pt-BR currency format puts a non-breaking space after R$; plain turns it into an
        // ordinary space so it compares with the literals.
        return money.replace('\u00a0', ' ');
    }

    @Test
    public void rateQueryEstimatesOneOfferPerInstitution() {
        server.page("/tx/taxascreditopessoalnaoconsignado.html", RATES);
        MainActivity activity = rateQuery("1000000", 1);
        // The field's mask reads typed digits as cents: 1000000 becomes R$ 10.000,00.
        assertEquals("R$ 10.000,00", ((EditText) activity.findViewById(R.id.edtvalor)).getText().toString());

        Intent results = waitForNext(activity);
        assertEquals(ResultadoActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("Crédito Pessoal - Não Consignado", results.getStringExtra("tipoConsulta"));
        assertEquals(24, results.getIntExtra("totalParcelas", 0));
        assertEquals("R$ 10.000,00", results.getStringExtra("valorTotal"));
        List<Emprestimo> offers = (List<Emprestimo>) results.getSerializableExtra("lista");
        assertEquals(2, offers.size());
        assertEquals("BANCO A", offers.get(0).getCompanhia());
        // 2% a month compounded over 24 months: 10000 / 24 x 1.02^24
        assertEquals("R$ 670,18", plain(offers.get(0).getParcela()));
        // The total cost is the compounded rate minus one: 1.02^24 ≈ 1.6084, which gives 60,84%.
        assertEquals("60,84%", offers.get(0).getCtf());
    }

    @Test
    public void oneYearTermUsesTheAnnualRateReadAsBrazilianNumber() {
        server.page("/tx/taxascreditopessoalnaoconsignado.html", RATES);
        Intent results = waitForNext(rateQuery("1000000", 0));
        List<Emprestimo> offers = (List<Emprestimo>) results.getSerializableExtra("lista");
        // With a 12-month term, the yearly rate is applied once: 10000 / 12 × 1.2682 ≈ 833.33 ×
        // 1.2682 = 1056.83.
        assertEquals("R$ 1.056,83", plain(offers.get(0).getParcela()));
        // "1.234,56" loses its thousands dot and keeps its comma as the decimal sign, which gives
        // 1234,56%.
        assertEquals("1234,56%", offers.get(1).getCtf());
        assertEquals(12, results.getIntExtra("totalParcelas", 0));
    }

    @Test
    public void amountsOutsideTheRangeAreRefusedBeforeAnyFetch() {
        rateQuery("100", 0);
        // Typed 100 is R$ 1,00, under the 500 minimum; typed 200000000 is R$ 2.000.000,00, over
        // the 1.000.000 maximum.
        assertEquals("O valor mínimo para o empréstimo é de R$ 500,00\n\n", latestDialogMessage());
        rateQuery("200000000", 0);
        assertEquals("O valor máximo para o empréstimo é de R$ 1.000.000\n\n", latestDialogMessage());

        ImobiliarioActivity activity = Robolectric.buildActivity(ImobiliarioActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edtvalor)).setText("1000000");
        ((EditText) activity.findViewById(R.id.edtvalorimovel)).setText("3000000000");
        activity.findViewById(R.id.btnconsultar).performClick();
        // Both limits are checked and their messages joined: 10.000 is under the 20.000 minimum,
        // and a property of 30.000.000 is over 2.000.000.
        assertEquals("O valor mínimo para o empréstimo é de R$ 20.000\n\nO valor máximo do imóvel é de R$ 2.000.000\n\n", latestDialogMessage());
        // an amount left empty, and one too large for an int
        Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("tipoConsulta", "Financiamento Veículo")).setup().get()
                .findViewById(R.id.btnconsultar).performClick();
        // An empty amount counts as below the minimum instead of failing to parse.
        assertEquals("O valor mínimo para o empréstimo é de R$ 500,00\n\n", latestDialogMessage());
        activity = Robolectric.buildActivity(ImobiliarioActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edtvalorimovel)).setText("300000000000");
        activity.findViewById(R.id.btnconsultar).performClick();
        // With the amount empty and a property value that overflows an int, the same two messages
        // appear.
        assertEquals("O valor mínimo para o empréstimo é de R$ 20.000\n\nO valor máximo do imóvel é de R$ 2.000.000\n\n", latestDialogMessage());
        // None of the refused queries reached the server.
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void offlineShowsTheConnectionDialogAndFailedFetchSaysUnavailable() {
        MainActivity activity = rateQuery("1000000", 1);
        // No page is registered at the rates address, so the fetch fails and the unavailable
        // dialog appears.
        TestServer.waitFor(() -> latestIsTitled("Consulta Indisponível"));
        assertEquals("Tente novamente mais tarde.", latestDialogMessage());
        assertNull(shadowOf(activity).getNextStartedActivity());

        goOffline();
        rateQuery("1000000", 1);
        assertEquals("Por favor, verifique sua conexão com a internet e tente novamente.", latestDialogMessage());
    }

    private static boolean latestIsTitled(String title) {
        // Reads the title from the AppCompat alert's title view; a dialog without one counts as
        // not matching.
        TextView view = ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle);
        return view != null && title.contentEquals(view.getText());
    }

    @Test
    public void realEstateOffersArePostedAndReadFromThePage() {
        // The offers are served at the offers address itself, /tx/, which is where the query
        // posts.
        server.page("/tx/", OFFERS);
        ImobiliarioActivity activity = Robolectric.buildActivity(ImobiliarioActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edtvalor)).setText("5000000");
        ((EditText) activity.findViewById(R.id.edtvalorimovel)).setText("20000000");
        ((Spinner) activity.findViewById(R.id.spnprazo)).setSelection(2);
        activity.findViewById(R.id.btnconsultar).performClick();

        Intent results = waitForNext(activity);
        String post = server.requests.get(0);
        // The form fields carry whole reais: typed 5000000 and 20000000 become 50000 and 200000,
        // and spinner entry 2 is 240 months.
        assertTrue(post, post.startsWith("POST /tx/ ") && post.contains("amount=50000") && post.contains("houseValue=200000") && post.contains("term=240"));
        assertEquals("Resultado Crédito Imobiliário", results.getStringExtra("tipoConsulta"));
        assertEquals(240, results.getIntExtra("totalParcelas", 0));
        // The real-estate total is formatted without cents.
        assertEquals("R$ 50.000", results.getStringExtra("valorTotal"));
        List<Emprestimo> offers = (List<Emprestimo>) results.getSerializableExtra("lista");
        // The institution is the part of the description before the dash, upper-cased.
        assertEquals("BANCO AZUL", offers.get(0).getCompanhia());
        assertEquals("R$ 1.234,56", offers.get(0).getParcela());
        assertEquals("9,50% a.a.", offers.get(0).getCtf());
        // The access link is the decoded u parameter, cut to its scheme and host.
        assertTrue(offers.get(0).toString().contains("linkAcesso='https://bancoazul.example'"));
        // a Caixa offer listed under Citibank is relabelled
        assertEquals("CAIXA", offers.get(1).getCompanhia());

        // the real-estate results screen opens with what it was handed
        ResultadoActivity screen = Robolectric.buildActivity(ResultadoActivity.class, results).setup().get();
        assertEquals("Resultado Crédito Imobiliário", ((TextView) screen.findViewById(R.id.txtTipoEmprestimo)).getText().toString());
    }

    @Test
    public void pageWithoutOffersSaysNoneFound() {
        server.page("/tx/", "<p>nada</p>");
        ImobiliarioActivity activity = Robolectric.buildActivity(ImobiliarioActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edtvalor)).setText("5000000");
        ((EditText) activity.findViewById(R.id.edtvalorimovel)).setText("20000000");
        activity.findViewById(R.id.btnconsultar).performClick();
        TestServer.waitFor(() -> ShadowToast.getLatestToast() != null);
        // A page without offer rows gives a toast and no results screen.
        assertEquals("Nenhum empréstimo encontrado.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
