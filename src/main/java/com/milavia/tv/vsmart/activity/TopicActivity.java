/*
 * List page for a topic or channel. All intent extras pass unchanged to the fragment as its
 * arguments: "page_type" picks the CommonFragment page and "video_entity" supplies the title. Also
 * holds the title-bar helper that the other screens in this package call after setContentView.
 */
package com.milavia.tv.vsmart.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.milavia.tv.fsnet.entity.VMIS.VMISVideoInfo;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.base.MediaBaseFragmentActivity;
import com.milavia.tv.vsmart.fragment.CommonFragment;

/** A topic's (or channel's) list page: the bundle's page type over its "video_entity". */
public class TopicActivity extends MediaBaseFragmentActivity {

    /**
     * The type argument is ignored; the bundle must carry "page_type" and may carry
     * "video_entity".
     */
    public static void start(Bundle bundle, Context context, CommonFragment.FragmentType type) {
        context.startActivity(new Intent(context, TopicActivity.class).putExtras(bundle));
    }

    /** Shared by this package's screens: the title bar's text and its back control. */
    static void initTitleBar(final Activity activity, CharSequence title) {
        ((TextView) activity.findViewById(R.id.act_title)).setText(title);
        // Needs a layout with act_title and act_back, and must run after setContentView or the
        // lookups find nothing.
        activity.findViewById(R.id.act_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        initPlayerView();
        // The whole extras bundle is reused below as the fragment's arguments.
        Bundle bundle = getIntent().getExtras();
        VMISVideoInfo entity = (VMISVideoInfo) bundle.getSerializable("video_entity");
        // A missing entity gives an empty title instead of failing.
        initTitleBar(this, entity == null ? "" : entity.getTopic_name());
        // Recreation keeps the restored fragment, so the page is added only on first create.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.act_content, CommonFragment.newInstance(
                    (CommonFragment.PageType) bundle.getSerializable("page_type"), bundle)).commit();
        }
    }
}
