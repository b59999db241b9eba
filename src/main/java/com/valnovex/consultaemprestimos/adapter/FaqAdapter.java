/*
 * Renders a FAQ screen from one list of PerguntaResposta in which header rows and question rows
 * are mixed. An item whose tipo is "normal" is a question row, type 2, and any other tipo makes a
 * header row, type 1, labeled with that tipo. Tapping a question opens RespostaActivity with the
 * question and the answer as extras, then asks MenuActivity to show an interstitial ad for the
 * held activity.
 */
package com.valnovex.consultaemprestimos.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valnovex.consultaemprestimos.MenuActivity;
import com.valnovex.consultaemprestimos.R;
import com.valnovex.consultaemprestimos.RespostaActivity;
import com.valnovex.consultaemprestimos.model.PerguntaResposta;

import java.util.ArrayList;
import java.util.List;

public class FaqAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<PerguntaResposta> items = new ArrayList<>();
    /**
     * context starts RespostaActivity, and activity is handed to the interstitial call. The caller
     * supplies both.
     */
    Activity activity;
    private Context context;

    public FaqAdapter(List<PerguntaResposta> items, Context context, Activity activity) {
        this.context = context;
        this.items = items;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // getTipo must be non-null, since equals is called on it.
        if (items.get(position).getTipo().equals("normal")) {
            return 2;
        }
        // For tipos "Section", "normal", "normal" the types are 1, 2, 2, which draws a header
        // followed by two questions.
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder.getItemViewType() == 2) {

            QuestionViewHolder questionViewHolder = (QuestionViewHolder) holder;

            final PerguntaResposta pergunta = items.get(position);

            questionViewHolder.questionText.setText(pergunta.getPergunta());
            // The listener is rebuilt on each bind and captures this position's item, so a
            // recycled row opens the right answer.
            questionViewHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The extras use the keys "pergunta" and "resposta", and a reader must ask for
                    // the same keys. The interstitial request comes after the new activity has
                    // been started.
                    context.startActivity(new Intent(context, RespostaActivity.class).putExtra("pergunta", pergunta.getPergunta()).putExtra("resposta", pergunta.getResposta()));
                    MenuActivity.showInterstitialAd(activity);
                }
            });


        } else if (holder.getItemViewType() == 1) {

            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;

            final PerguntaResposta pergunta = items.get(position);

            // A header row shows its tipo string as the label.
            headerViewHolder.headerText.setText(pergunta.getTipo());
        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only produces 1 and 2, so the null branch is not reached for this list.
        switch (viewType) {

            case 2:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pergunta, parent, false);

                return new QuestionViewHolder(view);
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_header_pergunta, parent, false);

                return new HeaderViewHolder(view);
            default:
                return null;
        }
    }

    static class QuestionViewHolder extends RecyclerView.ViewHolder {

        public TextView questionText;
        public LinearLayout layout;

        public QuestionViewHolder(View view) {
            super(view);
            this.questionText = view.findViewById(R.id.txtpergunta);
            this.layout = view.findViewById(R.id.layoutp);

        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView headerText;

        public HeaderViewHolder(View view) {
            super(view);
            this.headerText = view.findViewById(R.id.txtheader);

        }
    }

}
