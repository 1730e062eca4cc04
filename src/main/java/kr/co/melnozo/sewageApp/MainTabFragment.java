package kr.co.melnozo.sewageApp;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * The commute card home: two tabs, the time card (clock-in/out, overtime, night shift) and this
 * week's attendance record. The tab pages are child fragments, so they live and die with this one.
 */
public class MainTabFragment extends Fragment implements MenuActivity.OnBackPressedListener {

    final String TAG = "melnozo.co.kr";

    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * This is the home screen, so back asks whether to close the app.
     */
    @Override
    public void onBack() {
        Log.e(TAG, "onBack()");
        ((MenuActivity) requireActivity()).showExitDialog();
    }

    /**
     * Registers again on every attach, because the fragment shown before this one may have
     * cleared the listener.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        Log.e(TAG, "onAttach()");
        ((MenuActivity) context).setOnBackPressedListener(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_tab, container, false);

        tabLayout = view.findViewById(R.id.tabLayout);
        viewPager = view.findViewById(R.id.pager);

        // Only the current page is resumed, so each tab reloads when it is selected.
        viewPager.setAdapter(new MainTabPagerAdapter(getChildFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);

        return view;
    }

    private class MainTabPagerAdapter extends FragmentPagerAdapter {

        MainTabPagerAdapter(FragmentManager fm) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return new TimecardRecordFragment(); // 출퇴근 기록
            } else {
                return new AttendanceRecordFragment(); // 근태 현황
            }
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(position == 0 ? R.string.menuactivity_str1 : R.string.menuactivity_str2);
        }
    }
}
