package com.solvito.tiku.json;

public class PapersReportParser {
}
