/*
 * Starts the login screen under Robolectric and checks its layout as a user first sees it: the two
 * text boxes, the switch and the remember checkbox have the expected widget types, and the listed
 * icons, labels and buttons are visible.
 */
package com.pelletro.power;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import androidx.appcompat.widget.AppCompatCheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {

    @Test
    public void loginScreenOpensWithItsFieldsAndButtons() {
        // setup() runs create, start and resume, so the views are checked in the state of a
        // resumed screen.
        LogingActivity activity = Robolectric.buildActivity(LogingActivity.class).setup().get();
        assertTrue(activity.findViewById(R.id.username) instanceof EditText);
        assertTrue(activity.findViewById(R.id.userpassword) instanceof EditText);
        assertTrue(activity.findViewById(R.id.switchbtn) instanceof Switch);
        assertTrue(activity.findViewById(R.id.rememberPwdCheckBox) instanceof AppCompatCheckBox);
        int[] shown = {R.id.basicimg, R.id.basictext, R.id.advancedimg, R.id.advancedtext, R.id.zhongwenimg,
                R.id.zhongwentext, R.id.yingwenimg, R.id.yingwentext, R.id.logins, R.id.register_btn, R.id.findpwd_btn,
                R.id.pwdVisibilityView};
        for (int id : shown) {
            // A missing id gives null from findViewById, so this line fails with a
            // NullPointerException rather than an assertion message.
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
    }
}
