package com.qihoopay.insdk.activity;

import android.app.Activity;

/**
 * Stand-in for the 360 game SDK's activity, which shows its sign-in and pay pages: here it shows nothing.
 */
public class ContainerActivity extends Activity {
}
