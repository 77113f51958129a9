/*
 * Declares an empty class with no fields or methods.
 */
package com.u2u.utils;

public class PayUtils {
}
