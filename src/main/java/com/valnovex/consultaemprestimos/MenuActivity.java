/*
 * Main menu screen that sends each option tile to a consultation, calculator, news, Q&A or privacy
 * screen, and also runs a banner, a shared interstitial ad and a rating prompt. onCreate sets the
 * layout, loads the banner and the first interstitial, then attaches one click listener per tile.
 * Most listeners start their screen and then call showInterstitialAd, which uses static state, so
 * the ad and its click counter are shared by every caller, including other screens. The
 * interstitial is refilled only after an ad is dismissed. Showing it is gated on
 * MultiDexApplication.isForeground, which only that class's lifecycle callbacks ever set to true.
 */
package com.valnovex.consultaemprestimos;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdError;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.valnovex.consultaemprestimos.Noticias.NoticiasActivity;
import com.valnovex.consultaemprestimos.novacalculadora.CalculoActivity;

import com.codemybrainsout.ratingdialog.RatingDialog;

public class MenuActivity extends AppCompatActivity {

    //LinearLayouts
    private LinearLayout
            personalLoanButton, vehicleButton,
            realEstateButton, questionsButton, privacyButton,
            newsButton, privateLoanButton, publicLoanButton,
            inssLoanButton;

    //TextView
    private TextView installPartnerAppButton;

    /**
     * Static so any screen can show the same loaded ad; it is null while nothing is loaded or
     * after the last ad was dismissed or failed to show, and showInterstitialAd checks for that.
     */
    public static InterstitialAd interstitialAd = null;
    /**
     * Kept so the dismissal callback can request the next ad with the same handler; each
     * loadInterstitialAd call replaces it.
     */
    public static InterstitialAdLoadCallback interstitialLoadCallback;

    /**
     * The click counter and the count it must reach before an ad may show. Being static, they last
     * across menu instances until the process ends, and with these starting values at most every
     * second counted click can show an ad.
     */
    private static int clickCount = 1;
    private static int clickThreshold = 2;

