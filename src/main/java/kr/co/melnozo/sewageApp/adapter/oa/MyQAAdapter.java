package kr.co.melnozo.sewageApp.adapter.oa;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.melnozo.sewageApp.R;

/**
 * Backs a ListView of the user's questions. Each row shows the type name, title, answer state and
 * formatted registration time.
 */
public class MyQAAdapter extends BaseAdapter {
    private final ArrayList<MyQAItem> mItems = new ArrayList<>();

    @Override
    public int getCount() {
        return mItems.size();
    }

    /**
     * The caller must call notifyDataSetChanged afterwards so the list redraws.
     */
    public void clearItem() {
        mItems.clear();
    }

    @Override
    public MyQAItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Context context = parent.getContext();

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.fragment_myqa_listview, parent, false);
        }

        TextView QAType = convertView.findViewById(R.id.tv_qaType);
        TextView QATitle = convertView.findViewById(R.id.tv_qaTitle);
        TextView QAAnswerGubun = convertView.findViewById(R.id.tv_answerGubun);
        TextView QADT = convertView.findViewById(R.id.tv_qaDT);

        MyQAItem listViewItem = getItem(position);
        QAType.setText(listViewItem.getQATypeName());
        QATitle.setText(listViewItem.getQATitle());
        // This label is derived from the answer date in addItem.
        QAAnswerGubun.setText(listViewItem.getAnswerGubun());
        QADT.setText(listViewItem.getQADT());

        return convertView;
    }

    public void addItem(String QAID
            , String QAType
            , String QATypeName
            , String QATitle
            , String QAQuestion
            , String QADT
            , String QAAnswer
            , String QAAnswerDT) {
        MyQAItem item = new MyQAItem();

        item.setID(QAID);
        item.setQAType(QAType);
        item.setQATypeName(QATypeName);
        item.setQATitle(QATitle);
        item.setAnswer(QAAnswer);
        item.setQuestion(QAQuestion);
        item.setQADT(QADT); //등록일

        item.setAnswerDT(QAAnswerDT);  //답변일
        // The answer state comes from the answer date: "-" or empty means unanswered. QAAnswerDT
        // must not be null, because the check calls equals on it.
        item.setAnswerGubun(QAAnswerDT);  //답변일로 답변여부 구분


        mItems.add(item);
    }
}
