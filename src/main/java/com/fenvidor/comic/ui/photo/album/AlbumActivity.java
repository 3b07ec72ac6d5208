/*
 * Lets the user pick images from the device's albums and returns them to the launching activity.
 * Once the launch parameters are read from the intent, it asks for storage read permission if
 * needed and then has the scanner presenter scan; folder data arrives through onFoldersLoaded, the
 * first folder's images fill a four-column grid, and a vertical drawer lists the folders. Picks
 * arrive through onImageSelected and are kept in selectedImages. Confirming either returns that
 * list as the result or, for a fixed-aspect single pick, crops first and returns the cropped file
 * instead; callers read the result back with parseResult.
 */
package com.fenvidor.comic.ui.photo.album;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenvidor.comic.R;
import com.fenvidor.comic.nightmode.NightModeManager;
import com.fenvidor.comic.ui.GestureBaseActivity;
import com.fenvidor.comic.ui.photo.PhotoUtils;
import com.fenvidor.comic.util.FileUtils;
import com.fenvidor.comic.util.UIUtils;
import com.fenvidor.comic.util.Utility;
import com.fenvidor.library.ui.view.VerticalDrawerLayout;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends GestureBaseActivity implements View.OnClickListener, AlbumView {
    private static final String INTENT_EXTRA_ALBUM_PARAM = "_INTENT_EXTRA_ALBUM_PARAM_";
    /**
     * One key carries the preselected images in and the chosen images back out, so start,
     * returnResult and parseResult must all agree on it.
     */
    private static final String INTENT_EXTRA_IMAGE_ARRAY = "_ALBUM_IMAGE__ARRAY_EXTRA_";

    @BindView(R.id.toolbar_switch_layout)
    View mSwitchLayout;
    @BindView(R.id.toolbar_switch)
    ImageView mSwitcher;
    @BindView(R.id.drawer_layout)
    VerticalDrawerLayout mDrawerLayout;
    @BindView(R.id.folder_recycler_view)
    RecyclerView mFolderRecyclerView;

    @BindView(R.id.images_recycler_view)
    RecyclerView mImageRecyclerView;

    @BindView(R.id.select_button)
    View mSelectButton;

    @BindView(R.id.select_text)
    TextView mSelectTextView;

    private AlbumFolderAdapter folderAdapter;
    private AlbumImageAdapter imageAdapter;
    private ImageScannerPresenter scannerPresenter;
    private LaunchAlbum launchParam;
    /**
     * The current selection. It stays null until a pick is made if no list came with the intent,
     * and it is passed to the scanner presenter in onCreate.
     */
    private ArrayList<ImageInfo> selectedImages;

    /**
     * Destination of the running crop, set by startCrop and read when the crop result comes back.
     */
    private File outputFile;

    /**
     * Starts the album for a result with request code 10003, the same code parseResult checks;
     * chooseImages may be null when nothing is preselected.
     */
    public static void start(Activity activity, LaunchAlbum param, ArrayList<ImageInfo> chooseImages) {
        Intent intent = new Intent(activity, AlbumActivity.class);
        intent.putExtra(INTENT_EXTRA_ALBUM_PARAM, param);
        intent.putExtra(INTENT_EXTRA_IMAGE_ARRAY, chooseImages);
        activity.startActivityForResult(intent, 10003);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UIUtils.setTranslucentStatusBar(this);
        setContentView(R.layout.activity_album);
        // Binding must run before any injected view is touched below.
        ButterKnife.bind(this);
        // Without a launch parameter the activity closes instead of building its UI.
        if (initParams()) {
            // The status bar height goes to the placeholder sizing, because the status bar was
            // made translucent above.
            int offsetPx = QMUIStatusBarHelper.getStatusbarHeight(this);
            UIUtils.applyLayoutSize(findViewById(R.id.status_bar_holder), offsetPx, findViewById(R.id.album_root));
            QMUITopBar mTopBar = (QMUITopBar) findViewById(R.id.toolbar_actionbar);
            mTopBar.addLeftImageButton(R.drawable.ic_common_nav_back, R.id.nav_left_back).setOnClickListener(this);

            mFolderRecyclerView.setHasFixedSize(true);
            linearLayoutManager = new LinearLayoutManager(this);
            mFolderRecyclerView.setLayoutManager(linearLayoutManager);

            mImageRecyclerView.setHasFixedSize(true);
            // Four columns in a vertical grid; 1 is the vertical orientation constant of
            // RecyclerView layout managers.
            gridLayoutManager = new GridLayoutManager(this, 4);
            gridLayoutManager.setOrientation(1);
            mImageRecyclerView.setLayoutManager(gridLayoutManager);
            mImageRecyclerView.addItemDecoration(new ItemDecoration());

            mSwitchLayout.setOnClickListener(this);
            mSelectButton.setOnClickListener(this);
            mDrawerLayout.setDrawerListener(new VerticalDrawerLayout.SimpleDrawerListener() {
                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {
                    // slideOffset runs from 0 when closed to 1 when open, so the switcher arrow
                    // turns from 0 to 180 degrees, for example 90 at half open.
                    mSwitcher.setRotation(slideOffset * 180f);
                }
            });

            scannerPresenter = new ImageScannerPresenterImpl(this, selectedImages);


            // Without read access the scan waits for onRequestPermissionsResult, which checks the
            // same request code 1; with access it starts at once.
            if (ActivityCompat.checkSelfPermission(AlbumActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    UIUtils.showToast(R.string.grant_advice_read_album, Toast.LENGTH_SHORT);
                }
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            } else {
                scannerPresenter.scanImages(getApplicationContext(), getSupportLoaderManager());
            }
            // Runs before any scan result arrives, so the counter shows the preselected count
            // straight away.
            updateSelectionText();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_switch_layout:
                toggleDrawer();
                break;
            case R.id.nav_left_back:
                onBackPressed();
                break;
            case R.id.select_button:
                // Cropping only applies to a fixed aspect with exactly one picked image whose file
                // can be read; every other case, including a null or empty selection, is returned
                // unchanged.
                if (launchParam.isFixedAspect() && Utility.size(selectedImages) == 1) {
                    ImageInfo info = Utility.getFirst(selectedImages);
                    if (info != null && FileUtils.isFileReadable(info.getFile())) {
                        startCrop(info.getFile().getAbsolutePath());
                    } else {
                        returnResult(selectedImages);
                    }
                } else {
                    returnResult(selectedImages);
                }
                break;

        }

    }

    /**
     * Reads the launch parameter and the preselected images, and returns false only when the
     * launch parameter is missing.
     */
    private boolean initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            launchParam = intent.getParcelableExtra(INTENT_EXTRA_ALBUM_PARAM);
            if (launchParam == null) {
                finish();
                return false;
            }
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // The list comes back as a Serializable extra, so the cast relies on start having
                // put an ArrayList of ImageInfo under this key.
                selectedImages = (ArrayList<ImageInfo>) bundle.getSerializable(INTENT_EXTRA_IMAGE_ARRAY);
            }

        }
        return true;
    }

    private void toggleDrawer() {
        if (mDrawerLayout.isDrawerOpen()) {
            mDrawerLayout.closeDrawer();
        } else {
            mDrawerLayout.openDrawer();
        }
    }

    private int getSelectedCount() {
        return Utility.size(selectedImages);
    }

    private void updateSelectionText() {
        // A maxCount of zero or below blanks the counter; otherwise it shows the picked count
        // against the maximum, for example 2 and 9.
        if (launchParam.maxCount <= 0) {
            mSelectTextView.setText("");
        } else {
            mSelectTextView.setText(UIUtils.getFormattedString(R.string.progress_number_text, getSelectedCount(), launchParam.maxCount));
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == 1) {
            // An empty result array counts as a denial, which is how Android reports an
            // interrupted request.
            boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (granted) {
                UIUtils.showToast(R.string.grant_permission_success, Toast.LENGTH_SHORT);
                scannerPresenter.scanImages(getApplicationContext(), getSupportLoaderManager());
            } else {
                showPermissionDialog();
            }
        }
    }

    /**
     * Opens this app's details page in system settings, using a package URI built from the app's
     * own package name.
     */
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    private void showPermissionDialog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle(R.string.help);
        builder.setMessage(R.string.help_content);
        // Both buttons finish the activity; the positive one opens settings first.
        builder.setNegativeButton(R.string.quit, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                UIUtils.showToast(R.string.grant_permission_failure, Toast.LENGTH_SHORT);
                finish();
            }
        });
        builder.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
            @Override

            public void onClick(DialogInterface dialog, int which) {
                openAppSettings();
                finish();
            }
        });

        android.support.v7.app.AlertDialog dialog = builder.create();
        // Night mode is applied before show so the dialog matches the current theme.
        NightModeManager.getInstance().applyNightMode(dialog);
        dialog.show();
    }


    @Override
    public void onFoldersLoaded(AlbumViewData albumFolderInfo) {
        if (albumFolderInfo != null) {
            List<AlbumFolderInfo> folders = albumFolderInfo.getFolders();
            if (folderAdapter == null) {
                folderAdapter = new AlbumFolderAdapter(AlbumActivity.this, folders);
                mFolderRecyclerView.setAdapter(folderAdapter);
            } else {
                folderAdapter.setFolders(folders);
                folderAdapter.notifyDataSetChanged();
            }

            if (!Utility.isEmpty(folders)) {
                showFolderImages(folders.get(0));
            }
        }
    }

    /**
     * Like the folder list, the image adapter is created on first use. The launch parameter and
     * the current selected count are handed over only at that point; later calls just swap the
     * image list.
     */
    private void showFolderImages(AlbumFolderInfo info) {
        if (info != null) {
            List<ImageInfo> images = info.getImages();
            if (imageAdapter == null) {
                imageAdapter = new AlbumImageAdapter(AlbumActivity.this, images);
                imageAdapter.setLaunchAlbum(launchParam);
                imageAdapter.setSelectedCount(getSelectedCount());
                mImageRecyclerView.setAdapter(imageAdapter);
            } else {
                imageAdapter.setImages(images);
                imageAdapter.notifyDataSetChanged();
            }


        }
    }


    @Override
    public void onFolderSelected(AlbumFolderInfo item) {
        // Shows the chosen folder's images, then toggles the drawer, which closes it if it is
        // open.
        showFolderImages(item);
        toggleDrawer();
    }

    @Override
    public void onImageSelected(ImageInfo item) {
        if (item != null) {
            if (selectedImages == null) {
                selectedImages = new ArrayList<>();
            }
            if (launchParam.multiSelect) {
                if (item.isSelected() && launchParam.maxCount > 0 && selectedImages.size() >= launchParam.maxCount) {
                    return;
                }
                boolean exists = selectedImages.contains(item);
                if (item.isSelected()) {
                    if (!exists) {
                        selectedImages.add(item);
                    }
                } else {
                    if (exists) {
                        selectedImages.remove(item);
                    }
                }
            } else {
                selectedImages.clear();
                selectedImages.add(item);
            }
        }
        updateSelectionText();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open drawer, and only leaves the activity once the drawer is
        // closed.
        if (keyCode == KeyEvent.KEYCODE_BACK && mDrawerLayout != null && mDrawerLayout.isDrawerOpen()) {
            mDrawerLayout.closeDrawer();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (folderAdapter != null) {
            folderAdapter = null;
        }

        if (imageAdapter != null) {
            imageAdapter = null;
        }

        if (folderAdapter != null) {
            folderAdapter = null;
        }

        if (selectedImages != null) {
            selectedImages.clear();
            selectedImages = null;
        }
    }

    private void startCrop(String file) {
        // Keeps the output file that PhotoUtils returns so onActivityResult can hand it back.
        outputFile = PhotoUtils.startCrop(this, file, launchParam);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the crop request, code 18888, is handled; a cancelled crop or missing output file
        // leaves the album open with its selection intact.
        if (requestCode == 18888) {
            if (resultCode != Activity.RESULT_OK || outputFile == null) {
                return;
            }
            // The cropped file replaces the original pick and is returned as a one-element list.
            ImageInfo info = new ImageInfo();
            info.setFile(outputFile);
            ArrayList<ImageInfo> images = new ArrayList<>();
            images.add(info);
            returnResult(images);
        }

    }

    /**
     * Puts the list under the key parseResult reads, sets RESULT_OK and closes the activity; the
     * list may be null.
     */
    private void returnResult(ArrayList<ImageInfo> array) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable(INTENT_EXTRA_IMAGE_ARRAY, array);
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }


    /**
     * For the caller's onActivityResult: returns the picked list only for request 10003 with
     * RESULT_OK and extras present, and null otherwise.
     */
    public static ArrayList<ImageInfo> parseResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10003
                && resultCode == Activity.RESULT_OK && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                return (ArrayList<ImageInfo>) bundle.getSerializable(INTENT_EXTRA_IMAGE_ARRAY);
            }
        }
        return null;
    }

    GridLayoutManager gridLayoutManager;
    LinearLayoutManager linearLayoutManager;


    /**
     * Gives each grid cell a left and top offset equal to the padding read from a dimension
     * resource, and none on the right or bottom, so cells are spaced apart and away from the top
     * and left edges.
     */
    private class ItemDecoration extends RecyclerView.ItemDecoration {
        private final int padding;

        public ItemDecoration() {
            padding = UIUtils.getDimensionPixelSize(R.dimen.dimens_4dp);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.left = padding;
            outRect.top = padding;
            outRect.bottom = 0;
            outRect.right = 0;

        }
    }
}
