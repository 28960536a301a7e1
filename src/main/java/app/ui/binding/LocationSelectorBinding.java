/*
 * Abstract data-binding base for a world-features layout. It exposes the location selector button
 * and container as fields and keeps the latest button text in mLocationSelectorButtonText. A
 * subclass such as WorldFeaturesBindingImpl implements the setter, records a dirty bit and writes
 * the stored text to the button when bindings run.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class LocationSelectorBinding extends ViewDataBinding {
  /**
   * Holds the last value given to setLocationSelectorButtonText until the subclass copies it into
   * the button during executeBindings.
   */
  protected String mLocationSelectorButtonText;

  public final Button locationSelectorButton;
  public final ConstraintLayout locationSelectorContainer;

  protected LocationSelectorBinding(Object bindingComponent, View root, int localFieldCount,
      RelativeLayout locationSelectorButtonLayout, RelativeLayout locationSelectorContainer2,
      Button locationSelectorButton, ConstraintLayout locationSelectorContainer,
      ConstraintLayout mlEaridNotifLayout, TextView worldFeatureHelpText, RecyclerView worldFeaturesRecyclerView,
      ImageView worldNotifAttention, TextView worldNotifBlurb, ImageView worldWorldNotifClose,
      TextView worldNotifTitle, TextView worldOffHelpText) {
    // localFieldCount is passed on to ViewDataBinding, and the two views stored below are the ones
    // the subclass binds.
    super(bindingComponent, root, localFieldCount);
    this.locationSelectorButton = locationSelectorButton;
    this.locationSelectorContainer = locationSelectorContainer;
  }

  public abstract void setLocationSelectorButtonText(String LocationSelectorButtonText);
}
