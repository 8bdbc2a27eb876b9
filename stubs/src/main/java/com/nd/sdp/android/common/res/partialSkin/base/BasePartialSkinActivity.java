/* Stand-in for the maker's partial-skin (theming) framework's activity base: the skin engine is not rebuilt. */
package com.nd.sdp.android.common.res.partialSkin.base;

import android.support.v4.app.FragmentActivity;

public abstract class BasePartialSkinActivity extends FragmentActivity {
}
