/*
 * Settings screen with two controls. A switch is bound to the download-only-under-wifi preference,
 * read at start and written on every toggle. A logout button is shown only when FSUser reports a
 * logged-in user; it logs out and closes the screen.
 */
package com.milavia.tv.vsmart.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CompoundButton;

import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.login.FSUser;

/** Settings: the wifi-only download switch and logout. */
public class PersonSettingActivity extends FragmentActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, PersonSettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_setting);
        TopicActivity.initTitleBar(this, getString(R.string.act_setting));
        CompoundButton wifiOnly = (CompoundButton) findViewById(R.id.act_wifi_only);
        // Seeded before the listener is set, so the initial state is not written back.
        wifiOnly.setChecked(FSPreference.instance().getBoolean(FSPreference.PrefID.PREF_DOWNLOAD_ONLY_UNDER_WIFI));
        wifiOnly.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                FSPreference.instance().putBoolean(FSPreference.PrefID.PREF_DOWNLOAD_ONLY_UNDER_WIFI, checked);
            }
        });
        View logout = findViewById(R.id.act_logout);
        // Visibility is decided once in onCreate, so a login made while this screen stays open
        // does not show the button until the screen is created again.
        logout.setVisibility(FSUser.getInstance().isLogin() ? View.VISIBLE : View.GONE);
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FSUser.getInstance().logout();
                finish();
            }
        });
    }
}
