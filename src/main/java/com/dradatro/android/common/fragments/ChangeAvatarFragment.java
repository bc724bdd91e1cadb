package com.dradatro.android.common.fragments;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dradatro.android.common.AppResources;
import com.dradatro.android.common.ui.layout.CropView;
import com.dradatro.android.common.util.StorageUtils;
import com.dradatro.android.common.util.logging.Logger2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that handles the creation / selection of an avatar
 * 
 */
public class ChangeAvatarFragment extends Fragment implements OnClickListener {
    private View statusContainer;
    private TextView statusLabel;
    private CropView cropView;

    /**
     * Fragment listener
     */
    public interface AvatarListener {
        /**
         * Called when loading and preparing the avatar changed (file copy, scaling / cropping, ...)
         * 
         * @param ready true once the avatar is loaded and prepared
         */
        public void onAvatarReadyChanged(boolean ready);
    }

    private AvatarListener listener;
    private File avatarFile;

    public static ChangeAvatarFragment newInstance() {
        return new ChangeAvatarFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fixed cache file that getCroppedAvatar writes the cropped result into; each crop
        // overwrites it.
        avatarFile = new File(StorageUtils.getCacheDir(getActivity()), "avatar.jpg");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the returned view is not attached here; the fragment
        // manager adds it to the container.
        View inflatedView = inflater.inflate(AppResources.layout.fragment_change_avatar, null);

        inflatedView.findViewById(AppResources.id.fragment_change_avatar_choose_image_btn).setOnClickListener(this);

        cropView = (CropView) inflatedView.findViewById(AppResources.id.cropview);

        statusContainer = inflatedView.findViewById(AppResources.id.fragment_change_avatar_ll);
        statusLabel = (TextView) inflatedView.findViewById(AppResources.id.fragment_change_avatar_status_label);

        // The status area stays hidden until showStatus reports a failure.
        statusContainer.setVisibility(View.GONE);

        return inflatedView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The listener is optional; if the host activity does not implement AvatarListener,
        // showStatus skips the notification.
        if (activity instanceof AvatarListener) {
            listener = (AvatarListener) activity;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Opens the chooser when the fragment is first created, so the user sees it without
        // pressing the button.
        if (savedInstanceState == null) {
            openImageChooser();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == AppResources.id.fragment_change_avatar_choose_image_btn) {
            openImageChooser();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Check which request we're responding to
        if (requestCode == 128) {
            // Make sure the request was successful
            if (resultCode == Activity.RESULT_OK) {

                try {
                    boolean result = false;

                    // openImageChooser deletes this file before launching, so it exists here only
                    // if a camera app just wrote into it.
                    File tempFile = new File(StorageUtils.getCacheDir(getActivity()), "avatar_photo.jpg");
                    String filePath = null;

                    if (tempFile.exists()) {
                        // if phone camera was used temp file should be created
                        filePath = tempFile.getAbsolutePath();

                    } else {
                        // copy selected file (eg. from gallery) so it can be used from app
                        Uri selectedImage = data.getData();
                        // If the picker returned no data, getData() throws a NullPointerException
                        // here, and the catch below shows error_image_load.
                        filePath = copyUriToFile(selectedImage);
                    }

                    result = cropView.loadImage(filePath);
                    // A false result from loadImage is reported as an image that is too small.
                    showStatus(result, AppResources.string.selected_image_too_small);

                } catch (Exception e) {
                    showStatus(false, AppResources.string.error_image_load);

                    Logger2.warn("ChangeAvatarFragment", "Failed to load photo", e);
                }

            } else {
                showStatus(false, AppResources.string.no_image_selected);
                // Cancelling the chooser closes the whole host activity, not just this fragment.
                getActivity().finish();
            }
        }
    }

    /**
     * Opens a chooser that shows all applications that can provide a photo.<br>
     * This includes gallery and other file browsers as well as camera apps
     */
    public void openImageChooser() {
        String name = "avatar_photo.jpg";
        File tempFile = new File(StorageUtils.getCacheDir(getActivity()), name);

        try {
            if (tempFile.exists()) {
                // delete old temp file so outdated photos cannot be re-used
                tempFile.delete();
            }
        } catch (Exception e) {
            // ignore exception if delete fails
        }

        List<Intent> cameraIntents = new ArrayList<>();

        Intent defaultCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        defaultCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));

        // Each camera app gets its own explicit intent, so it shows as a separate chooser entry;
        // all of them write to the same temp file.
        for (ResolveInfo res : queryActivities(defaultCamera)) {

            String packageName = res.activityInfo.packageName;
            Intent intent = new Intent(defaultCamera);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            cameraIntents.add(intent);
        }

        // Filesystem
        // try get_content first
        Intent getContentIntent = new Intent();
        getContentIntent.setType("image/*");
        getContentIntent.setAction(Intent.ACTION_GET_CONTENT);

        // prepare pick
        Intent pickIntent = new Intent();
        pickIntent.setType("image/*");
        pickIntent.setAction(Intent.ACTION_PICK);

        List<ResolveInfo> getContentActivities = queryActivities(getContentIntent);
        List<ResolveInfo> pickActivities = queryActivities(pickIntent);

        // add get_content intents only for applications that are not already offered by the pick chooser
        for (ResolveInfo res : getContentActivities) {
            // Set when this GET_CONTENT package also handles PICK; that app is then already listed
            // by the chooser, and adding it again would duplicate the entry.
            boolean singleChooserNeeded = false;
            for (ResolveInfo pick : pickActivities) {
                if (res.activityInfo.packageName.equals(pick.activityInfo.packageName)) {
                    singleChooserNeeded = true;
                    break;
                }
            }

            if (!singleChooserNeeded) {
                Intent intent = new Intent(getContentIntent);
                intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
                cameraIntents.add(intent);
            }
        }

        // Chooser of filesystem options.
        final Intent chooserIntent = Intent.createChooser(pickIntent, getString(AppResources.string.choose_photo));

        // Add the camera options.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[] {}));

        startActivityForResult(chooserIntent, 128);
    }

