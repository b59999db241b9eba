package com.valnovex.consultaemprestimos.callback;

import com.valnovex.consultaemprestimos.model.Registro;

/**
 * Receives a single Registro once a lookup completes.
 */
public interface ResultListener {

    void onResult(Registro object);
}
