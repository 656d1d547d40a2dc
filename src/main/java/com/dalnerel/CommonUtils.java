/*
 * Declares a public class with no fields or methods.
 */
package com.dalnerel;

public class CommonUtils {
}
