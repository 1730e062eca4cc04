/*
 * Checks the worker's message list and detail against the stub server's database: messages are
 * planted with addMessage alongside a seeded message and listed through the base class's open and
 * awaitRows helpers. The list is expected to hold only the logged-in worker's messages, newest
 * first, and opening a message marks it read both on the server and in the list.
 */
package kr.co.melnozo.sewageApp;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Messages (drawer my_message): MyMessageFragment and MyMessageDetailViewFragment. */
public class MyMessageTest extends AppTestBase {

    @Test
    public void myMessagesAreListedNewestFirst() {
        addMessage(WORKER_HP, "20261205173000", "Y");
        // The manager's message must not be listed: the 2 rows are the worker's planted message
        // and the seeded one.
        addMessage(MANAGER_HP, "20261206080000", "N");
        MenuActivity menu = login(WORKER_ID, WORKER_PW);
        ListView list = open(menu, R.id.my_message, 2);

        assertEquals("안전교육 일정 변경", text(list, 0, R.id.tv_msgTitle));
        // regDT yyyyMMddHHmmss is shown as yyyy-MM-dd HH:mm with the seconds dropped, e.g.
        // 20261205173000 becomes 2026-12-05 17:30.
        assertEquals("2026-12-05 17:30", text(list, 0, R.id.tv_msgDT));
        // confirmYN Y shows as 확인 and N as 안읽음.
        assertEquals("확인", text(list, 0, R.id.tv_msgConfirm));
        assertEquals("근무스케쥴 등록 안내", text(list, 1, R.id.tv_msgTitle));
        assertEquals("안읽음", text(list, 1, R.id.tv_msgConfirm));
    }

    @Test
    public void readingAMessageConfirmsIt() {
        MenuActivity menu = login(WORKER_ID, WORKER_PW);
        ListView list = open(menu, R.id.my_message, 1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Idling the main looper lets the detail screen come up before its views are read.
        shadowOf(menu.getMainLooper()).idle();

        assertEquals("12월 근무스케쥴이 등록되었습니다.", ((TextView) menu.findViewById(R.id.txtMsgContents)).getText().toString());
        assertEquals("2026-12-01 09:00", ((TextView) menu.findViewById(R.id.txtMsgDT)).getText().toString());
        // Confirmation reaches the server as a separate request, so its change is awaited.
        await("confirmed", () -> server().db().byId("message", "1").get("confirmYN").equals("Y"));

        menu.onBackPressed();
        // Going back reloads the list, which must now show the message as 확인.
        list = awaitRows(menu, 1);
        assertEquals("확인", text(list, 0, R.id.tv_msgConfirm));
    }

    private static void addMessage(String empHP, String regDT, String confirmYN) {
        // Every planted message gets the same title and text; only the receiver, time and read
        // flag differ.
        Map<String, String> m = new LinkedHashMap<>();
        m.put("companyId", "C001");
        m.put("empHP", empHP);
        m.put("regDT", regDT);
        m.put("msgTitle", "안전교육 일정 변경");
        m.put("msgDesc", "안전교육이 다음 주로 변경되었습니다.");
        m.put("confirmYN", confirmYN);
        server().db().insert("message", m);
    }
}
