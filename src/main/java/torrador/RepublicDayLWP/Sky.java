/*
 * Runs a live wallpaper whose SkyEngine repaints a layered scene about every 100 ms while visible:
 * a fill color, a selectable background image, back flakes, small balloons, front flakes, then big
 * balloons, so later layers cover earlier ones. Settings under SKY_SETTINGS pick the flake color
 * scheme, the background and whether taps are ignored, and they are reapplied on every change.
 * Balloon positions and the screen size go to the Snowlloons application object on destroy and are
 * read back when the next engine is built. onCreateEngine must set screenSize first, because every
 * sprite is built from it.
 */
package torrador.RepublicDayLWP;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.util.ArrayList;

public class Sky extends WallpaperService{

    /**
     * Shared by the service and its engine. It is set from the default display in onCreateEngine,
     * replaced by a saved size in the engine constructor when one exists, and replaced again on
     * each surface change.
     */
    private Point screenSize;
    public Snowlloons app;

	/**
	 * Read from the bgvalue preference. Values 0 to 9 select backgrounds n1 to n10, and any other
	 * value selects n11.
	 */
	public int backgroundIndex;
	/**
	 * When true, onTouchEvent returns at once, so taps reach neither the flakes nor the base
	 * engine.
	 */
	private boolean balloonPop;

