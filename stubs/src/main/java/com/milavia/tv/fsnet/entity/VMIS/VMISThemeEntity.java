// Stand-in for the maker's content-server theme (channel tab) entity (fsnet library).
package com.milavia.tv.fsnet.entity.VMIS;

import java.io.Serializable;

public class VMISThemeEntity implements Serializable {
    private String id, name, template;

    public String getId() { return id; }
    public String getName() { return name; }
    public String getTemplate() { return template; }
}
