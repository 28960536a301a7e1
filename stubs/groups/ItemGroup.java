/*
 * Stand-in for the expandable-group model of an expandable RecyclerView library that Maven Central
 * does not serve: a titled group whose items show below it while it is expanded.
 */
package groups;

import java.util.List;

public class ItemGroup<T> {

    private final String title;
    private final List<T> items;

    public ItemGroup(String title, List<T> items) {
        this.title = title;
        this.items = items;
    }

    public String getTitle() {
        return title;
    }

    public List<T> getItems() {
        return items;
    }

    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
