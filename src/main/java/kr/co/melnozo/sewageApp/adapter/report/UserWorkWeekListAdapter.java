/*
 * Backs a weekly list in which each row shows a date plus work, night-shift, real-work and
 * overtime values. addItem appends an item, and getView copies its five strings into the row and
 * sets the row background from its position. The item at index 7 alone gets a tinted background,
 * so the caller's order of addItem calls decides which entry is highlighted. Changes are not
 * reported to the view, so callers call notifyDataSetChanged.
 */
package kr.co.melnozo.sewageApp.adapter.report;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.melnozo.sewageApp.R;

public class UserWorkWeekListAdapter extends BaseAdapter {
    private final ArrayList<UserWorkWeekListItem> mItems = new ArrayList<>();
    @Override
    public int getCount() {
        return mItems.size();
    }
    @Override
    public UserWorkWeekListItem getItem(int position) {
        return mItems.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    public void clearItem(){
        mItems.clear();
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.fragment_weeklist_listview, parent, false);
        }
        TextView tv_workDT = convertView.findViewById(R.id.tv_workDT);
        TextView tv_workTime = convertView.findViewById(R.id.tv_workTime);
        TextView tv_nightShiftTime = convertView.findViewById(R.id.tv_nightShiftTime);
        TextView tv_realWorkTime = convertView.findViewById(R.id.tv_realWorkTime);
        TextView tv_overTime = convertView.findViewById(R.id.tv_overTime);

        UserWorkWeekListItem listViewItem = getItem(position);

        tv_workDT.setText(listViewItem.getWorkDate());
        tv_workTime.setText(listViewItem.getWorkTime());
        tv_nightShiftTime.setText(listViewItem.getNightShiftTime());
        tv_realWorkTime.setText(listViewItem.getRealWorkTime());
        tv_overTime.setText(listViewItem.getOverTime());

        // The background is set on every branch because rows are recycled; a view that once showed
        // index 7 would otherwise keep the tint. Only index 7 is tinted, with alpha 240 and RGB
        // 253, 201, 130; every other index ends up transparent.
        if(position == 0 || position == 6) {
            convertView.setBackgroundColor(Color.TRANSPARENT);
        } else if(position == 7) {
            convertView.setBackgroundColor(Color.argb(240, 253, 201, 130));
        } else {
            convertView.setBackgroundColor(Color.TRANSPARENT);
        }

        return convertView;
    }

    /**
     * The parameter order puts overTime before realWorkTime, unlike the order in which getView
     * lays out the row, so callers must pass them in this signature's order.
     */
    public void addItem(String workDT, String workTime, String nightShiftTime, String overTime, String realWorkTime) {
        UserWorkWeekListItem item = new UserWorkWeekListItem();
        item.setWorkDate(workDT);
        item.setWorkTime(workTime);
        item.setNightShiftTime(nightShiftTime);
        item.setRealWorkTime(realWorkTime);
        item.setOverTime(overTime);
        mItems.add(item);
    }
}
