/*
 * Holds agency contact rows for a ListView and binds each one to a row with an icon, a region line
 * and a contact line. addItem builds a ContractItem from its arguments. getView fills the row and
 * wires the icon so that a tap opens the phone dialer with that row's number. The contact's
 * position, description and ID are stored but not shown; callers read them through getItem.
 */
package kr.co.melnozo.sewageApp.adapter.oa;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.melnozo.sewageApp.R;

public class ContractAdapter extends BaseAdapter {
    /**
     * Rows are kept in insertion order, and a ListView position is the index into this list.
     * Changes are not announced, so callers call notifyDataSetChanged after adding or clearing
     * rows.
     */
    private final ArrayList<ContractItem> mItems = new ArrayList<>();

    @Override
    public int getCount() {
        return mItems.size();
    }

    public void clearItem() {
        mItems.clear();
    }

    @Override
    public ContractItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change whenever the rows are cleared and refilled.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Context context = parent.getContext();

        // Inflates only when no recycled row is offered. attachToRoot is false because the
        // ListView attaches the row itself.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.fragment_contract_listview, parent, false);
        }

        ImageView iconImageView = convertView.findViewById(R.id.tv_contract_icon);  //아이콘
        TextView regionTextView = convertView.findViewById(R.id.tv_region);   //지역명(대행업체명)
        TextView contractInfo = convertView.findViewById(R.id.tv_contract);   //대행사담당자이름(전화번호)

        // Stores the row position on the icon so the click handler can read it at tap time. A
        // recycled icon gets a new tag and a new listener on each bind, so a tap dials the row the
        // view currently shows.
        iconImageView.setTag(position);

        // 아이콘 클릭 시 담당자 전화번호로 다이얼 화면을 띄운다
        iconImageView.setOnClickListener(v -> {

            int taggedPosition = (Integer) v.getTag();
            ContractItem listViewItem = mItems.get(taggedPosition);
            // ACTION_DIAL only opens the dialer with the number filled in; it does not place the
            // call. The stored number is put after "tel:" as it stands, with no reformatting.
            Intent intentCall = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + listViewItem.getContractTel()));
            // The activity is started from the application context, which is not an Activity, so
            // FLAG_ACTIVITY_NEW_TASK is needed. FLAG_ACTIVITY_CLEAR_TASK also clears the task the
            // dialer is started into.
            intentCall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.getApplicationContext().startActivity(intentCall);

        });

        ContractItem listViewItem = getItem(position);
        iconImageView.setImageDrawable(listViewItem.getIcon());
        // Builds "region(officeName)". A null part shows as the word "null", because Java string
        // concatenation turns null into that text.
        regionTextView.setText(listViewItem.getRegion()+"("+listViewItem.getOfficeName()+")");  //지역명(회사명)
        // Shows the name, then the number in parentheses on a second line.
        contractInfo.setText(listViewItem.getContractName()+"\n("+listViewItem.getContractTel()+")"); //담당자이름(전화번호)
        return convertView;
    }

    /**
     * contractMember is the contact person's name and is stored through setContractName. No
     * argument is checked, so nulls are stored as given.
     */
    public void addItem(Drawable icon, String contractID, String officeName, String region, String contractMember, String contractTel, String contractPosition, String contractDesc) {
        ContractItem item = new ContractItem();

        item.setIcon(icon);            //아이콘
        item.setID(contractID);              //대행업체ID
        item.setOfficeName(officeName);     //대행업체명
        item.setRegion(region);             //대행업체 위치지역명(지역구분용)
        item.setContractName(contractMember);     //대행사담당자이름
        item.setContractTel(contractTel);    //대행사전화번호
        item.setContractPosition(contractPosition); //대행사담당자직위
        item.setContractDesc(contractDesc);    //대행사담당자메모

        mItems.add(item);
    }
}
