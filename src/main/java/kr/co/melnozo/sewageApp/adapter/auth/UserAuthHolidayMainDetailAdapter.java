/*
 * Draws holiday summary rows. Each item holds three totals and twelve numbered slot counts, all as
 * strings. addItem builds an item from fifteen arguments in a fixed order and appends it, and
 * getView binds one item to a recycled or newly inflated row. The totals are shown as given. Each
 * slot shows its count on the text_holiday drawable, or nothing on a transparent background when
 * its value is "-". Every slot value must be non-null, because getView calls equals on each one.
 */
package kr.co.melnozo.sewageApp.adapter.auth;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.melnozo.sewageApp.R;

public class UserAuthHolidayMainDetailAdapter extends BaseAdapter {
    /**
     * Items in display order; position indexes into this list directly.
     */
    private final ArrayList<UserAuthHolidayMainDetailItem> mItems = new ArrayList<>();

    /**
     * Set from the parent on each getView and used to inflate rows and load the slot drawable.
     */
    private Context context;



    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public UserAuthHolidayMainDetailItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row IDs are simply positions.
        return position;
    }

    /**
     * Binds one row. Every widget is looked up and every value reset on each call, so a recycled
     * row keeps nothing from its previous item.
     */
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View rowView;
        context = parent.getContext();


        // A row is inflated only when no recycled view is supplied.
        if (convertView == null)
        {
            LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = layoutInflater.inflate(R.layout.fragment_auth_holiday_main_listview, parent, false);
        }
        else {
            rowView = convertView;
        }

        // Fifteen lookups per bind, one for each value the item holds.
        TextView totalHolidayCntTextView = rowView.findViewById(R.id.txtTotalHolidayCnt);
        TextView usedHolidayCntTextView = rowView.findViewById(R.id.txtUsedHolidayCnt);
        TextView availHolidayCntTextView = rowView.findViewById(R.id.txtAvailHolidayCnt);
        TextView holidayCntTextView1 = rowView.findViewById(R.id.txtHolidayCnt1);
        TextView holidayCntTextView2 = rowView.findViewById(R.id.txtHolidayCnt2);
        TextView holidayCntTextView3 = rowView.findViewById(R.id.txtHolidayCnt3);
        TextView holidayCntTextView4 = rowView.findViewById(R.id.txtHolidayCnt4);
        TextView holidayCntTextView5 = rowView.findViewById(R.id.txtHolidayCnt5);
        TextView holidayCntTextView6 = rowView.findViewById(R.id.txtHolidayCnt6);
        TextView holidayCntTextView7 = rowView.findViewById(R.id.txtHolidayCnt7);
        TextView holidayCntTextView8 = rowView.findViewById(R.id.txtHolidayCnt8);
        TextView holidayCntTextView9 = rowView.findViewById(R.id.txtHolidayCnt9);
        TextView holidayCntTextView10 = rowView.findViewById(R.id.txtHolidayCnt10);
        TextView holidayCntTextView11 = rowView.findViewById(R.id.txtHolidayCnt11);
        TextView holidayCntTextView12 = rowView.findViewById(R.id.txtHolidayCnt12);

        // position must lie between 0 and getCount() - 1, as it goes straight to ArrayList.get.
        UserAuthHolidayMainDetailItem userAuthHolidayMainDetailItem = getItem(position);

        /* Main Title */
        totalHolidayCntTextView.setText(userAuthHolidayMainDetailItem.getTotalHolidayCnt());
        // The totals are shown exactly as stored; nothing is computed from them here.
        usedHolidayCntTextView.setText(userAuthHolidayMainDetailItem.getUsedHolidayCnt());
        availHolidayCntTextView.setText(userAuthHolidayMainDetailItem.getAvailHolidayCnt());

        /* Holiday */

        /* 01 */
        if (userAuthHolidayMainDetailItem.getHolidayCnt1().equals("-")) {
            // "-" marks an empty slot, so the text is cleared and the background made transparent.
            // Both are set in each branch because the view may be recycled: a slot that showed a
            // count for one item must lose its drawable for the next. For example, "-" gives a
            // blank cell, while "3" shows 3 on the text_holiday background.
            holidayCntTextView1.setText("");
            holidayCntTextView1.setBackgroundColor(Color.TRANSPARENT);

        } else {
            holidayCntTextView1.setText(userAuthHolidayMainDetailItem.getHolidayCnt1());
            // The drawable is loaded from the context's resources on every bind rather than
            // cached.
            holidayCntTextView1.setBackground(context.getResources().getDrawable(R.drawable.text_holiday));
        }
        /* 02 */
        if (userAuthHolidayMainDetailItem.getHolidayCnt2().equals("-")) {
            // Slots 2 to 12 repeat the rule of slot 1, each reading its own getter and writing its
            // own TextView. A change to the rule has to be made in all twelve blocks.
            holidayCntTextView2.setText("");
            holidayCntTextView2.setBackgroundColor(Color.TRANSPARENT);
        } else {
            holidayCntTextView2.setText(userAuthHolidayMainDetailItem.getHolidayCnt2());
            holidayCntTextView2.setBackground(context.getResources().getDrawable(R.drawable.text_holiday));
        }
        /* 03 */
        if (userAuthHolidayMainDetailItem.getHolidayCnt3().equals("-")) {
            holidayCntTextView3.setText("");
            holidayCntTextView3.setBackgroundColor(Color.TRANSPARENT);
        } else {
            holidayCntTextView3.setText(userAuthHolidayMainDetailItem.getHolidayCnt3());
            holidayCntTextView3.setBackground(context.getResources().getDrawable(R.drawable.text_holiday));
        }
        /* 04 */
        if (userAuthHolidayMainDetailItem.getHolidayCnt4().equals("-")) {
            holidayCntTextView4.setText("");
            holidayCntTextView4.setBackgroundColor(Color.TRANSPARENT);
        } else {
            holidayCntTextView4.setText(userAuthHolidayMainDetailItem.getHolidayCnt4());
            holidayCntTextView4.setBackground(context.getResources().getDrawable(R.drawable.text_holiday));
        }
        /* 05 */
        if (userAuthHolidayMainDetailItem.getHolidayCnt5().equals("-")) {
            holidayCntTextView5.setText("");
            holidayCntTextView5.setBackgroundColor(Color.TRANSPARENT);
        } else {
            holidayCntTextView5.setText(userAuthHolidayMainDetailItem.getHolidayCnt5());
            holidayCntTextView5.setBackground(context.getResources().getDrawable(R.drawable.text_holiday));
        }
        /* 06 */
        if (userAuthHolidayMainDetailItem.getHolidayCnt6().equals("-")) {
            holidayCntTextView6.setText("");
            holidayCntTextView6.setBackgroundColor(Color.TRANSPARENT);
        } else {
            holidayCntTextView6.setText(userAuthHolidayMainDetailItem.getHolidayCnt6());
            holidayCntTextView6.setBackground(context.getResources().getDrawable(R.drawable.text_holiday));
        }
        /* 07 */
        if (userAuthHolidayMainDetailItem.getHolidayCnt7().equals("-")) {
            holidayCntTextView7.setText("");
            holidayCntTextView7.setBackgroundColor(Color.TRANSPARENT);
        } else {
            holidayCntTextView7.setText(userAuthHolidayMainDetailItem.getHolidayCnt7());
            holidayCntTextView7.setBackground(context.getResources().getDrawable(R.drawable.text_holiday));
        }
        /* 08 */
        if (userAuthHolidayMainDetailItem.getHolidayCnt8().equals("-")) {
            holidayCntTextView8.setText("");
            holidayCntTextView8.setBackgroundColor(Color.TRANSPARENT);
        } else {
            holidayCntTextView8.setText(userAuthHolidayMainDetailItem.getHolidayCnt8());
            holidayCntTextView8.setBackground(context.getResources().getDrawable(R.drawable.text_holiday));
        }
        /* 09 */
        if (userAuthHolidayMainDetailItem.getHolidayCnt9().equals("-")) {
            holidayCntTextView9.setText("");
            holidayCntTextView9.setBackgroundColor(Color.TRANSPARENT);
        } else {
            holidayCntTextView9.setText(userAuthHolidayMainDetailItem.getHolidayCnt9());
            holidayCntTextView9.setBackground(context.getResources().getDrawable(R.drawable.text_holiday));
        }
        /* 10 */
        if (userAuthHolidayMainDetailItem.getHolidayCnt10().equals("-")) {
            holidayCntTextView10.setText("");
            holidayCntTextView10.setBackgroundColor(Color.TRANSPARENT);
        } else {
            holidayCntTextView10.setText(userAuthHolidayMainDetailItem.getHolidayCnt10());
            holidayCntTextView10.setBackground(context.getResources().getDrawable(R.drawable.text_holiday));
        }
        /* 11 */
        if (userAuthHolidayMainDetailItem.getHolidayCnt11().equals("-")) {
            holidayCntTextView11.setText("");
            holidayCntTextView11.setBackgroundColor(Color.TRANSPARENT);
        } else {
            holidayCntTextView11.setText(userAuthHolidayMainDetailItem.getHolidayCnt11());
            holidayCntTextView11.setBackground(context.getResources().getDrawable(R.drawable.text_holiday));
        }
        /* 12 */
        if (userAuthHolidayMainDetailItem.getHolidayCnt12().equals("-")) {
            // Slot 12 is the last block; the row is then fully bound.
            holidayCntTextView12.setText("");
            holidayCntTextView12.setBackgroundColor(Color.TRANSPARENT);
        } else {
            holidayCntTextView12.setText(userAuthHolidayMainDetailItem.getHolidayCnt12());
            holidayCntTextView12.setBackground(context.getResources().getDrawable(R.drawable.text_holiday));
        }

        // When a view was reused, this is the same object that came in as convertView.
        return rowView;
    }

    /**
     * Arguments map in order to total, used and available, then slots 1 to 12. All are strings and
     * nothing checks their content, so swapping two arguments swaps what the row shows.
     */
    public void addItem(String totalHolidayCnt, String usedHolidayCnt, String availHolidayCnt,
                        String holidayCnt1,  String holidayCnt2,  String holidayCnt3,
                        String holidayCnt4,  String holidayCnt5,  String holidayCnt6,
                        String holidayCnt7,  String holidayCnt8,  String holidayCnt9,
                        String holidayCnt10, String holidayCnt11, String holidayCnt12) {
        UserAuthHolidayMainDetailItem item = new UserAuthHolidayMainDetailItem();

        item.setTotalHolidayCnt(totalHolidayCnt);
        item.setUsedHolidayCnt(usedHolidayCnt);
        item.setAvailHolidayCnt(availHolidayCnt);
        item.setHolidayCnt1(holidayCnt1);
        item.setHolidayCnt2(holidayCnt2);
        item.setHolidayCnt3(holidayCnt3);
        item.setHolidayCnt4(holidayCnt4);
        item.setHolidayCnt5(holidayCnt5);
        item.setHolidayCnt6(holidayCnt6);
        item.setHolidayCnt7(holidayCnt7);
        item.setHolidayCnt8(holidayCnt8);
        item.setHolidayCnt9(holidayCnt9);
        item.setHolidayCnt10(holidayCnt10);
        item.setHolidayCnt11(holidayCnt11);
        item.setHolidayCnt12(holidayCnt12);

        // Appends to the end; the list shows the new item once it is redrawn.
        mItems.add(item);
    }

    /**
     * Removes every item, so getCount returns 0 afterwards.
     */
    public void clearItem() {
        mItems.clear();
    }
}
