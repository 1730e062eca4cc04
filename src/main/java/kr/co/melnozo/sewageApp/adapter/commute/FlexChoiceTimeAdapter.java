/*
 * Backs a popup list of selectable time slots. addItem stores a name, start time, end time and
 * duration in a FlexChoiceTimeItem, and getView shows them in a row, with a label strip on the
 * first row only. The time strings are stored raw and formatted by the item's getters through
 * TimeUtils each time a row is drawn. clearItem empties the list without notifying the view.
 */
package kr.co.melnozo.sewageApp.adapter.commute;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.melnozo.sewageApp.R;

public class FlexChoiceTimeAdapter extends BaseAdapter {

    /**
     * Kept in insertion order; getItem and getView index into it by position.
     */
    private final ArrayList<FlexChoiceTimeItem> mItems = new ArrayList();

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public FlexChoiceTimeItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void clearItem() {
        mItems.clear();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();

        // Inflates only when no recycled row is passed in; otherwise the recycled view is reused,
        // and every field is overwritten below.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.popup_choice_time_listitem, parent, false);
        }

        LinearLayout labelLayout = convertView.findViewById(R.id.layout_label);
        TextView txtName = convertView.findViewById(R.id.tv_name);
        TextView txtStartTime = convertView.findViewById(R.id.tv_startTime);
        TextView txtEndTime = convertView.findViewById(R.id.tv_endTime);
        TextView txtDurationTime = convertView.findViewById(R.id.tv_durationTime);


        FlexChoiceTimeItem item = getItem(position);

        // Visibility is set in both branches so that a recycled view that was once row 0 does not
        // carry its label to another position.
        if(position == 0)
        {
            labelLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            labelLayout.setVisibility(View.GONE);
        }

        txtName.setText(item.getName());
        txtStartTime.setText(item.getStartTime());
        txtEndTime.setText(item.getEndTime());
        txtDurationTime.setText(item.getDurationTime());


        return convertView;
    }

    /**
     * Values are stored raw and formatting is deferred to the getters, so the TimeUtils calls run
     * at display time on each getView for the row, not once here.
     */
    public void addItem(String name, String startTime, String endTime, String durationTime)
    {
        FlexChoiceTimeItem item = new FlexChoiceTimeItem();
        item.setName(name);
        item.setStartTime(startTime);
        item.setEndTime(endTime);
        item.setDurationTime(durationTime);

        mItems.add(item);
    }

}
