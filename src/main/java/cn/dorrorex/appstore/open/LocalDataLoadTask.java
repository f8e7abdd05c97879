package cn.dorrorex.appstore.open;

import android.os.AsyncTask;

/**
 * The task to load the local data.
 */
final class LocalDataLoadTask extends AsyncTask<Void, Void, Void> {
	/**
	 * Reads the current singleton and requires init to have set localAppData.
	 */
	@Override
    protected final Void doInBackground(Void... voids) {
		SDKManager.getInstance().localAppData.initInstalledPackages();
		return null;
	}
}
