/*
 * Holds per-site notice rows for a ListView and binds the site name plus the power, over and flow
 * values into each row. addItem passes its eight strings to a SiteNoticeItem. That item's setters
 * turn "-" into an empty string for power, over, flow and desc, so a cell shows blank instead of a
 * dash. The description, date and site ID are stored but not shown.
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

public class SiteNoticeAdapter extends BaseAdapter {
    /**
     * Rows are kept in insertion order, and a ListView position is the index into this list.
     * Callers call notifyDataSetChanged after changing the list.
     */
    private final ArrayList<SiteNoticeItem> mItems = new ArrayList<>();

    @Override
    public int getCount() {
        return mItems.size();
    }

    public void clearItem() {
        mItems.clear();
    }

    @Override
    public SiteNoticeItem getItem(int position) {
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

        // Inflates only when no recycled row is offered. attachToRoot is false because the
        // ListView attaches the row itself.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.fragment_site_notice_listview, parent, false);
        }

        TextView siteName = convertView.findViewById(R.id.tv_siteName);    //배출업체명
        TextView power = convertView.findViewById(R.id.tv_power);    //전기
        TextView over = convertView.findViewById(R.id.tv_over);      //초과
        TextView flow = convertView.findViewById(R.id.tv_flow);      //유량

        SiteNoticeItem listViewItem = getItem(position);

        siteName.setText(listViewItem.getSiteName());
        // These values were normalized by the item's setters, so a "-" from the source arrives
        // here as "" and the cell shows blank.
        power.setText(listViewItem.getPower());
        over.setText(listViewItem.getOver());
        flow.setText(listViewItem.getFlow());

        return convertView;
    }

    /**
     * Argument order must match the setter calls below: power, over and flow fill the three value
     * cells in that order.
     */
    public void addItem(String noticeID
            , String noticeDT
            , String siteID
            , String siteName
            , String power
            , String over
            , String flow
            , String desc) {
        SiteNoticeItem item = new SiteNoticeItem();

        item.setID(noticeID);
        item.setNoticeDT(noticeDT);
        item.setSiteID(siteID);
        item.setSiteName(siteName);
        // The power, over, flow and desc arguments must be non-null, because their setters call
        // equals on them. noticeDT and siteID are stored but not shown.
        item.setPower(power);
        item.setOver(over);
        item.setFlow(flow);
        item.setDesc(desc);

        mItems.add(item);
    }
}
