package tooltip;

import android.content.Context;
import android.view.View;

import com.mimero.iqbudsapp.R;

import it.sephiroth.android.library.tooltip.Tooltip;

/**
 * Builds and shows tooltips anchored to a view.
 */
public final class TooltipHelper {

    public static Tooltip.TooltipView show(Context context, View anchor, Tooltip.Gravity tipPosition, int textResId, TooltipAction action, CloseAction closeAction) {
        Tooltip.Builder builder = buildTooltip(context, textResId, action, closeAction);
        // Anchors the tooltip at tipPosition before it is shown.
        builder.b(anchor, tipPosition).c();
        return Tooltip.a(context, builder);
    }

    /**
     * Either callback may be null; both are then simply skipped.
     */
    private static Tooltip.Builder buildTooltip(Context context, int textResId, TooltipAction action, CloseAction closeAction) {
        return new Tooltip.Builder()
                .d(new Tooltip.ClosePolicy()
                        .d(true, true)
                        .e(true, false), -1)
                .a(500)
                .g(context.getText(textResId))
                .k(R.style.OverivewStyle)
                .i(true).f(100)
                .e(Tooltip.AnimationBuilder.e)
                .j(new Tooltip.Callback() {
                    @Override
                    public void a(Tooltip.TooltipView view, boolean fromUser, boolean containsTouch) {
                        // A close by the user runs action when one is given; any other close, or a
                        // user close with no action, runs closeAction.
                        if (fromUser && action != null) {
                            action.run();
                        } else {
                            if (closeAction != null)
                                closeAction.close();
                        }
                    }

                    @Override
                    public void b(Tooltip.TooltipView view) {
                    }

                    @Override
                    public void c(Tooltip.TooltipView view) {
                    }

                    @Override
                    public void d(Tooltip.TooltipView view) {
                    }
                });
    }

}
