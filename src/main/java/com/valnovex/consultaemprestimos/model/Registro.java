/*
 * Serializable record of a code, a name, a description and an active flag. All four are set once
 * through the constructor and read through getters, and no setter exists to change them
 * afterwards.
 */
package com.valnovex.consultaemprestimos.model;

import java.io.Serializable;

public class Registro implements Serializable {
    private String descricao;
    private String nome;
    private String codigo;
    private boolean ativo;


    public Registro(String codigo, String nome, String descricao, boolean ativo) {

        this.nome = nome;
        this.descricao = descricao;
        this.codigo = codigo;
        this.ativo = ativo;
    }

    public String getDescricao() { return descricao; }

    public String getNome() { return nome; }

    public String getCodigo() { return codigo; }

    public boolean isAtivo() { return ativo; }
}
