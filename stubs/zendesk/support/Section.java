/*
 * Stand-in for zendesk.support.Section (Zendesk Support SDK; served only from Zendesk's own
 * repository): a topic of the help center, inside a category, holding articles.
 */
package zendesk.support;

public class Section {

    private final Long id;
    private final Long categoryId;
    private final String name;

    public Section(Long id, Long categoryId, String name) {
        this.id = id;
        this.categoryId = categoryId;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public String getName() {
        return name;
    }
}
