/*
 * Copies two integer resources, the animation duration and the video overlay timeout, into a
 * TipChangingTechniqueFragment's fields. The View constructor only uses that view's context, and
 * unbind() has nothing to release because no views are held.
 */
package com.mimero.iqbudsapp.registration;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;

import com.mimero.iqbudsapp.R;

public class TipChangingTechniqueFragment_ViewBinding implements Unbinder {

    @Deprecated
    public TipChangingTechniqueFragment_ViewBinding(TipChangingTechniqueFragment target,
            View source) {
        this(target, source.getContext());
    }

    public TipChangingTechniqueFragment_ViewBinding(TipChangingTechniqueFragment target,
            Context context) {
        Resources res = context.getResources();
        target.animationDuration = res.getInteger(R.integer.fragment_animation_duration);
        target.overlayDurationTimeout = res.getInteger(R.integer.video_content_overlay_timeout);
    }

    @Override
    public void unbind() {

    }

}
