package com.up91.android.exercise.view.common;

/** The favourites catalog being practised and the user's role, which key its saved progress. */
public final class CollectCatalogState {
    public static int userRole;
    public static int catalogId;

    private CollectCatalogState() {
    }

    public static void update(int userRole, int catalogId) {
        CollectCatalogState.userRole = userRole;
        CollectCatalogState.catalogId = catalogId;
    }
}
