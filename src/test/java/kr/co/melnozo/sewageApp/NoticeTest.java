package kr.co.melnozo.sewageApp;

import android.app.Dialog;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Office and service notices from the drawer: NoticeFragment("12002"/"12001") and NoticeDetailViewFragment. */
public class NoticeTest extends AppTestBase {

    @Test
    public void officeNoticesListAndDetail() {
        MenuActivity menu = login(WORKER_ID, WORKER_PW);
        ListView list = open(menu, R.id.office_notice, 1);

        assertEquals("사업소 안전교육 안내", text(list, 0, R.id.tv_contents));
        assertEquals("20260101 ~ 20991231", text(list, 0, R.id.tv_writedt));

        list.performItemClick(list.getChildAt(0), 0, 0);
        shadowOf(menu.getMainLooper()).idle();
        assertEquals("사업소 안전교육 안내", ((TextView) menu.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("20260101 ~ 20991231\n\n이번 달 안전교육은 본사 교육장에서 진행합니다.",
                ((TextView) menu.findViewById(R.id.txtContents)).getText().toString());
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

        list.performItemClick(list.getChildAt(1), 1, 1);
        shadowOf(menu.getMainLooper()).idle();
        assertEquals("20250101 ~ 20250131\n\n새 버전이 배포되었습니다.",
                ((TextView) menu.findViewById(R.id.txtContents)).getText().toString());

        menu.onBackPressed();
        ListView again = awaitRows(menu, 2);
        assertEquals("서비스 점검 안내", text(again, 0, R.id.tv_contents));
    }

    /** Taps the drawer item and waits for the screen's list to show the given number of rows. */
    static ListView open(MenuActivity menu, int drawerItem, int rows) {
        ((NavigationView) menu.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(drawerItem, 0);
        return awaitRows(menu, rows);
    }

    static ListView awaitRows(MenuActivity menu, int rows) {
        ListView[] list = new ListView[1];
        await(rows + " rows", () -> {
            list[0] = menu.findViewById(R.id.listView);
            return list[0] != null && list[0].getAdapter() != null && list[0].getAdapter().getCount() == rows;
        });
        shadowOf(list[0]).populateItems();
        return list[0];
    }

    static String text(ListView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    /** Waits until a message box (AlertCustomDialog) with this text has been shown. */
    static void awaitMessage(String message) {
        await("message " + message, () -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                TextView v = d.findViewById(R.id.txtMessage);
                if (v != null && v.getText().toString().equals(message)) return true;
            }
            return false;
        });
    }
}
