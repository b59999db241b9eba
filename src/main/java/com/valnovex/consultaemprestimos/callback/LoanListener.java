package com.valnovex.consultaemprestimos.callback;

import com.valnovex.consultaemprestimos.model.Emprestimo;

public interface LoanListener {

    /**
     * Receives a single Emprestimo once it has been loaded.
     */
    void onLoanLoaded(Emprestimo object);
}
