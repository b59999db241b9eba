/*
 * Checks the lenders screen that the splash opens outside Brazilian Portuguese. lenders() starts
 * the splash, hands it a failed package check and follows the intent it starts, which must name
 * the qualifier's country. The list is then laid out tall enough for every row to exist as a child
 * view. Tapping a lender's details button raises a disclaimer, and agreeing leads either to a
 * browser intent or to WebViewActivity with the lender as the "global" extra.
 */
package com.valnovex.consultaemprestimos;

import static com.valnovex.consultaemprestimos.SplashAndMenuTest.goOffline;
import static com.valnovex.consultaemprestimos.SplashAndMenuTest.latestDialogMessage;
import static com.valnovex.consultaemprestimos.SplashAndMenuTest.next;
import static com.valnovex.consultaemprestimos.SplashAndMenuTest.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.valnovex.consultaemprestimos.Noticias.NoticiasActivity;
import com.valnovex.consultaemprestimos.model.Registro;
import com.valnovex.consultaemprestimos.novacalculadora.MainActivityCalculadora;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Lenders by country (GlobalMenuLinks + LinkAdapter) and the pages of WebViewActivity. */
@RunWith(RobolectricTestRunner.class)
public class LendersTest {

    /** The splash hands on to the lenders of the device's country outside pt-BR. */
    private static GlobalMenuLinks lenders(String country) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Hands the splash the package check's answer, false, after which it opens the lenders of
        // the device's country.
        splash.onPackageChecked(false);
        Intent opened = next(splash);
        assertEquals(country, opened.getStringExtra("pais"));
        GlobalMenuLinks activity = Robolectric.buildActivity(GlobalMenuLinks.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // room for every row, as on a taller screen
        RecyclerView list = activity.findViewById(R.id.recycleview);
        // A RecyclerView only creates views for rows that fit, so a height of 3000 pixels makes
        // every row a child that the name checks and tapAndAgree can find.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 3000);
        return activity;
    }

    private static void tapAndAgree(GlobalMenuLinks activity, String name) {
        RecyclerView list = activity.findViewById(R.id.recycleview);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Finds the row by its company name; clicking its details button raises the disclaimer
            // dialog checked just below.
            if (name.contentEquals(((TextView) row.findViewById(R.id.txtcompanhia)).getText())) {
                row.findViewById(R.id.btnDetalhesInterno).performClick();
            }
        }
        assertEquals(activity.getString(R.string.msg_alert_nao_temos_relacao), latestDialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the positive button runs whatever agreeing posted, before the test reads
        // the next intent.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String loadedUrl(Intent intent) {
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // The WebView shadow records the last address given to loadUrl.
        return shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
    }

    @Test
    @Config(qualifiers = "es-rCO")
    public void countryLendersOpenActiveOnesInTheBrowserAndOthersInTheApp() {
        GlobalMenuLinks activity = lenders("co");
        RecyclerView list = activity.findViewById(R.id.recycleview);
        Set<String> names = new HashSet<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.txtcompanhia)).getText().toString());
        }
        // Compared as a set: row order does not matter, but no lender may be missing or extra.
        assertEquals(Set.of("RapiCredit", "Wadana", "Solventa", "Crezu", "elMejorTrato", "HolaDinero"), names);

        tapAndAgree(activity, "Crezu");
        // This lender opens outside the app, as an ACTION_VIEW intent on its address.
        Intent browser = next(activity);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://crezu.co/", browser.getDataString());

        tapAndAgree(activity, "Wadana");
        Intent inApp = next(activity);
        // This one stays in the app: the intent carries its Registro, and WebViewActivity loads
        // that record's address.
        assertEquals("Wadana", ((Registro) inApp.getSerializableExtra("global")).getNome());
        assertEquals("https://www.wadana.co/", loadedUrl(inApp));
    }

    @Test
    @Config(qualifiers = "es-rMX")
    public void lendersAreChosenByExactCountryCode() {
        GlobalMenuLinks activity = lenders("mx");
        List<Registro> mexico = activity.getLinksByCountry("mx");
        assertEquals(13, mexico.size());
        for (Registro registro : mexico) {
            assertEquals("mx", registro.getCodigo());
        }
        // Matching uses the exact code: upper case finds nothing, and a null code yields an empty
        // list without throwing.
        assertTrue(activity.getLinksByCountry("MX").isEmpty());
        assertTrue(activity.getLinksByCountry(null).isEmpty());
    }

    @Test
    @Config(qualifiers = "es-rAR")
    public void buttonsOpenCalculatorNewsPrivacyAndPartnerApp() {
        GlobalMenuLinks activity = lenders("ar");
        activity.findViewById(R.id.btnCalculadora).performClick();
        assertEquals(MainActivityCalculadora.class.getName(), nextScreen(activity));
        activity.findViewById(R.id.btninteresses).performClick();
        assertEquals(NoticiasActivity.class.getName(), nextScreen(activity));
        activity.findViewById(R.id.btninstalarurich).performClick();
        // The partner-app button opens a market details URI for that package.
        assertEquals("market://details?id=com.evoglobal.urich", next(activity).getDataString());

        activity.findViewById(R.id.btnpolitica).performClick();
        Intent privacy = next(activity);
        assertEquals(WebViewActivity.class.getName(), privacy.getComponent().getClassName());
        // With no "global" extra, the page falls back to the privacy-policy link.
        assertEquals(activity.getString(R.string.linkpolitica), loadedUrl(privacy));

        // After goOffline, from SplashAndMenuTest, the privacy button starts nothing and shows the
        // connection message instead.
        goOffline();
        activity.findViewById(R.id.btnpolitica).performClick();
        assertNull(next(activity));
        assertEquals("Por favor, verifique sua conexão com a internet e tente novamente.", latestDialogMessage());
    }
}
