/*
 * Shows the phone's contacts and lets the user tick several before sending them back. Contacts are
 * read only when READ_CONTACTS is granted, either already at onCreate or later in
 * onRequestPermissionsResult. loadContacts queries the contacts provider on a background thread
 * and hands its result to the UI thread, which appends it to list and refreshes the adapter. The
 * selected flag on each Contact is the state shared by the screen: a row tap flips it, and the
 * confirm button in the title reads it.
 */
package com.talsalia.guangdwk.business.ui.agent;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talsalia.guangdwk.R;
import com.talsalia.guangdwk.base.BaseActivity;
import com.talsalia.guangdwk.business.model.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the phone's contacts with a number for multiple choice. The confirm button returns the
 * picked ones as an ArrayList under "contact_list" with RESULT_OK.
 */
public class ContactListActivity extends BaseActivity {

    /**
     * This request code is matched in onRequestPermissionsResult, and other codes are ignored
     * there.
     */
    private static final int CODE_READ_CONTACTS = 1;

    private RecyclerView recyclerView;
    private View noDataLabel;
    /**
     * This list holds the Contact objects whose selected flags the confirm button scans. It is
     * only ever appended to.
     */
    private List<Contact> list = new ArrayList<>();
    private ContactAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_list);
        // This must run before loading, because both permission paths end in code that uses
        // adapter and the label views.
        initView();
        ((TextView) findViewById(R.id.tv_title)).setText("选择联系人");
        ImageView mIvTitleLeft = (ImageView) findViewById(R.id.iv_title_left);
        mIvTitleLeft.setImageResource(R.drawable.icon_back);
        mIvTitleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView confirm = (TextView) findViewById(R.id.iv_title_right2);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked contacts keep list order, which is the name order from the query.
                ArrayList<Contact> selected = new ArrayList<>();
                for (Contact contact : list) {
                    if (contact.selected) {
                        selected.add(contact);
                    }
                }
                // If nothing is ticked, the screen stays open and shows a toast instead of
                // returning an empty list.
                if (selected.isEmpty()) {
                    Toast.makeText(ContactListActivity.this, "请选择联系人", Toast.LENGTH_SHORT).show();
                } else {
                    // MyTeamActivity reads it back with getSerializableExtra.
                    Intent intent = new Intent();
                    intent.putExtra("contact_list", selected);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });

        // If permission is already granted, contacts load at once. Otherwise the system dialog is
        // shown and loading waits for its answer.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        } else {
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.READ_CONTACTS}, CODE_READ_CONTACTS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == CODE_READ_CONTACTS) {
            // An empty grantResults, which the system gives when the request is interrupted,
            // counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadContacts();
            } else {
                Toast.makeText(this, "读取联系人失败，请在手机应用权限管理中打开权限", Toast.LENGTH_SHORT).show();
                // The empty label is shown so the screen is not left blank without contacts.
                showEmpty();
            }
        }
    }

    /**
     * Reads name and number of every phone entry off the UI thread, sorted by name. A contact with
     * two numbers gives two rows.
     */
    private void loadContacts() {
        // It is dismissed in the UI-thread block after the query finishes.
        showProgressDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Contact> contacts = new ArrayList<>();
                // Declared outside the try so that finally can close it even if the query or a
                // read throws.
                Cursor cursor = null;
                try {
                    // The projection puts DISPLAY_NAME at index 0 and NUMBER at index 1, matching
                    // the getString calls below. The provider does the sorting.
                    cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            new String[] {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                            null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " asc");
                    // query may return null. In that case the loop is skipped and the result is
                    // empty.
                    while (cursor != null && cursor.moveToNext()) {
                        String phone = cursor.getString(1);
                        // Entries with no number are left out.
                        if (TextUtils.isEmpty(phone)) {
                            continue;
                        }
                        Contact contact = new Contact();
                        contact.name = cursor.getString(0);
                        // Numbers are often stored as "138 0000 0000" or "138-0000-0000".
                        contact.phone = phone.replaceAll("[\\s-]", "");
                        contacts.add(contact);
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                // list and adapter are touched only on the UI thread. The worker fills its own
                // contacts list and passes it across.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        // Appends to whatever list already holds.
                        list.addAll(contacts);
                        adapter.notifyDataSetChanged();
                        if (list.isEmpty()) {
                            showEmpty();
                        }
                    }
                });
            }
        }).start();
    }

    private void showEmpty() {
        // INVISIBLE keeps the list's place in the layout while the label is shown.
        recyclerView.setVisibility(View.INVISIBLE);
        noDataLabel.setVisibility(View.VISIBLE);
    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        noDataLabel = findViewById(R.id.no_data_label);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new ContactAdapter(list);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Contact rows; a tap toggles the contact's selected flag.
     */
    private class ContactAdapter extends BaseQuickAdapter<Contact, BaseViewHolder> {
        ContactAdapter(List<Contact> data) {
            super(R.layout.list_item_contact, data);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final Contact item) {
            helper.setText(R.id.name, item.name);
            helper.setText(R.id.phone, item.phone);
            ((CheckBox) helper.getView(R.id.selected)).setChecked(item.selected);
            helper.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag on the model holds the choice, and the confirm button reads that
                    // flag, not the checkbox.
                    item.selected = !item.selected;
                    // Only this row is rebound so that its checkbox picks up the new flag. For
                    // example, tapping the third row flips its flag and notifies position 2.
                    notifyItemChanged(getData().indexOf(item));
                }
            });
        }
    }
}
