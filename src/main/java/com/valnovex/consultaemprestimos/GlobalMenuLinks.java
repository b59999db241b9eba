/*
 * Builds a country-specific menu of loan sites with shortcuts to a calculator, a news screen, a
 * policy web page and a Play Store listing. onCreate wires the toolbar, buttons and banner ad,
 * then reads the "pais" extra and hands the filtered, shuffled catalog from getLinksByCountry to a
 * LinkAdapter in the RecyclerView. This activity is the adapter's ResultListener, so a tapped
 * entry comes back through onResult. onResult shows a disclaimer and, once the user accepts, opens
 * the entry's URL either in an external app or in WebViewActivity. A rating prompt is built on
 * every creation, and pressing back ends the whole process.
 */
package com.valnovex.consultaemprestimos;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.valnovex.consultaemprestimos.Noticias.NoticiasActivity;
import com.valnovex.consultaemprestimos.adapter.LinkAdapter;
import com.valnovex.consultaemprestimos.callback.ResultListener;
import com.valnovex.consultaemprestimos.model.Registro;
import com.valnovex.consultaemprestimos.novacalculadora.MainActivityCalculadora;

import com.codemybrainsout.ratingdialog.RatingDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements ResultListener so it can pass itself to the adapter and receive the tapped Registro
 * in onResult.
 */
public class GlobalMenuLinks extends AppCompatActivity implements ResultListener {

