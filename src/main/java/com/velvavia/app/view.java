/*
 * Declares an empty public class with no fields or methods.
 */
package com.velvavia.app;

public class view {
}
