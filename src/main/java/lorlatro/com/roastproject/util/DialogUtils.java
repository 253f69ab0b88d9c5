/*
 * Static helpers that build and show Android dialogs: plain and titled alert messages, two
 * custom-layout dialogs (image source choice and confirmation), progress dialogs and short toasts.
 * Every method does nothing, or returns null, when given a null context. The two alert methods
 * keep separate static guards so a second message of the same kind is dropped while one is on
 * screen: showMessageWithAction uses dialogBuilder with messageDialog, showTitledMessage uses
 * isDialogShowing with currentDialog, and hideAlert closes only the latter. Progress dialogs are
 * created non-cancelable and must be closed with dismissProgress.
 */
package lorlatro.com.roastproject.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import lorlatro.com.roastproject.R;

public class DialogUtils {
    /**
     * Non-null once showMessageWithAction has opened a message dialog; together with messageDialog
     * it serves as the guard against opening a second one.
     */
    public static AlertDialog.Builder dialogBuilder = null;
    /**
     * Dialog returned by the last showMessageWithAction call; only its isShowing state is read, to
     * tell whether that message is still on screen.
     */
    private static AlertDialog messageDialog;
    /**
     * Set just before showTitledMessage opens its dialog, and cleared by that dialog's Ok and
     * cancel handlers and by hideAlert.
     */
    public static boolean isDialogShowing = false;
    /**
     * Dialog last opened by showTitledMessage and the one hideAlert dismisses; the reference stays
     * set after the dialog closes, so the guard also checks isShowing.
     */
    public static AlertDialog currentDialog;

    /**
     * Accepts null so callers can pass what createProgressDialog returns for a null context.
     */
    public static void dismissProgress(ProgressDialog progressDialog)
    {
        // Hide progressDialog
        if (progressDialog != null) progressDialog.dismiss();
    }

    /**
     * Dismisses the dialog, and only when a context is given.
     */
    public static void hideAlert(Context context)
    {
        if (currentDialog != null) {
            if (context != null) {
                // dismiss does not fire the cancel listener, so the dialog's action does not run
                // here and the flag has to be cleared by hand.
                currentDialog.dismiss();
                isDialogShowing = false;
            }
        }
    }

    public static void showMessage(Context context, String msg)
    {
        showMessageWithAction(context, msg, null);
    }

