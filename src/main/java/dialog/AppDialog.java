/*
 * Turns the Bundle that DialogBuilder filled into an AlertDialog and routes its events.
 * onCreateDialog reads the arguments and adds only the buttons stored with a non-zero string
 * resource id. Each button press, and each dismissal that is not a configuration change, goes
 * through findHolder, which looks up the handler by the tag argument when the event happens
 * instead of keeping a reference. Fragment arguments are restored with the fragment, so a
 * recreated dialog keeps its text, buttons and tag.
 */
package dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Message dialog built by DialogBuilder. Button presses go to the DialogHolder that the parent
 * fragment or, failing that, the activity returns for the dialog's tag (see DialogHost2).
 */
public class AppDialog extends DialogFragment {

    /**
     * Argument keys that DialogBuilder writes and onCreateDialog and findHolder read;
     * package-private so the builder in this package can reach them.
     */
    static final String ARG_TAG = "tag";
    static final String ARG_TITLE = "title";
    static final String ARG_MESSAGE = "message";
    static final String ARG_POSITIVE = "positive";
    static final String ARG_NEGATIVE = "negative";
    static final String ARG_NEUTRAL = "neutral";

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle(args.getString(ARG_TITLE))
                .setMessage(args.getString(ARG_MESSAGE));
        // getInt returns 0 for a missing key, so 0 means no button; Android resource ids are never
        // 0.
        if (args.getInt(ARG_POSITIVE) != 0) {
            builder.setPositiveButton(args.getInt(ARG_POSITIVE), this::onButtonClick);
        }
        if (args.getInt(ARG_NEGATIVE) != 0) {
            builder.setNegativeButton(args.getInt(ARG_NEGATIVE), this::onButtonClick);
        }
        if (args.getInt(ARG_NEUTRAL) != 0) {
            builder.setNeutralButton(args.getInt(ARG_NEUTRAL), this::onButtonClick);
        }
        return builder.create();
    }

    /**
     * Any button constant other than positive or negative is handled as neutral. With no holder
     * found the press is dropped, though the AlertDialog still closes itself.
     */
    private void onButtonClick(DialogInterface dialogInterface, int which) {
        DialogHolder holder = findHolder();
        if (holder == null) {
            return;
        }
        if (which == DialogInterface.BUTTON_POSITIVE) {
            holder.onPositiveClick(this);
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            holder.onNegativeClick(this);
        } else {
            holder.onNeutralClick(this);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // The framework also dismisses the dialog when the activity is recreated; that is not the
        // user closing it.
        if (!requireActivity().isChangingConfigurations()) {
            DialogHolder holder = findHolder();
            if (holder != null) {
                holder.onDismissed(this);
            }
        }
    }

    /**
     * Closes the dialog even when the host has already saved its state.
     */
    public void dismissDialog() {
        dismissAllowingStateLoss();
    }

    /**
     * The parent fragment is asked before the activity. A parent that implements DialogHost2 but
     * returns null for the tag does not fall back to the activity; null is also returned when
     * neither implements it.
     */
    private DialogHolder findHolder() {
        String tag = requireArguments().getString(ARG_TAG);
        Fragment parent = getParentFragment();
        if (parent instanceof DialogHost2) {
            return ((DialogHost2) parent).findDialog(tag);
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof DialogHost2) {
            return ((DialogHost2) activity).findDialog(tag);
        }
        return null;
    }
}
