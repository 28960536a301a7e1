/*
 * Pages product collections from the repository into LiveData, tracking progress in fetchState.
 * fetchMore requests the page after the last loaded collection's cursor and keeps the function the
 * repository returns, and onCleared invokes all kept functions. Results come back through
 * ResponseCallback, which moves them to the main thread before appending a page or recording an
 * error.
 */
package app.viewmodel

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.shop.CollectionRepository
import app.shop.model.ProductCollection

class CollectionViewModel(private val storeManager: CollectionRepository) : ViewModel() {

    private val pendingActions = ArrayList<() -> Unit>()

    val collections = MutableLiveData<ArrayList<ProductCollection>>()

    private val errors = MutableLiveData<Throwable>()

    val fetchState = MutableLiveData<FetchState>()

    /**
     * The fields above are initialised before this block runs; without reset first, collections
     * would be null and fetchMore would skip the request.
     */
    init {
        reset()
        fetchMore()
    }

    override fun onCleared() {
        super.onCleared()
        // reset also calls this, so the kept functions run on every reset as well as when the view
        // model is cleared.
        pendingActions.forEach { it.invoke() }
    }

    private fun addPending(pendingAction: (() -> Unit)) {
        pendingActions.add(pendingAction)
    }

    private fun buildFetchAction(data: List<ProductCollection>): () -> Unit {
        val lastCollection = data.lastOrNull()
        // The cursor comes from the last loaded collection, so each request continues after what
        // is already loaded; with an empty list it is null.
        return storeManager.fetchCollection(lastCollection?.cursor, ResponseCallback(this))
    }

    fun getCollectionCursor(collectionId: String): String? {
        return storeManager.getSingleProductId(collectionId)
    }

    private class ResponseCallback(private val viewModel: CollectionViewModel) : (Any) -> Unit {
        override fun invoke(data: Any) {
            // Delivery is posted to the main looper because assigning LiveData.value is only
            // allowed on the main thread.
            val handler = Handler(Looper.getMainLooper())
            handler.post { deliverResponse(data, viewModel) }
        }

        companion object {
            private fun deliverResponse(data: Any, viewModel: CollectionViewModel) {
                when (data) {
                    is Throwable -> {
                        viewModel.errors.value = data
                        // Unlike COMPLETED, ERROR lets the next fetchMore call try again.
                        viewModel.fetchState.value = FetchState.ERROR
                    }
                    is ArrayList<*> -> {
                        val productCollections = data as ArrayList<ProductCollection>
                        // An empty page marks the end: COMPLETED makes fetchMore refuse further
                        // requests until reset.
                        if (productCollections.isEmpty()) {
                            viewModel.fetchState.value = FetchState.COMPLETED
                        } else {
                            viewModel.collections.value?.addAll(productCollections)
                            // The list was changed in place, so reassigning the same instance is
                            // what notifies observers.
                            viewModel.collections.value = viewModel.collections.value
                            viewModel.fetchState.value = FetchState.FETCH_COMPLETE
                        }
                    }
                }
            }
        }
    }

    fun fetchMore() {
        // Ignores calls while a request is in flight or after the last page, so overlapping
        // requests are not started.
        if (fetchState.value != FetchState.FETCHING &&
            fetchState.value != FetchState.COMPLETED
        ) {
            fetchState.value = FetchState.FETCHING
            collections.value?.let { addPending(buildFetchAction(it)) }
        }
    }

    fun reset() {
        onCleared()
        fetchState.value = FetchState.IDLE
        collections.value = ArrayList()
    }

    enum class FetchState {
        IDLE, FETCHING, FETCH_COMPLETE, ERROR, COMPLETED
    }
}
