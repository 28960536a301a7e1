package standin.shop;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Stand-in for the shop's hosted storefront and its Buy SDK client (a Shopify-like GraphQL
 * storefront; neither the server nor the SDK can be had here). It holds a small catalogue in
 * memory and answers the query the store screens make: a page of collections after a cursor, each
 * with its products (title, description, price in US dollars, images). Cursors are opaque strings,
 * an unknown one is refused as the storefront does, and answers come on a background thread, as the
 * SDK's do; a cancelled call answers nothing. Images are solid-colour placeholder PNGs given as
 * data URIs.
 */
public final class StandInShop {

    public static final class Product {
        public final String id;
        public final String title;
        public final String description;
        public final String price;
        public final String currencyCode = "USD";
        public final List<String> images;

        Product(String id, String title, String description, String price, String... images) {
            this.id = id;
            this.title = title;
            this.description = description;
            this.price = price;
            this.images = Arrays.asList(images);
        }
    }

    public static final class Collection {
        public final String id;
        public final String title;
        public final String description;
        public final String image;
        public final List<Product> products;

        Collection(String id, String title, String description, String image, Product... products) {
            this.id = id;
            this.title = title;
            this.description = description;
            this.image = image;
            this.products = Arrays.asList(products);
        }
    }

    /** A collection with the cursor that the next page is asked after. */
    public static final class CollectionEdge {
        public final String cursor;
        public final Collection node;

        CollectionEdge(String cursor, Collection node) {
            this.cursor = cursor;
            this.node = node;
        }
    }

    public interface Callback {
        void onResponse(List<CollectionEdge> page);

        void onFailure(Throwable error);
    }

    public interface Call {
        void cancel();
    }

    private static final String BLUE = png("iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mOQS96CFTEMLQkACgpNQeXg3ygAAAAASUVORK5CYII=");
    private static final String TEAL = png("iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEElEQVR42mNg6KzGjoaWBABHf0EB1ARr0wAAAABJRU5ErkJggg==");
    private static final String ORANGE = png("iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mN4n8OAFTEMLQkAIYZWwaEHDpcAAAAASUVORK5CYII=");
    private static final String GREY = png("iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAD0lEQVR42mNIxAEYhpYEAG1sSMEzF9mgAAAAAElFTkSuQmCC");
    private static final String PURPLE = png("iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAIAAABLbSncAAAAEUlEQVR42mPIkp6FFTEMLQkA/V1HwaOKzf8AAAAASUVORK5CYII=");

    private static final StandInShop INSTANCE = new StandInShop();

    private final List<Collection> catalogue = Collections.unmodifiableList(Arrays.asList(
            new Collection("gid://shop/Collection/1", "Ear tips", "Ear tips", BLUE,
                    new Product("gid://shop/Product/11", "Foam ear tips",
                            "Memory foam tips in three sizes that seal the ear for a quieter, steadier fit all day.",
                            "19.99", BLUE, TEAL)),
            new Collection("gid://shop/Collection/2", "Charging", "Cases and cables", ORANGE,
                    new Product("gid://shop/Product/21", "Charging case",
                            "A spare case that charges the buds three times over.", "1299.00", ORANGE, GREY, PURPLE),
                    new Product("gid://shop/Product/22", "USB-C cable",
                            "A one metre cable for the case.", "9.50", GREY)),
            new Collection("gid://shop/Collection/3", "Travel", "Travel", PURPLE,
                    new Product("gid://shop/Product/31", "Travel pouch",
                            "A soft pouch for the case.", "24.00", PURPLE),
                    new Product("gid://shop/Product/32", "Flight adapter",
                            "Plugs the buds' case cable into a seat socket.", "12.00", TEAL))));

    private final ExecutorService network = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "stand-in shop");
        thread.setDaemon(true);
        return thread;
    });

    private StandInShop() {
    }

    public static StandInShop getInstance() {
        return INSTANCE;
    }

    /**
     * Asks for up to {@code first} collections after the one whose cursor is {@code after} (null:
     * from the start); past the last collection the page is empty.
     */
    public Call queryCollections(String after, int first, Callback callback) {
        AtomicBoolean cancelled = new AtomicBoolean(false);
        network.execute(() -> {
            List<CollectionEdge> page;
            try {
                page = page(after, first);
            } catch (RuntimeException e) {
                if (!cancelled.get()) {
                    callback.onFailure(e);
                }
                return;
            }
            if (!cancelled.get()) {
                callback.onResponse(page);
            }
        });
        return () -> cancelled.set(true);
    }

    private List<CollectionEdge> page(String after, int first) {
        int start = 0;
        if (after != null) {
            String id = new String(Base64.getDecoder().decode(after), StandardCharsets.UTF_8);
            start = indexOf(id) + 1;
            if (start == 0) {
                throw new IllegalArgumentException("Invalid cursor: " + after);
            }
        }
        List<CollectionEdge> page = new ArrayList<>();
        for (int i = start; i < catalogue.size() && page.size() < first; i++) {
            Collection collection = catalogue.get(i);
            page.add(new CollectionEdge(cursorOf(collection), collection));
        }
        return page;
    }

    private int indexOf(String collectionId) {
        for (int i = 0; i < catalogue.size(); i++) {
            if (catalogue.get(i).id.equals(collectionId)) {
                return i;
            }
        }
        return -1;
    }

    private static String cursorOf(Collection collection) {
        return Base64.getEncoder().encodeToString(collection.id.getBytes(StandardCharsets.UTF_8));
    }

    private static String png(String base64) {
        return "data:image/png;base64," + base64;
    }
}
