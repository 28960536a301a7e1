/*
 * Stand-in for zendesk.support.Article (Zendesk Support SDK; served only from Zendesk's own
 * repository): a help-center article with its HTML body.
 */
package zendesk.support;

import java.util.Date;

public class Article {

    private final Long id;
    private final Long sectionId;
    private final String title;
    private final String body;
    private final Date createdAt;
    private final User author;

    public Article(Long id, Long sectionId, String title, String body, Date createdAt, User author) {
        this.id = id;
        this.sectionId = sectionId;
        this.title = title;
        this.body = body;
        this.createdAt = createdAt;
        this.author = author;
    }

    public Long getId() {
        return id;
    }

    public Long getSectionId() {
        return sectionId;
    }

    public String getTitle() {
        return title;
    }

    /** The article's HTML. */
    public String getBody() {
        return body;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public User getAuthor() {
        return author;
    }
}
