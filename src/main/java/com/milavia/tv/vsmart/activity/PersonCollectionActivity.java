/*
 * One screen for two lists, chosen by the "type" extra. A value of 2 shows favourites
 * (MY_COLLECTION). Any other value, including the default of 1 when the extra is missing, shows
 * watch history (PERSON_HISTORY). The type picks both the title and the fragment's page type.
 */
package com.milavia.tv.vsmart.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.activity.base.MediaBaseFragmentActivity;
import com.milavia.tv.vsmart.fragment.CommonFragment;

/** Watch history (type 1) or favorites (type 2). */
public class PersonCollectionActivity extends MediaBaseFragmentActivity {

    public static void start(Context context, int type) {
        context.startActivity(new Intent(context, PersonCollectionActivity.class).putExtra("type", type));
    }

    public int getFragmentType() {
        // A launch without the extra defaults to 1 and lands on history.
        return getIntent().getIntExtra("type", 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_host);
        initPlayerView();
        boolean collection = getFragmentType() == 2;
        TopicActivity.initTitleBar(this, getString(collection ? R.string.act_collection : R.string.act_history));
        // Skipped on recreation, where the fragment manager has already restored the page.
        if (savedInstanceState == null) {
            CommonFragment.PageType type = collection ? CommonFragment.PageType.MY_COLLECTION : CommonFragment.PageType.PERSON_HISTORY;
            Bundle bundle = new Bundle();
            bundle.putSerializable("page_type", type);
            getSupportFragmentManager().beginTransaction().add(R.id.act_content, CommonFragment.newInstance(type, bundle)).commit();
        }
    }
}