    //Dialog
    private void showConnectionError() {
        // Modal notice used by the privacy button when there is no network; its only button just
        // closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Atenção");
        builder.setMessage("Por favor, verifique sua conexão com a internet e tente novamente.");
        builder.setPositiveButton("Entendi", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Counts a navigation click and shows the interstitial once the threshold is reached; clicks
     * while the app is in background are ignored, not counted. Trace: the count starts at 1, so
     * the first click is below 2 and raises it to 2. The second click reaches 2 and, if an ad is
     * loaded, shows it and resets to 1. If no ad is ready the count keeps growing, so the first
     * click after an ad finishes loading shows it at once.
     */
    public static void showInterstitialAd(Activity activity) {
        if(MultiDexApplication.isForeground == true){
            if (clickCount >= clickThreshold) {
                if (interstitialAd != null) {
                    interstitialAd.show(activity);
                    // Resetting to 1 means the next click only raises the count to 2, and the one
                    // after that can show an ad again.
                    clickCount = 1; // reset click count
                    return;
                }
            }
            // Reached whenever no ad was shown, including when the threshold was met but
            // interstitialAd was still null.
            clickCount++;
        }
    }

    /**
     * Requests an interstitial and installs the handler that stores it. On success the ad gets a
     * full-screen callback that clears the static reference when it is dismissed or fails to show.
     * Only dismissal starts a new load, so after a failed show or a failed load no ad is available
     * until this method runs again on the next menu creation.
     */
    public void loadInterstitialAd(){

        interstitialLoadCallback = new InterstitialAdLoadCallback() {
            // On a load failure interstitialAd keeps its previous value, which is null on a first
            // load.
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // handle error
                super.onAdFailedToLoad(adError);
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitial) {
                // The loaded ad becomes the shared instance, and showInterstitialAd can display it
                // from now on.
                interstitialAd = interstitial;

                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                    // The reference is cleared before reloading, so a dismissed ad is never shown
                    // twice and clicks made before the new ad arrives find no ad.
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed
                        // del ad instance
                        interstitialAd = null;

                        // load an ad again once the previous one is dismissed
                        InterstitialAd.load(MenuActivity.this, "ca-app-pub-0000000000000000/0000000000",
                                new AdRequest.Builder().build(), interstitialLoadCallback);
                    }

                    // A show failure clears the ad without requesting another.
                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // handle error
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown
                    }
                });
            }
        };

        // First request for this menu instance, using the activity as context.
        InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000",
                new AdRequest.Builder().build(), interstitialLoadCallback);
    }

    //---------------------------------------------------------------------------------------------------------------------------------------------
    @Override
    public void onBackPressed() {
        // Back calls exit(), which ends the whole process instead of finishing this screen, so
        // static state such as the click counter and the loaded ad starts over on the next launch.
        exit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        installPartnerAppButton = findViewById(R.id.btninstalarurich);

        // Opens the partner listing in the store app through a market URI. If no installed app
        // handles that scheme, startActivity throws ActivityNotFoundException and the same listing
        // opens as an https web link instead.
        installPartnerAppButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.partnerapp")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.partnerapp")));
                }
            }
        });

        AdView mAdView;

        mAdView = findViewById(R.id.banner);
        // Any exception from building or loading the banner request is swallowed, leaving the
        // banner empty without stopping onCreate.
        try {
            AdRequest.Builder bannerAdRequest;

            // without personalized ads the request carries the splash's "npa" extras
            if (SplashActivity.personalizedAds == false) {
                bannerAdRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, SplashActivity.adExtras);
            }else{
                bannerAdRequest = new AdRequest.Builder();
            }

            AdRequest adRequest = bannerAdRequest.build();
            mAdView.loadAd(adRequest);
        } catch (Exception e) {
        }

        // Called before the tiles are wired, so an ad can already be loading when the first click
        // arrives.
        loadInterstitialAd();
        //--------------------------------------- inicio botoes consulta -------------------------------------------------------

        personalLoanButton = findViewById(R.id.btnpessoal);
        // Each tile must exist with these ids in activity_menu; otherwise findViewById returns
        // null and setting its listener below throws.
        vehicleButton = findViewById(R.id.btnveiculo);
        realEstateButton = findViewById(R.id.btnimobiliario);
        questionsButton = findViewById(R.id.btnperguntas);
        privacyButton = findViewById(R.id.btnpolitica);
        newsButton = findViewById(R.id.btninteresses);
        privateLoanButton = findViewById(R.id.btnconsignadoprivado);
        publicLoanButton = findViewById(R.id.btnconsignadopublico);
        inssLoanButton = findViewById(R.id.btnconsignadoinss);

        //--------------------------inicio---------- botao consignado privado
        privateLoanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loan and vehicle tiles all open MainActivity and differ only in the
                // "tipoConsulta" label extra. Each starts its screen first and advances the ad
                // counter afterwards.
                Intent it = new Intent(MenuActivity.this, MainActivity.class).putExtra("tipoConsulta", "Crédito Pessoal - Consignado Privado");
                startActivity(it);
                showInterstitialAd(MenuActivity.this);
            }
        });
        //----------------------------fim--------- botao consignado privado

        //--------------------------inicio---------- botao consignado público
        publicLoanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(MenuActivity.this, MainActivity.class).putExtra("tipoConsulta", "Crédito Pessoal - Consignado Público");
                startActivity(it);
                showInterstitialAd(MenuActivity.this);
            }
        });
        //----------------------------fim--------- botao consignado público

        //--------------------------inicio---------- botao consignado inss
        inssLoanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(MenuActivity.this, MainActivity.class).putExtra("tipoConsulta", "Crédito Pessoal - Consignado INSS");
                startActivity(it);
                showInterstitialAd(MenuActivity.this);
            }
        });
        //----------------------------fim--------- botao consignado inss

        //--------------------------inicio---------- botao interesses
        newsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(MenuActivity.this, NoticiasActivity.class);
                startActivity(it);
                showInterstitialAd(MenuActivity.this);
            }
        });
        //----------------------------fim--------- botao interesses

        //--------------------------inicio---------- botao crédito não consignado
        personalLoanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent it = new Intent(MenuActivity.this, MainActivity.class).putExtra("tipoConsulta", "Crédito Pessoal - Não Consignado");
                startActivity(it);
                showInterstitialAd(MenuActivity.this);

            }
        });
        //----------------------------fim--------- botao crédito não consignado

        //--------------------------inicio---------- botao financiamento de veiculo
        vehicleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(MenuActivity.this, MainActivity.class).putExtra("tipoConsulta", "Financiamento Veículo");
                startActivity(it);
                showInterstitialAd(MenuActivity.this);
            }
        });
        //----------------------------fim--------- botao financiamento de veiculo

        //--------------------------inicio---------- botao financiamento de imovel
        realEstateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Real estate goes to CalculoActivity with "opcao" set to "imovel" instead of a
                // MainActivity label.
                Intent it = new Intent(MenuActivity.this, CalculoActivity.class).putExtra("opcao", "imovel");
                startActivity(it);
                showInterstitialAd(MenuActivity.this);
            }
        });
        //----------------------------fim--------- botao financiamento de imovel

        //--------------------------inicio---------- botao perguntas e respostas
        questionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(MenuActivity.this, PerguntasRespostasActivity.class);
                startActivity(it);
                showInterstitialAd(MenuActivity.this);
            }
        });
        //----------------------------fim--------- botao perguntas e respostas

        //--------------------------inicio---------- botao política de privacidade
        privacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens WebViewActivity only when NetworkUtils reports a connection and shows the
                // connection dialog otherwise; unlike the tiles, this button never advances the ad
                // counter.
                if (NetworkUtils.isNetworkAvailable(MenuActivity.this) == false) {
                    showConnectionError();
                } else {
                    Intent it = new Intent(MenuActivity.this, WebViewActivity.class);
                    startActivity(it);
                }
            }
        });
        //----------------------------fim--------- botao política de privacidade

        //  --------------------------  Rating  ---------------------------------------
        SettingsStore preferences = new SettingsStore(this);
        // The prompt is built on every menu creation until the stored flag "avaliou_lista" is
        // true. The library's session(2) then controls when it actually appears, and
        // threshold(4.0f) separates ratings that go on to the store from those that open the
        // feedback form set up by the form* calls.
        boolean isEvaluated = preferences.getBooleanPref("avaliou_lista");

        if (isEvaluated == false) {
            RatingDialog.Builder rating = new RatingDialog.Builder(this);

            rating.title("O app te ajudou? Que tal avaliar com 5 estrelas?");
            // Colors are passed as resource ids, not color values.
            rating.titleTextColor(R.color.black);
            rating.threshold(4.0f);
            rating.session(2);
            rating.positiveButtonText("Mais tarde");
            rating.negativeButtonText("Não Incomodar");
            rating.positiveButtonTextColor(R.color.grey_500);
            rating.negativeButtonTextColor(R.color.grey_500);
            rating.formTitle("Enviar Sugestão");
            rating.formHint("Com o que podemos melhorar?");
            rating.formSubmitText("Enviar");
            rating.formCancelText("Cancelar");
            rating.build().show();
        }
    }

    //fecha o app
    private void exit() {
        // Terminates the process with status 0, so open activities are not finished through the
        // normal lifecycle.
        System.exit(0);
    }
}
