/*
 * Drives the contact list screens as a logged-in worker against the stub server's database. Each
 * test opens the drawer's contact list through openContacts, which logs in and waits for the
 * expected row count, then acts on rows fetched by laidOutRow. Assertions check both the rows on
 * screen and the server's contract table, so every change made in the UI is confirmed on both
 * sides. The delete test holds the server's reply with a latch and presses back before releasing
 * it, so the list must still come back right after the detail screen is left early.
 */
package kr.co.melnozo.sewageApp;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The drawer's contact list (ContractFragment) and one contact (ContractDetailViewFragment). */
public class ContactTest extends AppTestBase {

    @Test
    public void listsOnlyTheOfficesContacts() {
        // A copy of contract 1, without its id and moved to office 01002, is inserted so the
        // database holds a contact of another office; the list still has to show only 2 rows.
        Map<String, String> other = new HashMap<>(server().db().byId("contract", "1"));
        other.remove("contractId");
        other.put("officeCode", "01002");
        server().db().insert("contract", other);

        ListView list = openContacts(2);
        assertEquals("중구(본사)", text(laidOutRow(list, 0), R.id.tv_region));
        // The contact cell puts the name on one line and the bracketed number on the next, e.g.
        // 박담당 then (0212345678).
        assertEquals("박담당\n(0212345678)", text(laidOutRow(list, 0), R.id.tv_contract));
        assertEquals("강남구(본사)", text(laidOutRow(list, 1), R.id.tv_region));
        assertEquals("최대리\n(0298765432)", text(laidOutRow(list, 1), R.id.tv_contract));
    }

    @Test
    public void phoneIconDialsTheContact() {
        ListView list = openContacts(2);
        // Row 1 is 최대리, so the icon must dial 0298765432 and not row 0's number.
        laidOutRow(list, 1).findViewById(R.id.tv_contract_icon).performClick();

        // Robolectric records activities started from the application, which shows that the click
        // opens the dialer with the number rather than calling it.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:0298765432"), dial.getData());
    }

    @Test
    public void addNeedsEveryFieldButTheNoteThenListsTheNewContact() {
        openContacts(2);
        View fragment = current(ContractFragment.class);
        fragment.findViewById(R.id.fabMenu).performClick();
        fragment.findViewById(R.id.fabNew).performClick();
        View detail = current(ContractDetailViewFragment.class);
        // The dialog count is taken before saving, so messagesSince(shown) sees only the messages
        // raised by this empty save.
        int shown = ShadowDialog.getShownDialogs().size();
        detail.findViewById(R.id.btnSave).performClick();
        settle();
        // An empty form gives four messages, one per required field, and none for the note; the
        // table still holding its 2 rows shows nothing was saved.
        assertEquals(List.of(menu.getString(R.string.contractdetailviewfragment_str1),
                menu.getString(R.string.contractdetailviewfragment_str2),
                menu.getString(R.string.contractdetailviewfragment_str3),
                menu.getString(R.string.contractdetailviewfragment_str4)), messagesSince(shown));
        assertEquals(2, server().db().table("contract").size());

        ((EditText) detail.findViewById(R.id.editRegion)).setText("서초구");
        ((EditText) detail.findViewById(R.id.editContractName)).setText("정주임");
        ((EditText) detail.findViewById(R.id.editContractPosition)).setText("주임");
        ((EditText) detail.findViewById(R.id.editContractTel)).setText("0255556666");
        // With the four required fields filled and the note left empty, the same button now saves.
        detail.findViewById(R.id.btnSave).performClick();

        // The new contact becomes the third row, index 2, and its region cell carries the same
        // (본사) suffix as the seeded rows.
        ListView list = awaitList(ContractFragment.class, 3);
        assertEquals("서초구(본사)", text(laidOutRow(list, 2), R.id.tv_region));
        assertEquals("정주임\n(0255556666)", text(laidOutRow(list, 2), R.id.tv_contract));
        // The form never asks for company or office, so C001 and 01001 here come from the
        // logged-in worker.
        Map<String, String> added = server().db().find("contract", "contractName", "정주임");
        assertEquals("C001", added.get("companyId"));
        assertEquals("01001", added.get("officeCode"));
    }

    @Test
    public void editChangesTheContactInPlace() {
        ListView list = openContacts(2);
        // Tapping row 0 opens the detail of contract 1 with its fields filled in, which the name
        // check confirms.
        list.performItemClick(laidOutRow(list, 0), 0, 0);
        View detail = current(ContractDetailViewFragment.class);
        EditText name = detail.findViewById(R.id.editContractName);
        assertEquals("박담당", name.getText().toString());
        name.setText("박팀장");
        detail.findViewById(R.id.btnSave).performClick();

        // The poll looks up the fragment and its list again on every try rather than reusing the
        // earlier list, and requires exactly 2 rows so the edit cannot be mistaken for an added
        // contact.
        await("the edited name listed", () -> current(ContractFragment.class) != null
                && ((ListView) current(ContractFragment.class).findViewById(R.id.listView)).getCount() == 2
                && text(laidOutRow(current(ContractFragment.class).findViewById(R.id.listView), 0), R.id.tv_contract).startsWith("박팀장"));
        // The row count staying at 2 and id 1 holding the new name show the record was changed in
        // place rather than copied.
        assertEquals(2, server().db().table("contract").size());
        assertEquals("박팀장", server().db().byId("contract", "1").get("contractName"));
    }

    @Test
    public void deleteRemovesTheContact() {
        ListView list = openContacts(2);
        list.performItemClick(laidOutRow(list, 0), 0, 0);
        CountDownLatch answer = new CountDownLatch(1);
        // sent counts the delete requests that reach the route, while its answer waits on the
        // latch.
        AtomicInteger sent = hold("apiDeleteContract", server().route("apiDeleteContract"), answer);
        current(ContractDetailViewFragment.class).findViewById(R.id.btnDelete).performClick();
        // Waiting for the request to arrive before pressing back makes the later countDown answer
        // a request that is already in flight.
        await("the delete sent", () -> sent.get() == 1);
        menu.onBackPressed();   // back before the answer comes
        answer.countDown();

        // Even with the answer arriving after the detail screen was left, the list must end with
        // one row, 최대리.
        list = awaitList(ContractFragment.class, 1);
        assertEquals("최대리\n(0298765432)", text(laidOutRow(list, 0), R.id.tv_contract));
        assertEquals(null, server().db().byId("contract", "1"));
    }

    /**
     * The activity is kept in the base class's menu field, so later steps (onBackPressed, string
     * lookups) use the same MenuActivity; rows is the count awaitList waits for.
     */
    private ListView openContacts(int rows) {
        server().db().table("notice").clear();
        menu = login(WORKER_ID, WORKER_PW);
        openDrawerItem(menu, R.id.contract_list);
        return awaitList(ContractFragment.class, rows);
    }

    /** The list's own row view at i, once the list has laid it out. */
    private static View laidOutRow(ListView list, int i) {
        // getChildAt only reaches rows the ListView has already created as child views, so reading
        // index i before this wait could return null.
        await("row " + i + " laid out", () -> list.getChildCount() > i);
        return list.getChildAt(i);
    }
}
