package kr.co.melnozo.sewageApp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import kr.co.melnozo.sewageApp.R;

/**
 * Message dialog with a title, a message and one OK button that only closes it. Both texts are
 * string resource ids kept in the arguments, so the dialog can be rebuilt by the fragment manager.
 */
public class ShowDialog extends DialogFragment {

    public static ShowDialog newInstance(Context context, int title, int message) {
        ShowDialog dialog = new ShowDialog();
        Bundle args = new Bundle();
        args.putInt("title", title);
        args.putInt("message", message);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int title = requireArguments().getInt("title");
        int message = requireArguments().getInt("message");

        return new AlertDialog.Builder(requireActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.alert_dialog_ok, (dialogInterface, which) -> dismiss())
                .create();
    }
}
