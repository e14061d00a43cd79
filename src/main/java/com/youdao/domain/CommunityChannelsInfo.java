/*
 * Serializable holder for one channel entry: the strings title, bg_img and scheme, plus an
 * optional ChannelExtend that carries four gear-related URLs. Each getter returns, and each setter
 * stores, the same reference it was given.
 */
package com.youdao.domain;

import java.io.Serializable;

public class CommunityChannelsInfo implements Serializable {
	
	private String title;
	private String bg_img;
	private String scheme;
	/**
	 * This stays null unless setExtend is called, so callers must check it before reading any of
	 * the URLs.
	 */
	private ChannelExtend extend;

	
    public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}

	public String getBg_img() {
		return bg_img;
	}

	public void setBg_img(String bg_img) {
		this.bg_img = bg_img;
	}

	public String getScheme() {
		return scheme;
	}
	public void setScheme(String scheme) {
		this.scheme = scheme;
	}

	public ChannelExtend getExtend() {
		return extend;
	}

	public void setExtend(ChannelExtend extend) {
		this.extend = extend;
	}

	/**
	 * A non-static inner class, so every ChannelExtend is bound to an enclosing
	 * CommunityChannelsInfo and can only be constructed through one. Serializing it also writes
	 * that enclosing object.
	 */
	public class ChannelExtend implements Serializable{

		private String gear_detail_url;
		private String gear_home_url;
		private String gear_compare_url;
		private String gear_set_url;

		public String getGear_home_url() {
			return gear_home_url;
		}

		public void setGear_home_url(String gear_home_url) {
			this.gear_home_url = gear_home_url;
		}

		public String getGear_compare_url() {
			return gear_compare_url;
		}

		public void setGear_compare_url(String gear_compare_url) {
			this.gear_compare_url = gear_compare_url;
		}

		public String getGear_detail_url() {
			return gear_detail_url;
		}

		public void setGear_detail_url(String gear_detail_url) {
			this.gear_detail_url = gear_detail_url;
		}

		public String getGear_set_url() {
			return gear_set_url;
		}

		public void setGear_set_url(String gear_set_url) {
			this.gear_set_url = gear_set_url;
		}
	}
}
