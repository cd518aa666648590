/*
 * Declares FbInt, a public class with no fields or methods.
 */
package org.garnodor.cleanexpert.ui;

public class FbInt {
}
