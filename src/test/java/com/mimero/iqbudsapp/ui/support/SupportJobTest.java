package com.mimero.iqbudsapp.ui.support;

import static start.Await.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.mimero.iqbudsapp.R;
import com.mimero.iqbudsapp.application.TestIQBudsApplication;
import com.mimero.iqbudsapp.base.InjectingNavHostFragment;
import com.mimero.iqbudsapp.communication.bluetooth.BluetoothService;
import com.mimero.iqbudsapp.main.MainActivity;
import com.mimero.iqbudsapp.ui.support.fragment.SupportArticleFragment;
import com.mimero.iqbudsapp.ui.support.fragment.SupportFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.buds.StandInBuds;
import app.support.prefs.SupportPreferences;

/**
 * Support as the app shows it: the support screen in the main screen's container, hosted by the
 * app's nav host with the support graph as the My Buds graph will hold it, with the stand-in buds
 * connected and the help center stand-in behind the graph's ZendeskManager.
 */
@RunWith(RobolectricTestRunner.class)
public class SupportJobTest {

    /**
     * Set by openSupportWithBudsConnected, which every test calls first; the helpers read both
     * fields without null checks.
     */
    private MainActivity main;
    private InjectingNavHostFragment host;

    @After
    public void takeBudsAway() {
        // The buds host is static and shared by all tests, so the buds leave range after each test
        // and the next test's setup brings them back in.
        TestIQBudsApplication.budsHost.takeOutOfRange();
    }

