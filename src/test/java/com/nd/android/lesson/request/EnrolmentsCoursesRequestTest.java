/*
 * Fetches EnrolmentsCoursesRequest pages of 20 and counts the rows stored for uid 10001. The first
 * page reports 22 courses and stores 20, and fetching page 2 and then page 1 again ends at 22
 * rows, not 42.
 */
package com.nd.android.lesson.request;

import static org.junit.Assert.assertEquals;

import com.activeandroid.query.Select;
import com.nd.android.lesson.LessonServerTest;
import com.nd.android.lesson.model.EnrolmentsCourse;

import org.junit.Test;

/** The enrolled list reads the database, so each synced page must land there once per course. */
public class EnrolmentsCoursesRequestTest extends LessonServerTest {

    private int stored() {
        return new Select().from(EnrolmentsCourse.class).where("uid = ?", 10001).execute().size();
    }

    @Test
    public void pagesAreSavedForTheUserWithoutDuplicates() throws Exception {
        assertEquals(22, new EnrolmentsCoursesRequest(20, 1).execute().getTotalCount());
        assertEquals(20, stored());
        new EnrolmentsCoursesRequest(20, 2).execute();
        new EnrolmentsCoursesRequest(20, 1).execute();
        assertEquals(22, stored());
    }
}
