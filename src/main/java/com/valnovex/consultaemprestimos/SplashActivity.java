/*
 * Runs the app's launch sequence. onCreate stops early when the package name does not match an
 * embedded encoded name, and shows an offline message when there is no network. Otherwise it saves
 * two decoded addresses, starts the ads library and asks for consent information. EEA or unknown
 * users with no stored choice see a consent form first. handleLaunch then routes on the "tipo"
 * extra, and the default path shows an interstitial before PackageCheckTask fetches a remote
 * package list. A listed package loads siteUrl and opens ResultActivity; otherwise the user
 * reaches NewsActivity or a locale-based menu. The consent and site results live in static fields.
 */
package com.valnovex.consultaemprestimos;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.valnovex.consultaemprestimos.callback.LanguageListener;
import com.valnovex.consultaemprestimos.task.LanguageTopicTask;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

public class SplashActivity extends AppCompatActivity implements LanguageListener {

    private ImageView logoView;
    /**
     * Holds the "tipo" extra read by handleLaunch; being static, it outlives this activity
     * instance.
     */
    static String launchType;
    /**
     * Set to true in onCreate and then overwritten from the consent status; public and static, so
     * it is read without an activity reference.
     */
    public static boolean personalizedAds;
    public static boolean consentUnion; //se consent sdk da uniao nos exigir o consent então salvamos o valor nessa variavel
    private ConsentForm consentForm;
    private InterstitialAd interstitialAd;
    SettingsStore settings;

    /**
     * Filled by PackageCheckTask with the text of the first "site" element; it stays null when
     * that fetch is skipped or fails.
     */
    public static String siteUrl;
    /**
     * onCreate puts npa=1 here on the network path, whatever the consent result turns out to be.
     */
    public static Bundle adExtras = new Bundle();

