/*
 * Declares an empty public class with no fields, methods or behavior.
 */
package com.os360.dotstub.appoperation;

public class AppAssistiverHelper {

}
