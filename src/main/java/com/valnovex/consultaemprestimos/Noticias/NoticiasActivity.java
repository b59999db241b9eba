/*
 * Shows personal-loan news below a banner ad. onCreate binds the adapter to the shared news list
 * and starts an RSS parser on a news search feed. Parsed articles are split into title and source,
 * filtered, sorted newest first and shown. If the feed fails, or nothing is left after filtering,
 * fetchNewsFromSearch reads two pages of a web news search on a background thread and replaces the
 * list. The loading layout stays visible until one of these paths hides it and shows the news
 * layout.
 */
package com.valnovex.consultaemprestimos.Noticias;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.valnovex.consultaemprestimos.NetworkUtils;
import com.valnovex.consultaemprestimos.R;
import com.valnovex.consultaemprestimos.SplashActivity;

import androidx.core.view.ViewCompat;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import com.prof.rssparser.Article;
import com.prof.rssparser.Channel;
import com.prof.rssparser.OnTaskCompleted;
import com.prof.rssparser.Parser;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class NoticiasActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    LinearLayout loadingLayout;
    NestedScrollView newsLayout;
    private AdView adView;
    private NewsAdapter adapter;
    /**
     * The adapter holds this same instance, so every path changes its contents in place and never
     * reassigns the field.
     */
    private List<NewsItem> news = new ArrayList<>();

    private void fetchNewsFromSearch() {
        // Jsoup's get() blocks on the network, so the work runs on its own thread. Views and the
        // shared list are touched only inside runOnUiThread.
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {

                    List<NewsItem> listadocuments = new ArrayList<>();
                    List<String> listadatas = new ArrayList<>();

                    String searchString = "emprestimo+pessoal";
                    // The pt-BR locale gets a fixed Portuguese query. Any other locale gets the
                    // localized string resource followed by "+cash", the same split that onCreate
                    // uses for the feed.
                    if (!NetworkUtils.getLocale(NoticiasActivity.this).equals(new Locale("pt", "BR"))) {
                        searchString = getString(R.string.noticias_text) + "+cash";
                    }

                    // Two passes request result offsets 0 and 10, the first two pages. Items and
                    // dates from both passes pile up in the same two lists.
                    for (int i = 0; i <= 1; i++) {
                        String pagina = "0";

                        if (i == 1) {
                            pagina = "10";
                        }

                        System.out.println("fiz request : " + pagina);

                        // The request throws on network or HTTP failure. The throw skips to the
                        // outer catch, so neither page reaches the list.
                        Document resposta = Jsoup.connect("https://www.google.com/search?q=" + searchString + "&gbv=1&tbm=nws&start=" + pagina + "&tbs=sbd:1&hl=" + Locale.getDefault().getLanguage())
                                .userAgent("Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_7) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/96.0.4664.55 Safari/537.36")
                                .get();

                        resposta.body().html();

                        Elements resultadoslink = resposta.getElementsByTag("a");

                        for (Element resultado : resultadoslink) {
                            // Only anchors that contain an h3 and at least two divs count as
                            // results. Title and source are read as the first and second div
                            // inside that anchor.
                            Element documento = resultado.getElementsByTag("a").get(0);

                            if (documento.getElementsByTag("h3").size() > 0 && documento.getElementsByTag("div").size() > 1) {
                                System.out.println("debug element: " + documento);

                                // The anchor's href is relative, so the site root is put in front
                                // to make a full link.
                                String link = "https://google.com" + documento.getElementsByTag("a").first().attr("href");
                                String titulo = documento.getElementsByTag("div").get(0).text();
                                String fonte = documento.getElementsByTag("div").get(1).text();

                                System.out.println("resultado final link " + link + " titulo " + titulo + " fonte " + fonte);

                                NewsItem item = new NewsItem();
                                item.setLink(link);
                                item.setTitle(titulo);
                                item.setSource(fonte);

                                listadocuments.add(item);
                            }
                        }

                        // Date extraction has its own try, so a failure here only leaves items
                        // without date text instead of dropping the page.
                        try {

                            Elements spans = resposta.getElementsByTag("span");

                            String textoAnterior = "";
                            int spanCount = 0;

                            // The date text is the span right before one containing a middle dot
                            Iterator<Element> iterator = spans.iterator();
                            // spanCount only skips the first span. After that it is reset to 0 and
                            // raised to 1 on every turn, so each later span is tested while
                            // textoAnterior holds the text of the span just before it. Spans a,
                            // b·c give the date "a".
                            while (iterator.hasNext()) {

                                Element span = iterator.next();

                                if (spanCount == 1) {

                                    if (span.text().contains("·")) {
                                        listadatas.add(textoAnterior);
                                    }

                                    spanCount = 0;
                                }

                                textoAnterior = span.text();

                                spanCount++;
                            }

                            int indiceData = 0;

                            System.out.println("debug tamanho lista: " + listadocuments.size() + " " + listadatas.size());

                            // Dates are matched to items by position, and only when the counts
                            // agree. Both lists span every page read so far, so the second pass
                            // assigns dates across both pages. On a mismatch, no date text is
                            // assigned in that pass.
                            if (listadocuments.size() == listadatas.size()) {
                                for (NewsItem newsItem : listadocuments) {
                                    newsItem.setDateText(listadatas.get(indiceData));

                                    System.out.println("debug item final: " + newsItem);

                                    indiceData++;
                                }
                            }


                        } catch (Exception e) {
                            System.out.println("exception buscar data: " + e.getMessage());
                        }


                    }

                    // The shared list is replaced on the UI thread, together with the notify, so
                    // the adapter never reads it while it changes.
                    runOnUiThread(() -> {
                        news.clear();
                        news.addAll(listadocuments);

                        loadingLayout.setVisibility(View.GONE);
                        newsLayout.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();

                    });


                } catch (Exception e) {
                    // Any failure, network or parsing, leaves news as it was. The loader is still
                    // hidden, so the user sees the current list, possibly empty, instead of an
                    // endless spinner.
                    System.out.println("error rss google " + e.getMessage());
                    runOnUiThread(() -> {
                        loadingLayout.setVisibility(View.GONE);
                        newsLayout.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    });
                }
            }
        };

        thread.start();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noticias);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        adView = findViewById(R.id.adView);
        AdRequest adRequest;
        // When personalized ads are off, the request carries SplashActivity.adExtras as AdMob
        // network extras. Otherwise a plain request is built.
        if (SplashActivity.personalizedAds == false) {
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, SplashActivity.adExtras).build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }
        adView.loadAd(adRequest);

        recyclerView = findViewById(R.id.recyclerview);
        loadingLayout = findViewById(R.id.loadinglayout);
        newsLayout = findViewById(R.id.noticiaslayout);

        adapter = new NewsAdapter(news, NoticiasActivity.this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(NoticiasActivity.this);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        recyclerView.setFocusable(false);
        // With nested scrolling off, the list scrolls with the enclosing NestedScrollView rather
        // than on its own.
        ViewCompat.setNestedScrollingEnabled(recyclerView, false);


        Parser rssFeedReader = new Parser();
        rssFeedReader.onFinish(new OnTaskCompleted() {
            @Override
            public void onError(Exception e) {
                e.getStackTrace();

                // A feed error goes straight to the search-page fallback, and the loader stays
                // visible.
                fetchNewsFromSearch();


            }

            @Override
            public void onTaskCompleted(Channel rssFeed) {

                for (Article feed : rssFeed.getArticles()) {
                    NewsItem item = new NewsItem();

                    // Expects an English pattern of weekday, day, month, year, time and zone. If
                    // parsing fails, date keeps the current time, so that entry sorts as the
                    // newest.
                    DateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
                    Date date = new Date();
                    try {
                        System.out.println(feed.getPubDate());
                        date = format.parse(feed.getPubDate());
                    } catch (ParseException e) {
                        e.printStackTrace();
                        System.out.println("erro data");
                    }

                    item.setDate(date);

                    // Feed titles end with " - " and the source. "Loan rates rise - Daily Post"
                    // gives the title "Loan rates rise" and the source "Daily Post", because
                    // lastIndexOf plus 3 skips the separator. A null title, or one without the
                    // separator, leaves both empty.
                    item.setTitle(feed.getTitle() != null && feed.getTitle().contains(" - ") ? feed.getTitle().substring(0, feed.getTitle().lastIndexOf(" - ")) : "");
                    item.setSource(feed.getTitle() != null && feed.getTitle().contains(" - ") ? feed.getTitle().substring(feed.getTitle().lastIndexOf(" - ") + 3) : "");

                    item.setLink(feed.getLink());


                    // The match is case-sensitive and covers only these four spellings, so a title
                    // containing "Covid" still passes.
                    if (!item.getTitle().contains("covid") && !item.getTitle().contains("COVID") && !item.getTitle().contains("CORONA") && !item.getTitle().contains("corona")) {

                        news.add(item);

                    }


                    System.out.println(item.toString());
                }

                // Every item added here has a Date, either parsed or the current time, so
                // compareTo has no null to meet.
                Collections.sort(news);

                runOnUiThread(() -> {

                    // An empty list after filtering triggers the search-page fallback, and the
                    // loader stays visible meanwhile.
                    if (!news.isEmpty()) {
                        loadingLayout.setVisibility(View.GONE);
                        newsLayout.setVisibility(View.VISIBLE);
                        adapter.notifyDataSetChanged();
                    } else {
                        fetchNewsFromSearch();

                    }

                });
            }
        });

        // The hl parameter here comes from NetworkUtils' locale. The fallback builds its hl from
        // Locale.getDefault instead.
        if (NetworkUtils.getLocale(this).equals(new Locale("pt", "BR"))) {
            rssFeedReader.execute("https://news.google.com/rss/search?q=" + "emprestimo+pessoal" + "&hl=" + NetworkUtils.getLocale(NoticiasActivity.this).getLanguage());
        } else {
            rssFeedReader.execute("https://news.google.com/rss/search?q=" + getString(R.string.noticias_text) + "+cash" + "&hl=" + NetworkUtils.getLocale(NoticiasActivity.this).getLanguage());
        }

    }

    @Override
    public void onDestroy() {
        // Releases the banner's resources before the activity is torn down.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
