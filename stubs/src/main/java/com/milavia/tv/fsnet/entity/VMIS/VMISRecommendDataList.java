// Stand-in for the maker's content-server recommend answer entity (fsnet library).
package com.milavia.tv.fsnet.entity.VMIS;

import java.io.Serializable;
import java.util.List;

public class VMISRecommendDataList implements Serializable {
    private List<VMISRecommendListEntity> blocks;

    public VMISRecommendDataList(List<VMISRecommendListEntity> blocks) { this.blocks = blocks; }

    public List<VMISRecommendListEntity> getBlocks() { return blocks; }
}
