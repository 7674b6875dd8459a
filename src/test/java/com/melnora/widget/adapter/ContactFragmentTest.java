/*
 * Drives the real main screen under Robolectric and checks its saved-number list end to end. Each
 * test starts MainActivity2 through App.start, opens the add form with the floating button, types
 * into the form's two fields and presses its add button. Results are read back from the list's
 * adapter, the latest dialog or toast, the next intent the activity started, and
 * App.global().GetPhoneDetail(). Every dialog is found as ShadowDialog.getLatestDialog(), so a
 * helper that returns one must run straight after the click that opens it.
 */
package com.melnora.widget.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ListView;

import com.melnora.App;
import com.melnora.Phone;
import com.melnora.callrecorder.R;
import com.melnora.classes.MainActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The main screen's saved numbers: added by hand or from contacts, called, messaged, edited and
 * deleted, and kept in preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactFragmentTest {

    private Activity mainScreen() {
        return App.start(new Intent(App.global(), MainActivity2.class));
    }

    /**
     * Relies on the fab click showing its dialog at once; otherwise an older dialog, or null,
     * comes back.
     */
    private Dialog openForm(Activity main) {
        main.findViewById(R.id.fab_add).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static void fill(Dialog form, String name, String number) {
        ((EditText) form.findViewById(R.id.edt_event_name)).setText(name);
        ((EditText) form.findViewById(R.id.edt_phon)).setText(number);
        // Presses add whatever was typed, so the same helper drives both valid and refused
        // submissions.
        form.findViewById(R.id.bt_add_ph).performClick();
    }

    private void add(Activity main, String name, String number) {
        fill(openForm(main), name, number);
    }

    private static String error(Dialog form, int id) {
        CharSequence error = ((EditText) form.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    private static String listed(Activity main) {
        ListView list = main.findViewById(R.id.lv_event);
        StringBuilder names = new StringBuilder();
        // The adapter null check turns a list with no adapter into an empty string. Each entry
        // adds "name number;", e.g. "Ann 5550101;".
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Phone phone = (Phone) list.getAdapter().getItem(i);
            names.append(phone.getName()).append(' ').append(phone.getPhone()).append(';');
        }
        return names.toString();
    }

    private static Dialog tapEntry(Activity main, int position) {
        ListView list = main.findViewById(R.id.lv_event);
        // A fresh row view is built for the click, and the position doubles as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void entriesAddedByHandAreListedAndKept() {
        Activity main = mainScreen();
        add(main, "Ann", "5550101");
        add(main, "Bob", "5550102");
        assertEquals("Ann 5550101;Bob 5550102;", listed(main));
        // A second, new activity shows the same two entries, so they outlive the first one.
        assertEquals("Ann 5550101;Bob 5550102;", listed(mainScreen()));
    }

    @Test
    public void invalidFormsAddNothing() {
        Activity main = mainScreen();
        Dialog form = openForm(main);
        // The one form is reused across three bad submissions, which works only because a refused
        // form stays open with its error set.
        fill(form, "", "5550101");
        assertEquals("please enter name", error(form, R.id.edt_event_name));
        fill(form, "Ann", "");
        assertEquals("please enter number", error(form, R.id.edt_phon));
        fill(form, "Ann", "abc");
        assertEquals("please enter a valid number", error(form, R.id.edt_phon));
        // Null rather than an empty list shows nothing was ever stored.
        assertNull(App.global().GetPhoneDetail());
    }

    @Test
    public void existingNameAndEleventhEntryAreRefused() {
        Activity main = mainScreen();
        add(main, "Ann", "5550101");
        // A name differing only in case counts as existing, so the list still has one entry.
        add(main, "ann", "5550199");
        assertEquals("Number already exist", ShadowToast.getTextOfLatestToast());
        // Nine more names bring the count to ten; i=2 adds 5550112 and i=10 adds 5550120.
        for (int i = 2; i <= 10; i++) {
            add(main, "Name" + i, "55501" + (10 + i));
        }
        // 5550111 is unused, so only the count can refuse this entry.
        add(main, "Eleven", "5550111");
        assertEquals("You can't add more then 10 numbers", ShadowToast.getTextOfLatestToast());
        assertEquals(10, App.global().GetPhoneDetail().size());
    }

    @Test
    public void pickedContactFillsTheForm() {
        // Registers App.Contacts under the contacts authority so the picked Uris resolve.
        Robolectric.setupContentProvider(App.Contacts.class, ContactsContract.AUTHORITY);
        Activity main = mainScreen();
        Dialog form = openForm(main);
        pick(main, form, App.Contacts.add("1", "Carol", "5550103"));
        assertEquals("Carol", ((EditText) form.findViewById(R.id.edt_event_name)).getText().toString());
        assertEquals("5550103", ((EditText) form.findViewById(R.id.edt_phon)).getText().toString());

        // A contact with no number still fills the name and empties the number field, replacing
        // Carol's.
        pick(main, form, App.Contacts.add("2", "Dave", null));
        assertEquals("Dave", ((EditText) form.findViewById(R.id.edt_event_name)).getText().toString());
        assertEquals("", ((EditText) form.findViewById(R.id.edt_phon)).getText().toString());
    }

    private static void pick(Activity main, Dialog form, Uri contact) {
        form.findViewById(R.id.tv_add_from_cont).performClick();
        Intent picker = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        // Hands RESULT_OK with the contact Uri back to the activity as if the picker had returned.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(contact));
    }

    @Test
    public void tappedEntryIsCalledMessagedEditedAndDeleted() {
        Activity main = mainScreen();
        add(main, "Ann", "5550101");
        add(main, "Bob", "5550102");

        tapEntry(main, 0).findViewById(R.id.tv_make_call).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:5550101"), dial.getData());

        tapEntry(main, 1).findViewById(R.id.tv_message).performClick();
        Intent sms = shadowOf(main).getNextStartedActivity();
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("5550102", sms.getStringExtra("address"));

        // Edit opens a further dialog, the latest one, which takes the same fields and add button
        // as the add form.
        tapEntry(main, 0).findViewById(R.id.tv_edit_number).performClick();
        fill(ShadowDialog.getLatestDialog(), "Ann", "5550199");
        assertEquals("Ann 5550199;Bob 5550102;", listed(main));

        // The entry goes away on this single click, with no confirming dialog in between.
        tapEntry(main, 0).findViewById(R.id.tv_num_delete).performClick();
        assertEquals("Bob 5550102;", listed(main));
        // The stored list changes too, not just the adapter.
        List<Phone> saved = App.global().GetPhoneDetail();
        assertEquals(1, saved.size());
        assertEquals("Bob", saved.get(0).getName());
    }
}
