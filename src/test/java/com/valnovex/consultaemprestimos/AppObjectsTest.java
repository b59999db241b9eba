/*
 * Checks that the push topic follows the system language, and that SettingsStore keeps a string
 * list across separate store instances.
 */
package com.valnovex.consultaemprestimos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valnovex.consultaemprestimos.task.LanguageTopicTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The push topic task and the settings store that the screens share. */
@RunWith(RobolectricTestRunner.class)
public class AppObjectsTest {

    /**
     * LanguageTopicTask reports its topic to a callback asynchronously, so this polls until the
     * list holds an entry and returns the first one.
     */
    private static String topic() {
        List<String> topics = new ArrayList<>();
        new LanguageTopicTask(topics::add).execute();
        TestServer.waitFor(() -> !topics.isEmpty());
        return topics.get(0);
    }

    @Test
    public void pushTopicFollowsTheSystemLanguage() {
        // Robolectric's default qualifiers are English, so the first call gives the English topic;
        // French falls to "outra".
        assertEquals("ingles_emprestimo", topic());
        RuntimeEnvironment.setQualifiers("pt-rBR");
        assertEquals("portugues_emprestimo", topic());
        RuntimeEnvironment.setQualifiers("fr");
        assertEquals("outra", topic());
    }

    @Test
    public void settingsKeepAListInOrderAndAMissingOneIsEmpty() {
        SettingsStore store = new SettingsStore(RuntimeEnvironment.getApplication());
        ArrayList<String> links = new ArrayList<>(Arrays.asList("https://a.example/taxas.json", "https://a.example/tx/"));
        store.putStringList("var", links);
        // A second store reads the same list back in insertion order, so the values are persisted
        // and not held only in the instance.
        assertEquals(links, new SettingsStore(RuntimeEnvironment.getApplication()).getStringList("var"));
        assertTrue(store.getStringList("nada").isEmpty());
    }
}
