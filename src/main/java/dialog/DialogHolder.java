package dialog;

/**
 * Button handler of an AppDialog, looked up by the dialog's tag through DialogHost2.findDialog
 * each time a button is pressed, so it survives the dialog being recreated.
 */
public interface DialogHolder {
    /**
     * Each call gets the dialog itself, so one handler can serve several tags.
     */
    void onPositiveClick(AppDialog dialog);

    void onNegativeClick(AppDialog dialog);

    void onNeutralClick(AppDialog dialog);

    /**
     * Called when the dialog goes away, after a button press or a cancel alike.
     */
    default void onDismissed(AppDialog dialog) {
    }
}
