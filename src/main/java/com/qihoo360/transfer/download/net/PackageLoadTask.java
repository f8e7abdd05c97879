/*
 * Runs on the shared executor to fill the loader's static installedPackages. It sets loading,
 * queries installed packages and installed applications, adds a PackageInfo for each application
 * whose name is absent from the package list, then sends message 1001 so LoaderHandler clears
 * loading and notifies listeners.
 */
package com.qihoo360.transfer.download.net;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.qihoo360.transfer.TransferApplication;

import java.util.Iterator;
import java.util.List;

final class PackageLoadTask implements Runnable {

	PackageLoadTask(InstalledPackagesLoader loader) {
		owner = loader;
	}

	@Override
	public final void run() {
		owner.loading = true;
		PackageManager pm = TransferApplication.cachedPackageManager();
		// Without a package manager no message is sent, so loading stays true and later
		// loadPackages calls submit nothing.
		if (null != pm) {
			owner.installedPackages = pm.getInstalledPackages(PackageManager.GET_PERMISSIONS | PackageManager.GET_META_DATA | PackageManager.GET_SIGNATURES | PackageManager.GET_SERVICES);
			List<ApplicationInfo> temp = TransferApplication.cachedPackageManager().getInstalledApplications(PackageManager.GET_PERMISSIONS | PackageManager.GET_META_DATA | PackageManager.GET_SIGNATURES | PackageManager.GET_SERVICES);
			// The merge runs only when both lists are non-empty; the message is sent either way.
			if(temp!=null && temp.size()>0){
				if(owner.installedPackages!=null && owner.installedPackages.size()>0){
					// add applications that are missing from the installed package list
					for(ApplicationInfo a: temp){
						boolean contidition = false;
						// Scans the whole package list for each application without stopping at a
						// match, so work grows with the product of both sizes; entries added here
						// are matched by later applications.
						Iterator<PackageInfo> iterator = owner.installedPackages.iterator();
						while(iterator.hasNext()){
							PackageInfo tempinfo = iterator.next();
							if(tempinfo.packageName.equals(a.packageName)){
								contidition = true;
							}
						}
						if(!contidition){
							PackageInfo pinfo = null;
							try {
								// Flags 0 return no permissions, signatures, metadata or services,
								// unlike entries from getInstalledPackages; a failed lookup skips
								// that application.
								pinfo = TransferApplication.cachedPackageManager().getPackageInfo(a.packageName, 0);
								owner.installedPackages.add(pinfo);
							} catch (Exception e) {
							}
							
						}
					}
				}
			}
			owner.handler.sendEmptyMessage(1001);
		}

	}

	final InstalledPackagesLoader owner;
}
