/*
 * Holds commute-site rows for a ListView and binds each one to a row layout. Callers fill the list
 * through addItem, which packs eight strings into a CommuteSiteItem, and empty it through
 * clearItem. The ListView then reads rows back through getCount, getItem and getView. Each row
 * shows the name, address, area name and the set/unset label. The ID, coordinates, area code and
 * office commute ID are stored only for callers that fetch the item with getItem.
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

public class CommuteSiteAdapter extends BaseAdapter {
    /**
     * Rows are kept in insertion order, and a ListView position is the index into this list.
     * Changes here do not notify the list, so callers call notifyDataSetChanged after adding or
     * clearing rows.
     */
    private final ArrayList<CommuteSiteItem> mItems = new ArrayList<>();

    @Override
    public int getCount() {
        return mItems.size();
    }

    /**
     * Empties the rows without notifying the list, so the caller follows this with
     * notifyDataSetChanged.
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();

        // Inflates only when the ListView offers no recycled row, because a recycled view already
        // has this layout. attachToRoot is false because the ListView attaches the row itself.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.fragment_commute_site_listview, parent, false);
        }

        TextView siteName = convertView.findViewById(R.id.tv_commuteSiteName);    //배출업체명
        TextView siteAddr = convertView.findViewById(R.id.tv_commuteSiteAddr);    //배출업소주소
        TextView siteAreaName = convertView.findViewById(R.id.tv_commuteSiteArea);      //지역명
        TextView gubun = convertView.findViewById(R.id.tv_commuteSiteGubun);  //설정구분

        // Every text is rewritten on every call, even for recycled views, so no text from an
        // earlier row stays behind.
        CommuteSiteItem listViewItem = getItem(position);

        siteName.setText(listViewItem.getCommuteSiteName());
        siteAddr.setText(listViewItem.getCommuteSiteAddr());
        siteAreaName.setText(listViewItem.getCommuteSiteAreaName());
        // The setting label is derived from officeCommuteID, not stored.
        gubun.setText(listViewItem.getCommuteSiteGubun());

        return convertView;
    }

    /**
     * Appends one row. All arguments are plain strings, so a swapped argument is not caught.
     * officeCommuteID must be non-null before getView runs, because the label check calls equals
     * on it.
     */
    public void addItem(String commuteSiteID
            , String commuteSiteName
            , String commuteSiteLatitude
            , String commuteSiteLongitude
            , String commuteSiteAddr
            , String commuteSiteAreaName
            , String commuteSiteAreaCode
            , String officeCommuteID) {
        CommuteSiteItem item = new CommuteSiteItem();
        item.setCommuteSiteID(commuteSiteID);       //배출업체ID
        item.setCommuteSiteName(commuteSiteName);    //배출업체명
        item.setCommuteSiteLatitude(commuteSiteLatitude);   //배출업소위도
        item.setCommuteSiteLongitude(commuteSiteLongitude);  //배출업소경도
        item.setCommuteSiteAddr(commuteSiteAddr);     //배출업소주소
        item.setCommuteSiteAreaName(commuteSiteAreaName);  //지역명
        item.setCommuteSiteAreaCode(commuteSiteAreaCode);   //지역코드(지역ID)
        item.setOfficeCommuteID(officeCommuteID);     //사무실출근장소ID(설정 여부 구분에 사용)

        mItems.add(item);
    }
}
