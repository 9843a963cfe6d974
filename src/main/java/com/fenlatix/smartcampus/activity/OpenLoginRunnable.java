/*
 * Posted by the splash screen; it opens LoginActivity and then finishes the splash activity, so
 * Back does not lead to it.
 */
package com.fenlatix.smartcampus.activity;

import android.content.Intent;

class OpenLoginRunnable implements Runnable {
				final RunLoadingActivity activity;

				OpenLoginRunnable(RunLoadingActivity activity) {
					this.activity = activity;
				}

				@Override
				public void run() {
					Intent mainIntent = new Intent(activity, LoginActivity.class);
					activity.startActivity(mainIntent);
					activity.finish();
				}
			}
