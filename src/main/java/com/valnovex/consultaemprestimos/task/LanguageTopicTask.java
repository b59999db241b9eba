package com.valnovex.consultaemprestimos.task;

import android.content.res.Resources;
import android.os.AsyncTask;

import com.google.firebase.messaging.FirebaseMessaging;
import com.valnovex.consultaemprestimos.callback.LanguageListener;

/**
 * Classe para inscrever o client FCM na topic de push, de acordo com o idioma do sistema.
 * Esta Task retorna o nome da topic para utilização dos componentes que a solicitaram
 */
public class LanguageTopicTask extends AsyncTask<Void, Void, String> {

    LanguageListener listener;

    public LanguageTopicTask(LanguageListener listener) {
        this.listener = listener;
    }
    @Override
    protected String doInBackground(Void... voids) {

        try {
            // Uses the device's system locale, not the app's configured locale.
            String language = Resources.getSystem().getConfiguration().locale.getLanguage();

            if (language.equals("en")) {
                FirebaseMessaging.getInstance().subscribeToTopic("ingles_emprestimo");
                return "ingles_emprestimo";
            } else if (language.equals("es")) {
                FirebaseMessaging.getInstance().subscribeToTopic("espanhol_emprestimo");
                return "espanhol_emprestimo";
            } else if (language.equals("pt")) {
                FirebaseMessaging.getInstance().subscribeToTopic("portugues_emprestimo");
                return "portugues_emprestimo";
            } else {
                // No topic is subscribed for other languages.
                return "outra";
            }
        } catch (Exception e) {
            // On failure the listener receives null.
            e.printStackTrace();
           return null;
        }
    }
    @Override
    protected void onPostExecute(String topic) {

        // Runs on the main thread with the topic name returned by doInBackground.
        listener.onLanguage(topic);
    }
}
