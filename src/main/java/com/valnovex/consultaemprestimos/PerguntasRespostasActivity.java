/*
 * Builds a fixed FAQ screen. onCreate wires the toolbar's back arrow, requests a banner ad and
 * fills perguntas in display order with section headers and question/answer pairs. It then hands
 * that list to FaqAdapter inside a vertical RecyclerView. Each question is literal text, and each
 * answer is read from a string resource through getString. Whether the ad request is personalized
 * depends on the static SplashActivity.personalizedAds flag and its adExtras bundle, read at
 * creation time. The list is never changed after onCreate returns.
 */
package com.valnovex.consultaemprestimos;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import com.valnovex.consultaemprestimos.adapter.FaqAdapter;
import com.valnovex.consultaemprestimos.model.PerguntaResposta;

import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * All content is assembled once in onCreate; the other members only add a hook and plain lifecycle
 * delegation.
 */
public class PerguntasRespostasActivity extends AppCompatActivity {


    private RecyclerView recyclerView;
    private FaqAdapter adapter;
    /**
     * Starts empty and is filled only in onCreate; the adapter receives this same list object, so
     * the order of the add calls is the order on screen.
     */
    private List<PerguntaResposta> perguntas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perguntas_respostas);
        {
            // The navigation arrow calls onBackPressed, so tapping it behaves like the system back
            // key and closes the screen.
            final Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onBackPressed();
                }
            });

        }

        {
            // Without personalized ads the request carries the splash's "npa" extras.
            AdView mAdView = findViewById(R.id.banner);
            AdRequest.Builder adBuilderNormal;
            // Both branches produce a plain builder; the only difference is the extra bundle
            // registered for the AdMob adapter.
            if (!SplashActivity.personalizedAds) {

                adBuilderNormal = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, SplashActivity.adExtras);
            } else {
                adBuilderNormal = new AdRequest.Builder();
            }

            // An exception from building or loading the request is caught and ignored, so a failed
            // ad still lets the rest of onCreate build the FAQ list.
            try {
                AdRequest adRequest = adBuilderNormal.build();
                mAdView.loadAd(adRequest);
            } catch (Exception e) {

            }
        }

        // Called right after loadAd is issued, not when the banner actually finishes loading;
        // loading happens asynchronously.
        onBannerLoaded();

        // Looked up before the list is filled, but it is bound to the adapter only after every
        // entry has been added.
        recyclerView = findViewById(R.id.recyclerview);


        // Entries with only a title are section headers
        perguntas.add(new PerguntaResposta("Geral"));
        // Two-argument entries are questions. The answer comes from a string resource while the
        // question stays a literal here, so changing an answer means editing the resource, not
        // this file.
        perguntas.add(new PerguntaResposta("O que é CET?", getString(R.string.O_que_é_CET)));
        perguntas.add(new PerguntaResposta("O que é analise de crédito?", getString(R.string.O_que_é_analise_de_credito_geral)));
        perguntas.add(new PerguntaResposta("Como é feita a analise de crédito?",  getString(R.string.como_é_feita_a_analise_de_credito_geral)));

        // Headers and questions share one flat list, so a question belongs to whichever header was
        // added last before it; inserting a question means placing it after the right header.
        perguntas.add(new PerguntaResposta("Crédito Pessoal"));
        perguntas.add(new PerguntaResposta("O que é emprestimo pessoal?", getString(R.string.O_que_e_o_emprestimo_pessoal)));
        perguntas.add(new PerguntaResposta("É possível pedir empréstimo pessoal estando negativado?", getString(R.string.É_possível_pedir_o_empréstimo_pessoal_estando_negativado)));
        perguntas.add(new PerguntaResposta("Qual o valor máximo do empréstimo pessoal?",  getString(R.string.Qual_o_valo_maximo_do_empréstimo_pessoal)));
        perguntas.add(new PerguntaResposta("Onde pedir o empréstimo pessoal?",  getString(R.string.Onde_pedir_o_empréstimo_pessoal)));
        perguntas.add(new PerguntaResposta("É possível ter mais de um empréstimo pessoal ao mesmo tempo?",  getString(R.string.É_possível_ter_mais_de_um_empréstimo_pessoal_ao_mesmo_tempo)));
        perguntas.add(new PerguntaResposta("Qual o prazo de pagamento do empréstimo pessoal?",  getString(R.string.Qual_o_prazo_de_pagamento_do_empréstimo_pessoal)));
        perguntas.add(new PerguntaResposta("Qual a taxa de juros do empréstimo pessoal?", getString(R.string.Qual_a_taxa_de_juros_do_empréstimo_pessoal)));
        perguntas.add(new PerguntaResposta("Quais são os documentos necessários para pedir um empréstimo pessoal?", getString(R.string.Quais_são_os_documentos_necessários_para_pedir_um_empréstimo_pessoal)));
        perguntas.add(new PerguntaResposta("O que acontece se eu não pagar o empréstimo pessoal?",  getString(R.string.O_que_acontece_se_eu_não_pagar_o_empréstimo_pessoal)));
        perguntas.add(new PerguntaResposta("Há vantagem em quitar a dívida antecipadamente?", getString(R.string.Há_vantagem_em_quitar_a_dívida_antecipadamente)));
        perguntas.add(new PerguntaResposta("A dívida expira?",  getString(R.string.A_dívida_expira)));
        perguntas.add(new PerguntaResposta("O que é cobrança vexatória?",  getString(R.string.Cobrança_vexatória)));

        // Each header string is shown as-is, so the section titles are exactly these literals.
        perguntas.add(new PerguntaResposta("Crédito Imobiliário"));
        perguntas.add(new PerguntaResposta("Até que percentual do valor do imóvel pode ser financiado?",  getString(R.string.Até_que_percentual_do_valor_do_imóvel_pode_ser_financiado)));
        perguntas.add(new PerguntaResposta("Até que percentual da renda os bancos deixam ser comprometida com a mensalidade do empréstimo?",  getString(R.string.Até_que_percentual_da_renda_os_bancos_deixam_ser_comprometida_com_a_mensalidade_do_empréstimo)));
        perguntas.add(new PerguntaResposta("É possível agregar a renda de outras pessoas que vão morar no imóvel para usar como base de cálculo para o financiamento?",  getString(R.string.É_possível_agregar_a_renda_de_outras_pessoas_que_vão_morar_no_imóvel_para_usar_como_base_de_cálculo_para_o_financiamento)));
        perguntas.add(new PerguntaResposta("A taxa de juros acertada na assinatura do contrato pode ser alterada durante o prazo de pagamento?",  getString(R.string.A_taxa_de_juros_acertada_na_assinatura_do_contrato_pode_ser_alterada_durante_o_prazo_de_pagamento)));
        perguntas.add(new PerguntaResposta("É possível renegociar o valor das parcelas durante o financiamento?",  getString(R.string.É_possível_renegociar_o_valor_das_parcelas_durante_o_financiamento)));
        perguntas.add(new PerguntaResposta("Se o cliente tem um financiamento com a construtora, e ela falir durante o prazo de pagamento do empréstimo, o que acontece?",  getString(R.string.Se_o_cliente_tem_um_financiamento_com_a_construtora_e_ela_falir_durante_o_prazo_de_pagamento_do_empréstimo_o_que_acontece)));
        perguntas.add(new PerguntaResposta("Quais são as condições exigidas para financiar um imóvel?",  getString(R.string.Quais_são_as_condições_exigidas_para_financiar_um_imóvel)));
        perguntas.add(new PerguntaResposta("O que acontece se o cliente deixar de pagar as prestações?",  getString(R.string.O_que_acontece_se_o_cliente_deixar_de_pagar_as_prestações)));
        perguntas.add(new PerguntaResposta("É possível quitar o financiamento antes do prazo combinado, ou abater parte da dívida durante o pagamento das parcelas?",  getString(R.string.É_possível_quitar_o_financiamento_antes_do_prazo_combinado_ou_abater_parte_da_dívida_durante_o_pagamento_das_parcelas)));
        perguntas.add(new PerguntaResposta("Quem pode usar os benefícios do plano Minha Casa, Minha Vida?",  getString(R.string.Quem_pode_usar_os_benefícios_do_plano_Minha_Casa_Minha_Vida)));
        perguntas.add(new PerguntaResposta("Já possuo um financiamento imobiliário, posso fazer outro?",  getString(R.string.Já_possuo_um_financiamento_imobiliário_posso_fazer_outro)));
        perguntas.add(new PerguntaResposta("É possível fazer transferência do financiamento imobiliário?",  getString(R.string.É_possível_fazer_transferência_do_financiamento_imobiliário)));
        perguntas.add(new PerguntaResposta("Imóveis em construção podem ser financiados por uma instituição financeira?",  getString(R.string.Imóveis_em_construção_podem_ser_financiados_por_uma_instituição_financeira)));
        perguntas.add(new PerguntaResposta("O FGTS pode ser utilizado para a amortização do financiamento imobiliário?",  getString(R.string.O_FGTS_pode_ser_utilizado_para_a_amortização_do_financiamento_imobiliário)));


        // Third and last section; every entry after this header until the adapter is built belongs
        // to it.
        perguntas.add(new PerguntaResposta("Financiamento Veículo"));
        perguntas.add(new PerguntaResposta("Quem pode fazer um financiamento de veículos?",  getString(R.string.Quem_pode_fazer_um_financiamento_de_veículos)));
        perguntas.add(new PerguntaResposta("Como funciona o financiamento de veículos?",  getString(R.string.Como_funciona_o_financiamento_de_veículos)));
        perguntas.add(new PerguntaResposta("E se eu estiver com o nome sujo?",  getString(R.string.E_se_eu_estiver_com_o_nome_sujo)));
        perguntas.add(new PerguntaResposta("Existe financiamento de veículos sem juros?",  getString(R.string.Existe_financiamento_de_veículos_sem_juros)));
        perguntas.add(new PerguntaResposta("Dá para financiar um carro sem dar entrada?",  getString(R.string.Dá_para_financiar_um_carro_sem_dar_entrada)));
        perguntas.add(new PerguntaResposta("Onde é melhor financiar um carro, em banco comum banco de montadora ou financeira?",  getString(R.string.Onde_é_melhor_financiar_um_carro_em_banco_comum_banco_de_montadora_ou_financeira)));
        perguntas.add(new PerguntaResposta("Existem outros gastos no financiamento de um carro?",  getString(R.string.Existem_outros_gastos_no_financiamento_de_carro)));
        perguntas.add(new PerguntaResposta("Quais são os documentos necessários para conseguir o financiamento de um carro?",  getString(R.string.Quais_são_os_documentos_necessários_para_conseguir_o_financiamento_de_carro)));
        perguntas.add(new PerguntaResposta("Se eu não conseguir pagar as parcelas do financiamento, meu carro pode ser apreendido?",  getString(R.string.Se_eu_não_conseguir_pagar_as_parcelas_do_financiamento_meu_carro_pode_ser_apreendido)));



        // The activity is passed twice to match FaqAdapter's constructor. The adapter gets the
        // list with every entry already added, so no notify call is needed.
        adapter = new FaqAdapter(perguntas, this, this);
        // A LinearLayoutManager built with only a context lays items out vertically, one per row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Not focusable, so the list does not take focus when the screen opens.
        recyclerView.setFocusable(false);
        // Turns off nested scrolling for the list, so it does not take part in scrolling with a
        // scrolling parent.
        ViewCompat.setNestedScrollingEnabled(recyclerView, false);


    }


    /**
     * Empty in this class; because it is protected, a subclass can override it to act after the ad
     * request is sent.
     */
    protected void onBannerLoaded() {


    }


    /**
     * Only delegates to the superclass; the banner gets no extra cleanup here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
