/*
 * Checks that ItemAdapter, given parallel arrays of labels and drawable ids, fills one ListView
 * row per entry with the label in its text view and the matching icon in its image view. The list
 * is measured and laid out by hand so that its rows exist as child views before they are read.
 */
package torrador.RepublicDayLWP;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ItemAdapterTest {
    @Test
    public void listShowsEachLabelWithItsIcon() {
        Context context = RuntimeEnvironment.getApplication();
        String[] labels = {"Blue", "Red"};
        int[] icons = {R.drawable.b, R.drawable.r};
        ListView list = new ListView(context);
        list.setAdapter(new ItemAdapter(context, labels, icons));
        // A ListView creates no child rows until it is measured and laid out. At 320 by 470 the
        // test expects room for both rows, so getChildCount sees two.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 470);

        assertEquals(2, list.getChildCount());
        for (int i = 0; i < labels.length; i++) {
            View row = list.getChildAt(i);
            assertEquals(labels[i], ((TextView) row.findViewById(R.id.my_text)).getText().toString());
            ImageView icon = row.findViewById(R.id.myimg);
            // The Robolectric shadow remembers the resource id a drawable was created from, so the
            // icon is compared by id rather than by pixels.
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }
}
