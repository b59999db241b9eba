package com.valnovex.consultaemprestimos.callback;

import com.valnovex.consultaemprestimos.model.Emprestimo;

public interface LoanListener {

    /**
     * Receives the Emprestimo whose details button was tapped.
     */
    void onLoanSelected(Emprestimo emprestimo);
}
