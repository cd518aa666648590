package org.garnodor.cleanexpert.ui.view;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Settings kept in the app's default shared preferences.
 */
public class Constant {

    /**
     * Key of the name() of the OrderType that folder listings are sorted by.
     */
    public static final String ORDER_TYPE = "order_type";

    private static Constant instance;

    private Constant() {
    }

    public static Constant getInstance(Context context) {
        if (instance == null) {
            instance = new Constant();
        }
        return instance;
    }

    /**
     * NAME when no order type is stored.
     */
    public OrderType getOrderType(Context context) {
        return OrderType.valueOf(PreferenceManager.getDefaultSharedPreferences(context)
                .getString(ORDER_TYPE, OrderType.NAME.name()));
    }
}
