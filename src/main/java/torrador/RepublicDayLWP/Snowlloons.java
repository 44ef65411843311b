/*
 * Application subclass keeping one process-wide instance with the last saved screen size and
 * balloon positions. getInstance returns null before onCreate, and both values stay null until a
 * setter runs.
 */
package torrador.RepublicDayLWP;

import android.app.Application;
import android.graphics.Point;

public class Snowlloons extends Application{

	private static Snowlloons instance; 
	private Point screenSize, balloonPositions[];

    public static Snowlloons getInstance() {
        return instance;
    }

    public void setScreenSize(Point size) {
    	screenSize = size;
    }
    public void setBalloonPositions(Point positions[]) {
    	balloonPositions = positions;
    }

    public Point[] getBalloonPositions() {
		return balloonPositions;
	}
	public Point getScreenSize() {
		return screenSize;
	}
	@Override
    public final void onCreate() {
        super.onCreate();
        instance = this; 
        balloonPositions = null;
        screenSize = null;
    }

}
