package com.fennolor.util.lbs;

import android.os.Bundle;

/**
 * The activity lifecycle calls that the map layer is handed.
 */
public interface CustomActivityLifeCircleCallback {
	void onCreate(Bundle savedInstanceState);

	void onStart();

	void onResume();

	void onPause();

	void onStop();

	void onDestroy();

	void onSaveInstanceState(Bundle outState);

	void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
