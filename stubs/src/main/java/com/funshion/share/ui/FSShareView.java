// Stand-in for the maker's share library (com.funshion.share): where a share view is placed.
package com.funshion.share.ui;

public class FSShareView {
    public enum ShareViewPlaceType {MEDIA_INNER}
}
