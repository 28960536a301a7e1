/*
 * Stand-in for zendesk.support.ArticleVote (Zendesk Support SDK). The SDK is served only from
 * Zendesk's own repository, not Maven Central, and talks to a hosted help center. This class is
 * the user's vote on a help-center article as the app stores and shows it: a value above zero is
 * an up vote, any other value a down vote. Only the members the app calls are here.
 */
package zendesk.support;

public class ArticleVote {

    private final Integer value;

    public ArticleVote(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }
}
