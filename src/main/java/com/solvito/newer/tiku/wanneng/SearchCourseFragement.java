package com.solvito.newer.tiku.wanneng;

/**
 * The course page of WanNengSearchActivity: the VIP course search (searchVIP) that
 * SearchVIPFragement holds, under the name the activity pages it by.
 */
public class SearchCourseFragement extends SearchVIPFragement {
}
