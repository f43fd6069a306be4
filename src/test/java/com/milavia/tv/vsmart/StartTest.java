/*
 * Starts the main activity through AppTestSupport and checks that the main navigation tab comes up
 * selected. It checks the refresh drawable, the refresh label and the selected text color.
 */
package com.milavia.tv.vsmart;

import android.widget.ImageView;
import android.widget.TextView;

import com.milavia.tv.vsmart.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startsWithTheMainTabSelected() {
        MainActivity activity = AppTestSupport.startMain();
        ImageView main = (ImageView) activity.findViewById(R.id.navi_bar_main);
        TextView label = (TextView) activity.findViewById(R.id.home_main);
        // Robolectric records the resource id a drawable was loaded from, which lets the test
        // compare the shown image by id.
        assertEquals(R.drawable.navi_bar_main_refresh, shadowOf(main.getDrawable()).getCreatedFromResId());
        assertEquals(activity.getString(R.string.home_refresh_text), label.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.nav_text_select), label.getCurrentTextColor());
    }
}
