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
 * Year and month picker. It starts at the current year and month, and on confirm reports the
 * picked year and a 1-based month (1 to 12) through the listener; the callers use the month as is.
 */
public class YearMonthPickerDialog extends DialogFragment {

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

        View dialog = inflater.inflate(R.layout.fragment_year_month_picker, null);
        final NumberPicker yearPicker = dialog.findViewById(R.id.picker_year);
        final NumberPicker monthPicker = dialog.findViewById(R.id.picker_month);
        Button btnConfirm = dialog.findViewById(R.id.btn_confirm);
        Button btnCancel = dialog.findViewById(R.id.btn_cancel);

        // 올해 다음 해까지 선택 가능
        int year = cal.get(Calendar.YEAR);
        yearPicker.setMinValue(MIN_YEAR);
        yearPicker.setMaxValue(year + 1);
        yearPicker.setValue(year);

        // Calendar.MONTH is 0-based, the picker shows 1 to 12.
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        monthPicker.setValue(cal.get(Calendar.MONTH) + 1);

        btnConfirm.setOnClickListener(v -> {
            // No DatePicker is involved, and the day is not picked, so 1 is passed.
            listener.onDateSet(null, yearPicker.getValue(), monthPicker.getValue(), 1);
            dismiss();
        });
        btnCancel.setOnClickListener(v -> dismiss());

        builder.setView(dialog);

        return builder.create();
    }
}
