/*
 * Reads the device contacts on an AsyncTask and drops those whose phone numbers are already in
 * UserSession's saved contacts. The rest are sent in a ContactSyncRequest. Contacts returned by
 * the server are appended to the saved list and stored. The adapter then shows the device contacts
 * not found in that merged list, alongside the merged list. deviceContacts and filteredContacts
 * point to the same list, so a removal through either name changes both. When the loader returns
 * null, an error container replaces the list.
 */
package lorlatro.com.roastproject.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import lorlatro.com.roastproject.R;
import lorlatro.com.roastproject.adapter.ContactsAdapter;
import lorlatro.com.roastproject.contacts.ContactLoader;
import lorlatro.com.roastproject.models.Contact;
import lorlatro.com.roastproject.network.ApiClient;
import lorlatro.com.roastproject.network.callbacks.ApiCallbacks;
import lorlatro.com.roastproject.network.request.ContactSyncRequest;
import lorlatro.com.roastproject.util.Logger;
import lorlatro.com.roastproject.util.UserSession;

public class ContactsFetcherActivity extends AppCompatActivity {

  /**
   * Set on the background thread in doInBackground, then read and shrunk on the main thread in
   * onPostExecute and in the sync callback.
   */
  private ArrayList<Contact> deviceContacts=new ArrayList<>();
  private ArrayList<String> contactNumbers=new ArrayList<>();
  private RecyclerView contactsList;
  private Toolbar toolbar;
  private TextView toolbarTitle;
  private ContactsAdapter contactsAdapter;
  private ProgressDialog progressDialog;
  private ArrayList<Contact> filteredContacts;
  private ArrayList<Contact> savedContacts=new ArrayList<>();
  private RelativeLayout errorContainer;
  private RelativeLayout contactsContainer;
  private void setupToolbar(final String title) {
    toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
    toolbarTitle.setText(title);
    toolbar.setNavigationIcon(R.mipmap.signup_back_icon);
    setSupportActionBar(toolbar);


    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
  }

  /**
   * An inner class, so it writes the outer activity's deviceContacts and filteredContacts
   * directly.
   */
  class ContactsLoadTask extends AsyncTask<String, String, ArrayList<Contact>>{

    private Activity activity;
    public ContactsLoadTask(Activity activity){
      this.activity = activity;
    }

    @Override
    protected ArrayList<Contact> doInBackground(String... params) {

      ContactLoader contactLoader = new ContactLoader(getApplicationContext());
      deviceContacts = contactLoader.loadContacts();
      if(deviceContacts!=null) {
        filteredContacts= new ArrayList<Contact>();
        // From here filteredContacts is deviceContacts itself, so the removals below also remove
        // entries from deviceContacts.
        filteredContacts = deviceContacts;
        ArrayList<Contact> saved = UserSession.getSavedContacts();
        if (saved != null && !saved.isEmpty()) {
          for (int i = 0; i < saved.size(); i++) {
            for (int j = 0; j < filteredContacts.size(); j++) {
              // Contacts are matched by phoneNumber string equality only. The nested loops compare
              // every saved contact with every remaining device contact.
              if (saved.get(i).phoneNumber.equals(filteredContacts.get(j).phoneNumber)) {
                // j is moved back after a removal, so the element that shifts into slot j is
                // checked too.
                filteredContacts.remove(j--);
              }
            }
          }
        }

        return filteredContacts;
      }
      else{
        return null;
      }
    }

    @Override
    protected void onPostExecute(final ArrayList<Contact> contacts) {
      if(progressDialog != null && progressDialog.isShowing()){
        progressDialog.dismiss();
      }
      if(deviceContacts==null){
        contactsContainer.setVisibility(View.GONE);
        errorContainer.setVisibility(View.VISIBLE);
      }
      else {
        Log.e("inside", "rpast");
        // merged starts as a copy of the saved contacts, and server results are appended to it.
        final ArrayList<Contact> saved = UserSession.getSavedContacts();
        final ArrayList<Contact> merged = new ArrayList<>();
        if (saved != null && !saved.isEmpty()) {
          merged.addAll(saved);
        }
        if (contacts != null) {
          Log.e("attemp", "call");
          final ContactSyncRequest request = new ContactSyncRequest(contacts, UserSession.getUserId());
          // The request runs asynchronously. The adapter is first filled with the current lists
          // below, and this callback replaces them once the server replies.
          ApiClient.getInstance(getApplicationContext()).execute(request, new ApiCallbacks.ResponseCallback() {
            @Override
            public void onResponse(Exception e) {
              if (e == null) {
                Log.e("check", "apicall");
                ArrayList<Contact> newContacts = request.getContacts();
                // Contacts are saved only when the server returned at least one. Otherwise the
                // stored list stays as it was.
                if (newContacts.size() > 0) {
                  for (int i = 0; i < newContacts.size(); i++) {
                    Logger.logWarningTagged("hello", newContacts.get(i).phoneNumber);
                    merged.add(newContacts.get(i));
                  }
                  UserSession.saveContacts(merged);
                }
              } else {
                Log.e("error", "" + e.getMessage());
              }
              // Removes from deviceContacts every number present in merged. For example, device
              // {A, B, C} with merged {B} leaves {A, C}, so no contact is shown in both lists.
              if (merged != null && merged.size() > 0) {
                for (int i = 0; i < merged.size(); i++) {
                  for (int j = 0; j < deviceContacts.size(); j++) {
                    if (merged.get(i).phoneNumber.equals(deviceContacts.get(j).phoneNumber)) {
                      deviceContacts.remove(j--);
                    }
                  }
                }
              }
              contactsAdapter.setContacts(deviceContacts, merged);
              contactsAdapter.notifyDataSetChanged();
            }
          });
        }
        contactsAdapter.setContacts(deviceContacts, merged);
        contactsAdapter.notifyDataSetChanged();
      }
      super.onPostExecute(contacts);
    }

    /**
     * Uses the dialog created in onCreate, which must exist before execute is called.
     */
    @Override
    protected void onPreExecute() {
      progressDialog.setMessage("Loading...");
      progressDialog.show();
      super.onPreExecute();
    }
  }

  @Override
  protected void onCreate(final Bundle sis) {
    super.onCreate(sis);
    setContentView(R.layout.activity_contacts_fetcher);

    toolbar = (Toolbar) findViewById(R.id.toolbar_contacts);
    errorContainer=(RelativeLayout) findViewById(R.id.insiderrorConatiner);
    contactsContainer=(RelativeLayout) findViewById(R.id.contactslistconatiner);
    setupToolbar("CONTACTS");
    // Created before the task starts, because onPreExecute shows this dialog.
    progressDialog = new ProgressDialog(this);

    contactsList = (RecyclerView) findViewById(R.id.recyclerView_contacts_dummy);
    final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    contactsList.setLayoutManager(linearLayoutManager);
    contactsList.setHasFixedSize(true);

    contactsAdapter = new ContactsAdapter(this);
    contactsAdapter.setContacts(new ArrayList<Contact>(), new ArrayList<Contact>());
    contactsList.setAdapter(contactsAdapter);
    // Emptied before the task runs. The task then replaces the list with the loader's result.
    deviceContacts.clear();
    new ContactsLoadTask(ContactsFetcherActivity.this).execute();
  }

  @Override
  protected void onPause() {
    // Dismissing on pause keeps the dialog from outliving the visible activity. onPostExecute
    // checks isShowing before dismissing it again.
    if(progressDialog != null){
      progressDialog.dismiss();
    }
    super.onPause();
  }
}
