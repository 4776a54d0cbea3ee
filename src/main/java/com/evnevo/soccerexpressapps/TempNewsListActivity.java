/*
 * Downloads a list of news items, shows them in a ListView, and opens a detail screen for the item
 * tapped. initialData shows a loading dialog and asks a TempNewsListTaker for data. On success the
 * callback stores the list, and checkCompleted posts adapter setup to _Handler, which also
 * dismisses the loading dialog. On failure the exception type picks an error message, and
 * cancelling that error closes the screen.
 */
package com.evnevo.soccerexpressapps;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.AndroidApp.imageloader.ImageResizer;
import com.evnevo.soccerexpressapps.beans.TempNewsBean;
import com.evnevo.soccerexpressapps.beans.TempNewsList;
import com.evnevo.soccerexpressapps.cn.R;
import com.evnevo.soccerexpressapps.takers.TempNewsListTaker;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

public class TempNewsListActivity extends _AbstractADSlideMenuActivity implements _InterfaceActivity {

	LayoutInflater inflater;
	ListView lvNews;
	/**
	 * Set by the success callback and null until then; the adapter counts a null list as zero
	 * rows.
	 */
	TempNewsList newslist;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = getLayoutInflater();

		buildLayout();

		initialData();

		((ImageResizer) imageLoader).setImageSize(1000);

	}

	@Override
	public void buildLayout() {
		super.setContentView(R.layout.temp_newslist);
		lvNews = (ListView) findViewById(R.id.lvNews);
		

	}

	@Override
	public void initialData() {

		showLoading(getResources().getString(R.string.loading_win_title), getResources().getString(R.string.loading_msg_downloadserver), null);

		TempNewsListTaker newslisttaker = new TempNewsListTaker(rat, "takerdata", "global");

		newslisttaker.getData("", new BasicCallBack<TempNewsList>() {

			@Override
			public void recivedData(TempNewsList resultNewslist) {
				newslist = resultNewslist;
				checkCompleted();

			}

			@Override
			public void onFail(Exception ex) {

				if (_AbstractResourceTaker.ISDEBUG)
					Log.d(getClass().getName(), "get league list fail", ex);

				// Starts from the unknown-error text and takes the first matching instanceof
				// branch. An exception that is an instance of several listed types gets the
				// message of the earliest branch.
				String strMessage = TempNewsListActivity.this.getResources().getString(R.string.error_unknown);
				if (ex instanceof SocketTimeoutException)
					strMessage = TempNewsListActivity.this.getResources().getString(R.string.error_network_timeout);
				else if (ex instanceof UnknownHostException)
					strMessage = TempNewsListActivity.this.getResources().getString(R.string.error_no_network);
				else if (ex instanceof SocketException)
					strMessage = TempNewsListActivity.this.getResources().getString(R.string.error_network_timeout);
				else if (ex instanceof ConnectTimeoutException)
					strMessage = TempNewsListActivity.this.getResources().getString(R.string.error_network_timeout);
				else if (ex instanceof HttpHostConnectException)
					strMessage = TempNewsListActivity.this.getResources().getString(R.string.error_server_maintain);

				// The loading dialog is dismissed before the error dialog appears, so the two are
				// never shown together on this path.
				dismissLoading();
				// Cancelling the error dialog finishes the activity, since there is no list to
				// show.
				showError("", strMessage, new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						TempNewsListActivity.this.finish();

					}
				});

			}

		});

	}

	@Override
	public void checkCompleted() {

		_Handler.post(new Runnable() {

			@Override
			public void run() {
				// Each call builds a fresh adapter over the current newslist, and that adapter
				// also serves as the item click listener.
				NewsListAdaptor adaptor = new NewsListAdaptor(newslist);
				lvNews.setAdapter(adaptor);
				lvNews.setOnItemClickListener(adaptor);
				dismissLoading();
			}
		});

	}

	/**
	 * Builds one row per TempNewsBean from the activity's inflater and imageLoader, and opens the
	 * detail screen for the tapped position.
	 */
	private class NewsListAdaptor extends BaseAdapter implements AdapterView.OnItemClickListener {

		TempNewsList newslist;

		public NewsListAdaptor(TempNewsList newslist) {
			this.newslist = newslist;
		}

		@Override
		public int getCount() {
			// A null list, as before the download returns, reports zero rows, so getView and
			// onItemClick are never asked for a position.
			return newslist == null ? 0 : newslist.size();
		}

		@Override
		public Object getItem(int position) {

			// Returns the position itself rather than the bean; onItemClick looks the bean up in
			// newslist by position instead.
			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;
			// A recycled row is reused as it is, and only a missing one is inflated. The inflated
			// row is not attached to the parent, because the ListView adds the returned view
			// itself.
			if (v == null)
				v = inflater.inflate(R.layout.temp_newsitems, parent, false);

			final TempNewsBean bean = newslist.get(position);

			TextView txtNewsTitle = (TextView) v.findViewById(R.id.txtNewsTitle);
			ImageView imgNews = (ImageView) v.findViewById(R.id.imgNews);
			TextView txtNewsPublishDate = (TextView) v.findViewById(R.id.txtNewsPublishDate);
			TextView txtNewsNumOfLike = (TextView) v.findViewById(R.id.txtNewsNumOfLike);
			TextView txtNewsNumOfComment = (TextView) v.findViewById(R.id.txtNewsNumOfComment);

			SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd");

			txtNewsPublishDate.setText(bean.strDate);
			txtNewsNumOfLike.setText(14 + "");
			txtNewsNumOfComment.setText(18 + "");

			// Same first-photo rule as the detail screen: the URL is empty when the bean has no
			// photos.
			String strUrl = "";
			if (bean.lstPhotos != null && bean.lstPhotos.size() > 0) {
				strUrl = bean.lstPhotos.get(0);
			}
			imageLoader.loadImage(strUrl, imgNews);
			txtNewsTitle.setText(bean.strTitle);

			return v;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			TempNewsBean bean = newslist.get(position);
			Intent intent = new Intent(_self, TempNewsDetailActivity.class);
			// The whole bean travels as a serializable extra, so the detail screen shows it
			// without fetching anything itself.
			intent.putExtra(TempNewsDetailActivity.EXTRA_NEWSBEAN, bean);
			startActivity(intent);

		}
	}

}
