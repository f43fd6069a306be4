// Stand-in for the maker's content-server app version entity (fsnet library).
package com.milavia.tv.fsnet.entity.VMIS;

import java.io.Serializable;

public class VMISVersionEntity implements Serializable {
    private int version_code;
    private String version_name, desc;

    public int getVersion_code() { return version_code; }
    public String getVersion_name() { return version_name; }
    public String getDesc() { return desc; }
}
