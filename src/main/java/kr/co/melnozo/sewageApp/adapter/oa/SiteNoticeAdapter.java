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
 * Backs a ListView of site notices. Each row shows the site name, power, over and flow.
 */
public class SiteNoticeAdapter extends BaseAdapter {
    private final ArrayList<SiteNoticeItem> mItems = new ArrayList<>();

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
    public SiteNoticeItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.fragment_site_notice_listview, parent, false);
        }

        TextView SiteName = convertView.findViewById(R.id.tv_siteName);    //배출업체명
        TextView Power = convertView.findViewById(R.id.tv_power);    //전기
        TextView Over = convertView.findViewById(R.id.tv_over);      //초과
        TextView Flow = convertView.findViewById(R.id.tv_flow);      //유량

        SiteNoticeItem listViewItem = getItem(position);

        SiteName.setText(listViewItem.getSiteName());
        // SiteNoticeItem has already turned a "-" from the source into an empty string, so such a
        // field shows blank.
        Power.setText(listViewItem.getPower());
        Over.setText(listViewItem.getOver());
        Flow.setText(listViewItem.getFlow());

        return convertView;
    }

    public void addItem(String NoticeID
            , String NoticeDT
            , String SiteID
            , String SiteName
            , String Power
            , String Over
            , String Flow
            , String Desc) {
        SiteNoticeItem item = new SiteNoticeItem();

        item.setID(NoticeID);
        item.setNoticeDT(NoticeDT);
        item.setSiteID(SiteID);
        item.setSiteName(SiteName);
        // Power, Over, Flow and Desc must be non-null, because their setters call equals on them.
        // NoticeDT and SiteID are stored but not shown.
        item.setPower(Power);
        item.setOver(Over);
        item.setFlow(Flow);
        item.setDesc(Desc);

        mItems.add(item);
    }
}