    RecyclerView recyclerView;
    LinkAdapter linksAdapter;
    /**
     * The two TextView buttons: the policy page button, which checks connectivity first, and the
     * store-listing button.
     */
    TextView politicaButton, instalarUrichButton;
    LinearLayout calculadoraButton, interessesButton;
    /**
     * The list shown by the adapter: only the entries for the current country, in shuffled order,
     * rebuilt on every onCreate.
     */
    List<Registro> links;
    /**
     * Raw value of the "pais" intent extra; null when the extra is absent, which leaves the menu
     * empty.
     */
    String country;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_global_menu_links);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        instalarUrichButton = findViewById(R.id.btninstalarurich);
        // The market: scheme is handled by an installed Play Store app. When no activity resolves
        // it, startActivity throws ActivityNotFoundException, and the same package id is opened as
        // an https Play web page instead.
        instalarUrichButton.setOnClickListener(v -> {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.evoglobal.urich")));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.evoglobal.urich")));
            }
        });

        AdView mAdView = findViewById(R.id.banner);
        // Any failure building or loading the banner is swallowed so the menu still opens without
        // an ad. Without personalized ads the request carries the splash's "npa" extras.
        try{
            AdRequest adRequest;
            // Both values are static fields read from SplashActivity at the moment the menu opens,
            // so the consent choice made there decides which request is built.
            if (!SplashActivity.personalizedAds) {
                adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, SplashActivity.adExtras).build();
            } else {
                adRequest = new AdRequest.Builder().build();
            }
            // loadAd is asynchronous, so the surrounding catch only covers building and starting
            // the request; a failed ad fill is not reported here.
            mAdView.loadAd(adRequest);
        }catch (Exception ignored){}

        onContentReady();

        politicaButton = findViewById(R.id.btnpolitica);
        politicaButton.setOnClickListener(v -> {
            // Only the policy page is gated on connectivity. The calculator and news buttons below
            // open without any check.
            boolean conectado = NetworkUtils.isConnected(GlobalMenuLinks.this);
            if (conectado) {
                // Starts WebViewActivity with no "global" extra, unlike the loan entries opened
                // from onResult.
                startActivity(new Intent(GlobalMenuLinks.this, WebViewActivity.class));
            } else {
                // When offline, only an informational dialog is shown and the user stays on the
                // menu.
                showConnectionError();
            }
        });

        calculadoraButton = findViewById(R.id.btnCalculadora);
        calculadoraButton.setOnClickListener(v -> {
            // The menu is not finished, so returning from the calculator brings the user back
            // here.
            startActivity(new Intent(GlobalMenuLinks.this, MainActivityCalculadora.class));
            // Runs only after startActivity has been requested; it is static and takes no
            // arguments, so it cannot tell which screen was opened.
            afterNavigation();
        });

        interessesButton = findViewById(R.id.btninteresses);
        interessesButton.setOnClickListener(v -> {
            startActivity(new Intent(GlobalMenuLinks.this, NoticiasActivity.class));
            afterNavigation();
        });

        // getStringExtra returns null if the launcher omitted "pais". The filter then matches
        // nothing and the list is empty rather than failing.
        country = getIntent().getStringExtra("pais");
        // The views and layout manager must be set before the adapter is attached, otherwise the
        // RecyclerView has no way to lay out rows.
        recyclerView = findViewById(R.id.recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The list is rebuilt and reshuffled on every onCreate. For example, a rotation that
        // recreates the activity shows the same entries in a new order.
        links = getLinksByCountry(country);
        // The activity is passed twice after the list; onResult below is the ResultListener method
        // this class supplies for row taps.
        linksAdapter = new LinkAdapter(links, this, this);
        recyclerView.setAdapter(linksAdapter);
        
        // Rating request dialog
        RatingDialog.Builder ratingBuilder = new RatingDialog.Builder(this);
        // session(2) leaves it to the library's own session counting to decide when the prompt
        // actually appears, even though show() is called on every creation.
        ratingBuilder.session(2);
        // Ratings at or above 4 stars are treated as positive. Lower ratings lead to the
        // suggestion form configured by the form* calls below.
        ratingBuilder.threshold(4f);
        ratingBuilder.title(getString(R.string.poderia_avaliar));
        ratingBuilder.titleTextColor(R.color.black);
        // The positive button carries the "later" text and the negative button the "never" text,
        // both drawn in the same grey.
        ratingBuilder.positiveButtonText(getString(R.string.mais_tarde));
        ratingBuilder.negativeButtonText(getString(R.string.nunca));
        ratingBuilder.positiveButtonTextColor(R.color.grey_500);
        ratingBuilder.negativeButtonTextColor(R.color.grey_500);
        ratingBuilder.formTitle(getString(R.string.enviar_sugestao));
        ratingBuilder.formHint(getString(R.string.como_podemos_melhorar));
        ratingBuilder.formSubmitText(getString(R.string.enviar));
        ratingBuilder.formCancelText(getString(R.string.cancelar));
        // Built and shown at the end of onCreate, after the list is in place, so the prompt
        // appears over a populated menu.
        ratingBuilder.build().show();

    }

    /**
     * Overridable hook called from onCreate right after the banner request. At that point the
     * toolbar, store button and ad view exist, but the other buttons, country, list and adapter
     * are still null.
     */
    protected void onContentReady() {}

    /**
     * Offline notice with fixed Portuguese text and a single button that only dismisses; it does
     * not retry the connection.
     */
    private void showConnectionError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Atenção");
        builder.setMessage("Por favor, verifique sua conexão com a internet e tente novamente.");
        builder.setPositiveButton("Entendi", (dialog, which) -> dialog.dismiss());
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Builds the full catalog on each call, keeps entries whose getCodigo() equals the argument,
     * then shuffles them. It returns a new list that the caller owns.
     */
    public List<Registro> getLinksByCountry(String country) {
        // The local name shadows the links field; this list holds the entire catalog, and only the
        // filtered copy is returned.
        List<Registro> links = new ArrayList<>();

        // Lista completa de links por país
        links.add(new Registro("mx", "AndaCrédito", "https://andacredito.mx/#", false));
        // Each entry pairs a lowercase two-letter country code with a display name, a URL and a
        // boolean flag. The same name may appear under several codes with different URLs.
        links.add(new Registro("mx", "Crezu", "https://crezu.mx/", true));
        links.add(new Registro("mx", "Pezetita", "https://pezetita.mx/", true));
        links.add(new Registro("mx", "HolaDinero", "https://holadinero.mx/", false));
        links.add(new Registro("mx", "CreditoZen", "https://www.creditozen.mx/", false));
        links.add(new Registro("mx", "solcredito", "https://www.solcredito.mx/", false));
        links.add(new Registro("mx", "askRobin", "https://mx.askrobin.com/", false));
        links.add(new Registro("mx", "kueski", "https://kueski.com/", true));
        links.add(new Registro("mx", "CASHRUSH", "https://www.cashrush.com.mx/", false));
        links.add(new Registro("mx", "credy", "https://www.credy.com.mx/", false));
        links.add(new Registro("mx", "creditea", "https://www.creditea.mx/", true));
        links.add(new Registro("mx", "kubo.financiero", "https://www.kubofinanciero.com/Kubo/Portal/index.xhtml", false));
        links.add(new Registro("mx", "CrediClic", "https://www.crediclic.mx/", false));

        // Six "co" entries, so a caller passing "co" receives exactly these six in random order.
        links.add(new Registro("co", "RapiCredit", "https://www.rapicredit.com/?utm_source=soicos-2087030127&utm_medium=affiliate&utm_campaign=soicos", false));
        links.add(new Registro("co", "Wadana", "https://www.wadana.co/", false));
        links.add(new Registro("co", "Solventa", "https://www.solventa.co/", false));
        links.add(new Registro("co", "Crezu", "https://crezu.co/", true));
        links.add(new Registro("co", "elMejorTrato", "https://www.elmejortrato.com.co/prestamos/creditos-personales/comparar", false));
        links.add(new Registro("co", "HolaDinero", "https://holadinero.co/", false));

        links.add(new Registro("ar", "alprestamo", "https://app.alprestamo.com/?gclid=CjwKCAjwnPOEBhA0EiwA609Redi-4AYR6IxD-I004AyYZF25amLDXVXhaLDC4dX3kfIHUprtqcExqBoCH0QQAvD_BwE#/?utmMedium=g&utmSource=google&campaign=12454525656&ad=501949728669&adGroup=119720613778&keyword=prestamos%20sin%20veraz&glicd=CjwKCAjwnPOEBhA0EiwA609Redi-4AYR6IxD-I004AyYZF25amLDXVXhaLDC4dX3kfIHUprtqcExqBoCH0QQAvD_BwE&device=&adposition=&feeditemid=", false));
        links.add(new Registro("ar", "mango", "https://app.holamango.com/?source=GG&medium=nonbrand&adgroup=mangoar&gclid=CjwKCAjwnPOEBhA0EiwA609ReXksBkdKE8GRKHW0LP8MamnYao2ZaORFXCJVwdHLF4ssLIW1wJjhDxoCjsAQAvD_BwE", true));
        links.add(new Registro("ar", "ICBC", "https://www.icbc.com.ar/personas/productos-servicios/prestamos/personales", false));
        links.add(new Registro("ar", "elMejorTrato", "https://www.elmejortrato.com.ar/prestamos-personales/Prestamos-Personales-Buscar.aspx", false));
        links.add(new Registro("ar", "FinDoctor", "https://findoctor.com.ar/prestamos/?gclid=CjwKCAjwnPOEBhA0EiwA609Reb6XpDwkd1Te3qaoxswxNrK5RcedCUWE5zqBBfB4kmI6jnNRduCrghoCKuQQAvD_BwE", false));
        links.add(new Registro("ar", "PRESTAMO.AHORA", "https://www.prestamoahora.com/?utm_source=google&utm_medium=cpc&utm_campaign=Prestamo%20Ahora%20-%20Brand&utm_adgroup=Prestamo%20Ahora&gclid=CjwKCAjwnPOEBhA0EiwA609ReXqVvhBcSFKBPp0DrRrx4bD5LLjBtG_0lg1SMg53VXshri7zOcAFJhoChAwQAvD_BwE", false));

        links.add(new Registro("es", "younited credit", "https://es.younited-credit.com/lp/prestamo-mas-barato?utm_source=adtraction&ectrans=1&main-site=https%3A//es.younited-credit.com&utm_medium=afi&at_gd=F56C1F70E7E68CE7CFC16E815C52733DB2601B47", false));
        links.add(new Registro("es", "cofidis", "https://www.cofidis.es/es/index.html", false));
        links.add(new Registro("es", "Openbank", "https://www.openbank.es/simulador-prestamo-personal-open", false));
        links.add(new Registro("es", "creditea", "https://www.creditea.es/", true));
        links.add(new Registro("es", "PRÉSTAMER", "https://prestamer.es/?utm_source=google-adwords&utm_medium=search&utm_campaign=celewoi&utm_content=gid%7C75500148454%7Caid%7C374466692635%7Cplacement%7C&utm_term=prestamos%20personales&gclid=CjwKCAjwnPOEBhA0EiwA609ReQ5mS3QpsVa2rrXl9eczlvGHiXbxDHzFz2G1x3YaO-whCVuQqaNMXBoCBE8QAvD_BwE", true));

        links.add(new Registro("pe", "comparabien", "https://comparabien.com.pe/prestamos-personales", false));
        links.add(new Registro("pe", "solven", "https://www.solven.pe/credito-de-consumo?consumoTrue=true", false));
        links.add(new Registro("pe", "guita", "https://guita.pe/", false));
        links.add(new Registro("pe", "elMejorTrato", "https://www.elmejortrato.com.pe/prestamos/creditos-personales/comparar", false));

        // The "us" and later groups all carry false as the final argument, while some Latin
        // American and "es" entries carry true.
        links.add(new Registro("us", "LightStream", "https://www.lightstream.com/", false));
        links.add(new Registro("us", "PENFED", "https://www.penfed.org/personal/personal-loans", false));
        links.add(new Registro("us", "Upstart", "https://www.upstart.com/", false));
        links.add(new Registro("us", "Payoff", "https://www.payoff.com/", false));
        links.add(new Registro("us", "Rocket Loans", "https://www.rocketloans.com/", false));
        links.add(new Registro("us", "avant", "https://www.avant.com/", false));
        links.add(new Registro("us", "Marcus by Goldman Sachs", "https://www.marcus.com/us/en/personal-loans", false));
        links.add(new Registro("us", "SoFi", "https://www.sofi.com/", false));
        links.add(new Registro("us", "best egg", "https://www.bestegg.com/", false));
        links.add(new Registro("us", "LeadingClub", "https://www.lendingclub.com/", false));
        links.add(new Registro("us", "peerform", "https://www.peerform.com/", false));

        links.add(new Registro("gb", "money", "https://www.money.co.uk/loans/unsecured-loans.htm?ex=6001&experiment=money_loans_monevo_p3&gclid=CjwKCAjwy42FBhB2EiwAJY0yQp6mCUC7BNGgpY0-ZaRhKnvU5wPJRW8lxL8qdzv9F8FnP6WTmZoLwhoCSEYQAvD_BwE&track=885121&variant=C", false));
        links.add(new Registro("gb", "tendo", "https://www.tendoloan.co.uk/payday_loans/?id=ggl-tendo&campaign=payday_bmm&gclid=CjwKCAjwy42FBhB2EiwAJY0yQqKhX8nXkvd5hzMU-4eOCQGuAY4rzpjoGSxR9Nu_TtIjrutjJeatzhoCc6wQAvD_BwE", false));
        links.add(new Registro("gb", "simple fast loans", "https://simplefastloans.co.uk/?gclid=CjwKCAjwy42FBhB2EiwAJY0yQqn_qsQrUoaT0Jt22SF7j18M6zYrqZN9ykambR4S87zX0Nx50xem1hoCsPMQAvD_BwE", false));
        links.add(new Registro("gb", "virgin money", "https://uk.virginmoney.com/personal-loans/", false));
        links.add(new Registro("gb", "post office", "https://www.postoffice.co.uk/personal-loans", false));
        links.add(new Registro("gb", "MoneySavingExpert", "https://www.moneysavingexpert.com/eligibility/loans-calculator/search/", false));
        links.add(new Registro("gb", "MoneySuperMarket", "https://www.moneysupermarket.com/loans/?__cf_chl_jschl_tk__=b8b9d832a3d3d3fea2daf58464642c545a9bd704-1621360366-0-AUDWxHByDufOu8LjrAWf1mX5y1_GyP8gCyuT7xStq-YXRwEKCVcVRPEIiXRQp6a4UQPoT7l3jDXty9qci3T2Vod7J5vEfLuRcAdII4yzxAXCzpZ3LJT4ODD3i3hCHYAKWVQ7MRN5xYaHge9jN3b4ePQ7-zYf7chAlyf5v6s7bLBFWlwC1poy3COFxlp4dwMC0jQhRx49fyHXOwrRoNMbLZdwkyxQMjmYVM5_xr9AB1mP9e5wvnT6ALVad4vjWcCtmpag2AZ-mNa8Iux-3PxQ-ysUSKjKpMRH56TQRgzawIO5qatJLipSH6sCEt6sr69j0MjWWPBRzn7vuRkfWjK8bt0Z_A_-ALQf5JiVRStOqreSRXMLi2Qm7bASSObHLr8EoKtGJsylbkXJgI3HWaMaXSyvOf5WhDoZr8QaTgUm5AgDacN1pqnfu63pzbBuX7jeTdQkukGULLWZN81UvPVlDt0", false));
        links.add(new Registro("gb", "Uswitch", "https://www.uswitch.com/loans/personal-loans/", false));
        links.add(new Registro("gb", "Payday", "https://www.paydayuk.co.uk/bad-credit-loans/?t=Quick%20Poor%20Credit%20Loans&st=Get%20an%20Instant%20Decision&cc=adwords&cid=%2Bloans%20%2Bpersonal&mid=google-ppc&gclid=CjwKCAjwy42FBhB2EiwAJY0yQkHWEcfdJkpvw1e1Cg-f15taNdgMDur1YWYSUZOqSHP5UhHHLfN7oRoCc-AQAvD_BwE", false));
        links.add(new Registro("gb", "LightFinance", "https://www.lightfinance.co.uk/", false));
        links.add(new Registro("gb", "CobraPaydayLoans", "https://www.cobrapaydayloans.co.uk/apply-now/", false));

        links.add(new Registro("ca", "Riverbine Financial", "https://rolwatertin.com/", false));
        links.add(new Registro("ca", "Loans Canada", "https://loanscanada.ca/app/loan", false));
        links.add(new Registro("ca", "Royal Bank", "https://apps.royalbank.com/uaw0/personalloans/payment", false));
        links.add(new Registro("ca", "Scotiabank", "https://www.scotiabank.com/ca/en/personal/loans-lines/personal-loan/personal-loan-calculator.html", false));
        links.add(new Registro("ca", "HSBC", "https://dco-ao.hsbc.ca/forms/personal-loan?locale=en&marketingcode=undefined", false));
        links.add(new Registro("ca", "smarter.loans", "https://smarter.loans/personal-loans/apply/", false));
        links.add(new Registro("ca", "Borrowell", "https://borrowell.com/personal-loans", false));
        links.add(new Registro("ca", "Fairstone", "https://www.fairstone.ca/", false));
        links.add(new Registro("ca", "Captain Cash", "https://captaincash.ca/?gclid=CjwKCAjwtJ2FBhAuEiwAIKu19puFY4Zhng_kdLkF8VWj0K4EJfFsckm2on4VRE-wCvDIkMMMIEQ5AhoCftQQAvD_BwE", false));
        links.add(new Registro("ca", "SkyCap Financial", "https://skycapfinancial.com/applynow/index.php?variable=Google3&gclid=CjwKCAjwtJ2FBhAuEiwAIKu19hiXIQyDfsXZNedJ4Ym6UZE7n2l1k3XX0vNb7XLnf7YLclpgOhww4BoCMf0QAvD_BwE", false));

        links.add(new Registro("au", "moneyme", "https://www.moneyme.com.au/application/personal-details?typepl&BID=GPM000001&TID=eaedf0ff-bf9e-46e6-8483-000fb6b53346&GID=b5bd0f5b-c35d-41f3-b72d-582bd82fb36c", false));
        links.add(new Registro("au", "CANSTAR", "https://www.canstar.com.au/personal-loans/", false));
        links.add(new Registro("au", "ING", "https://www.ing.com.au/personal-loans.html", false));
        links.add(new Registro("au", "Harmoney", "https://www.harmoney.com.au/personal-loans", false));
        links.add(new Registro("au", "BOQ", "https://www.boq.com.au/personal/personal-and-car-loans/personal-loan", false));
        links.add(new Registro("au", "MoneySmart", "https://moneysmart.gov.au/loans/personal-loan-calculator", false));
        links.add(new Registro("au", "nab", "https://www.nab.com.au/common/forms/nab-personal-loan?products=personal-loan&own_cid=19044-1", false));
        links.add(new Registro("au", "finder", "https://www.finder.com.au/personal-loans", false));
        links.add(new Registro("au", "Australian Unity.", "https://www.australianunity.com.au/banking/personal-loans", false));
        links.add(new Registro("au", "Credit4u", "https://credit4u.com.au/", false));


        // Filtra los links por país seleccionado
        List<Registro> filteredLinks = new ArrayList<>();
        // Uses equals, so matching is exact and case-sensitive. For example, "CO" or a null
        // country matches nothing and yields an empty list without throwing.
        for (Registro link : links) {
            if (link.getCodigo().equals(country)) {
                // Catalog order is kept at this stage; the shuffle below then discards it.
                filteredLinks.add(link);
            }
        }

        // Uses the default random source, so two calls with the same country generally return
        // different orders.
        Collections.shuffle(filteredLinks);

        return filteredLinks;
    }

    @Override
    public void onResult(Registro registro) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.title_atencao));
        builder.setMessage(getString(R.string.msg_alert_nao_temos_relacao));
        builder.setPositiveButton(getString(R.string.concordar_continuar), (dialog, which) -> {
            // The dialog is dismissed before navigating, so it is not left attached to this
            // activity when the next screen starts.
            dialog.dismiss();
            // The flag picks the route. True hands the URL to any app that handles ACTION_VIEW,
            // typically a browser; false keeps the user inside the app's WebViewActivity.
            if (registro.isAtivo()){
                // getDescricao() is parsed as the target URL. For example, an entry whose URL is
                // an https address opens that page directly.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(registro.getDescricao()));
                startActivity(intent);
            }else {
                // The whole Registro travels as the "global" extra. Because putExtra accepts it,
                // Registro must be Serializable or Parcelable.
                startActivity(new Intent(GlobalMenuLinks.this, WebViewActivity.class).putExtra("global", registro));
                // Called only on the in-app branch; opening an external app skips it.
                afterNavigation();
            }
        });
        // Cancelling leaves the list as it was, so the user can pick another entry.
        builder.setNegativeButton(getString(R.string.cancelar_alert), (dialogInterface, i) -> dialogInterface.dismiss());
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onBackPressed() {
        System.exit(0);
    }

    /**
     * Static, so unlike onContentReady a subclass cannot override it. It is called from the
     * calculator, news and in-app web view paths.
     */
    public static void afterNavigation(){}
}
