/*
 * Presenter for the age screen. It stores the entered age in the session as an estimated birth
 * date and advances the flow through the main controller.
 */
package app.torvanix;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

class TorvaNixAgePresenter extends TorvaNixBasePresenter<TorvaNixAgeView> {

    private static final DateFormat utcDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
    static {
        utcDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    @Override
    protected void attachView(TorvaNixAgeView view) {
        super.attachView(view);

        session.setSerial("Age");

        // Lets the main controller close this view's keyboard.
        mainController.setKeyboardHideListener(view::hideKeyboard);
    }

    void finishAgeStep() {
        mainController.nextStep();
    }

    /**
     * Subtracts the age in years from now and formats the result as yyyyMMdd in GMT. An age of 30
     * gives today's month and day thirty years back as an eight-digit number, stored both as that
     * int and as the string.
     */
    void saveAge(int year) {
        final GregorianCalendar calendar = new GregorianCalendar();

        calendar.setTime(new Date());
        calendar.add(Calendar.YEAR, -year);

        final Date toDate = calendar.getTime();

        final String ageToSend = utcDateFormat.format(toDate);

        final int ageToSendInt = Integer.parseInt(ageToSend);

        session.setChildInfo(ageToSendInt, ageToSend);
    }
}
