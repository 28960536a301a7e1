package it.sephiroth.android.library.tooltip;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Stand-in for it.sephiroth.android.library.targettooltip (Tooltip), which Maven Central does not
 * serve. It keeps the library's names for the members the app calls: a Builder that anchors a text
 * to a view, and a TooltipView that shows it in a PopupWindow beside the anchor, closes it by the
 * close policy or timeout, and reports to the Callback.
 */
public final class Tooltip {

    private Tooltip() {
    }

    public static TooltipView make(Context context, Builder builder) {
        return new TooltipViewImpl(context, builder);
    }

    public enum Gravity {
        LEFT, RIGHT, TOP, BOTTOM, CENTER
    }

    public interface TooltipView {
        void show();

        void remove();
    }

    public interface Callback {
        void onTooltipClose(TooltipView view, boolean fromUser, boolean containsTouch);

        void onTooltipFailed(TooltipView view);

        void onTooltipShown(TooltipView view);

        void onTooltipHidden(TooltipView view);
    }

    /**
     * Whether a touch inside or outside the tooltip closes it, and whether that touch is consumed.
     */
    public static final class ClosePolicy {
        boolean insideClose;
        boolean insideConsume;
        boolean outsideClose;
        boolean outsideConsume;

        public ClosePolicy insidePolicy(boolean close, boolean consume) {
            insideClose = close;
            insideConsume = consume;
            return this;
        }

        public ClosePolicy outsidePolicy(boolean close, boolean consume) {
            outsideClose = close;
            outsideConsume = consume;
            return this;
        }
    }

    /**
     * The floating movement of a shown tooltip: up and down by radius pixels, once per duration.
     */
    public static final class AnimationBuilder {
        public static final AnimationBuilder DEFAULT = new AnimationBuilder(8, 400);

        final int radius;
        final long duration;

        AnimationBuilder(int radius, long duration) {
            this.radius = radius;
            this.duration = duration;
        }
    }

    public static final class Builder {
        View anchor;
        Gravity gravity = Gravity.BOTTOM;
        CharSequence text;
        int styleId;
        boolean fitToScreen;
        long fadeDuration;
        long activateDelay;
        ClosePolicy closePolicy = new ClosePolicy();
        long closeTimeout = -1;
        AnimationBuilder floatingAnimation;
        Callback callback;

        public Builder anchor(View view, Gravity gravity) {
            this.anchor = view;
            this.gravity = gravity;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder withStyleId(int styleId) {
            this.styleId = styleId;
            return this;
        }

        public Builder fitToScreen(boolean value) {
            this.fitToScreen = value;
            return this;
        }

        public Builder fadeDuration(long ms) {
            this.fadeDuration = ms;
            return this;
        }

        /**
         * Touches are ignored by the close policy for this long after the tooltip is shown.
         */
        public Builder activateDelay(long ms) {
            this.activateDelay = ms;
            return this;
        }

        /**
         * milliseconds > 0 closes the tooltip after that time; -1 keeps it until a touch closes it.
         */
        public Builder closePolicy(ClosePolicy policy, long milliseconds) {
            this.closePolicy = policy;
            this.closeTimeout = milliseconds;
            return this;
        }

        public Builder floatingAnimation(AnimationBuilder animationBuilder) {
            this.floatingAnimation = animationBuilder;
            return this;
        }

        public Builder withCallback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public Builder build() {
            if (anchor == null) {
                throw new IllegalStateException("Tooltip needs an anchor view");
            }
            return this;
        }
    }

    private static final class TooltipViewImpl implements TooltipView {
        private final Builder builder;
        private final TextView textView;
        private final PopupWindow popup;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Runnable timeout = () -> close(false, false);
        private ValueAnimator floating;
        private long shownAt;
        private boolean closed;

        TooltipViewImpl(Context context, Builder builder) {
            this.builder = builder;
            textView = new TextView(context, null, 0, builder.styleId);
            textView.setText(builder.text);
            popup = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, false);
            popup.setClippingEnabled(builder.fitToScreen);
            popup.setOutsideTouchable(builder.closePolicy.outsideClose);
            popup.setTouchInterceptor(this::onTouch);
        }

        private boolean onTouch(View v, MotionEvent event) {
            if (SystemClock.uptimeMillis() - shownAt < builder.activateDelay) {
                return false;
            }
            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                if (builder.closePolicy.outsideClose) {
                    close(true, false);
                }
                return builder.closePolicy.outsideConsume;
            }
            if (event.getAction() == MotionEvent.ACTION_UP && builder.closePolicy.insideClose) {
                close(true, true);
                return builder.closePolicy.insideConsume;
            }
            return false;
        }

        @Override
        public void show() {
            View anchor = builder.anchor;
            if (anchor.getWindowToken() == null) {
                if (builder.callback != null) {
                    builder.callback.onTooltipFailed(this);
                }
                return;
            }
            textView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int w = textView.getMeasuredWidth();
            int h = textView.getMeasuredHeight();
            int x;
            int y;
            switch (builder.gravity) {
                case TOP:
                    x = (anchor.getWidth() - w) / 2;
                    y = -anchor.getHeight() - h;
                    break;
                case LEFT:
                    x = -w;
                    y = -(anchor.getHeight() + h) / 2;
                    break;
                case RIGHT:
                    x = anchor.getWidth();
                    y = -(anchor.getHeight() + h) / 2;
                    break;
                case CENTER:
                    x = (anchor.getWidth() - w) / 2;
                    y = -(anchor.getHeight() + h) / 2;
                    break;
                default:
                    x = (anchor.getWidth() - w) / 2;
                    y = 0;
                    break;
            }
            popup.showAsDropDown(anchor, x, y);
            shownAt = SystemClock.uptimeMillis();

            textView.setAlpha(0f);
            textView.animate().alpha(1f).setDuration(builder.fadeDuration).start();
            if (builder.floatingAnimation != null) {
                float radius = builder.floatingAnimation.radius;
                floating = ObjectAnimator.ofFloat(textView, View.TRANSLATION_Y, -radius, radius);
                floating.setDuration(builder.floatingAnimation.duration);
                floating.setRepeatCount(ValueAnimator.INFINITE);
                floating.setRepeatMode(ValueAnimator.REVERSE);
                floating.start();
            }
            if (builder.closeTimeout > 0) {
                handler.postDelayed(timeout, builder.closeTimeout);
            }
            if (builder.callback != null) {
                builder.callback.onTooltipShown(this);
            }
        }

        private void close(boolean fromUser, boolean containsTouch) {
            if (closed) {
                return;
            }
            if (builder.callback != null) {
                builder.callback.onTooltipClose(this, fromUser, containsTouch);
            }
            remove();
        }

        @Override
        public void remove() {
            if (closed) {
                return;
            }
            closed = true;
            handler.removeCallbacks(timeout);
            if (floating != null) {
                floating.cancel();
            }
            if (popup.isShowing()) {
                popup.dismiss();
                if (builder.callback != null) {
                    builder.callback.onTooltipHidden(this);
                }
            }
        }
    }
}
