package com.sohu.kuaizhan.wrapper.activity;

import android.os.Bundle;

/** The launcher: the web screen, opened on the home page. */
public class MainActivity extends KZWebActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called only after super.onCreate, so the activity is set up before the page loads.
        loadHomePage();
    }
}
