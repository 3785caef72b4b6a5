package com.solvito.newer.tiku.group_book.bean;

public class Group {
}
