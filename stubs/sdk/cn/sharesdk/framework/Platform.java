/*
 * Stand-in for ShareSDK (third-party sign-in and sharing): a third-party platform. No outside service
 * is reached: asking for the user's info signs in the platform's one stand-in user (a stable id such
 * as "qq_user_1", a name, an empty icon URL) and reports it; sharing reports success. Reports go to
 * the listener on the calling thread before the method returns.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public abstract class Platform {

	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	public static final int SHARE_WEBPAGE = 4;

	/** What is shared. */
	public static class ShareParams {
		private int shareType;
		private String title;
		private String titleUrl;
		private String text;
		private String site;
		private String siteUrl;
		private String url;
		private String imageUrl;

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setSite(String site) {
			this.site = site;
		}

		public void setSiteUrl(String siteUrl) {
			this.siteUrl = siteUrl;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}
	}

	private final String name;
	/** Keys of the user's nickname and icon in the platform's user info. */
	private final String nameKey;
	private final String iconKey;
	private PlatformActionListener listener;
	private boolean ssoDisabled;
	private PlatformDb db;

	protected Platform(String name, String nameKey, String iconKey) {
		this.name = name;
		this.nameKey = nameKey;
		this.iconKey = iconKey;
	}

	public String getName() {
		return name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** true: sign in through the web page instead of the platform's app. */
	public void SSOSetting(boolean disable) {
		// Never read in this stub, unlike ShareSDK, where it picks web or app sign-in.
		ssoDisabled = disable;
	}

	/** The account signed in, or null if none. */
	public PlatformDb getDb() {
		return db;
	}

	/** Signs in if need be and reports the user's info (account null: the signed-in user). */
	public void showUser(String account) {
		// account is ignored here, unlike ShareSDK, which would look up that account.
		if (db == null) {
			db = new PlatformDb(name.toLowerCase() + "_user_1", name + "用户", "");
		}
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put(nameKey, db.getUserName());
		res.put(iconKey, db.getUserIcon());
		if (listener != null) {
			listener.onComplete(this, ACTION_USER_INFOR, res);
		}
	}

	/** Forgets the account signed in. */
	public void removeAccount() {
		db = null;
	}

	public void share(ShareParams params) {
		if (listener != null) {
			listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
		}
	}
}
