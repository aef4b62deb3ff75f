/*
 * Declares an empty class in the app's widget package, with no members.
 */
package com.velvavia.app.widget;

public class CircleImageView {

}
