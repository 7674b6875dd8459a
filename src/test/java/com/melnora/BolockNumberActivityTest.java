package com.melnora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ListView;

import com.melnora.callrecorder.R;
import com.melnora.classes.MainActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/**
 * The block-number screen, opened from the main screen: lists the saved entries and adds one
 * from its form or from the contact picker.
 */
@RunWith(RobolectricTestRunner.class)
public class BolockNumberActivityTest {

    @Test
    public void listsAddsFromTheFormAndFromContactsAndCloses() {
        Phone saved = new Phone();
        saved.setName("Ann");
        saved.setPhone("5550101");
        ArrayList<Phone> list = new ArrayList<>();
        list.add(saved);
        App.global().SavePhoneDetail(list);
        Activity main = App.start(new Intent(App.global(), MainActivity2.class));
        main.findViewById(R.id.tv_block_number).performClick();
        Activity block = App.follow(main);
        ListView shown = block.findViewById(R.id.lv_event);
        assertEquals(1, shown.getAdapter().getCount());

        block.findViewById(R.id.fab_add).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        EditText name = form.findViewById(R.id.edt_event_name);
        EditText number = form.findViewById(R.id.edt_phon);
        form.findViewById(R.id.bt_add_ph).performClick();
        assertEquals("Please enter name", name.getError().toString());
        name.setText("Bob");
        form.findViewById(R.id.bt_add_ph).performClick();
        assertEquals("Please enter number", number.getError().toString());
        number.setText("5550102");
        form.findViewById(R.id.bt_add_ph).performClick();
        assertEquals(2, shown.getAdapter().getCount());

        Robolectric.setupContentProvider(App.Contacts.class, ContactsContract.AUTHORITY);
        pick(block, App.Contacts.add("1", "Carol", "5550103"));
        pick(block, App.Contacts.add("2", "Dave", null));
        assertEquals(3, shown.getAdapter().getCount());
        assertEquals("5550103", App.global().GetPhoneDetail().get(2).getPhone());
        assertEquals(3, App.global().GetPhoneDetail().size());

        block.findViewById(R.id.img_back).performClick();
        assertTrue(block.isFinishing());
    }

    private static void pick(Activity block, Uri contact) {
        block.findViewById(R.id.img_add_contact).performClick();
        Intent picker = shadowOf(block).getNextStartedActivity();
        shadowOf(block).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(contact));
    }
}
