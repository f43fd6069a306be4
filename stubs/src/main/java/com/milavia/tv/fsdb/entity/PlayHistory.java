// Stand-in for the maker's play-history row (fsdb library): the same fields as a collected-video row.
package com.milavia.tv.fsdb.entity;

public class PlayHistory extends MyCollection {
}
