/*
 * Decodes the image file whose path arrives in the "bitmap" extra, crops it to a centred square no
 * larger than 300 pixels a side, and shows it as a preview above a name field. The text watcher
 * turns the next button on only while the name is non-empty, and it caps input by a weighted
 * length in which CJK characters count double. Next forwards the name plus every incoming extra to
 * the detail screen. Cancel asks for confirmation, then returns to the main screen. Previous goes
 * through the overridden finish, which releases the preview bitmap.
 */
package com.evnevo.soccerexpressapps;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnevo.soccerexpressapps.cn.R;

@SuppressLint("NewApi")
public class ChallengeBetUserActivity extends _AbstractActivity implements
		View.OnClickListener {
	String path;
	ImageView imgPreview;
	EditText edtPreviewName;
	TextView txtNext;
	Bitmap bitmap;

	/**
	 * The bitmap is detached from the ImageView before it is recycled, so the view is never left
	 * drawing a recycled bitmap; when decoding produced null there is nothing to release.
	 */
	@Override
	public void finish() {
		if(bitmap !=null){
			if(imgPreview != null){
				imgPreview.setImageDrawable(null);
			}
			bitmap.recycle();
		}
		super.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		path = this.getIntent().getStringExtra("bitmap");

		BitmapFactory.Options btmapOptions = new BitmapFactory.Options();
		// The sample size starts at full resolution and doubles after each OutOfMemoryError (1, 2,
		// 4, ...), so each retry halves both width and height.
		btmapOptions.inSampleSize = 1;
		btmapOptions.inJustDecodeBounds = false;
		btmapOptions.inPurgeable = true;
		// inMutable is only assigned from Honeycomb on, the API level where that option was added.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB){
			btmapOptions.inMutable = true;
		}
		// Retry decoding at a lower sample size until it fits in memory
		while (true) {
			Bitmap srcBmp;
			try {
				srcBmp = BitmapFactory.decodeFile(path, btmapOptions);
			} catch (OutOfMemoryError e) {
				btmapOptions.inSampleSize *= 2;
				continue;
			}
			
			// If decodeFile returns null (unreadable path), cropBitmap is skipped and no preview is shown.
			bitmap = srcBmp != null ? cropBitmap(srcBmp) : null;
			
			break;
		}

		// The layout is built only after decoding, because buildLayout hands the finished bitmap
		// straight to the preview view.
		buildLayout();
		
		
	}

	public void buildLayout() {
		super.setContentView(R.layout.activity_challenge_betuser);
		imgPreview = (ImageView) this.findViewById(R.id.imgPreview);
		edtPreviewName = (EditText) this.findViewById(R.id.edtPreviewName);
		txtNext = (TextView) this.findViewById(R.id.txtNext);

		imgPreview.setImageBitmap(bitmap);
		findViewById(R.id.topCancel).setOnClickListener(this);
		findViewById(R.id.txtPrevious).setOnClickListener(this);

		// txtNext gets no click listener here, so the next button stays inert until the watcher
		// sees a non-empty name.
		edtPreviewName.addTextChangedListener(textWatcher);

	}


	/**
	 * Takes a centred square whose side is the shorter edge, then scales it down to 300x300 if it
	 * is larger. For example, 800x600 gives an x offset of 400-300=100, so the 600x600 square
	 * starts at (100,0); the scale is 300/600=0.5, giving 300x300. Squares of 300 or less come
	 * back unscaled.
	 */
	public Bitmap cropBitmap(Bitmap srcBmp) {

		Bitmap dstBmp;

		if (srcBmp.getWidth() >= srcBmp.getHeight()) {

			dstBmp = Bitmap.createBitmap(srcBmp,

			srcBmp.getWidth() / 2 - srcBmp.getHeight() / 2, 0,

			srcBmp.getHeight(), srcBmp.getHeight()

			);

		} else {

			dstBmp = Bitmap.createBitmap(srcBmp, 0,

			srcBmp.getHeight() / 2 - srcBmp.getWidth() / 2,

			srcBmp.getWidth(), srcBmp.getWidth()

			);
		}
		
		// Since dstBmp is square, checking the height alone is enough, and both scale factors come
		// out equal.
		if(dstBmp.getHeight() >300){
			// 获得图片的宽，高
		int width = dstBmp.getWidth();
	    	int height = dstBmp.getHeight();
		// 设置想要的大小
		int newWidth = 300;
		int newHeight = 300;
		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		dstBmp = Bitmap.createBitmap(dstBmp, 0, 0, width, height, matrix,
				false);
		}
		return dstBmp;
	}
	
	TextWatcher textWatcher = new TextWatcher() {

		// This limit is in weighted units, not characters: 20 units allow 20 Latin characters or
		// 10 CJK ones.
		int LIMIT_LENGTH = 20;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
			int byteLength = calculateByteLength(s);
			// Past the limit, the length filter allows one character fewer than are present now,
			// which blocks further typing. For example, 11 CJK characters weigh 22 > 20, so the
			// cap becomes 10. Under the limit, the cap is relaxed to 100 characters.
			if(byteLength>LIMIT_LENGTH){
				InputFilter[] fArray = { new InputFilter.LengthFilter(
						s.length() - 1) };
				edtPreviewName.setFilters(fArray);
			}else{
				
				InputFilter[] fArray = { new InputFilter.LengthFilter(100)};
				edtPreviewName.setFilters(fArray);
				
			}
			if (TextUtils.isEmpty(s.toString()))
			{
				txtNext.setOnClickListener(null);
				txtNext.setBackgroundResource(R.drawable.btn_next_grey);
			}
			else
			{
				txtNext.setOnClickListener(ChallengeBetUserActivity.this);
				txtNext.setBackgroundResource(R.drawable.btn_next_orange);
			}

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

		private int calculateByteLength(CharSequence msg) {
			// Sums a weight per char: 2 for the CJK blocks that isChinese accepts, 1 for anything
			// else, so "ab中" weighs 4.
			int len = 0;
			for (int i = 0; i < msg.length(); i++) {
				if (isChinese(msg.charAt(i)))
					len += 2;
				else
					len++;
			}
			return len;
		}

		public boolean isChinese(char c) {
			// 根据Unicode区块判断
			Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);

			// The accepted blocks include CJK symbols and punctuation, so full-width punctuation
			// also counts double.
			if (ub == Character.UnicodeBlock.CJK_COMPATIBILITY
					|| ub == Character.UnicodeBlock.CJK_COMPATIBILITY_FORMS
					|| ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
					|| ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS_SUPPLEMENT
					|| ub == Character.UnicodeBlock.CJK_RADICALS_SUPPLEMENT
					|| ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
					|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
					|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
					|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B) {
				return true;
			}
			return false;
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topCancel:
			
			AlertDialog.Builder builderCancel = new AlertDialog.Builder(_self);
			builderCancel
					.setMessage(R.string.challenge_cancel_confirmation);
			builderCancel.setPositiveButton(R.string.challenge_yes,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent i = new Intent(_self, MainActivity.class);
							// With CLEAR_TOP, an existing main screen in the task is brought
							// forward and the activities above it, this one included, are
							// finished.
							i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							ChallengeBetUserActivity.this.startActivity(i);
						}
					});
			builderCancel.setNegativeButton(R.string.challenge_no,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			builderCancel.show();
			break;
		case R.id.txtPrevious:
			// Goes through the overridden finish, so the preview bitmap is recycled on the way
			// out.
			this.finish();
			
			break;
		case R.id.txtNext:
			// An unreadable photo has no preview, and the detail screen could not read it either.
			if (bitmap == null) {
				break;
			}
			Intent i = new Intent(_self, ChallengeBetDetailActivity.class);
			i.putExtra("DETAILNAME", edtPreviewName.getText().toString());
			// All incoming extras are copied as well, so the next screen also gets the "bitmap"
			// file path alongside DETAILNAME.
			i.putExtras(this.getIntent().getExtras());
			
			startActivity(i);
			break;
		}

	}

}
