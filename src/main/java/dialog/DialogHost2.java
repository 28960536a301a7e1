package dialog;

/**
 * Activity or parent fragment that supplies the button handler for each dialog tag it shows.
 */
public interface DialogHost2 {
    /**
     * Null when the tag has no handler; the dialog then ignores the press.
     */
    DialogHolder findDialog(String tag);
}
