/*
 * Holds one news entry: the title, the source and the link, plus a date. The date is either a
 * parsed Date, which the RSS path sets, or ready-made date text, which the search-page path sets.
 * Ordering puts the newest Date first.
 */
package com.valnovex.consultaemprestimos.Noticias;

import java.util.Date;

public class NewsItem implements Comparable<NewsItem>{

    Date date;
    String title;
    String source;
    String link;
    String dateText;

    // Newest first
    @Override
    public int compareTo(NewsItem o) {

        // Both entries need a non-null Date, or this call throws NullPointerException. If this
        // date is later than o's, comparison is positive and is returned negated, so
        // Collections.sort places this entry first.
        int comparison = this.getDate().compareTo(o.getDate());

        if (comparison != 0){
            return -comparison;
        }

        // Reached only when the dates are equal, so this always returns 0.
        return this.getDate().compareTo(o.getDate());
    }



    public Date getDate() {
        return date;
    }

    public String getSource() {
        return source;
    }

    public String getLink() {
        return link;
    }

    public String getDateText() {
        return dateText;
    }

    public String getTitle() {
        return title;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setDateText(String dateText) {
        this.dateText = dateText;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
