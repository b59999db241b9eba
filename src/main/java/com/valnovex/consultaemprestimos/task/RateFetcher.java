/*
 * Downloads one interest-rate series page off the main thread and passes the parsed rows to a
 * RatesListener. fetchRates first stores the series code and then creates a RateTask, which copies
 * it when constructed. The task GETs the configured address followed by the code and ".html" and
 * reads the first table. It turns each row after the first three into a TaxaBancoCentral, and
 * onPostExecute hands over the list, or null if any step threw.
 */
package com.valnovex.consultaemprestimos.task;

import android.content.Context;
import android.os.AsyncTask;

import com.valnovex.consultaemprestimos.SettingsStore;
import com.valnovex.consultaemprestimos.callback.RatesListener;
import com.valnovex.consultaemprestimos.model.TaxaBancoCentral;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class RateFetcher {

    RatesListener listener;
    SettingsStore urlConfig;
    String seriesCode;

    public RateFetcher(RatesListener listener, Context context) {
        this.listener = listener;
        urlConfig = new SettingsStore(context);
    }

    public void fetchRates(String seriesCode) {

        this.seriesCode = seriesCode;
        new RateTask().execute();
    }

    private class RateTask extends AsyncTask<String, String, List<TaxaBancoCentral>> {
        // Copied when the task is created, so a later fetchRates does not change this one.
        private final String seriesCode = RateFetcher.this.seriesCode;
        public RateTask() {
        }
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected List<TaxaBancoCentral> doInBackground(String... params) {
            try {
                // Uses entry 1 of the "var" list as the base; the code is appended directly, so
                // the base must end where the file name starts.
                Connection.Response res = Jsoup.connect(urlConfig.getStringList("var").get(1)+ seriesCode+".html")
                        .userAgent("Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_7) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/96.0.4664.55 Safari/537.36")
                        .method(Connection.Method.GET)
                        .execute();
                List<TaxaBancoCentral> retorno = new ArrayList<>();

                Document doc = res.parse();
                System.out.println("LOG - HTML DownloadTaxaBcoCentral" + doc.html());
                // If the page has no table, first() returns null and the next line throws, so the
                // task returns null.
                Element tabela = doc.select("table").first();
                Elements linhasT = tabela.select("tr");

                int i=0;
                for(Element linhaT : linhasT) {
                    // Only the first three rows are counted and skipped; every later row needs at
                    // least four td cells, or get throws and the whole result becomes null.
                    if(i<3) { //pula as três primeiras linhas
                        i++;
                    } else {
                        TaxaBancoCentral taxa = new TaxaBancoCentral();
                        taxa.setTipoTaxa(seriesCode);
                        taxa.setInstituicao(linhaT.select("td").get(1).text());
                        // Converts Brazilian number format: "1.234,56" drops the dot to "1234,56",
                        // then the comma becomes a point, giving 1234.56.
                        taxa.setJurosMes(Double.parseDouble(linhaT.select("td").get(2).text().replace(".","").replace(",",".")));
                        taxa.setJurosAno(Double.parseDouble(linhaT.select("td").get(3).text().replace(".","").replace(",",".")));
                        System.out.println("debug taxa bcocentral baixada: "+taxa.toString());
                        retorno.add(taxa);
                    }
                }
                return retorno;
            } catch (Exception e) {
                System.out.println("exception consulta taxas bco central " + e.getMessage());
                return null;
            }
        }
        @Override
        protected void onPostExecute(List<TaxaBancoCentral> list) {
            // Runs on the main thread; the list is null after any failure.
            listener.onRatesLoaded(list);
        }
    }

}
