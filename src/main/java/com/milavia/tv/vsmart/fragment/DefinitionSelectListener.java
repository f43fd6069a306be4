/*
 * Callback that reports a selection by its position.
 */
package com.milavia.tv.vsmart.fragment;

public interface DefinitionSelectListener {
    void onClick(int position);
}
