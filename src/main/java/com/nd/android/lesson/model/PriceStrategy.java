package com.nd.android.lesson.model;

import java.io.Serializable;

/** How a course is sold: saleType 1 whole course only, 2 by chapter only, else both; prices in cents. */
public class PriceStrategy implements Serializable {

    private int saleType;
    private int salePrice;
    private int originalPrice;
    private int minPrice;
    private int maxPrice;
    private boolean hasPackage;

    public int getSaleType() {
        return saleType;
    }

    public int getSalePrice() {
        return salePrice;
    }

    public int getOriginalPrice() {
        return originalPrice;
    }

    public int getMinPrice() {
        return minPrice;
    }

    public int getMaxPrice() {
        return maxPrice;
    }

    public boolean isHasPackage() {
        return hasPackage;
    }
}
