/*
 * Keeps a list of up to ten named phone numbers in the application's store, read with
 * GetPhoneDetail and written with SavePhoneDetail on GlobalActivity, the same list the call
 * receiver matches numbers against. The list view shows the stored entries; the add button and an
 * entry's edit option both open one input dialog, and FROM_POS tells Add_Num whether it is adding
 * (-1) or replacing the entry at that index. Picking a device contact returns through
 * onActivityResult, which fills that dialog's fields. After each save an interstitial ad is shown
 * if one has loaded, and another is requested once it closes.
 */
package com.melnora.widget.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melnora.GlobalActivity;
import com.melnora.PhonAdopter;
import com.melnora.Phone;
import com.melnora.callrecorder.R;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Pattern;

public class ContactFragment extends Fragment implements View.OnClickListener {

    ListView lvEvent;
    /**
     * Point at the fields of the most recently opened input dialog; Add_Num and onActivityResult
     * read them, so they are usable only after NumberDialog has run.
     */
    EditText edt_EventName,edt_phon;
    Context mContext;
    ArrayList<Phone> mPhonList;
    Button btAddEvent;
    View mViewSelectContact;
    ImageView imgNoRecord, imgBack;
    GlobalActivity mGlobal;
    /**
     * dialog_Event is the add/edit dialog and dialog_Event2 the per-entry options dialog; each is
     * rebuilt on every opening.
     */
    Dialog dialog_Event;
    Dialog dialog_Event2;
    ImageView imgAddContact;
    String cNumber;
    InterstitialAd mInterstitialAd;
    FragmentActivity mActivity;
    FloatingActionButton fabAdd;

    PhonAdopter mEventAdopter;
    /**
     * -1 means the next save adds an entry; 0 or more is the index of the entry being edited. It
     * is set just before NumberDialog opens and read by Add_Num.
     */
    int FROM_POS = 0;

