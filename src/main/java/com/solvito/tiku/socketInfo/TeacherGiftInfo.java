package com.solvito.tiku.socketInfo;

public class TeacherGiftInfo {
}
