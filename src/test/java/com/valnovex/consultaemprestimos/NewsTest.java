/*
 * Checks the two news screens against a TestServer created fresh for each test. The site news
 * screen reads paragraphs by class into items and shows them last first; what its back key does
 * depends on the extra it was opened with. It must also close its progress dialog when it is
 * destroyed mid-load. The feed screen reads an RSS search, splits each title into headline and
 * source, drops covid items and sorts newest first, and it falls back to a search results page
 * when the feed fails.
 */
package com.valnovex.consultaemprestimos;

import static com.valnovex.consultaemprestimos.SplashAndMenuTest.goOffline;
import static com.valnovex.consultaemprestimos.SplashAndMenuTest.next;
import static com.valnovex.consultaemprestimos.SplashAndMenuTest.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valnovex.consultaemprestimos.Noticias.NoticiasActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Site news (NewsActivity + NewsFetcher) and the news feed (NoticiasActivity + RSS parser). */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    private TestServer server;

    @Before
    public void setUp() throws Exception {
        server = new TestServer();
    }

    @After
    public void tearDown() {
        server.close();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void siteNewsListsTheLastItemFirstAndOpensItsLink() {
        // Builds two items, each from titulo, conteudo, link, data and fonte paragraphs, numbered
        // 1 and 2.
        StringBuilder page = new StringBuilder();
        for (int i = 1; i <= 2; i++) {
            page.append("<p class=\"titulo\">Noticia ").append(i).append("</p><p class=\"conteudo\">texto</p>")
                    .append("<p class=\"link\">https://n.example/").append(i).append("</p>")
                    .append("<p class=\"data\">0").append(i).append("/12/2026</p><p class=\"fonte\">Fonte ").append(i).append("</p>");
        }
        server.page("/emprestimos/noticias/", page.toString());
        NewsActivity activity = Robolectric.buildActivity(NewsActivity.class, new Intent().putExtra("splash", "splash")).setup().get();
        RecyclerView list = activity.findViewById(R.id.lstnews);
        // Rows appear once the asynchronous fetch finishes, so waitFor polls until both are bound.
        TestServer.waitFor(() -> list.getChildCount() == 2);

        View first = list.getChildAt(0);
        // Item 2 comes first: the list shows the page's order reversed.
        assertEquals("Noticia 2", text(first, R.id.txttitulo));
        assertEquals("02/12/2026", text(first, R.id.txtdata));
        assertEquals("Fonte 2", text(first, R.id.txtfonte));
        first.findViewById(R.id.layout).performClick();
        assertEquals("https://n.example/2", next(activity).getDataString());

        // opened from the splash, back goes to the menu
        activity.onBackPressed();
        // With the "splash" extra, back starts MenuActivity and closes this screen.
        assertEquals(MenuActivity.class.getName(), nextScreen(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void siteNewsScreenClosedWhileLoadingTakesItsProgressDialogAlong() {
        List<Runnable> fetches = new ArrayList<>();
        // Captures the AsyncTask work instead of running it, so the page is still pending when the
        // screen is destroyed.
        ShadowPausedAsyncTask.overrideExecutor(fetches::add);
        ActivityController<NewsActivity> screen = Robolectric.buildActivity(NewsActivity.class).setup();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // e.g. the screen turns before the page arrives
        screen.pause().stop().destroy();
        // Destroying the screen must dismiss the dialog, since a dialog left showing on a
        // destroyed activity leaks its window.
        assertFalse(loading.isShowing());
        // The captured fetch then runs and delivers to a destroyed screen, and idling must not
        // throw.
        fetches.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void siteNewsOfflineToastsAndGoesBack() {
        goOffline();
        NewsActivity activity = Robolectric.buildActivity(NewsActivity.class).setup().get();
        // Offline, the screen shows a toast and finishes at once.
        assertEquals("Sem conexão com a Internet...", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // opened with other extras, back leaves the screen
        activity = Robolectric.buildActivity(NewsActivity.class, new Intent().putExtra("tipo", "news")).setup().get();
        assertTrue(activity.isFinishing());
        // Opened with another extra, the screen still finishes and starts no other screen.
        assertNull(next(activity));
    }

    @Test
    public void feedSplitsTitlesDropsCovidAndShowsNewestFirst() {
        server.page("/rss/search", "<rss><channel>"
                + "<item><title>Juros caem - Folha</title><link>https://n.example/a</link><pubDate>Mon, 01 Dec 2026 10:00:00 GMT</pubDate></item>"
                + "<item><title>Crédito - novas regras - Valor</title><link>https://n.example/b</link><pubDate>Wed, 03 Dec 2026 10:00:00 GMT</pubDate></item>"
                + "<item><title>Vacina covid - G1</title><link>https://n.example/c</link><pubDate>Thu, 04 Dec 2026 10:00:00 GMT</pubDate></item>"
                + "</channel></rss>");
        NoticiasActivity activity = Robolectric.buildActivity(NoticiasActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Three items are served, but only two rows appear, because the covid item is dropped.
        TestServer.waitFor(() -> list.getChildCount() == 2);

        assertEquals(View.GONE, activity.findViewById(R.id.loadinglayout).getVisibility());
        // The title is split at its last " - ": the headline keeps its inner dash, and the part
        // after it becomes the source.
        assertEquals("Crédito - novas regras", text(list.getChildAt(0), R.id.txttitulo));
        assertEquals("Valor", text(list.getChildAt(0), R.id.txtfonte));
        // The item dated two days earlier comes second, so the rows are sorted by pubDate, newest
        // first.
        assertEquals("Juros caem", text(list.getChildAt(1), R.id.txttitulo));
        list.getChildAt(0).findViewById(R.id.layoutp).performClick();
        assertEquals("https://n.example/b", next(activity).getDataString());
    }

    @Test
    public void failedFeedFallsBackToTheSearchPage() {
        // No /rss/search page is registered, so the feed fails and the screen reads this search
        // page instead: the link from the anchor's href, headline and source from its two divs,
        // and the date from the first span.
        server.page("/search", "<a href=\"/url?q=https://n.example/s\"><h3>r</h3><div>Título buscado</div><div>Fonte buscada</div></a>"
                + "<span>há 2 horas</span><span>Fonte · Economia</span>");
        NoticiasActivity activity = Robolectric.buildActivity(NoticiasActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        TestServer.waitFor(() -> list.getChildCount() > 0);

        View first = list.getChildAt(0);
        assertEquals("Título buscado", text(first, R.id.txttitulo));
        assertEquals("Fonte buscada", text(first, R.id.txtfonte));
        assertEquals("há 2 horas", text(first, R.id.txtdata));
        first.findViewById(R.id.layoutp).performClick();
        // The relative /url link is prefixed with the search site's address before it is opened.
        assertEquals("https://google.com/url?q=https://n.example/s", next(activity).getDataString());
    }
}
