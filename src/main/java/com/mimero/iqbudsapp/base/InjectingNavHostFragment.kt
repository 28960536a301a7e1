/*
 * Hosts navigation with Dagger injection applied on attach, and installs the injected fragment
 * factory on its child fragment manager so that child fragments are built by that factory. Alert
 * dialog results that reach it are passed on to the optional listener, and are dropped when no
 * listener is set.
 */
package com.mimero.iqbudsapp.base

import android.content.Context
import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment
import com.mimero.iqbudsapp.ui.common.fragment.AlertDialogFragment
import dagger.android.support.AndroidSupportInjection
import di.DaggerPriroVexFactory
import javax.inject.Inject

/**
 * Extension of the [NavHostFragment] which handles reporting events back to parent and accepts injection.
 */
class InjectingNavHostFragment : NavHostFragment(),
    AlertDialogFragment.AlertDialogCallback {

    var listener: AlertDialogFragment.AlertDialogCallback? = null

    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // This must come before super.onCreate, because fragments restored from saved state are
        // recreated there and would otherwise bypass the factory.
        childFragmentManager.fragmentFactory = daggerPriroVexFactory
        super.onCreate(savedInstanceState)
    }

    override fun onResult(buttonType: AlertDialogFragment.AlertDialogButton) {
        listener?.onResult(buttonType)
    }

    @Inject
    protected lateinit var daggerPriroVexFactory: DaggerPriroVexFactory

}
