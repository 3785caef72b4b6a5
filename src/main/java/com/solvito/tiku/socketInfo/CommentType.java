package com.solvito.tiku.socketInfo;

public class CommentType {
}
