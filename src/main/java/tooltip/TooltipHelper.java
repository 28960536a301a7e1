/*
 * Shows a tooltip anchored to a view, with text from a string resource and a fixed style, delay,
 * fade and animation. show builds the configured builder, anchors it at the given gravity and
 * passes it to Tooltip.make. The registered callback reacts only to closing: it runs action when
 * the user closed the tooltip and an action exists, and otherwise runs closeAction if one exists.
 */
package tooltip;

import android.content.Context;
import android.view.View;

import com.mimero.iqbudsapp.R;

import it.sephiroth.android.library.tooltip.Tooltip;

public final class TooltipHelper {

    public static Tooltip.TooltipView show(Context context, View anchor, Tooltip.Gravity tipPosition, int textResId, TooltipAction action, CloseAction closeAction) {
        Tooltip.Builder builder = buildTooltip(context, textResId, action, closeAction);
        builder.anchor(anchor, tipPosition).build();
        return Tooltip.make(context, builder);
    }

    private static Tooltip.Builder buildTooltip(Context context, int textResId, TooltipAction action, CloseAction closeAction) {
        return new Tooltip.Builder()
                .closePolicy(new Tooltip.ClosePolicy()
                        .insidePolicy(true, true)
                        .outsidePolicy(true, false), -1)
                .activateDelay(500)
                .text(context.getText(textResId))
                .withStyleId(R.style.OverivewStyle)
                .fitToScreen(true).fadeDuration(100)
                .floatingAnimation(Tooltip.AnimationBuilder.DEFAULT)
                .withCallback(new Tooltip.Callback() {
                    @Override
                    public void onTooltipClose(Tooltip.TooltipView view, boolean fromUser, boolean containsTouch) {
                        // At most one callback runs per close; a user close with a null action
                        // falls through, so closeAction still runs.
                        if (fromUser && action != null) {
                            action.run();
                        } else {
                            if (closeAction != null)
                                closeAction.close();
                        }
                    }

                    // Failure, shown and hidden events are ignored.
                    @Override
                    public void onTooltipFailed(Tooltip.TooltipView view) {
                    }

                    @Override
                    public void onTooltipShown(Tooltip.TooltipView view) {
                    }

                    @Override
                    public void onTooltipHidden(Tooltip.TooltipView view) {
                    }
                });
    }

}
