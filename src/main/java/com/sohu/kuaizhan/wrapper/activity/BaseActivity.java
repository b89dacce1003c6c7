/*
 * A plain Activity subclass that other screens can extend; it adds nothing.
 */
package com.sohu.kuaizhan.wrapper.activity;

import android.app.Activity;

public class BaseActivity extends Activity {
}
