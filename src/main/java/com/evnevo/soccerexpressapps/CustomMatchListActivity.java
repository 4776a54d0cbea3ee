/*
 * Shows the user's saved match list, fetched from the CustomMatchListTaker, and opens match detail
 * for a tapped row. The list is fetched again in every onResume, so changes made in
 * EditCustomMatchListActivity appear when the user comes back. The reply is applied in a Runnable
 * posted on _Handler, which sets matchList before attaching a fresh MatchAdapter that reads it.
 */
package com.evnevo.soccerexpressapps;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.soccerexpressapps.beans.MatchBean;
import com.evnevo.soccerexpressapps.beans.MatchList;
import com.evnevo.soccerexpressapps.cn.R;

/**
 * The user's bookmarked matches (CustomMatchListTaker); a row opens the match detail, the edit
 * button opens EditCustomMatchListActivity, and the list reloads on return.
 */
public class CustomMatchListActivity extends _AbstractSlideFragmentActivity {

	ListView lvMatches;
	TextView txtNodata;
	/**
	 * Null until the first reply arrives. Rows exist only once the adapter is attached, which
	 * happens after this is set, so a row click always finds it filled.
	 */
	MatchList matchList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custommatchlist);
		lvMatches = (ListView) findViewById(R.id.lvMatches);
		txtNodata = (TextView) findViewById(R.id.txtNodata);
		findViewById(R.id.btnEdit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(_self, EditCustomMatchListActivity.class));
			}
		});
		lvMatches.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MatchBean bean = matchList.get(position);
				Intent intent = new Intent(_self, MatchDetailActivity.class);
				intent.putExtra(MatchDetailActivity.EXTRA_MATCHID, bean.intMatchId);
				intent.putExtra(MatchDetailActivity.EXTRA_TEAMAID, bean.lngTeamAId);
				intent.putExtra(MatchDetailActivity.EXTRA_TEAMBID, bean.lngTeamBId);
				intent.putExtra(MatchDetailActivity.EXTRA_USERSELECTED, true);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The loading dialog is closed only in the callbacks, so both the success path and the
		// failure path call dismissLoading.
		showLoading(R.string.loading, R.string.loading_msg_downloadserver, null);
		rat.getCustomMatchListTaker().getData(null, new BasicCallBack<MatchList>() {
			@Override
			public void recivedData(final MatchList list) {
				_Handler.post(new Runnable() {
					@Override
					public void run() {
						// Assigned before setAdapter, because the new adapter's getCount reads
						// matchList as soon as it is attached.
						matchList = list;
						// The empty-list message shows only when the reply holds zero matches.
						txtNodata.setVisibility(list.size() > 0 ? View.GONE : View.VISIBLE);
						// A new adapter is made on each load instead of notifying the old one, so
						// every onResume replaces it.
						lvMatches.setAdapter(new MatchAdapter());
						dismissLoading();
					}
				});
			}

			@Override
			public void onFail(Exception ex) {
				// The failure path shows a generic error, and the list keeps whatever the last
				// successful load gave.
				dismissLoading();
				showError("", getString(R.string.error_unknown));
			}
		});
	}

	private class MatchAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return matchList.size();
		}

		@Override
		public MatchBean getItem(int position) {
			return matchList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are positions, so they change whenever the list reloads.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused: only a null convertView inflates a new layout. Every field is set
			// again below, so no text from the previous row stays.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.listitem_match_v1, parent, false);
			}
			MatchBean bean = getItem(position);
			((TextView) convertView.findViewById(R.id.txtMatchLeagueDate)).setText(bean.strLeagueShortName + " | " + bean.strTiming);
			((TextView) convertView.findViewById(R.id.txtTeamA)).setText(bean.strTeamA);
			((TextView) convertView.findViewById(R.id.txtTeamB)).setText(bean.strTeamB);
			((TextView) convertView.findViewById(R.id.txtTeamAScore)).setText(bean.strScoreA);
			((TextView) convertView.findViewById(R.id.txtTeamBScore)).setText(bean.strScoreB);
			return convertView;
		}
	}
}
