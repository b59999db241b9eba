/*
 * Defines the callback that receives a list of loan offers.
 */
package com.valnovex.consultaemprestimos.callback;

import com.valnovex.consultaemprestimos.model.Emprestimo;

import java.util.List;

public interface LoansListener {
    void onLoansLoaded(List<Emprestimo> emprestimos);
}
