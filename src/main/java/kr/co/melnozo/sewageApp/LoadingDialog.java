/*
 * Shows a loading dialog that cannot be cancelled, with a frame animation on a transparent
 * background, and dims the screen behind it by the alpha given at construction. Its dismiss stops
 * the animation along with the dialog.
 */
package kr.co.melnozo.sewageApp;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.ImageView;

public class LoadingDialog extends Dialog {

    private ImageView iv;
    private Handler handler = new Handler();
    private AnimationDrawable ad;
    private float dimAlpha;

    public LoadingDialog(Context context, float DimAlpha) {
        super(context);
        this.dimAlpha = DimAlpha;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        setContentView(R.layout.progress_loading);

        // dimAmount is set between clearing and re-adding FLAG_DIM_BEHIND; 0 leaves the screen
        // behind undimmed, and 1 makes it fully dark.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams lpWindow = getWindow().getAttributes();
        lpWindow.dimAmount = dimAlpha;
        getWindow().setAttributes(lpWindow);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        iv = findViewById(R.id.iv_frame_loading);
        iv.setBackgroundResource(R.drawable.loading_animation);

        ad = (AnimationDrawable) iv.getBackground();
        // The animation is started from a posted task, after the view is attached, since an
        // AnimationDrawable started during onCreate may not run.
        iv.post(new Runnable() {
            @Override
            public void run() {
                ad.start();
            }
        });
    }

    @Override
    public void dismiss() {
        // Only a dialog that is showing is dismissed and stopped, so calling dismiss twice or
        // before show does nothing.
        if (isShowing()) {
            super.dismiss();
            ad.stop();
        }
    }
}
