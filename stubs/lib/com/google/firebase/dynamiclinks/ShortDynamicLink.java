/*
 * Stand-in for Firebase Dynamic Links' ShortDynamicLink (its link server can't be had here).
 */
package com.google.firebase.dynamiclinks;

import android.net.Uri;

public interface ShortDynamicLink {

    Uri getShortLink();
}
