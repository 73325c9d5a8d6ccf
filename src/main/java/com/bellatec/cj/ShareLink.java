/*
 * Empty Activity subclass; it declares nothing beyond what Activity provides.
 */
package com.bellatec.cj;

import android.app.Activity;

public class ShareLink  extends Activity {
}
