/*
 * Shows the items a user can stake on a match challenge and routes the chosen one to the next
 * screen. onCreate reads MATCHID, fills the inviter/invitee header from intent extras, then
 * initialData fetches the item list; on success checkCompleted installs GridViewAdapter. The
 * grid's first cell is a local "USER" entry that offers camera or gallery; the remaining cells
 * come from the server list and open a detail or web screen. A chosen photo comes back through
 * onActivityResult, which hands its file path to ChallengeBetUserActivity. Every forwarded intent
 * also carries all of this activity's own extras.
 */
package com.evnevo.soccerexpressapps;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.evnevo.AndroidApp.BasicCallBack;
import com.evnevo.AndroidApp.MtelPassport.MPassportException;
import com.evnevo.AndroidApp._AbstractResourceTaker;
import com.evnevo.soccerexpressapps.cn.R;
import com.evnevo.soccerexpressapps.sepp.bean.ChallengeItemListResponse;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

@SuppressLint("NewApi")
public class ChallengeBetItemActivity extends _AbstractActivity implements View.OnClickListener{
	/**
	 * Request codes passed to startActivityForResult so onActivityResult can tell a camera result
	 * from a gallery pick.
	 */
	static final int REQUEST_CAMERA = 0x1000;
	static final int SELECT_FILE = 0x1001;
	
	LayoutInflater inflater;
	TextView txtInviterName, txtInviterTeam, txtInviteeName, txtInviteeTeam;
	ImageView imgInviter, imgInvitee;
	GridView gvBetItem;
	/**
	 * Stays null until the list request succeeds; the adapter and onActivityResult both
	 * dereference it, which is why the grid is only built after it arrives.
	 */
	ChallengeItemListResponse challengeItem;
	boolean[] isCalling = new boolean[3];
	/**
	 * Slot 0 is set when the item list arrives, and checkCompleted tests only slot 0 before
	 * building the grid.
	 */
	boolean[] isCalled = new boolean[3];
	GridViewAdapter gva;
	AQuery mAquery;
	
	int intMatchId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflater = getLayoutInflater();
		
