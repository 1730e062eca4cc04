/*
 * Holds the user's question rows for a ListView and binds the type name, title, answer state and
 * formatted date into each row. addItem fills a MyQAItem and derives the answer state from the
 * answer date; getView only reads the stored and formatted values. The ID, type code, question,
 * answer and answer date are stored for callers that fetch the item with getItem.
 */
package kr.co.melnozo.sewageApp.adapter.oa;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.melnozo.sewageApp.R;

public class MyQAAdapter extends BaseAdapter {
    /**
     * Rows are kept in insertion order, and a ListView position is the index into this list.
     * Callers call notifyDataSetChanged after changing the list.
     */
    private final ArrayList<MyQAItem> mItems = new ArrayList<>();

    @Override
    public int getCount() {
        return mItems.size();
    }

    public void clearItem() {
        mItems.clear();
    }

    @Override
    public MyQAItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable across clearItem and a refill.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Context context = parent.getContext();

        // Inflates only when no recycled row is offered. attachToRoot is false because the
        // ListView attaches the row itself.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.fragment_myqa_listview, parent, false);
        }

        TextView qaType = convertView.findViewById(R.id.tv_qaType);
        TextView qaTitle = convertView.findViewById(R.id.tv_qaTitle);
        TextView qaAnswerGubun = convertView.findViewById(R.id.tv_answerGubun);
        TextView qaDT = convertView.findViewById(R.id.tv_qaDT);

        MyQAItem listViewItem = getItem(position);
        qaType.setText(listViewItem.getQATypeName());
        qaTitle.setText(listViewItem.getQATitle());
        // Shows the state label derived in addItem, not the answer date itself.
        qaAnswerGubun.setText(listViewItem.getAnswerGubun());
        // Formats the raw registration date again on each bind.
        qaDT.setText(listViewItem.getQADT());

        return convertView;
    }

    /**
     * The parameters come in a different order from the setter calls below. qaAnswer is the answer
     * text and qaAnswerDT is its date; both are strings, so a swap is not caught.
     */
    public void addItem(String qaID
            , String qaType
            , String qaTypeName
            , String qaTitle
            , String qaQuestion
            , String qaDT
            , String qaAnswer
            , String qaAnswerDT) {
        MyQAItem item = new MyQAItem();

        // setAnswerGubun works only from the value passed to it. If the stored answer date is
        // later changed alone, the label no longer follows it.
        item.setID(qaID);
        item.setQAType(qaType);
        item.setQATypeName(qaTypeName);
        item.setQATitle(qaTitle);
        item.setAnswer(qaAnswer);
        item.setQuestion(qaQuestion);
        item.setQADT(qaDT); //등록일

        item.setAnswerDT(qaAnswerDT);  //답변일
        // The answer state comes from the answer date: "-" or empty means unanswered. qaAnswerDT
        // must not be null, because the check calls equals on it.
        item.setAnswerGubun(qaAnswerDT);  //답변일로 답변여부 구분


        mItems.add(item);
    }
}
