/*
 * Carries app update data: version code, log, update flag, MD5 and download URL, nested under
 * list.
 */
package com.welrozo.joggers.running.dal.model;

public class AppVersionModel {

	public class AppVersion {
		public String updateVersionCode;
		public String update_log;
		public String update;
		public String md5Hash;
		public String apkUrl;
	}
	public AppVersion list;

}
