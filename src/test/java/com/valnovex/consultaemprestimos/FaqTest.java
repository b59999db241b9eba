/*
 * Checks the FAQ screen: its list groups the questions under four headers, and tapping a question
 * opens RespostaActivity with that question and its answer. Leaving an answer screen asks for a
 * rating once before it closes.
 */
package com.valnovex.consultaemprestimos;

import static com.valnovex.consultaemprestimos.SplashAndMenuTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.codemybrainsout.ratingdialog.RatingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FaqTest {

    @Test
    public void questionsAreGroupedAndOneOpensItsAnswer() {
        PerguntasRespostasActivity activity = Robolectric.buildActivity(PerguntasRespostasActivity.class).setup().get();
        // Idling the main looper lets the RecyclerView bind and lay out its first rows before they
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        int headers = 0;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // View type 1 marks a header row; every other type counts as a question.
            headers += list.getAdapter().getItemViewType(i) == 1 ? 1 : 0;
        }
        assertEquals(4, headers);
        assertEquals("Geral", ((TextView) list.getChildAt(0).findViewById(R.id.txtheader)).getText().toString());

        // Row 1 is the first question under the "Geral" header in row 0.
        list.getChildAt(1).findViewById(R.id.layoutp).performClick();
        // next, from SplashAndMenuTest, takes the intent that the click started.
        Intent answer = next(activity);
        assertEquals(RespostaActivity.class.getName(), answer.getComponent().getClassName());
        assertEquals("O que é CET?", answer.getStringExtra("pergunta"));
        assertEquals(activity.getString(R.string.O_que_é_CET), answer.getStringExtra("resposta"));

        RespostaActivity shown = Robolectric.buildActivity(RespostaActivity.class, answer).setup().get();
        assertEquals("O que é CET?", ((TextView) shown.findViewById(R.id.txtpergunta)).getText().toString());
        assertEquals(activity.getString(R.string.O_que_é_CET), ((TextView) shown.findViewById(R.id.txtresposta)).getText().toString());
    }

    @Test
    public void answerAsksForARatingOnceOnBack() {
        RespostaActivity activity = Robolectric.buildActivity(RespostaActivity.class,
                new Intent().putExtra("pergunta", "P?").putExtra("resposta", "R.")).setup().get();
        // The first back opens the rating dialog and does not finish the screen; only the second
        // back closes it.
        activity.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RatingDialog);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
