// Stand-in for the maker's ad library (fsad): the ad places.
package com.milavia.tv.fsad.net.entity;

public enum FSAdSpot {
    APE_TIP
}
