/*
 * Holds the two-level catalog filter for notes: a first-level list, plus a map from a string key
 * to lists of child items. The class and its items are Serializable, so the whole tree can be
 * placed in a Bundle or Intent. The map is declared as HashMap, which is Serializable, rather than
 * as the Map interface.
 */
package com.hy.up91.android.edu.service.model.note;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/** The catalogs notes can be filtered by: the first level, and each one's children by its name. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CatalogName implements Serializable {

    private List<CatalogNameItem> firstCatalogNameList;
    /**
     * Looked up by string key; a key that is not in the map returns null from get, so callers must
     * handle a missing child list.
     */
    private HashMap<String, List<CatalogNameItem>> secondCatalogNameMap;

    public List<CatalogNameItem> getFirstCatalogNameList() {
        return firstCatalogNameList;
    }

    public void setFirstCatalogNameList(List<CatalogNameItem> firstCatalogNameList) {
        this.firstCatalogNameList = firstCatalogNameList;
    }

    public HashMap<String, List<CatalogNameItem>> getSecondCatalogNameMap() {
        return secondCatalogNameMap;
    }

    public void setSecondCatalogNameMap(HashMap<String, List<CatalogNameItem>> secondCatalogNameMap) {
        this.secondCatalogNameMap = secondCatalogNameMap;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CatalogNameItem implements Serializable {
        private int catalogId;
        private String catalogName;

        public int getCatalogId() {
            return catalogId;
        }

        public void setCatalogId(int catalogId) {
            this.catalogId = catalogId;
        }

        public String getCatalogName() {
            return catalogName;
        }

        public void setCatalogName(String catalogName) {
            this.catalogName = catalogName;
        }
    }
}
