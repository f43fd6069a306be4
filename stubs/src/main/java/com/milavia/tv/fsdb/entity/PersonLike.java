// Stand-in for the maker's liked-video row (fsdb library).
package com.milavia.tv.fsdb.entity;

public class PersonLike {
    private String id;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
}
