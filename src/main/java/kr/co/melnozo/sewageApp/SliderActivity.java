/*
 * Shows a four-page onboarding pager with a row of dot indicators, then hands off to
 * LoginActivity. onCreate loads the saved user info from preferences and, when its intro-slider
 * flag is off, calls launchLoginScreen right away. The page-change listener redraws the dots and
 * swaps the Skip and Start buttons. The adapter inflates each slide layout and sets the bitmap at
 * the same index in myImageList. Both buttons go through launchLoginScreen, which saves the flag
 * as false, starts the login activity and finishes this one.
 */
package kr.co.melnozo.sewageApp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import kr.co.melnozo.sewageApp.adapter.user.UserInfoItem;
import kr.co.melnozo.sewageApp.utils.ObjectUtils;

public class SliderActivity extends AppCompatActivity {
    /**
     * Set to this activity in onCreate and passed to the ObjectUtils preference helpers.
     */
    private static Context context;

    private ViewPager viewPager;
    private LinearLayout dotsLayout;
    private Button btnSkip;
    private Button btnStart;
    /**
     * Replaced with a new array on every addBottomDots call.
     */
    private TextView[] dots;
    /**
     * Its length sets the page count, the dot count and the last-page check in onPageSelected.
     */
    private int[] layouts;
    private SliderViewPagerAdapter sliderViewPagerAdapter;

    // user info holder..
    private UserInfoItem mItem = null;

    /**
     * Parallel to layouts, because instantiateItem reads myImageList.get(position), so it needs at
     * least as many entries as there are slides, in the same order.
     */
    private ArrayList<Integer> myImageList = new ArrayList<>();

    final String TAG = "melnozo.co.kr";

    /*
	 * 초기 메소드...
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        // set local to global variable..
        context = this;

        // check if user info is null or not...
        if (ObjectUtils.isEmpty(mItem)) {
            mItem = new UserInfoItem();
        }

        // get user info from preference...
        mItem = ObjectUtils.getUserInfoItemPref(context);

        // if intro slider is disabled, go on to the login screen...
        if (! mItem.getIsEnableIntroSlider()) {
            // The saved flag is false, so the slides are skipped. onCreate still runs to its end
            // after this call.
            launchLoginScreen();
        }

        // Making notification bar transparent
        transparentStatusAndNavigation();

		// The window flags above are applied before the layout is inflated.
		setContentView(R.layout.activity_slider);

        viewPager = findViewById(R.id.view_pager);
        dotsLayout = findViewById(R.id.layoutDots);
        btnSkip = findViewById(R.id.btnSkip);
        btnStart = findViewById(R.id.btnStart);
        // Shown only when onPageSelected reaches the last index.
        btnStart.setVisibility(View.GONE); // hide start button as default, will be visible on slide4...

        // layouts of all pages
        layouts = new int[]{
                R.layout.intro_slide1,
                R.layout.intro_slide2,
                R.layout.intro_slide3,
                R.layout.intro_slide4
        };

        // Entry i is drawn on slide i, so this order must match the layouts array.
        myImageList.add(R.mipmap.slider_onboarding_1);
        myImageList.add(R.mipmap.slider_onboarding_2);
        myImageList.add(R.mipmap.slider_onboarding_3);
        myImageList.add(R.mipmap.slider_onboarding_4);

        // Highlights the first dot, which is the page the pager opens on.
        addBottomDots(0);

        // make status bar transparent
        changeStatusBarColor();

        sliderViewPagerAdapter = new SliderViewPagerAdapter();
        viewPager.setAdapter(sliderViewPagerAdapter);
        // Keeps the dots and buttons in step with each page the user selects.
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);

        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skip and Start have the same effect, so leaving at any page also turns the intro
                // off.
                launchLoginScreen();
            }
        });
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchLoginScreen();
            }
        });
	}

    /**
     * Disables the intro slider in the saved user info
     * and launches the login activity..
     */
    private void launchLoginScreen() {
        // Saving false here means the next onCreate skips the slides, whichever button was used.
        mItem.setIsEnableIntroSlider(false);

        ObjectUtils.setUserInfoItemPref(context, mItem);

        // finish removes this activity, so Back from the login screen does not return to the
        // slides.
        startActivity(new Intent(SliderActivity.this, LoginActivity.class));
        finish();
    }

