// Stand-in for the maker's player library (fsplayview): the player's screen modes.
package com.milavia.tv.fsplayview.control;

public class BaseViewControl {
    public enum ScreenMode {SMALL, FULL}
}
