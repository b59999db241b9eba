/*
 * Shows news entries in a RecyclerView, one row per entry with date, title and source, and a tap
 * on a row opens the entry's link through an ACTION_VIEW intent. The list given to the constructor
 * is kept by reference, so the owner changes its contents and then calls notifyDataSetChanged to
 * redraw. Every position reports view type 2, the one type that onCreateViewHolder inflates and
 * onBindViewHolder binds.
 */
package com.valnovex.consultaemprestimos.Noticias;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valnovex.consultaemprestimos.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<NewsItem> items = new ArrayList<>();
    private Context context;

    public NewsAdapter(List<NewsItem> items, Context context) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView draws no rows instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // There is a single row kind, and this value must match the case in onCreateViewHolder and
        // the check in onBindViewHolder, or rows are neither built nor filled.
        return 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder.getItemViewType() == 2) {

            NewsViewHolder newsViewHolder = (NewsViewHolder) holder;

            final NewsItem news = items.get(position);

            // Uses the pt-BR locale so day and month names come out in Portuguese whatever the
            // device language is.
            SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy", new Locale("pt", "BR"));

            // Ready-made date text, as set by the search-page path, wins over formatting a Date.
            // With neither set, the row gets an empty string, so a recycled row does not keep the
            // previous entry's date.
            if (news.getDateText() != null) {
                newsViewHolder.dateText.setText(news.getDateText());
            } else {
                newsViewHolder.dateText.setText(news.getDate() != null ? format.format(news.getDate()) : "");
            }

            newsViewHolder.titleText.setText(news.getTitle());
            newsViewHolder.sourceText.setText(news.getSource());

            // The listener is set again on every bind, so a recycled row opens its current entry.
            // The link is parsed only when the row is tapped.
            newsViewHolder.layout.setOnClickListener(view -> context.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(news.getLink()))));

        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {

            case 2:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_noticias, parent, false);

                return new NewsViewHolder(view);
            default:
                return null;
        }
    }

    /**
     * Looks up the row's views once per inflated layout, so later binds only set text and
     * listeners.
     */
    static class NewsViewHolder extends RecyclerView.ViewHolder {

        public TextView dateText;
        public TextView titleText;
        public TextView sourceText;
        public LinearLayout layout;

        public NewsViewHolder(View view) {
            super(view);
            this.dateText = view.findViewById(R.id.txtdata);
            this.titleText = view.findViewById(R.id.txttitulo);
            this.sourceText = view.findViewById(R.id.txtfonte);
            this.layout = view.findViewById(R.id.layoutp);


        }
    }
}
