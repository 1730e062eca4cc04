/*
 * Backs a ListView of holiday-work request details. Callers fill it through addItem, which copies
 * eight strings into a UserAuthHolidaySubDetailItem appended to mItems. The ListView then pulls
 * rows through getCount, getItem and getView. Each row shows the holiday date, holiday name, state
 * name and request date/time, and the two date values arrive already reformatted by the item's
 * getters. Only the first row shows the column label strip. Neither clearItem nor addItem calls
 * notifyDataSetChanged.
 */
package kr.co.melnozo.sewageApp.adapter.auth;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.melnozo.sewageApp.R;

// 홀데이 근무 신청 현황의 상세보기 리스트뷰. 리스트 아이템은 여러개라서 리스트 뷰로 만듦.
public class UserAuthHolidaySubDetailAdapter extends BaseAdapter {
    /**
     * Rows are kept in insertion order, and getView indexes this list by list position, so a
     * position must be below mItems.size().
     */
    private final ArrayList<UserAuthHolidaySubDetailItem> mItems = new ArrayList();
    /**
     * Overwritten from the parent's context on every getView call and read only within that call.
     */
    private Context context;

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public UserAuthHolidaySubDetailItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id does not stay with its item once the list is cleared
        // and refilled.
        return position;
    }

    public void clearItem() { mItems.clear(); };


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        context = parent.getContext();

        // Inflates only when the ListView hands over no recycled row; otherwise the recycled view
        // is reused and every field below is overwritten.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.fragment_auth_holiday_sub_listview, parent, false);
        }

        LinearLayout labelLayout = convertView.findViewById(R.id.layout_label);

        TextView txtHolidayDT = convertView.findViewById(R.id.tv_holidayDT);
        TextView txtHolidayName = convertView.findViewById(R.id.tv_holidayGubun);
        TextView txtAuthState = convertView.findViewById(R.id.tv_authState);
        TextView txtAuthDateTime = convertView.findViewById(R.id.tv_authDateTime);

        UserAuthHolidaySubDetailItem item = getItem(position);

        // Both branches are needed, because a recycled view that was once row 0 would otherwise
        // keep its label visible further down the list.
        if(position == 0)
        {
            labelLayout.setVisibility(View.VISIBLE);
        }else
        {
            labelLayout.setVisibility(View.GONE);
        }

        // getHolidayDT and getAuthReqDT reformat the raw strings on this call, so a null or
        // too-short stored value throws here when the row is drawn.
        txtHolidayDT.setText(item.getHolidayDT());
        txtHolidayName.setText(item.getHolidayName());
        txtAuthState.setText(item.getAuthStateName());
        txtAuthDateTime.setText(item.getAuthReqDT());

        return convertView;
    }

    // =========================================================================================================
    // 리스트 뷰 아이템 추가
    // =========================================================================================================
    public void addItem(String authID, String authReqDT, String authReqTime, String holidayDT,
                        String holidayName, String idSWG, String authState, String authStateName)
    {
        UserAuthHolidaySubDetailItem item = new UserAuthHolidaySubDetailItem();
        item.setAuthID(authID);
        item.setAuthReqDT(authReqDT);
        item.setAuthReqTime(authReqTime);
        item.setHolidayDT(holidayDT);
        item.setHolidayName(holidayName);
        item.setIdSWG(idSWG);
        item.setAuthState(authState);
        item.setAuthStateName(authStateName);

        mItems.add(item);
    }
}
