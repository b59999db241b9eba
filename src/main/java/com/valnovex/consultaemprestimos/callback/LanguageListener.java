/*
 * Defines the callback that receives a language topic name.
 */
package com.valnovex.consultaemprestimos.callback;

public interface LanguageListener {

    void onLanguage(String topic);
}
