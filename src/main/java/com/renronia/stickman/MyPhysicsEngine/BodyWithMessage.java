package com.renronia.stickman.MyPhysicsEngine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.renronia.stickman.WorldManager.ContextProvider;
import com.renronia.stickman.WorldManager.WorldManager;

import java.util.ArrayList;

/**
 * Class that represent a body that can have messages.
 */
public class BodyWithMessage extends Body{

    //////////////////////////////////
    ///// Static Fields
    //////////////////////////////////
    /**
     * Bitmap that represent the background of the dialog box
     */
    public static Bitmap dialogHorizontal = null;

    /**
     * Background drawn behind the message when showHorizontal is false; dialogHorizontal is used
     * otherwise.
     */
    public static Bitmap dialogG = null;

    /**
     * Extra pixels added to the box height for each text row.
     */
    private static int SPACING_LINE = 8;

    //////////////////////////////////
    ///// Normal Fields
    //////////////////////////////////
    //Message that this body has to show.
    private String message;

    //The static layout that create the text to draw, this help the previous configuration.
    private StaticLayout staticLayout;

    //Bounds of the element that holds the message to show
    private Rect bounds;

    //paint used to draw the text.
    private Paint paint = new Paint();

    //X, Y position in which the dialog will be drawn
    private int x_pos_message;
    private int y_pos_message;

    //rows of the static layout to show. (pharaphs)
    private String[] rows;

    /**
     * Defaults to true in the constructor, so a message is drawn as soon as it is set.
     */
    private boolean showMessage;

    /**
     * Maximum number of characters per wrapped row when the box is measured; the default is 25.
     */
    private int lineWidth;

    //temporal structure to hold the message.
    private ArrayList<String> list;


    /**
     * Read inside setMessage when the box is sized and offset, so it has to be set before the
     * message.
     */
    private boolean showHorizontal;

    /**
     * constructor.
     */
    public BodyWithMessage(){
        paint.setColor(Color.BLACK);
        // The font asset is loaded on every construction, so the context provider must already
        // hold a context.
        Typeface typeFace = Typeface.createFromAsset(ContextProvider.getContext().getAssets(), "comic_sans_ms.ttf");
        paint.setTypeface(typeFace);
        paint.setTextSize(10);
        //Creating the arraylist to store the message
        list = new ArrayList<String>();
        // -1 marks the message position as not yet computed; the first draw fills it in from the
        // body's region.
        x_pos_message = -1;
        y_pos_message = -1;
        this.showMessage = true;
        lineWidth = 25;
    }

