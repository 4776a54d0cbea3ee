/*
 * Shows a dialog where the user switches three feed channels on or off: news, articles and friend
 * activity. onResume loads each flag from rat into its checkbox and keeps a copy. One listener
 * shared by the three checkboxes keeps the select-all box in step with them. OK writes the flags
 * back only if one changed, then tells a NewsActivity host.
 */
package com.evnevo.soccerexpressapps;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.soccerexpressapps.cn.R;

public class NewsChannelDialog extends _AbstractDialogFragment {

	/**
	 * Builds an instance with no arguments bundle, so all state comes from rat in onResume.
	 */
	public static NewsChannelDialog getInstance(){
		NewsChannelDialog newsChannelDialog = new NewsChannelDialog();
		return newsChannelDialog;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if(_AbstractResourceTaker.ISDEBUG) {
			Log.i(getClass().getName(), "NewsChannelDialog create view");
		}

		// The title bar is removed here, before the inflated view becomes the dialog's content,
		// because a window feature cannot be requested after content is added.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		View v = inflater.inflate(R.layout.dialog_selectchannel, null);
		llSelectAll = v.findViewById(R.id.cbSelectAll);
		tvSelectAll = (TextView) llSelectAll.findViewById(R.id.tvSelectItem);
		cbSelectAll = (CheckBox) llSelectAll.findViewById(R.id.btnSelectItem);
		llNews = v.findViewById(R.id.cbNews);
		tvNews = (TextView) llNews.findViewById(R.id.tvSelectItem);
		cbNews = (CheckBox) llNews.findViewById(R.id.btnSelectItem);
		llArticle = v.findViewById(R.id.cbArticle);
		tvArticle = (TextView) llArticle.findViewById(R.id.tvSelectItem);
		cbArticle = (CheckBox) llArticle.findViewById(R.id.btnSelectItem);
		llFriend = v.findViewById(R.id.cbFriend);
		tvFriend = (TextView) llFriend.findViewById(R.id.tvSelectItem);
		cbFriend = (CheckBox) llFriend.findViewById(R.id.btnSelectItem);
		
		btnOk = (Button) v.findViewById(R.id.btnOk);
		btnCancel = (Button) v.findViewById(R.id.btnCancel);
		
		tvSelectAll.setText(getString(R.string.select_all));
		tvNews.setText(getString(R.string.news_channel));
		tvArticle.setText(getString(R.string.article_title));
		tvFriend.setText(getString(R.string.friend_activity));
		
		// Taps on the box itself are off, so they reach the row's listener; the box's checked
		// state is set only by the shared listener.
		cbSelectAll.setClickable(false);
		
		llSelectAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If all are checked, clear all; otherwise check all. For example, with only news
				// checked, the box is clear, so a tap checks all three, and the third change sets
				// select-all.
				if(cbSelectAll.isChecked()) {
					cbNews.setChecked(false);
					cbArticle.setChecked(false);
					cbFriend.setChecked(false);
				}
				else {
					cbNews.setChecked(true);
					cbArticle.setChecked(true);
					cbFriend.setChecked(true);
				}
			}
		});
		
		llNews.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cbNews.setChecked(!cbNews.isChecked());
			}
		});
		
		llArticle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cbArticle.setChecked(!cbArticle.isChecked());
			}
		});
		
		llFriend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cbFriend.setChecked(!cbFriend.isChecked());
			}
		});
		
		// The arguments are ignored; the state is recomputed from all three boxes, so any change
		// to any box, from the user or from code, updates select-all.
		CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CheckBox.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(cbNews.isChecked() && cbArticle.isChecked() && cbFriend.isChecked()) {
					cbSelectAll.setChecked(true);
				}
				else {
					cbSelectAll.setChecked(false);
				}
			}
		};
		cbNews.setOnCheckedChangeListener(onCheckedChangeListener);
		cbArticle.setOnCheckedChangeListener(onCheckedChangeListener);
		cbFriend.setOnCheckedChangeListener(onCheckedChangeListener);
		
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Compares against the copy taken in onResume, so pressing OK without a change
				// neither writes nor notifies.
				if(isNewsEnable != cbNews.isChecked() || isArticleEnable != cbArticle.isChecked()
						|| isFriendEnable != cbFriend.isChecked()) {
					rat.setIsNewsEnable(cbNews.isChecked());
					rat.setIsArticleEnable(cbArticle.isChecked());
					rat.setIsFriendActivityEnable(cbFriend.isChecked());
					if(_activity instanceof NewsActivity) {
						((NewsActivity)_activity).onChannelChanged(cbNews.isChecked(), cbArticle.isChecked(), cbFriend.isChecked());
					}
				}
				dismiss();
			}
		});
		
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		return v;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		android.view.WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // Multiplying before dividing keeps precision in integer math: a 1080-pixel screen gives
        // 1080*5/6 = 900.
        params.width = rat.getScreenWidth() * 5 / 6;
        getDialog().getWindow().setAttributes(params);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The copy is taken here, and the boxes are set after onCreateView has attached the
		// listeners, so select-all is synced as they load.
		isNewsEnable = rat.isNewsEnable();
		isArticleEnable = rat.isArticleEnable();
		isFriendEnable = rat.isFriendActivityEnable();
		cbNews.setChecked(isNewsEnable);
		cbArticle.setChecked(isArticleEnable);
		cbFriend.setChecked(isFriendEnable);
	}
	
	View llSelectAll, llNews, llArticle, llFriend;
	TextView tvSelectAll, tvNews, tvArticle, tvFriend;
	CheckBox cbSelectAll, cbNews, cbArticle, cbFriend;
	Button btnOk, btnCancel;
	
	/**
	 * These hold the flags as read in onResume, for the change check when OK is pressed.
	 */
	boolean isNewsEnable;
	boolean isArticleEnable;
	boolean isFriendEnable;
}
