/*
 * Shows the signed-in user's event feed as a paged, date-grouped list. onCreate builds the layout
 * and then initialData requests the first page; its callback sets isCalled, and checkCompleted
 * then shows either the list or a no-data panel. EventListAdapter draws one row per event plus a
 * trailing loading row while more pages exist. Drawing that loading row fetches the next page,
 * merges it into eventList and redraws. Tapping an event opens the screen chosen by
 * GCMTargetAction from the event's action and id.
 */
package com.evnevo.soccerexpressapps;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.AndroidApp.MtelPassport.NotLoginException;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.soccerexpressapps.cn.R;
import com.evnevo.soccerexpressapps.sepp.bean.EventBean;
import com.evnevo.soccerexpressapps.sepp.bean.EventListResponse;
import com.evnevo.soccerexpressapps.takers.UserEventListKeyBean;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;

public class UserEventListActivity extends _AbstractADSlideMenuActivity  implements _InterfaceActivity{

    EventListResponse eventlistResp;
    ListView listView;
    EventListAdapter mAdapter;
    LayoutInflater inflater;

    View llNoData;
    TextView txtNoData;

    List<EventBean> eventList;

    /**
     * Single-element flag arrays that the anonymous callback in initialData writes; isCalled is
     * what checkCompleted tests before it builds the list.
     */
    boolean[] isCalling = new boolean[1];
    boolean[] isCalled = new boolean[1];


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        buildLayout();
        initialData();
        FlurryAgent.logEvent("User Event List");
    }

    @Override
    public void buildLayout() {
        setContentView(R.layout.activity_usereventlist);

        listView = (ListView) findViewById(R.id.listView);


        llNoData = findViewById(R.id.llNoData);
        txtNoData = (TextView) findViewById(R.id.txtNoData);
    }

    /**
     * The page number is sent as a string, and -1 asks for the first page. The passport token is
     * read on every call, so an exception here reaches the caller's catch block and never reaches
     * the callback.
     */
    private UserEventListKeyBean getKeyBean(int page) throws Exception{
        UserEventListKeyBean key = new UserEventListKeyBean(page+ "", rat.getPassport().getTokenParameter());
        return key;
    }

    @Override
    public void initialData() {
        // The loading dialog stays up until checkCompleted or one of the error paths dismisses it.
        showLoading(getResources().getString(R.string.loading_win_title) , getResources().getString(R.string.loading_msg_downloadserver) , null );
        try {
            // The first request uses page -1. Later pages use the nextPage value returned by the
            // server, which the adapter keeps in intNextPage.
            UserEventListKeyBean key = getKeyBean(-1);
            isCalling[0] = rat.getUserEventListTaker().getData(key, new BasicCallBack<EventListResponse>(){
                public void recivedData(EventListResponse response) {
                    // The response is stored before isCalled is set, so checkCompleted always sees
                    // the data it is meant to show.
                    eventlistResp = response;
                    isCalling[0] = false;
                    isCalled[0] = true;
                    checkCompleted();
                }

                public void onFail(Exception ex) {
                    if (_AbstractResourceTaker.ISDEBUG){                        Log.d(getClass().getName() , "get user event list fail" , ex);                    }
                    // Each exception type maps to a message; anything unmatched keeps the generic
                    // unknown-error text. Dismissing the error dialog closes the activity, because
                    // there is nothing else to show.
                    String strMessage = getResources().getString(R.string.error_unknown);
                    if (ex instanceof SocketTimeoutException){                        strMessage = getResources().getString(R.string.error_network_timeout);                    }
                    else if (ex instanceof UnknownHostException){                        strMessage = getResources().getString(R.string.error_no_network);                    }
                    else if (ex instanceof SocketException){                        strMessage = getResources().getString(R.string.error_network_timeout);                    }
                    else if (ex instanceof ConnectTimeoutException){                        strMessage = getResources().getString(R.string.error_network_timeout);                    }
                    else if (ex instanceof org.apache.http.conn.HttpHostConnectException){                        strMessage = getResources().getString(R.string.error_server_maintain);                    }
                    else if (ex instanceof NotLoginException) {                        strMessage = getResources().getString(R.string.error_login_first);}
                    dismissLoading();
                    showError("", strMessage, new DialogInterface.OnCancelListener(){

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            finish();
                        }

                    });
                }});
        } catch (Exception ex) {
            // Handles exceptions thrown synchronously, for example while getKeyBean builds the
            // token, before any request is made. It uses the same message mapping and the same
            // close-on-cancel behaviour as onFail.
            if (_AbstractResourceTaker.ISDEBUG){                Log.d(getClass().getName() , "initialData fail" , ex);            }
            String strMessage = getResources().getString(R.string.error_unknown);
            if (ex instanceof SocketTimeoutException){                strMessage = getResources().getString(R.string.error_network_timeout);            }
            else if (ex instanceof UnknownHostException){                strMessage = getResources().getString(R.string.error_no_network);            }
            else if (ex instanceof SocketException){                strMessage = getResources().getString(R.string.error_network_timeout);            }
            else if (ex instanceof ConnectTimeoutException){                strMessage = getResources().getString(R.string.error_network_timeout);            }
            else if (ex instanceof org.apache.http.conn.HttpHostConnectException){                strMessage = getResources().getString(R.string.error_server_maintain);            }
            dismissLoading();
            showError("", strMessage, new DialogInterface.OnCancelListener(){

                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }

            });
        }
    }

    @Override
    public void checkCompleted() {
        // Does nothing until the first page has arrived. The UI work is posted to _Handler rather
        // than run on the thread that called.
        if (isCalled[0]) {
            _Handler.post(new Runnable() {

                @Override
                public void run() {
                    dismissLoading();
                    // The list is shown only when count is above 0 and events is non-empty; a null
                    // or zero count, or an empty page, shows the no-data text instead.
                    if (eventlistResp != null && eventlistResp.count != null && eventlistResp.events != null && eventlistResp.count>0 && eventlistResp.events.size()>0 ){
                        listView.setVisibility(View.VISIBLE);
                        llNoData.setVisibility(View.GONE);
                        // Duplicate events are dropped and the rest are sorted newest first before
                        // the adapter sees them; getView's date headers depend on this order.
                        eventList = mergeEventList( eventlistResp.events);


                        if (ResourceTaker.ISDEBUG){                            Log.d(getClass().getName() , "eventlistResp.currentTime: " + eventlistResp.currentTime);                        }
                        // The server's currentTime is saved so other code can tell which events
                        // the user has already seen; a null value leaves the saved time unchanged.
                        if (eventlistResp.currentTime != null){                            rat.setUserEventLastTime(eventlistResp.currentTime);                        }
                        if (ResourceTaker.ISDEBUG){                            Log.d(getClass().getName() , "rat.getUserEventLastTime(): " + rat.getUserEventLastTime());                        }


                        // A new adapter is built from this first response, so nextPage and
                        // hasMoreData start from page one.
                        mAdapter = new EventListAdapter( eventlistResp);
                        listView.setAdapter(mAdapter);
                        listView.setOnItemClickListener(mAdapter);

                    } else {
                        listView.setVisibility(View.GONE);
                        llNoData.setVisibility(View.VISIBLE);
                        txtNoData.setText(getResources().getString(R.string.usereventlist_nodata));
                    }

                }});
        }
    }

    /**
     * Counts whole calendar days from dtOne to dtTwo by moving both to local midnight and dividing
     * the millisecond gap. For example, an event at 23:00 yesterday and "now" at 08:00 today
     * become two midnights one day apart, which gives 1. The result is negative when dtOne is
     * later than dtTwo.
     */
    private long getDayDiff(Date dtOne , Date dtTwo){
        Calendar clOne = Calendar.getInstance();
        clOne.setTime(dtOne);
        clOne.set(Calendar.SECOND , 0);
        clOne.set(Calendar.HOUR_OF_DAY , 0);
        clOne.set(Calendar.MILLISECOND, 0);
        clOne.set(Calendar.MINUTE, 0);

        Calendar clTwo = Calendar.getInstance();
        clTwo.setTime(dtTwo);
        clTwo.set(Calendar.SECOND , 0);
        clTwo.set(Calendar.HOUR_OF_DAY , 0);
        clTwo.set(Calendar.MILLISECOND, 0);
        clTwo.set(Calendar.MINUTE, 0);

        final long MILLISECS_PER_DAY = 24 * 60 * 60 * 1000;
        long diff = ( clTwo.getTimeInMillis()- clOne.getTimeInMillis() )/MILLISECS_PER_DAY;
        return diff;
    }

    private List<EventBean> merge(List<EventBean> first , List<EventBean> second) {
        List<EventBean> full = new ArrayList<EventBean>();
        full.addAll(first);
        full.addAll(second);
        return full;
    }

    /**
     * Orders events by their add date, oldest first. Callers wrap it in reverseOrder to get newest
     * first.
     */
    private class EventComparator implements Comparator<EventBean>{
        @Override
        public int compare( EventBean lhs, EventBean rhs) {
            return lhs.getDtAddDate().compareTo( rhs.getDtAddDate());
        }
    }

    /**
     * Keeps the first event for each eventType-action-id-addDate key, so an event repeated within
     * one response appears once. It then sorts newest first, and the stable sort keeps ties in the
     * order they arrived.
     */
    private List<EventBean> mergeEventList(List<EventBean> events){
        List<String> eventKey = new ArrayList<String>();
        List<EventBean> finalList = new ArrayList<EventBean>();

        for(EventBean eventBean : events){
            String key = eventBean.eventType+"-"+eventBean.action+"-"+eventBean.id+"-"+eventBean.addDate;
            if(!eventKey.contains(key)){
                eventKey.add(key);
                finalList.add(eventBean);
            }
        }
        Collections.sort(finalList, Collections.reverseOrder(new EventComparator()) );
        return finalList;


    }

    /**
     * Serves eventList rows from the enclosing activity, plus a final loading row while
     * hasMoreData is true. callingMore makes sure only one next-page request runs at a time.
     */
    class EventListAdapter extends BaseAdapter implements OnItemClickListener {

        /**
         * Paging state. intNextPage is meaningful only while hasMoreData is true.
         */
        boolean hasMoreData = false;
        boolean callingMore = false;
        int intNextPage;
        View loadingItem;

        EventListAdapter(EventListResponse eventlistResp) {
            hasMoreData = (eventlistResp.nextPage != null && eventlistResp.nextPage > -1) ;
            // nextPage is read only when hasMoreData is set, so a null value is never unboxed.
            if (hasMoreData) intNextPage = eventlistResp.nextPage;
        }

        @Override
        public int getCount() {
            // With 20 events and more pages to come this returns 21; position 20 is the loading
            // row.
            int size = eventList.size();
            return size + (hasMoreData?1:0);
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            // Reaching the loading row is what triggers the next-page request, so paging happens
            // as the user scrolls to the bottom.
            if (hasMoreData && position == (getCount() - 1)) {
                // A single loading view is inflated once and reused each time the row is drawn.
                if (loadingItem == null) {
                    loadingItem = inflater.inflate(R.layout.listitem_loading, null);
                }
                // getView may run many times for this row while a request is in flight;
                // callingMore stops duplicate requests until the callback clears it.
                if (!callingMore) {
                    callingMore = true;
                    try {
                        UserEventListKeyBean key = getKeyBean(intNextPage );
                        rat.getUserEventListTaker().getData(key, new BasicCallBack<EventListResponse>(){

                            @Override
                            public void recivedData(EventListResponse response) {
                                // Results are posted to _Handler so the adapter's fields and
                                // notifyDataSetChanged change together, on that handler's thread.
                                _Handler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        // An empty or count-less page ends paging instead of
                                        // asking again, so the loading row disappears.
                                        if (response != null && response.count != null && response.events != null && response.count>0 && response.events.size()>0 ){
                                            // A page with events but no nextPage stops paging.
                                            hasMoreData = response.nextPage != null && response.nextPage > -1;
                                            if (hasMoreData) intNextPage = response.nextPage;

                                            List<EventBean> tempEventList = new ArrayList<EventBean>();

                                            // Merges the new page into the existing list with the
                                            // same dedupe key and re-sorts. Overlapping events
                                            // between pages therefore appear once, and rows stay
                                            // newest first.
                                            List<EventBean> temp = mergeEventList(eventList, response.events);
                                            eventList = temp;

                                            callingMore = false;
                                            notifyDataSetChanged();
                                        } else {
                                            hasMoreData = false;
                                            callingMore = false;
                                            notifyDataSetChanged();
                                        }
                                    }});
                            }

                            @Override
                            public void onFail(Exception ex) {
                                // On a network failure paging stops and the loading row is
                                // removed. The list already shown stays as it is.
                                _Handler.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        hasMoreData = false;
                                        callingMore = false;
                                        notifyDataSetChanged();
                                    }});
                            }});
                    } catch (Exception e) {
                        // Exceptions from building the key or starting the request are treated the
                        // same as a failed response.
                        hasMoreData = false;
                        callingMore = false;
                        notifyDataSetChanged();
                    }
                }
                view = loadingItem;
            } else {
                // Recycled views can be the loading row, which has no llDateTitle. Such a view is
                // replaced with a fresh event row so the findViewById calls below find their
                // views.
                view = convertView;
                if (view == null) {
                    view = inflater.inflate(R.layout.listitem_userevent, null);
                } else {
                    if (view.findViewById(R.id.llDateTitle) == null) {
                        view = inflater.inflate(R.layout.listitem_userevent, null);
                    }
                }

                View llDateTitle = view.findViewById(R.id.llDateTitle);
                TextView txtDateTitle = (TextView) view.findViewById(R.id.txtDateTitle);

                ImageView imgIcon = (ImageView) view.findViewById(R.id.imgIcon);

                TextView txtHeader = (TextView) view.findViewById(R.id.txtHeader);
                TextView txtMsg = (TextView) view.findViewById(R.id.txtMsg);
                TextView txtTime = (TextView) view.findViewById(R.id.txtTime);

                EventBean event = eventList.get(position);
                
                EventBean lastEvent = null;
				// The previous row's event is used to decide whether this row opens a new date
				// group. Row 0 has no previous event.
				if(position > 0)
				{
					try {
						lastEvent = eventList.get(position-1);
					} catch (Exception e) {
						lastEvent = null;
					}
				}
				else
				{
					lastEvent = null;
				}
				
                // A null or empty title hides the header, which is how rows on the same day as the
                // row above get no header.
                String strDateTitle = getDateTitle(event, lastEvent);
                if(strDateTitle != null && !strDateTitle.equals("")){
                    llDateTitle.setVisibility(View.VISIBLE);
                    txtDateTitle.setText(strDateTitle);
                }else{
                    llDateTitle.setVisibility(View.GONE);
                }

                // Empty or null text is set explicitly so a recycled view does not keep another
                // event's header or message.
                if (event.header != null && !event.header.equals("")){
                    txtHeader.setText(event.header);
                } else {
                    txtHeader.setText("");
                }
                if (event.message != null && !event.message.equals("")){
                    txtMsg.setText(event.message);
                } else {
                    txtMsg.setText("");
                }

                String time = getEventDateTime(event);

                txtTime.setText(time);




                String strEventType = event.eventType;
                // The image is cleared before it is set, so a recycled row never shows the
                // previous icon.
                imgIcon.setImageDrawable(null);
                imgIcon.setImageBitmap(null);

                imgIcon.setVisibility(View.VISIBLE);
                
                // Known event types get their own icon. Any other type keeps its row space but
                // hides the icon, so text stays aligned across rows.
                if("CHALLENGE".equals(strEventType)){
                    imgIcon.setImageResource(R.drawable.tag_vs);
                }else if("CHALLENGE_WIN".equals(strEventType)){
                    imgIcon.setImageResource(R.drawable.tag_win);
                }else if("CHALLENGE_LOST".equals(strEventType)){
                    imgIcon.setImageResource(R.drawable.tag_lose);
                }else if("CHALLENGE_DRAW".equals(strEventType)){
                    imgIcon.setImageResource(R.drawable.tag_d);
                }else if("COIN".equals(strEventType)){
                    imgIcon.setImageResource(R.drawable.tag_prize);
                }else{
                    imgIcon.setImageResource(R.drawable.tag_prize);
                    imgIcon.setVisibility(View.INVISIBLE);
                }
            }

            return view;
        }

        /**
         * Events from today or yesterday, and any dated after now because getDayDiff is then
         * negative, show a 12-hour time with an am/pm suffix; for example, 14:05 yesterday shows
         * "02:05pm". Older events show yyyy-MM-dd.
         */
        private String getEventDateTime(EventBean event){
            Date dtNow = new Date();
            Date dtEventAddDate = event.getDtAddDate();
            long dateDiff = getDayDiff(dtEventAddDate, dtNow);
            String time = "";
            if(((int) dateDiff) <= 1)
            {
                Calendar clEventAddDate = Calendar.getInstance();
                clEventAddDate.setTime(dtEventAddDate);
                int ampm = clEventAddDate.get(Calendar.AM_PM);

                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm");
                time = sdf.format(dtEventAddDate) + ( ampm == 0? "am" : "pm");
            }
            else
            {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                time = sdf.format(dtEventAddDate);
            }
            return time;
        }

        /**
         * Returns the header for a row, or null for none. A row on the same calendar day as the
         * previous row gets null. Otherwise today or yesterday gets "date(today)" or
         * "date(yesterday)". An older row gets the shared "past" label only if the row above was
         * from today or yesterday, or there is no row above.
         */
        private String getDateTitle(EventBean eventCurrent, EventBean eventPast){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date dtNow = new Date();
            String strNowDate = sdf.format(dtNow);

            String strEventCurrentAddDate , strEventPastAddDate ;

            Date dtEventCurrent = eventCurrent.getDtAddDate();
            strEventCurrentAddDate = sdf.format(dtEventCurrent);

            Date dtEventPastAddDate = null;
            String pastTitle = null;
            // Stays 0 when there is no previous event, so a first row older than yesterday still
            // gets the past label.
            long pastDayDiff = 0;
            if(eventPast != null){
                dtEventPastAddDate= eventPast.getDtAddDate();
                strEventPastAddDate = sdf.format(dtEventPastAddDate);
                if(strEventPastAddDate.equals(strEventCurrentAddDate)){
                    return null;
                }else{
                    pastDayDiff = getDayDiff(dtEventPastAddDate, dtNow);
                }
            }

            long dayDiff = getDayDiff(dtEventCurrent, dtNow);

            int intDayDiff = (int) dayDiff;
            String currentDateTitle = null;
            if(intDayDiff == 0){
                currentDateTitle = strEventCurrentAddDate + "(" + getResources().getString(R.string.today) + ")";
            }else if(intDayDiff == 1){
                currentDateTitle = strEventCurrentAddDate + "(" + getResources().getString(R.string.yesterday) + ")";
            }else{
                currentDateTitle = null;
            }

            pastTitle = null;
            // Example with rows dated today, today, 3 days ago and 5 days ago. Row 0 gets
            // "date(today)" and row 1 gets null. Row 2 follows a today row, so pastDayDiff is 0
            // and it gets the past label. Row 3 follows a 3-day-old row, so pastDayDiff is 3 and
            // it gets no header.
            if(pastDayDiff < 2){
                pastTitle = getResources().getString(R.string.usereventlist_past);
            }

            // Older events get the "past" header only when the previous event was within the last day
            return currentDateTitle != null ? currentDateTitle : pastTitle;
        }


        /**
         * Same dedupe and sort as the activity's single-list mergeEventList. When a key appears in
         * both lists, the copy in listA, the events already shown, is kept.
         */
        private List<EventBean> mergeEventList(List<EventBean> listA, List<EventBean> listB){
            List<String> eventKey = new ArrayList<String>();
            List<EventBean> finalList = new ArrayList<EventBean>();

            for(EventBean eventBean : listA){
                String key = eventBean.eventType+"-"+eventBean.action+"-"+eventBean.id+"-"+eventBean.addDate;
                if(!eventKey.contains(key)){
                    eventKey.add(key);
                    finalList.add(eventBean);
                }
            }
            for(EventBean eventBean : listB){
                String key = eventBean.eventType+"-"+eventBean.action+"-"+eventBean.id+"-"+eventBean.addDate;
                if(!eventKey.contains(key)){
                    eventKey.add(key);
                    finalList.add(eventBean);
                }
            }
            Collections.sort(finalList, Collections.reverseOrder(new EventComparator()) );
            return finalList;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Clicks on the loading row are ignored, because it has no event behind it.
            if (position >= eventList.size()) {
                return;
            }
            EventBean event = eventList.get(position);
            String action = event.action;
            String action_id = event.id;
            if (ResourceTaker.ISDEBUG){                Log.d(getClass().getName() , "clicked: " + event.eventType + " /action: " + action + " /action_id: " + action_id);}
            Bundle extras = new Bundle();
            extras.putString("act", action);
            extras.putString("id", action_id);
            // The event's action and id go in under the same "act" and "id" keys GCMTargetAction
            // reads. When it returns null, nothing is opened. CLEAR_TOP brings an existing copy of
            // the target screen to the front instead of stacking a new one.
            Intent target = GCMTargetAction.getTargetActivity(_self , extras , false);
            if (target != null){                target.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);                startActivity(target);            }
        }

    }

}
