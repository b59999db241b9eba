// Stand-in for the RSS parser's Parser (the library is not served here): it fetches the feed off
// the main thread with jsoup, reads each item's title, link and pubDate, and reports the channel,
// or the exception on any failure, to the listener from that thread.
package com.prof.rssparser;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.util.ArrayList;
import java.util.List;

public class Parser {
    private OnTaskCompleted listener;

    public void onFinish(OnTaskCompleted listener) {
        this.listener = listener;
    }

    public void execute(String url) {
        new Thread(() -> {
            try {
                Document feed = Jsoup.connect(url).parser(org.jsoup.parser.Parser.xmlParser()).get();
                List<Article> articles = new ArrayList<>();
                for (Element item : feed.select("item")) {
                    articles.add(new Article(item.select("title").text(), item.select("link").text(), item.select("pubDate").text()));
                }
                listener.onTaskCompleted(new Channel(articles));
            } catch (Exception e) {
                listener.onError(e);
            }
        }).start();
    }
}
