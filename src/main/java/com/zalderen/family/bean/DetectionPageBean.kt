/*
 * Declares an empty class with no fields, constructor parameters or members.
 */
package com.zalderen.family.bean

class DetectionPageBean
