/*
 * Backs the duty-group request/change list. addItem copies eleven strings into a UserAuthListItem
 * appended to mItems, and getView renders one row per item. Each row shows the request date and
 * time joined by a space, the applicant name, the request type name followed by the request kind
 * in parentheses, and the state name, all pulled through the item's formatting getters. Unlike the
 * other list adapters here, no header row is toggled. clearItem empties the list without notifying
 * the view.
 */
package kr.co.melnozo.sewageApp.adapter.auth;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.melnozo.sewageApp.R;

// 근무조 신청 / 변경 메뉴 리스트 Adapter
public class UserAuthListAdapter extends BaseAdapter {
    /**
     * Kept in insertion order; getItem and getView index into it directly by position.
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

        // Inflates only when no recycled row is passed in; a recycled view is reused, and all four
        // text fields are overwritten below.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.fragment_user_auth_listview, parent, false);
        }


        TextView txtReqDT = convertView.findViewById(R.id.tv_userDutyAuthReqDT);
        TextView txtAuthName = convertView.findViewById(R.id.tv_userDutyAuthName);
        TextView txtAuthTypeName = convertView.findViewById(R.id.tv_userDutyAuthType);
        TextView txtAuthState = convertView.findViewById(R.id.tv_userDutyAuthState);

        UserAuthListItem item = getItem(position);

        // With authReqDT "12345678" and authReqTime "093015", the getters give "1234-56-78" and
        // "09:30:15", shown as "1234-56-78 09:30:15".
        txtReqDT.setText(item.getAuthReqDT() + " " + item.getAuthReqTime());
        txtAuthName.setText(item.getEmpName());
        // getAuthGu maps the stored code to a label, so an authGu of "R" shows as "typeName (신청)"
        // and any other non-null code shows as "typeName (변경)".
        txtAuthTypeName.setText(item.getAuthTypeName() + " (" + item.getAuthGu() + ")");
        txtAuthState.setText(item.getAuthStateName());

        return convertView;
    }

    // =========================================================================================================
    // 리스트 뷰 아이템 추가
    // =========================================================================================================
    public void addItem(String authID, String authReqDT, String authReqTime,
                        String empHP, String empName, String authTypeName, String authType, String authGu,
                        String idSWG, String authState, String authStateName)
    {
        // Each argument goes to the setter of the same name; values are stored exactly as given,
        // and formatting happens only when the getters are read.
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
