/*
 * Binds five string variables to text views of an info layout. Each setter stores its value, sets
 * its own bit in mDirtyFlags under a lock, notifies its property id and requests a rebind.
 * executeBindings later takes and clears the flags and rewrites only the views whose mask overlaps
 * them. invalidateAll sets bit 32, which appears in every mask, so the constructor's call writes
 * every view once. The dirty bits (1, 2, 4, 8, 16) and the property ids (1, 2, 3, 5, 6) are
 * separate numberings.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.mimero.iqbudsapp.R;

import androidx.databinding.adapters.TextViewBindingAdapter;

public class TeldeVikInfoBindingImpl extends TeldeVikInfoBinding {
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds;
  /**
   * Starts with all bits set; the constructor's invalidateAll then replaces this with 32.
   */
  private long mDirtyFlags = -1;
  private final LinearLayout infoContainer;
  private final TextView leftFirmwareVersionView;

  public TeldeVikInfoBindingImpl(DataBindingComponent bindingComponent, View root) {
    // mapBindings walks the root and fills a 12-slot array. Slots 6 to 11 come from the ids in
    // sViewsWithIds, and the remaining slots come from the views the layout tags for binding.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    // Flags are copied and cleared under the same lock the setters use. A setter that runs during
    // this pass sets a fresh bit for the next pass instead of being lost.
    synchronized (this) {
      dirtyFlags = this.mDirtyFlags;
      this.mDirtyFlags = 0;
    }
    // Fields are read after the flags are cleared, so a value set later is either picked up now or
    // flagged again.
    String leftFirmwareVersion = this.mLeftFirmwareVersion;
    String leftSerialNumber = this.mLeftSerialNumber;
    String rightDivider = this.mRightDivider;
    String rightSerialNumber = this.mRightSerialNumber;
    String rightFirmwareVersion = this.mRightFirmwareVersion;
    // Bits 1..16 mark a changed variable, bit 32 marks a full rebind.
    if ((dirtyFlags & 33) != 0) {
      TextViewBindingAdapter.setText(this.leftFirmwareVersionView, leftFirmwareVersion);
    }
    // 34 is bit 2 from setLeftSerialNumber plus the full-rebind bit 32.
    if ((dirtyFlags & 34) != 0) {
      TextViewBindingAdapter.setText(this.leftSerialLabel, leftSerialNumber);
    }
    // 40 is bit 8, set by setRightSerialNumber, plus 32.
    if ((dirtyFlags & 40) != 0) {
      TextViewBindingAdapter.setText(this.rightFirmwareLabel, rightSerialNumber);
    }
    // 48 is bit 16, set by setRightFirmwareVersion, plus 32.
    if ((dirtyFlags & 48) != 0) {
      TextViewBindingAdapter.setText(this.rightSerialLabel, rightFirmwareVersion);
    }
    // 36 is bit 4, set by setRightDivider, plus 32.
    if ((dirtyFlags & 36) != 0) {
      TextViewBindingAdapter.setText(this.leftFirmwareLabel, rightDivider);
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      // This is also true right after construction, because invalidateAll leaves bit 32 set until
      // the first executeBindings.
      if (this.mDirtyFlags != 0) {
        return true;
      } else {
        return false;
      }
    }
  }

  /**
   * Variable ids as the setters notify them.
   */
  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    // Any other id, including 4, returns false, and a value that is not a String throws
    // ClassCastException at the cast.
    if (variableId == 1) {
      setLeftFirmwareVersion((String) variable);
    } else if (variableId == 2) {
      setLeftSerialNumber((String) variable);
    } else if (variableId == 3) {
      setRightSerialNumber((String) variable);
    } else if (variableId == 5) {
      setRightFirmwareVersion((String) variable);
    } else if (variableId == 6) {
      setRightDivider((String) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  /**
   * The layout observes no field.
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void setLeftFirmwareVersion(String LeftFirmwareVersion) {
    this.mLeftFirmwareVersion = LeftFirmwareVersion;
    synchronized (this) {
      // The bit is set under the lock that executeBindings clears with, so a pass already running
      // cannot wipe it unseen.
      this.mDirtyFlags |= 1;
    }
    notifyPropertyChanged(1);
    // Only schedules a later executeBindings pass; the view text is not changed here.
    super.requestRebind();
  }

  @Override
  public void setLeftSerialNumber(String LeftSerialNumber) {
    this.mLeftSerialNumber = LeftSerialNumber;
    synchronized (this) {
      this.mDirtyFlags |= 2;
    }
    notifyPropertyChanged(2);
    super.requestRebind();
  }

  @Override
  public void setRightSerialNumber(String RightSerialNumber) {
    this.mRightSerialNumber = RightSerialNumber;
    synchronized (this) {
      // Sets bit 8 but notifies property id 3; executeBindings tests this bit with mask 40.
      this.mDirtyFlags |= 8;
    }
    notifyPropertyChanged(3);
    super.requestRebind();
  }

  @Override
  public void setRightFirmwareVersion(String RightFirmwareVersion) {
    this.mRightFirmwareVersion = RightFirmwareVersion;
    synchronized (this) {
      // Bit 16 with property id 5; mask 48 in executeBindings picks it up.
      this.mDirtyFlags |= 16;
    }
    notifyPropertyChanged(5);
    super.requestRebind();
  }

  @Override
  public void setRightDivider(String RightDivider) {
    this.mRightDivider = RightDivider;
    synchronized (this) {
      // Bit 4 with property id 6; mask 36 in executeBindings picks it up.
      this.mDirtyFlags |= 4;
    }
    notifyPropertyChanged(6);
    super.requestRebind();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Plain assignment is enough here, because bit 32 is part of every mask in executeBindings
      // and so covers any bits it overwrites.
      this.mDirtyFlags = 32;
    }
    requestRebind();
  }

  static {
    // Maps fixed view ids to binding slots 6 to 11. The private constructor casts these slots into
    // the views it passes to the superclass.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.teldeVikInfoLeftFirmwareVersionLabel, 6);
    sViewsWithIds.put(R.id.teldeVikInfoLeftDivider, 7);
    sViewsWithIds.put(R.id.teldeVikInfoLeftSerialNumberLabel, 8);
    sViewsWithIds.put(R.id.teldeVikInfoRightFirmwareVersionLabel, 9);
    sViewsWithIds.put(R.id.teldeVikInfoRightDivider, 10);
    sViewsWithIds.put(R.id.teldeVikInfoRightSerialNumberLabel, 11);
  }

  private TeldeVikInfoBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots 2, 3, 4 and 5 become leftSerialLabel, rightFirmwareLabel, rightSerialLabel and
    // leftFirmwareLabel. Slots 0 and 1 are kept below as the container and
    // leftFirmwareVersionView.
    super(bindingComponent, root, 0, (View) bindings[7], (TextView) bindings[6]
        , (TextView) bindings[2], (TextView) bindings[8], (TextView) bindings[3]
        , (View) bindings[10], (TextView) bindings[9], (TextView) bindings[4]
        , (TextView) bindings[11], (TextView) bindings[5]);
    this.infoContainer = (LinearLayout) bindings[0];
    // Tags are cleared on every bound view once mapping has found them.
    this.infoContainer.setTag(null);
    this.leftFirmwareVersionView = (TextView) bindings[1];
    this.leftFirmwareVersionView.setTag(null);
    this.leftSerialLabel.setTag(null);
    this.rightFirmwareLabel.setTag(null);
    this.rightSerialLabel.setTag(null);
    this.leftFirmwareLabel.setTag(null);
    // Tags the root view with this binding so the binding can be found from that view.
    setRootTag(root);
    // Sets bit 32 and queues the first pass, so all five text views are written even before any
    // setter is called.
    invalidateAll();
  }
}
