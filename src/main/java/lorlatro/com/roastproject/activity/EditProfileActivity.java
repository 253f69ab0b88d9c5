/*
 * Lets the signed-in user edit their profile text fields and photo, then saves the result to the
 * server. onCreate fills the form from the session's current UserProfile; the save click copies
 * the form back into that object, and uploadProfile either uploads the chosen photo through
 * TransferUtility and then calls saveProfile with the new URL, or calls saveProfile directly. A
 * photo is chosen through a dialog, then camera or gallery activity results, a storage-permission
 * check and handlePickedImage; when AppConfig.isEnabled, the imagePicker field is used instead and
 * reports back through the a(...) methods. The photoSelected flag and the imagePath field are
 * shared by all these paths and decide whether an upload happens at all.
 */
package lorlatro.com.roastproject.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.a.a.a.c_2;
import com.a.a.a.d;
import com.a.a.a.g;
import com.a.a.a.h;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferType;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import id.zelory.compressor.Compressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import lorlatro.com.roastproject.AppDatabaseHelper;
import lorlatro.com.roastproject.PreferenceStore;
import lorlatro.com.roastproject.R;
import lorlatro.com.roastproject.models.UserProfile;
import lorlatro.com.roastproject.network.ApiClient;
import lorlatro.com.roastproject.network.callbacks.ApiCallbacks;
import lorlatro.com.roastproject.network.request.EditProfileRequest;
import lorlatro.com.roastproject.util.AppConfig;
import lorlatro.com.roastproject.util.AppUtils;
import lorlatro.com.roastproject.util.DialogUtils;
import lorlatro.com.roastproject.util.ImageDisplayHelper;
import lorlatro.com.roastproject.util.Logger;
import lorlatro.com.roastproject.util.UserSession;

/**
 * Keyboard-handling fields (layoutView, floatingButton, movingView, bottomView) are inherited from
 * KeyboardAwareActivity and are assigned at the end of onCreate.
 */
