/*
 * Holds the user's message rows for a ListView and binds the title, read label and formatted date
 * into each row. addItem builds a MyMessageItem. The read label is fixed when setMsgConfirm runs
 * inside addItem, while the date is formatted each time getView reads it. The message ID and
 * contents are stored for callers that fetch the item with getItem.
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

public class MyMessageAdapter extends BaseAdapter {
    /**
     * Rows are kept in insertion order, and a ListView position is the index into this list.
     * Callers call notifyDataSetChanged after changing the list.
     */
    private final ArrayList<MyMessageItem> mItems = new ArrayList<>();

    @Override
    public int getCount() {
        return mItems.size();
    }

    public void clearItem() {
        mItems.clear();
    }

    @Override
    public MyMessageItem getItem(int position) {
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

        // Inflates only when no recycled row is offered; a recycled row keeps its layout and only
        // gets new text.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.fragment_mymessage_listview, parent, false);
        }

        TextView messageTitle = convertView.findViewById(R.id.tv_msgTitle);
        TextView messageConfirm = convertView.findViewById(R.id.tv_msgConfirm);
        TextView messageDT = convertView.findViewById(R.id.tv_msgDT);

        MyMessageItem listViewItem = getItem(position);
        messageTitle.setText(listViewItem.getMsgTitle());
        // Shows the label worked out from the confirm flag, not the raw flag.
        messageConfirm.setText(listViewItem.getConfirmName());
        messageDT.setText(listViewItem.getMsgDT());

        return convertView;
    }

    /**
     * messageConfirm must be non-null, because setMsgConfirm calls equals on it. Exactly "Y" shows
     * as read, and any other value shows as unread.
     */
    public void addItem(String messageID
            , String messageTitle
            , String messageContents
            , String messageConfirm
            , String messageDT) {
        MyMessageItem item = new MyMessageItem();

        item.setID(messageID);              //메시지ID
        item.setMsgTitle(messageTitle);     //제목
        item.setMsgContents(messageContents); //내용
        item.setMsgConfirm(messageConfirm); //확인여부
        item.setMsgDT(messageDT); //등록일

        mItems.add(item);
    }
}
