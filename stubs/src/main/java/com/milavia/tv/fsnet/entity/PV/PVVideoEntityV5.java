// Stand-in for the maker's play-server video definitions entity (fsnet library).
package com.milavia.tv.fsnet.entity.PV;

import java.io.Serializable;
import java.util.List;

public class PVVideoEntityV5 implements Serializable {
    private List<PVVideoEntityDetialInfoV5> mp4;

    public PVVideoEntityV5(List<PVVideoEntityDetialInfoV5> mp4) { this.mp4 = mp4; }

    public List<PVVideoEntityDetialInfoV5> getMp4() { return mp4; }
}
