package com.fenlatix.smartcampus.activity;

import android.content.Intent;

class RunLoadingActivity$1 implements Runnable {
				final RunLoadingActivity activity;

				RunLoadingActivity$1(RunLoadingActivity activity) {
					this.activity = activity;
				}

				@Override
				public void run() {
					Intent mainIntent = new Intent(activity, LoginActivity.class);
					activity.startActivity(mainIntent);
					// Finishing removes the splash, so Back from login does not return to it.
					activity.finish();
				}
			}
