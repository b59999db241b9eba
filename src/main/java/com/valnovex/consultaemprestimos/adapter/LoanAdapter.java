/*
 * Lists Emprestimo offers, one row per offer showing the installment and the company. Only the
 * details button is clickable, and it passes that row's offer to the LoanListener. Every position
 * uses view type 2, the one type that is inflated and bound.
 */
package com.valnovex.consultaemprestimos.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valnovex.consultaemprestimos.R;
import com.valnovex.consultaemprestimos.callback.LoanListener;
import com.valnovex.consultaemprestimos.model.Emprestimo;

import java.util.ArrayList;
import java.util.List;

public class LoanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Emprestimo> items = new ArrayList<>();
    private LoanListener listener;

    public LoanAdapter(List<Emprestimo> items, LoanListener listener, Context context) {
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

            LoanViewHolder loanViewHolder = (LoanViewHolder) holder;

            final Emprestimo loan = items.get(position);

            // The installment value is shown exactly as getParcela returns it, with no formatting
            // here.
            loanViewHolder.valueText.setText(loan.getParcela());
            // The listener is set again on each bind, so a recycled row reports its current offer
            // rather than an earlier one.
            loanViewHolder.detailsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onLoanSelected(loan);
                }
            });

            loanViewHolder.companyText.setText(loan.getCompanhia());
        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {

            case 2:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_emprestimo, parent, false);

                return new LoanViewHolder(view);
            default:
                // Only type 2 is ever requested, so this branch is not reached with this adapter's
                // getItemViewType.
                return null;
        }
    }

    static class LoanViewHolder extends RecyclerView.ViewHolder {

        public TextView valueText;
        public TextView companyText;
        public Button detailsButton;

        public LoanViewHolder(View view) {
            super(view);
            // The value text, the button and the company text are looked up once per inflated row
            // from item_emprestimo.
            this.valueText = view.findViewById(R.id.txtvalor);
            this.detailsButton = view.findViewById(R.id.btnDetalhes);
            this.companyText = view.findViewById(R.id.txtcompanhia);
        }
    }
}
