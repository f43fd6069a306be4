// Stand-in for the maker's updater library (fupdater): offers an update when the catalog's version is newer.
package com.milavia.tv.fupdater;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.milavia.tv.fscommon.config.FSPreference;
import com.milavia.tv.fsnet.entity.VMIS.VMISVersionEntity;
import com.milavia.tv.fsnet.rest.STAT;
import com.milavia.tv.fsnet.rest.VMIS;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;
import com.milavia.tv.vsmart.R;

public class UpdateManager {
    private static final UpdateManager sInstance = new UpdateManager();
    private FSSubscriber<VMISVersionEntity> mSubscriber;
    private AlertDialog mDialog;

    public static UpdateManager getInstance(Context context) {
        return sInstance;
    }

    static int installedVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public void init(final Activity activity) {
        destroy();
        mSubscriber = new FSSubscriber<VMISVersionEntity>() {
            @Override
            public void onSuccess(VMISVersionEntity latest) {
                if (latest.getVersion_code() > installedVersionCode(activity)) {
                    showDialog(activity, latest);
                }
            }

            @Override
            public void onFailed(Throwable e) {
            }
        };
        VMIS.instance().getLatestVersion(mSubscriber);
    }

    private void showDialog(final Activity activity, VMISVersionEntity latest) {
        mDialog = new AlertDialog.Builder(activity)
                .setTitle(activity.getString(R.string.fs_update_title, latest.getVersion_name()))
                .setMessage(latest.getDesc())
                .setPositiveButton(R.string.fs_update_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + activity.getPackageName())));
                    }
                })
                .setNegativeButton(R.string.fs_update_later, null)
                .show();
    }

    public void resume() {
    }

    public void destroy() {
        if (mSubscriber != null) {
            mSubscriber.unsubscribe();
            mSubscriber = null;
        }
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    public static void reportVersionChange(Context context) {
        int installed = installedVersionCode(context);
        int stored = FSPreference.instance().getInt(FSPreference.PrefID.PREF_APP_VERSION_CODE);
        if (installed != stored) {
            FSPreference.instance().putInt(FSPreference.PrefID.PREF_APP_VERSION_CODE, installed);
            STAT.instance().reportVersionChange(String.valueOf(stored), String.valueOf(installed), context);
        }
    }
}
