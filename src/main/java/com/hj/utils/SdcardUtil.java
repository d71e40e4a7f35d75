/*
 * Declares an empty utility class with no fields or methods.
 */
package com.hj.utils;

public class SdcardUtil {

}
