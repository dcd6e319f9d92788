package com.dalredex.trainingattention2.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.widget.TextView;

import com.dalredex.trainingattention2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SuccessSecondPagePopupTest {
    @Test
    public void showsResultOverActivityAndRestartDismisses() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        SuccessSecondPagePopup popup = new SuccessSecondPagePopup(activity);
        popup.setAttention(25);
        popup.setTime(40);
        popup.show();

        TextView attention = activity.getWindow().getDecorView().findViewById(R.id.tv_attention);
        assertEquals(activity.getString(R.string.attention) + "25", attention.getText().toString());
        activity.getWindow().getDecorView().findViewById(R.id.btn_restart).performClick();
        assertNull(activity.getWindow().getDecorView().findViewById(R.id.tv_attention));
    }
}
