// Stand-in for the RSS parser's Article (the library is not served here): one feed item.
package com.prof.rssparser;

public class Article {
    private final String title;
    private final String link;
    private final String pubDate;

    public Article(String title, String link, String pubDate) {
        this.title = title;
        this.link = link;
        this.pubDate = pubDate;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getPubDate() {
        return pubDate;
    }
}
