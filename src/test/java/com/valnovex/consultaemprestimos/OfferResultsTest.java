/*
 * Robolectric tests of the loan-offer results screen, ResultadoActivity, built from an Intent that
 * carries a list of Emprestimo offers. They check that only five offers are listed until the user
 * answers the "is the app helping" survey or the stored "avaliou_lista" flag is true. They also
 * check that answering yes and rating stores that flag and opens the market page, that the details
 * dialog shows the derived interest and total, and that the explanation link opens
 * RespostaActivity but is hidden for vehicle financing. The results helper builds each screen,
 * shown reads the list's adapter and answerSurvey drives the survey dialog.
 */
package com.valnovex.consultaemprestimos;

import static com.valnovex.consultaemprestimos.SplashAndMenuTest.latestDialogMessage;
import static com.valnovex.consultaemprestimos.SplashAndMenuTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.valnovex.consultaemprestimos.model.Emprestimo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class OfferResultsTest {

    /**
     * Builds count offers named "BANCO 1" to "BANCO n", each with an installment of R$ 100,00, and
     * sends them with a loaned total of R$ 1.000,00 over 12 installments; 12 × 100 = 1200 is the
     * figure the details test expects.
     */
    private static ResultadoActivity results(int count, String tipo) {
        ArrayList<Emprestimo> offers = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            Emprestimo offer = new Emprestimo();
            offer.setCompanhia("BANCO " + i);
            offer.setDescricao("Oferta " + i);
            offer.setParcela("R$ 100,00");
            offer.setObservacao("Consulte a instituição");
            offer.setCtf("10,00%");
            offers.add(offer);
        }
        Intent intent = new Intent().putExtra("lista", offers).putExtra("valorTotal", "R$ 1.000,00")
                .putExtra("totalParcelas", 12).putExtra("tipoConsulta", tipo);
        ResultadoActivity activity = Robolectric.buildActivity(ResultadoActivity.class, intent).setup().get();
        // Idling the main looper runs work the activity posted during setup, so the list and
        // button state are final before any assertion.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Reads the adapter's item count rather than laid-out children, so the result does not depend
     * on how many rows fit on screen.
     */
    private static int shown(ResultadoActivity activity) {
        return ((RecyclerView) activity.findViewById(R.id.recycleview)).getAdapter().getItemCount();
    }

    private static void answerSurvey(ResultadoActivity activity, int button) {
        activity.findViewById(R.id.btnVerMaisOpcoes).performClick();
        AlertDialog survey = (AlertDialog) ShadowDialog.getLatestDialog();
        // The message is checked before clicking, so a different dialog raised by the button fails
        // here instead of being answered.
        assertEquals("O App está te ajudando?", latestDialogMessage());
        survey.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstFiveUntilRatedAndSurveyNoShowsAll() {
        ResultadoActivity activity = results(7, "Crédito Pessoal - Não Consignado");
        assertEquals(5, shown(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnVerMaisOpcoes).getVisibility());

        answerSurvey(activity, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(7, shown(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.btnVerMaisOpcoes).getVisibility());

        // Three offers are under the limit of five, so all of them show without any survey answer.
        assertEquals(3, shown(results(3, "Financiamento Veículo")));
        // The flag is written before the next screen is built, so that screen reads it at creation
        // and lists all seven offers.
        new SettingsStore(RuntimeEnvironment.getApplication()).putBooleanPref("avaliou_lista", true);
        assertEquals(7, shown(results(7, "Financiamento Veículo")));
    }

    @Test
    public void surveyYesOpensTheRatingModalWhichRatesAndShowsAll() {
        ResultadoActivity activity = results(7, "Crédito Pessoal - Não Consignado");
        answerSurvey(activity, DialogInterface.BUTTON_POSITIVE);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnAvaliarAgora).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(new SettingsStore(activity).getBooleanPref("avaliou_lista"));
        assertEquals("market://details?id=com.valnovex.consultaemprestimos", next(activity).getDataString());
        assertEquals(7, shown(activity));
    }

    @Test
    public void offerDetailsShowInstallmentsInterestAndTotal() {
        ResultadoActivity activity = results(1, "Crédito Pessoal - Não Consignado");
        RecyclerView list = activity.findViewById(R.id.recycleview);
        list.getChildAt(0).findViewById(R.id.btnDetalhes).performClick();
        // Replaces non-breaking spaces with plain ones, since currency formatting can put one
        // after "R$", letting the expected strings use ordinary spaces.
        String details = latestDialogMessage().replace('\u00a0', ' ');
        assertTrue(details, details.contains("Valor Parcela: R$ 100,00\n\nQtd Parcelas: 12\n\nValor Emprestado: R$ 1.000,00"));
        // Interest is derived as 12 × R$ 100,00 − R$ 1.000,00 = R$ 200,00, and the total paid is
        // 12 × R$ 100,00 = R$ 1.200,00.
        assertTrue(details, details.contains("Valor do juros: R$ 200,00\n\nValor total que você pagará: R$ 1.200,00"));
        assertTrue(details, details.contains("CET: 10,00%"));
    }

    @Test
    public void explanationLinkOpensTheAnswerAndIsHiddenForVehicles() {
        ResultadoActivity activity = results(2, "Crédito Pessoal - Não Consignado");
        activity.findViewById(R.id.txtDuvida).performClick();
        Intent answer = next(activity);
        assertEquals(RespostaActivity.class.getName(), answer.getComponent().getClassName());
        assertEquals("O que é Crédito Pessoal - Não Consignado?", answer.getStringExtra("pergunta"));
        assertEquals(activity.getString(R.string.emprestimoNaoconsignadoDuvida), answer.getStringExtra("resposta"));

        // Vehicle financing gets no explanation link, so the view is GONE rather than merely
        // empty.
        assertEquals(View.GONE, results(2, "Financiamento Veículo").findViewById(R.id.txtDuvida).getVisibility());
    }
}