    //  viewpager change listener
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // With four layouts, position 3 shows Start and hides Skip. Positions 0 to 2 show Skip
            // and hide Start.
            addBottomDots(position);
            if (position == layouts.length - 1) {
                // last page. make skip button to start
                btnStart.setVisibility(View.VISIBLE);
                btnSkip.setVisibility(View.GONE);
            } else {
                // still pages are left. make start to skip
                btnStart.setVisibility(View.GONE);
                btnSkip.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
        @Override
        public void onPageScrollStateChanged(int state) {}
    };

    /**
     * Making notification bar transparent
     */
    private void transparentStatusAndNavigation() {
        //make full transparent statusBar
        getWindow().getDecorView().setSystemUiVisibility
                (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // Clears the translucent flags, because a translucent status bar would override the
        // transparent colours set next.
        setWindowFlag(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                            | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                , false);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        getWindow().setNavigationBarColor(Color.TRANSPARENT);
    }

    /**
     * When on is true, the bits are ORed into the window flags, and when false they are cleared
     * with AND NOT. For example, flags 0b0110 with bits 0b0010 and on false gives 0b0100. The
     * changed attributes are then written back with setAttributes.
     */
    private void setWindowFlag(final int bits, boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Rebuilds every dot on each call. Both colour arrays are indexed by currentPage, so
     * array_dot_active and array_dot_inactive need at least layouts.length entries. For
     * currentPage 2, all four dots get colorsInactive[2] and dot 2 then gets colorsActive[2].
     */
    private void addBottomDots(int currentPage) {
        dots = new TextView[layouts.length];

        int[] colorsActive = getResources().getIntArray(R.array.array_dot_active);
        int[] colorsInactive = getResources().getIntArray(R.array.array_dot_inactive);

        // Without this, each page change would append another full row of dots.
        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml(" &middot; "));
            dots[i].setTextSize(40);
            dots[i].setTextColor(colorsInactive[currentPage]);
            dotsLayout.addView(dots[i]);
        }

        // Guards the indexing when there are no pages.
        if (dots.length > 0)
            dots[currentPage].setTextColor(colorsActive[currentPage]);
    }

    /**
     * Returns the current pager index plus the offset i, with no bounds check, so current page 1
     * with i = 1 gives 2.
     */
    private int getItem(int i) {
        return viewPager.getCurrentItem() + i;
    }

    /**
     * Making notification bar transparent
     */
    private void changeStatusBarColor() {
        Window window = getWindow();
        // setStatusBarColor takes effect only when the window draws its own system bar
        // backgrounds.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Builds one page per layout entry and keys each page by its own View.
     */
    public class SliderViewPagerAdapter extends PagerAdapter {
        private LayoutInflater layoutInflater;

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Fetched again for every page.
            layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without attaching, because the view is added to the container explicitly
            // below.
            View view = layoutInflater.inflate(layouts[position], container, false);

            ImageView img = view.findViewById(R.id.imageView);
            // The image is decoded by ObjectUtils with a requested size of 400 by 800, instead of
            // loading the full resource directly.
            Bitmap bitmap = ObjectUtils.decodeSampledBitmapFromResource(getResources(), myImageList.get(position), 400, 800);
            img.setImageBitmap(bitmap);

            container.addView(view);
            // The returned view serves as the page key that isViewFromObject and destroyItem
            // receive.
            return view;
        }

        @Override
        public int getCount() {
            return layouts.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by the view itself, so an identity check is enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            // Removes the same view that instantiateItem added.
            container.removeView(view);
        }
    }
}
