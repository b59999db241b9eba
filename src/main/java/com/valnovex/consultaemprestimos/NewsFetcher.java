/*
 * Downloads a news page on a background thread, turns matching elements into NewsItem objects and
 * hands the list to a NewsLoadListener on the main thread. The work starts inside the constructor,
 * so the listener must be ready before the constructor is called. Items are paired by index across
 * the title, link, date and source classes and then reversed. Any failure still delivers the items
 * built so far, possibly an empty list, and the list passed on is never null.
 */
package com.valnovex.consultaemprestimos;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

public class NewsFetcher {
    NewsLoadListener listener;

    public NewsFetcher(NewsLoadListener listener, Context context) {
        this.listener = listener;

        // The new store is discarded at once; only the preference lookup in its constructor runs.
        new SettingsStore(context);

        new FetchNewsTask().execute();
    }

    private class FetchNewsTask extends AsyncTask<Void, Void, List<NewsItem>> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected List<NewsItem> doInBackground(Void... voids) {
            List<NewsItem> news = new ArrayList<>();
            String[] tags = {"titulo", "conteudo", "link", "data", "fonte"};
            try {
                Connection.Response response = Jsoup.connect("https://fitapps.example/emprestimos/noticias/")
                        .userAgent("Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_7) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/96.0.4664.55 Safari/537.36")
                        .method(Connection.Method.GET)
                        .execute();

                // The body bytes are decoded explicitly as ISO-8859-15, whatever charset the
                // response declares.
                String mainPageStr = new String(response.bodyAsBytes(), "ISO-8859-15");
                org.jsoup.nodes.Element doc = Jsoup.parse(mainPageStr);

                // The number of title elements drives the loop; if a link, date or source list is
                // shorter, get(i) throws and the catch returns the items built so far, unreversed.
                for (int i = 0; i < doc.getElementsByClass(tags[0]).size(); i++) {
                    NewsItem item = new NewsItem();
                    item.setTitle(doc.getElementsByClass(tags[0]).get(i).text());
                    item.setLink(doc.getElementsByClass(tags[2]).get(i).text());
                    item.setDate(doc.getElementsByClass(tags[3]).get(i).text());
                    item.setSource(doc.getElementsByClass(tags[4]).get(i).text());

                    news.add(item);
                }
                // Reversal lists the page's last entry first: page order A, B, C becomes C, B, A.
                Collections.reverse(news);
            } catch (Exception e) {
                System.out.println("fail");
            }
            return news;
        }

        @Override
        protected void onPostExecute(List<NewsItem> result) {
            // Runs on the main thread, so the listener can update views directly.
            listener.onNewsLoaded(result);
        }
    }
}
