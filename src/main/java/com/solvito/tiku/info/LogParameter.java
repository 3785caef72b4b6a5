/*
 * Pairs an int ProfilerType with a question id kept as a string.
 */
package com.solvito.tiku.info;

public class LogParameter {
	public int ProfilerType;
	public String QuestionId;
}
