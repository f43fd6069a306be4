// Stand-in for the maker's fscommon library: tells its observers of every connectivity broadcast.
package com.milavia.tv.fscommon.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.milavia.tv.fscommon.util.FSDevice;

import java.util.ArrayList;
import java.util.List;

public class FSNetMonitor {
    private static final FSNetMonitor sInstance = new FSNetMonitor();
    private final List<FSNetObserver> mObservers = new ArrayList<>();

    public static FSNetMonitor getInstance() {
        return sInstance;
    }

    public void start(Context context) {
        // A new application starts afresh: observers of an earlier one are dropped.
        mObservers.clear();
        context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                FSNetObserver.NetAction action = new FSNetObserver.NetAction(
                        FSDevice.Network.isAvailable(c), FSDevice.Network.getType(c));
                for (FSNetObserver o : new ArrayList<>(mObservers)) {
                    o.notify(action);
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void addObserver(FSNetObserver observer) {
        mObservers.add(observer);
    }

    public void delObserver(FSNetObserver observer) {
        mObservers.remove(observer);
    }
}
