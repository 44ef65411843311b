/*
 * A sprite that drifts vertically across the screen and re-enters at the starting edge with a
 * random x once it passes fully out of view. When it has frames, it can play a one-shot animation
 * instead. Each frame the caller calls draw, which either shows the next animation frame or moves
 * the sprite and draws it. onTouch starts the animation when a touch lands close enough, and the
 * last frame hands the sprite to reset.
 */
package torrador.RepublicDayLWP;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.Random;

public class FallingSprite {
	
	//coordinates;
	protected Point position;
	protected Point velocity;
	protected Point size;
	protected Point screenSize;
	private double radius;
	
	 /** A random number generator for creating the sprites. */
    protected static Random random = new Random();

	private Drawable drawable; //(the drawable used to represent the sprite).
	private boolean reverse; //(tells the direction).
	
	private Drawable[] frames;   //second drawable collection for animation
	private boolean animating;   //yes if animating now
	private int frameIndex; //frame counter
	private Point touchPoint;
	
	
	//basic constructor for LWP which uses movement on touch
	FallingSprite(Point screenSize, Drawable drawable, Drawable[] frames, boolean reverse, boolean fullSize)
	{
		
		this.screenSize = screenSize;
		this.drawable = drawable;
		this.reverse = reverse;
		this.frames = frames;
		this.animating = false;
        size = new Point();
        position = new Point();
        // The remainder can be negative, so abs keeps x within 0 to screen width minus one.
        position.x = Math.abs(random.nextInt() % this.screenSize.x);
        velocity = new Point();
        // The remainder keeps the sign of nextInt, so horizontal drift is -1, 0 or 1.
        velocity.x = (random.nextInt() % 2);
        if(fullSize){
        	size.x = drawable.getIntrinsicWidth();
            size.y = drawable.getIntrinsicHeight();
        	// Full-size sprites fall 1 to 8 pixels per draw, scaled ones only 1 to 2.
        	velocity.y = Math.abs(random.nextInt() % 8) + 1;
        }else{
        	size.x = (int)(drawable.getIntrinsicWidth()*0.75);
            size.y = (int)(drawable.getIntrinsicHeight()*0.75);
            velocity.y = Math.abs(random.nextInt() % 2) + 1;
        }

        // Half the smaller side, using integer division; a 40x30 sprite gives 15.
        radius =  size.x > size.y ? size.y/2 : size.x/2;

        // Reverse sprites start just below the bottom edge and rise.
        if (reverse)
        {
            position.y = screenSize.y + size.y;
            velocity.y = velocity.y * -1;
        }
        else
            position.y = size.y * -1;
	}
	
	
	
	public void draw(Canvas canvas)
	{
		if(animating){
			// Center the current frame on the sprite's position.
            frames[frameIndex].setBounds(
                    position.x - size.x/2,
                    position.y - size.y/2,
                    position.x + size.x/2,
                    position.y + size.y/2);

            frames[frameIndex].draw(canvas);
            // The sprite holds still while animating, and each draw shows one frame.
            frameIndex++;
            if(frameIndex >= frames.length){
            	animating = false;
            	reset(screenSize);
            }
		}
		else
		{
			
			move();
            // Center the drawable on the sprite's position.
            drawable.setBounds(
                    position.x - size.x/2,
                    position.y - size.y/2,
                    position.x + size.x/2,
                    position.y + size.y/2);

            drawable.draw(canvas);
		}
	}
	
	
	
	public void onTouch(Point touch, int threshold){
		
		// Sprites without frames ignore touches.
		if(frames == null){
			return;
		}
		
		touchPoint = touch;
		// Squared distances avoid a square root; with threshold 10 and radius 15, a hit needs a
		// squared distance under 625, that is closer than 25 pixels.
		double posDistSquare = ((position.x - touchPoint.x) * (position.x - touchPoint.x) )+ 
							   ((position.y - touchPoint.y) * (position.y - touchPoint.y));
		
		 double thresholdPixels = (threshold + radius) * 
		                          (threshold + radius);

		 if(posDistSquare <  thresholdPixels){
			 animating = true;
			 frameIndex = 0;
		 }
		
	}
	
	
	public void setDrawables(Drawable drawable, Drawable[] frames){
		this.drawable = drawable;
		this.frames = frames;
	}
	protected void move()
    {
        position.x += velocity.x;
        position.y += velocity.y;

        // The sprite wraps only after a full height has left the screen.
        if (reverse && position.y < size.y * -1)
        {
            position.y = screenSize.y + size.y;
            position.x = Math.abs(random.nextInt() % screenSize.x);
        }
        else if (position.y > screenSize.y + size.y)
        {
            position.y = size.y * -1;
            position.x = Math.abs(random.nextInt() % screenSize.x);
        }
    }
	
	protected void reset(Point screen)
    {
		// The new screen size also governs later wrapping in move.
		screenSize = screen;
        if (reverse)
            position.y = screenSize.y + size.y;
        else
            position.y = size.y * -1;

        position.x = Math.abs(random.nextInt() % screenSize.x);
    }

}
