/*
 * Stand-in for zendesk.support.HelpCenterProvider (Zendesk Support SDK; served only from Zendesk's
 * own repository, and its help center is a hosted service). This one holds a small help center of
 * its own: categories, their sections (topics), articles with HTML bodies, a search over the
 * articles' titles and text, and the user's vote on each article. Like the SDK it answers on the
 * main thread, after the call has returned.
 */
package zendesk.support;

import android.os.Handler;
import android.os.Looper;

import com.zendesk.service.ErrorResponse;
import com.zendesk.service.ZendeskCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class HelpCenterProvider {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Category> categories = new ArrayList<>();
    private final List<Section> sections = new ArrayList<>();
    private final List<Article> articles = new ArrayList<>();
    /** The user's vote by article id: 1 up, -1 down. */
    private final Map<Long, Integer> votes = new HashMap<>();

    /**
     * The constructor fills a fixed help center held in memory, and every call below answers only
     * from these lists; the SDK instead fetches categories, sections and articles from the hosted
     * help center over the network.
     */
    public HelpCenterProvider() {
        User author = new User("Support team");
        Date created = new Date(1546300800000L); // 2019-01-01

        category(1L, "Getting started");
        section(11L, 1L, "Pairing");
        article(1101L, 11L, "Pairing the buds with your phone", "<p>Open the case, take out both buds and"
                + " open the Bluetooth settings of your phone. Choose the buds in the list of devices.</p>"
                + "<ol><li>Open the case.</li><li>Wait for the light to blink blue.</li>"
                + "<li>Tap the buds' name in the Bluetooth settings.</li></ol>", created, author);
        article(1102L, 11L, "The buds do not show up in the Bluetooth list", "<p>Put both buds back in the"
                + " case for ten seconds, take them out again and keep the phone close to them.</p>",
                created, author);
        article(1103L, 11L, "Using the buds with a second phone", "<p>Turn Bluetooth off on the first phone,"
                + " then pair the buds with the second one as the first time.</p>", created, author);
        article(1104L, 11L, "Resetting the buds", "<p>A reset clears every pairing. Hold both touch sensors"
                + " for fifteen seconds while the buds are in your ears, then pair them again.</p>",
                created, author);
        section(12L, 1L, "Charging");
        article(1201L, 12L, "Charging the buds in the case", "<p>Place the buds in the case; they charge"
                + " while the case holds charge. Plug the case in with the USB cable to charge it.</p>",
                created, author);
        article(1202L, 12L, "Reading the battery level", "<p>The app shows the battery level of the buds on"
                + " the My Buds screen while they are connected.</p>", created, author);

        category(2L, "Using your buds");
        section(21L, 2L, "Controls");
        article(2101L, 21L, "Tap-Touch controls", "<p>Tap a touch sensor to answer a call or to change"
                + " the World mode. The app lets you choose what each side does.</p>", created, author);
        section(22L, 2L, "Sound");
        article(2201L, 22L, "Setting the World volume", "<p>The World volume sets how loud the sound"
                + " around you is heard through the buds.</p>", created, author);
        article(2202L, 22L, "Taking the Ear ID hearing test", "<p>Sit in a quiet room. The test plays"
                + " tones in each ear; tap when you hear one.</p>", created, author);

        category(3L, "Legal");
        section(31L, 3L, "Policies");
        article(360005545413L, 31L, "Terms and conditions", "<p>These terms apply to the use of the"
                + " app and the buds. By using the app you agree to them.</p>", created, author);
        article(360008384393L, 31L, "Privacy policy", "<p>This policy tells which data the app collects,"
                + " why, and how you can ask for it to be deleted.</p>", created, author);
    }

    private void category(Long id, String name) {
        categories.add(new Category(id, name));
    }

    private void section(Long id, Long categoryId, String name) {
        sections.add(new Section(id, categoryId, name));
    }

    private void article(Long id, Long sectionId, String title, String body, Date created, User author) {
        articles.add(new Article(id, sectionId, title, body, created, author));
    }

    /**
     * The overview: each category, then each of its sections followed by at most
     * {@code articlesPerSection} of the section's articles.
     */
    public void getHelp(int articlesPerSection, ZendeskCallback<List<HelpItem>> callback) {
        List<HelpItem> items = new ArrayList<>();
        for (Category category : categories) {
            items.add(new HelpItem(HelpItem.TYPE_CATEGORY, category.getId(), null, category.getName(), 0));
            for (Section section : sections) {
                if (!section.getCategoryId().equals(category.getId())) {
                    continue;
                }
                List<Article> sectionArticles = articlesOf(section.getId());
                items.add(new HelpItem(HelpItem.TYPE_SECTION, section.getId(), category.getId(),
                        section.getName(), sectionArticles.size()));
                for (Article article : sectionArticles.subList(0, Math.min(articlesPerSection, sectionArticles.size()))) {
                    items.add(new HelpItem(HelpItem.TYPE_ARTICLE, article.getId(), section.getId(), article.getTitle(), 0));
                }
            }
        }
        answer(callback, items);
    }

    public void getArticles(Long sectionId, ZendeskCallback<List<Article>> callback) {
        answer(callback, articlesOf(sectionId));
    }

    public void getArticle(Long articleId, ZendeskCallback<Article> callback) {
        Article article = find(articleId);
        if (article == null) {
            fail(callback, "No article " + articleId);
        } else {
            answer(callback, article);
        }
    }

    /**
     * Articles whose title or text (the body without its tags) holds the query, ignoring case.
     */
    public void searchArticles(String query, ZendeskCallback<List<SearchArticle>> callback) {
        List<SearchArticle> found = new ArrayList<>();
        // The search here is a plain case-insensitive substring match over each article's title
        // and tag-stripped body, and a blank or null query gives an empty list; the SDK sends the
        // query to the help center's own search instead.
        String needle = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        if (!needle.isEmpty()) {
            for (Article article : articles) {
                String text = (article.getTitle() + " " + article.getBody().replaceAll("<[^>]*>", " "))
                        .toLowerCase(Locale.ROOT);
                if (text.contains(needle)) {
                    Section section = sectionOf(article);
                    found.add(new SearchArticle(article, section, categoryOf(section)));
                }
            }
        }
        answer(callback, found);
    }

    public void upvoteArticle(Long articleId, ZendeskCallback<ArticleVote> callback) {
        vote(articleId, 1, callback);
    }

    public void downvoteArticle(Long articleId, ZendeskCallback<ArticleVote> callback) {
        vote(articleId, -1, callback);
    }

    /** Removes the user's vote on the article (this help center keeps one vote per article). */
    public void deleteVote(Long articleId, ZendeskCallback<Void> callback) {
        votes.remove(articleId);
        answer(callback, null);
    }

    private void vote(Long articleId, int value, ZendeskCallback<ArticleVote> callback) {
        if (find(articleId) == null) {
            fail(callback, "No article " + articleId);
            return;
        }
        // The vote is kept only in this map and is lost when the provider is discarded, whereas
        // the SDK records votes on the hosted help center.
        votes.put(articleId, value);
        answer(callback, new ArticleVote(value));
    }

    private List<Article> articlesOf(Long sectionId) {
        List<Article> result = new ArrayList<>();
        for (Article article : articles) {
            if (article.getSectionId().equals(sectionId)) {
                result.add(article);
            }
        }
        return result;
    }

    private Article find(Long articleId) {
        for (Article article : articles) {
            if (article.getId().equals(articleId)) {
                return article;
            }
        }
        return null;
    }

    private Section sectionOf(Article article) {
        for (Section section : sections) {
            if (section.getId().equals(article.getSectionId())) {
                return section;
            }
        }
        return null;
    }

    private Category categoryOf(Section section) {
        for (Category category : categories) {
            if (category.getId().equals(section.getCategoryId())) {
                return category;
            }
        }
        return null;
    }

    private <T> void answer(ZendeskCallback<T> callback, T result) {
        if (callback != null) {
            mainHandler.post(() -> callback.onSuccess(result));
        }
    }

    private <T> void fail(ZendeskCallback<T> callback, String reason) {
        if (callback != null) {
            ErrorResponse error = () -> reason;
            mainHandler.post(() -> callback.onError(error));
        }
    }
}
