/*
 * Screen with the auto-download switch above a list page of auto-downloaded videos, inside the
 * shared player host. The switch and the PREF_AUTO_DOWNLOAD preference stay in step both ways. The
 * switch is seeded from the preference, each toggle writes the preference back, and turning the
 * switch on starts an auto-download check at once.
 */
package com.milavia.tv.vsmart.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;

import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.base.MediaBaseFragmentActivity;
import com.milavia.tv.vsmart.autodownload.AutoDownloadCtl;
import com.milavia.tv.vsmart.fragment.CommonFragment;

/** Auto offline: its switch and the auto-downloaded videos (DownLoadFragment). */
public class DownloadActivity extends MediaBaseFragmentActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, DownloadActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        // Must follow setContentView, because initPlayerView looks up the player views in the
        // inflated layout.
        initPlayerView();
        TopicActivity.initTitleBar(this, getString(R.string.act_auto_download));
        CompoundButton auto = (CompoundButton) findViewById(R.id.act_auto_download);
        // The switch is seeded before the listener is attached, so setting its initial state
        // writes nothing back and starts no check.
        auto.setChecked(FSPreference.instance().getBoolean(FSPreference.PrefID.PREF_AUTO_DOWNLOAD));
        auto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean checked) {
                FSPreference.instance().putBoolean(FSPreference.PrefID.PREF_AUTO_DOWNLOAD, checked);
                // Only switching on starts a check; switching off just stores false.
                if (checked) AutoDownloadCtl.getInstance().check();
            }
        });
        // On recreation the fragment manager restores the existing page, so adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("page_type", CommonFragment.PageType.DOWNLOAD_LOST);
            getSupportFragmentManager().beginTransaction().add(R.id.act_content,
                    CommonFragment.newInstance(CommonFragment.PageType.DOWNLOAD_LOST, bundle)).commit();
        }
    }
}
