/*
 * Holds notice rows for a ListView and binds the icon, write date and title into each row. addItem
 * builds a NoticeItem from its four arguments, and getView reads them back by position. The
 * contents are stored for callers that fetch the item with getItem and are not shown in the row.
 */
package kr.co.melnozo.sewageApp.adapter.oa;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.melnozo.sewageApp.R;

public class NoticeAdapter extends BaseAdapter {
    /**
     * Rows are kept in insertion order, and a ListView position is the index into this list.
     * Callers call notifyDataSetChanged after changing the list.
     */
    private final ArrayList<NoticeItem> mItems = new ArrayList<>();

    @Override
    public int getCount() {
        return mItems.size();
    }

    public void clearItem() {
        mItems.clear();
    }

    @Override
    public NoticeItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable across clearItem and a refill.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();

        // Inflates only when no recycled row is offered; a recycled row keeps its layout and only
        // gets new values.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.fragment_notice_listview, parent, false);
        }

        ImageView iconImageView = convertView.findViewById(R.id.iv_img);
        TextView writeDTTextView = convertView.findViewById(R.id.tv_writedt);
        // The view with id tv_contents receives the title, not the contents.
        TextView titleTextView = convertView.findViewById(R.id.tv_contents);

        NoticeItem listViewItem = getItem(position);
        // Sets all three values on every bind, so a recycled row carries no icon or text from an
        // earlier row.
        iconImageView.setImageDrawable(listViewItem.getIcon());
        writeDTTextView.setText(listViewItem.getWriteDT());
        titleTextView.setText(listViewItem.getTitle());

        return convertView;
    }

    /**
     * writeDT is stored and shown as passed in; this adapter does no date formatting.
     */
    public void addItem(Drawable icon, String title, String writeDT, String contents) {
        NoticeItem item = new NoticeItem();

        item.setIcon(icon);
        item.setTitle(title);
        item.setWriteDT(writeDT);
        item.setContents(contents);

        mItems.add(item);
    }
}
