package dialog;

/**
 * DialogHolder that does nothing on any button; the dialog closes itself after a press.
 * Subclasses override only the buttons they care about.
 */
public class DialogCallbackAdapter implements DialogHolder {
    @Override
    public void onPositiveClick(AppDialog dialog) {
    }

    @Override
    public void onNegativeClick(AppDialog dialog) {
    }

    @Override
    public void onNeutralClick(AppDialog dialog) {
    }

    /**
     * Also empty, like the interface default; subclasses may override it on its own.
     */
    @Override
    public void onDismissed(AppDialog dialog) {
    }
}