    public static void showMessageWithAction(Context context, String msg, final Runnable action)
    {
        // Show a message dialog unless one is already open
        if (context != null && (dialogBuilder == null || messageDialog == null || !messageDialog.isShowing()))
        {
            // A fresh builder per call, so the message and listeners all come from this call; the
            // title is always the app name.
            dialogBuilder = new AlertDialog.Builder(context);
            dialogBuilder.setTitle(context.getString(R.string.app_name));
            dialogBuilder.setMessage(msg);
            dialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    if (action != null) action.run();
                    // Clearing the builder lets the next message be shown; a dialog dismissed any
                    // other way no longer counts once it is not showing.
                    if (dialogBuilder != null) dialogBuilder = null;
                }
            });
            // This dialog stays cancelable, so a back press or any other cancel lands here and
            // runs the same action as Ok; the action cannot tell the two apart.
            dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener()
            {
                @Override
                public void onCancel(DialogInterface dialog)
                {
                    if (action != null) action.run();
                    if (dialogBuilder != null) dialogBuilder = null;
                }
            });
            // show() creates and displays the dialog; the returned instance is kept for the
            // guard's isShowing check.
            messageDialog = dialogBuilder.show();
        }
    }

    /**
     * Each button dismisses the dialog before running its action, so an action that opens another
     * screen or dialog starts with this one gone; the close icon only dismisses, and a null action
     * leaves its button as a plain close.
     */
    public static void showImageSelectDialog(final Context ctx, String message, final Runnable galleryAction, final Runnable cameraAction){
        if (ctx != null) {
            final Dialog mDialog = new Dialog(ctx);
            try {
                LayoutInflater li = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = li.inflate(R.layout.dialog_roast_image_select, null, false);
                Button btnGallary = (Button) view.findViewById(R.id.btnGallary);
                Button btnCamera = (Button) view.findViewById(R.id.btnCamera);
                ImageView imgCross = (ImageView) view.findViewById(R.id.imgCross);
                btnGallary.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                        if (galleryAction!=null){
                            galleryAction.run();
                        }


                    }
                });
                btnCamera.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                        if (cameraAction!=null){
                            cameraAction.run();
                        }
                    }
                });
                imgCross.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                    }
                });
                // Window features must be requested before setContentView, which otherwise throws.
                mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mDialog.setContentView(view);
                // Non-cancelable: back press is ignored, so only the three views above close it.
                mDialog.setCancelable(false);
                mDialog.show();
            }catch (Exception e){
                // Any exception while inflating or wiring the views ends the call with no dialog
                // shown and no action run.
                e.getMessage();
            }

        }
    }


    /**
     * Opens unless the previous titled dialog is both flagged and still showing. Example: after
     * hideAlert the flag is false, so the next call shows even though currentDialog is still set.
     */
    public static void showTitledMessage(Context context, String message, String title, final Runnable action)
    {
        System.out.println(">>>>>>>>> isMDialogShow====="+isDialogShowing);
        // Show titled message dialog
        if (context != null && (!isDialogShowing || currentDialog == null || !currentDialog.isShowing()))
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which) {
                    if (action != null){
                        action.run();
                    }
                    isDialogShowing = false;
                }
            });
            // With the dialog made non-cancelable below, this runs only if code calls cancel() on
            // it; hideAlert uses dismiss and skips it.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog)
                {
                    if (action != null) {
                        action.run();
                    }
                    isDialogShowing = false;
                }
            });
            builder.setCancelable(false);
            isDialogShowing = true;
            currentDialog = builder.show();

        }
    }

    /**
     * No always dismisses and then runs cancelAction. Yes dismisses only when isDismissOnClick is
     * true; when false the dialog stays open after yesAction and ignores back press, so No is the
     * only way to close it.
     */
    public static void showConfirmDialog(Context ctx, String title, String message, String positiveLabel, String negativeLabel, final Runnable yesAction, final Runnable cancelAction,final boolean isDismissOnClick){

        if (ctx != null) {
            final Dialog mDialog = new Dialog(ctx);
            try {
                LayoutInflater li = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = li.inflate(R.layout.dialog_delete_roast, null, false);
                ((TextView)view.findViewById(R.id.txTitle)).setText(title);
                ((TextView)view.findViewById(R.id.txMessage)).setText(message);
                Button btnNo = (Button) view.findViewById(R.id.btnCancel);
                btnNo.setText(negativeLabel);
                Button btnYes = (Button) view.findViewById(R.id.btnYes);
                btnYes.setText(positiveLabel);
                btnNo.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                        if (cancelAction!=null){
                            cancelAction.run();
                        }

                    }
                });
                btnYes.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isDismissOnClick){
                            mDialog.dismiss();
                        }

                        if (yesAction!=null){
                            yesAction.run();
                        }
                    }
                });
                mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                mDialog.setContentView(view);
                // A cancel by back press closes the dialog without running either action, since no
                // cancel listener is set.
                if (isDismissOnClick){
                    mDialog.setCancelable(true);}else{
                    mDialog.setCancelable(false);
                }
                mDialog.show();
            }catch (Exception e){
                e.getMessage();
                // If setup fails, cancelAction runs as though the user had chosen No.
                if (cancelAction!=null){
                    cancelAction.run();
                }
            }

        }
    }

    /**
     * Builds but does not show the dialog; returns null for a null context, which
     * showProgressDialog and dismissProgress both accept.
     */
    public static ProgressDialog createDefaultProgressDialog(Context context)
    {
        ProgressDialog progressDialog = null;
        if (context != null)
        {
            progressDialog = createProgressDialog(context, context.getString(R.string.progress_dialog));
        }
        return progressDialog;
    }

    /**
     * Creates the default progress dialog and shows it.
     */
    public static ProgressDialog showProgressDialog(Context context)
    {
        ProgressDialog progressDialog = createDefaultProgressDialog(context);
        if (progressDialog != null) progressDialog.show();
        return progressDialog;
    }

    public static void showToast(Context ctx,String text){
        if (ctx != null) {
            Toast.makeText(ctx,text,Toast.LENGTH_SHORT).show();
        }
    }

    public static ProgressDialog createProgressDialog(Context context, String message)
    {
        ProgressDialog progressDialog = null;
        if (context != null)
        {
            progressDialog = new ProgressDialog(context, android.R.style.Theme_DeviceDefault_Dialog);
            // A null message falls back to the same default text as createDefaultProgressDialog.
            progressDialog.setMessage(message != null ? message : context.getString(R.string.progress_dialog));
            progressDialog.setCancelable(false);
        }
        return progressDialog;
    }

}
