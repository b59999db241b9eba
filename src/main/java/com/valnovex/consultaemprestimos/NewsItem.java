/*
 * Mutable holder for one news entry's title, link, date and source text, filled through setters by
 * the fetcher and read by the adapter.
 */
package com.valnovex.consultaemprestimos;

public class NewsItem {
    private String title;
    private String link;
    private String date;
    private String source;

    public String getDate() {
        return date;
    }

    public String getSource() {
        return source;
    }

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
