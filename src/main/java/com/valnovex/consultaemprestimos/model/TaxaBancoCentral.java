/*
 * Interest-rate entry that pairs an institution and a rate type with a monthly and a yearly value,
 * all filled through setters. tipoTaxa has a setter but no getter, so it is visible only through
 * toString, which prints all four fields.
 */
package com.valnovex.consultaemprestimos.model;

public class TaxaBancoCentral {

    private String tipoTaxa;
    private String instituicao;
    /**
     * Both rates are primitive doubles, so an entry whose setters never ran reports 0.0 rather
     * than null.
     */
    private double jurosMes;
    private double jurosAno;

    public String getInstituicao() { return instituicao; }

    public double getJurosAno() { return jurosAno; }

    public double getJurosMes() { return jurosMes; }

    public void setInstituicao(String instituicao) { this.instituicao = instituicao; }

    public void setJurosAno(double jurosAno) { this.jurosAno = jurosAno; }

    public void setJurosMes(double jurosMes) { this.jurosMes = jurosMes; }

    public void setTipoTaxa(String tipoTaxa) { this.tipoTaxa = tipoTaxa; }

    @Override
    public String
    toString() {
        return "TaxaBcoCentral{" +
                "tipodaTaxa='" + tipoTaxa + '\'' +
                ", instituicao='" + instituicao + '\'' +
                ", jurosMes=" + jurosMes +
                ", jurosAno=" + jurosAno +
                '}';
    }
}
