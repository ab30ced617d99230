/*
 * Callback contract that reports which page position became selected.
 */
package com.ixvevel.np.shared.webstory.detail

interface PageSelectListener {
    fun onItemSelected(position: Int)
}
