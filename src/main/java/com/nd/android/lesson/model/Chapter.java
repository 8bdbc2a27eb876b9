/*
 * Forms a tree in which each chapter may hold sub-chapters and lesson resources. The buy page
 * reads prices and flags and toggles checked. getFeeCollectChapterList looks only at direct
 * children, while convertPlatform walks the whole tree.
 */
package com.nd.android.lesson.model;

import java.io.Serializable;
import java.util.List;

/** A chapter of a course as sold on the buy page; the whole-course option is a Chapter with isAll set. */
public class Chapter implements Serializable {

    private long catalogId;
    private String title;
    private int price;
    /**
     * An int flag returned as is; this class does not interpret its values.
     */
    private int hasBuy;
    /**
     * checked, isAll and favorable are also written by the client through their setters, not only
     * read.
     */
    private boolean checked;
    private boolean isAll;
    private boolean favorable;
    private int originalPrice;
    private boolean firstChapter;
    private boolean allowPreview;
    private List<Chapter> chapters;
    private List<LessonResource> lessonResources;

    public long getCatalogId() {
        return catalogId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getHasBuy() {
        return hasBuy;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setIsChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isAll() {
        return isAll;
    }

    public void setIsAll(boolean isAll) {
        this.isAll = isAll;
    }

    public boolean isFavorable() {
        return favorable;
    }

    public void setFavorable(boolean favorable) {
        this.favorable = favorable;
    }

    public int getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(int originalPrice) {
        this.originalPrice = originalPrice;
    }

    public boolean isFirstChapter() {
        return firstChapter;
    }

    public void setFirstChapter(boolean firstChapter) {
        this.firstChapter = firstChapter;
    }

    public boolean isAllowPreview() {
        return allowPreview;
    }

    public List<Chapter> getChapters() {
        return chapters;
    }

    public List<LessonResource> getLessonResources() {
        return lessonResources;
    }

    /** The sub-chapters that are sold (a price above 0), the ones the buy page offers. */
    public List<Chapter> getFeeCollectChapterList() {
        List<Chapter> fee = new java.util.ArrayList<>();
        if (chapters != null) {
            for (Chapter chapter : chapters) {
                // A price of 0 or less is left out, so children priced 0, 30 and 50 yield the 30
                // and 50 ones. A null chapter list gives an empty list.
                if (chapter.getPrice() > 0) {
                    fee.add(chapter);
                }
            }
        }
        return fee;
    }

    /** The study platform's form of this chapter and all below it; its extra data holds this chapter. */
    public com.nd.hy.android.platform.course.view.model.PlatformCatalog convertPlatform() {
        com.nd.hy.android.platform.course.view.model.PlatformCatalog catalog =
                new com.nd.hy.android.platform.course.view.model.PlatformCatalog();
        // The platform id is the text form of catalogId; for example, 12 becomes "12".
        catalog.setId(String.valueOf(catalogId));
        catalog.setTitle(title);
        // The chapter itself travels along under the key "Chapter", so code that holds the
        // platform catalog can get back to it.
        catalog.getExData().put(Chapter.class.getSimpleName(), this);
        if (chapters != null) {
            for (Chapter chapter : chapters) {
                // Recursion converts the whole subtree, so each nested chapter also carries itself
                // in its extra data.
                catalog.getChildren().add(chapter.convertPlatform());
            }
        }
        if (lessonResources != null) {
            for (int i = 0; i < lessonResources.size(); i++) {
                // Each resource receives its index in the list, so the order of lessonResources is
                // passed on.
                catalog.getResources().add(lessonResources.get(i).convertToPlatform(i));
            }
        }
        return catalog;
    }
}
