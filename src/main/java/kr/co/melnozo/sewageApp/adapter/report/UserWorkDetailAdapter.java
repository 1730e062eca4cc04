/*
 * Backs a list view of detail entries, each a title, a value and an icon. Callers fill it with
 * addItem, and getView builds or reuses a row and copies that item's title, value and drawable
 * into the row's two text views and image view. Items sit in one ArrayList in insertion order.
 * clearItem and addItem change that list without notifying the view, so the caller must call
 * notifyDataSetChanged before the screen shows the change.
 */
package kr.co.melnozo.sewageApp.adapter.report;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import kr.co.melnozo.sewageApp.R;
import kr.co.melnozo.sewageApp.UserWorkDetailViewFragment;

public class UserWorkDetailAdapter extends BaseAdapter {
    private final ArrayList<UserWorkDetailItem> mItems = new ArrayList<>();
    private final Fragment mFragment;
    private Context context;
    public UserWorkDetailAdapter(UserWorkDetailViewFragment fragment) {
        mFragment = fragment;
    }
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
        // The id is the item's index, so the same id points to a different item after clearItem
        // and a refill.
        return position;
    }
    public void clearItem(){
        mItems.clear();
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Stored on every call, so the field always holds the context of the parent that asked for
        // the latest row.
        context = parent.getContext();
        // A recycled row skips inflation, and all three views are rewritten below, so a reused row
        // does not keep the previous item's text or icon.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // attachToRoot is false because the ListView attaches the row itself; the parent is
            // passed only so the layout's root parameters resolve against it.
            convertView = inflater.inflate(R.layout.fragment_user_worklist_detailview_listview, parent, false);
        }
        TextView title = convertView.findViewById(R.id.tv_userWorkListDetailTitle);
        TextView value = convertView.findViewById(R.id.tv_userWorkListDetailValue);
        ImageView icon = convertView.findViewById(R.id.tv_userWorkDetailCheck);
        // This throws IndexOutOfBoundsException if the list was cleared but the view was not yet
        // notified and still asks for an old position.
        UserWorkDetailItem listViewItem = getItem(position);
        title.setText(listViewItem.getUserWorkDetailTitle());
        value.setText(listViewItem.getUserWorkDetailValue());
        icon.setImageDrawable(listViewItem.getUserWorkDetailIcon());
        return convertView;
    }
    public void addItem(String userWorkDetailTitle,  String userWorkDetailValue
            , Drawable userWorkDetailIcon){
        UserWorkDetailItem item = new UserWorkDetailItem();
        item.setUserWorkDetailTitle(userWorkDetailTitle);
        item.setUserWorkDetailValue(userWorkDetailValue);
        item.setUserWorkDetailIcon(userWorkDetailIcon);
        mItems.add(item);
    }
}
