/*
 * Shows a list of news items as RecyclerView rows. Each non-null item gets view type 0 and is
 * inflated into a NewsViewHolder, whose title, source and date texts are filled on bind. Tapping a
 * row's layout passes the item's link to the LinkClickListener given at construction, so the
 * adapter itself never opens links.
 */
package com.valnovex.consultaemprestimos;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The constructor replaces this initial list with its argument, which may be null;
     * getItemCount then reports zero rows.
     */
    private List<NewsItem> items = new ArrayList<>();
    private LinkClickListener listener;

    /**
     * The Context argument is not stored; inflation uses the parent view's context instead.
     */
    public NewsAdapter(List<NewsItem> items, Context context, LinkClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return (items == null) ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 marks a real item and type 1 marks a null entry; onCreateViewHolder inflates a
        // row only for type 0.
        NewsItem item = items.get(position);

        if (item == null) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final NewsItem item = items.get(position);
        if (holder instanceof NewsViewHolder) {
            NewsViewHolder newsViewHolder = (NewsViewHolder) holder;
            newsViewHolder.titleView.setText(item.getTitle());
            newsViewHolder.sourceView.setText(item.getSource());
            newsViewHolder.dateView.setText(item.getDate());

            // The listener captures this position's item, so each bind of a recycled holder
            // replaces the previous listener and taps always report the current item's link.
            newsViewHolder.layoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onLinkClick(item.getLink());
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layoutlistnewsfullconsultas, parent, false);
            return new NewsViewHolder(view);
        } else {
            return null;
        }
    }

    /**
     * Looks up the row's child views once per inflated layout, so binding does not repeat
     * findViewById calls.
     */
    static class NewsViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView dateView;
        public TextView sourceView;
        public ImageView imageView;
        public LinearLayout layoutView;

        public NewsViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.txttitulo);
            dateView = view.findViewById(R.id.txtdata);
            sourceView = view.findViewById(R.id.txtfonte);
            imageView = view.findViewById(R.id.img);
            layoutView = view.findViewById(R.id.layout);
        }
    }
}
