/*
 * Wraps two remote calls. One pages through the user's enrolled courses and unwraps the response
 * object into its item list. The other fetches the recommended ids for a course as a long array.
 */
package com.nd.android.lesson.access;

import com.nd.android.lesson.model.EnrolmentsCourse;
import com.nd.android.lesson.model.EnrolmentsCourses;
import com.nd.android.lesson.service.api.AppClient;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * 用户报名的课程
 * 
 *
 */
public class EnrolmentsCourseApi {
	
	/**
	 * 获取用户报名的课程
	 */
	public static Observable<List<EnrolmentsCourse>> getEnrolmentsCourses(int uid, int pageIndex, int pageSize) {
		// The response wrapper is converted by the Func1 below, so subscribers receive the list
		// from getItems instead of the EnrolmentsCourses object.
		return AppClient.INSTANCE.getRxApi().getEnrolmentsCourses(pageIndex, pageSize).map(new Func1<EnrolmentsCourses, List<EnrolmentsCourse>>() {
			@Override
			public List<EnrolmentsCourse> call(EnrolmentsCourses courses) {
				return toCourses(courses);
			}
			
			/**标记推荐课程*/
			private List<EnrolmentsCourse> toCourses(EnrolmentsCourses courses){
				List<EnrolmentsCourse> items = courses.getItems();
				List<Integer> recommendCourses = null;
				if (null != recommendCourses && recommendCourses.size() > 0) {
					for (EnrolmentsCourse enrolmentsCourse : items) {
						if (recommendCourses.contains( enrolmentsCourse.getCourseId() )) {
							// 设置为推荐课程
							enrolmentsCourse.setRecommend(true);
						}
					}
				}
				return items;	
			}
		});
	}

	/**
	 * 获取推荐课程id
	 */
	public static Observable<long[]> getIds(int courseId) {
		 // Passes the course id straight to the API's getRecommendIds and returns that stream as
		 // is.
		 return AppClient.INSTANCE.getApi().getRecommendIds(courseId);
	}
}
