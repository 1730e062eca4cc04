package kr.co.melnozo.sewageApp.dialog;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

import kr.co.melnozo.sewageApp.R;

/**
 * Year picker. It starts at the current year and on confirm reports the picked year through the
 * listener; the month and day passed with it are 1 and are ignored by the callers.
 */
public class YearPickerDialog extends DialogFragment {

    private static final int MIN_YEAR = 2000;

    private DatePickerDialog.OnDateSetListener listener;

    public void setListener(DatePickerDialog.OnDateSetListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        LayoutInflater inflater = requireActivity().getLayoutInflater();

        Calendar cal = Calendar.getInstance();

        View dialog = inflater.inflate(R.layout.fragment_year_picker, null);
        final NumberPicker yearPicker = dialog.findViewById(R.id.picker_year);
        Button btnConfirm = dialog.findViewById(R.id.btn_confirm);
        Button btnCancel = dialog.findViewById(R.id.btn_cancel);

        // 올해 다음 해까지 선택 가능
        int year = cal.get(Calendar.YEAR);
        yearPicker.setMinValue(MIN_YEAR);
        yearPicker.setMaxValue(year + 1);
        yearPicker.setValue(year);

        btnConfirm.setOnClickListener(v -> {
            listener.onDateSet(null, yearPicker.getValue(), 1, 1);
            dismiss();
        });
        btnCancel.setOnClickListener(v -> dismiss());

        builder.setView(dialog);

        return builder.create();
    }
}
