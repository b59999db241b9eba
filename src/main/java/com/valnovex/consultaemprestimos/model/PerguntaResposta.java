/*
 * Pairs a question with an answer and a type tag that defaults to "normal". The one-argument
 * constructor sets only the tag and leaves question and answer null. The two-argument one sets
 * question and answer and keeps "normal". toString omits tipo.
 */
package com.valnovex.consultaemprestimos.model;

public class PerguntaResposta {



    private String tipo = "normal";
    private String pergunta;
    private String resposta;

    public PerguntaResposta(String tipo){
        this.tipo=tipo;
    }

    public PerguntaResposta(String pergunta, String resposta) {
        this.pergunta = pergunta;
        this.resposta = resposta;
    }

    public String getTipo() { return tipo; }

    public String getPergunta() { return pergunta; }

    public String getResposta() { return resposta; }

    @Override
    public String
    toString() {
        return "PerguntasRespostas{" +
                "txtPergunta='" + pergunta + '\'' +
                ", txtResposta='" + resposta + '\'' +
                '}';
    }
}