    /**
     * setter for the message of the body.
     * @param message
     */
    public void setMessage(String message) {
        this.message = message;
        //If the message is not null continue
        if(this.message != null){
            StringBuilder temp = new StringBuilder();
            // Clears the rows of the previous message.
            list.removeAll(list);
            //Loop to parse the speaking string
            for (String word : message.split(" ")){
                // The length check does not count the space that gets added, so a row can reach
                // lineWidth + 1 characters. Only the first row begins with that space; a row
                // started after a break does not.
                if(temp.length() + word.length() <= lineWidth)
                    temp.append(" ");
                else{
                    list.add(temp.toString());
                    temp.delete(0, temp.length());
                }
                temp.append(word);
            }
            if(temp.length()>0)
                list.add(temp.toString());

            // The rows only size the box; the text itself is drawn by staticLayout, which wraps
            // the whole message at pre_w.
            rows = new String[list.size()];
            int h=0, w=0, i = 0;
            bounds = new Rect();
            for(String p : list){
                rows[i++] = p;
                this.paint.getTextBounds(p, 0, p.length(), bounds);
                h += bounds.height();
                if(bounds.width() > w) {
                    w = bounds.width();
                }
            }
            // Width is the widest row and height is the sum of the row heights plus SPACING_LINE
            // for each row; for example, 3 rows of 10 px give 30 + 24 = 54.
            bounds.right = bounds.left+w;
            bounds.bottom = bounds.top+h+rows.length*SPACING_LINE;

            //expand a little bit the bounds of the dialog
            bounds.set(bounds.left-5, bounds.top-5, bounds.right+5, bounds.bottom+5);
            // A horizontal box moves down by 10% of its width; otherwise it moves up by 70% of its
            // height, so it sits above the body.
            if(showHorizontal)
                bounds.offset(0, (int) (bounds.width() * 0.1));
            else
                bounds.offset(0, (int) (-bounds.height() * 0.7));
            //create the static layout to draw the text correctly.
            int pre_w = (showHorizontal) ? (int)(bounds.width() * 0.85f) : bounds.width();
            // The layout uses no extra line spacing and no font padding, so the text height
            // matches the measured rows.
            staticLayout = new StaticLayout(message,new TextPaint(this.paint),pre_w, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        }
    }

    /**
     * method used to draw the message associated with this body
     * @param canvas, canvas that will display the message associated with this body.
     */
    @Override
    public void drawAnimation(Canvas canvas) {
        super.drawAnimation(canvas);
        //if the message != null and it has been processed by the static layout, and the user want to draw the message then we draw the mesage
        if(message != null && staticLayout != null && showMessage && rows != null){
            Rect myRect;
            if(regionForAnimation!=null){
                myRect = regionForAnimation;
            }else{
                myRect = region;
            }

            // Static bodies keep the first computed position, or one set explicitly; moving bodies
            // follow their region on every frame.
            if(x_pos_message == -1 || y_pos_message == -1 || !isStatic){
                x_pos_message = (int)(myRect.left + ((myRect.right - myRect.left)*0.2f));
                y_pos_message = myRect.top + bounds.height()/2;
            }
            // The offset depends on the current x and y, so it is taken before the horizontal x is
            // applied.
            int [] offset = getoffset();
            if(showHorizontal)
                x_pos_message = myRect.left - (int)(bounds.width() * 0.85f);
            //move to the position.
            canvas.translate((x_pos_message+offset[0]), y_pos_message+offset[1]);
            if(showHorizontal)
                canvas.drawBitmap(dialogHorizontal, null, bounds, null);
            else
                canvas.drawBitmap(dialogG, null, bounds, null);

            //Correct position here:
            int di = (!showHorizontal && staticLayout.getLineCount()>=3) ? +5 : 0;

            Rect region_for_dialog = new Rect(bounds);
            //draw the message over the dialog
            if(!showHorizontal) {
                // Lifts the text origin by the box height so the layout lands inside the box; the
                // translate after the draw reverses it.
                canvas.translate(0, -region_for_dialog.height() + di);
            }
            staticLayout.draw(canvas);
            if(!showHorizontal) {
                canvas.translate(0, region_for_dialog.height() - di);
            }
            //Reverse Translation
            canvas.translate(-(x_pos_message+offset[0]), -(y_pos_message+offset[1]));
        }
    }

    private int[] getoffset() {
        // A positive value means the box, with a 5 px margin, passes the world's right edge; for
        // example 300 + 80 + 5 - 360 = 25 moves it left by 25.
        int dif_x = x_pos_message + bounds.width() + 5 - WorldManager.region.right;
        int dif_y = y_pos_message + bounds.top - 3 - WorldManager.region.top;
        int [] salida = new int[2];
        if(dif_x > 0)
            salida[0] = dif_x*-1; //x movement
        // A negative value means the box top, with a 3 px margin, is above the world's top edge,
        // so it is pushed down by that amount.
        if(dif_y < 0)
            salida[1] = dif_y*-1; //y movement
        return salida;
    }

    /**
     * setter for the message position, x and y.
     * @param x, x position where the message is gonna be draw;
     * @param y, y position where the message is gonna be draw;
     */
    public void setMessagePosition(int x, int y){
        // On a body that is not static this position is overwritten at the next draw.
        this.x_pos_message = x;
        this.y_pos_message = y;
    }

    /**
     * Shifts the current position; on a body that is not static the shift is lost at the next
     * draw.
     */
    public void MessageOfset(int x, int y){
        this.x_pos_message+=x;
        this.y_pos_message+=y;
    }

    /**
     * setter for the flag to show this message.
     * @param show
     */
    public void setShowMessage(boolean show){
        this.showMessage = show;
    }
    /**
     * Getter for the dialog
     * @return message associated with this body
     */
    public String getMessage(){
        return message;
    }


    /**
     * Method to know if a message is showed or not.
     * @return  if a message is showed or not.
     */
    public boolean messageIsShowed(){
        return this.showMessage;
    }

    /**
     * Method to set the line's width in the Display
     * @param w, width of the lines
     */
    public void setLineWidth(int w){
        // Takes effect only at the next setMessage call.
        lineWidth = w;
    }

    public void setShowHorizontal(boolean b) {
        this.showHorizontal = b;
    }
}