    /**
     * Builds the form and starts loading it; the form is shown only from onConsentFormLoaded, once
     * loading has finished.
     */
    private void showConsentForm() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.linkpolitica));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        ConsentForm.Builder formBuilder = new ConsentForm.
                Builder(this, privacyUrl).withListener(new ConsentFormListener() {
            @Override
            public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                // Choosing ad-free shows a notice and closes the activity, so no launch routing
                // runs.
                if (userPrefersAdFree) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
                    builder.setMessage(getString(R.string.versaoPaga));
                    builder.setPositiveButton(getString(R.string.entendiAlertDialog), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    builder.show();
                } else if (consentStatus == ConsentStatus.UNKNOWN) {
                    showConsentForm();
                } else {
                    if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                        personalizedAds = false;
                    }
                    if (consentStatus == ConsentStatus.PERSONALIZED) {
                        personalizedAds = true;
                    }

                    // Every other status continues along the same path used when no form is
                    // needed.
                    handleLaunch();
                }
            }
            @Override
            public void onConsentFormError(String errorDescription) {
                // A form error ends the splash once the user acknowledges the message.
                final AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
                builder.setMessage(getString(R.string.OcorreuErroConsentDialog));
                builder.setPositiveButton(getString(R.string.entendiAlertDialog), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        finish();
                    }
                });
                builder.show();
            }
            @Override
            public void onConsentFormLoaded() {
                consentForm.show();
            }

            @Override
            public void onConsentFormOpened() {
            }
        });
        // All three choices are offered; the ad-free choice is handled in onConsentFormClosed.
        formBuilder.withPersonalizedAdsOption();
        formBuilder.withNonPersonalizedAdsOption();
        formBuilder.withAdFreeOption();
        consentForm = formBuilder.build();
        consentForm.load();
    }

    private void startPackageCheck() {
        new PackageCheckTask().execute();
    }

    /**
     * Every outcome leads to startPackageCheck: load failure, dismissal, failure to show, or the
     * app not being in the foreground. Routing therefore goes on even when no ad appears.
     */
    private void showInterstitialAd() {
        InterstitialAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitialAd = null;

                startPackageCheck();
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                SplashActivity.this.interstitialAd = interstitialAd;
                SplashActivity.this.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        startPackageCheck();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        startPackageCheck();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Clearing the reference once the ad is shown means the same ad is not
                        // shown twice; dismissal still starts the check.
                        SplashActivity.this.interstitialAd = null;
                    }
                });

                // The ad is shown only while MultiDexApplication.isForeground is set; otherwise
                // the code goes straight to the check.
                if (SplashActivity.this.interstitialAd != null && MultiDexApplication.isForeground) {
                    SplashActivity.this.interstitialAd.show(SplashActivity.this);
                } else {
                    startPackageCheck();
                }
            }
        });
    }

    /**
     * Replaces the loading text with the offline message; the retry button recreates the activity,
     * so onCreate runs the network check again.
     */
    private void showNoInternet() {
        LinearLayout mensagem = findViewById(R.id.msgseminternet);
        mensagem.setVisibility(View.VISIBLE);

        TextView carregando = findViewById(R.id.carregando);
        carregando.setVisibility(View.INVISIBLE);

        Button btntentarnovamente = findViewById(R.id.btntentarnovamente);
        btntentarnovamente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recreate();
            }
        });
    }

    /**
     * Routes on the "tipo" extra: "site" opens the "site" extra in a viewer, "update" opens this
     * app's store page, "news" goes through the interstitial, and any other value is treated as a
     * package name to open in the store. Any exception, including missing extras or a missing
     * "tipo", falls back to the interstitial path.
     */
    private void handleLaunch() {
        try {
            launchType = getIntent().getExtras().getString("tipo");
            if (launchType.equals("site")) {
                String url = getIntent().getExtras().getString("site");
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } else if (launchType.equals("update")) {
                openStoreForApp();
            } else if (launchType.equals("news")) {
                showInterstitialAd();
            } else {
                openMarket(launchType);
            }
        } catch (Exception e) {
            showInterstitialAd();
        }
    }

    /**
     * Tries the store app's market URI first and falls back to the web store page when no activity
     * handles it; for example, pack "a.b" opens the details page with id=a.b.
     */
    private void openMarket(String pack) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pack)));
        } catch (ActivityNotFoundException a) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pack)));
        }
    }

    /**
     * Runs both page fetches off the main thread, each with a 7000 ms timeout, and reports the
     * result on the main thread through onPackageChecked.
     */
    private class PackageCheckTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            List packagesList = new ArrayList();
            String currentPack = getPackageName();
            try {
                Connection.Response loginForm = Jsoup.connect("https://fitapps.example/emprestimos/package.html")
                        .userAgent("Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_7) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/96.0.4664.55 Safari/537.36")
                        .timeout(7000).method(Connection.Method.GET)
                        .execute();

                String mainPageStr = new String(loginForm.bodyAsBytes(), "ISO-8859-15");
                org.jsoup.nodes.Element doc = Jsoup.parse(mainPageStr);

                // Collects the text of every element with class "package"; the loop below compares
                // each entry with getPackageName.
                for (int i = 0; i < doc.getElementsByClass("package").size(); i++) {
                    packagesList.add(doc.getElementsByClass("package").get(i).text());
                }

                //verificando se existe o pacote do app no arquivo
                boolean contain = false;

                // The scan does not stop at a match; contain can only switch from false to true.
                for (Object pkg : packagesList) {
                    System.out.println("rodando for");
                    if (currentPack.equals((String) pkg)) {
                        contain = true;
                    }
                }

                if (contain == true) {
                    // A second fetch runs only for a listed package, and its first "site" element
                    // becomes siteUrl. If that element is missing, get(0) throws and the catch
                    // returns false.
                    Connection.Response response = Jsoup.connect("https://fitapps.example/emprestimos/site.html")
                            .userAgent("Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_7) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/96.0.4664.55 Safari/537.36")
                            .timeout(7000).method(Connection.Method.GET)
                            .execute();

                    String siteParse = new String(response.bodyAsBytes(), "ISO-8859-15");
                    org.jsoup.nodes.Element siteDoc = Jsoup.parse(siteParse);
                    siteUrl = siteDoc.getElementsByClass("site").get(0).text();

                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                System.out.println("fail splash" + e.getMessage());
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onPackageChecked(result);
        }
    }

    public void onPackageChecked(boolean result) {
        // siteUrl is read only when result is true, and that happens only after the task has set
        // it; an empty value still falls back to news or the menu.
        if (result == true && !(siteUrl.equals(""))) {
            startActivity(new Intent(this, ResultActivity.class));
        } else {
            openNewsOrMenu();
        }
    }

    /**
     * Opens NewsActivity with a "splash" extra when "tipo" is "news"; any other value, or no
     * "tipo" at all, opens the menu.
     */
    public void openNewsOrMenu() {
        if (getIntent().hasExtra("tipo")) {
            if (getIntent().getExtras().getString("tipo").equals("news")) {
                startActivity(new Intent(this, NewsActivity.class).putExtra("splash", "splash"));
            } else {
                openMenu();
            }
        } else {
            openMenu();
        }
    }

    /**
     * Brazilian Portuguese opens the Brazilian menu; any other locale opens the lenders of its
     * country.
     */
    public void openMenu() {
        Locale locale = NetworkUtils.getLocale(this);
        if (locale.equals(new Locale("pt", "BR"))) {
            startActivity(new Intent(this, MenuActivity.class));
        } else {
            // The country code is lowercased with the root locale, so "US" becomes "us" whatever
            // the device language's case rules are.
            startActivity(new Intent(this, GlobalMenuLinks.class).putExtra("pais", locale.getCountry().toLowerCase(Locale.ROOT)));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // The decoded name is compared with getPackageName; on a mismatch onCreate returns with
        // only the layout set, and no further launch step runs.
        byte[] data1 = Base64.decode("Y29tLnNmbGFwcHMuY29uc3VsdGFlbXByZXN0aW1vcw==", Base64.DEFAULT);
        String text1 = null;
        try {
            text1 = new String(data1, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return;
        }
        if (!getPackageName().equals(text1)) {
            return;
        }

        // The logo is set only after the package check passes.
        logoView = findViewById(R.id.iconeApp);
        logoView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icone_pt));

        final boolean isNetworkAvailable = NetworkUtils.isNetworkAvailable(this);

        // Without a network, only the offline message is shown, and consent, ads and routing are
        // all skipped.
        if (!isNetworkAvailable) {
            showNoInternet();
        } else {
            // The language task runs alongside the rest of setup; its result only reaches
            // onLanguage, which logs it.
            new LanguageTopicTask(this).execute();
            settings = new SettingsStore(this);
            ArrayList<String> linksArquivos = new ArrayList<>();
            // Both encoded addresses are decoded and stored as one joined list under the key
            // "var".
            linksArquivos.add(decodeBase64Url("aHR0cHM6Ly9maXRhcHBzLmNsdWIvZW1wcmVzdGltb3MvdGF4YXMuanNvbg=="));
            linksArquivos.add(decodeBase64Url("aHR0cHM6Ly9maXRhcHBzLmNsdWIvZW1wcmVzdGltb3MvdHgv"));
            settings.putStringList("var", linksArquivos);
            com.google.android.gms.ads.MobileAds.initialize(this, initializationStatus -> {
            });
            // The default is personalized ads; the consent callbacks below may change it.
            personalizedAds = true;

            adExtras.putString("npa", "1");

            final ConsentInformation consentInformation = ConsentInformation.getInstance(this);
            String[] publisherIds = {"pub-XXXXXXXXXXXXXXXX"};
            // Only EEA or unknown locations go through consent. There, an UNKNOWN status shows the
            // form, and any other status sets personalizedAds before launching. Outside the EEA,
            // launch continues directly.
            consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
                @Override
                public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                    System.out.println("ok consent info");

                    if (consentInformation.isRequestLocationInEeaOrUnknown()) {
                        consentUnion = true;
                        System.out.println("consent uniao");
                        if (consentStatus == ConsentStatus.UNKNOWN) {
                            showConsentForm();
                        } else {
                            if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                                personalizedAds = false;
                            }
                            if (consentStatus == ConsentStatus.PERSONALIZED) {
                                personalizedAds = true;
                            }
                            handleLaunch();
                        }
                    } else {
                        handleLaunch();
                    }
                }

                @Override
                public void onFailedToUpdateConsentInfo(String errorDescription) {
                    System.out.println("Fail consent info");
                    if (consentInformation.isRequestLocationInEeaOrUnknown()) {
                        consentUnion = true;
                        System.out.println("consent uniao");
                        showConsentForm();
                    } else {
                        handleLaunch();
                    }
                }
            });
        }
    }

    @Override
    public void onLanguage(String topic) {
        if (topic == null) {
            System.out.println("Falha ao atualizar topico");
        } else {
            System.out.println("Topico atualizado para " + topic);
        }
    }

    /**
     * Uses the same market-then-web fallback as openMarket, for this app's own listing.
     */
    public void openStoreForApp() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.valnovex.consultaemprestimos")));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.valnovex.consultaemprestimos")));
        }
    }

    public String decodeBase64Url(String encodedUrl) {
        // Decodes standard Base64 into UTF-8 text; invalid Base64 input makes Base64.decode throw
        // an IllegalArgumentException.
        byte[] decodedBytes = Base64.decode(encodedUrl, Base64.NO_WRAP);
        return new String(decodedBytes, StandardCharsets.UTF_8);
    }
}
