/*
 * Backs a list of title/value pairs. addItem appends a UserWorkStaticItem in order, and getView
 * shows that item's title and value in the row's two text views. Adding or clearing does not
 * notify the view, so callers call notifyDataSetChanged afterwards.
 */
package kr.co.melnozo.sewageApp.adapter.report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.melnozo.sewageApp.R;

public class UserWorkStaticAdapter extends BaseAdapter {
    private final ArrayList<UserWorkStaticItem> mItems = new ArrayList<>();
    @Override
    public int getCount() {
        return mItems.size();
    }
    @Override
    public UserWorkStaticItem getItem(int position) {
        return mItems.get(position);
    }
    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift once the list is cleared and refilled.
        return position;
    }
    public void clearItem(){
        mItems.clear();
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        // Rows are inflated only when no recycled view is offered; both text views are overwritten
        // every time.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.fragment_work_static_listview, parent, false);
        }

        TextView tv_staticTitle = convertView.findViewById(R.id.tv_staticTitle);
        TextView tv_staticValue = convertView.findViewById(R.id.tv_staticValue);

        UserWorkStaticItem listViewItem = getItem(position);

        tv_staticTitle.setText(listViewItem.getStaticTitle());
        tv_staticValue.setText(listViewItem.getStaticValue());

        return convertView;
    }

    /**
     * Entries are appended without any check for duplicates, and the order of calls is the display
     * order.
     */
    public void addItem(String title, String value){
        UserWorkStaticItem item = new UserWorkStaticItem();
        item.setStaticTitle(title);
        item.setStaticValue(value);
        mItems.add(item);
    }
}