    /**
     * Returns an empty list when no activity matches, so the loops above simply add nothing.
     */
    private List<ResolveInfo> queryActivities(Intent intent) {
        final PackageManager packageManager = getActivity().getPackageManager();
        return packageManager.queryIntentActivities(intent, 0);
    }

    /**
     * Copies a uri to a file on the filesystem and returns the absolute path to the file
     * 
     * @param selectedImage
     * @return the absolute path to the saved file
     * @throws IOException
     */
    public String copyUriToFile(Uri selectedImage) throws IOException {
        // Always the same file name, so each copy overwrites the previous one.
        File newTempFile = new File(StorageUtils.getCacheDir(getActivity()), "avatar_photo_copy.jpg");
        InputStream is = null;
        OutputStream os = null;
        try {
            is = getActivity().getContentResolver().openInputStream(selectedImage);
            os = new FileOutputStream(newTempFile);

            if (os != null) {
                Logger2.error("ChangeAvatarFragment", "Output Stream Opened successfully");
            }

            byte[] buffer = new byte[1000];
            int bytesRead = 0;
            // read returns -1 only at end of stream; a 0-byte read just writes nothing and loops
            // again.
            while ((bytesRead = is.read(buffer, 0, buffer.length)) >= 0) {
                os.write(buffer, 0, bytesRead);
            }

            return newTempFile.getAbsolutePath();
        } finally {
            is.close();
            os.close();
        }
    }

    /**
     * Crops the avatar into the avatar file.<br>
     * 
     * @return the avatar file if the cropped avatar was created.<br>
     *         Will return null if the fragment is not added, CropView is null or the file creation failed!
     */
    public File getCroppedAvatar() {
        // No error status is shown when the fragment is not added or the CropView is missing; only
        // a failed crop reports one.
        if (isAdded() && cropView != null) {
            if (cropView.cropToFile(avatarFile)) {
                if (avatarFile.exists()) {
                    return avatarFile;
                }
            }
            showStatus(false, AppResources.string.error_image_crop);

        }
        return null;
    }

    /**
     * result true hides the status area. errorMessage 0 leaves the label text unchanged. The
     * listener receives the same flag.
     */
    private void showStatus(boolean result, int errorMessage) {
        statusContainer.setVisibility(result ? View.GONE : View.VISIBLE);
        if (errorMessage != 0) {
            statusLabel.setText(errorMessage);
        }

        if (listener != null) {
            listener.onAvatarReadyChanged(result);
        }
    }

}
