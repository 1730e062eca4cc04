/*
 * Shows a list of notices one at a time in a popup, with previous and next buttons for paging when
 * there are several. count is the 1-based position of the notice on screen. The prev and next
 * handlers move it by one, update the "count/total" label and hide whichever button would step
 * outside the list, which keeps count between 1 and the list size.
 */
package kr.co.melnozo.sewageApp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import kr.co.melnozo.sewageApp.R;

public class NoticeDialog {
    /**
     * 1-based, so the notice shown is mList.get(count - 1).
     */
    int count = 1;
    Dialog dialog;
    TextView textView;
    Button finish, prev, next;
    Context context;
    LinearLayout per_next_linear;
    TextView number;

    public NoticeDialog(Context context,List<Map<String,Object>> mList) {
        this.context = context;
        /** Dialog 객체생성 */
        dialog = new Dialog(context, R.style.dialog_outside_no_dismiss);
        /** Dialog xml 레이아웃 연결 */
        dialog.setContentView(R.layout.popup_notice);

        textView = dialog.findViewById(R.id.textview);
        finish = dialog.findViewById(R.id.finish);
        prev = dialog.findViewById(R.id.prev);
        next = dialog.findViewById(R.id.next);
        number = dialog.findViewById(R.id.number);

        per_next_linear = dialog.findViewById(R.id.per_next_linear);



        // With a single notice the paging row is hidden. The list must not be empty, since the
        // text below reads index 0.
        if(mList.size() > 1 ){
            per_next_linear.setVisibility(View.VISIBLE);
            number.setText(count + "/" + mList.size());
            prev.setVisibility(View.GONE);

        }else {
            per_next_linear.setVisibility(View.GONE);
        }


        textView.setText(Objects.requireNonNull(mList.get(count - 1).get("noticeDesc")).toString());

        finish.setOnClickListener(view -> dialog.dismiss());

        prev.setOnClickListener(view -> {

            count -= 1;
            number.setText(count + "/" + mList.size());

            // Hiding prev at 1 is what stops count from reaching 0 and reading index -1.
            if (count <= 1) {
                prev.setVisibility(View.GONE);
                next.setVisibility(View.VISIBLE);

            }else {
                prev.setVisibility(View.VISIBLE);
                next.setVisibility(View.VISIBLE);

            }

            textView.setText(Objects.requireNonNull(mList.get(count - 1).get("noticeDesc")).toString());

        });

        next.setOnClickListener(view -> {

            count += 1;
            number.setText(count + "/" + mList.size());

            // For example, with three notices, pressing next from 2 makes count 3, which equals
            // the size, so next is hidden.
            if (count >= mList.size()) {
                prev.setVisibility(View.VISIBLE);
                next.setVisibility(View.GONE);

            }else {
                prev.setVisibility(View.VISIBLE);
                next.setVisibility(View.VISIBLE);

            }
            textView.setText(Objects.requireNonNull(mList.get(count - 1).get("noticeDesc")).toString());

        });

    }
    public void show() { dialog.show(); }
    public void hide() { dialog.hide(); }
    public void dismiss(){ dialog.dismiss(); }
}