    /**
     * The engine owns all sprites, listens for preference changes and is its own Runnable, so
     * posting it to handler schedules the next drawFrame.
     */
    private class SkyEngine extends Engine implements
            SharedPreferences.OnSharedPreferenceChangeListener, Runnable {
    	
    	
    	/**
    	 * Delivers the delayed run calls that keep the frame loop going.
    	 */
    	private final Handler handler = new Handler();
        /**
         * Last value given to onVisibilityChanged; drawFrame schedules another frame only while it
         * is true.
         */
        private boolean visible;
        SharedPreferences newPrefs;
		
		/**
		 * Painted before the background drawable, so it shows only where that drawable does not
		 * cover.
		 */
		private final int backgroundColor = 0xff4fd4ff;
       

        /**
         * The arrays, the loops and the saved position array are all sized from these counts; the
         * saved layout needs the two balloon counts to sum to its length.
         */
        private final int bigBalloonCount = 2;
        private final int smallBalloonCount = 8;

        private final int frontFlakeCount = 20;
        private final int backFlakeCount = 20;

        /**
         * Ten base flake drawables, one per color, in the same color order as the groups in
         * flakeImages.
         */
        private Drawable flakeDrawables[];
        /**
         * Thirty images, three per color: color k occupies entries 3k to 3k+2, so its sublist runs
         * from 3k to 3k+3.
         */
        private ArrayList<Drawable> flakeImages;

        private DriftingBalloon[] bigBalloons;
        private DriftingBalloon[] smallBalloons;
        private FallingSprite[] frontFlakes;
        private FallingSprite[] backFlakes;

        private SharedPreferences prefs;
        /**
         * Replaced by a freshly loaded drawable each time the preferences are applied.
         */
        private Drawable background;
        /**
         * Last ACTION_DOWN or ACTION_UP seen. Other actions leave it unchanged, which lets
         * onTouchEvent recognise a down followed by an up.
         */
        private int lastAction;

        /**
         * Builds every sprite before reading preferences, because setColorScheme works on the
         * flake arrays and needs them already filled.
         */
        SkyEngine() {
            // One cloud drawable is shared by all ten balloons.
            Drawable cloud = getResources().getDrawable(R.drawable.cloud);
            flakeDrawables = new Drawable[10];
            loadFlakeDrawables(flakeDrawables);
            flakeImages = new ArrayList<Drawable>();
            loadFlakeImages(flakeImages);
            app = Snowlloons.getInstance();
            Point positions[];
            // The size of the display- changes when device is rotated
            Point savedScreenSize = app.getScreenSize();
            // A size saved by an earlier engine overrides the display size from onCreateEngine; it
            // stays null until some onDestroy has stored one.
            if (savedScreenSize != null) {
                screenSize = savedScreenSize;
            }
            
            bigBalloons = new DriftingBalloon[bigBalloonCount];
            for (int i = 0; i < bigBalloonCount; i++) {
                // Each balloon starts just left of the screen at a random height in the top half,
                // as set by the DriftingBalloon constructor.
                bigBalloons[i] = new DriftingBalloon(screenSize, cloud, true);
            }
            smallBalloons = new DriftingBalloon[smallBalloonCount];
            for (int i = 0; i < smallBalloonCount; i++) {
                smallBalloons[i] = new DriftingBalloon(screenSize, cloud, true);
            }
            // Saved positions, if any, replace the fresh random ones. They are read big balloons
            // first, then small, the same order onDestroy writes them, so the array needs at least
            // 10 entries.
            positions = app.getBalloonPositions();
            if (positions != null) {
                int j = 0;
                for (int i = 0; i < bigBalloonCount; i++, j++) {
                    bigBalloons[i].setPosition(positions[j]);
                }
                for (int i = 0; i < smallBalloonCount; i++, j++) {
                	smallBalloons[i].setPosition(positions[j]);
                }
            }

            frontFlakes = new FallingSprite[frontFlakeCount];
            for (int i = 0; i < frontFlakeCount; i++) {
                Drawable tempFlakeArray[] = new Drawable[3];
                // Flake i takes color i % 10, so with 20 flakes each color is used twice. For
                // example, flake 13 gets flakeDrawables[3] and images 9 to 11.
                int index = i % 10;
                flakeImages.subList(3 * index, 3 * index + 3)
                        .toArray(tempFlakeArray);
                frontFlakes[i] = new FallingSprite(screenSize,
                        flakeDrawables[index], tempFlakeArray, true, true);
            }
            backFlakes = new FallingSprite[backFlakeCount];
            for (int i = 0; i < backFlakeCount; i++) {
                Drawable tempFlakeArray[] = new Drawable[3];
                int index = i % 10;
                flakeImages.subList(3 * index, 3 * index + 3)
                        .toArray(tempFlakeArray);
                    // Back flakes are built like front flakes except that the last constructor
                    // argument is false instead of true.
                    backFlakes[i] = new FallingSprite(screenSize,
                            flakeDrawables[index], tempFlakeArray, true, false);
            }

            // Prefences
            prefs = getSharedPreferences("SKY_SETTINGS", MODE_PRIVATE);
            prefs.registerOnSharedPreferenceChangeListener(this);
            // Registering and then calling the listener with a null key applies the stored color
            // scheme, background and tap setting at once; the listener reads every key and ignores
            // which one changed.
            onSharedPreferenceChanged(prefs, null);

            // The default of 10 is the mixed scheme, in which each flake keeps its own color.
            int colorScheme = prefs.getInt("BALLOON_COLOR", 10);

            setColorScheme(colorScheme);
            balloonPop = prefs.getBoolean("BALLOON_POP", false);
            
        
            app = Snowlloons.getInstance();
            newPrefs = getSharedPreferences("new", MODE_PRIVATE);
            
            Log.e("bg",""+backgroundIndex);
            
    		prefs = getSharedPreferences("SKY_SETTINGS", MODE_PRIVATE);
            prefs.registerOnSharedPreferenceChangeListener(this);
            onSharedPreferenceChanged(prefs, null);
            
            backgroundIndex = prefs.getInt("bgvalue", 0);
            Log.v("alex chck", ""+backgroundIndex);
            
            // Same mapping as in onSharedPreferenceChanged: 0 to 9 select n1 to n10, and anything
            // else, such as 10 or -1, selects n11.
            if(backgroundIndex==0){
            	background = getResources().getDrawable(R.drawable.n1);
            }else if(backgroundIndex==1){
            	background = getResources().getDrawable(R.drawable.n2);
            }else if(backgroundIndex==2){
            	background = getResources().getDrawable(R.drawable.n3);
            }else if(backgroundIndex==3){
            	background = getResources().getDrawable(R.drawable.n4);
            }else if(backgroundIndex==4){
            	background = getResources().getDrawable(R.drawable.n5);
            }else if(backgroundIndex==5){
            	background = getResources().getDrawable(R.drawable.n6);
            }else if(backgroundIndex==6){
            	background = getResources().getDrawable(R.drawable.n7);
            }else if(backgroundIndex==7){
            	background = getResources().getDrawable(R.drawable.n8);
            }else if(backgroundIndex==8){
            	background = getResources().getDrawable(R.drawable.n9);
            }else if(backgroundIndex==9){
            	background = getResources().getDrawable(R.drawable.n10);
            }else{
            	background = getResources().getDrawable(R.drawable.n11);
            }
           
        }

        
        /**
         * Draws one frame and schedules the next. lockCanvas can return null when the surface is
         * not ready; then nothing is drawn and unlocking is skipped. The finally block posts a
         * locked canvas even if drawing throws.
         */
        private void drawFrame() {
            final SurfaceHolder holder = getSurfaceHolder();
            Canvas c = null;
            
            try {
                c = holder.lockCanvas();
                if (c != null) {
                    drawAll(c);
                }
            } finally {
                if (c != null)
                    holder.unlockCanvasAndPost(c);
            }

            // Removing any pending run first keeps at most one frame queued, so calls from
            // onSurfaceChanged or onVisibilityChanged do not start a second loop.
            handler.removeCallbacks(this);
            if (visible) {
                handler.postDelayed(this, 100);
            }
        }
        /**
         * Applies a flake color scheme to all 40 flakes. Ids 0 to 9 give every flake base drawable
         * k and images 3k to 3k+2; for example, id 4 uses flakeDrawables[4] and images 12, 13 and
         * 14. Id 10 restores the per-flake mix used at construction. Any other id matches no case
         * and leaves the flakes unchanged.
         */
        private void setColorScheme(int colorSchemeId) {
            // In cases 0 to 9 this single array object is handed to every flake.
            Drawable[] tempFlakeArray = new Drawable[3];
            switch (colorSchemeId) {
            case 0:
                flakeImages.subList(0, 3).toArray(tempFlakeArray);
                for (int i = 0; i < backFlakeCount; i++) {
                    backFlakes[i].setDrawables(flakeDrawables[0], tempFlakeArray);
                }
                for (int i = 0; i < frontFlakeCount; i++) {
                    frontFlakes[i].setDrawables(flakeDrawables[0], tempFlakeArray);
                }
                break;
            case 1:
                flakeImages.subList(3, 6).toArray(tempFlakeArray);
                for (int i = 0; i < backFlakeCount; i++) {
                    backFlakes[i].setDrawables(flakeDrawables[1], tempFlakeArray);
                }
                for (int i = 0; i < frontFlakeCount; i++) {
                    frontFlakes[i].setDrawables(flakeDrawables[1], tempFlakeArray);
                }
                break;
            case 2:
                flakeImages.subList(6, 9).toArray(tempFlakeArray);
                for (int i = 0; i < backFlakeCount; i++) {
                    backFlakes[i].setDrawables(flakeDrawables[2], tempFlakeArray);
                }
                for (int i = 0; i < frontFlakeCount; i++) {
                    frontFlakes[i].setDrawables(flakeDrawables[2], tempFlakeArray);
                }
                break;
            case 3:
                flakeImages.subList(9, 12).toArray(tempFlakeArray);
                for (int i = 0; i < backFlakeCount; i++) {
                    backFlakes[i].setDrawables(flakeDrawables[3], tempFlakeArray);
                }
                for (int i = 0; i < frontFlakeCount; i++) {
                    frontFlakes[i].setDrawables(flakeDrawables[3], tempFlakeArray);
                }
                break;
            case 4:
                flakeImages.subList(12, 15).toArray(tempFlakeArray);
                for (int i = 0; i < backFlakeCount; i++) {
                    backFlakes[i].setDrawables(flakeDrawables[4], tempFlakeArray);
                }
                for (int i = 0; i < frontFlakeCount; i++) {
                    frontFlakes[i].setDrawables(flakeDrawables[4], tempFlakeArray);
                }
                break;
            case 5:
                flakeImages.subList(15, 18).toArray(tempFlakeArray);
                for (int i = 0; i < backFlakeCount; i++) {
                    backFlakes[i].setDrawables(flakeDrawables[5], tempFlakeArray);
                }
                for (int i = 0; i < frontFlakeCount; i++) {
                    frontFlakes[i].setDrawables(flakeDrawables[5], tempFlakeArray);
                }
                break;
            case 6:
                flakeImages.subList(18, 21).toArray(tempFlakeArray);
                for (int i = 0; i < backFlakeCount; i++) {
                    backFlakes[i].setDrawables(flakeDrawables[6], tempFlakeArray);
                }
                for (int i = 0; i < frontFlakeCount; i++) {
                    frontFlakes[i].setDrawables(flakeDrawables[6], tempFlakeArray);
                }
                break;
            case 7:
                flakeImages.subList(21, 24).toArray(tempFlakeArray);
                for (int i = 0; i < backFlakeCount; i++) {
                    backFlakes[i].setDrawables(flakeDrawables[7],
                            tempFlakeArray);
                }
                for (int i = 0; i < frontFlakeCount; i++) {
                    frontFlakes[i].setDrawables(flakeDrawables[7],
                            tempFlakeArray);
                }
                break;
            case 8:
                flakeImages.subList(24, 27).toArray(tempFlakeArray);
                for (int i = 0; i < backFlakeCount; i++) {
                    backFlakes[i].setDrawables(flakeDrawables[8],
                            tempFlakeArray);
                }
                for (int i = 0; i < frontFlakeCount; i++) {
                    frontFlakes[i].setDrawables(flakeDrawables[8],
                            tempFlakeArray);
                }
                break;
            case 9:
                flakeImages.subList(27, 30).toArray(tempFlakeArray);
                for (int i = 0; i < backFlakeCount; i++) {
                    backFlakes[i].setDrawables(flakeDrawables[9],
                            tempFlakeArray);
                }
                for (int i = 0; i < frontFlakeCount; i++) {
                    frontFlakes[i].setDrawables(flakeDrawables[9],
                            tempFlakeArray);
                }
                break;
            // Case 10 builds a new array for each flake, because each flake gets a different trio
            // of images based on i % 10.
            case 10:
                for (int i = 0; i < backFlakeCount; i++) {
                    int index = i % 10;
                    tempFlakeArray = new Drawable[3];
                    flakeImages.subList(3 * index, 3 * index + 3).toArray(
                            tempFlakeArray);
                    backFlakes[i].setDrawables(flakeDrawables[index],
                            tempFlakeArray);
                }
                for (int i = 0; i < frontFlakeCount; i++) {
                    int index = i % 10;
                    tempFlakeArray = new Drawable[3];
                    flakeImages.subList(3 * index, 3 * index + 3).toArray(
                            tempFlakeArray);
                    frontFlakes[i].setDrawables(flakeDrawables[index],
                            tempFlakeArray);
                }

            }

        }

        /**
         * Paints back to front, so changing the loop order changes which sprites cover which. The
         * background is stretched to the current screenSize on every frame, so it follows rotation
         * without being reloaded.
         */
        private void drawAll(Canvas c) {
        	    	

            // save and restore bracket the frame, so canvas state changed while drawing sprites
            // does not carry over to later frames.
            c.save();
            c.drawColor(backgroundColor);
            // draw background
            
            
            background.setBounds(0, 0, screenSize.x, screenSize.y);
            background.draw(c);
            
            for (int i = 0; i < backFlakeCount; i++) {
                backFlakes[i].draw(c);
            }
            for (int i = 0; i < smallBalloonCount; i++) {
                smallBalloons[i].draw(c);
            }

            for (int i = 0; i < frontFlakeCount; i++) {
                frontFlakes[i].draw(c);
            }
            for (int i = 0; i < bigBalloonCount; i++) {
                bigBalloons[i].draw(c);
            }

            c.restore();

        }

        /**
         * Adds images in groups of three per color, in the same color order as loadFlakeDrawables.
         * The constructor and setColorScheme compute sublist bounds from this order, so inserting
         * or reordering entries shifts every color.
         */
        private void loadFlakeImages(ArrayList<Drawable> flakeImages) {
            flakeImages.add(getResources().getDrawable(R.drawable.b2));
            flakeImages.add(getResources().getDrawable(R.drawable.b3));
            flakeImages.add(getResources().getDrawable(R.drawable.b4));

            flakeImages.add(getResources().getDrawable(R.drawable.c2));
            flakeImages.add(getResources().getDrawable(R.drawable.c3));
            flakeImages.add(getResources().getDrawable(R.drawable.c4));

            flakeImages.add(getResources().getDrawable(R.drawable.db2));
            flakeImages.add(getResources().getDrawable(R.drawable.db3));
            flakeImages.add(getResources().getDrawable(R.drawable.db4));

            flakeImages.add(getResources().getDrawable(R.drawable.f2));
            flakeImages.add(getResources().getDrawable(R.drawable.f3));
            flakeImages.add(getResources().getDrawable(R.drawable.f4));

            flakeImages.add(getResources().getDrawable(R.drawable.g2));
            flakeImages.add(getResources().getDrawable(R.drawable.g3));
            flakeImages.add(getResources().getDrawable(R.drawable.g4));

            flakeImages.add(getResources().getDrawable(R.drawable.lg2));
            flakeImages.add(getResources().getDrawable(R.drawable.lg3));
            flakeImages.add(getResources().getDrawable(R.drawable.lg4));

            flakeImages.add(getResources().getDrawable(R.drawable.o2));
            flakeImages.add(getResources().getDrawable(R.drawable.o3));
            flakeImages.add(getResources().getDrawable(R.drawable.o4));

            flakeImages.add(getResources().getDrawable(R.drawable.p2));
            flakeImages.add(getResources().getDrawable(R.drawable.p3));
            flakeImages.add(getResources().getDrawable(R.drawable.p4));

            flakeImages.add(getResources().getDrawable(R.drawable.r2));
            flakeImages.add(getResources().getDrawable(R.drawable.r3));
            flakeImages.add(getResources().getDrawable(R.drawable.r4));

            flakeImages.add(getResources().getDrawable(R.drawable.y2));
            flakeImages.add(getResources().getDrawable(R.drawable.y3));
            flakeImages.add(getResources().getDrawable(R.drawable.y4));
        }

        /**
         * Needs an array of at least 10 slots. Index k here is the color that owns images 3k to
         * 3k+2 in flakeImages.
         */
        private void loadFlakeDrawables(Drawable flakeDrawables[]) {
            flakeDrawables[0] = getResources().getDrawable(R.drawable.b);
            flakeDrawables[1] = getResources().getDrawable(R.drawable.c);
            flakeDrawables[2] = getResources().getDrawable(R.drawable.db);
            flakeDrawables[3] = getResources().getDrawable(R.drawable.f);
            flakeDrawables[4] = getResources().getDrawable(R.drawable.g);
            flakeDrawables[5] = getResources().getDrawable(R.drawable.lg);
            flakeDrawables[6] = getResources().getDrawable(R.drawable.o);
            flakeDrawables[7] = getResources().getDrawable(R.drawable.p);
            flakeDrawables[8] = getResources().getDrawable(R.drawable.r);
            flakeDrawables[9] = getResources().getDrawable(R.drawable.y);
        }
        
        /**
         * Touch events must be enabled here, or onTouchEvent is never delivered.
         */
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);

