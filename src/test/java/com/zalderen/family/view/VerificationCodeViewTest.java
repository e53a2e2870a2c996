package com.zalderen.family.view;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.Activity;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VerificationCodeViewTest {

    private int completed;
    private int deleted;

    private VerificationCodeView newView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VerificationCodeView view = new VerificationCodeView(activity);
        activity.setContentView(view);
        view.setInputCompleteListener(new VerificationCodeView.InputCompleteListener() {
            @Override
            public void inputComplete() {
                completed++;
            }

            @Override
            public void deleteContent() {
                deleted++;
            }
        });
        return view;
    }

    @Test
    public void reportsTheCodeOnceAllSixCharactersAreTyped() {
        VerificationCodeView view = newView();
        view.getEditText().append("AB12c");
        assertEquals(0, completed);
        view.getEditText().append("9");
        assertEquals(1, completed);
        assertEquals("AB12c9", view.getInputContent());

        view.getEditText().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertEquals(1, deleted);
        assertEquals("AB12c", view.getInputContent());
    }

    @Test
    public void aPastedLongerCodeIsCutToSixAndReportedComplete() {
        VerificationCodeView view = newView();
        view.clearInputContent();
        view.getEditText().setText("ABCDEFGH");
        assertEquals("ABCDEF", view.getInputContent());
        assertEquals(1, completed);
    }
}
