/*
 * My-downloads screen with two tabs, downloaded and downloading. Each tab is a CommonFragment page
 * in the same container; switching tabs shows one page and hides the other instead of replacing
 * it. An edit toggle, visible only on the downloaded tab, puts the downloaded page into edit mode.
 * Moving to the downloading tab first turns edit mode off. Both start overloads ignore their
 * second argument.
 */
package com.milavia.tv.vsmart.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.base.MediaBaseFragmentActivity;
import com.milavia.tv.vsmart.fragment.CommonFragment;
import com.milavia.tv.vsmart.fragment.PersonDownloadedFragment;

/** My downloads: the downloaded and downloading pages under two tabs, and the downloaded page's edit mode. */
public class PersonDownloadActivity extends MediaBaseFragmentActivity implements View.OnClickListener {
    /**
     * Both pages are added once and kept; the tags "downloaded" and "downloading" let them be
     * found again after recreation.
     */
    private Fragment mDownloaded, mDownloading;
    private TextView mTabDownloaded, mTabDownloading, mEdit;
    /**
     * Whether the downloaded page is editing; shown by the edit button's text. Not saved, so it
     * starts false on each create.
     */
    private boolean mEditMode;

    public static void start(Context context, CommonFragment.FragmentType type) {
        context.startActivity(new Intent(context, PersonDownloadActivity.class));
    }

    public static void start(Context context, String from) {
        context.startActivity(new Intent(context, PersonDownloadActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_download);
        initPlayerView();
        TopicActivity.initTitleBar(this, getString(R.string.act_my_download));
        mTabDownloaded = (TextView) findViewById(R.id.act_tab_downloaded);
        mTabDownloading = (TextView) findViewById(R.id.act_tab_downloading);
        mEdit = (TextView) findViewById(R.id.act_edit);
        mTabDownloaded.setOnClickListener(this);
        mTabDownloading.setOnClickListener(this);
        mEdit.setOnClickListener(this);
        FragmentManager fm = getSupportFragmentManager();
        mDownloaded = fm.findFragmentByTag("downloaded");
        mDownloading = fm.findFragmentByTag("downloading");
        // Only when no tagged page exists are both created. commitNow adds them at once, so the
        // show/hide transaction issued from onClick below acts on fragments that are already
        // added.
        if (mDownloaded == null) {
            mDownloaded = page(CommonFragment.PageType.MY_DOWNLOADED);
            mDownloading = page(CommonFragment.PageType.MY_DOWNLOADING);
            fm.beginTransaction().add(R.id.act_content, mDownloaded, "downloaded")
                    .add(R.id.act_content, mDownloading, "downloading").commitNow();
        }
        // Always opens on the downloaded tab, also after recreation.
        onClick(mTabDownloaded);
    }

    private static Fragment page(CommonFragment.PageType type) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("page_type", type);
        return CommonFragment.newInstance(type, bundle);
    }

    @Override
    public void onClick(View v) {
        if (v == mEdit) {
            // CommonFragment.newInstance must return a PersonDownloadedFragment for MY_DOWNLOADED,
            // or the cast below throws.
            mEditMode = !mEditMode;
            mEdit.setText(mEditMode ? R.string.act_edit_done : R.string.act_edit);
            ((PersonDownloadedFragment) mDownloaded).setEditMode(mEditMode);
            return;
        }
        boolean downloaded = v == mTabDownloaded;
        // Moving to the downloading tab while editing re-enters onClick with mEdit to switch edit
        // mode off first, so the hidden page is not left editing. Tapping the downloaded tab
        // leaves edit mode as it is.
        if (!downloaded && mEditMode) onClick(mEdit);
        mTabDownloaded.setSelected(downloaded);
        mTabDownloading.setSelected(!downloaded);
        // The edit button exists only for the downloaded tab.
        mEdit.setVisibility(downloaded ? View.VISIBLE : View.GONE);
        getSupportFragmentManager().beginTransaction().show(downloaded ? mDownloaded : mDownloading)
                .hide(downloaded ? mDownloading : mDownloaded).commit();
    }
}
