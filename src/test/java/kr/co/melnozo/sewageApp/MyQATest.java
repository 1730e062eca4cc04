/*
 * Drives the Q&A screens as a logged-in worker under Robolectric, checking both the list rows and
 * the qa table the stub server holds. Each test logs in, opens the my_qa drawer item and waits for
 * a given row count. It then clicks list rows or the floating buttons, idles the main looper so
 * the fragment transaction runs, and waits for the app's message before reading the list again.
 * With nothing added the worker already sees one answered question, so adding one question of the
 * worker gives two rows.
 */
package kr.co.melnozo.sewageApp;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Q&A (drawer my_qa): MyQAFragment and MyQADetailViewFragment. */
public class MyQATest extends AppTestBase {

    @Test
    public void myQuestionsAreListedWithTheirAnswerState() {
        // One question for the worker and one for the manager; the list holds two rows, the
        // worker's question and the answered one, so the manager's question is not among them.
        addQuestion(WORKER_HP, "20261120080000", "야간근무 문의");
        addQuestion(MANAGER_HP, "20261121080000", "관리자 문의");
        MenuActivity menu = login(WORKER_ID, WORKER_PW);
        ListView list = open(menu, R.id.my_qa, 2);

        // The added question sorts above the answered one and has no answer yet, so it reads as
        // unanswered.
        assertEquals("야간근무 문의", text(list, 0, R.id.tv_qaTitle));
        assertEquals("미답변", text(list, 0, R.id.tv_answerGubun));
        assertEquals("연차 사용 문의", text(list, 1, R.id.tv_qaTitle));
        assertEquals("문의", text(list, 1, R.id.tv_qaType));
        assertEquals("답변완료", text(list, 1, R.id.tv_answerGubun));
        // The row shows the asked date as yyyy-MM-dd HH:mm.
        assertEquals("2026-11-10 09:30", text(list, 1, R.id.tv_qaDT));
    }

    @Test
    public void fileAComplaintButNotWithoutATitle() {
        MenuActivity menu = login(WORKER_ID, WORKER_PW);
        open(menu, R.id.my_qa, 1);
        // The fab menu is opened first, then its new-question action.
        menu.findViewById(R.id.fabMenu).performClick();
        menu.findViewById(R.id.fabNew).performClick();
        // Idling the main looper runs the pending fragment transaction, so the form's views exist
        // before they are looked up.
        shadowOf(menu.getMainLooper()).idle();
        // A question not yet stored has nothing to delete, so the delete button is hidden.
        assertEquals(View.GONE, menu.findViewById(R.id.btnDelete).getVisibility());

        ((EditText) menu.findViewById(R.id.editQADesc)).setText("현장 주차장이 부족합니다.");
        // Saving with a description but no title brings up the title prompt, and the qa table
        // keeps its single row, so nothing was stored.
        menu.findViewById(R.id.btnSave).performClick();
        awaitMessage("제목을 입력하세요.");
        assertEquals(1, server().db().table("qa").size());

        Switch type = menu.findViewById(R.id.switchQA);
        type.performClick();
        // Toggling the switch turns its label to the complaint type, and the qaType checked at the
        // end follows this toggle.
        assertEquals("민원", type.getText().toString());
        ((EditText) menu.findViewById(R.id.editMinwonType)).setText("주차 공간");
        // editMinwonType is the title field here: its text becomes the row's tv_qaTitle.
        menu.findViewById(R.id.btnSave).performClick();
        awaitMessage("문의가 등록되었습니다.");

        // The new question is dated now, so its row is located by its title.
        ListView list = awaitRows(menu, 2);
        int row = text(list, 0, R.id.tv_qaTitle).equals("주차 공간") ? 0 : 1;     // newest first; the seed's date is fixed
        assertEquals("주차 공간", text(list, row, R.id.tv_qaTitle));
        assertEquals("민원", text(list, row, R.id.tv_qaType));
        assertEquals("미답변", text(list, row, R.id.tv_answerGubun));
        // The toggled type is stored as 13002, unlike the 13001 that addQuestion writes.
        assertEquals("13002", server().db().find("qa", "qaTitle", "주차 공간").get("qaType"));
    }

