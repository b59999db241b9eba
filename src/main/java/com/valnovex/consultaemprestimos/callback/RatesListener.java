/*
 * Defines the callback that receives a list of interest rates.
 */
package com.valnovex.consultaemprestimos.callback;

import com.valnovex.consultaemprestimos.model.TaxaBancoCentral;

import java.util.List;

public interface RatesListener {
    void onRatesLoaded(List<TaxaBancoCentral> taxas);
}
