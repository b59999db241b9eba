package com.valnovex.consultaemprestimos;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Connection check and the Brazilian money format used by the loan screens, whatever the device's
 * locale.
 */
public class NetworkUtils {

    /**
     * Returns false when there is no connectivity service or no active network. Only a connected
     * active network counts.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Same result as isNetworkAvailable.
     */
    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    /**
     * Reads masked text such as "R$ 1.234,56" (or "R$ 25.000", cut at the comma) as a number.
     */
    public static double parseMoney(String text) {
        // Strips everything but digits and the comma, then makes the comma the decimal point: "R$
        // 1.234,56" gives 1234.56 and "R$ 25.000" gives 25000. Text with no digits throws
        // NumberFormatException.
        return Double.parseDouble(text.replaceAll("[^0-9,]", "").replace(",", "."));
    }

    public static double parseCurrency(EditText field) {
        return parseMoney(field.getText().toString());
    }

    public static String formatCurrency(double value) {
        // Always pt-BR, so 670.18 shows as "R$ 670,18" on any device. The gap after R$ may be a
        // non-breaking space.
        return NumberFormat.getCurrencyInstance(new Locale("pt", "BR")).format(value);
    }

    public static String formatMoney(double value) {
        return formatCurrency(value);
    }

    public static Locale getLocale(Context context) {
        // This is the device's first configured locale, not the fixed pt-BR money format.
        return context.getResources().getConfiguration().getLocales().get(0);
    }
}
