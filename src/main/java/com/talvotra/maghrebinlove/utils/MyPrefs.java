/*
 * An empty class that declares no fields or methods.
 */
package com.talvotra.maghrebinlove.utils;

public class MyPrefs {
}
