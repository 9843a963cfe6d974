/*
 * Click listener that takes a tap and does nothing.
 */
package com.fenlatix.smartcampus.activity;

import android.view.View;

class NoActionClickListener implements View.OnClickListener {
	@Override
	public void onClick(View view) {
	}
}
