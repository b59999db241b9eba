/*
 * Robolectric tests, run in pt-BR, of splash routing, the store fallback, every main-menu
 * destination, the offline check, how often the interstitial shows, the rating prompt and
 * foreground tracking. They also hold static helpers that the other test classes import. The
 * helper next pops the next started intent from the activity's shadow, so successive calls return
 * later intents and return null once none are left. Several tests set static fields directly, such
 * as SplashActivity.siteUrl, MultiDexApplication.isForeground and the private clickCount, to reach
 * a case without the real trigger.
 */
package com.valnovex.consultaemprestimos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.codemybrainsout.ratingdialog.RatingDialog;
import com.valnovex.consultaemprestimos.Noticias.NoticiasActivity;
import com.valnovex.consultaemprestimos.novacalculadora.CalculoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "pt-rBR")
public class SplashAndMenuTest {

    public static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Works only for explicit intents; a data-only intent, such as a market link, has no
     * component.
     */
    public static String nextScreen(Activity activity) {
        return next(activity).getComponent().getClassName();
    }

    public static void goOffline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, ConnectivityManager reports no connection, which is the
        // case the menu's offline check reacts to.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    public static String latestDialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Reads the platform message view of the newest dialog, so it suits dialogs that set a
        // plain message.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static SplashActivity splash(Intent intent) {
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    private static MenuActivity menu() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // Idling lets work posted during creation, such as the rating prompt, run before the test
        // looks at dialogs.
        shadowOf(Looper.getMainLooper()).idle();
        return menu;
    }

    @Test
    public void checkedPackageWithSiteOpensTheSiteInResultActivity() {
        SplashActivity splash = splash(new Intent());
        // The static URL is set after the splash is built, since onPackageChecked reads it at call
        // time.
        SplashActivity.siteUrl = "https://site.example/oferta";
        // Calls the package-check callback directly with its outcome instead of running a real
        // check.
        splash.onPackageChecked(true);

        // Building ResultActivity from the splash's intent checks that the URL travels through the
        // extras and is loaded into the WebView.
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class, next(splash)).setup().get();
        assertEquals("https://site.example/oferta", shadowOf((WebView) result.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void otherwiseNewsLaunchOpensNewsAndAnyOtherOpensTheMenu() {
        SplashActivity news = splash(new Intent().putExtra("tipo", "news"));
        news.onPackageChecked(false);
        Intent opened = next(news);
        assertEquals(NewsActivity.class.getName(), opened.getComponent().getClassName());
        // The news screen is told it came from the splash through the "splash" extra.
        assertEquals("splash", opened.getStringExtra("splash"));

        SplashActivity update = splash(new Intent().putExtra("tipo", "update"));
        update.onPackageChecked(false);
        assertEquals(MenuActivity.class.getName(), nextScreen(update));

        SplashActivity noSite = splash(new Intent());
        // An empty site URL with a successful check falls back to the menu, the same as a failed
        // check.
        SplashActivity.siteUrl = "";
        noSite.onPackageChecked(true);
        assertEquals(MenuActivity.class.getName(), nextScreen(noSite));
    }

    @Test
    public void storeOpensTheMarketOrTheWebPageWhenNoAppTakesIt() {
        SplashActivity splash = splash(new Intent());
        // By default Robolectric starts any intent without resolving it, so the market link is
        // what gets launched.
        splash.openStoreForApp();
        assertEquals("market://details?id=com.valnovex.consultaemprestimos", next(splash).getDataString());

        String web = "https://play.google.com/store/apps/details?id=com.valnovex.consultaemprestimos";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser.example";
        browser.activityInfo.name = "browser.example.Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // With activity checking on, starting an intent that nothing resolves throws; only the web
        // address has a resolver, so the market link fails and the web page is opened instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        splash.openStoreForApp();
        assertEquals(web, next(splash).getDataString());
    }

    @Test
    public void eachMenuOptionOpensItsScreenWithItsExtras() {
        MenuActivity menu = menu();
        // Each row holds the button id, the expected screen class, the extra's key and its
        // expected value; a null key skips the extra check.
        Object[][] options = {
                {R.id.btnpessoal, MainActivity.class, "tipoConsulta", "Crédito Pessoal - Não Consignado"},
                {R.id.btnconsignadoprivado, MainActivity.class, "tipoConsulta", "Crédito Pessoal - Consignado Privado"},
                {R.id.btnconsignadopublico, MainActivity.class, "tipoConsulta", "Crédito Pessoal - Consignado Público"},
                {R.id.btnconsignadoinss, MainActivity.class, "tipoConsulta", "Crédito Pessoal - Consignado INSS"},
                {R.id.btnveiculo, MainActivity.class, "tipoConsulta", "Financiamento Veículo"},
                {R.id.btnimobiliario, CalculoActivity.class, "opcao", "imovel"},
                {R.id.btninteresses, NoticiasActivity.class, null, null},
                {R.id.btnperguntas, PerguntasRespostasActivity.class, null, null},
                {R.id.btnpolitica, WebViewActivity.class, null, null}};
        for (Object[] option : options) {
            menu.findViewById((Integer) option[0]).performClick();
            Intent opened = next(menu);
            assertEquals(((Class<?>) option[1]).getName(), opened.getComponent().getClassName());
            if (option[2] != null) {
                assertEquals(option[3], opened.getStringExtra((String) option[2]));
            }
        }
        menu.findViewById(R.id.btninstalarurich).performClick();
        assertEquals("market://details?id=com.example.partnerapp", next(menu).getDataString());
    }

    @Test
    public void privacyPolicyOfflineShowsTheConnectionDialog() {
        MenuActivity menu = menu();
        goOffline();
        menu.findViewById(R.id.btnpolitica).performClick();
        // Offline, the menu starts nothing and shows the connection dialog instead.
        assertNull(next(menu));
        assertEquals("Por favor, verifique sua conexão com a internet e tente novamente.", latestDialogMessage());
    }

    @Test
    public void interstitialShowsEverySecondQualifyingClickWhileInForeground() throws Exception {
        MenuActivity menu = menu();
        // clickCount is private, so reflection sets it; the null target works because the field is
        // static.
        Field clickCount = MenuActivity.class.getDeclaredField("clickCount");
        clickCount.setAccessible(true);
        clickCount.setInt(null, 1);
        boolean[] shown = new boolean[5];
        for (int i = 0; i < 5; i++) {
            // Only the fourth click happens with the app marked as in the background.
            MultiDexApplication.isForeground = i != 3;
            menu.findViewById(R.id.btnperguntas).performClick();
            // a shown ad is dismissed at once and dropped until the next one loads
            shown[i] = MenuActivity.interstitialAd == null;
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Restores the static flag so later code sees the app in the foreground.
        MultiDexApplication.isForeground = true;
        // By the expected array, the second and fifth clicks show an ad, and the fourth, made in
        // the background, shows none.
        assertArrayEquals(new boolean[]{false, true, false, false, true}, shown);
    }

    @Test
    public void ratingPromptShowsUntilTheListIsRated() {
        menu();
        // Two menus are opened before the newest dialog is checked for the rating prompt.
        menu();
        Dialog rating = ShadowDialog.getLatestDialog();
        assertTrue(rating instanceof RatingDialog);
        assertTrue(rating.isShowing());

        new SettingsStore(RuntimeEnvironment.getApplication()).putBooleanPref("avaliou_lista", true);
        // Comparing the count of shown dialogs before and after two more menus proves that no
        // prompt appears once the list is rated.
        int shownBefore = ShadowDialog.getShownDialogs().size();
        menu();
        menu();
        assertEquals(shownBefore, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void applicationTracksForegroundAcrossStartsAndStops() {
        ActivityController<MenuActivity> controller = Robolectric.buildActivity(MenuActivity.class).setup();
        assertTrue(MultiDexApplication.isForeground);
        // setup drives the menu to resumed, which marks the app foreground; pausing and stopping
        // clears the flag, and start sets it again.
        controller.pause().stop();
        assertFalse(MultiDexApplication.isForeground);
        controller.start();
        assertTrue(MultiDexApplication.isForeground);
    }
}
