package com.zalderen.pickerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.zalderen.pickerview.builder.OptionsPickerBuilder;
import com.zalderen.pickerview.builder.TimePickerBuilder;
import com.zalderen.pickerview.view.OptionsPickerView;
import com.zalderen.pickerview.view.TimePickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PickerViewTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static void submit() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.getWindow().getDecorView().findViewWithTag("submit").performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void timePickerDeliversTheDateItWasOpenedOnWithinTheRange() {
        Date[] chosen = new Date[1];
        Calendar start = Calendar.getInstance();
        start.set(1900, Calendar.JANUARY, 1);
        TimePickerView picker = new TimePickerBuilder(activity, (date, v) -> chosen[0] = date)
                .setTitleText("选择生日")
                .setRangDate(start, Calendar.getInstance())
                .build();

        picker.setDate("1990-05-12");
        picker.show();
        submit();
        assertEquals("1990-05-12", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(chosen[0]));

        // A date after the end of the range comes back as the range's last day.
        picker.setDate("2999-01-01");
        picker.show();
        submit();
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()),
                new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(chosen[0]));
    }

    @Test
    public void optionPickerDeliversTheIndexOfTheSelectedText() {
        int[] chosen = {-1};
        List<String> sexes = Arrays.asList("男", "女");
        OptionsPickerView<String> picker = new OptionsPickerBuilder(activity, (o1, o2, o3, v) -> chosen[0] = o1)
                .setTitleText("选择性别")
                .build();
        picker.setPicker(sexes);

        picker.setSelectOption("女");
        picker.show();
        submit();
        assertEquals(1, chosen[0]);

        // Text that is not an option, such as the empty field, keeps the current choice.
        picker.setSelectOption("");
        picker.show();
        submit();
        assertEquals(1, chosen[0]);
    }
}
