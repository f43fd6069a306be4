/*
 * Renders a list of definitions as tappable text items and passes each tap's position to a
 * DefinitionSelectListener. A tap does not change the selection here, so the listener's owner has
 * to call setDefinitionSelect. That method marks one child selected, which the definition_text
 * color state list can style.
 */
package com.milavia.tv.vsmart.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavia.tv.fsnet.entity.PV.PVVideoEntityDetialInfoV5;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.fragment.DefinitionSelectListener;

import java.util.List;

/** One control per definition; the selected one is highlighted, a tap reports its position. */
public class DefinitionLinearLayout extends LinearLayout {

    private DefinitionSelectListener mListener;

    public DefinitionLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefinitionListener(DefinitionSelectListener listener) {
        mListener = listener;
    }

    public void setDefintionData(List<PVVideoEntityDetialInfoV5> definitions) {
        // Clearing first makes repeated calls replace the items instead of appending to them. It
        // also keeps each child index equal to its list index, which setDefinitionSelect relies
        // on.
        removeAllViews();
        for (int i = 0; i < definitions.size(); i++) {
            // The final copy of i lets the anonymous click listener report this item's own
            // position.
            final int position = i;
            TextView item = new TextView(getContext());
            item.setText(definitions.get(i).getName());
            item.setPadding(0, 0, 48, 0);
            item.setTextColor(getResources().getColorStateList(R.color.definition_text));
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) mListener.onClick(position);
                }
            });
            addView(item);
        }
    }

    public void setDefinitionSelect(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // A position outside 0..count-1, such as -1, leaves every item unselected.
            getChildAt(i).setSelected(i == position);
        }
    }
}
