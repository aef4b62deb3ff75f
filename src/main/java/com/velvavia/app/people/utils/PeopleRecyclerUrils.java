/*
 * Holds a private img string with no accessors, so no code outside the class can read or set it.
 */
package com.velvavia.app.people.utils;

public class PeopleRecyclerUrils {
    private String img;
}
