package kr.co.melnozo.sewageApp.adapter.user;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.melnozo.sewageApp.R;
import kr.co.melnozo.sewageApp.adapter.report.UserWorkDetailItem;

/**
 * Adapter for the profile's title/value/icon rows. Rows stay in mItems, in the order they were
 * added, until clearItem empties them; the profile screen handles clicks by position.
 */
public class UserProfileDetailAdapter extends BaseAdapter {
    private final ArrayList<UserWorkDetailItem> mItems = new ArrayList<>();
    @Override
    public int getCount() {
        return mItems.size();
    }
    @Override
    public UserWorkDetailItem getItem(int position) {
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
            convertView = inflater.inflate(R.layout.fragment_user_profile_listview, parent, false);
        }
        TextView title = convertView.findViewById(R.id.tv_userWorkListDetailTitle);
        TextView value = convertView.findViewById(R.id.tv_userWorkListDetailValue);
        ImageView icon = convertView.findViewById(R.id.tv_userWorkDetailCheck);
        UserWorkDetailItem listViewItem = getItem(position);
        title.setText(listViewItem.getUserWorkDetailTitle());
        value.setText(listViewItem.getUserWorkDetailValue());
        // A null icon clears the image, so a recycled row never keeps another row's icon.
        icon.setImageDrawable(listViewItem.getUserWorkDetailIcon());
        return convertView;
    }
    /**
     * Appends one row without notifying the list. The icon may be null for rows that are not
     * clickable.
     */
    public void addItem(String title, String value, Drawable icon){
        UserWorkDetailItem item = new UserWorkDetailItem();
        item.setUserWorkDetailTitle(title);
        item.setUserWorkDetailValue(value);
        item.setUserWorkDetailIcon(icon);
        mItems.add(item);
    }
}
