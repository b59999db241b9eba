// Stand-in for canarinho's ValorMonetarioWatcher (the library is not served here): keeps the field
// as Brazilian money with the typed digits read as cents, e.g. "R$ 1.234,56".
package br.com.concretesolutions.canarinho.watcher;

import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.TextWatcher;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class ValorMonetarioWatcher implements TextWatcher {
    private final boolean simboloReal;
    private final boolean mantemZerosAoLimpar;
    private final DecimalFormat formato = new DecimalFormat("#,##0.00", new DecimalFormatSymbols(new Locale("pt", "BR")));
    private boolean mudancaInterna;

    private ValorMonetarioWatcher(boolean simboloReal, boolean mantemZerosAoLimpar) {
        this.simboloReal = simboloReal;
        this.mantemZerosAoLimpar = mantemZerosAoLimpar;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (mudancaInterna) {
            return;
        }
        String digitos = s.toString().replaceAll("[^0-9]", "");
        String texto = "";
        if (!digitos.isEmpty() || mantemZerosAoLimpar) {
            BigDecimal valor = new BigDecimal(new BigInteger(digitos.isEmpty() ? "0" : digitos), 2);
            texto = (simboloReal ? "R$ " : "") + formato.format(valor);
        }
        // A digits-only field (inputType number) would filter the symbol and separators out.
        InputFilter[] filtros = s.getFilters();
        s.setFilters(new InputFilter[0]);
        mudancaInterna = true;
        s.replace(0, s.length(), texto);
        mudancaInterna = false;
        s.setFilters(filtros);
        Selection.setSelection(s, s.length());
    }

    public static class Builder {
        private boolean simboloReal;
        private boolean mantemZerosAoLimpar;

        public Builder comSimboloReal() {
            simboloReal = true;
            return this;
        }

        public Builder comMantemZerosAoLimpar() {
            mantemZerosAoLimpar = true;
            return this;
        }

        public TextWatcher build() {
            return new ValorMonetarioWatcher(simboloReal, mantemZerosAoLimpar);
        }
    }
}