public class EditProfileActivity extends KeyboardAwareActivity implements
        View.OnClickListener, g {
    private final String logTag = ">>>>>EditProfile";
    private TransferUtility transferUtility;
    private h imagePicker;
    private EditText nameField;
    private EditText bioField;
    private EditText linkField;
    private EditText ageField;
    private EditText genderField;
    private EditText contactField;
    private EditText locationField;
    private UserProfile profile;
    /**
     * Set once an image has been picked or loaded. It gates the upload in uploadProfile and always
     * counts as an unsaved change in hasUnsavedChanges.
     */
    private boolean photoSelected;
    private Toolbar toolbar;
    private View saveButton;
    private ImageView photoView;
    private ProgressBar progressBar;
    private ProgressDialog progressDialog;
    private CharSequence[] photoOptions;
    /**
     * The result Intent from onActivityResult is kept here so it is still available after the
     * asynchronous permission request, when handlePickedImage finally runs.
     */
    private Intent pickedIntent;

    /**
     * Local file path of the chosen photo; null or blank means there is nothing to upload.
     * setPhotoSelected(false) sets it to null.
     */
    private String imagePath = "";
    /**
     * pickedImagePath and pickerRequestCode are written in onSaveInstanceState and read back in
     * onCreate, so recreateImagePicker can rebuild the picker if the activity is recreated while
     * the picker is open.
     */
    private String pickedImagePath;
    private int pickerRequestCode;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The bundle is non-null only when the activity is being recreated, so the picker state is
        // restored only in that case.
        if (bundle != null) {
            pickerRequestCode = bundle.getInt("pickerRequestCode");
            pickedImagePath = bundle.getString("pickedImagePath");
        }
        setContentView(R.layout.activity_edit_profile);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        photoView = (ImageView) findViewById(R.id.imageView2);
        photoView.setOnClickListener(this);
        findViewById(R.id.changePhoto).setOnClickListener(this);
        saveButton = findViewById(R.id.vLogin);
        saveButton.setOnClickListener(this);

        // On save, edits are written into this object before the request is sent.
        profile = UserSession.getCurrentUser();
        transferUtility = AppUtils.getTransferUtility(this);
        nameField = (EditText) findViewById(R.id.name);
        bioField = (EditText) findViewById(R.id.bio);
        linkField = (EditText) findViewById(R.id.link);
        genderField = (EditText) findViewById(R.id.gender);
        contactField = (EditText) findViewById(R.id.contact);
        locationField = (EditText) findViewById(R.id.location);
        ageField = (EditText) findViewById(R.id.age);

        nameField.setText(profile.name);
        bioField.setText(profile.bio);
        linkField.setText(profile.website);
        // location is null-checked, but contact and gender are not. Both must be non-null here, or
        // isEmpty throws.
        if (profile.location != null && !profile.location.isEmpty())
            locationField.setText(profile.location);

        // An age of 0 or less leaves the field blank, so an unset age is not shown as "0".
        if (profile.age > 0)
            ageField.setText("" + profile.age);

        if (!profile.contact.isEmpty())
            contactField.setText(profile.contact);
        if (!profile.gender.isEmpty())
            genderField.setText(profile.gender);

        EditText userName = (EditText) findViewById(R.id.user_name);
        userName.setText(profile.userName);
        EditText email = (EditText) findViewById(R.id.email);
        email.setText(profile.email);

        ImageDisplayHelper.loadImage(profile.imageUrl, photoView);

        setupToolbar("EDIT PROFILE", R.mipmap.signup_back_icon);

        photoOptions = new CharSequence[]{getString(R.string.takePhoto),
                getString(R.string.chooseFromGalary),
                getString(R.string.cancelOnSelectingImage)};

        // Keyboard listener: the save button is used as the bottom view that the inherited
        // keyboard handling keeps in view.
        layoutView = getWindow().getDecorView().findViewById(android.R.id.content);
        if (layoutView != null)
            layoutView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
        floatingButton = findViewById(R.id.layout_profile);
        movingView = findViewById(R.id.layout_profile_fields);
        bottomView = saveButton;
        progressDialog = DialogUtils.createDefaultProgressDialog(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vLogin:
                // An empty or whitespace-only link is accepted. Otherwise the untrimmed text must
                // pass isValidUrl, and that untrimmed text is what gets stored.
                if (linkField.getText().toString().trim().isEmpty() ||
                        AppUtils.isValidUrl(linkField.getText().toString())) {
                    profile.name = nameField.getText().toString();
                    profile.bio = bioField.getText().toString();
                    profile.website = linkField.getText().toString();
                    try {
                        // If the age text is not a number, for example "" or "twenty", parseInt
                        // throws and profile.age keeps its previous value.
                        profile.age = Integer.parseInt(ageField.getText().toString());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    profile.gender = genderField.getText().toString();
                    profile.location = locationField.getText().toString();
                    profile.contact = contactField.getText().toString();
                    // With no network the click does nothing here. Fields already copied into the
                    // screen's profile copy stay changed in memory.
                    if (AppUtils.checkNetwork(this))
                        uploadProfile(profile);

                } else {
                    DialogUtils.showToast(EditProfileActivity.this, "Please enter a valid link.");
                }
                break;
            case R.id.imageView2:
            case R.id.changePhoto:
                showPhotoOptions(photoOptions);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen comes to the foreground, resumeUploads is called.
        resumeUploads();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("pickerRequestCode", pickerRequestCode);
        outState.putString("pickedImagePath", pickedImagePath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Request codes: 1 is the camera intent and 2 is the gallery chooser, both from
            // showPhotoOptions; 291 is the code that launchImagePicker gives the picker.
            if (requestCode == 1) {
                pickedIntent = data;
                requestStoragePermission(1);
            } else if (requestCode == 2 || requestCode == 291) {
                pickedIntent = data;
                if (AppConfig.isEnabled) {
                    // After the activity is recreated, imagePicker is null. It is rebuilt from the
                    // saved code and path before the result is passed to it.
                    if (imagePicker == null) recreateImagePicker();
                    imagePicker.a(requestCode, data);
                } else {
                    requestStoragePermission(2);
                }
            }
        } else {
            if (progressBar != null)
                progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        if (hasUnsavedChanges())
            promptSaveChanges(EditProfileActivity.this);
        else super.onBackPressed();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1:
            case 2: {
                // An empty grantResults array, as when the request is interrupted, is treated the
                // same as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    handlePickedImage(requestCode, pickedIntent);
                else
                    DialogUtils.showToast(this, "Image reading permission denied");
                break;
            }
        }
    }

    /**
     * For code 1, the camera bitmap from the extras is re-encoded as JPEG at quality 90 and
     * written to a new file in external storage, named by the current milliseconds plus an
     * extension. For code 2, either the picker is launched or the gallery content URI is resolved
     * to a file path through the MediaStore DATA column. Any exception, or a null path, ends in
     * the "Unable to read image." toast.
     */
    private void handlePickedImage(int requestCode, Intent data) {
        boolean hasNotFound = false;
        if (requestCode == 1) {
            if (data == null) {
                return;
            }
            try {
                // The extras key comes from a string resource. If the extras or the bitmap are
                // missing, the exception is caught below and reported as an unreadable image.
                Bitmap bp = (Bitmap) data.getExtras().get(getString(R.string.data));
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                bp.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
                File imagePath = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + getString(R.string.fileExtension));
                imagePath.createNewFile();
                FileOutputStream ostream = new FileOutputStream(imagePath);
                try {
                    ostream.write(bytes.toByteArray());
                } finally {
                    ostream.close();
                }
                this.imagePath = imagePath.toString();
                if (this.imagePath != null) {
                    // The preview loads through imageLoadListener, which shows the shared progress
                    // dialog while loading and can clear the selection if loading fails.
                    ImageDisplayHelper.loadImageWithListener("file:///" + this.imagePath, photoView, imageLoadListener);
                    setPhotoSelected(true);
                } else
                    hasNotFound = true;
            } catch (Exception e) {
                e.printStackTrace();
                hasNotFound = true;
            }
        } else if (requestCode == 2) {
            try {
                if (AppConfig.isEnabled) {
                    launchImagePicker();
                } else {
                    if (data == null)
                        return;
                    Uri uri = data.getData();
                    // A null cursor, or a missing DATA column, throws here and is caught below as
                    // an unreadable image.
                    Cursor cursor = managedQuery(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    imagePath = cursor.getString(column_index);
                    if (imagePath != null) {
                        ImageDisplayHelper.loadImageWithListener("file:///" + imagePath, photoView, imageLoadListener);
                        setPhotoSelected(true);
                    } else hasNotFound = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
                hasNotFound = true;
            }
        }
        // Failures are reported here rather than inside each branch, so both branches end with the
        // same toast.
        if (hasNotFound) {
            DialogUtils.showToast(EditProfileActivity.this, "Unable to read image.");
        }
    }

    /**
     * The built-in title is hidden in favour of the toolbar's own TextView. The navigation icon
     * goes through onBackPressed, so the unsaved-changes prompt also applies to the toolbar arrow.
     */
    private void setupToolbar(String heading, int toolbarIcon) {
        ((TextView) toolbar.findViewById(R.id.toolbar_title)).setText(heading);
        toolbar.setNavigationIcon(toolbarIcon);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Sends the edited profile and always finishes the activity once the response arrives. On
     * error it shows only a toast. On success it updates the session user, the stored name and the
     * local database row, and, when imageUrl is non-null, the stored profile image, which is then
     * announced through sendLoginChange.
     */
    private void saveProfile(final UserProfile userProfile) {
        final EditProfileRequest request = new EditProfileRequest(userProfile);
        final ProgressDialog dialog = DialogUtils.createDefaultProgressDialog(EditProfileActivity.this);
        dialog.show();
        ApiClient.getInstance(getApplicationContext())
                .execute(request, new ApiCallbacks.ResponseCallback() {
                    @Override
                    public void onResponse(Exception error) {
                        DialogUtils.dismissProgress(dialog);
                        // An error finishes the screen without retrying, so the typed edits are
                        // not kept on the server.
                        if (error != null) {
                            // show error
                            Toast.makeText(EditProfileActivity.this, "Error in edit profile", Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            // update session and local store
                            UserSession.setCurrentUser(userProfile);
                            PreferenceStore.saveName(UserSession.getUserId(), userProfile.name);
                            AppDatabaseHelper.getInstance(EditProfileActivity.this).saveUser(UserSession.getCurrentUser());
                            // imageUrl is set by uploadProfile only when a photo was uploaded.
                            // Otherwise it keeps the profile's earlier value, so these records are
                            // rewritten with that same URL whenever it is non-null.
                            if (userProfile.imageUrl != null) {
                                UserSession.setProfileImage(userProfile.imageUrl);
                                PreferenceStore.saveProfileImage(UserSession.getUserId(), userProfile.imageUrl);
                                AppUtils.sendLoginChange(EditProfileActivity.this);
                            }
                            Toast.makeText(EditProfileActivity.this, "Profile Updated Successfully", Toast.LENGTH_LONG).show();
                            finish();
                        }
                    }
                });
    }

    /**
     * Options are matched by comparing the item text with string resources, so the array passed in
     * must use those same strings.
     */
    private void showPhotoOptions(final CharSequence[] items) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.addPhoto);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals(getString(R.string.takePhoto))) {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(takePictureIntent, 1);
                } else if (items[item].equals(getString(R.string.chooseFromGalary))) {
                    // In picker mode, the permission is requested first and handlePickedImage(2)
                    // then launches the picker. Otherwise the gallery chooser returns through
                    // onActivityResult with code 2.
                    if (AppConfig.isEnabled) {
                        requestStoragePermission(2);
                    } else {
                        Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        galleryIntent.setType(getString(R.string.setType));
                        startActivityForResult(Intent.createChooser(galleryIntent, getString(R.string.selectFile)), 2);
                    }
                } else if (items[item].equals(getString(R.string.remove))) {
                    setPhotoSelected(false);
                    photoView.setImageResource(R.mipmap.profilepic);
                    imagePath = "";
                } else if (items[item].equals(getString(R.string.cancelOnSelectingImage))) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * The request id is passed through as the permission request code, so
     * onRequestPermissionsResult can resume the same path (1 camera, 2 gallery). When the
     * permission is already granted, handlePickedImage runs at once with the stored pickedIntent.
     */
    private void requestStoragePermission(int requestId) {
        int readPermission = android.support.v4.content.ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (readPermission != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                ActivityCompat.requestPermissions(EditProfileActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestId);
            else
                ActivityCompat.requestPermissions(EditProfileActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestId);
        } else {
            handlePickedImage(requestId, pickedIntent);
        }
    }

    /**
     * The photo is uploaded only if photoSelected is set and imagePath is non-blank. The file is
     * compressed first, and the object name is the unix time followed by the compressed file name;
     * for example, 1500000000 and "a.jpg" give "1500000000a.jpg", so repeated uploads of the same
     * file do not collide. Only after the upload completes does saveProfile run, with the resolved
     * image URL.
     */
    private void uploadProfile(final UserProfile userProfile) {
        if (hasPhoto() && imagePath != null && imagePath.trim().isEmpty() == false) {
            final ProgressDialog dialog = DialogUtils.createDefaultProgressDialog(this);
            dialog.setMessage("Uploading File. Please wait...");
            dialog.show();
            // This local imagePath shadows the field. From here on it is the compressed file's
            // path, while the field still holds the original.
            String imagePath = compressImage(new File(this.imagePath));
            final File file = new File(imagePath);
            final String fileName = AppUtils.currentUnixTime() + file.getName();
            Logger.logWarningTagged(logTag, "FilePath:-" + imagePath);
            Logger.logWarningTagged(logTag, "FileName:-" + fileName);
            TransferObserver observer = transferUtility.a("roast-qa", "uploads/profile_image/" + fileName, file);

            observer.setTransferListener(new TransferListener() {

                @Override
                public void onStateChanged(int id, TransferState state) {
                    Logger.logWarningTagged(logTag, "onStateChanged: " + id + ", " + state);
                    // Only COMPLETED is acted on. Every other state is just logged, and the
                    // progress dialog stays up until completion or onError.
                    if (state == TransferState.COMPLETED) {
                        DialogUtils.dismissProgress(dialog);
                        Log.e(logTag, "Transfer Completed:"
                                + "http://media.example/uploads/profile_image/" + fileName);
                        userProfile.imageUrl = AppConfig.resolveUrl("http://media.example/uploads/profile_image/" + fileName);
                        saveProfile(userProfile);
                    }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                }

                @Override
                public void onError(int id, Exception ex) {
                    // An upload error finishes the screen without calling saveProfile, so the text
                    // edits are not sent either.
                    DialogUtils.dismissProgress(dialog);
                    Toast.makeText(EditProfileActivity.this, "Error in edit profile", Toast.LENGTH_LONG).show();
                    finish();
                }

            });
        } else {
            saveProfile(userProfile);
        }
    }

    /**
     * Clearing the selection also nulls imagePath, so a later save skips the upload.
     */
    private void setPhotoSelected(boolean selected) {
        photoSelected = selected;
        if (!photoSelected) imagePath = null;
    }

    /**
     * The shared progressDialog is shown and hidden only by imageLoadListener while a preview
     * image is loading.
     */
    private void showProgress() {
        if (progressDialog != null)
            progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog != null)
            DialogUtils.dismissProgress(progressDialog);
    }


    /**
     * For camera and gallery images, photoSelected is already true before loading starts. For
     * images from the picker it becomes true only in onLoadingComplete. A failed load clears the
     * selection, so the broken image is not uploaded.
     */
    private com.nostra13.universalimageloader.core.listener.ImageLoadingListener imageLoadListener = new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            hideProgress();
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            showProgress();
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            hideProgress();
            setPhotoSelected(true);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
            hideProgress();
            setPhotoSelected(false);
            DialogUtils.showToast(EditProfileActivity.this, "Unable to read image.");
        }
    };

    private void resumeUploads() {
        transferUtility.a(TransferType.UPLOAD);
    }

    private boolean hasPhoto() {
        return photoSelected;
    }

    /**
     * Compares only name, bio and website, trimmed and ignoring case, so "Sam" against a typed
     * "sam " is not a change. Age, gender, contact and location edits do not trigger the prompt.
     * The three profile values must be non-null.
     */
    private boolean hasUnsavedChanges() {
        return photoSelected
                || !profile.name.equalsIgnoreCase(nameField.getText().toString().trim())
                || !profile.bio.equalsIgnoreCase(bioField.getText().toString().trim())
                || !profile.website.equalsIgnoreCase(linkField.getText().toString().trim());
    }

    /**
     * pickerRequestCode is set to 291 and pickedImagePath is captured from the picker. This way a
     * recreated activity can rebuild an equivalent picker in recreateImagePicker. Exceptions from
     * the launch are only printed.
     */
    private void launchImagePicker() {
        h.b = false;
        pickerRequestCode = 291;
        imagePicker = new h(this, 291, true);
        Bundle bundle = new Bundle();
        bundle.putBoolean("android.intent.extra.ALLOW_MULTIPLE", false);
        imagePicker.a(bundle);
        imagePicker.a(this);
        imagePicker.c();
        try {
            if (progressBar != null)
                progressBar.setVisibility(View.VISIBLE);
            pickedImagePath = imagePicker.d();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the picker with the same options as launchImagePicker, but from the saved code and
     * path. onActivityResult calls it when imagePicker is null.
     */
    private void recreateImagePicker() {
        imagePicker = new h(this, pickerRequestCode, true);
        Bundle bundle = new Bundle();
        bundle.putBoolean("android.intent.extra.ALLOW_MULTIPLE", false);
        imagePicker.a(bundle);
        imagePicker.a(this);
        imagePicker.a(pickedImagePath);
    }

    @Override
    public void a(String s) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setPhotoSelected(false);
                DialogUtils.showToast(EditProfileActivity.this, "Unable to read image. ");
            }
        });
    }

    @Override
    public void a(final c_2 chosenImage) {
        if (AppConfig.isEnabled) {
            if (chosenImage != null) {
                Logger.logError("Roast", "Chosen Image: O - " + chosenImage.a());
                Logger.logError("Roast", "Chosen Image: T - " + chosenImage.b());
                Logger.logError("Roast", "Chosen Image: Ts - " + chosenImage.c());
                imagePath = chosenImage.a();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (imagePath != null) {
                            ImageDisplayHelper.loadImageWithListener("file:///" + imagePath, photoView, imageLoadListener);
                        } else {
                            setPhotoSelected(false);
                            DialogUtils.showToast(EditProfileActivity.this, "Unable to read image.");
                        }
                    }
                });
            }
        }
    }

    @Override
    public void a(d chosenImages) {
    }

    /**
     * If compression throws an IOException, the original file's path is returned, so the upload
     * still goes ahead with the uncompressed image.
     */
    public String compressImage(File imageFile) {
        try {
            return new Compressor(this).compressToFile(imageFile).getAbsolutePath();
        } catch (IOException e) {
            return imageFile.getAbsolutePath();
        }
    }


    /**
     * "Yes" simulates a click on the save button, so the same link validation and network check
     * apply as for a manual save. "No" finishes the screen and discards the edits.
     */
    public void promptSaveChanges(Context context) {
        DialogUtils.showConfirmDialog(
                context,
                "",
                "Do you want to save changes?",
                "Yes",
                "No",
                new Runnable() {
                    @Override
                    public void run() {
                        saveButton.performClick();
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                },
                true
        );
    }
}
