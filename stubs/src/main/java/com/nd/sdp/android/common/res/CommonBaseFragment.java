/* Stand-in for the maker's common-resource framework's fragment base. */
package com.nd.sdp.android.common.res;

import android.support.v4.app.Fragment;

public class CommonBaseFragment extends Fragment {
}
