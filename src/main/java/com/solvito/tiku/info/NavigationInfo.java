/*
 * An empty class with no fields or methods, so it carries no data.
 */
package com.solvito.tiku.info;

public class NavigationInfo {

}
