/*
 * Shows an animated vector drawable on an ImageView and keeps it playing in a loop.
 */
package app.ui.extensions

import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat

fun ImageView.setAnimatedVectorDrawable(@DrawableRes animatedVectorDrawableResId: Int) {
    val animatedVectorDrawableCompat = AnimatedVectorDrawableCompat.create(context, animatedVectorDrawableResId)
    animatedVectorDrawableCompat?.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
        override fun onAnimationEnd(drawable: Drawable?) {
            // The restart is posted so it runs after the end callback returns, which makes the
            // animation repeat indefinitely.
            post {
                animatedVectorDrawableCompat.start()
            }
        }
    })
    // If create returned null, this clears the image and no animation starts.
    setImageDrawable(animatedVectorDrawableCompat)
    animatedVectorDrawableCompat?.start()
}
