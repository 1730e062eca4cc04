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
 * Backs a ListView of commute sites. Rows are built from CommuteSiteItem, and the list is filled
 * only through addItem.
 */
public class CommuteSiteAdapter extends BaseAdapter {
    private final ArrayList<CommuteSiteItem> mItems = new ArrayList<>();

    @Override
    public int getCount() {
        return mItems.size();
    }

    /**
     * This does not notify the list. The caller must call notifyDataSetChanged after clearing or
     * adding so the rows redraw.
     */
    public void clearItem() {
        mItems.clear();
    }

    @Override
    public CommuteSiteItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when items are cleared and added again.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();

        // A recycled row is reused as it is, and only a null convertView is inflated. attachToRoot
        // is false because the ListView attaches the row itself.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.fragment_commute_site_listview, parent, false);
        }

        TextView SiteName = convertView.findViewById(R.id.tv_commuteSiteName);    //배출업체명
        TextView SiteAddr = convertView.findViewById(R.id.tv_commuteSiteAddr);    //배출업소주소
        TextView SiteAreaName = convertView.findViewById(R.id.tv_commuteSiteArea);      //지역명
        TextView Gubun = convertView.findViewById(R.id.tv_commuteSiteGubun);  //설정구분

        CommuteSiteItem listViewItem = getItem(position);

        SiteName.setText(listViewItem.getCommuteSiteName());
        SiteAddr.setText(listViewItem.getCommuteSiteAddr());
        SiteAreaName.setText(listViewItem.getCommuteSiteAreaName());
        // The setting label is derived from OfficeCommuteID, not stored.
        Gubun.setText(listViewItem.getCommuteSiteGubun());

        return convertView;
    }

    public void addItem(String CommuteSiteID
            , String CommuteSiteName
            , String CommuteSiteLatitude
            , String CommuteSiteLongitude
            , String CommuteSiteAddr
            , String CommuteSiteAreaName
            , String CommuteSiteAreaCode
            , String OfficeCommuteID) {
        CommuteSiteItem item = new CommuteSiteItem();
        item.setCommuteSiteID(CommuteSiteID);       //배출업체ID
        item.setCommuteSiteName(CommuteSiteName);    //배출업체명
        item.setCommuteSiteLatitude(CommuteSiteLatitude);   //배출업소위도
        item.setCommuteSiteLongitude(CommuteSiteLongitude);  //배출업소경도
        item.setCommuteSiteAddr(CommuteSiteAddr);     //배출업소주소
        item.setCommuteSiteAreaName(CommuteSiteAreaName);  //지역명
        item.setCommuteSiteAreaCode(CommuteSiteAreaCode);   //지역코드(지역ID)
        // This must not be null, because getCommuteSiteGubun calls equals on it when the row is
        // drawn.
        item.setOfficeCommuteID(OfficeCommuteID);     //사무실출근장소ID(설정 여부 구분에 사용)

        mItems.add(item);
    }
}
