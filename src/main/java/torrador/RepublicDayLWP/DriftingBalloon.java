package torrador.RepublicDayLWP;

import android.graphics.Point;
import android.graphics.drawable.Drawable;

public class DriftingBalloon extends FallingSprite {
    	// Does balloon drift to the right or left
		private boolean leftToRight;
		//how many frames until balloon drifts again
		private int frameCounter;
		
		DriftingBalloon(Point screenSize, Drawable drawable, boolean leftToRight) {
			super(screenSize, drawable, null, true, true);
			
			// Control size of balloon
			int tempScale = random.nextInt() % 15;
			this.size.x += tempScale;
			this.size.y +=tempScale;
			this.leftToRight = leftToRight;
			// The start height lies in the top half, 0 to screenSize.y/2 - 1.
			this.position.y = Math.abs(random.nextInt() % (this.screenSize.y/2));
			frameCounter = 0;
			
			velocity.y = 0;
	        // Speed 1 to 5; a higher value drifts slower, see move.
	        velocity.x =  Math.abs(random.nextInt() % 5) + 1;

			//Wheather it drifts left to right or right to left, it
	        //starts "off the screen" so it can drift in (think clouds
	        //in the sky)
			if (this.leftToRight) {
	            this.position.x = -this.size.x;
	        } else {
	        	this.position.x = this.screenSize.x + this.size.x;
	            velocity.x = -velocity.x;
	        }
			
		}
		
		
	    /**
	     * Returns the internal Point, not a copy.
	     */
	    public Point getPosition() {
			return position;
		}
		public void setPosition(Point position) {
			this.position = position;
		}

		@Override
	    protected void move() {
	      	//For every vx frames, move sideways by 1 
			frameCounter++;
			// Moves one pixel once the counter exceeds |velocity.x|; e.g. velocity.x = 3 moves on
			// every 4th frame.
			if (frameCounter > Math.abs(velocity.x)) {
	             if (leftToRight) {
	                position.x += 1;
	            } else {
	            	position.x -= 1;
	            }
	            frameCounter = 0;
	        }
	        position.y += velocity.y ;

	        //wrap around the screen
	        if (leftToRight && position.x > this.screenSize.x + this.size.x) {
	            // Wraps once the balloon is fully past the right edge.
	            position.x = -this.size.x;
	        } else if (position.x < -this.size.x) {
	            position.x = this.screenSize.x + this.size.x;
	        }
	    }

	    
	    
	    @Override
	    protected void reset(Point newScreenSize) {
	    	// Keeps the relative position, e.g. x = 540 on a 1080-wide screen becomes 960 on a
	    	// 1920-wide one. Must run before screenSize is replaced.
	    	position.x = (int) (((double) position.x / this.screenSize.x) * newScreenSize.x);
	        position.y = (int) (((double) position.y / this.screenSize.y) * newScreenSize.y);
	        this.screenSize = newScreenSize;
	        // A balloon that lands in the lower half gets a new height in the top half.
	        if (position.y > this.screenSize.y/2)
	        {
	        	position.y =  Math.abs(random.nextInt() % (this.screenSize.y/2));
	        }

	    }
	}
