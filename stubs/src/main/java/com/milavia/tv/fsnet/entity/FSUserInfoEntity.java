// Stand-in for the maker's signed-in user entity (fsnet library).
package com.milavia.tv.fsnet.entity;

import java.io.Serializable;

public class FSUserInfoEntity implements Serializable {
    private String user_id, nickName, user_icon;

    public FSUserInfoEntity(String nickName) {
        this(nickName, null);
    }

    public FSUserInfoEntity(String nickName, String userIcon) {
        this.nickName = nickName;
        this.user_icon = userIcon;
        this.user_id = "u" + Integer.toHexString(nickName.hashCode());
    }

    public String getUser_id() { return user_id; }
    public String getNickName() { return nickName; }
    public String getUser_icon() { return user_icon; }
    public String getRealIcon() { return user_icon; }
}
