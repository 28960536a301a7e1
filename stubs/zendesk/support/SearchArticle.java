/*
 * Stand-in for zendesk.support.SearchArticle (Zendesk Support SDK; served only from Zendesk's own
 * repository): a search hit, the article with the section and category it stands in.
 */
package zendesk.support;

public class SearchArticle {

    private final Article article;
    private final Section section;
    private final Category category;

    public SearchArticle(Article article, Section section, Category category) {
        this.article = article;
        this.section = section;
        this.category = category;
    }

    public Article getArticle() {
        return article;
    }

    public Section getSection() {
        return section;
    }

    public Category getCategory() {
        return category;
    }
}
