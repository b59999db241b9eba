/*
 * Runs housing or vehicle loan-offer searches off the main thread and passes the parsed offers to
 * a LoansListener. Each start method first stores the search fields on the fetcher and then
 * creates a LoanTask, whose field initializers copy those values, so the fields must be set before
 * the task is constructed. The task posts the form to the address picked by loan type from the
 * SettingsStore list under "var". It then scrapes each offer row of the returned HTML into an
 * Emprestimo, and onPostExecute delivers the list, or null if any step threw.
 */
package com.valnovex.consultaemprestimos.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.valnovex.consultaemprestimos.SettingsStore;
import com.valnovex.consultaemprestimos.callback.LoansListener;
import com.valnovex.consultaemprestimos.model.Emprestimo;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Classe para realizar busca de ofertas de empréstimos, de acordo com o valor, prazo e tipo.
 * A busca é feita via POST em uma URL configurada, que retorna em formato HTML a tabela preenchida com as ofertas.
 * O resultado é entregue ao listener informado no construtor.
 */

public class LoanOffersFetcher {

    /**
     * Each task copies the search fields when it is created, so a new search started before the
     * previous one finishes does not change what the earlier task sends.
     */
    LoansListener listener;
    /**
     * Holds the configured addresses; the list under "var" is read at index 0 for personal, 1 for
     * housing and 2 for vehicle searches.
     */
    SettingsStore urlConfig;
    String amount, term;
    String loanType;
    /**
     * When true, the personal search sends an income of "0" instead of "1000000".
     */
    boolean noIncome;
    /**
     * Sent only by the personal search; housing and vehicle searches send the fixed state id "26".
     */
    String stateId;
    String houseValue;

    public LoanOffersFetcher(Context context, LoansListener listener) {
        this.listener = listener;
        urlConfig = new SettingsStore(context);
    }

    /**
     * Sets loanType to "imobiliario" so the task also sends houseValue along with amount and term.
     */
    public void startHouseLoanSearch(String amount, String houseValue, String term) {

        this.amount = amount;
        this.term = term;
        this.houseValue = houseValue;
        loanType = "imobiliario";
        new LoanTask().execute();
    }

    /**
     * Leaves houseValue as it was, but the vehicle branch does not send it.
     */
    public void startVehicleLoanSearch(String amount, String term) {

        this.amount = amount;
        this.term = term;
        loanType = "veiculo";
        new LoanTask().execute();
    }
    private class LoanTask extends AsyncTask<String, String, List<Emprestimo>> {
        private final String amount = LoanOffersFetcher.this.amount, term = LoanOffersFetcher.this.term;
        private final String loanType = LoanOffersFetcher.this.loanType, houseValue = LoanOffersFetcher.this.houseValue;
        public LoanTask() {
        }
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected List<Emprestimo> doInBackground(String... params) {

            try {
                // Stays null if loanType matches none of the three branches; res.parse() then
                // throws a NullPointerException, which the catch below turns into a null result.
                Connection.Response res = null;
                List<Emprestimo> retorno;
                String salary = "1000000";

                if (noIncome) {
                    salary = "0";
                }

                if (loanType.equals("pessoal")) {
                    //---------- faz um post preenchendo os campos da URL e os valores informados e pega o html de resposta -------------;
                    res = Jsoup.connect(urlConfig.getStringList("var").get(0))
                            .data("amount", amount)
                            .data("term",term)
                            .data("stateId", stateId)
                            .data("income",salary)
                            .data("submit","Comparar Créditos")
                            .userAgent("Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_7) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/96.0.4664.55 Safari/537.36")
                            .method(Connection.Method.POST)
                            .execute();
                } else if (loanType.equals("imobiliario")) {

                    res = Jsoup.connect(urlConfig.getStringList("var").get(1))
                            .data("amount", amount)
                            .data("term", term)
                            .data("stateId", "26")
                            .data("houseValue",houseValue)
                            .data("submit","Comparar Créditos")
                            .userAgent("Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_7) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/96.0.4664.55 Safari/537.36")
                            .method(Connection.Method.POST)
                            .execute();
                } else if (loanType.equals("veiculo")) {

                    res = Jsoup.connect(urlConfig.getStringList("var").get(2))
                            .data("amount", amount)
                            .data("term",term)
                            .data("stateId","26")
                            .data("submit","Comparar Créditos")
                            .userAgent("Mozilla/5.0 (Macintosh; Intel Mac OS X 10_15_7) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/96.0.4664.55 Safari/537.36")
                            .method(Connection.Method.POST)
                            .execute();
                }
                Log.d("LOG", "<----- POST---->");
                Document doc = res.parse();
                System.out.println("LOG - HTML POSTO" + doc.html());

                //separa as linhas de ofertas do html recebido
                Elements listEmprestimos = doc.getElementsByClass("results-table-row prestamos");
                // A page with no matching offer rows yields an empty list, not null.
                retorno = new ArrayList<>();
                for (Element element : listEmprestimos) {
                    System.out.println("HTML ELEMENTO LISTA");
                    Emprestimo emprestimo = new Emprestimo();
                    // A row without a "description" element makes get(0) throw, and the whole
                    // search then returns null rather than skipping that row.
                    emprestimo.setDescricao(element.getElementsByClass("description").get(0).text());
                    emprestimo.setParcela(element.getElementsByClass("value").get(0).ownText());
                    emprestimo.setLinkAcesso("https://" + element.getElementsByClass("value").select("a").get(0).attr("href").split("%3a%2f%2f")[1].split("%2")[0]);
                    // Takes the text before the first hyphen, upper-cased and trimmed; "Banco X -
                    // Crédito" gives "BANCO X".
                    emprestimo.setCompanhia(element.getElementsByClass("description").get(0).text().split("-")[0].toUpperCase().trim());

                    // Offers described as "Crédito Auto Caixa" but labelled CITIBANK get a fixed
                    // company, link and description in place of the scraped ones.
                    if (emprestimo.getDescricao().contains("Crédito Auto Caixa") && emprestimo.getCompanhia().contains("CITIBANK")) {
                        emprestimo.setCompanhia("CAIXA");
                        emprestimo.setLinkAcesso("http://www.caixa.gov.br/voce/credito-financiamento/veiculos/credito-auto-caixa/Paginas/default.aspx");
                        emprestimo.setDescricao("O Crédito Auto Caixa é uma linha de financiamento feita especialmente para pessoas físicas, destinada à compra de carros/motos novos ou usados. Você pode financiar até 80% do valor do veículo, com taxas de juros pré-fixadas a partir de 1,49% ao mês e sem cobrança de tarifas adicionais.");
                    }

                    // Stores the own text of the first "cft" element; a row without one throws
                    // like the lookups above.
                    emprestimo.setCtf(element.getElementsByClass("cft").get(0).ownText());
                    retorno.add(emprestimo);
                    System.out.println("Emprestimo objeto" + emprestimo);
                }
                return retorno;
            } catch (Exception e) {
                System.out.println("exception consulta " + e.getMessage());
                // Any parsing or network failure discards the offers already built and reports
                // null.
                return null;
            }
        }
        @Override
        protected void onPostExecute(List<Emprestimo> list) {
            // Runs on the main thread after doInBackground; the list may be null, so the listener
            // has to handle that case.
            listener.onLoansLoaded(list);
        }
    }
}
