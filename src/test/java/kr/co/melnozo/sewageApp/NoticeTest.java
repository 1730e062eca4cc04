/*
 * Opens the office and service notice lists from the drawer, checks their rows and the detail
 * text, and goes back from a detail to the list. The activity is rotated both while a list and
 * while a detail is shown, to check that both survive recreation.
 */
package kr.co.melnozo.sewageApp;

import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Office and service notices from the drawer: NoticeFragment("12002"/"12001") and NoticeDetailViewFragment. */
public class NoticeTest extends AppTestBase {

    @Test
    public void officeNoticesListAndDetail() {
        MenuActivity menu = login(WORKER_ID, WORKER_PW);
        open(menu, R.id.office_notice, 1);
        menu = rotate();   // turning the device while the list is shown
        // rotate returns the recreated activity, whose views replace the old ones, so the list is
        // opened again from it.
        ListView list = open(menu, R.id.office_notice, 1);

        assertEquals("사업소 안전교육 안내", text(list, 0, R.id.tv_contents));
        // The date column shows the publish window as start ~ end, in yyyyMMdd form.
        assertEquals("20260101 ~ 20991231", text(list, 0, R.id.tv_writedt));

        list.performItemClick(list.getChildAt(0), 0, 0);
        shadowOf(menu.getMainLooper()).idle();
        assertEquals("사업소 안전교육 안내", ((TextView) menu.findViewById(R.id.txtTitle)).getText().toString());
        // The detail body puts the window and a blank line ahead of the notice text.
        assertEquals("20260101 ~ 20991231\n\n이번 달 안전교육은 본사 교육장에서 진행합니다.",
                ((TextView) menu.findViewById(R.id.txtContents)).getText().toString());
        rotate();          // and while a notice is shown
    }

    @Test
    public void serviceNoticesMarkTheCurrentOnesAndBackReturnsToTheSameList() {
        MenuActivity menu = login(WORKER_ID, WORKER_PW);
        ListView list = open(menu, R.id.service_notice, 2);

        // newest first; only the notice inside its publish window has the icon
        assertEquals("서비스 점검 안내", text(list, 0, R.id.tv_contents));
        assertNotNull(((ImageView) list.getChildAt(0).findViewById(R.id.iv_img)).getDrawable());
        assertEquals("앱 업데이트 안내", text(list, 1, R.id.tv_contents));
        assertNull(((ImageView) list.getChildAt(1).findViewById(R.id.iv_img)).getDrawable());

        // Clicks the older notice, at position 1.
        list.performItemClick(list.getChildAt(1), 1, 1);
        shadowOf(menu.getMainLooper()).idle();
        assertEquals("20250101 ~ 20250131\n\n새 버전이 배포되었습니다.",
                ((TextView) menu.findViewById(R.id.txtContents)).getText().toString());

        // Back returns to the service list, with the same two rows in the same order.
        menu.onBackPressed();
        ListView again = awaitRows(menu, 2);
        assertEquals("서비스 점검 안내", text(again, 0, R.id.tv_contents));
    }
}
