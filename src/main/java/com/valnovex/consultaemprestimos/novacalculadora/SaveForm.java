/*
 * Stores a saved calculation form as a Sugar ORM record: option, calculation type, term unit,
 * interest, amount, term count and date. HistoryAdapter lists these records, rebuilds their
 * schedules and removes them with SugarRecord's delete.
 */
package com.valnovex.consultaemprestimos.novacalculadora;

import com.orm.SugarRecord;
import com.orm.dsl.Table;

import java.io.Serializable;
import java.util.Date;

@Table
public class SaveForm extends SugarRecord implements Serializable {
    String opcao, tipoCalculo, prazo;
    Double juros;
    Double valor;
    Integer tempo;

    public Date getData() {
        return data;
    }

    public void setData(Date data) {
        this.data = data;
    }

    /**
     * The date shown under each entry in the history list.
     */
    Date data;

    /**
     * Sugar ORM needs a no-argument constructor to build records when it reads rows.
     */
    public SaveForm(){

    }

    /**
     * getId and setId read and write the id field declared in this class, not one from
     * SugarRecord.
     */
    @Override
    public Long getId() {
        return id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    private Long id;

    public String getOpcao() {
        return opcao;
    }

    public void setOpcao(String opcao) {
        this.opcao = opcao;
    }

    public String getTipoCalculo() {
        return tipoCalculo;
    }

    public void setTipoCalculo(String tipoCalculo) {
        this.tipoCalculo = tipoCalculo;
    }

    public String getPrazo() {
        return prazo;
    }

    public void setPrazo(String prazo) {
        this.prazo = prazo;
    }

    public Double getJuros() {
        return juros;
    }

    public void setJuros(Double juros) {
        this.juros = juros;
    }

    public Double getValor() {
        return valor;
    }

    public void setValor(Double valor) {
        this.valor = valor;
    }

    public Integer getTempo() {
        return tempo;
    }

    public void setTempo(Integer tempo) {
        this.tempo = tempo;
    }
}
