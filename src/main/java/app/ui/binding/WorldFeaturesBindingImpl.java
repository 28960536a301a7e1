/*
 * Concrete binding for the world-features layout. It binds a single variable, the location
 * selector button text, to the button. The setter stores the text, sets dirty bit 1 under a lock
 * and requests a rebind; invalidateAll sets bit 2. executeBindings takes and clears the flags and
 * writes the text whenever either bit is present.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.mimero.iqbudsapp.R;

import androidx.databinding.adapters.TextViewBindingAdapter;

public class WorldFeaturesBindingImpl extends LocationSelectorBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds;
  /**
   * Starts with every bit set; invalidateAll in the constructor replaces this with 2.
   */
  private long mDirtyFlags = -1;

  public WorldFeaturesBindingImpl(DataBindingComponent bindingComponent, View root) {
    // Fills 12 slots: slots 2 to 11 come from the ids in sViewsWithIds, and slots 0 and 1 come
    // from the layout's binding tags.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    String locationSelectorButtonText;
    // Copying and clearing under the lock lets a setter call made during this pass flag the next
    // pass.
    synchronized (this) {
      dirtyFlags = this.mDirtyFlags;
      this.mDirtyFlags = 0;
    }
    // Read after the flags are cleared, so a newer value either arrives now or is flagged again.
    locationSelectorButtonText = this.mLocationSelectorButtonText;
    // 3 is bit 1 from the setter plus bit 2 from invalidateAll; either one rewrites the button.
    if ((dirtyFlags & 3) != 0) {
      TextViewBindingAdapter.setText(this.locationSelectorButton, locationSelectorButtonText);
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (this.mDirtyFlags != 0) {
        return true;
      } else {
        return false;
      }
    }
  }

  @Override
  public void setLocationSelectorButtonText(String LocationSelectorButtonText) {
    this.mLocationSelectorButtonText = LocationSelectorButtonText;
    synchronized (this) {
      this.mDirtyFlags |= 1;
    }
    // Property id 4 is notified while dirty bit 1 is set; setVariable accepts the same id 4.
    notifyPropertyChanged(4);
    super.requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Any other id returns false, and a non-String value throws ClassCastException at the cast.
    if (4 == variableId) {
      setLocationSelectorButtonText((String) variable);
      return true;
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Assignment drops a pending bit 1, but bit 2 alone still satisfies mask 3, so the button is
      // still written.
      this.mDirtyFlags = 2;
    }
    requestRebind();
  }

  static {
    // Maps view ids to slots 2 to 11; note that the id locationSelectorContainer goes to slot 6,
    // which the constructor passes as the second RelativeLayout.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.locationSelectorButtonLayout, 2);
    sViewsWithIds.put(R.id.worldFeaturesRecyclerView, 3);
    sViewsWithIds.put(R.id.worldOffHelpText, 4);
    sViewsWithIds.put(R.id.worldFeatureHelpText, 5);
    sViewsWithIds.put(R.id.locationSelectorContainer, 6);
    sViewsWithIds.put(R.id.worldEaridNotifLayout, 7);
    sViewsWithIds.put(R.id.worldNotifAttention, 8);
    sViewsWithIds.put(R.id.worldNotifClose, 9);
    sViewsWithIds.put(R.id.worldNotifTitle, 10);
    sViewsWithIds.put(R.id.worldNotifBlurb, 11);
  }

  private WorldFeaturesBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot 1 becomes the Button and slot 0, the root, becomes the ConstraintLayout stored as
    // locationSelectorContainer.
    super(bindingComponent, root, 0, (RelativeLayout) bindings[2]
        , (RelativeLayout) bindings[6], (Button) bindings[1]
        , (ConstraintLayout) bindings[0], (ConstraintLayout) bindings[7]
        , (TextView) bindings[5], (RecyclerView) bindings[3], (ImageView) bindings[8]
        , (TextView) bindings[11], (ImageView) bindings[9], (TextView) bindings[10]
        , (TextView) bindings[4]);
    // Clears the binding tags on the two tag-found views once they are mapped.
    this.locationSelectorButton.setTag(null);
    this.locationSelectorContainer.setTag(null);
    setRootTag(root);
    // Sets bit 2 and queues the first pass, so the button text is written once even before the
    // setter is called.
    invalidateAll();
  }
}
