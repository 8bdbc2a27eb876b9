package com.nd.android.lesson.model;

import java.util.List;

/** One page of the user's consumption records and the count of all of them. */
public class ConsumptionDetails {

    private List<Record> items;
    private int totalCount;

    public List<Record> getItems() {
        return items;
    }

    public int getTotalCount() {
        return totalCount;
    }

    /** A payment (negative amount) or a top-up, in cents. */
    public static class Record {
        private String title;
        private int amount;
        private String createTime;

        public String getTitle() {
            return title;
        }

        public int getAmount() {
            return amount;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