            // Register onTouch events for interacting with flakes
            setTouchEventsEnabled(true);

        }

        /**
         * Stops listening and cancels any pending frame, then saves state for the next engine.
         * Positions hold the big balloons first and then the small ones, matching the order the
         * constructor reads them back.
         */
        @Override
        public void onDestroy() {
            super.onDestroy();
            
            prefs.unregisterOnSharedPreferenceChangeListener(this);
            handler.removeCallbacks(this);
            Point positions[] = new Point[smallBalloonCount + bigBalloonCount];
            Snowlloons app = Snowlloons.getInstance();
            // Save balloon positions in the application class
            int j = 0;
            for (int i = 0; i < bigBalloonCount; i++, j++) {
                // getPosition returns the balloon's own Point, so the saved array holds the live
                // point objects.
                positions[j] = bigBalloons[i].getPosition();
            }

            for (int i = 0; i < smallBalloonCount; i++, j++) {
                positions[j] = smallBalloons[i].getPosition();
            }
            app.setBalloonPositions(positions);
            // Storing the size with the positions lets the next engine build its sprites for the
            // screen those positions were measured on.
            app.setScreenSize(screenSize);
        }

        
        /**
         * Rereads every setting whatever key changed, so the null key passed by the constructor
         * works the same as a real one.
         */
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                String key) {
            int colorScheme = sharedPreferences.getInt("BALLOON_COLOR", 10);
            
            backgroundIndex = sharedPreferences.getInt("bgvalue", 0);
            Log.v("onSharedPreferenceChanged chck", ""+backgroundIndex);
            
            setColorScheme(colorScheme);
            
            // A new background drawable is loaded on every call, even when the index has not
            // changed.
            if(backgroundIndex==0){
            	background = getResources().getDrawable(R.drawable.n1);
            }else if(backgroundIndex==1){
            	background = getResources().getDrawable(R.drawable.n2);
            }else if(backgroundIndex==2){
            	background = getResources().getDrawable(R.drawable.n3);
            }else if(backgroundIndex==3){
            	background = getResources().getDrawable(R.drawable.n4);
            }else if(backgroundIndex==4){
            	background = getResources().getDrawable(R.drawable.n5);
            }else if(backgroundIndex==5){
            	background = getResources().getDrawable(R.drawable.n6);
            }else if(backgroundIndex==6){
            	background = getResources().getDrawable(R.drawable.n7);
            }else if(backgroundIndex==7){
            	background = getResources().getDrawable(R.drawable.n8);
            }else if(backgroundIndex==8){
            	background = getResources().getDrawable(R.drawable.n9);
            }else if(backgroundIndex==9){
            	background = getResources().getDrawable(R.drawable.n10);
            }else{
            	background = getResources().getDrawable(R.drawable.n11);
            }

          
            // Read last; the next touch event uses the new value.
            balloonPop = sharedPreferences.getBoolean("BALLOON_POP", false);
        }
        
        

        /**
         * Keeps the previous value for a dimension that arrives as zero or negative, and returns
         * without changes if both do. For example, width 0 and height 1920 on a previous 1080 by
         * 1800 screen gives 1080 by 1920. Every sprite is then reset, and the balloons rescale
         * their positions in proportion before a frame is drawn.
         */
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            Point newScreenSize;
            if (width <= 0 && height <= 0) {
                return;
            }
            if (width <= 0) {
                width = screenSize.x;
            }

            if (height <= 0) {
                height = screenSize.y;
            }
            newScreenSize = new Point();
            newScreenSize.x = width;
            newScreenSize.y = height;

            // A new Point is assigned instead of changing the old one, because
            // DriftingBalloon.reset divides by the size it held before and only then adopts the
            // new one.
            screenSize = newScreenSize;

            for (int i = 0; i < backFlakeCount; i++) {
                backFlakes[i].reset(screenSize);
            }
            for (int i = 0; i < smallBalloonCount; i++) {
                smallBalloons[i].reset(screenSize);
            }
            for (int i = 0; i < frontFlakeCount; i++) {
                frontFlakes[i].reset(screenSize);
            }
            for (int i = 0; i < bigBalloonCount; i++) {
                bigBalloons[i].reset(screenSize);
            }
            // redraw the image
            drawFrame();
        }

        // Called when the wallpaper is showing/hiding
        public void onVisibilityChanged(boolean visible) {
            // Showing draws at once, which restarts the 100 ms loop; hiding cancels the pending
            // frame, so drawing stops.
            this.visible = visible;
            if (visible) {
                drawFrame();
            } else {
                handler.removeCallbacks(this);
            }
        }

        /**
         * Counts a tap when ACTION_UP follows ACTION_DOWN. Move events between them do not update
         * lastAction, so down, move, up still counts, while two ups in a row do not. The tap point
         * and the value 10 go to every flake's onTouch, front flakes first.
         */
        @Override
        public void onTouchEvent(MotionEvent event) {

            // Touches are ignored while BALLOON_POP is set
            if (balloonPop == true) {
                return;
            }
            if (event.getAction() == MotionEvent.ACTION_UP
                    && lastAction == MotionEvent.ACTION_DOWN) {
                Point touchedPoint = new Point();
                touchedPoint.x = (int) event.getX();
                touchedPoint.y = (int) event.getY();
                for (int i = 0; i < frontFlakeCount; i++) {
                    frontFlakes[i].onTouch(touchedPoint, 10);
                }
                for (int i = 0; i < backFlakeCount; i++) {
                    backFlakes[i].onTouch(touchedPoint, 10);
                }
            }
            // Pointer, move and cancel actions leave lastAction as it was.
            if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_DOWN) {
                lastAction = event.getAction();
            }
            super.onTouchEvent(event);
        }

        
        /**
         * Entry point for the handler's delayed posts; each run draws a frame, which posts the
         * next one.
         */
        public void run() {
            drawFrame();
        }

    }

    /**
     * Reads the display size before building the engine, because the SkyEngine constructor creates
     * every sprite from screenSize.
     */
    @Override
    public Engine onCreateEngine() {
    	Display display = ((WindowManager) getSystemService(WINDOW_SERVICE))
			    			.getDefaultDisplay();       
	        screenSize = new Point(display.getWidth(), display.getHeight());
	        return new SkyEngine();
	    }
}
