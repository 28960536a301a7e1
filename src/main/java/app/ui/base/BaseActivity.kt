/*
 * Base activity that logs lifecycle steps and back presses to Crashlytics, tagged with the
 * concrete class name, and tracks whether it is paused. It also picks the slide animations.
 * Starting another activity always uses the side enter pair. Leaving by back, home-up or
 * finishWithTransition uses the pair chosen by transitionType.
 */
package app.ui.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import ui.ToolbarHost
import dialog.DialogHost
import app.util.SheetSide
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.mimero.iqbudsapp.R

abstract class BaseActivity : ToolbarHost(), DialogHost {
    /**
     * Set in onCreate to the runtime class's simple name; before that, log lines carry "null".
     */
    private var tag: String? = null

    /**
     * True from onPause until the next onResume; it flips before super.onPause and after
     * super.onResume.
     */
    final override var isPaused: Boolean = false
        private set

    fun finishWithTransition() {
        // overridePendingTransition only takes effect right after finish or startActivity, so the
        // order matters.
        finish()
        applyExitTransition()
    }

    override val context: Context
        get() = this

    /**
     * Chooses the exit animation only; values other than SIDE and BOTTOM leave the system default.
     */
    var transitionType = SheetSide.SIDE

    override fun onBackPressed() {
        logLifecycle("Back Pressed On")
        super.onBackPressed()
        applyExitTransition()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tag = javaClass.simpleName
        logLifecycle("Created")
    }

    override fun onDestroy() {
        logLifecycle("Destroyed")
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Home/up finishes this activity with the exit animation instead of navigating to a
            // parent.
            android.R.id.home -> {
                finish()
                applyExitTransition()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        logLifecycle("Paused")
        this.isPaused = true
        super.onPause()
    }

    override fun onRestart() {
        super.onRestart()
        logLifecycle("Restarted")
    }

    override fun onResume() {
        super.onResume()
        logLifecycle("Resumed")
        this.isPaused = false
    }

    override fun onStart() {
        super.onStart()
        logLifecycle("Started")
    }

    override fun onStop() {
        logLifecycle("Stopped")
        super.onStop()
    }

    public override fun startActivity(intent: Intent, options: Bundle?) {
        super.startActivity(intent, options)
        // Forward navigation always slides in from the right, whatever transitionType is.
        applyTransition(SheetSide.SIDE)
    }

    private fun applyExitTransition() {
        when (transitionType) {
            // Reverses the forward pair: the previous screen enters from the left while this one
            // leaves to the right.
            SheetSide.SIDE -> overridePendingTransition(R.anim.anim_enter_from_left, R.anim.anim_exit_to_right)
            SheetSide.BOTTOM -> overridePendingTransition(R.anim.anim_enter_from_bottom, R.anim.anim_exit_to_bottom)
            else -> {
            }
        }
    }

    private fun applyTransition(type: SheetSide) {
        when (type) {
            SheetSide.SIDE -> overridePendingTransition(R.anim.anim_enter_from_right, R.anim.anim_exit_to_left)
            SheetSide.BOTTOM -> overridePendingTransition(R.anim.anim_enter_from_bottom, R.anim.anim_exit_to_bottom)
            else -> {
            }
        }
    }

    private fun logLifecycle(message: String) {
        // Logs the message, then the class name; for example, "Paused" from a class HomeActivity
        // gives "Paused HomeActivity".
        FirebaseCrashlytics.getInstance().log(String.format("%s %s", message, tag))
    }

}
