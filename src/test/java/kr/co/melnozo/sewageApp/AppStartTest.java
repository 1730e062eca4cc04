package kr.co.melnozo.sewageApp;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/** The app's start: IntroActivity (the launcher) → SliderActivity → LoginActivity. Also the README's start command. */
public class AppStartTest extends AppTestBase {

    @Test
    public void unknownDeviceGoesThroughTheSliderToAnEmptyLogin() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        Intent slider = awaitStarted(intro, SliderActivity.class);
        System.out.println("start: IntroActivity -> SliderActivity");

        SliderActivity sliderActivity = Robolectric.buildActivity(SliderActivity.class, slider).setup().get();
        ((ViewPager) sliderActivity.findViewById(R.id.view_pager)).setCurrentItem(3);
        assertEquals(View.VISIBLE, sliderActivity.findViewById(R.id.btnStart).getVisibility());
        sliderActivity.findViewById(R.id.btnStart).performClick();
        Intent login = awaitStarted(sliderActivity, LoginActivity.class);
        System.out.println("start: SliderActivity -> LoginActivity");

        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        assertEquals("", ((EditText) loginActivity.findViewById(R.id.editUserID)).getText().toString());
        assertEquals("", ((EditText) loginActivity.findViewById(R.id.editUserPasswd)).getText().toString());
    }
}
