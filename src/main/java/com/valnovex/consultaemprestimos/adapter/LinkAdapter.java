/*
 * Lists Registro entries by name. Tapping either the row container or its inner button passes that
 * entry to the ResultListener, which decides what happens next. Every position uses view type 2,
 * the one type that is inflated and bound.
 */
package com.valnovex.consultaemprestimos.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valnovex.consultaemprestimos.R;
import com.valnovex.consultaemprestimos.callback.ResultListener;
import com.valnovex.consultaemprestimos.model.Registro;

import java.util.ArrayList;
import java.util.List;

public class LinkAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Registro> items = new ArrayList<>();
    /**
     * Called on each tap with no null check, so it must be non-null while rows can be clicked.
     */
    private ResultListener listener;

    public LinkAdapter(List<Registro> items, ResultListener listener, Context context) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are drawn.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A single row kind, which must match the case in onCreateViewHolder and the check in
        // onBindViewHolder.
        return 2;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder.getItemViewType() == 2) {

            LinkViewHolder linkViewHolder = (LinkViewHolder) holder;

            final Registro link = items.get(position);

            // The container and the button report the same Registro, so the whole row acts as one
            // target.
            linkViewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onResult(link);
                }
            });

            linkViewHolder.detailsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onResult(link);
                }
            });

            // Only the name is shown, and the rest of the Registro reaches the listener on a tap.
            linkViewHolder.companyText.setText(link.getNome());

        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {

            case 2:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.global_webview_link_item, parent, false);

                return new LinkViewHolder(view);
            default:
                return null;
        }
    }

    static class LinkViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout container;
        public TextView companyText;
        public Button detailsButton;

        public LinkViewHolder(View view) {
            super(view);
            // The container is found by the id btnDetalhes and the button by btnDetalhesInterno,
            // and these ids must exist in the layout that onCreateViewHolder inflates.
            this.container = view.findViewById(R.id.btnDetalhes);
            this.companyText = view.findViewById(R.id.txtcompanhia);
            this.detailsButton = view.findViewById(R.id.btnDetalhesInterno);
        }
    }
}
