package com.sysalio.connected.util.ui;

import android.app.Activity;

/**
 * Base class of the app's phone screens.
 */
public class BaseActivity extends Activity {
}
