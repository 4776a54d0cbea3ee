/*
 * Lets the user choose which of three feeds to show: news, articles and friend activity. There is
 * one check box per feed, and each starts from the flags stored in rat. onCreate calls buildLayout
 * before initialData because initialData sets the check boxes that buildLayout looks up. Confirm
 * refuses a choice with nothing checked. It saves the flags and returns them only when they differ
 * from the values read at the start, and otherwise it just closes.
 */
package com.evnevo.soccerexpressapps;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evnevo.soccerexpressapps.cn.R;

public class SelectNewsActivity extends _AbstractActivity implements _InterfaceActivity {

	public static final String EXTRA_SELECTNEWS = "EXTRA_SELECTNEWS";
	public static final String EXTRA_SELECTARTICLE = "EXTRA_SELECTARTICLE";
	public static final String EXTRA_SELECTFRIENDSNEWS = "EXTRA_SELECTFRIENDSNEWS";

	CheckBox btnSelectNews;
	CheckBox btnSelectArticle;
	CheckBox btnSelectFriend;
	TextView btnConfirm;

	/**
	 * Hold the flags as read from rat in initialData; confirm compares the boxes against these to
	 * decide whether anything changed.
	 */
	boolean isNewsEnable;
	boolean isArticleEnable;
	boolean isFriendEnable;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		buildLayout();
		initialData();
	}

	@Override
	public void buildLayout() {
		super.setContentView(R.layout.activity_selectnews);
		btnConfirm = (TextView) findViewById(R.id.btnConfirm);
		btnSelectNews = (CheckBox) findViewById(R.id.btnSelectNews);
		btnSelectArticle = (CheckBox) findViewById(R.id.btnSelectArticle);
		btnSelectFriend = (CheckBox) findViewById(R.id.btnSelectFriend);
		
		findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// At least one box must stay checked, so the dialog only dismisses itself and
				// leaves this screen open for the user to correct the choice.
				if (!btnSelectNews.isChecked() && !btnSelectArticle.isChecked() && !btnSelectFriend.isChecked()) {
					AlertDialog.Builder ab = new AlertDialog.Builder(SelectNewsActivity.this._self);
					ab.setMessage(R.string.atleastselectonenews);
					ab.setPositiveButton(R.string.btnConfirm, new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

					ab.show();

				} else if (isNewsEnable != btnSelectNews.isChecked() || isArticleEnable != btnSelectArticle.isChecked() || isFriendEnable != btnSelectFriend.isChecked()) {
					// Reached only when some box differs from its starting flag, e.g. news was on
					// and is now off. The new values are written to rat and also sent back with
					// result code 2301, so the caller gets them without rereading rat.
					rat.setIsNewsEnable(btnSelectNews.isChecked());
					rat.setIsArticleEnable(btnSelectArticle.isChecked());
					rat.setIsFriendActivityEnable(btnSelectFriend.isChecked());

					Intent data = new Intent();
					data.putExtra(EXTRA_SELECTNEWS, btnSelectNews.isChecked());
					data.putExtra(EXTRA_SELECTARTICLE, btnSelectArticle.isChecked());
					data.putExtra(EXTRA_SELECTFRIENDSNEWS, btnSelectFriend.isChecked());

					setResult(2301, data);
					finish();
				} else {

					// Nothing changed, so no result is set and the caller receives no data.
					finish();

				}
			}
		});
	}

	@Override
	public void initialData() {
		isNewsEnable = rat.isNewsEnable();
		isArticleEnable = rat.isArticleEnable();
		isFriendEnable = rat.isFriendActivityEnable();

		btnSelectNews.setChecked(isNewsEnable);
		btnSelectArticle.setChecked(isArticleEnable);
		btnSelectFriend.setChecked(isFriendEnable);

	}

	@Override
	public void checkCompleted() {

	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
