/*
 * Declares an empty public class with no constants, fields or methods.
 */
package com.zalderen.family.network;

public class ApiConstants {
}
