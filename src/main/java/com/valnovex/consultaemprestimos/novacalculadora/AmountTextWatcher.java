package com.valnovex.consultaemprestimos.novacalculadora;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Formats the input as a plain number with two decimals and no currency symbol, treating every
 * typed digit as cents.
 */
public class AmountTextWatcher implements TextWatcher {

    private final WeakReference<EditText> textRef;

    public AmountTextWatcher(EditText editText) {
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

        // The listener is detached while the text is rewritten, so that setText does not call this
        // method again recursively.
        editText.removeTextChangedListener(this);

        String cleanString = currencyFormat.replaceAll("[^0-9]", "");


        // All digits are read as an integer count of cents. For example, "1.234,5" becomes the
        // digits 12345, which is 123.45. Text with no digits at all is read as 0.
        BigDecimal parsed = new BigDecimal(cleanString.isEmpty() ? "0" : cleanString)
                .setScale(2, BigDecimal.ROUND_FLOOR)
                .divide(new BigDecimal(100), BigDecimal.ROUND_FLOOR);

        DecimalFormat numberFormat = (DecimalFormat) NumberFormat.getNumberInstance(Locale.getDefault());
        numberFormat.applyPattern("###,##0.00");
        String formattedString = numberFormat.format(parsed);

        editText.setText(formattedString);
        // The cursor goes back to the end, where the next digit is read as the last cent.
        editText.setSelection(formattedString.length());
        editText.addTextChangedListener(this);
    }
}
