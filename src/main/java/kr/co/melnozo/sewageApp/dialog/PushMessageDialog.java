/*
 * Displays the text from the launching intent's pushMessage extra in a popup-styled activity, and
 * closes the activity when the finish button is pressed.
 */
package kr.co.melnozo.sewageApp.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import kr.co.melnozo.sewageApp.R;

public class PushMessageDialog extends Activity {
    Context context;
    Button finish;
    TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_push);

        context = this;

        /** 메시지 문구 설정 */
        String pushMessage = getIntent().getStringExtra("pushMessage");

        textView = findViewById(R.id.textview);
        finish = findViewById(R.id.finish);

        textView.setText(pushMessage);
        // finish() in the lambda is the Activity method, not the Button field of the same name.
        finish.setOnClickListener(view -> finish());
    }


}
