/*
 * Holds an icon and name resource id pair plus a mutable enabled flag, with identity defined by
 * the two ids alone.
 */
package teldevik.ui;

/**
 * A single TeldeVik option, made of an icon resource and a name resource. New items start enabled.
 */
public final class TeldeVikItem {
  private final int iconId;
  private final int nameId;
  private boolean enabled;

  public TeldeVikItem(final int iconId, final int nameId) {
    this.iconId = iconId;
    this.nameId = nameId;
    this.enabled = true;
  }

  public final int getIconId() {
    return iconId;
  }

  public final int getNameId() {
    return nameId;
  }

  public final boolean isEnabled() {
    return enabled;
  }

  public final void setEnabled(final boolean enabled) {
    this.enabled = enabled;
  }

  @Override
  public boolean equals(final Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof TeldeVikItem)) {
      return false;
    }
    TeldeVikItem that = (TeldeVikItem) other;
    if (this.iconId != that.iconId) {
      return false;
    }
    return this.nameId == that.nameId;
  }

  @Override
  public int hashCode() {
    // Changing enabled never alters equals or hashCode; for iconId 2 and nameId 3 the hash is 2 *
    // 31 + 3 = 65.
    return iconId * 31 + nameId;
  }

  @Override
  public String toString() {
    return "TeldeVikOption(iconId=" + iconId + ", nameId=" + nameId + ')';
  }
}
