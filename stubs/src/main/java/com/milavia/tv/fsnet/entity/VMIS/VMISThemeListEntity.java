// Stand-in for the maker's content-server theme list entity (fsnet library).
package com.milavia.tv.fsnet.entity.VMIS;

import java.io.Serializable;
import java.util.List;

public class VMISThemeListEntity implements Serializable {
    private List<VMISThemeEntity> themes;

    public VMISThemeListEntity(List<VMISThemeEntity> themes) { this.themes = themes; }

    public List<VMISThemeEntity> getThemes() { return themes; }
}