		mAquery = new AQuery(this);
		// A missing MATCHID gives 0, which is still sent to the server as the string "0".
		intMatchId = getIntent().getIntExtra("MATCHID", 0);
		buildLayout();
		initialData();
	}
	
	public void buildLayout(){
		super.setContentView(R.layout.activity_challenge_item);
		gvBetItem = (GridView) findViewById(R.id.gvBetItem);
		imgInviter = (ImageView) findViewById(R.id.imgInviter);
		imgInvitee = (ImageView) findViewById(R.id.imgInvitee);
		txtInviterName = (TextView) findViewById(R.id.txtInviterName);
		txtInviterTeam = (TextView) findViewById(R.id.txtInviterTeam);
		txtInviteeName = (TextView) findViewById(R.id.txtInviteeName);
		txtInviteeTeam = (TextView) findViewById(R.id.txtInviteeTeam);
		
		findViewById(R.id.topCancel).setOnClickListener(this);
		findViewById(R.id.txtPrevious).setOnClickListener(this);
		// AQuery loads the avatar URL with memory and file caching on; a target width of 0 means
		// no downsampling, and Float.MAX_VALUE as the ratio keeps the image's own aspect ratio.
		mAquery.id(imgInviter).image(getIntent().getStringExtra("UIMG"), true, true, 0, 0, null, 0, Float.MAX_VALUE);
		mAquery.id(imgInvitee).image(getIntent().getStringExtra("CIMG"), true, true, 0, 0, null, 0, Float.MAX_VALUE);
		txtInviterName.setText(getIntent().getStringExtra("UNAME"));
		txtInviterTeam.setText(getIntent().getStringExtra("HOSTTEAM"));
		txtInviteeName.setText(getIntent().getStringExtra("CNAME"));
		txtInviteeTeam.setText(getIntent().getStringExtra("INVITEDTEAM"));
	}
	
	public void initialData(){
		// The loading dialog shown here is dismissed either in the runnable posted by
		// checkCompleted or in onFail.
		showLoading(getResources().getString(R.string.loading_win_title), getResources().getString(R.string.loading_msg_downloadserver), null);
		rat.getPassport().challengeItemList(intMatchId+"", new BasicCallBack<ChallengeItemListResponse>() {
			@Override
			public void recivedData(ChallengeItemListResponse result) {
				challengeItem = result;
				isCalled[0] = true;
				checkCompleted();
			}
			
			@Override
			public void onFail(Exception ex) {
				if (_AbstractResourceTaker.ISDEBUG)
					Log.d(getClass().getName(), "get match event list fail", ex);

				// Starts from the generic message, and each branch that matches swaps in a more
				// specific one; a passport error supplies its own server text.
				String strMessage = getResources().getString(R.string.error_unknown);
				if (ex instanceof SocketTimeoutException)
					strMessage = getResources().getString(R.string.error_network_timeout);
				else if (ex instanceof UnknownHostException) {
					strMessage = getResources().getString(R.string.error_no_network);
				} else if (ex instanceof SocketException) {
					strMessage = getResources().getString(R.string.error_network_timeout);
				} else if (ex instanceof ConnectTimeoutException) {
					strMessage = getResources().getString(R.string.error_network_timeout);
				} else if (ex instanceof HttpHostConnectException) {
					strMessage = getResources().getString(R.string.error_server_maintain);
				} else if (ex instanceof MPassportException) {
					strMessage = ((MPassportException) ex).getErrorMessage();
				} 
				
				dismissLoading();
				// Cancelling the error dialog closes the activity, since without the list there is
				// nothing to show.
				showError("", strMessage, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				});
			}
		});
	}
	
	public void checkCompleted() {
		if (isCalled[0]) {
			// Building the adapter, dismissing the dialog and showing the toast are posted through
			// _Handler instead of running directly inside the network callback.
			_Handler.post(new Runnable() {
				@Override
				public void run() {
					gva = new GridViewAdapter(_self);				
					gvBetItem.setAdapter(gva);
					gvBetItem.setOnItemClickListener(gva);
					dismissLoading();
					Toast.makeText(_self, R.string.challenge_item, Toast.LENGTH_LONG).show();
				}
			});
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CAMERA) {
				// The camera was told to write temp.jpg in the external storage root (see the
				// camera intent in onItemClick), so the root listing is scanned for that name.
				File f = new File(Environment.getExternalStorageDirectory().toString());
				for (File temp : f.listFiles()) {
					if (temp.getName().equals("temp.jpg")) {
						f = temp;
						break;
					}
				}
				try {
					Bitmap bm;
					BitmapFactory.Options btmapOptions = new BitmapFactory.Options();
					btmapOptions.inSampleSize = 1;
					btmapOptions.inJustDecodeBounds = false;
					btmapOptions.inPurgeable = true;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
						btmapOptions.inMutable = true;
					}
					// retry with a larger sample size until the photo fits in memory
					while(true){
						try {
							bm = BitmapFactory.decodeFile(f.getAbsolutePath(), btmapOptions);
							break;
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
							btmapOptions.inSampleSize *= 2;
							continue;
						}
					}
					// Only the three plain rotations map to an angle; a missing tag counts as
					// normal, and other tag values or a failed EXIF read leave the angle at 0.
					int rotationAngle = 0;
					try {
						ExifInterface exif = new ExifInterface(f.getAbsolutePath());
						String  orientString =  exif.getAttribute(ExifInterface.TAG_ORIENTATION);
						int orientation = orientString != null ? Integer.parseInt(orientString) :  ExifInterface.ORIENTATION_NORMAL;
						
						if(orientation== ExifInterface.ORIENTATION_ROTATE_90)
							rotationAngle = 90;
						if(orientation == ExifInterface.ORIENTATION_ROTATE_180) 
							rotationAngle = 180;
						if(orientation == ExifInterface.ORIENTATION_ROTATE_270)
							rotationAngle = 270;
					} catch (IOException e) {
						e.printStackTrace();
					}
					android.graphics.Matrix matrixRotate = new android.graphics.Matrix();
					// Rotates about the centre, and createBitmap returns a new bitmap sized to the
					// result, so a 4000x3000 image turned 90 degrees becomes 3000x4000.
					matrixRotate.setRotate(rotationAngle, bm.getWidth() / 2f, bm.getHeight() / 2f);
					bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrixRotate,  true);
					// Copies go under Android/data/<package>/.chellenge_user on external storage,
					// and the current time in milliseconds makes each file name new.
					String path = Environment.getExternalStorageDirectory() + 
							File.separator + 
							"Android"+File.separator + "data" + 
							File.separator + _self.getPackageName() + File.separator+".chellenge_user";
					String fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
					// The camera's temp file is removed once its pixels are in memory.
					f.delete();
					
					File dir = new File(path);
					if (!dir.exists()){
						dir.mkdirs();
					}
					File file = new File(path, fileName);
					if(!file.exists()){
						file.createNewFile();
					}
					
					try {
						
						OutputStream fOut =  new FileOutputStream(file);
					    // PNG is lossless, so Android ignores the quality value 85 here.
					    bm.compress(Bitmap.CompressFormat.PNG, 85, fOut);
					    fOut.flush();
					    fOut.close();
					   
						Intent i = new Intent(_self, ChallengeBetUserActivity.class);
						i.putExtra("bitmap", path + File.separator + fileName);
						i.putExtra("ITEMTYPE", "USER");
						i.putExtra("ITEMPOINT", challengeItem.pointRequired_User);
						// The launching extras are added last, so any key they share with the
						// extras above overrides those values.
						i.putExtras(getIntent().getExtras()); 
						startActivity(i);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e){
						e.printStackTrace();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}	
				return;
			}
			// A gallery pick is resolved to a file path; if no path can be found, nothing is
			// launched.
			if (requestCode == SELECT_FILE) {
				Uri selectedImageUri = data.getData();
				String tempPath = getPath(selectedImageUri, _self);
				if(tempPath!=null){
					Intent i = new Intent(_self, ChallengeBetUserActivity.class);
					i.putExtra("bitmap", tempPath);
					i.putExtra("ITEMTYPE", "USER");
					i.putExtra("ITEMPOINT", challengeItem.pointRequired_User);
					i.putExtras(getIntent().getExtras()); 
					startActivity(i);
				}
			}
		}
	}
	
	/**
	 * For a content URI it reads the MediaStore DATA column of the first row; for a file URI it
	 * returns the path part; any other scheme yields null. managedQuery ties the cursor's
	 * lifecycle to the activity.
	 */
	public String getPath(Uri uri, Activity activity) {
	    String selectedImagePath = null;
	    String[] projection = {MediaStore.Images.Media.DATA};
	    String scheme = uri.getScheme();
	    if (scheme.equals("content")) {
	        Cursor cursor = activity.managedQuery(uri, projection, null, null, null);
	        int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	        cursor.moveToFirst();
	        selectedImagePath = cursor.getString(columnIndex);
	    } else if (scheme.equals("file")) {
	        selectedImagePath = uri.getPath();
	    }
	    return selectedImagePath;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			// After confirmation it returns to MainActivity with CLEAR_TOP, which closes the
			// activities above MainActivity if it is already in the task.
			case R.id.topCancel:{
				AlertDialog.Builder builder = new AlertDialog.Builder(_self);
				builder.setMessage(R.string.challenge_cancel_confirmation).setPositiveButton(R.string.challenge_yes, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent i = new Intent(_self, MainActivity.class)
		                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		            startActivity(i);
					}
				}).setNegativeButton(R.string.challenge_no, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
				break;
			}
			case R.id.txtPrevious:{
				finish();
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Positions below cbi.size() are local entries and the rest index the server list with that
	 * offset: with one local entry and three server items, getCount is 4 and position 2 maps to
	 * challengeItems[1].
	 */
	class GridViewAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{
		Context ctx;
		ArrayList<CustomBetItem> cbi = new ArrayList<ChallengeBetItemActivity.GridViewAdapter.CustomBetItem>();
		
		public GridViewAdapter(Context ctx){
			cbi.add(new CustomBetItem(ctx.getString(R.string.challenge_betitem_taking), "USER", R.drawable.btn_bet_photo));
		}

		@Override
		public int getCount() {
			return cbi.size()+challengeItem.challengeItems.size();
		}

		@Override
		public Object getItem(int position) {
			return challengeItem.challengeItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int pos, View rowView, ViewGroup parent) {
			// Reuses a recycled row's ViewHolder so findViewById runs only when a row is first
			// inflated.
			ViewHolder holder = null; 
			if (rowView == null) {
				rowView = inflater.inflate(R.layout.gridview_bet_item, null);
				holder = new ViewHolder();
				holder.icon = (ImageView) rowView.findViewById(R.id.imgIcon);
				holder.name = (TextView) rowView.findViewById(R.id.txtName);
				rowView.setTag(holder);
			} else {
				holder = (ViewHolder) rowView.getTag();
			}
			
			if(pos < cbi.size()){
				holder.name.setText(cbi.get(pos).name);
				holder.icon.setImageResource(cbi.get(pos).imgRes);
			}else{
				int pos2 = pos - cbi.size();
				holder.name.setText(challengeItem.challengeItems.get(pos2).name);
				mAquery.id(holder.icon).image(challengeItem.challengeItems.get(pos2).listImage, true, true, 0, 0, null, 0, Float.MAX_VALUE);
			}
			return rowView;
		}
		
		/**
		 * Local entries dispatch on their type ("USER" opens the photo source dialog); server
		 * entries dispatch on type, where "FIXED" goes to the detail screen and "PROMOTION" to the
		 * web screen, and any other type does nothing.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			if(pos < cbi.size()){
				if(cbi.get(pos).type.equals("USER")){
					AlertDialog.Builder builder = new AlertDialog.Builder(_self);
					builder.setItems(R.array.challenge_bet_user, new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int which) {
					    	// Index 0 of the challenge_bet_user array starts the camera and index
					    	// 1 the gallery picker; the dialog is dismissed either way.
					    	switch(which){
					    		case 0:{
					    			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
									// The camera writes its full-size output to temp.jpg, the file
									// that the REQUEST_CAMERA branch later looks for by name.
									intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
									startActivityForResult(intent, REQUEST_CAMERA);
					    			break;
					    		}
					    		case 1:{
					    			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					    			intent.setType("image/*");
									startActivityForResult(Intent.createChooser(intent, "Select File"),SELECT_FILE);
					    			break;
					    		}
					    	}
					    	dialog.dismiss();
					    }
					});
					builder.show();
				}else if(cbi.get(pos).type.equals("ORGAN")){
					Intent i = new Intent(_self, ChallengeBetDetailActivity.class);
					i.putExtra("ITEMTYPE", "ORGAN");
					i.putExtras(getIntent().getExtras()); 
					startActivity(i);
				}
			}else{
				int pos2 = pos - cbi.size();
				if(challengeItem.challengeItems.get(pos2).type.equals("FIXED")){
					Intent i = new Intent(_self, ChallengeBetDetailActivity.class);
					i.putExtra("ITEMTYPE", "FIXED");
					i.putExtra("DETAILID", challengeItem.challengeItems.get(pos2).challengeItemId);
					i.putExtra("DETAILIMG", challengeItem.challengeItems.get(pos2).challengeImage);
					i.putExtra("DETAILNAME", challengeItem.challengeItems.get(pos2).name);
					i.putExtra("ITEMPOINT", challengeItem.challengeItems.get(pos2).pointRequired);
					i.putExtras(getIntent().getExtras()); 
					startActivity(i);
				}else if(challengeItem.challengeItems.get(pos2).type.equals("PROMOTION")){
					Intent i = new Intent(_self, ChallengeBetItemWebActivity.class);
					i.putExtra("ITEMTYPE", "PROMOTION");
					i.putExtra(ChallengeBetItemWebActivity.EXTRA_URL, challengeItem.challengeItems.get(pos2).url);
					i.putExtra("DETAILID", challengeItem.challengeItems.get(pos2).challengeItemId);
					i.putExtra("DETAILIMG", challengeItem.challengeItems.get(pos2).challengeImage);
					i.putExtra("DETAILNAME", challengeItem.challengeItems.get(pos2).name);
					i.putExtra("ITEMPOINT", challengeItem.challengeItems.get(pos2).pointRequired);
					i.putExtras(getIntent().getExtras()); 
					startActivity(i);
					
				}
			}
		}
		
		/**
		 * Describes a local grid cell; type is the string that onItemClick compares against.
		 */
		class CustomBetItem{
			public CustomBetItem(String name, String type, int imgRes){
				this.name = name;
				this.type = type;
				this.imgRes = imgRes;
			}
			public String name;
			public String type;
			public int imgRes;
		}
		
		class ViewHolder {
			ImageView icon;
			TextView name;
		}
	}

}
