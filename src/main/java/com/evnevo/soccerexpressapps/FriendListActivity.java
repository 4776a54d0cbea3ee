/*
 * Shows the signed-in user's friends, ranked either by challenges played or by win rate, with an
 * optional name filter. onCreate builds the views, then either loads data or sends the user to the
 * login screen, and onActivityResult resumes loading after a successful login. initData asks the
 * passport for a ranking only when that type has no cached response yet, and checkCompleted copies
 * the cached list, filtered by the current search, into mCurrentFriends, which FriendsAdapter
 * renders. The tab, search and back handlers change strCurrentType or strCurrentSearch and then
 * rerun initData.
 */
package com.evnevo.soccerexpressapps;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.flurry.android.FlurryAgent;
import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.AndroidApp.MtelPassport.MPassportException;
import com.evnevo.soccerexpressapps.cn.R;
import com.evnevo.soccerexpressapps.sepp.bean.ExtendedFriendUserBean;
import com.evnevo.soccerexpressapps.sepp.bean.FriendListResponse;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

public class FriendListActivity extends _AbstractADSlideMenuActivity {

    private EditText    etSearch;
    private View        btnSearch;
    private View        tvTitle;
    private CheckedTextView tabActivityRate,tabWinRate;
    private ListView    lvFriends;
    private TextView    tvEmptyMsg;

    /**
     * Lowercased, trimmed filter text, where empty means no filter. It is compared with newly
     * typed text so that an unchanged search does not reload.
     */
    private String strCurrentSearch = "";

    /**
     * Selects the ranking, either "played" or "winrate"; the same two strings pick the cache, the
     * request type and the quantity shown on each row.
     */
    private String strCurrentType = "played";

    private FriendsAdapter mAdapter;
    /**
     * Cached server responses, one per ranking type. Each is null until that type's request
     * succeeds, and after that, switching tabs reuses it without a new request.
     */
    private FriendListResponse mFriendObyActivity = null;
    private FriendListResponse mFriendObyWinRate = null;
    /**
     * Rows shown by FriendsAdapter. checkCompleted rebuilds this list in place, so the adapter
     * always reads the same list instance.
     */
    private List<ExtendedFriendUserBean> mCurrentFriends = new ArrayList<ExtendedFriendUserBean>();

