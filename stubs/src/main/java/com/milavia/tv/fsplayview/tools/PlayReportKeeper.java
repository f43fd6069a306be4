// Stand-in for the maker's player library (fsplayview): the play reporter (the stand-in player reports nothing).
package com.milavia.tv.fsplayview.tools;

public class PlayReportKeeper {
}
