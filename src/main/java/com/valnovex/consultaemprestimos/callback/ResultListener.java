package com.valnovex.consultaemprestimos.callback;

import com.valnovex.consultaemprestimos.model.Registro;

/**
 * Receives the Registro whose row was tapped.
 */
public interface ResultListener {

    void onResult(Registro registro);
}
