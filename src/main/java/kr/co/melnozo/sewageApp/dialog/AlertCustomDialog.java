/*
 * Shows a non-cancelable, full-width message dialog with one button that closes it, dimming the
 * screen behind by a caller-chosen amount. The constructor only stores the message and dim level;
 * onCreate applies them when the dialog is first shown.
 */
package kr.co.melnozo.sewageApp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import kr.co.melnozo.sewageApp.R;

public class AlertCustomDialog extends Dialog {
    /**
     * Used as the window's dimAmount, from 0 (no dimming) to 1 (fully dark); ContractDialog passes
     * 0.
     */
    private float dimAlpha;
    private String alertMessage;

    public AlertCustomDialog(final Context context, final String alertMessage, final float dimAlpha) {
        super(context);
        this.dimAlpha = dimAlpha;
        this.alertMessage = alertMessage;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The back key and outside touches do not close it, so the yes button is the only way out.
        setCancelable(false);
        setContentView(R.layout.alert_custom_dialog);

        // The dim flag is cleared, the new dimAmount set, then the flag is added again so the
        // chosen level takes effect.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        WindowManager.LayoutParams lp = getWindow().getAttributes();

        // 크기 설정
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.dimAmount = dimAlpha;

        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // A transparent window background leaves only the layout's own drawing visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView txtMessage = findViewById(R.id.txtMessage);
        txtMessage.setText(alertMessage);

        Button yesButton = findViewById(R.id.yesBtn);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only dismisses; no result is reported to the caller.
                dismiss();
            }
        });
    }
}
