/*
 * Shows a list dialog for choosing an image from the gallery or, when asked, deleting the current
 * one, and reports the choice through CallBackListener. The gallery choice first checks for
 * storage write permission. Without it, the activity is asked to request the permission and no
 * callback fires.
 */
package jp.co.calralix.omron.dialog;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import jp.co.calralix.omron.AbstractActivity;
import jp.co.calralix.omron.R;

public class DialogCaptureImage {
    private AbstractActivity context;
    private CallBackListener listener;

    public DialogCaptureImage(AbstractActivity context, CallBackListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * List index 0 is always the select item and index 1 the delete item, which is present only
     * when isShowDelete is true. requestCode goes to the permission request so the activity can
     * match the result.
     */
    public void show(final boolean isShowDelete, final int requestCode) {
        List<String> mArrayList = new ArrayList<String>();
        mArrayList.add(context.getString(R.string.select_image));

        if (isShowDelete) {
            mArrayList.add(context.getString(R.string.delete_image));
        }

        ArrayAdapter<String> mAdapter;
        AlertDialog.Builder builderMenu;

        mAdapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_list_item_1, mArrayList);
        builderMenu = new AlertDialog.Builder(context);
        builderMenu.setAdapter(mAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, final int which) {
                // Dismisses first, so the menu is gone before a permission prompt or the callback
                // opens anything.
                dialog.dismiss();
                if (which == 0) {
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(context,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                requestCode);
                        // Stops here without calling onGallery; nothing in this class tries again
                        // after the user answers the prompt.
                        return;
                    }
                    listener.onGallery();
                } else {
                    // Any index other than 0 is treated as delete, and that item only exists when
                    // isShowDelete was true.
                    listener.onDelete();
                }
            }
        }).setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });

        // Skips showing when the activity is finishing, since a dialog cannot attach to a window
        // that is going away.
        if (!context.isFinishing())
            builderMenu.show();
    }

    public interface CallBackListener {

        public void onGallery();
        public void onDelete();
    }

}