    boolean isCalling = false;
    /**
     * Of these two flags, only isCalled is read: checkCompleted does nothing until it is true.
     */
    boolean isCalled = false;
    boolean isOpenSearch = false;
    AQuery mAq;
    Bitmap placeHolder;
    InputMethodManager imm;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request or result, including a cancelled login, closes the screen, because the
        // list needs a passport login.
        if (requestCode == FBUserLoginActivity.REQUESTCODE_LOGIN
                && resultCode == FBUserLoginActivity.RESULTCODE_LOGINSUCCESS) {
            initData();
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        buildLayout();
        // Without a passport login, loading is deferred until onActivityResult reports a
        // successful login.
        if (rat.getPassport().isMPassportLogin()) {
            initData();
        } else {
            ResourceTaker.gotoFBLoginActivity(FriendListActivity.this,
                    FBUserLoginActivity.REQUESTCODE_LOGIN, false);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.logEvent("Friend List");
    }

    private void buildLayout(){
        this.setContentView(R.layout.activity_friendlist);
        mAq = new AQuery(this);
        placeHolder = mAq.getCachedImage(R.drawable.icon);
        imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        tvTitle = findViewById(R.id.tvTitleBar);
        btnSearch = findViewById(R.id.btnSearch);
        etSearch = (EditText) findViewById(R.id.etSearch);
        tabActivityRate = (CheckedTextView) findViewById(R.id.tabActivityRate);
        tabWinRate = (CheckedTextView) findViewById(R.id.tabWinRate);
        lvFriends = (ListView) findViewById(R.id.lvFriends);
        tvEmptyMsg = (TextView) findViewById(R.id.tvEmptyMsg);
        //setup back button
        this.findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //setup search button
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button toggles the search field. Closing it hides the keyboard and reloads
                // only when the trimmed, lowercased text changed; for example, "Jo " followed by
                // "jo" does not reload.
                if(isOpenSearch){
                    etSearch.setVisibility(View.GONE);
                    tvTitle.setVisibility(View.VISIBLE);
                    imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
                    String tempSearch = etSearch.getText().toString().toLowerCase().trim();
                    if(!tempSearch.equals(strCurrentSearch)){
                        strCurrentSearch = tempSearch;
                        initData();
                    }
                }else{
                    // Opening swaps the title for the field and shows the keyboard; the filter is
                    // not applied until the field closes or an editor action fires.
                    etSearch.setVisibility(View.VISIBLE);
                    tvTitle.setVisibility(View.INVISIBLE);
                    etSearch.requestFocus();
                    imm.showSoftInput(etSearch, 0);
                }
                isOpenSearch = !isOpenSearch;
            }
        });
        //setup search edittext
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any of these IME actions applies the search but leaves the field open. Returning
                // true consumes the action, and other actions fall through to default handling.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_GO:
                    case EditorInfo.IME_ACTION_SEARCH:
                    case EditorInfo.IME_ACTION_SEND:
                    case EditorInfo.IME_ACTION_DONE:
                        String tempSearch = etSearch.getText().toString().toLowerCase().trim();
                        if(!tempSearch.equals(strCurrentSearch)){
                            strCurrentSearch = tempSearch;
                            initData();
                        }
                        imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
                        return true;
                }
                return false;
            }
        });
        //setup checkbox
        View.OnClickListener cbClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                // A click on the tab that is already selected does nothing. Otherwise both tabs
                // toggle together, which keeps exactly one checked given the initial states set
                // below.
                if(id == R.id.tabActivityRate && strCurrentType.equals("played")){

                }
                else if(id == R.id.tabWinRate && strCurrentType.equals("winrate")){

                }else{
                    if(id  == R.id.tabActivityRate){
                        tabActivityRate.toggle();
                        tabWinRate.toggle();
                        strCurrentType = "played";
                        initData();
                    }else if(id  == R.id.tabWinRate){
                        tabActivityRate.toggle();
                        tabWinRate.toggle();
                        strCurrentType = "winrate";
                        initData();
                    }
                }
            }
        };
        tabActivityRate.setOnClickListener(cbClickListener);
        tabWinRate.setOnClickListener(cbClickListener);
        // These initial check states match the default "played" type, and the toggling above
        // relies on the two states differing.
        tabActivityRate.setChecked(true);
        tabWinRate.setChecked(false);
        //setup empty view
        lvFriends.setEmptyView(tvEmptyMsg);
    }

    private void initData(){
        // The loading dialog is dismissed either by checkCompleted's posted runnable or by onFail.
        this.showLoading("", this.getString(R.string.loading), null);
        // A cached response for the current type skips the network call.
        if(strCurrentType.equals("played") && mFriendObyActivity != null){
            isCalling = false;
            isCalled = true;
            checkCompleted();
        }else if(strCurrentType.equals("winrate") && mFriendObyWinRate != null){
            isCalling = false;
            isCalled = true;
            checkCompleted();
        }else{
            isCalling = true;
            isCalled = false;
            // The response is filed under whatever value strCurrentType holds when it arrives.
            rat.getPassport().getFriendList(strCurrentType, new BasicCallBack<FriendListResponse>() {
                @Override
                public void recivedData(FriendListResponse response) {
                    if(strCurrentType.equals("played")){
                        mFriendObyActivity = response;
                    }else if(strCurrentType.equals("winrate")){
                        mFriendObyWinRate = response;
                    }
                    isCalling = false;
                    isCalled = true;
                    checkCompleted();
                }

                @Override
                public void onFail(Exception ex) {
                    // Known network exceptions map to specific messages, and a passport error
                    // supplies its own text; anything else keeps the unknown-error message.
                    // Cancelling the error dialog closes the screen.
                    String strMessage = getResources().getString(R.string.error_unknown);
                    if(ex instanceof SocketTimeoutException){
                        strMessage = getResources().getString(R.string.error_network_timeout);
                    }
                    else if(ex instanceof UnknownHostException){
                        strMessage = getResources().getString(R.string.error_no_network);
                    }
                    else if(ex instanceof SocketException){
                        strMessage = getResources().getString(R.string.error_network_timeout);
                    }
                    else if(ex instanceof ConnectTimeoutException){
                        strMessage = getResources().getString(R.string.error_network_timeout);
                    }
                    else if(ex instanceof HttpHostConnectException){
                        strMessage = getResources().getString(R.string.error_server_maintain);
                    }
                    else if(ex instanceof MPassportException){
                        strMessage = ((MPassportException)ex).getErrorMessage();
                    }
                    dismissLoading();
                    showError("", strMessage, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            finish();
                        }
                    });
                }
            });
        }
    }

    private void checkCompleted(){
        // Proceeds only once a response is cached. The list rebuild and the adapter update run
        // inside a runnable posted through _Handler.
        if(this.isCalled) {
            _Handler.post(new Runnable() {
                @Override
                public void run() {
                    mCurrentFriends.clear();
                    // A non-blank search keeps only the matching friends; otherwise the whole
                    // cached ranking is copied in the order the server sent it.
                    if(strCurrentSearch != null && strCurrentSearch.trim().length() > 0){
                        if(strCurrentType.equals("played")){
                            filterFriends(mFriendObyActivity.friends);
                        }else{
                            filterFriends(mFriendObyWinRate.friends);
                        }
                    }else{
                        if(strCurrentType.equals("played")){
                            mCurrentFriends.addAll(mFriendObyActivity.friends);
                        }else{
                            mCurrentFriends.addAll(mFriendObyWinRate.friends);
                        }
                    }
                    // The adapter is created once, on the first completed load, and also serves as
                    // the item click listener. Later loads only notify it.
                    if(lvFriends.getAdapter() == null){
                        mAdapter = new FriendsAdapter();
                        lvFriends.setAdapter(mAdapter);
                        lvFriends.setOnItemClickListener(mAdapter);
                    }else{
                        mAdapter.notifyDataSetChanged();
                    }
                    dismissLoading();
                }
            });
        }
    }

    /**
     * Adds to mCurrentFriends every friend whose lowercased name contains strCurrentSearch,
     * keeping the order. Because the search is already lowercased, matching ignores case; for
     * example, "jo" matches both "John" and "Majo".
     */
    private void filterFriends(List<ExtendedFriendUserBean> friendList){
        for(int i=0;i<friendList.size();i++){
            ExtendedFriendUserBean tempFriend = friendList.get(i);
            if(tempFriend.strName.toLowerCase().indexOf(strCurrentSearch) != -1){
                mCurrentFriends.add(tempFriend);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While the search field is open, back closes it and applies the typed text, as the search
        // button does; otherwise normal back handling runs.
        if(isOpenSearch){
            etSearch.setVisibility(View.GONE);
            tvTitle.setVisibility(View.VISIBLE);
            isOpenSearch = false;
            imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
            String tempSearch = etSearch.getText().toString().toLowerCase().trim();
            if(!tempSearch.equals(strCurrentSearch)){
                strCurrentSearch = tempSearch;
                initData();
            }
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        // Every exit, including back and cancelling the error dialog, goes through here and plays
        // the slide-out-to-right transition.
        super.finish();
        this.overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    /**
     * Renders mCurrentFriends in ranking order and opens a friend's profile on tap. It reads the
     * activity's list and type directly, so it must be notified after checkCompleted changes them.
     */
    class FriendsAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        LayoutInflater inflater;

        public FriendsAdapter(){
            this.inflater = getLayoutInflater();
        }
        @Override
        public int getCount() {
            return mCurrentFriends.size();
        }

        @Override
        public Object getItem(int position) {
            return mCurrentFriends.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated once and then reused; the Holder stored in the view's tag avoids
            // repeating the findViewById calls.
            Holder holder = null;
            if (convertView == null) {
                convertView = this.inflater.inflate(R.layout.listitem_friend, null);
                holder = new Holder();
                holder.tvOrder = (TextView) convertView.findViewById(R.id.tvOrder);
                holder.ivProfile = (ImageView) convertView.findViewById(R.id.ivProfile);
                holder.tvUsername = (TextView) convertView.findViewById(R.id.tvUserName);
                holder.tvQuantity = (TextView) convertView.findViewById(R.id.tvQuantity);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // Points AQuery at this row, so that id() lookups and image requests target the reused
            // view.
            mAq = mAq.recycle(convertView);
            ExtendedFriendUserBean tempFriend = mCurrentFriends.get(position);

            //set order
            holder.tvOrder.setText(String.valueOf(position+1));
            //set profile
            if (mAq.shouldDelay(position, convertView, parent, tempFriend.strUserImage)) {
                mAq.id(holder.ivProfile).image(placeHolder, Float.MAX_VALUE);
            } else {
                mAq.id(holder.ivProfile).image(tempFriend.strUserImage, true, true, 0, R.drawable.icon,
                        placeHolder, 0, Float.MAX_VALUE);
            }
            //set userName
            holder.tvUsername.setText(tempFriend.strName);
            //set quantity
            if(strCurrentType.equals("played")){
                // The played tab shows the raw count followed by the challenge_quantity suffix.
                holder.tvQuantity.setText(tempFriend.challengePlayed+getString(R.string.challenge_quantity));
            }else{
                // Win rate is wins divided by played, computed as a float and scaled to a rounded
                // percent: 3 wins out of 4 played gives 0.75*100 = 75, shown as "75%".
                holder.tvQuantity.setText(Math.round(((float)tempFriend.challengeWin.longValue()/tempFriend.challengePlayed.longValue())*100)+"%");
            }
            //set bg
            if (position % 2 == 0) {
                convertView.setBackgroundColor(getResources().getColor(R.color.background_bar));
            } else {
                convertView.setBackgroundColor(getResources().getColor(R.color.background_dark));
            }
            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> av, View view, int position,
                long id) {
            // Opens the tapped friend's profile by user id, sliding in from the right to mirror
            // the exit animation in finish().
            ExtendedFriendUserBean tempUser = mCurrentFriends.get(position);
            Intent intent = new Intent(_self, ProfileActivity.class);
            intent.putExtra("USERID", tempUser.strUserId);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    /**
     * View references for one row, kept in the row's tag by getView.
     */
    class Holder {
        public TextView tvOrder;
        public ImageView ivProfile;
        public TextView tvUsername;
        public TextView tvQuantity;
    }
}
