/*
 * Feedback screen. On send, the typed text is trimmed; a blank result gets a toast. Otherwise the
 * text is reported through STAT, the user is thanked and the screen closes.
 */
package com.milavia.tv.vsmart.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.milavia.tv.fsnet.rest.STAT;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.utils.ToastUtil;

/** Feedback: a text sent to STAT. */
public class FeedbackActivity extends FragmentActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, FeedbackActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        TopicActivity.initTitleBar(this, getString(R.string.act_feedback));
        final EditText text = (EditText) findViewById(R.id.act_feedback_text);
        findViewById(R.id.act_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String feedback = text.getText().toString().trim();
                // Whitespace-only input trims to empty and is rejected here, so nothing is
                // reported and the screen stays open.
                if (feedback.isEmpty()) {
                    ToastUtil.show(FeedbackActivity.this, R.string.act_feedback_empty);
                    return;
                }
                STAT.instance().reportFeedback(feedback, FeedbackActivity.this);
                // The thanks and finish() follow the report call at once; no result of the report
                // is awaited.
                ToastUtil.show(FeedbackActivity.this, R.string.act_feedback_thanks);
                finish();
            }
        });
    }
}
