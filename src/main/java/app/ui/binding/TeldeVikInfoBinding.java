/*
 * Abstract data-binding base for a layout showing firmware versions and serial numbers for a left
 * and right side. The five protected strings hold the values from the setters, and the four
 * TextView fields are the views the subclass writes them into when bindings execute.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class TeldeVikInfoBinding extends ViewDataBinding {
  /**
   * Each of these holds a value from its setter until TeldeVikInfoBindingImpl copies it into a
   * view in executeBindings.
   */
  protected String mLeftFirmwareVersion;
  protected String mLeftSerialNumber;
  protected String mRightFirmwareVersion;
  protected String mRightSerialNumber;
  protected String mRightDivider;

  public final TextView leftSerialLabel;
  public final TextView rightFirmwareLabel;
  public final TextView rightSerialLabel;
  public final TextView leftFirmwareLabel;

  protected TeldeVikInfoBinding(Object bindingComponent, View root, int localFieldCount,
      View leftDivider, TextView leftFirmwareVersionLabel,
      TextView leftSerialLabel, TextView leftSerialNumberLabel, TextView rightFirmwareLabel,
      View rightDivider, TextView rightFirmwareVersionLabel, TextView rightSerialLabel,
      TextView rightSerialNumberLabel, TextView leftFirmwareLabel) {
    // Only these four label views are kept as fields; executeBindings in TeldeVikInfoBindingImpl
    // writes text into them.
    super(bindingComponent, root, localFieldCount);
    this.leftSerialLabel = leftSerialLabel;
    this.rightFirmwareLabel = rightFirmwareLabel;
    this.rightSerialLabel = rightSerialLabel;
    this.leftFirmwareLabel = leftFirmwareLabel;
  }

  public abstract void setLeftFirmwareVersion(String leftFirmwareVersion);

  public abstract void setLeftSerialNumber(String leftSerialNumber);

  public abstract void setRightSerialNumber(String rightSerialNumber);

  public abstract void setRightFirmwareVersion(String rightFirmwareVersion);

  public abstract void setRightDivider(String rightDivider);
}