    @Test
    public void editAnUnansweredQuestion() {
        addQuestion(WORKER_HP, "20261120080000", "야간근무 문의");
        MenuActivity menu = login(WORKER_ID, WORKER_PW);
        ListView list = open(menu, R.id.my_qa, 2);
        // Opening an unanswered question shows the form in edit mode, with the save button reading
        // as edit and the answer text hidden.
        list.performItemClick(list.getChildAt(0), 0, 0);
        shadowOf(menu.getMainLooper()).idle();
        assertEquals("수정", ((Button) menu.findViewById(R.id.btnSave)).getText().toString());
        assertEquals(View.GONE, menu.findViewById(R.id.txtAnswerDesc).getVisibility());

        ((EditText) menu.findViewById(R.id.editMinwonType)).setText("야간근무 수당 문의");
        // Saving the changed title updates the same record: the list still has two rows, and the
        // type stays 13001.
        menu.findViewById(R.id.btnSave).performClick();
        awaitMessage("문의가 수정되었습니다.");

        list = awaitRows(menu, 2);
        assertEquals("야간근무 수당 문의", text(list, 0, R.id.tv_qaTitle));
        assertEquals("13001", server().db().find("qa", "qaTitle", "야간근무 수당 문의").get("qaType"));
    }

    @Test
    public void deleteAnUnansweredQuestion() {
        addQuestion(WORKER_HP, "20261120080000", "야간근무 문의");
        MenuActivity menu = login(WORKER_ID, WORKER_PW);
        ListView list = open(menu, R.id.my_qa, 2);
        list.performItemClick(list.getChildAt(0), 0, 0);
        shadowOf(menu.getMainLooper()).idle();

        // Deleting leaves only the answered question.
        menu.findViewById(R.id.btnDelete).performClick();
        awaitMessage("문의가 삭제되었습니다.");
        list = awaitRows(menu, 1);
        assertEquals("연차 사용 문의", text(list, 0, R.id.tv_qaTitle));
    }

    @Test
    public void anAnsweredQuestionShowsItsAnswerAndCannotBeChanged() {
        MenuActivity menu = login(WORKER_ID, WORKER_PW);
        ListView list = open(menu, R.id.my_qa, 1);
        // The single row is the answered question.
        list.performItemClick(list.getChildAt(0), 0, 0);
        shadowOf(menu.getMainLooper()).idle();

        assertEquals("연차 사용 문의", ((EditText) menu.findViewById(R.id.editMinwonType)).getText().toString());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.txtAnswerDesc).getVisibility());
        // The answer is shown as rendered, with two trailing newlines.
        assertEquals("오전반차, 오후반차 모두 신청할 수 있습니다.\n\n",
                ((TextView) menu.findViewById(R.id.txtAnswerDesc)).getText().toString());
        // With an answer present both save and delete are hidden, so the question can no longer be
        // changed.
        assertEquals(View.GONE, menu.findViewById(R.id.btnSave).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.btnDelete).getVisibility());
    }

    /** An unanswered inquiry (13001) of that user, asked at qaDT. */
    private static void addQuestion(String empHP, String qaDT, String title) {
        // The map keeps insertion order; the dash in both answer fields leaves the question
        // without an answer, which the list shows as unanswered.
        Map<String, String> q = new LinkedHashMap<>();
        q.put("companyId", "C001");
        // empId takes the phone number passed in, and the list filters by it per user.
        q.put("empId", empHP);
        q.put("qaType", "13001");
        q.put("qaDT", qaDT);
        q.put("qaTitle", title);
        q.put("qaDesc", "야간근무도 신청할 수 있나요?");
        q.put("answerDT", "-");
        q.put("answerDesc", "-");
        server().db().insert("qa", q);
    }
}
