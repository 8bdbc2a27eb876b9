/*
 * A serializable bundle of the sale data for one course. It holds ids, title, cover URL, chapters,
 * price strategy and the sale flags. Callers fill it through setters and read it back, and
 * getTotalChapterPrice is the only value derived here.
 */
package com.nd.android.lesson.model;

import java.io.Serializable;
import java.util.List;

/** What the buy page and the pay dialog need to sell a course or some of its chapters. */
public class CoursePayInfo implements Serializable {

    private long courseId;
    private String courseTitle;
    private String courseUrl;
    private long currentBuyId;
    /**
     * This list can include a whole-course entry, marked by isAll, alongside the real chapters.
     */
    private List<Chapter> chapters;
    private PriceStrategy priceStrategy;
    private boolean auditionCourse;
    private int type;
    private String buyChapterIds;
    private int productType;
    private boolean hasPackage;
    private boolean openBank;

    public long getCourseId() {
        return courseId;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public String getCourseUrl() {
        return courseUrl;
    }

    public void setCourseUrl(String courseUrl) {
        this.courseUrl = courseUrl;
    }

    public long getCurrentBuyId() {
        return currentBuyId;
    }

    public void setCurrentBuyId(long currentBuyId) {
        this.currentBuyId = currentBuyId;
    }

    public List<Chapter> getChapters() {
        return chapters;
    }

    public void setChapters(List<Chapter> chapters) {
        this.chapters = chapters;
    }

    public PriceStrategy getPriceStrategy() {
        return priceStrategy;
    }

    public void setPriceStrategy(PriceStrategy priceStrategy) {
        this.priceStrategy = priceStrategy;
    }

    /** The sum of the prices of the real chapters (the whole-course option left out). */
    public int getTotalChapterPrice() {
        // Example: chapters priced 100 and 200 plus an isAll entry priced 250 give 300, because
        // the whole-course entry is skipped.
        int total = 0;
        // A null chapter list gives 0 instead of an exception.
        if (chapters != null) {
            for (Chapter chapter : chapters) {
                if (!chapter.isAll()) {
                    // Plain int addition: a sum above Integer.MAX_VALUE wraps around to a negative
                    // number without any error.
                    total += chapter.getPrice();
                }
            }
        }
        return total;
    }

    public boolean isAuditionCourse() {
        return auditionCourse;
    }

    public void setAuditionCourse(boolean auditionCourse) {
        this.auditionCourse = auditionCourse;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getBuyChapterIds() {
        return buyChapterIds;
    }

    public void setBuyChapterIds(String buyChapterIds) {
        this.buyChapterIds = buyChapterIds;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public boolean isHasPackage() {
        return hasPackage;
    }

    public void setHasPackage(boolean hasPackage) {
        this.hasPackage = hasPackage;
    }

    public boolean isOpenBank() {
        return openBank;
    }

    public void setOpenBank(boolean openBank) {
        this.openBank = openBank;
    }
}
