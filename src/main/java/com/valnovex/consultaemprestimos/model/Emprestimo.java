/*
 * Holds the text fields of one loan offer as a Serializable bean, so instances can be written with
 * Java serialization, for example as Intent extras. Every field is a String filled through
 * setters. linkAcesso and detalhes have setters but no getters here. toString prints companhia,
 * descricao, parcela, linkAcesso and ctf, and leaves out observacao and detalhes.
 */
package com.valnovex.consultaemprestimos.model;

import java.io.Serializable;

public class Emprestimo implements Serializable {

    /**
     * Every field starts null until its setter runs, so toString prints "null" for any field that
     * was never set.
     */
    private String companhia;
    private String descricao;
    private String parcela;
    private String linkAcesso;
    private String ctf;
    private String observacao;
    private String detalhes;

    public String getCompanhia() { return companhia; }

    public String getCtf() { return ctf; }

    public String getDescricao() { return descricao; }

    public String getObservacao() { return observacao; }

    public String getParcela() { return parcela; }

    public void setCompanhia(String companhia) { this.companhia = companhia; }

    public void setCtf(String ctf) { this.ctf = ctf; }

    public void setDescricao(String descricao) { this.descricao = descricao; }

    public void setObservacao(String observacao) { this.observacao = observacao; }

    public void setLinkAcesso(String linkAcesso) { this.linkAcesso = linkAcesso; }

    public void setParcela(String parcela) { this.parcela = parcela; }

    public void setDetalhes(String detalhes) { this.detalhes = detalhes; }

    @Override
    public String
    toString() {
        return "Emprestimos{" +
                "companhia='" + companhia + '\'' +
                ", descricao='" + descricao + '\'' +
                ", parcela='" + parcela + '\'' +
                ", linkAcesso='" + linkAcesso + '\'' +
                ", ctf='" + ctf + '\'' +
                '}';
    }
}