    @Test
    public void topicsArticleVoteSearchAndEmail() throws Exception {
        StandInBuds buds = TestIQBudsApplication.buds;
        openSupportWithBudsConnected();

        // a topic's article opens with its HTML and the local css; an up vote is kept and shown again
        openArticle("Pairing the buds with your phone");
        assertEquals("Pairing the buds with your phone", main.getSupportActionBar().getTitle());
        WebView web = current().requireView().findViewById(R.id.articleWebView);
        // Loading with the asset folder as base URL lets the HTML's reference to
        // help_center_article_style.css resolve against the app's assets.
        assertEquals("file:/android_asset/", shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("help_center_article_style.css") && html.contains("Wait for the light to blink blue."));
        current().requireView().findViewById(R.id.voteUpButton).performClick();
        // Idling lets the vote be saved before the article is left.
        idle();
        back();
        // Reopening builds a new article fragment, so an activated up button below can only come
        // from the stored vote, not from the old view.
        openArticle("Pairing the buds with your phone");
        assertTrue(current().requireView().findViewById(R.id.voteUpButton).isActivated());
        assertFalse(current().requireView().findViewById(R.id.voteDownButton).isActivated());
        back();

        // a word of one article finds only that one; a word of none finds none
        search("reset");
        // Kept across both searches: the count of zero after the second query is read from this
        // same list, so the results must be updated in place.
        RecyclerView results = current().requireView().findViewById(R.id.supportSearchRecyclerView);
        assertEquals(1, results.getAdapter().getItemCount());
        // the match is in bold
        Spanned name = (Spanned) ((TextView) findText(results, "Resetting the buds")).getText();
        // The query "reset" has five characters and matches the start of "Resetting" despite the
        // capital, so the first bold span must run from 0 to 5.
        StyleSpan bold = name.getSpans(0, name.length(), StyleSpan.class)[0];
        assertEquals(0, name.getSpanStart(bold));
        assertEquals(5, name.getSpanEnd(bold));
        // While search results show, the topic list is hidden.
        assertEquals(View.GONE, current().requireView().findViewById(R.id.supportRecyclerView).getVisibility());
        search("xylophone");
        assertEquals(0, results.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, current().requireView().findViewById(R.id.supportSearchEmptyText).getVisibility());

        // the email row: a send intent to support with the connected buds' versions and serials
        current().requireView().findViewById(R.id.supportEmailButton).performClick();
        // Robolectric records started intents instead of opening them; the click must start the
        // ACTION_SEND intent itself, not a wrapper around it.
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("support@vendor.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body doubles as the failure message, so a mismatch prints the whole text.
        assertTrue(body, body.contains("Left firmware: " + buds.getFirmwareVersion()));
        assertTrue(body, body.contains("Left serial: " + buds.getLeftSerial()));
        assertTrue(body, body.contains("Right serial: " + buds.getRightSerial()));
    }

    @Test
    public void aSecondVoteReplacesTheFirstAndTheSameVoteAgainClearsIt() throws Exception {
        openSupportWithBudsConnected();
        // Reads the same preferences the article screen writes, so it sees the vote once idle()
        // has run.
        SupportPreferences preferences = new SupportPreferences(RuntimeEnvironment.getApplication());
        openArticle("Charging the buds in the case");
        View up = current().requireView().findViewById(R.id.voteUpButton);
        View down = current().requireView().findViewById(R.id.voteDownButton);

        // Both clicks land before idling: the down vote must replace the up vote, leaving -1
        // stored and only the down button activated.
        up.performClick();
        down.performClick();
        idle();
        assertTrue(down.isActivated());
        assertFalse(up.isActivated());
        assertEquals(Integer.valueOf(-1), preferences.getArticleVote(1201L).getValue());

        // Clicking the active down vote again removes the entry entirely, so getArticleVote
        // returns null rather than a zero vote.
        down.performClick();
        idle();
        assertFalse(down.isActivated());
        assertNull(preferences.getArticleVote(1201L));
    }

    @Test
    public void theMoreRowListsTheRestOfItsTopic() throws Exception {
        openSupportWithBudsConnected();
        RecyclerView list = current().requireView().findViewById(R.id.supportRecyclerView);
        // findText scrolls through every row, so null here means that no row holds the article
        // until the more row is clicked.
        assertNull(findText(list, "Resetting the buds"));

        findText(list, main.getString(R.string.support_more_articles)).performClick();
        idle();
        assertNotNull(findText(list, "Resetting the buds"));
        assertNull(findText(list, main.getString(R.string.support_more_articles)));
    }

    private void openSupportWithBudsConnected() throws Exception {
        BluetoothService service = TestIQBudsApplication.bluetoothService;
        // Runs startup work that is pending on the looper before the buds come in range.
        idle();
        TestIQBudsApplication.budsHost.bringInRange();
        // The activity is built only once the link reports CONNECTED, so the support screen starts
        // with the buds already connected.
        await(() -> service.connectionState == BluetoothService.CONNECTED);

        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        host = new InjectingNavHostFragment();
        // The graph reaches the host the same way NavHostFragment.create passes it, through its
        // arguments bundle.
        host.setArguments(NavHostFragment.create(R.navigation.nav_graph_support).getArguments());
        // commitNow attaches the host synchronously, and making it the primary navigation fragment
        // lets its child manager's primary fragment serve as current().
        main.getSupportFragmentManager().beginTransaction()
                .replace(R.id.mainFragmentContainer, host)
                .setPrimaryNavigationFragment(host)
                .commitNow();
        idle();
        assertTrue(current() instanceof SupportFragment);
        assertEquals(main.getString(R.string.support_title), main.getSupportActionBar().getTitle());
        // the first topic's header opens its topics and articles
        RecyclerView list = current().requireView().findViewById(R.id.supportRecyclerView);
        // Three rows show before any header is expanded; clicking the first one adds its contents,
        // among them a row reading Pairing.
        assertEquals(3, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertNotNull(findText(list, "Pairing"));
    }

    private void openArticle(String title) {
        RecyclerView list = current().requireView().findViewById(R.id.supportRecyclerView);
        findText(list, title).performClick();
        idle();
        // The click must navigate, making the article screen the host's current fragment.
        assertTrue(current() instanceof SupportArticleFragment);
    }

    private void search(String query) {
        SearchView searchView = current().requireView().findViewById(R.id.supportSearchView);
        // Passing true submits the query, as pressing search on the keyboard would.
        searchView.setQuery(query, true);
        idle();
    }

    private void back() {
        // Pops the nav controller's back stack directly rather than dispatching a back press, then
        // idles so the previous screen is current again.
        host.getNavController().popBackStack();
        idle();
    }

    private Fragment current() {
        // The nav host keeps its current destination's fragment as the primary navigation fragment
        // of its child manager.
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** The row showing the text, scrolled to where it is; null where no row shows it. */
    private static View findText(RecyclerView list, String text) {
        // Each position is scrolled to and idled before it is read, because
        // findViewHolderForAdapterPosition returns null for a position that is not laid out; each
        // row is cast to ViewGroup and searched, and the first match wins.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idle();
            View found = findText((ViewGroup) list.findViewHolderForAdapterPosition(i).itemView, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Searches depth first; contentEquals compares characters only, so a result title that carries
     * a bold span still matches its plain text.
     */
    private static View findText(ViewGroup parent, String text) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                return child;
            }
            if (child instanceof ViewGroup) {
                View found = findText((ViewGroup) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void idle() {
        // Runs due tasks and advances the looper clock by 100 ms, so tasks posted with a short
        // delay also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
