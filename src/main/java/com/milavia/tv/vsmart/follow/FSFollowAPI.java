/*
 * Both requests share one callback built for the topic. On success it ignores the request's own
 * result, asks VMIS whether the topic is followed now, and posts that answer on the default
 * EventBus. On failure it only shows the follow-failed toast, so no event is posted.
 */
package com.milavia.tv.vsmart.follow;

import com.milavia.tv.fsnet.rest.VMIS;
import com.milavia.tv.fsnet.subscriber.FSSubscriber;
import com.milavia.tv.vsmart.FSVPlusApp;
import com.milavia.tv.vsmart.R;
import com.milavia.tv.vsmart.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

/** Follows and unfollows topics through VMIS and posts the new state as a FollowEvent. */
public class FSFollowAPI {
    /**
     * Carries the state VMIS reports after the call, which is not necessarily the direction of the
     * request that was made.
     */
    public static class FollowEvent {
        public String topicId;
        public boolean followed;
    }

    private static final FSFollowAPI sInstance = new FSFollowAPI();

    public static FSFollowAPI instance() {
        return sInstance;
    }

    public void addFollow(String topicId) {
        VMIS.instance().addFollow(topicId, answer(topicId));
    }

    public void removeFollow(String topicId) {
        VMIS.instance().removeFollow(topicId, answer(topicId));
    }

    private FSSubscriber<Boolean> answer(final String topicId) {
        return new FSSubscriber<Boolean>() {
            @Override
            public void onSuccess(Boolean ok) {
                FollowEvent event = new FollowEvent();
                event.topicId = topicId;
                // The Boolean from the request is unused: followed comes from VMIS's record after
                // the call, so subscribers see that record rather than the action attempted.
                event.followed = VMIS.instance().isFollowed(topicId);
                EventBus.getDefault().post(event);
            }

            @Override
            public void onFailed(Throwable e) {
                ToastUtil.show(FSVPlusApp.mFSVPlusApp, R.string.follow_failed);
            }
        };
    }
}
