package com.fenvonex.calvalio.customer.wigdet;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.data.Contact;
import com.fenvonex.calvalio.customer.ui.ImageWrapper;
import com.calvalio.weik.mobile.R;

/**
 * Top header of a member's card: avatar, nickname, verified badge, sex and age, signature, fans
 * and service counts. A verified member (verifyStatus 1) also gets two tabs: "主页" reports type 1
 * to the listener and "动态" reports type 2, each only when it changes the tab. For any other
 * member the dynamics are the card's only content, so getDynamicState is true from the start.
 */
public class ContactDetailUserInfoHeader extends LinearLayout {

	private Context context;
	private View view;
	private ImageWrapper mImageWrapper;
	private CircleImageView userLogo;
	private TextView nameText, ageText, signText, fansText, serviceText;
	private ImageView vipImage, sexImage;
	private LinearLayout tabContainer;
	private TextView homeTab, dynamicTab;
	private OnContactDetailUserInfoHeaderListener listener;
	/**
	 * True while the dynamics are what the list shows.
	 */
	private boolean dynamicState = true;

	public ContactDetailUserInfoHeader(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		mImageWrapper = new ImageWrapper(context);
		view = LayoutInflater.from(context).inflate(
				R.layout.contact_detail_user_info_header, this);
		userLogo = (CircleImageView) view.findViewById(R.id.user_logo);
		nameText = (TextView) view.findViewById(R.id.person_name);
		vipImage = (ImageView) view.findViewById(R.id.person_vip);
		sexImage = (ImageView) view.findViewById(R.id.person_sex);
		ageText = (TextView) view.findViewById(R.id.person_age);
		signText = (TextView) view.findViewById(R.id.person_sign);
		fansText = (TextView) view.findViewById(R.id.fans_count);
		serviceText = (TextView) view.findViewById(R.id.service_count);
		tabContainer = (LinearLayout) view.findViewById(R.id.tab_container);
		homeTab = (TextView) view.findViewById(R.id.home_tab);
		dynamicTab = (TextView) view.findViewById(R.id.dynamic_tab);

		homeTab.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dynamicState) {
					dynamicState = false;
					showTabs();
					if (listener != null) {
						listener.onContactDetailUserInfoHeader(1);
					}
				}
			}
		});
		dynamicTab.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!dynamicState) {
					dynamicState = true;
					showTabs();
					if (listener != null) {
						listener.onContactDetailUserInfoHeader(2);
					}
				}
			}
		});
	}

	/**
	 * Fills the header from the contact. A verified member starts on the "主页" tab, whose headers
	 * the activity adds itself, so no type is reported here.
	 */
	public void setData(Contact contact) {
		if (contact == null) {
			return;
		}
		String logo = !TextUtils.isEmpty(contact.logoUrl) ? contact.logoUrl
				: contact.memberLogo;
		if (TextUtils.isEmpty(logo)) {
			userLogo.setImageResource(R.drawable.ic_avatar);
		} else {
			mImageWrapper.displayImage(logo, userLogo,
					mImageWrapper.getDefaultPersonLogo(context), null);
		}
		nameText.setText(contact.nickName);
		// sex 0 is male, any other value female, as in the contact list rows.
		sexImage.setImageResource(contact.sex == 0 ? R.drawable.dynamic_detail_man_tag
				: R.drawable.dynamic_detail_woman_tag);
		ageText.setText(contact.age > 0 ? contact.age + "岁" : "");
		if (TextUtils.isEmpty(contact.personsign)) {
			signText.setVisibility(View.GONE);
		} else {
			signText.setVisibility(View.VISIBLE);
			signText.setText(contact.personsign);
		}
		setFansCount(contact.fansCount);
		if (contact.verifyStatus == 1) {
			vipImage.setVisibility(View.VISIBLE);
			serviceText.setVisibility(View.VISIBLE);
			serviceText.setText("服务" + contact.servicePeopleNum + "人");
			tabContainer.setVisibility(View.VISIBLE);
			dynamicState = false;
		} else {
			vipImage.setVisibility(View.GONE);
			serviceText.setVisibility(View.GONE);
			tabContainer.setVisibility(View.GONE);
			dynamicState = true;
		}
		showTabs();
	}

	/**
	 * For example, 12 shows "粉丝 12".
	 */
	public void setFansCount(int fansCount) {
		fansText.setText("粉丝 " + fansCount);
	}

	/**
	 * True while the "动态" tab is chosen, and always for a member who is not verified.
	 */
	public boolean getDynamicState() {
		return dynamicState;
	}

	private void showTabs() {
		int selected = context.getResources().getColor(R.color.red);
		homeTab.setTextColor(dynamicState ? Color.GRAY : selected);
		dynamicTab.setTextColor(dynamicState ? selected : Color.GRAY);
	}

	public void setOnContactDetailUserInfoHeaderListener(
			OnContactDetailUserInfoHeaderListener listener) {
		this.listener = listener;
	}

	/**
	 * type 1: the "主页" tab was chosen; type 2: the "动态" tab was chosen.
	 */
	public interface OnContactDetailUserInfoHeaderListener {
		void onContactDetailUserInfoHeader(int type);
	}
}
