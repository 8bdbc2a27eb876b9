/*
 * Plain data holder for the notes filter, kept in an ObjectCache and removed by CacheHelper under
 * a key built from course and user ids. Unknown JSON properties are ignored when it is read back,
 * so extra stored fields do not stop it loading. Unset int fields stay 0 and unset strings stay
 * null.
 */
package com.hy.up91.android.edu.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/** The notes filter the user chose: note type and catalog, with the names shown for them. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MyNoteSelectionCondition {

    /**
     * The chosen catalog; firstCatalogName and secondCatalogName hold the labels shown for it.
     */
    private int catalogId;
    private int noteType;
    private String noteTypeName;
    private String firstCatalogName;
    private String secondCatalogName;

    public int getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(int catalogId) {
        this.catalogId = catalogId;
    }

    public int getNoteType() {
        return noteType;
    }

    public void setNoteType(int noteType) {
        this.noteType = noteType;
    }

    public String getNoteTypeName() {
        return noteTypeName;
    }

    public void setNoteTypeName(String noteTypeName) {
        this.noteTypeName = noteTypeName;
    }

    public String getFirstCatalogName() {
        return firstCatalogName;
    }

    public void setFirstCatalogName(String firstCatalogName) {
        this.firstCatalogName = firstCatalogName;
    }

    public String getSecondCatalogName() {
        return secondCatalogName;
    }

    public void setSecondCatalogName(String secondCatalogName) {
        this.secondCatalogName = secondCatalogName;
    }
}
