/*
 * AppCompatActivity base whose TAG field holds the concrete subclass's simple name; onCreate only
 * calls the superclass.
 */
package org.garnodor.cleanexpert.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    protected String TAG = this.getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
