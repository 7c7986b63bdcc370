/*
 * Lists a contact's set meals in a NoScrollListView, with a button that opens the full set meal
 * list and rows that open the detail page of one meal. Both screens are started with mentorId and
 * mentorName, which only setMemberId assigns, so it has to be called before the user taps; until
 * then both values are null. setData shows the block and refreshes the adapter for a non-empty
 * list, and hides the block for a null or empty one.
 */
package com.fenvonex.calvalio.customer.wigdet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fenvonex.calvalio.customer.data.SetMeal;
import com.fenvonex.calvalio.customer.ui.ImageWrapper;
import com.fenvonex.calvalio.customer.ui.SetMealActivity;
import com.fenvonex.calvalio.customer.ui.SetMealDetailActivity;
import com.fenvonex.calvalio.customer.ui.adapter.ContactDetailSetMealHeaderAdapter;
import com.calvalio.weik.mobile.R;

import java.util.List;

public class ContactDetailSetMealHeader extends LinearLayout implements
		AdapterView.OnItemClickListener {

	private Context context;
	private View view;
	private NoScrollListView mListView;
	private ContactDetailSetMealHeaderAdapter mAdapter;
	private ImageWrapper mImageWrapper;
	private LinearLayout allContainer;
	private Button wholeBtn;
	/**
	 * The button handler reads these fields when it is clicked, so a later setMemberId call still
	 * takes effect.
	 */
	private String mentorId, mentorName;

	public ContactDetailSetMealHeader(Context context) {
		super(context);
		init(context);
	}

	public ContactDetailSetMealHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ContactDetailSetMealHeader(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		mImageWrapper = new ImageWrapper(context);
		view = LayoutInflater.from(context).inflate(
				R.layout.contact_detail_set_meal_header, this);
		allContainer = (LinearLayout) view.findViewById(R.id.container);
		wholeBtn = (Button) view.findViewById(R.id.whole_btn);
		mListView = (NoScrollListView) view.findViewById(R.id.listView);
		mAdapter = new ContactDetailSetMealHeaderAdapter(context);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		wholeBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener uses init's context parameter, which is the same Context stored in
				// the field.
				context.startActivity(SetMealActivity.getIntent(context,
						mentorId, mentorName));
			}
		});
	}

	public void setData(List<SetMeal> list) {
		if (list != null && list.size() > 0) {
			allContainer.setVisibility(View.VISIBLE);
			mAdapter.setData(list);
			mAdapter.notifyDataSetChanged();
		} else {
			allContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * Replaces both values, and nothing checks them for null.
	 */
	public void setMemberId(String memberId, String memberNickname) {
		this.mentorId = memberId;
		this.mentorName = memberNickname;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Any exception from the adapter lookup or from starting the activity is caught and
		// ignored, so a failing tap does nothing.
		try {
			SetMeal setMeal = mAdapter.getItem(position);
			context.startActivity(SetMealDetailActivity.getIntent(context,
					mentorId, mentorName, setMeal.id, setMeal.title, true));
		} catch (Exception e) {
		}
	}
}
