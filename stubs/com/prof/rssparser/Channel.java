// Stand-in for the RSS parser's Channel (the library is not served here): the feed's items.
package com.prof.rssparser;

import java.util.List;

public class Channel {
    private final List<Article> articles;

    public Channel(List<Article> articles) {
        this.articles = articles;
    }

    public List<Article> getArticles() {
        return articles;
    }
}
