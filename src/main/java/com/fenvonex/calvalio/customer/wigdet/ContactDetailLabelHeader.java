/*
 * Builds the contact detail header: rating stars, an evaluation count, an optional link to the
 * recommendation reason, and at most three label chips taken after sorting. labels keeps the
 * caller's order and is what the dialog receives, while sortlabels is a sorted copy used only for
 * the header chips. Tapping add_comment or any header chip opens the dialog with every label, and
 * a chip picked there reaches OnLabelClickListener with its index in the unsorted list. The dialog
 * is created once in init and reused for every show.
 */
package com.fenvonex.calvalio.customer.wigdet;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenvonex.calvalio.customer.config.DeviceConfig;
import com.fenvonex.calvalio.customer.data.Contact;
import com.fenvonex.calvalio.customer.data.Label;
import com.fenvonex.calvalio.customer.ui.ImageWrapper;
import com.fenvonex.calvalio.customer.ui.WebViewNewActivity;
import com.evrira.util.ViewUtils;
import com.calvalio.weik.mobile.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ContactDetailLabelHeader extends LinearLayout implements
		ContactDetailLabelDialog.OnContactDetailLabelDialogListener {

	private Context context;
	private View view;
	/**
	 * setData fills both lists by copying from its argument, so later changes to the caller's list
	 * do not reach them.
	 */
	private List<Label> labels = new ArrayList<Label>();
	private List<Label> sortlabels = new ArrayList<Label>();
	private LinearLayout linearLayout, allContainer, recommendContainer;
	private LinearLayout labelContainer;
	private ContactDetailLabelDialog detailLabelDialog;
	private ImageWrapper mImageWrapper;

	private RatingBar ratingBar;
	private TextView commentCount, recommendText;
	private TextView addComment;
	private Contact mContact;
	private OnLabelClickListener listener;

	public ContactDetailLabelHeader(Context context) {
		super(context);
		init(context);
	}

	public ContactDetailLabelHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ContactDetailLabelHeader(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		view = LayoutInflater.from(context).inflate(
				R.layout.contact_detail_label_header, this);
		mImageWrapper = new ImageWrapper(context);
		allContainer = (LinearLayout) this.findViewById(R.id.container);
		addComment = (TextView) view.findViewById(R.id.add_comment);
		labelContainer = (LinearLayout) view.findViewById(R.id.label_container);
		ratingBar = (RatingBar) findViewById(R.id.ratingBar);
		commentCount = (TextView) findViewById(R.id.comment_count_text);
		recommendContainer = (LinearLayout) findViewById(R.id.recommend_container);
		recommendText = (TextView) findViewById(R.id.recommend_text);
		// Its views exist only after its first show, which is why every click handler calls show
		// before setData.
		detailLabelDialog = new ContactDetailLabelDialog(context);
		detailLabelDialog.setOnContactDetailLabelDialogListener(this);

		addComment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (labels != null) {
					detailLabelDialog.show();
					detailLabelDialog.setData(labels);
				}
			}
		});
		recommendContainer.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mContact != null ) {
					// The URL is the web_url string resource, then a fixed page path, then the
					// contact's memberId as a query parameter.
					context.startActivity(WebViewNewActivity.getIntent(
							context,
							context.getApplicationContext().getResources()
									.getString(R.string.web_url)
									+ "/app/recommend_reason.html?memberId="
									+ mContact.memberId, "推荐理由", false));
				}
			}
		});
	}

	/**
	 * contact must be non-null, because its fields are read without checks.
	 */
	public void setUserInfo(Contact contact) {
		this.mContact = contact;
		commentCount.setText("（" + String.valueOf(contact.evaluateNum) + "次评价）");
		// A star count of zero still sets the bar to one star, not zero.
		if (contact.starNum == 0) {
			ratingBar.setNumStars(1);
		} else {
			ratingBar.setVisibility(View.VISIBLE);
			ratingBar.setNumStars(contact.starNum);
		}
		// A null or empty reason hides the recommendation row.
		if (TextUtils.isEmpty(contact.recommendReason)) {
			recommendContainer.setVisibility(View.GONE);
		} else {
			recommendContainer.setVisibility(View.VISIBLE);
			recommendText.setText(contact.recommendReason);
		}
	}

	/**
	 * list must be non-null because addAll is called on it directly. sort also shows or hides
	 * allContainer, which is the same view that the R.id.container lookup below toggles.
	 */
	public void setData(List<Label> list) {
		labels.clear();
		labels.addAll(list);
		sortlabels.clear();
		sortlabels.addAll(list);
		sort(sortlabels);
		// Only the first three sorted labels are shown in the header
		List<Label> topLabels = new ArrayList<Label>();
		// Example: five sorted labels give a header with the first three, and two labels give
		// both.
		if (sortlabels.size() > 3) {
			for (int i = 0; i < 3; i++) {
				topLabels.add(sortlabels.get(i));
			}
		} else {
			topLabels.addAll(sortlabels);
		}
		labelContainer.removeAllViews();
		linearLayout = new LinearLayout(context);
		if (topLabels != null && topLabels.size() > 0) {
			view.findViewById(R.id.container).setVisibility(View.VISIBLE);
			for (int i = 0; i < topLabels.size(); i++) {
				View view = LayoutInflater.from(context).inflate(
						R.layout.contact_detail_label_header_item, null);
				LinearLayout itemContainer1, itemContainer;
				TextView name, count;
				View line;

				itemContainer1 = (LinearLayout) view
						.findViewById(R.id.item_container1);
				itemContainer = (LinearLayout) view
						.findViewById(R.id.item_container);
				name = (TextView) view.findViewById(R.id.name);
				count = (TextView) view.findViewById(R.id.count);
				line = view.findViewById(R.id.view);
				name.setText(topLabels.get(i).labelName);
				count.setText(String.valueOf(topLabels.get(i).labelCount));
				itemContainer
						.setBackgroundResource(R.drawable.contact_detail_label_header_item_normal);
				line.setBackgroundResource(R.drawable.contact_detail_label_header_item_line_normal);
				name.setTextColor(context.getResources()
						.getColor(R.color.red));
				count.setTextColor(context.getResources()
						.getColor(R.color.red));
				// Start a new row when the item no longer fits in the current one
				int width = ViewUtils.getViewWidth(itemContainer1);
				// Uses the same row wrapping as the dialog, but against this view's wider budget.
				// A chip joins the current row when its width is at most the space left.
				if (width <= surplusWidth(linearLayout)) {
					linearLayout.addView(view);
				} else {
					labelContainer.addView(linearLayout);
					linearLayout = new LinearLayout(context);
					linearLayout.addView(view);
				}
				// Inside the loop, only an overflow adds a row to the container, so the final row
				// is added here.
				if (i == topLabels.size() - 1) {
					labelContainer.addView(linearLayout);
				}
				itemContainer.setTag(i);
				itemContainer.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (labels != null) {
							detailLabelDialog.show();
							detailLabelDialog.setData(labels);
						}
					}
				});
			}
		} else {
			view.findViewById(R.id.container).setVisibility(View.GONE);
		}
		// An open dialog is refreshed so it shows the new labels.
		if (detailLabelDialog != null && detailLabelDialog.isShowing()) {
			detailLabelDialog.setData(labels);
		}
	}

	/**
	 * Only margin_left is subtracted here. With mWidth 1080 and margin_left 30, the budget is
	 * 1020, wider than the dialog's.
	 */
	private int getLabelContainerWidth() {
		int width = DeviceConfig.mWidth
				- context.getResources().getDimensionPixelOffset(
						R.dimen.margin_left)
				* 2;
		return width;
	}

	private int surplusWidth(LinearLayout linearLayout) {
		int width = 0;
		for (int i = 0; i < linearLayout.getChildCount(); i++) {
			width += ViewUtils.getViewWidth(linearLayout.getChildAt(i));
		}
		return getLabelContainerWidth() - width;
	}

	public void setOnLabelClickListener(OnLabelClickListener listener) {
		this.listener = listener;
	}

	public interface OnLabelClickListener {
		void onLabelClickListener(int position);
	}

	/**
	 * The order comes from Label.compareTo, and Collections.sort keeps equal labels in their
	 * original order.
	 */
	private static final Comparator<Label> COMPARATOR = new Comparator<Label>() {

		@Override
		public int compare(Label object1, Label object2) {
			return object1.compareTo(object2);
		}
	};

	private void compare(List<Label> list) {
		Collections.sort(list, COMPARATOR);
	}

	/**
	 * Sorts the list in place; a null or empty list hides allContainer and sorts nothing.
	 */
	public void sort(List<Label> list) {
		if (list != null && list.size() > 0) {
			allContainer.setVisibility(View.VISIBLE);
			compare(list);
		} else {
			allContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * position is the index in the full labels list, as tagged by the dialog, not an index among
	 * the three header chips.
	 */
	@Override
	public void onContactDetailLabelDialogListener(int position) {
		if (listener != null) {
			listener.onLabelClickListener(position);
		}
	}
}
