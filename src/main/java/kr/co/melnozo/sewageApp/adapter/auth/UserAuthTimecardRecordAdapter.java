/*
 * Backs the timecard request list shown in a popup layout, reusing UserAuthListItem as its row
 * model and the same eleven-argument addItem as the duty-group list. getView shows the request
 * date, request time, type name and state name, with a label strip on the first row only. A row
 * whose authID is "0" keeps its place in the list, but all four of its text fields are cleared.
 * clearItem empties the list, and neither it nor addItem notifies the view.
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

public class UserAuthTimecardRecordAdapter extends BaseAdapter {
    /**
     * Kept in insertion order; getView reads it by position.
     */
    private final ArrayList<UserAuthListItem> mItems = new ArrayList();

    @Override
    public int getCount() {
        return mItems.size();
    }

    public void clearItem() { mItems.clear(); };

    @Override
    public UserAuthListItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();

        // Inflates only when no recycled row is passed in; otherwise the recycled view is reused,
        // so every field and the label state below must be reset.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.popup_auth_timecard_listitem, parent, false);
        }

        LinearLayout labelLayout = convertView.findViewById(R.id.layout_label);

        // Setting visibility in both branches stops a recycled view that was once row 0 from
        // showing its label further down the list.
        if(position == 0)
        {
            labelLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            labelLayout.setVisibility(View.GONE);
        }


        UserAuthListItem item = getItem(position);

        TextView txtAuthReqDate = convertView.findViewById(R.id.tv_authReqDate);
        TextView txtAuthReqTime = convertView.findViewById(R.id.tv_authReqTime);
        TextView txtAuthType = convertView.findViewById(R.id.tv_authType);
        TextView txtAuthState = convertView.findViewById(R.id.tv_authState);

        // Any authID other than the exact string "0" shows the formatted fields; "0" shows an
        // empty row, and a null authID throws NullPointerException here.
        if(!item.getAuthID().equals("0")) {
            // Formatting comes from UserAuthListItem, so the date needs 8 characters and the time
            // 6; for example, "093015" shows as "09:30:15".
            txtAuthReqDate.setText(item.getAuthReqDT());
            txtAuthReqTime.setText(item.getAuthReqTime());
            txtAuthType.setText(item.getAuthTypeName());
            txtAuthState.setText(item.getAuthStateName());
        }
        else
        {
            // Clearing each field, rather than leaving it untouched, is needed because a recycled
            // view would otherwise still show the previous row's text.
            txtAuthReqDate.setText("");
            txtAuthReqTime.setText("");
            txtAuthType.setText("");
            txtAuthState.setText("");
        }


        return convertView;
    }

    // =========================================================================================================
    // 리스트 뷰 아이템 추가
    // =========================================================================================================
    public void addItem(String authID, String authReqDT, String authReqTime,
                        String empHP, String empName, String authTypeName, String authType, String authGu,
                        String idSWG, String authState, String authStateName)
    {
        UserAuthListItem item = new UserAuthListItem();
        item.setAuthID(authID);
        item.setAuthReqDT(authReqDT);
        item.setAuthReqTime(authReqTime);
        item.setEmpHP(empHP);
        item.setEmpName(empName);
        item.setAuthTypeName(authTypeName);
        item.setAuthType(authType);
        item.setAuthGu(authGu);
        item.setIdSWG(idSWG);
        item.setAuthState(authState);
        item.setAuthStateName(authStateName);

        mItems.add(item);
    }
}
