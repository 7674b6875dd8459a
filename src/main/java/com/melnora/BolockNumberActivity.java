package com.melnora;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.melnora.callrecorder.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

/**
 * Lists the saved phone entries and adds new ones from a name/number form or from the contact
 * picker. The list is kept as JSON in preferences through GlobalActivity, so every add must also
 * be saved there.
 */
public class BolockNumberActivity extends Activity implements View.OnClickListener {



    Context mContext;

    Dialog dialog_Event;
    EditText edt_EventName;
    EditText edt_phon;
    Button btAddEvent;

    ListView lvEvent;
    ImageView imgNoRecord,imgAddContact,imgBack;
    PhonAdopter mEventAdopter;
    int FROM_POS = 0;
    View mViewSelectContact;
    public int RQS_PICK_CONTACT=77;
    String cNumber;
    GlobalActivity mGlobal;
    InterstitialAd mInterstitialAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event);

        mContext = this;
        imgNoRecord=(ImageView) findViewById(R.id.no_record_found);
        mGlobal = (GlobalActivity) mContext.getApplicationContext();
        lvEvent = (ListView) findViewById(R.id.lv_event);
        imgAddContact = (ImageView) findViewById(R.id.img_add_contact);
        imgBack = (ImageView) findViewById(R.id.img_back);
        findViewById(R.id.fab_add).setOnClickListener(this);
        // The name/number form is the same dialog layout that ContactFragment uses.
        dialog_Event = new Dialog(this);
        dialog_Event.setContentView(R.layout.custom_dialog_add_numb2);
        edt_EventName = (EditText) dialog_Event.findViewById(R.id.edt_event_name);
        edt_phon = (EditText) dialog_Event.findViewById(R.id.edt_phon);
        btAddEvent = (Button) dialog_Event.findViewById(R.id.bt_add_ph);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        final AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);

        // The interstitial is shown as soon as it finishes loading, not at a chosen moment.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                showInterstitial();
            }
        });
        // GetPhoneDetail returns null until something has been saved. In that case the list stays
        // hidden, the no-record image stays up, and mEventAdopter stays null until the first add
        // builds it.
        if(mGlobal.GetPhoneDetail() != null) {
            mEventAdopter = new PhonAdopter(mContext, mGlobal.GetPhoneDetail());

            imgNoRecord.setVisibility(View.GONE);
            lvEvent.setVisibility(View.VISIBLE);
            lvEvent.setAdapter(mEventAdopter);
        }

        btAddEvent.setOnClickListener(this);
        lvEvent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only remembers the last tapped row index; nothing else reacts to the tap.
                FROM_POS = i;
            }
        });
        imgAddContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectContact();
            }
        });
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * The picked contact comes back in onActivityResult under request code 77.
     */
    private void SelectContact() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, RQS_PICK_CONTACT);
    }

    private void showInterstitial() {
        // Show the ad if it's ready.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fab_add:
                dialog_Event.show();
                break;
            case R.id.bt_add_ph:
                CREAT_EVENT();
                break;
            default:
                break;
        }
    }


    /**
     * Checks the name first, then the number, and stops at the first empty field with focus and an
     * error on it. Whitespace-only text counts as filled in.
     */
    private void CREAT_EVENT()
    {
        if (edt_EventName.getText().toString().isEmpty()) {
            edt_EventName.requestFocus();
            edt_EventName.setError("Please enter name");
        } else if (edt_phon.getText().toString().isEmpty()) {
            edt_phon.requestFocus();
            edt_phon.setError("Please enter number");
        } else {
            Phone phn=new Phone();
            ArrayList<Phone> mArray;
            phn.setName(edt_EventName.getText().toString());
            phn.setPhone(edt_phon.getText().toString());

            // With nothing stored yet, a one-element list is created and becomes both the
            // adapter's data and what gets saved.
            if(mGlobal.GetPhoneDetail() == null)

            {
                mArray=new ArrayList<>();
                mArray.add(phn);
                mEventAdopter = new PhonAdopter(mContext, mArray);
                lvEvent.setAdapter(mEventAdopter);
                imgNoRecord.setVisibility(View.GONE);
                lvEvent.setVisibility(View.VISIBLE);

            }
            else {

                imgNoRecord.setVisibility(View.GONE);
                lvEvent.setVisibility(View.VISIBLE);

                // This is a fresh list parsed from JSON, separate from the one the adapter was
                // given. That is why the entry is added to both: mArray for saving, mEvents for
                // display.
                mArray=mGlobal.GetPhoneDetail();

                mArray.add(phn);

                mEventAdopter.mEvents.add(phn);
                mEventAdopter.notifyDataSetChanged();


            }
            // Overwrites the whole stored list, so mArray must hold every earlier entry plus the
            // new one.
            mGlobal.SavePhoneDetail(mArray);
            dialog_Event.dismiss();
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked; the contact pick is the only request this activity starts.
        if(resultCode== Activity.RESULT_OK){
            Uri contactData=data.getData();
            Cursor c = managedQuery(contactData, null, null, null, null);
            if (c.moveToFirst()) {
                String id = c.getString(c
                        .getColumnIndexOrThrow(ContactsContract.Contacts._ID));

                String hasPhone = c
                        .getString(c
                                .getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

                // HAS_PHONE_NUMBER is "1" when the contact has at least one number. Only the first
                // phone row is read.
                if (hasPhone.equalsIgnoreCase("1")) {
                    Cursor phones = getContentResolver()
                            .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                    null,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = "
                                            + id, null, null);
                    phones.moveToFirst();
                    cNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    phones.close();
                    System.out.println("number is:" + cNumber);
                } else {
                    // A contact without a number is not added.
                    return;
                }
                String name = c.getString(c
                        .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));


                ArrayList<Phone> mArray;
                Phone phn=new Phone();
                phn.setName(name);
                phn.setPhone(cNumber);

                // Same merge-and-save as in CREAT_EVENT: a new list when nothing is stored,
                // otherwise added to both the parsed list and the adapter.
                if(mGlobal.GetPhoneDetail() == null)

                {
                    mArray=new ArrayList<>();
                    mArray.add(phn);
                    mEventAdopter = new PhonAdopter(mContext, mArray);
                    lvEvent.setAdapter(mEventAdopter);
                    imgNoRecord.setVisibility(View.GONE);
                    lvEvent.setVisibility(View.VISIBLE);

                }
                else {

                    imgNoRecord.setVisibility(View.GONE);
                    lvEvent.setVisibility(View.VISIBLE);

                    mArray=mGlobal.GetPhoneDetail();

                    mArray.add(phn);

                    mEventAdopter.mEvents.add(phn);
                    mEventAdopter.notifyDataSetChanged();


                }
                mGlobal.SavePhoneDetail(mArray);


            }
        }
    }
}
