package com.brinetec.thirdpartylogin;

/**
 * The profile of a user signed in through a third-party platform (QQ, WeChat, Weibo).
 */
public class UserInfo {

	public static enum Gender {
		BOY, GIRL
	}

	private String userIcon;
	private String userName;
	private Gender userGender;
	private String userNote;

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserGender(Gender userGender) {
		this.userGender = userGender;
	}

	/** The platform's user id. */
	public void setUserNote(String userNote) {
		this.userNote = userNote;
	}
}
