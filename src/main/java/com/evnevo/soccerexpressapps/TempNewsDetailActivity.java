/*
 * Shows one news item that is passed in as a serialized TempNewsBean under EXTRA_NEWSBEAN.
 * onCreate reads the bean first. buildLayout then finds the views and wires the back button, and
 * initialData calls checkCompleted, which posts the filling of those views to _Handler. Without
 * the extra, newsBean stays null and the runnable fills nothing, so the views keep whatever the
 * layout gives them.
 */
package com.evnevo.soccerexpressapps;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnevo.soccerexpressapps.beans.TempNewsBean;
import com.evnevo.soccerexpressapps.beans.TempNewsList;
import com.evnevo.soccerexpressapps.cn.R;

public class TempNewsDetailActivity extends _AbstractActivity implements _InterfaceActivity {

	public static final String EXTRA_NEWSID = "EXTRA_NEWSID";
	public static final String EXTRA_NEWSBEAN = "EXTRA_NEWSBEAN";

	LayoutInflater inflater;

	TextView txtNewsTitle;
	ImageView imgNews;
	TextView txtNewsPublishDate;
	TextView txtNewsNumOfLike;
	TextView txtNewsNumOfComment;
	TextView txtDesc;

	TempNewsBean newsBean;
	TempNewsList newslist;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = getLayoutInflater();
		// Read only when the extra is present; otherwise newsBean stays null, which checkCompleted
		// treats as nothing to display.
		if (getIntent().getSerializableExtra(EXTRA_NEWSBEAN) != null) {
			newsBean = (TempNewsBean) getIntent().getSerializableExtra(EXTRA_NEWSBEAN);
		}

		buildLayout();

		initialData();

	}

	@Override
	public void buildLayout() {

		super.setContentView(R.layout.temp_newsdetail);

		txtNewsTitle = (TextView) findViewById(R.id.txtNewsTitle);
		imgNews = (ImageView) findViewById(R.id.imgNews);
		txtNewsPublishDate = (TextView) findViewById(R.id.txtNewsPublishDate);
		txtNewsNumOfLike = (TextView) findViewById(R.id.txtNewsNumOfLike);
		txtNewsNumOfComment = (TextView) findViewById(R.id.txtNewsNumOfComment);
		txtDesc = (TextView) findViewById(R.id.txtDesc);
		
		findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initialData() {
		checkCompleted();
	}

	@Override
	public void checkCompleted() {

		// The views are filled inside a Runnable posted to _Handler rather than directly, after
		// buildLayout has looked all of them up.
		_Handler.post(new Runnable() {
			@Override
			public void run() {
				if (newsBean != null) {
					txtNewsTitle.setText(newsBean.strTitle);
					txtDesc.setText(newsBean.strContent);
					txtNewsNumOfLike.setText(14 + "");
					txtNewsNumOfComment.setText(18 + "");
					txtNewsPublishDate.setText(newsBean.strDate);
					// The image URL is empty when the bean has no photos. Otherwise only the first
					// photo is used, e.g. a bean with three photos shows lstPhotos.get(0).
					String strUrl = "";
					if (newsBean.lstPhotos != null && newsBean.lstPhotos.size() > 0) {
						strUrl = newsBean.lstPhotos.get(0);
					}
					imageLoader.loadImage(strUrl, imgNews);

				}
			}
		});
	}

}
