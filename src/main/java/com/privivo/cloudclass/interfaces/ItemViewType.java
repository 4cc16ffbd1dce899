/*
 * Parcelable items that each report an integer view type.
 */
package com.privivo.cloudclass.interfaces;

import android.os.Parcelable;

public interface ItemViewType extends Parcelable {
    int getItemType();
}
