/*
 * Callback for catalog loading: a new catalog on success, or the exception on failure.
 */
package com.nd.hy.android.platform.course.view.expand.listener;

import com.nd.hy.android.platform.course.view.model.PlatformCatalog;

public interface CatalogListener {

    void onCatalogUpdate(PlatformCatalog catalog);

    void onCatalogError(Exception e);
}
