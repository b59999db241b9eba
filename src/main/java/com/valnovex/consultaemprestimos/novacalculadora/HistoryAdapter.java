/*
 * Shows saved SaveForm records in a RecyclerView, one row each, with the amount, term, date and an
 * icon chosen from opcao. Tapping a row rebuilds the installment schedule with CalculoActivity's
 * price or SAC calculation and opens ResultadoActivity with the extras that screen reads. Deleting
 * a row removes it from the list and deletes the stored record. When the list becomes empty, the
 * hosting activity is finished.
 */
package com.valnovex.consultaemprestimos.novacalculadora;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valnovex.consultaemprestimos.GlobalMenuLinks;
import com.valnovex.consultaemprestimos.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list object passed in, not a copy. removeItem removes entries from it directly, so the
     * caller's list shrinks as well.
     */
    private List<SaveForm> forms;
    Context context;
    Activity activity;


    public HistoryAdapter(List<SaveForm> forms, Context context, Activity activity){
        this.forms = forms;
        this.context = context;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns 1 for every position, so every row is inflated through this
        // branch.
        if(viewType == 1){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_historico, parent, false);
            return new HistoryAdapter.HistoryViewHolder(view);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // A null list is shown as an empty list rather than failing.
        return forms == null ? 0 : forms.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(holder.getItemViewType() == 1) {
            HistoryAdapter.HistoryViewHolder historyViewHolder = (HistoryAdapter.HistoryViewHolder) holder;
            final SaveForm form = forms.get(position);

            // For example, a form with tempo 12 reads as the formatted amount, then the em string,
            // then 12, then the meses string.
            String titulo = CalculoActivity.formatarMoeda(form.getValor())
                    + " " + context.getString(R.string.em) + " " + form.getTempo() ;
            titulo += " " + context.getString(R.string.meses);
            historyViewHolder.nameView.setText(titulo);
            // Formats with the default locale, giving a short weekday, short month name, day of
            // month and four-digit year.
            SimpleDateFormat format = new SimpleDateFormat("EEE, MMM d, yyyy");
            historyViewHolder.dateView.setText(format.format(form.getData()));

            // Only the exact value "price" selects calcularPrice. Any other tipoCalculo is
            // calculated with calcularSac.
            historyViewHolder.button.setOnClickListener(view -> {
                // Calculate installments when the button is clicked
                ArrayList<Installment> installments = form.getTipoCalculo().equals("price") ?
                        CalculoActivity.calcularPrice(
                                form.getValor(),
                                form.getJuros(),
                                form.getTempo(),
                                form.getPrazo()) :
                        CalculoActivity.calcularSac(
                                form.getValor(),
                                form.getJuros(),
                                form.getTempo(),
                                form.getPrazo());

                // Start the intent
                Intent intent = new Intent(context, ResultadoActivity.class);
                // These keys match the ones ResultadoActivity.onCreate reads. tempo is not sent:
                // the result screen counts the installments in the list instead.
                intent.putExtra("parcelas", installments);
                intent.putExtra("valor", form.getValor());
                intent.putExtra("juros", form.getJuros());
                intent.putExtra("tipoPrazo", form.getPrazo());
                intent.putExtra("tipoCalculo", form.getTipoCalculo());
                intent.putExtra("opcao", form.getOpcao());
                context.startActivity(intent);

                GlobalMenuLinks.afterNavigation();
            });
            // Removes the row from the list first, then deletes the persisted record through
            // SugarRecord. Closing the activity on an empty list leaves no blank history screen.
            historyViewHolder.deleteButton.setOnClickListener(v -> {
                removeItem(position);
                form.delete();
                if(forms.isEmpty()){
                    activity.finish();
                }
            });

            // An opcao value with no icon of its own ("emprestimo") shows none.
            if(form.getOpcao().equals("imovel")){
                historyViewHolder.optionIcon.setImageResource(R.drawable.imovel);
            }else if(form.getOpcao().equals("veiculo")){
                historyViewHolder.optionIcon.setImageResource(R.drawable.veiculo);
            } else if (form.getOpcao().equals("outros")) {
                historyViewHolder.optionIcon.setImageResource(R.drawable.outros);
            } else {
                historyViewHolder.optionIcon.setImageDrawable(null);
            }
        }
    }

    public void removeItem(int position) {
        forms.remove(position);
        notifyItemRemoved(position);
        // Rebinding the rows from position onward gives their click lambdas their new, shifted
        // positions. For example, removing index 1 of 4 leaves 3 items and rebinds starting at
        // index 1.
        notifyItemRangeChanged(position, forms.size());
    }

    /**
     * Looks up a row's views once when the row is inflated, so binding only sets their content.
     */
    static class HistoryViewHolder extends RecyclerView.ViewHolder {
        TextView nameView, dateView;
        LinearLayout button;
        ImageView deleteButton, optionIcon;

        HistoryViewHolder(final View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.nome);
            dateView = itemView.findViewById(R.id.data);
            button = itemView.findViewById(R.id.botao);
            deleteButton = itemView.findViewById(R.id.deletar);
            optionIcon = itemView.findViewById(R.id.opcao);
        }
    }
}