    /**
     * Request code passed to the contact picker.
     */
    public int RQS_PICK_CONTACT = 77;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contacts, container, false);

        // mContext is the host activity, so the application cast below needs the fragment
        // attached.
        mContext = getActivity();
        mPhonList = new ArrayList<Phone>();
        imgNoRecord = (ImageView) view.findViewById(R.id.no_record_found);
        mGlobal = (GlobalActivity) mContext.getApplicationContext();
        lvEvent = (ListView) view.findViewById(R.id.lv_event);

        // The first ad is requested here, so it may already be loaded by the time the first save
        // happens.
        mInterstitialAd = new InterstitialAd(getActivity());
        String addMobID = "ca-app-pub-0000000000000000/0000000000";
        mInterstitialAd.setAdUnitId(addMobID);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mActivity = getActivity();

        fabAdd = (FloatingActionButton) view.findViewById(R.id.fab_add);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Requesting a new ad on close means one can be ready for the next save.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        // With no stored list the adapter stays null and the list view keeps its layout
        // visibility; the first save in Add_Num then creates the adapter.
        if (mGlobal.GetPhoneDetail() != null) {
            mEventAdopter = new PhonAdopter(mContext, mGlobal.GetPhoneDetail());
            imgNoRecord.setVisibility(View.GONE);
            lvEvent.setVisibility(View.VISIBLE);
            lvEvent.setAdapter(mEventAdopter);
        }


        // pos indexes the adapter's list, which NumberOptions reads for every action.
        lvEvent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                NumberOptions(pos);
            }
        });

        fabAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks the dialog as adding before it opens, since FROM_POS may still hold the
                // index of an earlier edit.
                FROM_POS = -1;
                NumberDialog(null, null, false);
            }
        });

    }

    /**
     * Shows the ad only if loading has finished; an unloaded ad is skipped, not waited for.
     */
    private void showInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    /**
     * Used both for adding and for editing; isEdit pre-fills the fields. Add_Num saves an edit in
     * place of the entry at FROM_POS, and a new entry when FROM_POS is -1.
     */
    private void NumberDialog(final String name, String phone, boolean isEdit) {

        // requestWindowFeature has to come before setContentView, because the framework rejects a
        // feature request once content is set.
        dialog_Event = new Dialog(getActivity());
        dialog_Event.getWindow().getAttributes().windowAnimations = R.style.DialogTheme2;
        dialog_Event.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_Event.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog_Event.setContentView(R.layout.custom_dialog_add_numb2);

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog_Event.getWindow();
        window.setGravity(Gravity.CENTER_VERTICAL);
        lp.copyFrom(window.getAttributes());
        // MATCH_PARENT in both dimensions makes the dialog fill the window, and the transparent
        // background lets the layout draw its own frame.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        edt_EventName = (EditText) dialog_Event.findViewById(R.id.edt_event_name);
        edt_phon = (EditText) dialog_Event.findViewById(R.id.edt_phon);

        // In add mode the fields start empty.
        if (isEdit) {
            edt_EventName.setText(name);
            edt_phon.setText(phone);
        }
        Button bt_addphon = (Button) dialog_Event.findViewById(R.id.bt_add_ph);
        View mVCancel = dialog_Event.findViewById(R.id.view_cancel2);

        TextView tvAddFromContacts = (TextView) dialog_Event.findViewById(R.id.tv_add_from_cont);

        // The picker result arrives in onActivityResult while this dialog is still open, so it
        // fills these same fields.
        tvAddFromContacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddContactFromContacts();
            }
        });

        // The fragment's own onClick routes this button to Add_Num.
        bt_addphon.setOnClickListener(this);
        mVCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling discards the input without saving.
                dialog_Event.dismiss();
            }
        });

        dialog_Event.show();

    }

    /**
     * Builds the per-entry dialog for the entry at pos; its message, call and edit actions read
     * that entry again when clicked.
     */
    private void NumberOptions(final int pos) {

        dialog_Event2 = new Dialog(getActivity());
        dialog_Event2.getWindow().getAttributes().windowAnimations = R.style.DialogTheme2;
        dialog_Event2.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_Event2.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog_Event2.setContentView(R.layout.custom_dialog_add_numb_type);

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog_Event2.getWindow();
        window.setGravity(Gravity.CENTER_VERTICAL);
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        TextView tvCall, tvDelete, tvEdit, tvMsg, tv_head_name;

        tvCall = (TextView) dialog_Event2.findViewById(R.id.tv_make_call);
        tvDelete = (TextView) dialog_Event2.findViewById(R.id.tv_num_delete);
        tvEdit = (TextView) dialog_Event2.findViewById(R.id.tv_edit_number);
        tvMsg = (TextView) dialog_Event2.findViewById(R.id.tv_message);
        tv_head_name = (TextView) dialog_Event2.findViewById(R.id.tv_head_name);

        // The entry is read by index, so pos must still be valid in the adapter's list.
        tv_head_name.setText(mEventAdopter.mEvents.get(pos).getName());
        View mVCancel = dialog_Event2.findViewById(R.id.view_cancel);

        tvMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a messaging app with the entry's number in the "address" extra; this
                // dialog stays open afterwards.
                Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                smsIntent.setType("vnd.android-dir/mms-sms");
                smsIntent.putExtra("address", mEventAdopter.mEvents.get(pos).getPhone());
                startActivity(smsIntent);
            }
        });

        tvCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // ACTION_DIAL only opens the dialer with the number filled in; the user places the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + mEventAdopter.mEvents.get(pos).getPhone()));
                startActivity(intent);
                dialog_Event2.dismiss();
            }
        });
        mVCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog_Event2.dismiss();
            }
        });

        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes the entry from the adapter's list and saves that list as the stored
                // list, so the deletion persists.
                mEventAdopter.mEvents.remove(pos);
                mEventAdopter.notifyDataSetChanged();
                mGlobal.SavePhoneDetail(mEventAdopter.mEvents);

                dialog_Event2.dismiss();

            }
        });

        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Dismisses first, then records the index so that Add_Num replaces this entry
                // instead of adding one.
                dialog_Event2.dismiss();
                FROM_POS = pos;
                NumberDialog(mEventAdopter.mEvents.get(pos).getName(),mEventAdopter.mEvents.get(pos).getPhone(), true);

            }
        });

        dialog_Event2.show();

    }

    /**
     * Opens the system contact picker; the chosen contact returns to onActivityResult.
     */
    private void AddContactFromContacts() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, RQS_PICK_CONTACT);
    }

    @Override
    public void onClick(final View view) {
        // Only the dialog's add button is routed here; other ids are ignored.
        switch (view.getId()) {
            case R.id.bt_add_ph:
                Add_Num();
                break;
            default:
                break;
        }
    }

    /**
     * Validates the dialog input, then adds or replaces an entry, saves the list, closes the
     * dialog and may show the ad.
     */
    private void Add_Num() {

        boolean isValid = true;

        // The isValid gates mean only the first failing check shows an error, in the order name,
        // empty number, number format.
        if (edt_EventName.getText().toString().isEmpty() && isValid) {
            edt_EventName.requestFocus();
            edt_EventName.setError("please enter name");
            isValid = false;
        }

        if (edt_phon.getText().toString().isEmpty() && isValid) {
            edt_phon.requestFocus();
            edt_phon.setError("please enter number");
            isValid = false;
        }

        // Runs even when an earlier check failed, but then sets no error and only returns.
        // Example: a filled name with "12345" fails here with "please enter a valid number", since
        // five characters is under the six-character minimum.
        if (!isValidPhone(edt_phon.getText().toString())){
            if (isValid){
                edt_phon.requestFocus();
                edt_phon.setError("please enter a valid number");
            }
            return;
        }

          // Still false when the name or number was empty but the number passed isValidPhone, so
          // nothing is saved and the dialog stays open.
          if (isValid) {


            // The pattern gives the short day name, day, short month, year and 24-hour time,
            // formatted in the device's default locale.
            DateFormat df = new SimpleDateFormat("EEE, d MMM yyyy, HH:mm");
            String date = df.format(Calendar.getInstance().getTime());
            Phone phn = new Phone();
            phn.setName(edt_EventName.getText().toString());
            phn.setPhone(edt_phon.getText().toString());
            phn.setDate(date);
            ArrayList<Phone> mArray;

                // With no stored list yet, the entry starts a new list and a new adapter; FROM_POS
                // is not consulted in this case.
                if (mGlobal.GetPhoneDetail() == null) {
                    mArray = new ArrayList<Phone>();
                    mArray.add(phn);
                    mEventAdopter = new PhonAdopter(mContext, mArray);
                    lvEvent.setAdapter(mEventAdopter);
                    imgNoRecord.setVisibility(View.GONE);
                    lvEvent.setVisibility(View.VISIBLE);

                } else {
                    mArray = mGlobal.GetPhoneDetail();

                    // Checked before adding, so 9 entries can grow to 10, while at 10 the entry is
                    // refused. An edit replaces its entry, so it is never over the limit.
                    if (mArray.size() < 10 || FROM_POS >= 0) {
                        boolean isDuplicate = false;

                        // Duplicates are matched by name, ignoring case, not by number, and not
                        // against the entry being edited. The loop does not stop, so each match
                        // shows its own toast.
                        for (int i = 0; i < mArray.size(); i++) {
                            if (i != FROM_POS && edt_EventName.getText().toString().equalsIgnoreCase(mArray.get(i).getName())) {
                                Toast.makeText(mContext, "Number already exist", Toast.LENGTH_LONG).show();
                                isDuplicate = true;
                            }
                        }
                        if (!isDuplicate) {
                            imgNoRecord.setVisibility(View.GONE);
                            lvEvent.setVisibility(View.VISIBLE);
                            // An edit writes the new entry at the same index in both the stored
                            // list and the adapter's list; an add appends it to both.
                            if (FROM_POS >= 0) {
                                mArray.set(FROM_POS, phn);
                                mEventAdopter.mEvents.set(FROM_POS, phn);
                            } else {
                                mArray.add(phn);
                                mEventAdopter.mEvents.add(phn);
                            }
                            mEventAdopter.notifyDataSetChanged();
                        }
                    }else {
                        Toast.makeText(mContext, "You can't add more then 10 numbers", Toast.LENGTH_LONG).show();
                    }

                }

                // Also reached after a duplicate or over-limit refusal, so the list is saved
                // unchanged and the dialog still closes.
                mGlobal.SavePhoneDetail(mArray);
                dialog_Event.dismiss();
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
        }
    }

    /**
     * Accepts any string of 6 to 13 characters that is not made entirely of ASCII letters; digits,
     * spaces and signs are not checked. Examples: "+15550134567" (12 characters) passes, "abcdefg"
     * fails, "abc123" passes, and an empty string fails on length, because the letter pattern
     * needs at least one character.
     */
    private boolean isValidPhone(String phone) {

        boolean check;
        // Pattern.matches tests the whole string, so only a string of letters alone matches.
        if (!Pattern.matches("[a-zA-Z]+", phone)) {
            if (phone.length() < 6 || phone.length() > 13) {
                check = false;

            } else {
                check = true;
            }
        } else {
            check = false;

        }
        return check;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the contact picker is started for a result in this fragment, so any successful
        // result is read as a picked contact URI; requestCode is not compared.
        if (resultCode == Activity.RESULT_OK) {
            Uri contactData = data.getData();
            // managedQuery ties the cursor to the activity's lifecycle.
            Cursor c = mActivity.managedQuery(contactData, null, null, null, null);
            cNumber = null;
            if (c.moveToFirst()) {
                String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));

                // HAS_PHONE_NUMBER is "1" when the contact has at least one number.
                String hasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

                // Takes only the first phone row of the contact.
                if (hasPhone.equalsIgnoreCase("1")) {
                    // Looks up the contact's rows in the phone data table by CONTACT_ID.
                    Cursor phones = mActivity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                    phones.moveToFirst();
                    cNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    phones.close();
                    System.out.println("number is:" + cNumber);
                }
                String name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                // && binds tighter than ||, so the fields are filled when either the number or the
                // name is non-empty; a contact with a name but no number fills the name and passes
                // a null number to the phone field.
                if (cNumber != null && !cNumber.equalsIgnoreCase("") || name != null && !name.equalsIgnoreCase("")) {
                    edt_EventName.setText(name);
                    edt_phon.setText(cNumber);
                    // Clears errors left on the fields by an earlier Add_Num attempt.
                    edt_EventName.setError(null);
                    edt_phon.setError(null);
                }
            }
        }
    }
}
