/*
 * Robolectric tests of the calendar screen. The first signs in, opens the calendar from the
 * dashboard and waits for holiday data. It checks today's cell colour, then clicks the arrows to a
 * fixed December and checks the title, the holiday cell background and the holiday list. It then
 * checks the same after one step forward and two steps back. The second builds the adapter
 * directly for two months and checks the number of cells, the first and last days, and which cells
 * are greyed as outside the month.
 */
package com.app.theschooler;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.app.theschooler.activities.CalendarActivity;
import com.app.theschooler.activities.DashBoardActivity;
import com.app.theschooler.adapters.CalendarAdapter;
import com.app.theschooler.model.CalendarCollection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

import static com.app.theschooler.TestSupport.click;
import static com.app.theschooler.TestSupport.idle;
import static com.app.theschooler.TestSupport.next;
import static com.app.theschooler.TestSupport.signIn;
import static com.app.theschooler.TestSupport.texts;
import static com.app.theschooler.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * getChildAt only reaches cells the GridView has laid out, so the screen is made tall enough to
 * hold every row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class CalendarTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.reset(null);
    }

    /**
     * Reads the month heading that the arrow buttons update.
     */
    private static String title(CalendarActivity calendar) {
        return ((TextView) calendar.findViewById(R.id.textViewMonth)).getText().toString();
    }

    @Test
    public void monthGridMarksTodayAndHolidaysAndMoves() throws Exception {
        DashBoardActivity dashboard = signIn("driver1", "secret1");
        click(dashboard, R.id.llCalender);
        CalendarActivity calendar = next(dashboard, CalendarActivity.class);
        GridView grid = calendar.findViewById(R.id.gvCalendar);
        // Holiday data lands in a static collection; the cells are read only after it is filled.
        waitFor("holidays", () -> !CalendarCollection.date_collection_arr.isEmpty());
        idle(100);
        // %tF formats as yyyy-MM-dd, the form of the adapter's day_string entries. A cell's child
        // index equals its day_string index, so indexOf finds today's view.
        String today = String.format("%tF", Calendar.getInstance());
        View todayCell = grid.getChildAt(((CalendarAdapter) grid.getAdapter()).day_string.indexOf(today));
        assertEquals(Color.CYAN, ((ColorDrawable) todayCell.getBackground()).getColor());

        // go to December 2026, whatever month it is now
        Calendar now = Calendar.getInstance();
        // Months between now and the target: the years apart times 12, plus December's index 11,
        // minus the current month index. For example, March (index 2) of the year before gives 12
        // + 11 - 2 = 21 clicks forward. A negative count is walked backward.
        int moves = (2026 - now.get(Calendar.YEAR)) * 12 + Calendar.DECEMBER - now.get(Calendar.MONTH);
        for (int i = 0; i < Math.abs(moves); i++) {
            click(calendar, moves > 0 ? R.id.imgNext : R.id.imgPrevious);
        }
        idle(100);
        assertEquals("December 2026", title(calendar));
        View christmas = grid.getChildAt(((CalendarAdapter) grid.getAdapter()).day_string.indexOf("2026-12-25"));
        // getCreatedFromResId tells which drawable resource the background was built from.
        assertEquals(R.drawable.circle_holiday, shadowOf(christmas.getBackground()).getCreatedFromResId());
        RecyclerView holidays = calendar.findViewById(R.id.rvHoliday);
        // The holiday list shows only the displayed month's holidays, as day-of-month strings.
        assertEquals(Arrays.asList("24", "25", "31"), texts(holidays, R.id.textViewDate));
        assertEquals("Christmas", texts(holidays, R.id.textViewDesc).get(1));

        click(calendar, R.id.imgNext);
        idle(100);
        assertEquals("January 2027", title(calendar));
        // The next grid again opens with trailing days of the previous month.
        assertEquals("2026-12-27", ((CalendarAdapter) grid.getAdapter()).day_string.get(0));
        assertEquals(Arrays.asList("01", "14", "26"), texts(holidays, R.id.textViewDate));
        click(calendar, R.id.imgPrevious);
        click(calendar, R.id.imgPrevious);
        idle(100);
        assertEquals("November 2026", title(calendar));
        // Two steps back from January land on November, whose list holds a single holiday.
        assertEquals(Arrays.asList("08"), texts(holidays, R.id.textViewDate));
    }

    /**
     * Builds a cell with no recycled view or parent and reads the text colour of its date.
     */
    private static int dayColor(CalendarAdapter adapter, int position) {
        View cell = adapter.getView(position, null, null);
        return ((TextView) cell.findViewById(R.id.date)).getCurrentTextColor();
    }

    @Test
    public void gridPlacesTheFirstDayAndGreysTheOtherMonths() {
        // The collection is static, so data left by an earlier test is cleared before building
        // adapters.
        CalendarCollection.date_collection_arr.clear();
        // January 2027 starts on a Friday: the grid starts with December 2026's last days
        CalendarAdapter january = new CalendarAdapter(RuntimeEnvironment.getApplication(),
                new GregorianCalendar(2027, Calendar.JANUARY, 10), new ArrayList<CalendarCollection>());
        // Six weeks of seven: 5 leading days of the previous month, 31 days of the month and 6
        // trailing days make 42.
        assertEquals(42, january.getCount());
        assertEquals("2026-12-27", january.day_string.get(0));
        assertEquals("2027-01-01", january.day_string.get(5));
        assertEquals("2027-02-06", january.day_string.get(41));
        // Positions 4 and 36 fall outside the month and are grey; 5 and 35 are its first and last
        // days, 5 + 30.
        assertEquals(Color.GRAY, dayColor(january, 4));
        assertEquals(Color.WHITE, dayColor(january, 5));
        assertEquals(Color.WHITE, dayColor(january, 35));
        assertEquals(Color.GRAY, dayColor(january, 36));

        // February 2026 starts on a Sunday and fills four whole weeks
        CalendarAdapter february = new CalendarAdapter(RuntimeEnvironment.getApplication(),
                new GregorianCalendar(2026, Calendar.FEBRUARY, 1), new ArrayList<CalendarCollection>());
        // With no leading or trailing days the grid holds exactly the month: 4 x 7 = 28 cells.
        assertEquals(28, february.getCount());
        assertEquals("2026-02-01", february.day_string.get(0));
        assertEquals("2026-02-28", february.day_string.get(27));
        assertEquals(Color.WHITE, dayColor(february, 0));
    }
}
