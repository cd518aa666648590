/*
 * Declares a subclass of BaseActivity that adds nothing to it.
 */
package org.garnodor.cleanexpert.ui;

public class BaseTheme extends BaseActivity {
}
