/*
 * The callback an index adapter uses to report the tapped item's position.
 */
package com.JalteTix.bk1design;

/**
 * Told which item of an index was tapped.
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
