/*
 * Checks that every banner screen builds its ad request from the consent state held in
 * SplashActivity's static fields. A shadow replaces AdView.loadAd, so each request is recorded
 * instead of sent. Each screen in the table is started with the extras it reads on start, and its
 * recorded request must carry npa=1 in the AdMob adapter's extras. With personalizedAds on, the
 * request carries no such extras bundle at all.
 */
package com.valnovex.consultaemprestimos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.orm.SugarContext;
import com.valnovex.consultaemprestimos.Noticias.NoticiasActivity;
import com.valnovex.consultaemprestimos.model.Emprestimo;
import com.valnovex.consultaemprestimos.novacalculadora.CalculatorTest;
import com.valnovex.consultaemprestimos.novacalculadora.CalculoActivity;
import com.valnovex.consultaemprestimos.novacalculadora.HistoricoActivity;
import com.valnovex.consultaemprestimos.novacalculadora.MainActivityCalculadora;
import com.valnovex.consultaemprestimos.novacalculadora.ResultadoCompletoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowView;

import java.util.ArrayList;

/** Every banner asks for non-personalized ads when the consent flow turned personalized ads off. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BannerConsentTest.ShadowAdView.class, instrumentedPackages = "com.google.android.gms.ads")
public class BannerConsentTest {

    /** Keeps the request the app loads into a banner. */
    @Implements(AdView.class)
    public static class ShadowAdView extends ShadowView {
        /**
         * The last request passed to loadAd on this view; it stays null if the screen never loads
         * an ad.
         */
        AdRequest request;

        @Implementation
        protected void loadAd(AdRequest request) {
            this.request = request;
        }
    }

    @After
    public void tearDown() {
        // These fields are static and outlive the test, so they are put back to personalized ads
        // off and no extras; SugarContext.terminate releases the Sugar ORM context between tests.
        SplashActivity.personalizedAds = false;
        SplashActivity.adExtras.clear();
        SugarContext.terminate();
    }

    private static AdRequest banner(Class<? extends Activity> screen, Intent intent, int id) {
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Shadow.extract reaches the ShadowAdView behind the banner view with the given id and
        // returns the request it kept.
        return ((ShadowAdView) Shadow.extract(activity.findViewById(id))).request;
    }

    @Test
    public void bannersCarryTheNonPersonalizedExtrasOnlyWhenPersonalizedAdsAreOff() throws Exception {
        // the news screens fetch their pages from here
        TestServer server = new TestServer();
        // as the splash leaves them after the user chose non-personalized ads
        SplashActivity.adExtras.putString("npa", "1");
        SplashActivity.personalizedAds = false;

        ArrayList<Emprestimo> offers = new ArrayList<>();
        offers.add(new Emprestimo());
        CalculatorTest.saved(1000.0, "price", "outros");
        // The calculator result screens read an installment table; calcularPrice builds one for
        // 1000 at rate 1.0 over 12 periods in months.
        Intent calculated = new Intent().putExtra("parcelas", CalculoActivity.calcularPrice(1000.0, 1.0, 12, "mes"))
                .putExtra("tipoPrazo", "mes").putExtra("tipoCalculo", "price").putExtra("opcao", "outros");
        // Each row holds the screen class, the intent carrying the extras that screen reads, and
        // the id of its banner view; the feed and calculator screens name it adView.
        Object[][] screens = {
                {MenuActivity.class, new Intent(), R.id.banner},
                {MainActivity.class, new Intent().putExtra("tipoConsulta", "Financiamento Veículo"), R.id.banner},
                {PerguntasRespostasActivity.class, new Intent(), R.id.banner},
                {RespostaActivity.class, new Intent().putExtra("pergunta", "P?").putExtra("resposta", "R."), R.id.banner},
                {ResultadoActivity.class, new Intent().putExtra("lista", offers).putExtra("valorTotal", "R$ 1.000,00")
                        .putExtra("totalParcelas", 12).putExtra("tipoConsulta", "Financiamento Veículo"), R.id.banner},
                {GlobalMenuLinks.class, new Intent().putExtra("pais", "co"), R.id.banner},
                {NewsActivity.class, new Intent(), R.id.banner},
                {NoticiasActivity.class, new Intent(), R.id.adView},
                {MainActivityCalculadora.class, new Intent(), R.id.adView},
                {com.valnovex.consultaemprestimos.novacalculadora.ResultadoActivity.class, calculated, R.id.adView},
                {ResultadoCompletoActivity.class, calculated, R.id.adView},
                {HistoricoActivity.class, new Intent(), R.id.adView},
        };
        for (Object[] screen : screens) {
            AdRequest request = banner((Class<? extends Activity>) screen[0], (Intent) screen[1], (int) screen[2]);
            // The class name is the failure message, so a failure names the screen.
            assertEquals(screen[0].toString(), "1", request.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        }

        SplashActivity.personalizedAds = true;
        // With personalized ads on, no AdMob extras bundle is attached to the request.
        assertNull(banner(MenuActivity.class, new Intent(), R.id.banner).getNetworkExtrasBundle(AdMobAdapter.class));
        server.close();
    }
}
