/*
 * Stand-in for zendesk.support.HelpItem (Zendesk Support SDK; served only from Zendesk's own
 * repository): one row of the help center's overview, a category, a section (with the number of
 * articles it holds) or an article, in the order they are shown.
 */
package zendesk.support;

public class HelpItem {

    public static final int TYPE_CATEGORY = 1;
    public static final int TYPE_SECTION = 2;
    public static final int TYPE_ARTICLE = 3;

    private final int viewType;
    private final Long id;
    private final Long parentId;
    private final String name;
    private final int totalArticlesCount;

    HelpItem(int viewType, Long id, Long parentId, String name, int totalArticlesCount) {
        this.viewType = viewType;
        this.id = id;
        this.parentId = parentId;
        this.name = name;
        this.totalArticlesCount = totalArticlesCount;
    }

    public int getViewType() {
        return viewType;
    }

    public Long getId() {
        return id;
    }

    /** The category of a section, the section of an article; null for a category. */
    public Long getParentId() {
        return parentId;
    }

    public String getName() {
        return name;
    }

    /** For a section: how many articles it holds, of which the overview lists only the first. */
    public int getTotalArticlesCount() {
        return totalArticlesCount;
    }
}
