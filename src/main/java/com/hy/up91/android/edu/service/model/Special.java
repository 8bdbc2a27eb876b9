/*
 * A special that serves as both a Jackson response item and an ActiveAndroid row. packageId and
 * title are columns in the EduSpecial table, while childNodes is neither stored in the table nor
 * mapped to JSON.
 */
package com.hy.up91.android.edu.service.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/** A special (a group of courses with its own package); kept locally. */
@Table(name = "EduSpecial")
@JsonIgnoreProperties(ignoreUnknown = true)
public class Special extends Model {

    @Column
    private int packageId;
    @Column
    private String title;
    private List<Course> childNodes;

    public int getPackageId() {
        return packageId;
    }

    public String getTitle() {
        return title;
    }

    @JsonIgnore
    public List<Course> getChildNodes() {
        return childNodes;
    }

    @JsonIgnore
    public void setChildNodes(List<Course> childNodes) {
        this.childNodes = childNodes;
    }
}
