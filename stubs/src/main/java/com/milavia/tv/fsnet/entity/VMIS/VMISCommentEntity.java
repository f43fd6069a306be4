// Stand-in for the maker's content-server comment entity (fsnet library).
package com.milavia.tv.fsnet.entity.VMIS;

import java.io.Serializable;

public class VMISCommentEntity implements Serializable {
    private String user, content;

    public String getUser() { return user; }
    public String getContent() { return content; }
}
