// Stand-in for the maker's play-server definition entity (fsnet library).
package com.milavia.tv.fsnet.entity.PV;

import java.io.Serializable;

public class PVVideoEntityDetialInfoV5 implements Serializable {
    private String code, name, url;
    private long filesize;

    public PVVideoEntityDetialInfoV5(String code, String name, long filesize, String url) {
        this.code = code;
        this.name = name;
        this.filesize = filesize;
        this.url = url;
    }

    public String getCode() { return code; }
    public String getName() { return name; }
    public long getFilesize() { return filesize; }
    public String getUrl() { return url; }
}
