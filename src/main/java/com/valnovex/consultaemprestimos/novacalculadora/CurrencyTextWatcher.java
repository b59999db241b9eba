/*
 * Reformats an EditText's content as a currency amount after each edit, reading every digit typed
 * as cents. It holds the field through a weak reference and stops once the field is gone. Around
 * its own setText it removes itself and adds itself back, so each user edit is reformatted exactly
 * once.
 */
package com.valnovex.consultaemprestimos.novacalculadora;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.text.NumberFormat;

public class CurrencyTextWatcher implements TextWatcher {

    /**
     * Weak, so this watcher does not keep the field alive; once the field is collected,
     * afterTextChanged returns at once.
     */
    private final WeakReference<EditText> textRef;

    public CurrencyTextWatcher(EditText editText) {
        textRef = new WeakReference<EditText>(editText);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        EditText editText = textRef.get();
        if (editText == null) return;
        String currencyFormat = s.toString();
        if (currencyFormat.isEmpty()) return;

        // Without this, the setText below would call afterTextChanged again with the formatted
        // text, and each pass would trigger another.
        editText.removeTextChangedListener(this);

        String cleanString = currencyFormat.replaceAll("[^0-9]", "");

        // The value is the digits divided by 100. For example, the digits 500 become 5.00, and an
        // input with no digits becomes 0.00.
        BigDecimal parsed = new BigDecimal(cleanString.isEmpty() ? "0" : cleanString)
                .setScale(2, BigDecimal.ROUND_FLOOR)
                .divide(new BigDecimal(100), BigDecimal.ROUND_FLOOR);

        // Uses the default locale's currency format, so the symbol, separators and decimals follow
        // the device settings.
        String formattedString = NumberFormat.getCurrencyInstance().format(parsed);

        editText.setText(formattedString);
        editText.setSelection(formattedString.length());
        editText.addTextChangedListener(this);
    }
}
