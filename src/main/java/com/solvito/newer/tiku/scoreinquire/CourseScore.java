package com.solvito.newer.tiku.scoreinquire;

public class CourseScore {
}
