/*
 * Sign-in screen. A trimmed, non-empty nickname is sent to VMIS login. On success the returned
 * user info goes to FSUser and the screen closes. On failure a toast is shown and the screen stays
 * open for another try.
 */
package com.milavia.tv.vsmart.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.milavia.tv.fsnet.entity.FSUserInfoEntity;
import com.milavia.tv.fsnet.rest.VMIS;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.login.FSUser;
import com.milavia.tv.vsmart.utils.ToastUtil;

/** Sign-in with a nickname through the sign-in stand-in. */
public class LoginActivity extends FragmentActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        TopicActivity.initTitleBar(this, getString(R.string.act_login));
        final EditText name = (EditText) findViewById(R.id.act_nickname);
        findViewById(R.id.act_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nickname = name.getText().toString().trim();
                // Blank or whitespace-only nicknames never reach the network call.
                if (nickname.isEmpty()) {
                    ToastUtil.show(LoginActivity.this, R.string.act_nickname_empty);
                    return;
                }
                // Each tap starts a new login request with its own callback; the callback refers
                // back to this activity for finish() and toasts.
                VMIS.instance().login(nickname, new FSSubscriber<FSUserInfoEntity>() {
                    @Override
                    public void onSuccess(FSUserInfoEntity userInfo) {
                        // FSUser holds the signed-in state that other screens read, such as
                        // PersonSettingActivity's logout visibility. It is stored before the
                        // screen closes.
                        FSUser.getInstance().login(userInfo);
                        finish();
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        // The typed nickname stays in the field, so the user can retry with the
                        // same button.
                        ToastUtil.show(LoginActivity.this, R.string.act_login_failed);
                    }
                });
            }
        });
    }
}
