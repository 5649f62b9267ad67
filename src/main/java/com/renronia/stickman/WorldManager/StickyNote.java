/*
 * Builds a small bitmap showing one note picked at random from a raw text resource chosen by the
 * hour of day, drawn in a custom font over a stretched background image. loadNewNote picks the
 * note, wraps it into rows, measures them into textBounds and calls createBitmap, which replaces
 * the cached bitmap; draw then centers that bitmap on a canvas.
 */
package com.renronia.stickman.WorldManager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.Log;

import com.renronia.stickman.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.Random;

public class StickyNote {
	
	private Context context;
	private String note;
	private String[] rows;
	private Rect textBounds;
	private Bitmap bitmap;
	private Paint paint;
	private static int SPACING_LINE = 4;
	private Bitmap background;
	
	public StickyNote(Context context) {
		this.context = context;
		paint = new Paint(Paint.DEV_KERN_TEXT_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		paint.setAntiAlias(true);
		paint.setFakeBoldText(true);
		paint.setColor(Color.BLACK);
		
		// The font is loaded through ContextProvider's context, not the one passed in, so
		// ContextProvider.setContext must run first or getAssets is called on null.
		Typeface typeFace = Typeface.createFromAsset(ContextProvider.getContext().getAssets(), "Follow Your Dreams.ttf");
		paint.setTypeface(typeFace);
		paint.setTextSize(18);
		

		background = BitmapFactory.decodeResource(context.getResources(), R.drawable.sticky_notes_background);
	}
	
	public void draw(Canvas canvas) {
	
		// Nothing is drawn until loadNewNote has built a bitmap.
		if(bitmap != null && canvas!=null) {
			int x_center = (canvas.getWidth()/2 - bitmap.getWidth()/2);
			int y_center = (canvas.getHeight()/2 - bitmap.getHeight()/2);
			
			canvas.drawBitmap(bitmap, x_center, y_center, null);
		}
	}
	
	public void loadNewNote() {
		loadNewStickyNote();

		// From 23:00 to 8:00 no note is picked, so an earlier note, if any, is wrapped again; with
		// none, the method stops and keeps the old bitmap.
		if(note == null) {
			return;
		}
		textBounds = new Rect();

		LinkedList<String> list = new LinkedList<String>();
		rows = null;
		
		int maxWidth = 0;
		int sumHeight = 0;
		
		StringBuilder builder = new StringBuilder();

		// Wrap the note into rows of about 20 characters
		for( String word: note.split(" ")) {
			// The added space counts too, so a row can reach 21 characters and a word over 20 gets
			// a row alone; "hi to you" gives " hi to you", with a leading space. A first word
			// over 20 starts the first row, with no space.
			if(builder.length() + word.length() <= 20) {
				builder.append(" ");
			}
			else if(builder.length() > 0) {
				list.add(builder.toString());
				builder.delete(0, builder.length());
			}
			builder.append(word);
		}
		
		if(builder.length() > 0) {
			list.add(builder.toString());
		}
		
		rows = new String[list.size()];
		int i = 0;
		for(String row: list) {
			rows[i++] = row;
			// The same Rect is reused for every row: heights add up and the width keeps the
			// maximum, while left and top stay those of the last row.
			paint.getTextBounds(row, 0, row.length(), textBounds);
			sumHeight += textBounds.height();		
			if(textBounds.width() > maxWidth) {
				maxWidth = textBounds.width();
			}
		}
		textBounds.right = textBounds.left + maxWidth;
		textBounds.bottom = textBounds.top + sumHeight;
		// This pads each side by 10 pixels, so rows 100 and 120 wide with heights 20 and 22 give a
		// bitmap 140 by 62.
		textBounds.set(textBounds.left - 10, textBounds.top - 10, textBounds.right + 10, textBounds.bottom + 10);
		
		createBitmap();

	}
	
	private void loadNewStickyNote() {
		Calendar aCalendar = Calendar.getInstance();
		int hour = aCalendar.get(Calendar.HOUR_OF_DAY);
		int resourceId = 0;
		
		// Each branch covers an hour range that includes its start and excludes its end, from 8 up
		// to 23; any other hour leaves resourceId at 0.
		if(hour >= 8 && hour < 11)
		{
			resourceId = R.raw.morning_800am___1100am;
		}
		else if(hour >= 11 && hour < 13)
		{
			resourceId = R.raw.lunch_1100am___100pm;
		}
		else if(hour >= 13 && hour < 16)
		{
			resourceId = R.raw.afternoon_100pm___400pm;
		}
		else if(hour >= 16 && hour < 19)
		{
			resourceId = R.raw.evening_400pm___700pm;
		}
		else if(hour >= 19 && hour < 21)
		{
			resourceId = R.raw.dinner_700pm___900pm;
		}
		else if(hour >= 21 && hour < 23)
		{
			resourceId = R.raw.overnight_friday_saturday_900pm___1100_am;
		}
		if(resourceId != 0)
		{
			StringBuffer buf = new StringBuffer();
			Log.println(Log.VERBOSE, "", " note resourceId "+resourceId);
            InputStream is = context.getApplicationContext().getResources().openRawResource(resourceId);
            
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String str;
            try {
				while ((str = reader.readLine()) != null) buf.append(str + "\n" );
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
            
            // split drops trailing empty strings, so a final newline adds no empty note.
            String[] notes = buf.toString().split("\n");
            Random random = new Random();
            this.note = notes[random.nextInt(notes.length)];
		}
	}
	
	private void createBitmap() {
		
		// The previous bitmap is recycled and replaced, so draw always shows the newest note.
		if(bitmap != null)
		{
			bitmap.recycle();
		}

		// ascent is negative and descent positive, so with ascent -17 and descent 4 the value of
		// dy is -9.
		float dy = paint.ascent() + paint.descent() + SPACING_LINE;

		bitmap = Bitmap.createBitmap(textBounds.width(), textBounds.height(), Bitmap.Config.ARGB_8888);
		
		Canvas c = new Canvas(bitmap);
		
		// The background image is stretched to fill the whole padded bitmap.
		c.drawBitmap(background, null, new Rect(0, 0, textBounds.width(), textBounds.height()), null);
		c.translate(8, 10);

		for(int i = 0; i < rows.length; i++) {
			if(rows[i] != null) {
				// With those numbers, row i's baseline is 9 + 17i after the shift of 8 right and
				// 10 down: each row sits one text height plus SPACING_LINE below the one before.
				c.drawText(rows[i], 0, -dy - i * (paint.ascent() + paint.descent()) + (SPACING_LINE * i), paint);
			}
		}

		c.translate(-8, 10);
		
	}
}
