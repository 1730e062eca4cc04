/*
 * Covers site daily reports for the worker's office. A date chosen in the picker loads one row per
 * site, with the power, over and flow figures left blank where that site has no report. pickDate
 * drives the date dialog and waits for the list, and fill types the three figures and saves. Tests
 * check the list, the siteNotice table on the stub server and, for the link dialog, the clipboard.
 * The delete test holds the server's answer so it can press back before the answer arrives.
 */
package kr.co.melnozo.sewageApp;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Site notices (drawer site_notice): SiteNoticeFragment and SiteNoticeDetailViewFragment, a site's daily report. */
public class SiteNoticeTest extends AppTestBase {

    @Test
    public void aDateListsOneRowPerSiteOfTheOffice() {
        MenuActivity menu = login(WORKER_ID, WORKER_PW);
        // The office has two sites, so every list wait here expects two rows.
        open(menu, R.id.site_notice, 2);

        ListView list = pickDate(menu, 2026, 12, 1);
        // The date field shows the chosen date as yyyy-MM-dd.
        assertEquals("2026-12-01", ((EditText) menu.findViewById(R.id.editNoticeDT)).getText().toString());
        assertEquals("중앙처리장(5000/표준활성슬러지)", text(list, 0, R.id.tv_siteName));
        assertEquals("1520", text(list, 0, R.id.tv_power));
        assertEquals("4800", text(list, 0, R.id.tv_over));
        assertEquals("200", text(list, 0, R.id.tv_flow));
        assertEquals("북부중계펌프장(1200/A2O)", text(list, 1, R.id.tv_siteName));
        // The second site has no report for this date, so its figures are blank.
        assertEquals("", text(list, 1, R.id.tv_power));
    }

    @Test
    public void theLinkDialogCopiesTheChosenDatesLink() {
        MenuActivity menu = login(WORKER_ID, WORKER_PW);
        open(menu, R.id.site_notice, 2);
        pickDate(menu, 2026, 12, 1);

        // The download icon opens a dialog with the link; confirming it copies the link.
        menu.findViewById(R.id.imgCsvDownload).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("아래 다운로드 주소를 복사해 사용하세요.", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(menu.getMainLooper()).idle();

        ClipboardManager clipboard = (ClipboardManager) menu.getSystemService(Context.CLIPBOARD_SERVICE);
        // The link joins the stub server's address, the company, the office code and the chosen
        // date as yyyyMMdd, e.g. 2026-12-01 becomes 20261201.
        assertEquals("http://localhost:18480/officeNotice/C001/01001/20261201",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void writeASitesReportThenEditIt() {
        MenuActivity menu = login(WORKER_ID, WORKER_PW);
        open(menu, R.id.site_notice, 2);
        ListView list = pickDate(menu, 2026, 11, 30);
        // On 2026-11-30 the second site has no report yet, so clicking it opens an empty form for
        // a new one.
        list.performItemClick(list.getChildAt(1), 1, 1);
        shadowOf(menu.getMainLooper()).idle();
        assertEquals("북부중계펌프장(1200/A2O)", ((TextView) menu.findViewById(R.id.txtSiteName)).getText().toString());

        // a missing figure: its message, nothing stored
        fill(menu, "", "300", "50");
        awaitMessage("전력량을 입력하세요.");
        // The table keeps only the one report it held before, so the refused save stored nothing.
        assertEquals(1, server().db().table("siteNotice").size());

        fill(menu, "800", "300", "50");
        awaitMessage("처리장 보고가 등록되었습니다.");
        // After saving, the detail returns to the list, and choosing the date again reloads the
        // figures from the server.
        awaitRows(menu, 2);
        list = pickDate(menu, 2026, 11, 30);
        assertEquals("800", text(list, 1, R.id.tv_power));
        assertEquals("300", text(list, 1, R.id.tv_over));
        assertEquals("50", text(list, 1, R.id.tv_flow));

        // edit: the row now has its id, the update class posts it to the insert route
        list.performItemClick(list.getChildAt(1), 1, 1);
        shadowOf(menu.getMainLooper()).idle();
        assertEquals("800", ((EditText) menu.findViewById(R.id.editMinwonType)).getText().toString());
        // editMinwonType is the power field on this form, the field fill writes its first argument
        // into.
        fill(menu, "900", "310", "55");
        awaitMessage("처리장 보고가 수정되었습니다.");
        awaitRows(menu, 2);
        list = pickDate(menu, 2026, 11, 30);
        assertEquals("900", text(list, 1, R.id.tv_power));
        assertEquals("310", text(list, 1, R.id.tv_over));
        assertEquals("55", text(list, 1, R.id.tv_flow));
        // Still two stored reports, so the edit changed the existing row rather than adding one.
        assertEquals(2, server().db().table("siteNotice").size());
        // The record is found by site and date, and its phone number and edited power are checked
        // directly.
        Map<String, String> stored = server().db().find("siteNotice", "siteId", "2", "noticeDT", "20261130");
        assertEquals("01033334444", stored.get("empHP"));
        assertEquals("900", stored.get("electricPower"));
    }

    @Test
    public void deleteASitesReport() {
        MenuActivity menu = login(WORKER_ID, WORKER_PW);
        open(menu, R.id.site_notice, 2);
        ListView list = pickDate(menu, 2026, 12, 1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        shadowOf(menu.getMainLooper()).idle();

        CountDownLatch answer = new CountDownLatch(1);
        // The delete route is held on the latch; the count shows when the request has arrived
        // while its answer still waits.
        AtomicInteger sent = hold("apiDeleteSiteNotice", server().route("apiDeleteSiteNotice"), answer);
        menu.findViewById(R.id.btnDelete).performClick();
        await("the delete sent", () -> sent.get() == 1);
        menu.onBackPressed();   // back before the answer comes
        // Once released, the delete still completes and shows its toast, even though the detail
        // was already left.
        answer.countDown();
        await("delete toast", () -> "처리장 보고가 삭제되었습니다.".equals(ShadowToast.getTextOfLatestToast()));
        awaitRows(menu, 2);
        list = pickDate(menu, 2026, 12, 1);
        // The site's figures are blank again, and no report remains stored.
        assertEquals("", text(list, 0, R.id.tv_power));
        assertEquals(0, server().db().table("siteNotice").size());
    }

    /** Picks the date in the date field's picker and waits for that date's list. */
    private static ListView pickDate(MenuActivity menu, int year, int month, int day) {
        menu.findViewById(R.id.editNoticeDT).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The picker counts months from zero, so 12 becomes 11 for December.
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both sites are listed for any date, so the wait is always for two rows.
        return awaitRows(menu, 2);
    }

    /**
     * Sets power, over and flow in that order, then presses save; an empty string triggers that
     * figure's missing-value message.
     */
    private static void fill(MenuActivity menu, String power, String over, String flow) {
        ((EditText) menu.findViewById(R.id.editMinwonType)).setText(power);
        ((EditText) menu.findViewById(R.id.editOver)).setText(over);
        ((EditText) menu.findViewById(R.id.editFlow)).setText(flow);
        menu.findViewById(R.id.btnSave).performClick();
    }
}
