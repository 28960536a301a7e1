/*
 * Sets up dependency injection at app start. initialize builds the app component, injects the
 * application, then registers activity lifecycle callbacks. These inject each new activity that
 * implements HasAndroidInjector, and give every FragmentActivity fragment callbacks that inject
 * fragments implementing Titled. Only activities created after initialize returns are covered, so
 * it has to run before the first activity is created.
 */
package app.di.component

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.di.AppModule
import com.mimero.iqbudsapp.application.IQBudsApplication
import dagger.android.AndroidInjection
import dagger.android.HasAndroidInjector
import dagger.android.support.AndroidSupportInjection

object CrashReporter {

    /**
     * Runs from onActivityCreated. Passing true makes the fragment callbacks recurse into child
     * fragment managers, so nested fragments are injected too.
     */
    private fun injectActivity(activity: Activity) {
        if (activity is HasAndroidInjector) {
            AndroidInjection.inject(activity)
        }
        if (activity is FragmentActivity) {
            activity.supportFragmentManager
                    .registerFragmentLifecycleCallbacks(CrashReporter.FragmentCallbacks(), true)
        }
    }

    class FragmentCallbacks : FragmentManager.FragmentLifecycleCallbacks() {

        override fun onFragmentCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) {
            // Only fragments implementing Titled are injected. All others are created without
            // injection.
            if (f is Titled) {
                AndroidSupportInjection.inject(f)
            }
        }
    }

    // Builds the app component, injects the application and hooks injection into every created activity
    @JvmStatic
    fun initialize(app: IQBudsApplication) {
        AppComponentImpl.builder()
                .application(app)
                .appModule(AppModule(app))
                .build()
                .injectIQBudsApplication(app)

        // Registration happens after the application has been injected. Only onActivityCreated
        // does any work, and the other callbacks are empty.
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                injectActivity(activity)
            }

            override fun onActivityStarted(activity: Activity) {}

            override fun onActivityResumed(activity: Activity) {}

            override fun onActivityPaused(activity: Activity) {}

            override fun onActivityStopped(activity: Activity) {}

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

            override fun onActivityDestroyed(activity: Activity) {}
        })
    }
}
