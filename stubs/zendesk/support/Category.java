/*
 * Stand-in for zendesk.support.Category (Zendesk Support SDK; served only from Zendesk's own
 * repository): a top-level group of the help center's sections.
 */
package zendesk.support;

public class Category {

    private final Long id;
    private final String name;

    public Category(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
