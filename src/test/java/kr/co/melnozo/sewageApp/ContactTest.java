package kr.co.melnozo.sewageApp;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kr.co.melnozo.sewageApp.dialog.AlertCustomDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The drawer's contact list (ContractFragment) and one contact (ContractDetailViewFragment). */
public class ContactTest extends AppTestBase {

    private MenuActivity menu;

    @Test
    public void listsOnlyTheOfficesContacts() {
        Map<String, String> other = new HashMap<>(server().db().byId("contract", "1"));
        other.remove("contractId");
        other.put("officeCode", "01002");
        server().db().insert("contract", other);

        ListView list = openContacts(2);
        assertEquals("중구(본사)", text(list, 0, R.id.tv_region));
        assertEquals("박담당\n(0212345678)", text(list, 0, R.id.tv_contract));
        assertEquals("강남구(본사)", text(list, 1, R.id.tv_region));
        assertEquals("최대리\n(0298765432)", text(list, 1, R.id.tv_contract));
    }

    @Test
    public void phoneIconDialsTheContact() {
        ListView list = openContacts(2);
        row(list, 1).findViewById(R.id.tv_contract_icon).performClick();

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
        int shown = ShadowDialog.getShownDialogs().size();
        detail.findViewById(R.id.btnSave).performClick();
        settle();
        assertEquals(List.of(menu.getString(R.string.contractdetailviewfragment_str1),
                menu.getString(R.string.contractdetailviewfragment_str2),
                menu.getString(R.string.contractdetailviewfragment_str3),
                menu.getString(R.string.contractdetailviewfragment_str4)), messagesSince(shown));
        assertEquals(2, server().db().table("contract").size());

        ((EditText) detail.findViewById(R.id.editRegion)).setText("서초구");
        ((EditText) detail.findViewById(R.id.editContractName)).setText("정주임");
        ((EditText) detail.findViewById(R.id.editContractPosition)).setText("주임");
        ((EditText) detail.findViewById(R.id.editContractTel)).setText("0255556666");
        detail.findViewById(R.id.btnSave).performClick();

        ListView list = awaitList(3);
        assertEquals("서초구(본사)", text(list, 2, R.id.tv_region));
        assertEquals("정주임\n(0255556666)", text(list, 2, R.id.tv_contract));
        Map<String, String> added = server().db().find("contract", "contractName", "정주임");
        assertEquals("C001", added.get("companyId"));
        assertEquals("01001", added.get("officeCode"));
    }

    @Test
    public void editChangesTheContactInPlace() {
        ListView list = openContacts(2);
        list.performItemClick(row(list, 0), 0, 0);
        View detail = current(ContractDetailViewFragment.class);
        EditText name = detail.findViewById(R.id.editContractName);
        assertEquals("박담당", name.getText().toString());
        name.setText("박팀장");
        detail.findViewById(R.id.btnSave).performClick();

        await("the edited name listed", () -> current(ContractFragment.class) != null
                && ((ListView) current(ContractFragment.class).findViewById(R.id.listView)).getCount() == 2
                && text(current(ContractFragment.class).findViewById(R.id.listView), 0, R.id.tv_contract).startsWith("박팀장"));
        assertEquals(2, server().db().table("contract").size());
        assertEquals("박팀장", server().db().byId("contract", "1").get("contractName"));
    }

    @Test
    public void deleteRemovesTheContact() {
        ListView list = openContacts(2);
        list.performItemClick(row(list, 0), 0, 0);
        current(ContractDetailViewFragment.class).findViewById(R.id.btnDelete).performClick();

        list = awaitList(1);
        assertEquals("최대리\n(0298765432)", text(list, 0, R.id.tv_contract));
        assertEquals(null, server().db().byId("contract", "1"));
    }

    private ListView openContacts(int rows) {
        server().db().table("notice").clear();
        menu = login(WORKER_ID, WORKER_PW);
        ((NavigationView) menu.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.contract_list, 0);
        return awaitList(rows);
    }

    private ListView awaitList(int rows) {
        await(rows + " contacts listed", () -> current(ContractFragment.class) != null
                && ((ListView) current(ContractFragment.class).findViewById(R.id.listView)).getCount() == rows);
        return current(ContractFragment.class).findViewById(R.id.listView);
    }

    /** The view of the fragment now shown in the menu's content, if it is of that class. */
    private View current(Class<? extends Fragment> type) {
        menu.getSupportFragmentManager().executePendingTransactions();
        Fragment f = menu.getSupportFragmentManager().findFragmentById(R.id.content_fragment_layout);
        return type.isInstance(f) ? f.getView() : null;
    }

    /** The list's own row view at i, once the list has laid it out. */
    private static View row(ListView list, int i) {
        await("row " + i + " laid out", () -> list.getChildCount() > i);
        return list.getChildAt(i);
    }

    private static String text(ListView list, int i, int id) {
        return ((TextView) row(list, i).findViewById(id)).getText().toString();
    }

    /** The texts of the AlertCustomDialogs shown after the first {@code shown} dialogs. */
    private static List<String> messagesSince(int shown) {
        List<String> texts = new ArrayList<>();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (Dialog d : dialogs.subList(shown, dialogs.size())) {
            if (d instanceof AlertCustomDialog) {
                texts.add(((TextView) d.findViewById(R.id.txtMessage)).getText().toString());
            }
        }
        return texts;
    }
}
