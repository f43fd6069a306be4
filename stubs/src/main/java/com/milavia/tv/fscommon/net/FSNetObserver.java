// Stand-in for the maker's fscommon library: a listener of FSNetMonitor.
package com.milavia.tv.fscommon.net;

import com.milavia.tv.fscommon.util.FSDevice;

public abstract class FSNetObserver {
    public abstract void notify(NetAction action);

    public static class NetAction {
        private final boolean mAvailable;
        private final FSDevice.Network.Type mType;

        public NetAction(boolean available, FSDevice.Network.Type type) {
            mAvailable = available;
            mType = type;
        }

        public boolean isAvailable() {
            return mAvailable;
        }

        public FSDevice.Network.Type getType() {
            return mType;
        }
    }
}
