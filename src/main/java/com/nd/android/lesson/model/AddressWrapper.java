/*
 * A read-only holder of an address list. There are no setters, so the values are only those the
 * object was built with, and items is null if it was never set.
 */
package com.nd.android.lesson.model;

import java.util.List;

/** The user's delivery addresses (for courses sold with a package). */
public class AddressWrapper {

    private List<Address> items;

    public List<Address> getItems() {
        return items;
    }

    public static class Address {
        private long id;
        private String name;
        private String phone;
        private String address;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getAddress() {
            return address;
        }
    }
}
