/*
 * Browses the store inside MainActivity: openStore invokes the My Buds adapter's option callback
 * to move the My Buds graph to storeNavFragment, and the tests then read the store's own
 * controller and shown fragment through storeHost, nav and shown. The catalogue comes from the
 * StandInShop singleton, which answers on its own thread, so every list check goes through
 * waitForRows, which alternates short real sleeps with 100 ms of looper time until the recycler
 * has the expected row count. The first test follows the intro flag from first opening to
 * reopening; the second turns the intro off and starts a refresh through the SwipeRefreshLayout's
 * stored listener.
 */
package com.mimero.iqbudsapp.ui.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mimero.iqbudsapp.R;
import com.mimero.iqbudsapp.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.support.prefs.SupportPreferences;
import standin.shop.StandInShop;
import teldevik.ui.TeldeVikAdapter;

/**
 * The store as My Buds' click handler opens it (storeNavFragment in the My Buds graph), under the
 * manifest's application and its object graph, browsing the stand-in storefront's catalogue.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    @Test
    public void theIntroShowsOnceThenCollectionsAndProductsCanBeBrowsed() throws Exception {
        MainActivity main = startMainScreen();
        openStore(main);
        // With the intro flag left as it is, the first opening lands on the intro screen.
        assertEquals(R.id.storeIntroFragment, nav(main).getCurrentDestination().getId());

        // The intro's button leads to the collection list, whose three rows arrive asynchronously.
        shown(main).requireView().findViewById(R.id.introButton).performClick();
        RecyclerView collections = waitForRows(main, R.id.collectionRecycler, 3);
        assertEquals("Ear tips", text(collections.getChildAt(0), R.id.storeCollectionTextView));
        assertEquals("Cases and cables", text(collections.getChildAt(1), R.id.storeCollectionTextView));

        // A collection with one product opens that product.
        collections.getChildAt(0).findViewById(R.id.storeCollectionCardView).performClick();
        // Idling lets the navigation to the product run before its screen is read.
        idle();
        assertEquals(R.id.storeProductFragment, nav(main).getCurrentDestination().getId());
        // The action bar title and the product title both take the product's title.
        assertEquals("Foam ear tips", main.getSupportActionBar().getTitle().toString());
        assertEquals("Foam ear tips", text(shown(main).requireView(), R.id.productTitle));
        assertEquals("$19.99", text(shown(main).requireView(), R.id.productPrice));
        assertEquals("Memory foam tips in three sizes that seal the ear for a…",
                text(shown(main).requireView(), R.id.productDescription));
        // Expected images come from the storefront's own data, fetched again through product().
        assertShowsImages(main, product("gid://shop/Collection/1", "Foam ear tips").images);

        main.getOnBackPressedDispatcher().onBackPressed();
        idle();
        // The list's view is rebuilt after going back, so the recycler is looked up again rather
        // than reused.
        collections = waitForRows(main, R.id.collectionRecycler, 3);

        // Another collection opens its product list, titled with the collection.
        collections.getChildAt(1).findViewById(R.id.storeCollectionCardView).performClick();
        // Waiting for two rows also makes sure the product list is shown before its destination is
        // asserted.
        RecyclerView products = waitForRows(main, R.id.productRecycler, 2);
        assertEquals(R.id.storeProductListFragment, nav(main).getCurrentDestination().getId());
        assertEquals("Cases and cables", main.getSupportActionBar().getTitle().toString());
        assertEquals("Charging case", text(products.getChildAt(0), R.id.storeProductItemTextView));
        // Prices carry the currency sign, a thousands separator and two decimals, as in $1,299.00
        // and $9.50.
        assertEquals("$1,299.00", text(products.getChildAt(0), R.id.storeProductItemPriceTextView));
        assertEquals("$9.50", text(products.getChildAt(1), R.id.storeProductItemPriceTextView));

        products.getChildAt(1).findViewById(R.id.storeProductItemCardView).performClick();
        idle();
        assertEquals("USB-C cable", text(shown(main).requireView(), R.id.productTitle));
        assertEquals("$9.50", text(shown(main).requireView(), R.id.productPrice));
        assertShowsImages(main, product("gid://shop/Collection/2", "USB-C cable").images);

        // Back through the store to My Buds; the intro was shown once, so the store now opens on
        // its collections.
        main.getOnBackPressedDispatcher().onBackPressed();
        idle();
        main.getOnBackPressedDispatcher().onBackPressed();
        idle();
        // Two backs lead from the product to the product list and then to the collections.
        assertEquals(R.id.storeCollectionListFragment, nav(main).getCurrentDestination().getId());
        // A third back leaves the store graph for the My Buds screen.
        main.getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertEquals(R.id.teldeVikFragment,
                Navigation.findNavController(main, R.id.teldeVikNavHostFragment).getCurrentDestination().getId());
        // Reopened, the store starts on its collections, since the intro has been seen.
        openStore(main);
        assertEquals(R.id.storeCollectionListFragment, nav(main).getCurrentDestination().getId());
        waitForRows(main, R.id.collectionRecycler, 3);
    }

    @Test
    public void pullToRefreshLoadsTheCollectionsAgainFromTheFirstPage() throws Exception {
        // Intro off beforehand so the store opens straight on its collections.
        new SupportPreferences(RuntimeEnvironment.getApplication()).setShowStoreIntro(false);
        MainActivity main = startMainScreen();
        openStore(main);
        RecyclerView collections = waitForRows(main, R.id.collectionRecycler, 3);
        SwipeRefreshLayout swipeRefresh = shown(main).requireView().findViewById(R.id.swipeRefresh);
        assertFalse(swipeRefresh.isRefreshing());

        // The pull's end (its spinner animation, which calls the listener, is not drawn here).
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // mListener is a private field of SwipeRefreshLayout, reached by reflection so the
        // listener can be called directly.
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipeRefresh)).onRefresh();
        // The refresh empties the adapter at once and shows the spinner before the first page
        // comes back.
        assertEquals(0, collections.getAdapter().getItemCount());
        assertTrue(swipeRefresh.isRefreshing());

        // When the first page arrives the three rows return and the spinner stops.
        waitForRows(main, R.id.collectionRecycler, 3);
        assertFalse(swipeRefresh.isRefreshing());
        assertEquals("Ear tips", text(collections.getChildAt(0), R.id.storeCollectionTextView));
    }

    private static MainActivity startMainScreen() {
        // Idling lets the main screen's first fragment transactions and posted work run.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /**
     * My Buds' click handler with the store's option, as a tap on its row (which this version's
     * My Buds list does not add) calls it.
     */
    private static void openStore(MainActivity main) {
        // The store option is passed as its string resource id to the adapter's click callback.
        RecyclerView options = main.findViewById(R.id.optionsRecyclerView);
        ((TeldeVikAdapter) options.getAdapter()).getOnOptionClick().invoke(R.string.my_buds_option_iq_store);
        idle();
        // The My Buds host must now be on storeNavFragment, the fragment holding the store's own
        // nav host.
        assertEquals(R.id.storeNavFragment,
                Navigation.findNavController(main, R.id.teldeVikNavHostFragment).getCurrentDestination().getId());
    }

    private static NavHostFragment storeHost(MainActivity main) {
        // findFragment gives the fragment that owns the storeNavHostFragment view; the
        // NavHostFragment itself sits in that fragment's child manager under the same id.
        Fragment store = FragmentManager.findFragment(main.findViewById(R.id.storeNavHostFragment));
        return (NavHostFragment) store.getChildFragmentManager().findFragmentById(R.id.storeNavHostFragment);
    }

    private static NavController nav(MainActivity main) {
        return storeHost(main).getNavController();
    }

    private static Fragment shown(MainActivity main) {
        // The store host's primary navigation fragment is the screen on top.
        return storeHost(main).getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** One page per image, each asking Fresco for that image. */
    private static void assertShowsImages(MainActivity main, List<String> images) {
        ViewPager pager = shown(main).requireView().findViewById(R.id.productPager);
        assertEquals(images.size(), pager.getAdapter().getCount());
        for (int i = 0; i < images.size(); i++) {
            // Pages are taken as the pager's children in order, one per image.
            SimpleDraweeView image = pager.getChildAt(i).findViewById(R.id.storeProductImageView);
            // isSameImageRequest compares the request held by the view's controller with one built
            // for the expected URI.
            assertTrue(image.getController().isSameImageRequest(
                    Fresco.newDraweeControllerBuilder().setUri(images.get(i)).build()));
        }
        // The indicator is there only for more than one image.
        assertEquals(images.size() > 1 ? View.VISIBLE : View.GONE,
                shown(main).requireView().findViewById(R.id.productIndicator).getVisibility());
    }

    /**
     * Queries the first 10 collections straight from StandInShop, blocks up to 5 s for the
     * callback, and returns the product with that title in the collection with that id; a query
     * failure surfaces as an ExecutionException from get().
     */
    private static StandInShop.Product product(String collectionId, String title) throws Exception {
        CompletableFuture<List<StandInShop.CollectionEdge>> page = new CompletableFuture<>();
        StandInShop.getInstance().queryCollections(null, 10, new StandInShop.Callback() {
            @Override
            public void onResponse(List<StandInShop.CollectionEdge> edges) {
                page.complete(edges);
            }

            @Override
            public void onFailure(Throwable error) {
                page.completeExceptionally(error);
            }
        });
        for (StandInShop.CollectionEdge edge : page.get(5, TimeUnit.SECONDS)) {
            for (StandInShop.Product product : edge.node.products) {
                if (edge.node.id.equals(collectionId) && product.title.equals(title)) {
                    return product;
                }
            }
        }
        // No match fails the test, naming the missing title.
        throw new AssertionError("no " + title);
    }

    private static RecyclerView waitForRows(MainActivity main, int recyclerId, int rows) throws InterruptedException {
        idleUntil(() -> {
            // getView() is null while the shown fragment's view does not exist yet, such as just
            // after navigation, so the recycler counts as absent.
            RecyclerView recycler = shown(main).getView() == null ? null : shown(main).requireView().findViewById(recyclerId);
            return recycler != null && recycler.getAdapter().getItemCount() == rows;
        });
        // Looked up again after the wait, since the shown fragment may have changed during it.
        return shown(main).requireView().findViewById(recyclerId);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Advances the main looper's clock by 100 ms and runs whatever falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The storefront answers on its own thread, through the main looper. */
    private static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // A 10 s wall-clock limit; each round sleeps 5 ms for the storefront's thread, then
        // advances the looper 100 ms so its posted answer runs.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(5);
            idle();
        }
    }
}
