/*
 * Stand-in for zendesk.support.User (Zendesk Support SDK; served only from Zendesk's own
 * repository): the author of a help-center article.
 */
package zendesk.support;

public class User {

    private final String name;

    public User(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
